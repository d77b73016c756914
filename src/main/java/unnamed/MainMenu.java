/*
 * Shows the six-item main menu and, while status is 2, moves the selection with direction keys and
 * acts on FIRE by changing the shared context. Each item code is mapped to a new status: 106 to
 * 10, 104 to 8, 102 to 7 (where OptionsMenu becomes active), 103 to 3 and 105 to 9 (which GameLoop
 * treats as exit). NEW GAME switches to state 4 with status 101, which makes GameLoop tick the
 * game scene.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainMenu implements Tickable, Drawable, EventListener {

    private final SettingsStore context;
    private final int screenWidth;
    private final int screenHeight;
    private Menu menuView;
    private final KeyInput keyInput;
    private AnimatedSprite cursor;

    public MainMenu(SettingsStore context, KeyInput keyInput) {
        this.keyInput = keyInput;

        this.context = context;
        this.context.addListener(this);
        screenWidth = this.context.getScreen().getScreenWidth();
        screenHeight = this.context.getScreen().getScreenHeight();
        // The menu covers the full screen and is drawn with font 1.
        menuView = new Menu(0, 0, screenWidth, screenHeight, 0, 0, false, 0, false, 0, 0, this.context.getFont(1));
        menuView.padX = 2;
        cursor = this.context.getScreen().createSprite(0);
        menuView.setArrow(cursor, true);
        menuView.addItem(101, 1, "NEW GAME");
        menuView.addItem(103, 2, "SCORES");
        menuView.addItem(102, 3, "OPTIONS");
        menuView.addItem(106, 4, "ABOUT");
        menuView.addItem(104, 5, "HELP");
        menuView.addItem(105, 6, "QUIT");
        // NEW GAME is selected when the menu first appears.
        menuView.selectItem(101);
    }

    public boolean isActive() {
        return context.getStatus()==2;
    }

    public void paint(Graphics graphics) {
         menuView.paintMenu(graphics);
    }

    public void update(int time) {
        // Nothing is animated or read from the shared KeyInput unless this menu is the active
        // screen.
        if(isActive()) {
            cursor.update(time);
            switch(keyInput.consumeKey()){
                // Left and right behave like up and down, so the list can be moved with either
                // pair.
                case Canvas.UP:
                case Canvas.LEFT:
                menuView.selectPrevious();
                break;
                case Canvas.RIGHT:
                case Canvas.DOWN:
                menuView.selectNext();
                break;
                case Canvas.FIRE:
                activateSelected();
                break;
            }
        }
    }

    /**
     * Registered as a listener in the constructor, but ignores both kinds of notification.
     */
    public void onEvent(byte state, byte status, byte oldState, byte oldStatus) { }

    public void onSetting(String key, String value, String oldValue) { }

    private void activateSelected() {
        final MenuItem mnuItm = menuView.getSelected();
        // With nothing selected, FIRE does nothing.
        if(mnuItm!=null){
            switch(mnuItm.code){
                case 106:
                context.setStatus((byte) 10);
                break;
                case 104:
                context.setStatus((byte) 8);
                break;
                case 102:
                context.setStatus((byte) 7);
                break;
                case 103:
                context.setStatus((byte) 3);
                break;
                case 101:
                // Both values change together here, because leaving the menu needs the game state
                // as well as the new status.
                context.setState((byte) 4, (byte) 101);
                break;
                case 105:
                context.setStatus((byte) 9);
                break;
            }
        }
    }
}
