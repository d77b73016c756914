/*
 * Extends Menu with a list of label/value rows placed above the base menu's bottom row of items,
 * under one selection cursor that moves through both. selected indexes the base items and
 * selectedIndex the rows; navigation keeps at most one of them set. recalculate lays out the rows
 * and runs after each addEntry and updateValue, placing labels right-aligned against a column
 * divider and values left-aligned after it. paintMenu draws the base widget and items, then the
 * rows clipped to the inset area, then a two-tone box around the selected value.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
* a menu with labels on the left and values on the right
*/
public class TwoColumnMenu extends Menu
{
	/**
	 * Parallel lists: index i of labels pairs with index i of values, and both hold the same code.
	 */
	private Vector labels = new Vector(); // of MenuItem
	private Vector values = new Vector(); // of MenuItem
	private BitmapFont labelFont;
	private BitmapFont valueFont;
	private Font labelNativeFont;
	private Font valueNativeFont;
	private int labelColor;
	private int valueColor;
	/**
	 * Each row is this tall, so the shorter font is centred within it.
	 */
	private int maxRowHeight;
	private int labelHeight;
	private int valueHeight;
	/**
	 * Row index of the selected value, or -1 when a base item or nothing is selected.
	 */
	private int selectedIndex;
	private int rowPadding = 2;
	private int columnGap = 3;
	
	public TwoColumnMenu( 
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
		int labelColor,
		BitmapFont leftFont,
		int rightColor,
		BitmapFont rightFont 
			)
	{
		super( x, y, w, h, px, py, hasBorder, borderColor, hasBackground, bgColor, foreground, itemFont );	
		// Both start at -1; the first addEntry then selects row 0 through recalculate.
		selected = -1;
		selectedIndex = -1;
		labelFont = leftFont;
		this.labelColor = labelColor;
		valueFont = rightFont;
		valueColor = rightColor;
		labelHeight = labelFont.getHeight();
		valueHeight = valueFont.getHeight();
		maxRowHeight = Math.max( labelHeight, valueHeight );
	}
	
	public void addEntry( String label, String value, int code )
	{
		MenuItem li = new MenuItem();
		li.code = code;
		li.label = label;
		MenuItem vi = new MenuItem();
		vi.code = code;
		vi.label = value;
		labels.addElement( li );
		values.addElement( vi );		
		recalculate();
	}
	
	/**
	 * Does not re-run recalculate or touch selected, so a base item selection survives.
	 */
	public void clear()
	{
		labels.removeAllElements();
		values.removeAllElements();
		selectedIndex = -1;
	}
	
	/**
	 * Only the first row with the code is changed, and the full layout is rebuilt because the
	 * value's width may change.
	 */
	public void updateValue( int code, String value )
	{
		int numItems = labels.size(); 
		for ( int i = 0; i < numItems; i++ ) {
			MenuItem item = (MenuItem) values.elementAt( i );
			if ( item.code == code ) {				
				item.label = value;
				recalculate();
				break;
			}
		}
	}
	/**
	 * Returns the value item; its code equals its label's, so callers can switch on it.
	 */
	public MenuItem getSelectedEntry()
	{
		MenuItem i = null;
		if ( selectedIndex != -1 )
			i = (MenuItem) values.elementAt( selectedIndex );
		return i;
	}
	
	/**
	 * With no match nothing changes; with duplicate codes the last match wins because the loop
	 * does not stop.
	 */
	public void selectItem( int code ) {
		// select the menu item with the given identifier
		int numItems = items.size();
		for ( int i = 0; i < numItems; i++ ) {
			if ( ( (MenuItem) items.elementAt( i ) ).code == code ) {				
				selected = i;
				selectedIndex = -1;
			}
		}
	}
	
	/**
	 * Cycles base items first, then rows, then wraps. Example with 2 items and 3 rows: selected 1
	 * goes to row 0, rows 0 to 2 follow, and row 2 wraps to item 0.
	 */
	public void selectNext()
	{
		int numItems = items.size();
		int numEntries = labels.size();
		
		if ( selected != -1 ) {
			if ( selected < ( numItems - 1 ) ) {
				selected++;
			} else if ( numEntries > 0 ) {
				selected = -1;
				selectedIndex = 0;
			} else {
				selected = 0;
			}
		} else if ( selectedIndex != -1) {
			if ( selectedIndex < ( numEntries - 1 ) ) {
				selectedIndex++;				
			} else {
				selectedIndex = -1;
				selected = 0;
			}
		} else {
			// With neither set, the selection stays cleared.
			selected = -1;
			selectedIndex = -1;
		}		
	}
	
