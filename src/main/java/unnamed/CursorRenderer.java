/*
 * Draws the board cursor as four corner brackets around the cell the model's cursor is on. It does
 * this only while the status is 103. update turns the model's cell coordinates into pixels and
 * paint draws at the stored spot, so the brackets move only after an update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CursorRenderer implements Tickable, Drawable {
    private final GameModel owner;
    private final GameConfig metrics;
    private final SettingsStore game;
    private int cursorX;
    private int cursorY;
    private int marginX;
    private int marginY;
    private int width;
    private int height;
    private int cornerWidth;
    private int cornerHeight;

    public CursorRenderer(SettingsStore game, GameModel owner) {
        this.game = game;
        this.owner = owner;
        metrics = this.game.getScreen();
        marginX = this.game.getScreen().getHalfCellWidth();
        marginY = this.game.getScreen().getNavigationY();
        width = metrics.getCellWidth();
        height = metrics.getCellHeight();
        // Each bracket arm is a third of the cell, for example 6 px on an 18 px cell.
        cornerWidth = metrics.getCellWidth() / 3;
        cornerHeight = metrics.getCellHeight() / 3;
    }

    public void paint(Graphics g) {
        int prevColor = g.getColor();
        g.setColor(0xffffff);
        g.translate(cursorX, cursorY);
        int brightness = 0x88;
        // Two passes draw the outer line (i = 0) in white and the inner line one pixel in. The
        // colour change at the end of the first pass makes the inner line grey (0x888888).
        for (int i = 0; i < 2; i++) {
            // top left corner
            g.drawLine(i, i, cornerWidth, i);
            g.drawLine(i, i, i, cornerHeight);
            // bottom left corner
            g.drawLine(i, height - i, i, height - cornerHeight);
            g.drawLine(i, height - i, cornerWidth, height - i);
            // top right corner
            g.drawLine(width - i, i, width - cornerWidth, i);
            g.drawLine(width - i, i, width - i, cornerHeight);
            // bottom right corner
            g.drawLine(width - i, height - i, width - cornerWidth, height - i);
            g.drawLine(width - i, height - i, width - i, height - cornerHeight);
            g.setColor((brightness << 16) | (brightness << 8) | brightness);
        }
        // Undoes the translation and colour so later drawables are not affected.
        g.translate(-cursorX, -cursorY);
        g.setColor(prevColor);
    }

    public boolean isActive() {
        return game.getStatus() == 103;
    }

    public void update(int timestep) {
        if (isActive()) {
            // With column 2, cells 20 px wide and a half cell of 10, x is 2*20 + 10 - 1 = 49.
            cursorX = owner.getCursorX() * width + marginX - 1;
            cursorY = owner.getCursorY() * height + marginY;
        }
    }
}
