/*
 * Paintable part of the screen that also reports whether it should currently be painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
	public void paint(Graphics g);
	
	public boolean isActive();
}
