/*
 * Draws a score bar across the top of the screen: a one-row strip of 20-pixel tiles from image 2,
 * an icon at the right edge, and the score right-aligned and zero-padded to seven digits. update
 * rebuilds the score text only when the model's score differs from the last value seen, so
 * painting only draws stored text. isActive reports true for statuses 103, 105 and 106; update
 * itself does not check it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Display the current score using raster graphics
 */
public class ScoreHud implements Tickable, Drawable {
    private final int backgroundColor = 0xFFFFFF;
    private final GameModel model;
    private final GameConfig resources;
    private final SettingsStore game;
    private final BitmapFont textFont;
    private String valueText;
    private int lastValue;
    private int screenWidth;
    private Image iconsImage;
    private TiledLayer background;

    /** Create hud **/
    public ScoreHud(SettingsStore app, GameModel model) {
        this.game = app;
        resources = this.game.getScreen();
        this.model = model;
        valueText = "";
        // -1 differs from any score of zero or more, so the first update always builds the text.
        lastValue = -1;
        screenWidth = this.game.getDisplay().screenWidth();
        textFont = this.game.getFont( 7 );

        // One extra tile covers any remainder: a 176-pixel screen gives 176 / 20 + 1 = 9 tiles, or
        // 180 pixels.
        int backgroundTiles = screenWidth / 20 + 1;
        iconsImage = resources.getImage(2);
        background = new TiledLayer(backgroundTiles, 1, iconsImage, 20, 20);
        // Cell 0 uses tile 7, and every other cell uses tile 9.
        background.setCell(0, 0, 7);
        for ( int i = 1; i < backgroundTiles; i++ ) {
            background.setCell(i, 0, 9);
        }
    }

    public void paint(Graphics g) {
        background.paint( g );
        // draw the score panel icon at the right edge
        g.drawRegion(iconsImage, 140, 0, 20, 20, Sprite.TRANS_NONE, screenWidth - 20, 0, Graphics.TOP | Graphics.LEFT);
        // zero padded score, right aligned
        textFont.drawString(g, valueText, screenWidth, 2, Graphics.RIGHT | Graphics.TOP );
    }

    public boolean isActive()
	{
        switch ( game.getStatus() ) {
            case 103:
            case 105:
            case 106:
                return true;
            default:
                return false;
        }
    }

    public void update( int elapsed )
	{
		int currentValue = model.getScore();
		if ( currentValue != lastValue ) {
			lastValue = currentValue;
			valueText = String.valueOf( lastValue );
			// Example: 123 has three digits, so "0000000".substring(3) gives "0000" and the text
			// becomes "0000123".
			valueText = "0000000".substring( valueText.length() ) + valueText; 
		}
	}
	
}
