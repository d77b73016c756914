package unnamed;

public class KeyInput implements Tickable, BubbleColors {

    private SettingsStore game;
    private int[] pointerState;
    private int pendingKey;

    public KeyInput(SettingsStore game) {
        this.game = game;
    }

    public void onKeyPressed(int keyCode, int repeatCount, long whenPressed) {
        pendingKey = keyCode;
    }

    public void onPointer(int[] pointerState, int pointerEventType, long whenPressed) {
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
