/*
 * Per-frame hook; implementations use the argument as a running time.
 */
package unnamed;

public interface Tickable {
	public void update(int delta);
}
