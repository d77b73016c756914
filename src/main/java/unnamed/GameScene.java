package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScene implements Scene {
    private final SettingsStore game;
    private final CanvasView keys;
    private final DrawableGroup bottomLayer;
    private final DrawableGroup topLayer;
    private GameModel screen;
    private BoardInput cursor;
    private final Vector children;
    private long startTime;

    public GameScene(SettingsStore deviceInfo, CanvasView keys) {
        this.game = deviceInfo;
        this.keys = keys;
        children = new Vector(10);
        topLayer = new DrawableGroup();
        bottomLayer = new DrawableGroup();
        startTime = System.currentTimeMillis();
    }

    public void paint(Graphics g) {
        topLayer.paint(g, 0, 0);
        bottomLayer.paint(g, 0, 0);
    }

    public boolean isActive() {
        return true;
    }

    public void update(long time) {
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
        cursor.onRelease(timeDiff);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        buildScreens();
    }

    public void reset() {
        for (int i = 0; i < children.size(); i++) {
            if ((children.elementAt(i)) instanceof EventListener) {
                game.removeListener((EventListener) children.elementAt(i));
            }
        }
        topLayer.clear();
        bottomLayer.clear();
        children.removeAllElements();
    }

    public boolean isStarted() {
        return children.size() > 0;
    }

    private void buildScreens() {
        topLayer.clear();
        bottomLayer.clear();
        children.removeAllElements();
        GameConfig metrics = game.getScreen();
        screen = new BubbleBoard(game);
        cursor = screen.getSession();
        BorderLayer border = new BorderLayer(game, screen);
        BoardLayerView board = new BoardLayerView(game, screen);
        CursorRenderer cursor = new CursorRenderer(game, screen);
        PreviewScoreView preview = new PreviewScoreView(game, screen);
        ScoreHud score = new ScoreHud(game, screen);
        GameOverScreen gameover = new GameOverScreen(game, screen);
        StartingScreen transition = new StartingScreen(game, screen);
        ViewportScroller scroller = new ViewportScroller(game, screen, topLayer, keys.hasPointerEvents());
        GameMenuScreen menu = new GameMenuScreen(game, screen);
        topLayer.add(cursor);
        topLayer.add(preview);
        topLayer.add(board);
        topLayer.add(border);
        bottomLayer.add(menu);
        bottomLayer.add(score);
        bottomLayer.add(gameover);
        bottomLayer.add(transition);
        children.addElement(screen);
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
            case -1:
                switch (game.getStatus()) {
                    case 103:
                        game.setStatus((byte) 106);
                }
                break;
            case Canvas.UP:
                cursor.moveBy(0, -1, time);
                break;
            case Canvas.LEFT:
                cursor.moveBy(-1, 0, time);
                break;
            case Canvas.DOWN:
                cursor.moveBy(0, 1, time);
                break;
            case Canvas.RIGHT:
                cursor.moveBy(1, 0, time);
                break;
            case Canvas.FIRE:
                cursor.onKey(time);
                break;
            case Canvas.GAME_A:
                if (cursor.canUndo()) {
                    cursor.undo();
                }
                break;
        }
    }

    private void handlePointer(int[] data, int time, long systemTime) {
        if (data == null) {
            return;
        }
        if (data[2] == 0) {
            GameConfig metrics = game.getScreen();
            int cellX = (topLayer.getX() + data[0] - metrics.getHalfCellWidth())
                    / metrics.getCellWidth();
            int cellY = (topLayer.getY() + data[1] - metrics.getNavigationY())
                    / metrics.getCellHeight();
            cursor.selectCell(cellX, cellY, time);
        } else {
            cursor.onKey(time);
        }
    }
}
