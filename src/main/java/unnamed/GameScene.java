/*
 * Runs one game session. start builds a new board model and its views: four go into a board group
 * and four into a HUD group for painting, and ten objects go into the tick list. Each update turns
 * the clock into milliseconds since start. Unless the status is 106 or 107, it passes key and
 * pointer input to the model's BoardInput. It then ticks each child in list order, renders the key
 * view and calls onRelease. reset detaches listeners and empties everything, and isStarted reports
 * whether the tick list is filled.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScene implements Scene {
    private final SettingsStore game;
    private final CanvasView keys;
    private final DrawableGroup hudLayer;
    private final DrawableGroup boardLayer;
    private GameModel model;
    private BoardInput input;
    private final Vector children;
    private long startTime;

    public GameScene(SettingsStore deviceInfo, CanvasView keys) {
        this.game = deviceInfo;
        this.keys = keys;
        // The tick list; insertion order is the update order, and the model is added first so the
        // views read state it has already updated in the same tick.
        children = new Vector(10);
        boardLayer = new DrawableGroup();
        hudLayer = new DrawableGroup();
        startTime = System.currentTimeMillis();
    }

    public void paint(Graphics g) {
        // The board group is painted first, so the HUD appears on top of it.
        boardLayer.paint(g, 0, 0);
        hudLayer.paint(g, 0, 0);
    }

    public boolean isActive() {
        return true;
    }

    public void update(long time) {
        // Elapsed time is cut to an int, which wraps after about 24.8 days of play.
        int timeDiff = (int) (time - startTime);
        switch (game.getStatus()) {
            case 106:
            case 107:
                break;
            default:
                handleAction(this.keys.pollAction(timeDiff), timeDiff);
                handlePointer(keys.pollPointer(timeDiff), timeDiff, time);
        }
        int size = children.size();
        for (int i = 0; i < size; i++) {
            ((Tickable) children.elementAt(i)).update(timeDiff);
        }
        keys.render();
        // input is only set by buildScreens, so start must run before the first update.
        input.onRelease(timeDiff);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        buildScreens();
    }

    public void reset() {
        // Listeners are detached from the settings store before the list is emptied, while the
        // references are still reachable.
        for (int i = 0; i < children.size(); i++) {
            if ((children.elementAt(i)) instanceof EventListener) {
                game.removeListener((EventListener) children.elementAt(i));
            }
        }
        boardLayer.clear();
        hudLayer.clear();
        children.removeAllElements();
    }

    public boolean isStarted() {
        return children.size() > 0;
    }

    private void buildScreens() {
        boardLayer.clear();
        hudLayer.clear();
        children.removeAllElements();
        // Each start makes a fresh BubbleBoard, and the previous model is dropped with the old
        // children.
        model = new BubbleBoard(game);
        input = model.getInput();
        BorderLayer border = new BorderLayer(game, model);
        BoardLayerView board = new BoardLayerView(game, model);
        CursorRenderer cursor = new CursorRenderer(game, model);
        PreviewScoreView preview = new PreviewScoreView(game, model);
        ScoreHud score = new ScoreHud(game, model);
        GameOverScreen gameover = new GameOverScreen(game, model);
        StartingScreen transition = new StartingScreen(game, model);
        // The scroller gets the board group so it can move it, and it is ticked but never painted.
        ViewportScroller scroller = new ViewportScroller(game, model, boardLayer, keys.hasPointerEvents());
        GameMenuScreen menu = new GameMenuScreen(game, model);
        boardLayer.add(cursor);
        boardLayer.add(preview);
        boardLayer.add(board);
        boardLayer.add(border);
        hudLayer.add(menu);
        hudLayer.add(score);
        hudLayer.add(gameover);
        hudLayer.add(transition);
        children.addElement(model);
        children.addElement(border);
        children.addElement(board);
        children.addElement(cursor);
        children.addElement(preview);
        children.addElement(score);
        children.addElement(gameover);
        children.addElement(transition);
        children.addElement(scroller);
        children.addElement(menu);
    }

    private void handleAction(int action, int time) {
        switch (action) {
            // Action -1 moves status 103 to 106; in any other status it does nothing.
            case -1:
                switch (game.getStatus()) {
                    case 103:
                        game.setStatus((byte) 106);
                }
                break;
            case Canvas.UP:
                input.moveBy(0, -1, time);
                break;
            case Canvas.LEFT:
                input.moveBy(-1, 0, time);
                break;
            case Canvas.DOWN:
                input.moveBy(0, 1, time);
                break;
            case Canvas.RIGHT:
                input.moveBy(1, 0, time);
                break;
            case Canvas.FIRE:
                input.onKey(time);
                break;
            // GAME_A undoes the last move only when the input allows it.
            case Canvas.GAME_A:
                if (input.canUndo()) {
                    input.undo();
                }
                break;
        }
    }

    private void handlePointer(int[] data, int time, long systemTime) {
        if (data == null) {
            return;
        }
        // A pointer event with data[2] equal to 0 selects the cell under it; any other value acts
        // like FIRE.
        if (data[2] == 0) {
            GameConfig metrics = game.getScreen();
            // Adds the board group's scroll offset, removes the margin and divides. With x 55,
            // offset 0, half cell 10 and cell 20: (55 - 10) / 20 = 2. Division rounds toward zero,
            // so a point up to one cell left of the board still maps to column 0.
            int cellX = (boardLayer.getX() + data[0] - metrics.getHalfCellWidth())
                    / metrics.getCellWidth();
            int cellY = (boardLayer.getY() + data[1] - metrics.getNavigationY())
                    / metrics.getCellHeight();
            input.selectCell(cellX, cellY, time);
        } else {
            input.onKey(time);
        }
    }
}
