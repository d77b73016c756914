/*
 * A drawable screen that can be started, reset, checked and ticked with milliseconds.
 */
package unnamed;

public interface Scene extends Drawable {

    void start();
    boolean isStarted();
    void reset();
    void update(long millis);
}
