package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Widget
{
	public boolean bordered;
	public int borderColor;
	public boolean filled;
	public int fillColor;
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int insetX;
	public int insetY;
	public boolean transparent;
	private Image cornerImage;
    private Image tileImage;
    private boolean hasImages;
	
	/**
	 * Create widget to hold text, image or other components
	 * @param x x coord
	 * @param y y coord
	 * @param w total width
	 * @param h total height
	 * @param px horizontal inset or padding
	 * @param py vertical inset or padding	 
	 * @param hasBorder draw border around widget or not 
	 * @param borderColor border color drawn around widget
	 * @param hasBackground fill widget background or not
	 * @param bgColor background fill color 
	 * @param alpha whether the background is transparent    
	 */
	public Widget( 
		int x, 
		int y, 
		int w, 
		int h, 
		int px, 
		int py, 
		boolean hasBorder,
		int borderColor, 
		boolean hasBackground, 
		int bgColor, 
		boolean alpha
			)
    {		
		posX = x;
		posY = y;
		width = w;
		height = h;
		insetX = px;
		insetY = py;
		bordered = hasBorder;
		this.borderColor = borderColor;
		this.filled = hasBackground;
		this.fillColor = bgColor;
		this.transparent = alpha;				
	}

    public void setImages(Image cornerImage, Image tileImage) {
        this.cornerImage = cornerImage;
        this.tileImage = tileImage;
        // Image borders are used only when both images are set. Otherwise the rectangle border is
        // drawn.
        hasImages = this.cornerImage != null && this.tileImage != null;
    }

    public void paint( Graphics g )
	{
		if ( filled ) {
			// use constant fill color for background 
			int cr = g.getColor();
			g.setColor( fillColor );
			g.fillRect( posX, posY, width, height );					
			g.setColor( cr );
		}
		if ( bordered ) {
			if ( hasImages) {
				// save graphics state
				int maskOldClipX = g.getClipX();
				int maskOldClipY = g.getClipY();
				int maskOldClipW = g.getClipWidth();
				int maskOldClipH = g.getClipHeight();
				
				// Clips to the widget bounds so edge tiles running past the width or height are
				// cut off. The old clip is restored at the end.
				g.setClip(posX, posY, width, height);

				g.translate(posX, posY);

				int tileW = tileImage.getWidth();
				int tileH = tileImage.getHeight();
				// Edge tiles repeat while x <= width - corner width. The last one may overrun, and
				// the corners drawn later cover the ends.
				int clipLimit = width - cornerImage.getWidth();

				// draw top and bottom long edges
				for (int top = 0, bottom = height, x = 0; x <= clipLimit; x += tileW) {
					g.drawRegion(tileImage, 0, 0, tileW, tileH, Sprite.TRANS_NONE, x, top, Graphics.LEFT | Graphics.TOP);
					// The bottom edge is the tile rotated 180 degrees, anchored by its bottom at
					// height.
					g.drawRegion(tileImage, 0, 0, tileW, tileH, Sprite.TRANS_ROT180, x, bottom, Graphics.LEFT | Graphics.BOTTOM);
				}
				// The corner width also bounds the vertical run.
				clipLimit = height - cornerImage.getWidth();
				// draw left and right short edges
				for (int left = 0, right = width - tileH, y = 0; y <= clipLimit; y += tileW) {
					g.drawRegion(tileImage, 0, 0, tileW, tileH, Sprite.TRANS_ROT270, left, y, Graphics.LEFT | Graphics.TOP);
					g.drawRegion(tileImage, 0, 0, tileW, tileH, Sprite.TRANS_ROT90, right, y, Graphics.LEFT | Graphics.TOP);
				}
				// draw corners
				g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_NONE, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT90, width, 0, Graphics.RIGHT | Graphics.TOP);
				g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT180, width, height, Graphics.RIGHT | Graphics.BOTTOM);
				g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_ROT270, 0, height, Graphics.LEFT | Graphics.BOTTOM);

				// Translation is undone before the clip is restored, because the saved clip is in
				// untranslated coordinates.
				g.translate( -posX, -posY );
				
				// restore graphics state
				g.setClip(maskOldClipX, maskOldClipY, maskOldClipW, maskOldClipH);
			} else {
				// save color
				int cr = g.getColor();

				// paint main border
				g.setColor( borderColor );
				// drawRect covers w + 1 pixels, so width - 1 keeps this ring within width x
				// height.
				g.drawRect( posX, posY, width - 1, height - 1 );		
				
				// paint surrounding border to prevent transparency bleeding
				int color = 0x00000000;
				if ( filled ) {
					color = fillColor;				
				}
				g.setColor( color );
				g.drawRect( posX - 1, posY - 1, width + 1, height + 1 );		
				
				// paint outer border
				g.setColor( borderColor );
				g.drawRect( posX - 2, posY - 2, width + 3, height + 3 );		

				// restore color
				g.setColor( cr );
			}
		}
	}
	
}
