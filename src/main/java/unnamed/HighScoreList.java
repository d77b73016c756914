/*
 * Extends the scrolling text panel to show a ScoreTable as fixed-width text rows under a header,
 * with ruled column dividers. showScores must run before painting, because it sets the width,
 * header, date threshold, row strings and visible-row count that paintText reads. The date column
 * is kept only when twenty space widths fit inside the screen width. paintText centres the block
 * horizontally, draws the header, a rule beneath it and vertical rules between columns, then draws
 * the rows from scrollOffset on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class HighScoreList extends ScrollableTextPanel
{
    private SettingsStore game;
    private ScoreTable scores;
    /**
     * Replaced by showScores, which drops the DATE part on narrow screens.
     */
    private String header = " N SCORE        DATE";
    /**
     * Width of twenty spaces in the text font; the date column appears only when this is less than
     * the panel width.
     */
    private int dateThreshold;

    /**
     * scrollable table of high scores
     */
    public HighScoreList( int x, int y, int w, int h, int px, int py, boolean hasBorder, int borderColor,
            boolean hasBackground, int bgColor, int foreground, BitmapFont itemFont, int textColor,
            BitmapFont textFont )
    {
        super( x, y, w, h, px, py, hasBorder, borderColor, hasBackground, bgColor, foreground, itemFont, textColor, textFont );
	}

    /**
     * Fill the table with the given scores
     * @param scores score source
     * @param game app providing the display
     */
    public void showScores( ScoreTable scores, SettingsStore game )
    {
    	this.game = game;
		this.scores = scores;
		// The panel width is overwritten with the full screen width, whatever width the
		// constructor received.
		width = this.game.getDisplay().screenWidth();
    	// the date column is only shown when the screen is wide enough
    	dateThreshold = 20 * textFont.getStringWidth(" ");
    	this.header = " N SCORE"; 
    	if ( dateThreshold < width ) {
	    	this.header += "        DATE"; 
    	}
    	wrappedLines = new Vector();
    	StringBuffer line = new StringBuffer( 40 );
    	int numScores = scores.getCount();
    	for ( int i = 0; i < numScores; i++ ) {
    		line.setLength( 0 );
    		// number
    		if ( i < 9 ) {
    			line.append( ' ' );
    		}
    		line.append( i + 1 );
    		line.append( ' ' );
    		// score
    		String score = scores.getScore( i );
    		// Left-pads scores to five characters, so "123" gets two spaces; five or more
    		// characters get none.
    		for ( int letter = 0; letter < 5 - score.length(); letter++ ) {
    			line.append( ' ' );    			
    		}
    		line.append( score );
    		// date
    		if ( dateThreshold < width ) {
    			line.append( ' ' );
    			line.append( scores.getDate( i ) );
    			line.append( ' ' );
    		}
    		// save a single line of text to show
    		wrappedLines.addElement( line.toString() );
    	}
    	
    	// position box and setup scrolling
    	lineHeight = textFont.getHeight();    	
    	// One extra line height is subtracted for the header. Example: height 120, insetY 5, padY
    	// 2, itemHeight 12, lineHeight 10 gives (120 - 10 - 4 - 12 - 10) / 10 = 8 rows.
    	visibleLines = ( height - ( insetY << 1 ) - ( padY << 1 ) - itemHeight - lineHeight ) / lineHeight;
		scrollOffset = 0;
    }
    
    /**
     * The null check covers a clear before showScores has built any rows.
     */
    public void clear()
    {
        if ( wrappedLines != null )
            wrappedLines.removeAllElements();
    }
    
    public void paintText( Graphics g )
    {
    	int spaceW = textFont.getStringWidth(" ");
    	// header    
    	int x = 	( ( width - textFont.getStringWidth(header) - spaceW ) / 2 );
    	int y = posY + insetY;
    	int paintLimitY = posY + height - insetY - itemHeight - ( padY << 1 ) - insetY;
    	int oldColor = g.getColor();
    	g.setColor(0xBB6000);
    	g.drawLine( x, y + lineHeight, x + textFont.getStringWidth(header) + spaceW , y + lineHeight );
    	// Rules sit at 2 and 8 space widths, where each row has the spaces after its number and
    	// score fields when glyphs are as wide as a space; a third rule at 20 appears only with
    	// the date column.
    	g.drawLine( x + spaceW*2, y, x + spaceW*2, paintLimitY - lineHeight );
    	g.drawLine( x + spaceW*8, y, x + spaceW*8, paintLimitY - lineHeight );
    	if ( dateThreshold < width ) {
    		g.drawLine( x + spaceW*20, y, x + spaceW*20, paintLimitY - lineHeight );
    	} 
    	g.setColor(oldColor );
    	textFont.drawString(g, header, x, y, Graphics.TOP | Graphics.LEFT);
    	int y2 = y + lineHeight;
    	
    	// Draws at most visibleLines rows starting at scrollOffset, one line height below the
    	// header.
    	for ( int i = scrollOffset, size = wrappedLines.size(); i < size && i < scrollOffset + visibleLines; i++ , y2 += lineHeight ) {        		
    		String line = wrappedLines.elementAt(i).toString();        		
       		textFont.drawString(g, line, x, y2, Graphics.TOP | Graphics.LEFT);
    	}
    }
}