	/**
	 * Before item 0 comes the last row; with no rows it wraps to the last item and selectedIndex
	 * becomes -1.
	 */
	public void selectPrevious()
	{ 
		// move selector to previous menu item
		int numItems = items.size();
		int numEntries = labels.size();

		if ( selected != -1 ) {
			if ( selected > 0 ) {
				selected--;
			} else {
				selected = numEntries > 0 ? -1 : numItems - 1;
				selectedIndex = numEntries - 1;
			}
		} else if ( selectedIndex != - 1) {
			if ( selectedIndex > 0 ) {
				selectedIndex--;				
			} else {
				selectedIndex = -1;
				selected = numItems - 1;
			}
		} else {
			selected = -1;
			selectedIndex = -1;
		}		
	}
		
	public void paintMenu( Graphics g )
	{
		// draw all menu items
		paint( g );
		paintItems( g );
		paintLists( g );
	}
	
	/**
	 * Spaces the base items evenly along the bottom. Example: 100 pixels wide with items of 20 and
	 * 30 gives a gap of 50 / 3 = 16, so x values are insetX + 16 and insetX + 52.
	 */
	public void layoutItems()
	{ 
		// calculate and position all items horizontally at the bottom of the screen
		int totalW = width - insetX * 2; // total available width
		int numItems = items.size(); 
		int textW = 0; // total width required by menu items
		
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

		int padX = ( totalW - textW ) / ( numItems + 1 );
		
		int x = insetX + padX;
		int y = height - insetY - itemHeight - padY; 
		
		for (int i = 0; i < numItems; i++ ) {
			MenuItem item =  (MenuItem) items.elementAt( i );
			item.offsetX = x;
			item.offsetY = y;
			x += item.width + padX; // leave some padding			
		}
	}
	
	public void recalculate()
	{		
		// Picks row 0 when rows exist and nothing is selected, and clamps an index left past the
		// end after rows shrink.
		if ( labels.size() > 0 &&  selectedIndex == -1 && selected == -1 ) {	
			selectedIndex = 0;
		} else if ( selectedIndex >= labels.size() ) {
			selectedIndex =  labels.size() - 1;
		}
		
		MenuItem item =  null;
		
		int maxLabelW = 0;
		int maxValueW = 0;
		int numEntries = labels.size();
		
		for ( int i=0; i < numEntries; i++ ) {
			item = (MenuItem) labels.elementAt( i );
			item.height = labelHeight;
			item.width = labelNativeFont == null ? labelFont.getStringWidth( item.label ) : labelNativeFont.stringWidth( item.label );
			maxLabelW = Math.max( maxLabelW, item.width );
			item = (MenuItem) values.elementAt( i );
			item.height = valueHeight;			
			
			// An empty value is measured as "XXXX" so its selection box still has width.
			if ( item.label.length() == 0 ) {
				item.width = valueNativeFont == null ? valueFont.getStringWidth( "XXXX" ) : valueNativeFont.stringWidth( "XXXX" );
			} else {
				item.width = valueNativeFont == null ? valueFont.getStringWidth( item.label ) : valueNativeFont.stringWidth( item.label );
			}
			maxValueW = Math.max( maxValueW, item.width );
		}
		
		// Leaves room for the selection box to extend columnGap on both sides.
		maxValueW += columnGap * 2;
	
		// basic layout with the column divider centered horizontally
		int labelX = width / 2;
		int available = width / 2 - insetX;
		if ( maxLabelW >= available || maxValueW >= available ) {
			// Example: width 100, insetX 5 gives available 45; labels 50 and values 30 total 80 <
			// 90, so labelX = 5 + (90 - 80) / 2 + 50 = 60.
			if ( ( maxLabelW + maxValueW ) < ( 2 * available ) )  {
				// there is enough room to center the labels and values together around column divider
				labelX = insetX + ( ( 2 * available ) - ( maxLabelW + maxValueW ) ) / 2 + maxLabelW;
			} else {
				// not enough room, put the labels against the left inset if they fit
				if ( maxLabelW < available ) {
					// If the labels alone are too wide, the divider stays at width / 2 and labels
					// extend left into the clipped inset.
					labelX = insetX + maxLabelW;
				}
			}			
		}
		
		int itemY = maxRowHeight;
		int numItems = labels.size();
		int labelH = maxRowHeight * numItems;
		int selectorH = ( maxRowHeight * numItems ) + ( rowPadding * numItems )  + rowPadding; 
		// Height left for rows after the insets, the bottom item row and two row paddings.
		int availableH = height - ( insetY * 2 ) - itemHeight - ( rowPadding * 2 ) - insetY;
		int rowPadY = 0;
		int y = insetY;
		if ( selectorH <= availableH ) {
			// Example: availableH 100, 3 rows of 10 gives 70 / 4 = 17, capped to 10; the remainder
			// 100 - (30 + 20) = 50 is halved, so the first row starts 25 below insetY and rows are
			// 20 apart.
			rowPadY = ( availableH - labelH ) / ( numItems + 1 );
			int newPadY = rowPadY;			
			// padding between rows should be at most equal to row height		
			if ( rowPadY > itemY ) {
				rowPadY = itemY;
				availableH -= labelH + ( ( numItems - 1 ) * itemY );  
				// here we have the y remainder after putting all rows adjacent to one another
				newPadY = availableH / 2; 
				// offset rows vertically using newPadY            			
			}
			y += newPadY;
		} else {
			// not enough room, use the minimum row padding
			rowPadY = rowPadding;
			y += rowPadY; 
		}
	
		// labels and values are placed around the column divider
		int valueX = labelX + columnGap + 1;
		// position all menu entries, labels on the left and values to the right
		int numRows = labels.size();
		for ( int i = 0; i < numRows; i++ ) {
			MenuItem labelItem = (MenuItem) labels.elementAt( i );
			labelItem.offsetX = labelX - labelItem.width;
			// Centres the label vertically when its font is shorter than the row.
			labelItem.offsetY = y + ( maxRowHeight - labelHeight ) / 2;
			
			MenuItem valueItem = (MenuItem) values.elementAt( i );
			valueItem.offsetX = valueX; // 1 pixel padding
			valueItem.offsetY = y + ( maxRowHeight - valueHeight ) / 2;
			
			y += maxRowHeight + rowPadY;
		}		
	}
	
