/*
 * Keeps an ordered list of Drawables and paints the active ones inside a clip rectangle, shifted
 * by a translation. Adding an existing member moves it to the end instead of duplicating it.
 * Painting runs from the last entry to the first, so the first one added is drawn last and ends up
 * on top. The array starts with 8 slots and grows by 4 when full.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DrawableGroup {

    private int count;
    private Drawable[] drawables = new Drawable[8];
    private int x;
    private int y;
    private int width;
    private int height;

    public DrawableGroup() {
        // The default bounds are as large as an int allows, so children are effectively unclipped.
        setBounds(0, 0, 0x7fffffff, 0x7fffffff);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void add(Drawable d) {
        // Removing first turns a repeated add into a move to the end; a null argument throws
        // NullPointerException here.
        remove(d);
        insertAt(d, count);
    }

    public void clear() {
        // Slots are nulled so that removed drawables are no longer referenced.
        int i=count;
        while (--i >= 0) {
            drawables[i] = null;
        }
        count = 0;
    }

    public void paint(Graphics g, int xx, int yy) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // The translation places the group's (x, y) at (xx, yy); for x = 10 and xx = 0, content
        // shifts 10 pixels left.
        g.translate(xx - x, yy - y);
        g.clipRect(x, y, width, height);
        int i = count;
        while (--i >= 0) {
            final Drawable d = drawables[i];
            if (d.isActive()) {
                d.paint(g);
            }
        }
        g.translate(-xx + x, -yy + y);
        // The caller's translation and clip are restored, so painting leaves the Graphics state as
        // it found it.
        g.setClip(cx, cy, cw, ch);
    }

    public void setBounds(int xx, int yy, int w, int h) {
        if (w < 0 || h < 0) {
            throw new IllegalArgumentException();
        } else {
            x = xx;
            y = yy;
            width = w;
            height = h;
        }
    }

    private void insertAt(Drawable d, int index) {
        // When full, the array grows from 8 to 12, then 16, and so on.
        if (count == drawables.length) {
            Drawable newElements[] = new Drawable[count + 4];
            System.arraycopy(drawables, 0, newElements, 0, count);
            System.arraycopy(drawables, index, newElements, index + 1, count - index);
            drawables = newElements;
        } else {
            System.arraycopy(drawables, index, drawables, index + 1, count - index);
        }
        drawables[index] = d;
        count++;
    }

    private void remove(Drawable d) {
        if (d == null) {
            throw new NullPointerException();
        }
        int i = count;
        // Scanning backward lets removeAt shift later slots without skipping any entry still to be
        // checked.
        while (--i >= 0) {
            if (drawables[i] == d) {
                removeAt(i);
            }
        }
    }

    private void removeAt(int index) {
        System.arraycopy(drawables, index + 1, drawables, index, count - index - 1);
        drawables[--count] = null;
    }
}
