/*
 * Holds the latest key action and pointer array until they are read. consumeKey returns the key
 * and resets it to 0, so each press is seen once, and a newer press before a read replaces the
 * older one.
 */
package unnamed;

public class KeyInput implements Tickable, BubbleColors {

    private SettingsStore game;
    private int[] pointerState;
    private int pendingKey;

    public KeyInput(SettingsStore game) {
        this.game = game;
    }

    public void onKeyPressed(int action, int time, long millis) {
        pendingKey = action;
    }

    public void onPointer(int[] pointerState, int time, long millis) {
        this.pointerState = pointerState;
    }

    public void update(int time) {
    }

    public int consumeKey() {
        int key = pendingKey;
        pendingKey = 0;
        return key;
    }
}
