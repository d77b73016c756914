package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.mimetia.j2me.game.bubble.engine.JBubbleMidlet;

/**
 * Starts JBubble in headless MicroEmulator with the README's start options
 * and plays it with keys and taps on its canvas, as the host hands them on.
 */
final class Phone {
    static JBubbleMidlet midlet;
    static GameCanvasView canvas;
    static GameLoop loop;
    static SettingsStore store;

    interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Boots the emulator in-process with the JAD's properties, then reaches the game objects
     * through private fields. It returns only once the store holds a SOUND setting, so tests never
     * see an unloaded store.
     */
    static void boot() throws Exception {
        Headless.main(new String[] {"--classpath", "file:" + new File("stubs").getAbsolutePath() + "/",
            "--usesystemclassloader", "--device", "org/microemu/device/default/fullscreen.xml",
            "--propertiesjad", "src/main/jad/JBubble.jad", JBubbleMidlet.class.getName()});
        midlet = (JBubbleMidlet) MIDletBridge.getCurrentMIDlet();
        loop = (GameLoop) get(midlet, "gameLoop");
        canvas = (GameCanvasView) get(loop, "canvas");
        store = (SettingsStore) get(loop, "context");
        waitFor(() -> store.getSetting("SOUND") != null);
    }

    /**
     * Reads a private field, searching the class and then each superclass. The
     * NoSuchFieldException is rethrown only after Object is checked too.
     */
    static Object get(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) {
                    throw e;
                }
            }
        }
    }

    /**
     * Polls every 10 ms and fails after 5000 ms. Each check runs holding the loop's monitor, so it
     * cannot interleave with code that also locks on the loop.
     */
    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            synchronized (loop) {
                if (check.holds()) {
                    return;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Presses and releases a key once the game loop has taken it; -1 is a soft key. */
    static void press(int action) throws Exception {
        int code = action == -1 ? -6 : canvas.getKeyCode(action);
        // Waiting past the repeat delay keeps this press from being dropped as a repeat of the
        // last one.
        Thread.sleep(((Integer) get(canvas, "keyRepeatDelay")).intValue() + 20);
        canvas.keyPressed(code);
        // The key is released only after the canvas reports keyIdle.
        waitFor(() -> Boolean.TRUE.equals(get(canvas, "keyIdle")));
        canvas.keyReleased(code);
    }

    /** Presses the pointer at the point, or drags it there. */
    static void tap(int x, int y, boolean drag) throws Exception {
        if (drag) {
            canvas.pointerDragged(x, y);
        } else {
            canvas.pointerPressed(x, y);
        }
        waitFor(() -> Boolean.FALSE.equals(get(canvas, "pointerPending")));
    }

    /** Taps (or drags to) the middle of a board cell, where the view shows it now. */
    static void tapCell(int col, int row, boolean drag) throws Exception {
        GameConfig c = store.getScreen();
        DrawableGroup view = (DrawableGroup) get(get(loop, "gameScene"), "boardLayer");
        // This is the cell centre minus the layer's offset. For example, with cell width 16, half
        // width 8 and col 2: 32 + 8 + 8 = 48, less view.getX().
        tap(col * c.getCellWidth() + c.getHalfCellWidth() + c.getCellWidth() / 2 - view.getX(),
            row * c.getCellHeight() + c.getNavigationY() + c.getCellHeight() / 2 - view.getY(), drag);
    }

    static void state(int state, int status) throws Exception {
        waitFor(() -> store.getState() == state && store.getStatus() == status);
    }

    /** Moves a menu's cursor down to the item and picks it. */
    static void pick(Menu menu, int index) throws Exception {
        // Menus wrap, so items.size() presses reach every item. Needing more means the menu is not
        // the one being driven.
        for (int i = 0; menu.selected != index; i++) {
            assertTrue("menu not shown", i < menu.items.size());
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
    }

    /** A part of the menu scene (MenuScene.scenes) or of the game scene (GameScene.children). */
    static Object part(String scene, int index) throws Exception {
        // The menu scene keeps its parts in "scenes"; every other scene keeps them in "children".
        return ((Vector) get(get(loop, scene), scene.equals("menuScene") ? "scenes" : "children")).elementAt(index);
    }

    static Menu mainMenu() throws Exception {
        return (Menu) get(part("menuScene", 1), "menuView");
    }

    static Vector vector(String... lines) {
        Vector v = new Vector();
        for (String line : lines) {
            v.addElement(line);
        }
        return v;
    }

    static GameModel board() throws Exception {
        return (GameModel) get(get(loop, "gameScene"), "model");
    }

    /**
     * Indexed [x][y], column first, sized from the screen config.
     */
    static byte[][] cells() throws Exception {
        GameModel b = board();
        GameConfig c = store.getScreen();
        byte[][] cells = new byte[c.getBoardWidth()][c.getBoardHeight()];
        for (int x = 0; x < cells.length; x++) {
            for (int y = 0; y < cells[x].length; y++) {
                cells[x][y] = b.getTile(x, y);
            }
        }
        return cells;
    }

    /** The size of the group of one colour at the cell, counted by a flood fill. */
    static int group(byte[][] cells, int x, int y) {
        // cells[0] needs at least one column. A cell of colour 0 gives 0.
        return fill(cells, new boolean[cells.length][cells[0].length], x, y, cells[x][y]);
    }

    private static int fill(byte[][] cells, boolean[][] seen, int x, int y, byte color) {
        // Colour 0 never joins a group. The recursion depth can reach the number of cells.
        if (x < 0 || y < 0 || x >= cells.length || y >= cells[0].length || seen[x][y]
                || color == 0 || cells[x][y] != color) {
            return 0;
        }
        seen[x][y] = true;
        return 1 + fill(cells, seen, x + 1, y, color) + fill(cells, seen, x - 1, y, color)
            + fill(cells, seen, x, y + 1, color) + fill(cells, seen, x, y - 1, color);
    }

    /** Starts a new game from the main menu and waits for play. */
    static void newGame() throws Exception {
        pick(mainMenu(), 0);
        // State 4 with status 103 is where play starts.
        state(4, 103);
    }

    /** Moves the cursor with the arrow keys. */
    static void moveTo(int x, int y) throws Exception {
        GameModel b = board();
        // Fixes x first, then y. Forty presses are the limit before the cursor counts as stuck.
        for (int i = 0; b.getCursorX() != x || b.getCursorY() != y; i++) {
            assertTrue("cursor stuck", i < 40);
            press(b.getCursorX() < x ? Canvas.RIGHT : b.getCursorX() > x ? Canvas.LEFT
                : b.getCursorY() < y ? Canvas.DOWN : Canvas.UP);
        }
    }
}
