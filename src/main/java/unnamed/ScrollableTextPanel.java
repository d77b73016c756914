package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScrollableTextPanel extends Menu
{
	public Vector wrappedLines;
	public BitmapFont textFont;
	public int textColor;
	public int lineHeight;
	public int scrollOffset;
	public int visibleLines;
	/**
	 * Static, so every panel shares it. Changing it alters the arrow masks of panels built
	 * afterwards and the wrap and arrow positions of all panels.
	 */
	public static int arrowSize = 8;
	public int[] upArrowRgb;
	public int[] downArrowRgb;

	/**
	 * Create text component that can scroll up / down with text
	 * @param x x coord
	 * @param y y coord
	 * @param w total width of selectable + unselectable rows
	 * @param h total height of selectable + unselectable rows
	 * @param px horizontal inset or padding
	 * @param py vertical inset or padding	 
	 * @param hasBorder draw border around menu or not 
	 * @param borderColor border color drawn around menu or transparent
	 * @param hasBackground fill menu background or not
	 * @param bgColor background fill color 
	 * @param itemFont component font	
	 * @param textColor text color
	 * @param textFont text font
	 */
	public ScrollableTextPanel( 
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
		int foreground, 
		BitmapFont itemFont,
		int textColor, 
		BitmapFont textFont
			)
	{
		super( x, y, w, h, px, py, hasBorder, borderColor, hasBackground, bgColor, foreground, itemFont );		
		this.textFont = textFont;
		this.textColor = textColor;
		scrollOffset = 0; 
		lineHeight = this.textFont.getHeight(); 		
		
		// alloc up/down arrow masks
		upArrowRgb = BevelMaskFactory.createBevelMask( arrowSize, textColor );
		downArrowRgb = BevelMaskFactory.createInsetBevelMask( arrowSize, textColor );
	}
		
    public void setText( String text )
	{
		// wordwrap the whole text
		wrappedLines = TextWrapper.wrapText( text, textFont, width - ( insetX << 1 ) - arrowSize  );
		
		// how many visible lines with status bar painted on the bottom
		visibleLines = ( height - ( insetY << 1 ) - ( padY << 1 ) - itemHeight - insetY ) / lineHeight;
		scrollOffset = 0;
	}

	public void fitToText()
	{
		// Shrinks the box only when all lines fit. Scrolling text keeps its size.
		if ( visibleLines >= wrappedLines.size() ) { 
			int textWidth = 0;
			for ( int i = 0; i < wrappedLines.size(); i++ ) {
				String s = (String) wrappedLines.elementAt( i ); 
				int w = textFont.getStringWidth( s );
				textWidth = w > textWidth ? w : textWidth; 
			}
			int widthSlack = ( width - ( insetX << 1 ) ) - textWidth;
			posX += widthSlack / 2;
			width -= widthSlack; 
			// Vertical slack is (visibleLines - lines) * lineHeight, e.g. (10 - 4) * 8 = 48, so
			// posY += 24 and height -= 48.
			int heightSlack = ( posY + insetY + ( visibleLines * lineHeight ) ) - 
								( posY + insetY + ( wrappedLines.size() * lineHeight ) );
			posY += heightSlack / 2;
			height -= heightSlack;			
			// Item offsets depend on width and height, so they are laid out again after resizing.
			layoutItems();
		}
	}
		    
    public void scrollUp()
	{
		if ( scrollOffset > 0 ) {
			--scrollOffset;
		}
	}
	
	public void scrollDown()
	{
		// Stops when the last line reaches the bottom. With no more lines than visibleLines the
		// bound is not positive, so it never scrolls.
		if ( scrollOffset < wrappedLines.size() - visibleLines ) {
			++scrollOffset;
		}
	}

    /**
     * Paint order matters: background and border first, then items, text, and the arrows on top.
     */
    public void paintMenu( Graphics g )
	{
		// draw the menu background, border and selection arrow
		paint( g );
		// position and draw all items
		paintItems( g );
		paintText( g );
		paintArrows( g );
	}
			
    public void layoutItems( ) 
    { 
		// calculate and position all items horizontally at the bottom of the screen
		int totalW = width - ( insetX << 1 ); // total available width
		int numItems = items.size(); 
		int textW = 0; // total widths required by menu items
		
		for ( int i = 0; i < numItems; i++ )	{
			MenuItem item = (MenuItem) items.elementAt( i );
			if ( font != null ) {
				item.width = font.stringWidth( item.label );
			} else {
				item.width = bitmapFont.getStringWidth( item.label );
			}
			item.height = itemHeight;
			textW += item.width;
		}

		// Spreads leftover width into numItems + 1 equal gaps, e.g. totalW 120 with items 20 and
		// 40 gives gaps of 20. It goes negative when labels are wider than totalW.
		int padX = ( totalW - textW ) / ( numItems + 1 );
		
		int x = insetX + padX;
		// Offsets are relative to the widget, not the screen.
		int y = height - insetY - itemHeight - padY; 
		
		for (int i = 0; i < numItems; i++ ) {
			MenuItem item =  (MenuItem) items.elementAt( i );
			item.offsetX = x;
			item.offsetY = y;
			x += item.width + padX; // leave some padding			
		}
	}
    	
	public void paintText( Graphics g )
	{
		int y = posY + insetY;
		int x = posX + insetX;
		int paintLimitY = posY + height - insetY - itemHeight - ( padY << 1 ) - insetY;
		int cr = g.getColor();
		g.setColor( textColor );
		for ( int i = scrollOffset, y2 = y, size = wrappedLines.size(); i < size && i < scrollOffset + visibleLines; i++ , y2 += lineHeight ) {
			String line = wrappedLines.elementAt(i).toString();
			textFont.drawString(g, line, x, y2, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor( cr );
	}
	
	public void paintArrows( Graphics g )
	{
		// draw up arrow if not on top
		if ( scrollOffset > 0 ) {			
			// Draws only the first arrowSize / 2 rows of the mask, with alpha, at the top right
			// inside the insets.
			g.drawRGB( upArrowRgb, 0, arrowSize, posX + width - insetX - arrowSize, posY + insetY, arrowSize, arrowSize / 2, true );	 			
		}
		// draw down arrow if not on bottom
		if ( scrollOffset + visibleLines < wrappedLines.size() ) {
			// Places the down arrow so that it ends half an arrow above the bottom of the last
			// visible line.
			int y = posY + insetY + ( visibleLines * lineHeight ) - ( arrowSize / 2 );
			g.drawRGB( downArrowRgb, 0, arrowSize, posX + width - insetX - arrowSize, y, arrowSize, arrowSize / 2, true );
		}
	}
	
}
