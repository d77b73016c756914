/*
 * Checks the parts the jobs rest on, mostly on objects built directly for each test. A booted
 * MIDlet supplies the store, canvas, display and font. Tests that change the shared store or
 * canvas hold the loop's monitor and put the settings they change back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.Phone.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {
    /**
     * Font 2 from the store, shared by the wrapping and menu tests.
     */
    static BitmapFont font;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        font = store.getFont(2);
    }

    @Test
    public void insertScoreKeepsTopTenInOrder() {
        // insertScore returns the row the score lands on, or -1 if it is not kept. An equal score
        // goes after the existing one, so 50, 70, 50 gives 70 at 0, the first 50 at 1 and the new
        // 50 at 2.
        ScoreTable table = new SettingsStore.StoredScoreTable(store, "T", new Vector());
        assertEquals(0, table.insertScore("50", "a"));
        assertEquals(0, table.insertScore("70", "b"));
        assertEquals(2, table.insertScore("50", "c")); // after the equal score
        // Seven 20s fill the table to ten rows. A 10 is then refused. A 60 goes in at row 1 and
        // pushes one 20 out, leaving 20 in row 9.
        for (int i = 0; i < 7; i++) {
            table.insertScore("20", "d");
        }
        assertEquals(10, table.getCount());
        assertEquals(-1, table.insertScore("10", "e"));
        assertEquals(1, table.insertScore("60", "f"));
        assertEquals(10, table.getCount());
        assertEquals("60", table.getScore(1));
        assertEquals("f", table.getDate(1));
        assertEquals("20", table.getScore(9));
        // The non-numeric "many" also gets -1 and leaves ten rows.
        assertEquals(-1, table.insertScore("many", "g"));
        assertEquals(10, table.getCount());
    }

    @Test
    public void loadRecordsAppliesKeysAndRefusesUnknownRecord() throws Exception {
        SettingsStore read = new SettingsStore(store.getScreen(), canvas, (byte) 2, (byte) 1);
        synchronized (loop) {
            // Loading a saved KEYS of HARDER sets the canvas delay from 130 to 400, so loading
            // applies KEYS. A record added with first byte 3 makes the next load throw. KEYS is
            // saved back as NORMAL for the tests that share the records.
            store.setSetting("KEYS", "HARDER");
            store.saveRecords();
            canvas.setKeyRepeatDelay(130);
            read.loadRecords();
            assertEquals(400, get(canvas, "keyRepeatDelay"));
            RecordStore rs = RecordStore.openRecordStore("JBUBBLE_STORE", true);
            rs.addRecord(new byte[] {3}, 0, 1);
            rs.closeRecordStore();
            try {
                read.loadRecords();
                fail();
            } catch (Exception e) {
                assertTrue(e.getMessage().endsWith("record type : 3"));
            }
            store.setSetting("KEYS", "NORMAL");
            store.saveRecords();
        }
    }

    @Test
    public void textWrapsAtSpacesNewlinesAndLongWords() {
        // Widths are counted in spaces. Breaks fall after a space, and the space stays at the end
        // of the first line. A newline ends its line and stays in it.
        int w = font.getStringWidth(" ");
        assertEquals(vector("AAA BBB ", "CCC"), TextWrapper.wrapText("AAA BBB CCC", font, 7 * w));
        assertEquals(vector("AB\n", "CD"), TextWrapper.wrapText("AB\nCD", font, 7 * w));
        assertEquals(vector("AAA ", "BBB"), TextWrapper.wrapText("AAA BBB", 2 * w, font, 7 * w)); // narrower first line
        // A word wider than the line is split into pieces that each fit and that join back to the
        // word.
        Vector lines = TextWrapper.wrapText("ABCDEFGHIJ", font, 4 * w);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(font.getStringWidth((String) lines.elementAt(i)) <= 4 * w);
            joined.append(lines.elementAt(i));
        }
        assertEquals("ABCDEFGHIJ", joined.toString());
    }

    @Test
    public void animationStepsFramesAndCountsLoops() {
        // After the loop value, the row pairs frames with durations: frame 7 for 100 ms, then
        // frame 8 for 100 ms. From the start at 1000, time 1050 is still frame 7 and unchanged.
        // Time 1101 shows 8 and marks the change, and 1202 wraps back to 7 because a leading 0
        // never stops.
        AnimationSequence forever = AnimationSequence.create(new int[] {1}, new int[][] {{0, 7, 100, 8, 100}}, 0);
        forever.update(1000);
        forever.update(1050);
        assertEquals(7, forever.getFrame());
        assertTrue(!forever.isChanged());
        forever.update(1101);
        assertEquals(8, forever.getFrame());
        assertTrue(forever.isChanged());
        forever.update(1202);
        assertEquals(7, forever.getFrame());

        // With a leading 1 the sequence does not wrap back to 7 at 1202. It ends on frame 8 and
        // stays there.
        AnimationSequence once = AnimationSequence.create(new int[] {1}, new int[][] {{1, 7, 100, 8, 100}}, 0);
        once.update(1000);
        once.update(1101);
        once.update(1202);
        assertEquals(8, once.getFrame());
        once.update(1303); // the last loop is done: the animation stops
        assertEquals(8, once.getFrame());
    }

    @Test
    public void fontAlignsTextOnce() {
        BitmapFont white = new BitmapFont(Image.createImage(40, 10), 0, 0, 32, 4); // four 10x10 glyphs
        Image screen = Image.createImage(100, 40);
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 100, 40);
        // A mutable image starts white, so the glyphs are white. The anchor puts "AB", 20 px wide,
        // at x 80 to 99. Applying the anchor twice would shift the text to x 60 to 79 and fail on
        // row 35.
        white.drawString(g, "AB", 100, 40, Graphics.RIGHT | Graphics.BOTTOM);
        int[] row = new int[100];
        screen.getRGB(row, 0, 100, 0, 35, 100, 1);
        for (int x = 0; x < 100; x++) {
            assertEquals("x " + x, x >= 80, (row[x] & 0xffffff) == 0xffffff);
        }
    }

    @Test
    public void menusWrapTheirSelection() {
        // In a plain menu, previous from the first item wraps to the last (code 3), and next from
        // there wraps to the first.
        Menu menu = new Menu(0, 0, 176, 220, 0, 0, false, 0, false, 0, 0, font);
        menu.addItem(1, 1, "A");
        menu.addItem(2, 2, "B");
        menu.addItem(3, 3, "C");
        menu.selectPrevious();
        assertEquals(3, menu.getSelected().code);
        menu.selectNext();
        assertEquals(1, menu.getSelected().code);

        // Entries come before items. From the first entry, previous reaches the BACK item, where
        // no entry is selected, and previous again reaches the last entry. Two nexts go to BACK
        // and then wrap to the first entry.
        TwoColumnMenu options = new TwoColumnMenu(0, 0, 176, 220, 0, 0, false, 0, false, 0, 0, font, 0, font, 0, font);
        options.addEntry("A", "1", 0);
        options.addEntry("B", "2", 1);
        options.addItem(201, 0, "BACK");
        assertEquals(0, options.getSelectedEntry().code);
        options.selectPrevious();
        assertNull(options.getSelectedEntry());
        assertEquals(201, options.getSelected().code);
        options.selectPrevious();
        assertEquals(1, options.getSelectedEntry().code);
        options.selectNext();
        options.selectNext();
        assertEquals(0, options.getSelectedEntry().code);

        // With items only, next from OK wraps to BACK and previous returns to OK. No entry is ever
        // selected.
        TwoColumnMenu buttons = new TwoColumnMenu(0, 0, 176, 220, 0, 0, false, 0, false, 0, 0, font, 0, font, 0, font);
        buttons.addItem(201, 0, "BACK");
        buttons.addItem(202, 1, "OK");
        buttons.selectItem(202);
        buttons.selectNext(); // no entries to wrap into
        assertNull(buttons.getSelectedEntry());
        assertEquals(201, buttons.getSelected().code);
        buttons.selectPrevious();
        assertEquals(202, buttons.getSelected().code);
    }

    @Test
    public void menusPaintInsideTheirInsetsAndDarkenTheSelection() {
        BitmapFont white = new BitmapFont(Image.createImage(40, 10), 0, 0, 32, 4);
        Image screen = Image.createImage(100, 100);
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 100, 100);
        // A 40x40 menu with insets of 10 leaves an inner 20 px, so the 40 px item must appear only
        // at x 10 to 29 on row 20.
        Menu menu = new Menu(0, 0, 40, 40, 10, 10, false, 0, false, 0, 0, white);
        menu.addItem(1, 0, "AAAA"); // 40 px wide, wider than the inner 20 px
        menu.paintItems(g);
        int[] row = new int[100];
        screen.getRGB(row, 0, 100, 0, 20, 100, 1);
        for (int x = 0; x < 100; x++) {
            assertEquals("x " + x, x >= 10 && x < 30, (row[x] & 0xffffff) == 0xffffff);
        }

        TwoColumnMenu options = new TwoColumnMenu(0, 0, 100, 100, 0, 0, false, 0, false, 0, 0, white, 0, white, 0, white);
        options.addEntry("A", "B", 0);
        MenuItem entry = options.getSelectedEntry();
        options.paintSelection(g, entry);
        // Two pixels left of and one above the entry's offset lies the inner frame, which must
        // have the value 0x7f7f7f.
        screen.getRGB(row, 0, 1, entry.offsetX - 2, entry.offsetY - 1, 1, 1); // the inner, darker frame
        assertEquals(0x7f7f7f, row[0] & 0xffffff);
    }

    @Test
    public void pollActionThrottlesRepeatsAndConsumesOneShotKeys() {
        // A root that paints nothing and a no-op pause callback let the canvas's key polling be
        // tested without the game loop.
        Drawable root = new Drawable() {
            public void paint(Graphics g) {
            }

            public boolean isActive() {
                return true;
            }
        };
        GameCanvasView keys = new GameCanvasView(root, Display.getDisplay(midlet), pause -> { });
        keys.keyPressed(keys.getKeyCode(Canvas.DOWN));
        // A held DOWN is reported at 1000, not 50 ms later, and again 131 ms later, so repeats
        // wait out the repeat delay. After release nothing is reported.
        assertEquals(Canvas.DOWN, keys.pollAction(1000));
        assertEquals(0, keys.pollAction(1050));
        assertEquals(Canvas.DOWN, keys.pollAction(1131));
        keys.keyReleased(keys.getKeyCode(Canvas.DOWN));
        assertEquals(0, keys.pollAction(2000));

        keys.keyPressed(keys.getKeyCode(Canvas.FIRE));
        // FIRE and the soft key, code -6 reported as -1, are reported once even while still held.
        assertEquals(Canvas.FIRE, keys.pollAction(3000));
        assertEquals(0, keys.pollAction(4000));
        keys.keyPressed(-6);
        assertEquals(-1, keys.pollAction(5000));
        assertEquals(0, keys.pollAction(6000));

        // A LEFT pressed and released before any poll is still reported once.
        keys.keyPressed(keys.getKeyCode(Canvas.LEFT));
        keys.keyReleased(keys.getKeyCode(Canvas.LEFT));
        assertEquals(Canvas.LEFT, keys.pollAction(7000));
        assertEquals(0, keys.pollAction(8000));
    }

    @Test
    public void optionsResetUnknownStoredValue() throws Exception {
        synchronized (loop) {
            // Building an OptionsMenu over an unknown KEYS value resets it to SOFTER with an 80 ms
            // delay. A valid SCROLL stays as stored.
            store.setSetting("KEYS", "BOGUS");
            store.setSetting("SCROLL", "10");
            new OptionsMenu(store, new KeyInput(store));
            assertEquals("SOFTER", store.getSetting("KEYS"));
            assertEquals(80, get(canvas, "keyRepeatDelay"));
            assertEquals("10", store.getSetting("SCROLL"));
        }
    }
}
