package unnamed;

import java.util.Vector;

public class TextWrapper {

	/**
	 * @param text input string
	 * @param width line length in pixels to wrap to
	 * @return Vector of Strings... each element of Vector should contain one line of text.
	 */ 
	public static Vector wrapText(String text, BitmapFont font, int width) {
		return wrapText(text, 0, font, width);
	}

	/**
	 * @param text input string
	 * @param offset number of pixels to skip before start of text to be wrapped into Vector
	 * @param maxWidth line length in pixels to wrap to
	 * @return Vector of Strings... each element of Vector should contain one line of text.
	 */
	public static Vector wrapText(String text, int offset, BitmapFont font, int maxWidth) {
		Vector lines = new Vector();
		// start of word currently being processed
		int wordStart = 0;
		// start of line currently being processed
		int lineStart = 0;
		// current word length
		int wordln = 0;
		// current line length
		int lineln = 0;
		// char within string currently being processed
		int i = 0;
		int s = text.length();
		// first line is narrower because of offset
		int lineMaxWidth = maxWidth - offset;
		// skip whitespace at the beginning
		for (; i < s; i++) {
			if (text.charAt(i) != ' ') {
				break;
			}
		}
		wordStart = i;
		lineStart = i;
		while (i < s) {
			char ch = text.charAt(i++);
			if (ch == ' ' || ch == '\n') {
				// Measures the line up to just before this separator. If it overflows, the line
				// ends before the current word, which then starts the next line.
				lineln = font.getCharsWidth(text, lineStart, i - lineStart - 1);
				if (lineln > lineMaxWidth) {
					lines.addElement(text.substring(lineStart, wordStart));
					lineln = 0;
					lineStart = wordStart;
					lineMaxWidth = maxWidth;
				}
				if (ch == '\n') {
					// A newline ends the line, and the emitted string keeps the '\n' at its end.
					lines.addElement(text.substring(lineStart, i));
					lineMaxWidth = maxWidth;
					lineln = 0;
					lineStart = i;
				}
				// skip whitespace
				for (; i < s; i++) {
					if (text.charAt(i) != ' ') {
						break;
					}
				}
				wordln = 0;
				wordStart = i;
				if (ch == '\n') {
					lineStart = i;
				}
			} else {
				wordln = font.getCharsWidth(text, wordStart, i - wordStart);
				// A word wider than a whole line is cut: i steps back until the text from
				// lineStart is narrower than the limit, and that piece becomes a line.
				if (wordln > lineMaxWidth) {
					// ouch, word too long for a line
					while ((font.getCharsWidth(text, lineStart, i - lineStart)) >= lineMaxWidth) {
						i--;
					}
					lines.addElement(text.substring(lineStart, i));
					lineMaxWidth = maxWidth;
					wordln = 0;
					wordStart = i;
					lineStart = i;
				}
			}
		}
		// finish last line
		lineln = font.getCharsWidth(text, lineStart, i - lineStart);
		if (lineln > lineMaxWidth) {
			lines.addElement(text.substring(lineStart, wordStart));
			lines.addElement(text.substring(wordStart));
		} else {
			lines.addElement(text.substring(lineStart));
		}
		return lines;
	}
}
