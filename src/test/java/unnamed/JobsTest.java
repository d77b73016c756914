/*
 * Drives one booted JBubble MIDlet through its jobs with key presses, taps and reflective reads of
 * game-loop fields through Phone. Tests run in name order and depend on each other. job03 starts
 * the medium game that job04 to job06 play on. Several tests end back in state 2, status 2 so the
 * next can pick from the main menu. Every waitFor check runs while holding the loop's monitor, so
 * a check never reads the board or store in the middle of a loop step. The static helpers at the
 * end inspect board snapshots taken by Phone.cells.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test for each job of shared/jobs.md but Quit (QuitTest), on one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * Boots once for the whole class, so every test shares one emulator, one settings store and
     * one set of records.
     */
    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    @Test
    public void job01_startShowsHintThenMainMenu() throws Exception {
        // (2, 1) is the state right after boot, and KEYS starts at NORMAL, the value job09 cycles
        // away from and restores.
        state(2, 1);
        assertEquals("NORMAL", store.getSetting("KEYS"));
        // FIRE moves on to (2, 2), the state every main-menu pick below starts from.
        press(Canvas.FIRE);
        state(2, 2);
    }

    @Test
    public void job02_mainMenuLeadsToEachScreen() throws Exception {
        // Main menu items 1 to 4 lead to these statuses in order. Item 0 starts a game (job03) and
        // item 5 ends the MIDlet (QuitTest).
        int[] statuses = {3, 7, 10, 8};
        for (int i = 0; i < statuses.length; i++) {
            pick(mainMenu(), i + 1);
            state(2, statuses[i]);
            if (statuses[i] == 3 || statuses[i] == 7) {
                press(Canvas.UP); // wraps to BACK
            }
            press(Canvas.FIRE);
            state(2, 2);
        }
    }

    @Test
    public void job03_newGameFillsBoardOfFieldSize() throws Exception {
        // Status 101 is awaited before 103, so the game passes through both.
        pick(mainMenu(), 0);
        state(4, 101);
        state(4, 103);
        GameConfig config = store.getScreen();
        // FIELD is MEDIUM at this point, so the config must carry the medium store name and the
        // board size from the JAD's medium properties.
        assertEquals("JBubbleMedium", config.getStoreName());
        assertEquals(store.getSetting("FIELD"), "MEDIUM");
        assertEquals(Integer.parseInt(midlet.getAppProperty("JBubbleMediumBoardWidth")), config.getBoardWidth());
        assertEquals(Integer.parseInt(midlet.getAppProperty("JBubbleMediumBoardHeight")), config.getBoardHeight());
        // Each tile value indexes this array. The expected result means a fresh board uses all of
        // colours 1 to 5 and has no 0, the value count treats as empty.
        boolean[] colours = new boolean[6];
        for (byte[] column : cells()) {
            for (byte tile : column) {
                colours[tile] = true;
            }
        }
        assertArrayEquals(new boolean[] {false, true, true, true, true, true}, colours);
    }

    @Test
    public void job04_fireRemovesGroupAndScoresSquare() throws Exception {
        byte[][] before = cells();
        // A group of exactly one must preview 0 points, and FIRE on it must leave the cells and
        // the score unchanged.
        int[] lone = find(before, 1);
        moveTo(lone[0], lone[1]);
        assertEquals(0, board().getPreviewScore());
        press(Canvas.FIRE);
        assertArrayEquals(before, cells());
        assertEquals(0, board().getScore());

        int[] at = find(before, 2);
        // Removing a group of n tiles scores n*n, so a group of 3 previews and scores 9.
        int n = group(before, at[0], at[1]);
        moveTo(at[0], at[1]);
        assertEquals(n * n, board().getPreviewScore());
        press(Canvas.FIRE);
        // The removal runs through the loop, so the score is awaited rather than read right after
        // FIRE. Afterwards exactly n tiles are gone and the rest have settled.
        waitFor(() -> board().getScore() == n * n);
        assertEquals(count(before) - n, count(cells()));
        assertSettled(cells());

        byte[][] now = cells(); // a double tap removes; a drag after it only moves the cursor
        int[] tapped = find(now, 2);
        int m = group(now, tapped[0], tapped[1]);
        // The pause spaces these taps from earlier input, so the two taps below count as the
        // double tap that removes the group of m.
        Thread.sleep(420);
        tapCell(tapped[0], tapped[1], false);
        tapCell(tapped[0], tapped[1], false);
        waitFor(() -> board().getScore() == n * n + m * m);
        // The next column, wrapping to 0 after the last one. Dragging there must move only the
        // cursor, so the tile count stays at count(now) - m.
        int x = (tapped[0] + 1) % store.getScreen().getBoardWidth();
        tapCell(x, tapped[1], true);
        assertEquals(x, board().getCursorX());
        assertEquals(tapped[1], board().getCursorY());
        assertEquals(count(now) - m, count(cells()));
    }

    @Test
    public void job05_gameAUndoesLastRemoval() throws Exception {
        // Both the cells and the score are kept, because GAME_A must restore them exactly.
        byte[][] before = cells();
        int score = board().getScore();
        int[] at = find(before, 2);
        moveTo(at[0], at[1]);
        press(Canvas.FIRE);
        waitFor(() -> count(cells()) < count(before));
        press(Canvas.GAME_A);
        waitFor(() -> Arrays.deepEquals(before, cells()));
        assertEquals(score, board().getScore());
    }

    @Test
    public void job06_gameOverEntersScoreTable() throws Exception {
        // Each round removes the leftmost, lowest group of two or more by two taps while play
        // status 103 lasts. The 90-round bound turns a game that never ends into a failure instead
        // of a hang.
        for (int i = 0; store.getStatus() == 103; i++) {
            assertTrue("no end", i < 90);
            int[] at = find(cells(), 2);
            if (at == null) {
                break;
            }
            Thread.sleep(420); // a single tap, not a double tap
            // The two taps on the same cell after the pause remove the group, as in job04.
            tapCell(at[0], at[1], false);
            tapCell(at[0], at[1], false);
        }
        // After the last removal the status becomes 105. The final score must then be in the
        // medium table at the place the model reports.
        state(4, 105);
        int score = board().getScore();
        ScoreTable table = store.getScoreTable("JBubbleMedium", 3);
        int place = board().getPlace();
        assertEquals(String.valueOf(score), table.getScore(place));
        assertTrue(find(cells(), 2) == null);
        assertSettled(cells());
        // Game scene child 6 fills its lines while the loop runs, so their count is awaited. The
        // place is shown 1-based, so place 0 reads "PLACE: 1".
        Vector lines = (Vector) get(part("gameScene", 6), "lines");
        waitFor(() -> lines.size() == 3);
        assertEquals("CONGRATULATIONS!", lines.elementAt(0));
        assertEquals("PLACE: " + (place + 1), lines.elementAt(2));
        int entries = table.getCount();
        press(board().getCursorX() > 0 ? Canvas.LEFT : Canvas.RIGHT); // the cursor moves, the score is not entered again
        assertEquals(entries, table.getCount());
        // Leaving with FIRE returns to (2, 2). The model's board is then full again, with
        // width*height tiles.
        press(Canvas.FIRE);
        state(2, 2);
        assertEquals(store.getScreen().getBoardWidth() * store.getScreen().getBoardHeight(), count(cells()));
    }

    @Test
    public void job07_inGameMenuOpensAndResumes() throws Exception {
        // A new game, because job06 ended in the main menu state.
        newGame();
        // -1 is Phone's soft key. The first press opens status 106, the second goes back to 103,
        // and the third reopens it so that items can be picked from game scene child 9.
        press(-1);
        state(4, 106);
        press(-1);
        state(4, 103);
        press(-1);
        Menu menu = (Menu) get(part("gameScene", 9), "menu");
        // Item 2 reaches status 8 and FIRE there returns to play. Item 3 goes back to the main
        // menu state.
        pick(menu, 2);
        state(2, 8);
        press(Canvas.FIRE);
        state(4, 103);
        press(-1);
        pick(menu, 3);
        state(2, 2);
    }

    @Test
    public void job08_scoreTablesOpenAndClose() throws Exception {
        pick(mainMenu(), 1);
        state(2, 3);
        // Menu scene part 4 holds the size menu and part 3 holds the list that shows a table.
        Menu sizes = (Menu) get(part("menuScene", 4), "menu");
        HighScoreList list = (HighScoreList) get(part("menuScene", 3), "menu");
        String[] names = {"JBubbleSmall", "JBubbleMedium", "JBubbleLarge"};
        // Sizes 0 to 2 lead to statuses 4 to 6. For each, the list must hold the same table object
        // the store returns for that name. Item 3 returns to the main menu.
        for (int i = 0; i < 3; i++) {
            pick(sizes, i);
            state(2, 4 + i);
            assertSame(store.getScoreTable(names[i], 0), get(list, "scores"));
            press(Canvas.FIRE);
            state(2, 3);
        }
        pick(sizes, 3);
        state(2, 2);
    }

    @Test
    public void job09_optionsCycleValues() throws Exception {
        pick(mainMenu(), 2);
        state(2, 7);
        TwoColumnMenu options = (TwoColumnMenu) get(part("menuScene", 2), "optionsView");
        // Steps down until the selected entry has code 0, the FIELD entry. A null entry means a
        // button such as BACK is selected. At most seven presses are allowed.
        for (int i = 0; options.getSelectedEntry() == null || options.getSelectedEntry().code != 0; i++) {
            assertTrue(i < 7);
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE); // FIELD MEDIUM -> LARGE
        waitFor(() -> "LARGE".equals(store.getSetting("FIELD")));
        // The screen config follows FIELD at once, so the board width becomes the JAD's large
        // width.
        assertEquals(Integer.parseInt(midlet.getAppProperty("JBubbleLargeBoardWidth")), store.getScreen().getBoardWidth());
        // Two more FIREs bring FIELD round to MEDIUM, confirmed by the width of 9.
        press(Canvas.FIRE);
        press(Canvas.FIRE); // back to MEDIUM
        waitFor(() -> store.getScreen().getBoardWidth() == 9);
        // Two DOWNs from FIELD reach KEYS. HARD sets the canvas key repeat delay to 200 ms.
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE); // KEYS NORMAL -> HARD
        waitFor(() -> "HARD".equals(store.getSetting("KEYS")));
        assertEquals(200, get(canvas, "keyRepeatDelay"));
        // One FIRE went from NORMAL to HARD, and four more return to NORMAL, so KEYS cycles
        // through five values.
        for (int i = 0; i < 4; i++) {
            press(Canvas.FIRE);
        }
        assertEquals("NORMAL", store.getSetting("KEYS"));
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.UP); // BACK
        press(Canvas.FIRE);
        state(2, 2);
    }

    @Test
    public void job10_helpScrollsAndAboutShowsVersion() throws Exception {
        // The help text is already wrapped before the screen is shown. It starts with its heading
        // and has more lines than fit, so it can scroll.
        ScrollableTextPanel help = (ScrollableTextPanel) get(part("menuScene", 6), "menu");
        assertEquals("HOW TO PLAY:\n", help.wrappedLines.elementAt(0));
        assertTrue(help.wrappedLines.size() > help.visibleLines);
        pick(mainMenu(), 4);
        state(2, 8);
        // Each DOWN scrolls one line and UP scrolls one back, giving offset 2 and then 1.
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        assertEquals(2, help.scrollOffset);
        press(Canvas.UP);
        assertEquals(1, help.scrollOffset);
        press(Canvas.FIRE);
        state(2, 2);
        // The about panel wraps to exactly one line.
        ScrollableTextPanel about = (ScrollableTextPanel) get(part("menuScene", 7), "aboutMenu");
        assertEquals(vector("V1.0 EXAMPLE GAMES, 2005"), about.wrappedLines);
    }

    /**
     * The timeout bounds the whole test, since each hide-and-show round and the held FIRE key wait
     * on the loop's thread.
     */
    @Test(timeout = 30000)
    public void job12_hiddenCanvasStopsLoopShownResumes() throws Exception {
        newGame();
        int[] at = find(cells(), 2);
        moveTo(at[0], at[1]);
        byte[][] before = cells();
        Display display = Display.getDisplay(midlet);
        for (int i = 0; i < 10; i++) { // the host hides the canvas for a call during a step of the loop
            // Holding the loop's monitor while a Form replaces the canvas makes the hide arrive
            // while a loop step is blocked. The loop must then drop its thread. Once the canvas is
            // shown again, it must start a new thread in phase 1 with the board untouched.
            synchronized (loop) {
                display.setCurrent(new Form("incoming call"));
                Thread.sleep(20);
            }
            waitFor(() -> get(loop, "thread") == null);
            display.setCurrent(canvas);
            waitFor(() -> get(loop, "thread") != null && get(loop, "phase").equals(1));
            assertArrayEquals(before, cells());
        }
        // pauseApp also stops the thread, so a FIRE pressed while paused changes nothing. The key
        // is still held at startApp, so the group under the cursor is removed only after resuming.
        midlet.pauseApp();
        waitFor(() -> get(loop, "thread") == null);
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        Thread.sleep(200);
        assertArrayEquals(before, cells());
        midlet.startApp();
        waitFor(() -> count(cells()) < count(before));
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        // Puts the store back at (2, 2) under the monitor, so the later tests start from the main
        // menu state.
        synchronized (loop) {
            store.setState((byte) 2, (byte) 2);
        }
    }

    @Test
    public void job13_recordsAreReadBack() throws Exception {
        // A second store over the same screen and canvas reads back what the first one saved. The
        // monitor keeps the loop from changing records between saving and loading.
        SettingsStore read = new SettingsStore(store.getScreen(), canvas, (byte) 2, (byte) 1);
        synchronized (loop) {
            store.setSetting("SCROLL", "5");
            store.getScoreTable("JBubbleSmall", 2).insertScore("77", "12:00 01-02");
            store.saveRecords();
            read.loadRecords();
        }
        assertEquals("5", read.getSetting("SCROLL"));
        ScoreTable table = read.getScoreTable("JBubbleSmall", 2);
        assertEquals(1, table.getCount());
        assertEquals("77", table.getScore(0));
        assertEquals("12:00 01-02", table.getDate(0));
    }

    @Test
    public void job14_removalWithSoundOnPlaysCodeOne() throws Exception {
        final int[] heard = new int[2];
        // Wraps the loop's sound controller in one that records the last event's code and info and
        // still passes the event on. The original is put back at the end.
        SoundController speaker = (SoundController) get(loop, "soundController");
        store.setSoundController(new SoundController() {
            public void open() {
            }

            public void close() {
            }

            public void onEvent(int code, int info) {
                heard[0] = code;
                heard[1] = info;
                speaker.onEvent(code, info);
            }
        });
        store.setSetting("SOUND", "ON");
        newGame();
        int[] at = find(cells(), 2);
        int n = group(cells(), at[0], at[1]);
        moveTo(at[0], at[1]);
        press(Canvas.FIRE);
        // Removing n tiles sends code 1 with n*n as info, the same value the score gains.
        waitFor(() -> heard[0] == 1);
        assertEquals(n * n, heard[1]);
        assertTrue(((Boolean) get(speaker, "enabledSound")).booleanValue());
        store.setSoundController(speaker);
    }

    @Test
    public void job15_largeBoardViewFollowsCursor() throws Exception {
        // Switches to LARGE and returns to (2, 2) under the monitor, since job14 left a game
        // running. This way newGame builds a large board.
        synchronized (loop) {
            store.setSetting("FIELD", "LARGE");
            store.setState((byte) 2, (byte) 2);
        }
        newGame();
        // The board layer's offsets are how far the view is scrolled, and at the start its y
        // offset must settle at 0 or less.
        DrawableGroup view = (DrawableGroup) get(get(loop, "gameScene"), "boardLayer");
        waitFor(() -> view.getY() <= 0);
        GameConfig c = store.getScreen();
        // Holding RIGHT lets key repeat carry the cursor to the last column. Holding DOWN then
        // carries it to the last row.
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        waitFor(() -> board().getCursorX() == c.getBoardWidth() - 1);
        canvas.keyReleased(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        waitFor(() -> board().getCursorY() == c.getBoardHeight() - 1);
        canvas.keyReleased(canvas.getKeyCode(Canvas.DOWN));
        waitFor(() -> view.getX() > 0 && view.getY() > 0);
        // Gives the view time to finish scrolling before positions are compared.
        Thread.sleep(500);
        // The screen position of the cursor cell's left and top edge is its board position minus
        // the view offset, the same sum tapCell uses minus half a cell. The whole cell must fit on
        // screen.
        int x = (c.getBoardWidth() - 1) * c.getCellWidth() + c.getHalfCellWidth() - view.getX();
        int y = (c.getBoardHeight() - 1) * c.getCellHeight() + c.getNavigationY() - view.getY();
        assertTrue(x + c.getCellWidth() <= c.getScreenWidth() && y + c.getCellHeight() <= c.getScreenHeight());
    }

    /** The lowest cell of the leftmost column whose group has the size (1) or at least the size (2), or null. */
    static int[] find(byte[][] cells, int size) {
        // Scans columns left to right and rows from the bottom up, flood-filling every cell
        // afresh. The first hit is therefore the lowest matching cell of the leftmost column. Null
        // means no cell matches, which job06 takes as the end of play.
        for (int x = 0; x < cells.length; x++) {
            for (int y = cells[x].length - 1; y >= 0; y--) {
                int n = group(cells, x, y);
                if (size == 1 ? n == 1 : n >= size) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    static int count(byte[][] cells) {
        int n = 0;
        for (byte[] column : cells) {
            for (byte tile : column) {
                // 0 marks an empty cell, and any other value is a tile.
                n += tile != 0 ? 1 : 0;
            }
        }
        return n;
    }

    /** Nothing floats above a gap and no empty column stands left of a full one. */
    static void assertSettled(byte[][] cells) {
        // Higher y is lower on the board. Once a column has a tile at y, every cell below it must
        // also be a tile.
        boolean emptySeen = false;
        for (byte[] column : cells) {
            boolean empty = true;
            for (int y = 0; y < column.length; y++) {
                if (column[y] != 0) {
                    empty = false;
                    for (int below = y; below < column.length; below++) {
                        assertNotEquals(0, column[below]);
                    }
                }
            }
            // Once an empty column has been seen, a later column with tiles fails. So for columns
            // [tiles, empty, tiles] the third one fails.
            assertFalse(emptySeen && !empty);
            emptySeen |= empty;
        }
    }
}
