/*
 * Lays out and paints a list of labelled items inside a Widget's box and tracks which one is
 * selected. Every addItem reruns layoutItems, which stores each item's offset and size: layout 1
 * centres the items in one column, and layout 2 flows them left to right into rows. paintMenu
 * paints the widget and then the items, clipped to the inset area. The selected item is marked
 * with an arrow sprite or a two-tone rectangle. Labels use the system Font when font is set, and
 * the bitmap font otherwise.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Menu extends Widget {
	public Vector items;
	private boolean laidOut;
	/**
	 * Index into items, where -1 means no selection; next and previous wrap around at the ends.
	 */
	public int selected;
	public int scroll;
	public Font font;
	public BitmapFont bitmapFont;
	public int foreground;
	public int itemHeight;
	/**
	 * 1 gives a centred column and 2 gives flowing rows; any other value leaves item positions
	 * unchanged.
	 */
	public int layout = 1;
	public Sprite arrow;
	public boolean hasArrow;
	public boolean mirrorArrow;
	public int padY = 2;
	public int padX = 5;
	public int borderColor2 = 0xffffff;

	public Menu(int posX, int posY, int width, int height, int insetX, int insetY, boolean hasBorder, int borderColor, boolean hasBackground, int bgColor, int foreground, BitmapFont bitmapFont) {
		super(posX, posY, width, height, insetX, insetY, hasBorder, borderColor, hasBackground, bgColor, false);
		items = new Vector();
		selected = 0;
		scroll = 0;
		this.bitmapFont = bitmapFont;
		this.foreground = foreground;
		// The item height always comes from the bitmap font, even if a system font is set later.
		itemHeight = this.bitmapFont.getHeight();
	}

	public void setArrow(Sprite arrow, boolean mirrorArrow) {
		hasArrow = arrow != null;
		this.arrow = arrow;
		this.mirrorArrow = mirrorArrow;
	}

	public MenuItem getSelected() {
		MenuItem item = null;
		if (selected != -1) {
			item = (MenuItem) items.elementAt(selected);
		}
		return item;
	}

	public void selectItem(int item) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			// There is no break, so when codes repeat the last match wins. An unknown code leaves
			// the selection as it was.
			if (((MenuItem) items.elementAt(i)).code == item) {
				selected = i;
			}
		}
	}

	public void selectNext() {
		int size = items.size();
		// With fewer than two items, or no selection, nothing moves.
		if (size > 1 && selected != -1) {
			selected = (selected + 1) % size;
		}
	}

	public void selectPrevious() {
		int size = items.size();
		if (size > 1 && selected != -1) {
			selected--;
			selected = (selected < 0) ? (size - 1) : selected;
		}
	}

	public void addItem(int code, int position, String label) {
		int i = 0;
		int size = items.size();
		// The item goes at index position when position is below size - 1 and is appended
		// otherwise. With three items, position 1 inserts at index 1, while position 2 appends at
		// index 3.
		for (; i < size; i++) {
			if (i > position) {
				i--;
				break;
			}
		}
		MenuItem item = new MenuItem();
		item.label = label;
		item.code = code;
		items.insertElementAt(item, i);
		layoutItems();
	}

	public void paintMenu(Graphics g) {
		paint(g);
		paintItems(g);
	}

	public void paintItems(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// Saves the caller's clip and limits drawing to the box minus the insets on both sides.
		g.setClip(posX + insetX, posY + insetY, width - (insetX << 1), height - (insetY << 1));
		int prevColor = g.getColor();
		g.setColor(foreground);
		Font prevFont = null;
		if (font != null) {
			prevFont = g.getFont();
			g.setFont(font);
		}
		// Item offsets are relative to the widget's origin.
		g.translate(posX, posY);
		int size = items.size();
		for (int i = 0; i < size; i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (font != null) {
				g.drawString(item.label, item.offsetX, item.offsetY, Graphics.TOP | Graphics.LEFT);
			} else {
				bitmapFont.drawString(g, item.label, item.offsetX, item.offsetY, Graphics.TOP | Graphics.LEFT);
			}
			if (i == selected) {
				// paintCursor adds the origin itself, so the translation is undone around it.
				g.translate(-posX, -posY);
				paintCursor(g, item);
				g.translate(posX, posY);
			}
		}
		g.translate(-posX, -posY);
		if (prevFont != null) {
			g.setFont(prevFont);
		}
		g.setColor(prevColor);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void paintCursor(Graphics g, MenuItem item) {
		if (hasArrow) {
			g.translate(posX, posY);
			// The arrow sits padX left of the label and is centred on its height. The mirrored
			// copy goes padX right of it.
			int offsetX = item.offsetX - arrow.getWidth() - padX;
			int offsetY = item.offsetY + ((item.height - arrow.getHeight()) / 2);
			arrow.setPosition(offsetX, offsetY);
			arrow.setTransform(Sprite.TRANS_NONE);
			arrow.paint(g);
			if (mirrorArrow) {
				offsetX = item.offsetX + item.width + padX;
				arrow.setPosition(offsetX, offsetY);
				arrow.setTransform(Sprite.TRANS_MIRROR);
				arrow.paint(g);
			}
			g.translate(-posX, -posY);
		} else {
			int prevColor = g.getColor();
			g.setColor(borderColor2);
			g.translate(posX, posY);
			// The outer rectangle is padded by padX and padY around the label, and a second
			// rectangle one pixel inside it uses a darker colour.
			g.drawRect(item.offsetX - padX, item.offsetY - padY, item.width + (padX << 1) + 1, item.height + (padY << 1) + 1);
			int darkening = 1;
			// Shift precedence makes the red term (x >> 17) << 16 and the green term (x >> 9) <<
			// 8, so each channel is halved: 0xffffff becomes 0x7f7f7f.
			g.setColor(((borderColor2 & 0xff0000) >> 16 + darkening << 16) | ((borderColor2 & 0x00ff00) >> 8 + darkening << 8) | ((borderColor2 & 0x0000ff) >> darkening));
			g.drawRect(item.offsetX - padX + 1, item.offsetY - padY + 1, item.width + (padX << 1) - 1, item.height + (padY << 1) - 1);
			g.translate(-posX, -posY);
			g.setColor(prevColor);
		}
	}

	public void layoutItems() {
		if (layout == 1) {
			int minSpacing = itemHeight;
			int size = items.size();
			int requiredSize = itemHeight * size + size * padY + padY;
			int availableSize = height - (insetY << 1);
			laidOut = true;
			// Splits the free height into size + 1 equal gaps, then caps each gap at one item
			// height and centres the block. With 100 px available and three 10 px items, the gap
			// of 17 is capped to 10 and the offset is (100 - 30 - 20) / 2 = 25. The items then sit
			// at insetY + 25, 45 and 65.
			int itemSpacing = (availableSize - size * itemHeight) / (size + 1);
			int itemOffsetY = itemSpacing;
			if (itemSpacing > minSpacing) {
				itemSpacing = minSpacing;
				itemOffsetY = (availableSize - size * itemHeight - ((size - 1) * minSpacing)) / 2;
			}
			// Each label is centred on the horizontal middle of the widget.
			int itemOffsetX = width / 2;
			for (int i = 0; i < size; i++) {
				MenuItem item = (MenuItem) items.elementAt(i);
				item.offsetY = insetY + itemOffsetY + (itemHeight * i) + (itemSpacing * i);
				if (font != null) {
					item.width = font.stringWidth(item.label);
				} else {
					item.width = bitmapFont.getStringWidth(item.label);
				}
				item.offsetX = itemOffsetX - (item.width / 2);
				item.height = itemHeight;
			}
		} else if (layout == 2) {
			int rowY = 0;
			int x = insetX + padX;
			int y = insetY + padY;
			int size = items.size();
			for (int i = 0; i < size; i++) {
				MenuItem item = (MenuItem) items.elementAt(i);
				item.height = itemHeight;
				if (font != null) {
					item.width = font.stringWidth(item.label);
				} else {
					item.width = bitmapFont.getStringWidth(item.label);
				}
				// The wrap test also applies to the first item, so a label too wide for the row
				// starts on the second row.
				if ((x + item.width + padX) > (width - insetX)) {
					x = insetX + padX;
					y += itemHeight + (padY << 1);
				}
				item.offsetY = y;
				item.offsetX = x;
				x += item.width + (padX << 1);
			}
		}
	}
}
