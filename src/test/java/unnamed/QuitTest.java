/*
 * Boots its own MIDlet, passes the first FIRE to reach the main menu, sets SCROLL to 10 and picks
 * item 5. It then checks that the MIDlet is gone, the loop thread is cleared, the sound player is
 * closed, and a fresh store loads the 10 back from the records.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 11: QUIT closes the sound, saves the records and ends the MIDlet. */
public class QuitTest {

    @Test
    public void quitSavesRecordsAndEndsMidlet() throws Exception {
        boot();
        press(Canvas.FIRE);
        state(2, 2);
        store.setSetting("SCROLL", "10");
        pick(mainMenu(), 5);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(null, get(loop, "thread"));
        assertEquals(Player.CLOSED, ((Player) get(get(loop, "soundController"), "player")).getState());
        SettingsStore read = new SettingsStore(store.getScreen(), canvas, (byte) 2, (byte) 1);
        read.loadRecords();
        assertEquals("10", read.getSetting("SCROLL"));
    }
}
