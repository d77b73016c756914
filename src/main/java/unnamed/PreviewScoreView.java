/*
 * Floats the board's preview score up from a point next to the cursor while status is 103. update
 * recomputes the anchor from the cursor and marks the view dirty when the anchor or the tile under
 * the cursor changes. paint then reloads the score and restarts the rise; otherwise, each time
 * more than 50 ms of update time has passed, the text moves up one pixel, until it has risen three
 * cell heights. A zero score is not drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PreviewScoreView implements Tickable, Drawable {

    private final SettingsStore context;
    private final GameModel board;
    private int previewScore;
    private boolean dirty;
    private final GameConfig layout;
    private int drawX;
    private int drawY;
    private final int whiteColor = 0xFFFFFF;
    private final BitmapFont textRenderer;
    private int cellWidth;
    private int cellHeight;
    private int offsetX;
    private int offsetY;
    private int lastCell;
    private final int frameDelay = 50;

    public PreviewScoreView(SettingsStore context, GameModel board) {
        this.context = context;
        this.board = board;
        this.layout = this.context.getScreen();
        dirty = true;
        cellWidth = layout.getCellWidth();
        cellHeight = layout.getCellHeight();
        offsetX = this.context.getScreen().getHalfCellWidth();
        offsetY = this.context.getScreen().getNavigationY();
        textRenderer = this.context.getFont(7);
    }
    private int tickCount;
    public void paint(Graphics graphics) {
        if (dirty) {
            previewScore = board.getPreviewScore();
            tickCount = 0;
        } else if (time-lastTick>frameDelay) {
            tickCount++;
            lastTick=time;
        }
        // Example: with cellHeight 12, the text rises for up to 36 pixels and then disappears.
        if (previewScore != 0 && tickCount < 3 * cellHeight) {
            int dy = drawY - tickCount;
            final String text = String.valueOf(previewScore);
            textRenderer.drawString(graphics, text, drawX, dy, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Dirty is cleared only here, so a change seen in update restarts the rise on the next
        // paint.
        dirty = false;
    }

    public boolean isActive() {
        return context.getStatus() == 103;
    }
    private int time;
    public void update(final int time) {
        this.time = time;
        final int column = board.getCursorX();
        final int row = board.getCursorY();
        // The anchor sits one cell right of the cursor column; with cellWidth 12, offsetX 6 and
        // column 2, x = 24 + 12 + 6 = 42.
        final int x = column * cellWidth + cellWidth + offsetX;
        // Adding the font height puts the bottom-anchored text one line below the top of the
        // cursor row.
        final int y = row * cellHeight + textRenderer.getHeight() + offsetY;
        final byte cell = board.getTile(column, row);

        if (x != drawX || y != drawY || cell != lastCell) {
            drawX = x;
            drawY = y;
            lastCell = cell;
            dirty = true;
        }
    }
    private int lastTick;
}
