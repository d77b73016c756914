package unnamed;

/**
 * Pauses and resumes the game when the host hides or shows it.
 */
public interface Lifecycle {
	public void setPaused(boolean pause);
}
