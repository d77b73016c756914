/*
 * Draws text from one horizontal strip image in which every glyph has the same width: the image
 * width divided by the character count gives the cell width, and the full image height is the
 * glyph height. The constructor measures these sizes and picks an underline row. drawAligned then
 * shifts the anchor point by the alignment bits and copies one cell per character with drawRegion.
 * Bits of the flags field add styles: bit 1 draws each glyph again one pixel to the right, bit 2
 * shifts the top half of each glyph right, and bit 4 underlines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
	public int flags;
	public int extraSpacing;
	public int underlineOffset;
	public int charHeight;
	public int charWidth;
	public int background;
	public Image image;
	public int firstChar;
	public int charCount;

	/**
	 * Any failure while loading the image, of any Throwable type, is printed and rethrown as an
	 * IllegalArgumentException that names the location.
	 */
	public static BitmapFont load(String location, int format, int spacing, int startchar, int charcount) {
		Image img = null;
		try {
			img = Image.createImage(location);
		} catch (Throwable ex) {
			ex.printStackTrace();
			throw new IllegalArgumentException("Could not locate font: " + location + " : " + ex);
		}
		return new BitmapFont(img, format, spacing, startchar, charcount);
	}

	public BitmapFont(Image img, int flags, int extraSpacing, int firstChar, int charCount) {
		image = img;
		this.flags = flags;
		this.extraSpacing = extraSpacing;
		this.firstChar = firstChar;
		this.charCount = charCount;
		try {
			charHeight = image.getHeight();
			// Integer division, so a 960 px strip with 96 characters gives 10 px cells. A
			// charCount of zero throws ArithmeticException, which the catch below turns into an
			// IllegalArgumentException.
			charWidth = image.getWidth() / charCount;
			// scan image for non transparent pixels
			underlineOffset = computeBaseline();
		} catch (Throwable ex) {
			ex.printStackTrace();
			throw new IllegalArgumentException("Specified font is invalid: " + ex);
		}
	}

	/**
	 * Takes the top-left pixel as the background colour, then scans each row from the middle down
	 * to the bottom and counts the pixels that differ from it. The first row with the highest
	 * count wins, because the comparison is strict. If no row in that range has any such pixel,
	 * charHeight is returned. For a height of 12, rows 6 to 11 are scanned.
	 */
	private int computeBaseline() {
		int baseline = charHeight;
		int width = image.getWidth();
		int maxCols = 0;
		int[] rgb = new int[width];
		// Reads the single pixel at (0,0) into rgb[0].
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		background = rgb[0];
		for (int y = charHeight / 2; y < charHeight; y++) {
			int cols = 0;
			image.getRGB(rgb, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				if (rgb[x] != background) {
					cols++;
				}
			}
			if (cols > maxCols) {
				maxCols = cols;
				baseline = y;
			}
		}
		return baseline;
	}

	public int getHeight() {
		return charHeight;
	}

	/**
	 * Every glyph has the same width, so only the character count matters; getCharsWidth likewise
	 * ignores str and ofs.
	 */
	public int getStringWidth(String text) {
		return text.length() * charWidth;
	}
	
	public int getCharsWidth(String str, int ofs, int len) {
        return len * charWidth;
    }

	public void drawString(Graphics g, String str, int x, int y, int flags) {
		drawAligned(g, str, x, y, flags);
	}

	public void drawAligned(Graphics g, String str, int x, int y, int flags) {
		int cx = x;
		int cy = y;
		if ((flags & g.RIGHT) != 0) {
			cx -= getStringWidth(str);
		} else if ((flags & g.HCENTER) != 0) {
			cx -= getStringWidth(str) / 2;
		}
		if ((flags & g.BOTTOM) != 0) {
			cy -= charHeight;
		} else if ((flags & g.VCENTER) != 0) {
			cy -= charHeight / 2;
		}
		// the position is aligned now: each glyph goes at its top left
		flags = g.TOP | g.LEFT;
		// ww is half the glyph height. With an odd height such as 11, ww is 5 and the split path
		// copies rows 0 to 9 only.
		int ww = charHeight >> 1;
        cy += 1;
		int i = 0;
		int s = str.length();
		while (i < s) {
			char a = str.charAt(i);
			int v = (a - firstChar);
			// Codes at or below firstChar map to the first glyph, and codes past the strip wrap
			// modulo charCount. With firstChar 32 and 96 glyphs, 'A' (65) uses glyph 33 and code
			// 130 uses glyph 2.
			a = (char) (((v > 0) ? v : 0) % charCount + firstChar);
			int off = charWidth * (a - firstChar);
			if ((this.flags & 2) != 0) {
				// Bit 2 draws the top half one pixel right of the bottom half, giving a slanted
				// look.
				g.drawRegion(image, off, 0, charWidth, ww, 0, cx + 1, cy, flags);
                g.drawRegion(image, off, ww, charWidth, ww, 0, cx, cy + ww, flags);
                if ((this.flags & 1) != 0) {
                    g.drawRegion(image, off, 0, charWidth, ww, 0, cx + 2, cy, flags);
                    g.drawRegion(image, off, ww, charWidth, ww, 0, cx + 1, cy
                            + ww, flags);
                }
			} else {
				// Only this plain copy is guarded. A failure here is printed and the loop goes on
				// to the next character.
				try {
					g.drawRegion(image, off, 0, charWidth, charHeight, 0, cx, cy, flags);
				} catch (Exception ex){
                    ex.printStackTrace();
                }
				if ((this.flags & 1) != 0) {
					g.drawRegion(image, off, 0, charWidth, charHeight, 0, cx + 1, cy, flags);
				}
			}
			// The underline sits underlineOffset + 2 pixels below the glyph top and spans one
			// cell.
			if ((this.flags & 4) != 0) {
				// underlining
				g.drawLine(cx, cy + underlineOffset + 2, cx + charWidth, cy + underlineOffset + 2);
			}
			i++;
			cx += charWidth;
		}
	}
}