	public void paintLists( Graphics g )
	{		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		// translate & clip region into menu bounds before drawing items so they cannot draw over the edges
		g.translate( posX, posY );
		// The clip is set after translating, so it covers the menu's inset area and rows cannot
		// draw over the border.
		g.setClip( insetX, insetY, width - ( insetX << 1 ), height - ( insetY << 1 ) );

		// labels in the left column
		int cr = g.getColor();
		g.setColor( labelColor );
		Font tempFont = null;
		if ( labelNativeFont != null ) {
			tempFont = g.getFont();
			g.setFont( labelNativeFont );
		}
		int categories = labels.size();
		for ( int i = 0; i < categories; i++ ) {
			MenuItem item = (MenuItem) labels.elementAt( i );
			if ( labelNativeFont == null  ) {
				labelFont.drawString( g, item.label, item.offsetX, item.offsetY, Graphics.TOP | Graphics.LEFT );
			} else {
				g.drawString( item.label, item.offsetX, item.offsetY, Graphics.TOP | Graphics.LEFT );
			}
		}
		// The translate is undone between columns and reapplied, keeping the label and value
		// passes balanced.
		g.translate( -posX, - posY );
		if ( labelNativeFont != null )
			g.setFont( tempFont );

		if ( valueNativeFont != null ) {
			tempFont = g.getFont();	
			g.setFont( valueNativeFont );
		}
		g.setColor( valueColor );
		// values in the right column
		g.translate( posX, posY );
		int values = this.values.size();
		for ( int i = 0; i < values; i++ ) {
			MenuItem item = (MenuItem) this.values.elementAt( i );
			if ( valueNativeFont == null  ) {
				valueFont.drawString( g, item.label, item.offsetX, item.offsetY, Graphics.TOP | Graphics.LEFT );
			} else {
				g.drawString( item.label, item.offsetX, item.offsetY, Graphics.TOP | Graphics.LEFT );
			}
		}
		g.translate( -posX, - posY );
		if ( valueNativeFont != null )
			g.setFont( tempFont );
		
		// now paint selection if needed
		if ( selectedIndex != -1 ) {
			MenuItem item = (MenuItem) this.values.elementAt( selectedIndex );
			paintSelection( g, item );
		} 

		// The saved color is restored before the clip, which the following line sets back to the
		// caller's values.
		g.setColor( cr );
		
		// restore clip region
		g.setClip( oldClipX, oldClipY, oldClipW, oldClipH );
	}
	
	public void paintSelection( Graphics g, MenuItem item )
	{
		int cr = g.getColor();
		g.setColor( borderColor2 );
		g.translate( posX, posY );
		// The outer box extends columnGap horizontally and rowPadding vertically beyond the value.
		g.drawRect( item.offsetX - columnGap, 
					item.offsetY - rowPadding, 
					item.width + ( columnGap << 1 ), 
					item.height + ( rowPadding << 1 ) );
		// Halves each channel for the inner box: 0xFFFFFF becomes 0x7F7F7F.
		int newColor =  ( ( ( borderColor2 & 0x00FF0000 ) >> 17 ) << 16 ) |
						( ( (borderColor2 & 0x0000FF00) >> 9 ) << 8 ) |  
						( ( borderColor2 & 0x000000FF ) >> 1 );
		
		g.setColor( newColor );
		g.drawRect( item.offsetX - columnGap + 1, 
				item.offsetY - rowPadding + 1, 
				item.width + ( columnGap << 1 ) - 2, 
				item.height + ( rowPadding << 1 ) - 2 );		
		
		g.translate( -posX, -posY );
		g.setColor( cr );
	}


}
