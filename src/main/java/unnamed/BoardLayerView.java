/*
 * Mirrors a GameModel's tiles into a TiledLayer whose grid size, tile image and cell size come
 * from the screen configuration. The layer sits half a cell from the left, at the navigation Y.
 * Each update copies every cell while the model reports itself dirty, and the view counts as
 * active only for status 103 or 106.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

public class BoardLayerView implements Tickable, Drawable {

    private final SettingsStore context;
    private final GameModel board;
    private final TiledLayer layer;
    private int columns;
    private int rows;

    public BoardLayerView(SettingsStore context, GameModel board) {
        this.context = context;
        this.board = board;
        columns = this.context.getScreen().getBoardWidth();
        rows = this.context.getScreen().getBoardHeight();
        // Columns and rows are read once here, so the layer keeps this size for its whole life.
        layer = new TiledLayer(columns, rows, this.context.getScreen().getImage(1), this.context.getScreen().getCellWidth(), this.context.getScreen().getCellHeight());
        layer.setPosition(this.context.getScreen().getHalfCellWidth(), this.context.getScreen().getNavigationY());
    }

    public void update(int tickCount) {
        // update board layer:
        if (board.isDirty()) {
            // update board layer data:
            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    int rgb = 0;
                    // Tile values 1 to 5 become the same tile index, and any other value leaves 0,
                    // which a TiledLayer draws as an empty cell.
                    switch (board.getTile(x, y)) {
                        case 1:
                            rgb = 1;
                            break;
                        case 2:
                            rgb = 2;
                            break;
                        case 3:
                            rgb = 3;
                            break;
                        case 4:
                            rgb = 4;
                            break;
                        case 5:
                            rgb = 5;
                            break;
                    }
                    layer.setCell(x, y, rgb);
                }
            }
        }
    }

    public void paint(Graphics graphics) {
        layer.paint(graphics);
    }

    public boolean isActive() {
        return context.getStatus() == 103 || context.getStatus() == 106;
    }
}
