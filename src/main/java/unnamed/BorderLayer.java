/*
 * Frames the board with a tiled layer of half-cell tiles from image 1, plus four corner sprites.
 * The layer has two tiles per board cell and one extra tile on each side. Four copies of one
 * corner sprite are rotated or mirrored to fill its corners. Everything is placed once in the
 * constructor: update does nothing, and paint draws the layer and then the corners. The frame is
 * active only in statuses 103 and 106.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class BorderLayer implements Tickable, Drawable {
    private final GameModel owner;
    private final TiledLayer border;
    private final Sprite cornerTopLeft;
    private final Sprite cornerTopRight;
    private final Sprite cornerBottomLeft;
    private final Sprite cornerBottomRight;
    private final SettingsStore game;

    public BorderLayer(SettingsStore game, GameModel owner) {
        this.game = game;
        this.owner = owner;
        GameConfig metrics = this.game.getScreen();
        // A board 8 cells wide gives 18 columns: 16 for the cells and one at each edge.
        int numColumns = metrics.getBoardWidth() * 2 + 2;
        int numRows = metrics.getBoardHeight() * 2 + 2;
        // Tiles are half a cell tall, so starting half a cell up makes the top tile row end
        // exactly at the navigation Y where the cells begin.
        int posY = this.game.getScreen().getNavigationY() - metrics.getCellHeight() / 2;
        border = new TiledLayer(numColumns, numRows, metrics.getImage(
                1), metrics.getCellWidth() / 2, metrics
                .getCellHeight() / 2);
        border.setPosition(0, posY);
        cornerTopLeft = new Sprite(metrics.getImage(1),
                metrics.getCellWidth() / 2, metrics.getCellHeight() / 2);
        cornerTopLeft.setFrameSequence(new int[]{10});
        // With the reference pixel at the centre, the transforms below turn each copy about its
        // centre rather than its corner.
        cornerTopLeft.defineReferencePixel(cornerTopLeft.getWidth() / 2,
                cornerTopLeft.getHeight() / 2);
        cornerTopLeft.setPosition(0, posY);
        // Each copy takes over the frame sequence and reference pixel set on the top-left corner
        // and differs only by its transform and position.
        cornerTopRight = new Sprite(cornerTopLeft);
        cornerTopRight.setTransform(Sprite.TRANS_ROT90);
        cornerTopRight.setPosition((numColumns - 1) * cornerTopLeft.getWidth(),
                posY);
        cornerBottomLeft = new Sprite(cornerTopLeft);
        cornerBottomLeft.setTransform(Sprite.TRANS_MIRROR_ROT180);
        cornerBottomLeft.setPosition(0, (numRows - 1) * cornerTopLeft.getHeight()
                + posY);
        cornerBottomRight = new Sprite(cornerTopLeft);
        cornerBottomRight.setTransform(Sprite.TRANS_MIRROR_ROT90);
        cornerBottomRight.setPosition((numColumns - 1) * cornerTopLeft.getWidth(),
                (numRows - 1) * cornerTopLeft.getHeight() + posY);
        // Edge tiles are 12 top, 13 bottom, 25 left and 27 right. Both loops skip the first and
        // last index, so the layer's corner cells stay empty and the sprites cover them.
        for (int col = 1; col < numColumns - 1; col++) {
            border.setCell(col, 0, 12);
            border.setCell(col, numRows - 1, 13);
        }
        for (int i = 1; i < numRows - 1; i++) {
            border.setCell(0, i, 25);
            border.setCell(numColumns - 1, i, 27);
        }
    }

    public void update(int timestep) {
    }

    public void paint(Graphics g) {
        border.paint(g);
        cornerTopLeft.paint(g);
        cornerTopRight.paint(g);
        cornerBottomLeft.paint(g);
        cornerBottomRight.paint(g);
    }

    public boolean isActive() {
        return game.getStatus() == 103
                || game.getStatus() == 106;
    }
}
