/*
 * Shows a full-screen menu for picking a board size (three sizes plus BACK) that responds only
 * while the app status is 3. Each tick it advances the cursor animation, takes one key from the
 * KeyInput and either moves the selection or runs the selected item. A size choice sets status 4,
 * 5 or 6, and BACK restores the state and status that onEvent recorded. onEvent records the
 * previous state and status when the app enters state 2 with status 3, skipping arrivals from 4, 5
 * or 6 (the statuses this screen sets) so that the earlier back target is kept.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * Let the user to choose the size of the board to play with
 */
public class BoardSizeScreen implements Tickable, Drawable, EventListener
{
    private final KeyInput choiceSource;
    private final SettingsStore game;

    private final int screenWidth;
    private final int screenHeight;

    /**
     * Spans the whole screen with zero insets, no border and no fill; item codes 101 to 104 must
     * match the cases in activateItem.
     */
    private Menu menu;
    private final int menuColor = 0x0400FF;

    private AnimatedSprite cursor;
    /**
     * Both stay 0 until onEvent sees a qualifying transition, so BACK before that sets state 0,
     * status 0.
     */
    private byte backState;
    private byte backStatus;

    public BoardSizeScreen(SettingsStore app, KeyInput choiceSource) {
        this.choiceSource = choiceSource;
        // this screen transitions between other screens of the app and registers itself with the app as a listener
        game = app;
        game.addListener( this );

        screenWidth = game.getScreen().getScreenWidth();
        screenHeight = game.getScreen().getScreenHeight();

        menu = new Menu( 0, 0, screenWidth, screenHeight, 0, 0, false, 0, false, 0, menuColor, game.getFont( 1 ) );
        menu.padX = 2;

        cursor = game.getScreen().createSprite(0);
        menu.setArrow( cursor, true );

        // The second argument is passed through to Menu; the code (101..104) is what activateItem
        // switches on.
        menu.addItem( 101, 1, "SMALL" );
        menu.addItem( 102, 2, "MEDIUM" );
        menu.addItem( 103, 3, "LARGE" );
        menu.addItem( 104, 4, "BACK" );

        menu.selectItem( 101 );
    }

    public boolean isActive() {
        return game.getStatus() == 3;
    }

    public void paint(Graphics g) {
        menu.paintMenu(g);
    }

    /**
     * While inactive, nothing is read, so pending keys stay in the KeyInput for whichever screen
     * is active.
     */
    public void update( int elapsed ) {
        if ( isActive() ) {
            cursor.update( elapsed );

            // One key is consumed per tick; unlisted keys are dropped by the default case.
            switch ( choiceSource.consumeKey() ) {
                case Canvas.UP:
                case Canvas.LEFT:
                    menu.selectPrevious();
                    break;

                case Canvas.RIGHT:
                case Canvas.DOWN:
                    menu.selectNext();
                    break;

                case Canvas.FIRE:
                    activateItem();
                    break;

                default:
                    break;
            }
        }
    }

    private void activateItem() {
        MenuItem item = menu.getSelected();
        if ( item != null ) {
            switch ( item.code ) {
                case 101:
                    game.setStatus((byte) 4);
                    break;
                case 102:
                    game.setStatus((byte) 5);
                    break;
                case 103:
                    game.setStatus((byte) 6);
                    break;
                case 104:
                    // revert to previous
                    game.setState(backState, backStatus);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: moving from state 4 status 106 to state 2 status 3 records (4, 106), so BACK
     * returns there.
     */
    public void onEvent( byte state, byte status, byte oldState, byte oldStatus ) {
        if ( state == 2 &&
                status == 3 &&
                oldStatus != 4 && oldStatus != 5 && oldStatus != 6 ) {
            backState = oldState;
            backStatus = oldStatus;
        }
    }

    public void onSetting(String key, String value, String oldValue) {}
}
