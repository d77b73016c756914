/*
 * Shows a centred, bordered in-game menu (SCORES, OPTIONS, HELP, STOP) that responds only while
 * the app status is 106. Its size comes from the font and cursor sprite: nine item heights tall,
 * and wide enough for "OPTIONS" plus cursor room, capped at the screen width minus 2. Each tick it
 * polls the canvas for an action: -1 returns the app to state 4 status 103, arrows move the
 * selection, and fire sends the app to state 2 with a status chosen by the item. onEvent sends the
 * app on to status 103 whenever it comes back to status 106 from the screens that SCORES, OPTIONS
 * or HELP open.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * Receives menu selection from the user for the in-game menu options: high scores, options, help and stop.
 * */
public class GameMenuScreen implements Tickable, Drawable, EventListener
{
	private final GameModel model;

	private final CanvasView canvas;
	private final SettingsStore game;
	private final GameConfig resources;
	private Menu menu;
	private AnimatedSprite cursor;

	public GameMenuScreen(SettingsStore app, GameModel model)
	{
		this.model = model;
		// this screen transitions between other screens of the app and registers itself with the app as a listener
		game = app;
		resources = game.getScreen();
		this.canvas = game.getDisplay();

        game.addListener( this );

		final int screenWidth = game.getDisplay().screenWidth();
		final int screenHeight = game .getDisplay().screenHeight();
		
		// copy 0th frame
		cursor = game.getScreen().createSprite( 0 );
		
		// Create a centered menu with a black background and a white border
		final BitmapFont menuFont = game.getFont( 2 );
		final int menuItemHeight = menuFont.getHeight();
		// Example: a font 10 pixels high gives a menu 90 pixels tall.
		final int menuHeight = menuItemHeight * 9;
		// Example: "OPTIONS" at 42 pixels and an 8-pixel cursor give 42 + 16 + 25 = 83; on an
		// 80-pixel screen the cap of 78 applies.
		final int menuWidth = Math.min(
                screenWidth - 2,
                menuFont.getStringWidth( "OPTIONS" ) + cursor.getWidth() * 2 + 25
        );
		// Integer halving centres the box; an odd remainder leaves the extra pixel on the right or
		// bottom.
		final int menuX = ( screenWidth - menuWidth ) / 2; 
		final int menuY = (  screenHeight - menuHeight ) / 2; 
		final int menuColor = 0x0400FF;  
		
		menu = new Menu( menuX, menuY, menuWidth, menuHeight, 10, 10, true, 0xFFFFFF, true, 0, menuColor, menuFont );
		menu.padX = 0;
		menu.setArrow( cursor, true );
		menu.setImages(resources.getImage(3), resources.getImage(4));
		menu.addItem( 101, 1, "SCORES" );
		menu.addItem( 102, 2, "OPTIONS" );
		menu.addItem( 103, 3, "HELP" );
		menu.addItem( 104, 4, "STOP" );

		// select the first menu option
		menu.selectItem( 101 );
	}

	public boolean isActive()
	{
		return game.getStatus() == 106;
    }

	public void paint(Graphics g)
	{
		menu.paintMenu(g);
	}

	public void update( int elapsed )
	{
        if (isActive()) {
            cursor.update(elapsed);

            // The elapsed time is handed to the canvas along with the poll; -1 is handled apart
            // from the key codes below.
            int action = canvas.pollAction(elapsed);
            switch (action) {
                case -1:
                    game.setState( (byte) 4, (byte) 103 );
                    break;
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

	private void activateItem()
	{
		MenuItem item = menu.getSelected();
		if ( item != null ) {
			switch ( item.code ) {
				// Each item keeps state 2 and only picks the status: 3 for SCORES, 7 for OPTIONS,
				// 8 for HELP, 2 for STOP.
				case 101: game.setState( (byte) 2, (byte) 3 ); break;
                case 102: game.setState( (byte) 2, (byte) 7 ); break;
                case 103: game.setState( (byte) 2, (byte) 8 ); break;
                case 104: game.setState( (byte) 2, (byte) 2 ); break;
                default: break;
			}
		}
	}

	public void onEvent( byte state, byte status, byte oldState, byte oldStatus )
	{
		// Only returns from statuses 3, 7 or 8 qualify; leaving through STOP (status 2) does not
		// trigger the jump to 103.
		if (state == 4 &&
				status == 106 &&
				oldState == 2 && ( oldStatus == 8 || oldStatus == 7 || oldStatus == 3 ) ) 
		{
            game.setState((byte) 4, (byte) 103);
        }
	}

	public void onSetting(String key, String value, String oldValue) {}

}
