/*
 * Checks Exit's confirmation. Back returns to the menu with the same MIDlet still current. Key -6
 * writes the Vote Wars unlock and the chosen character to the record stores "Rajneety" and
 * "Rajneety1", then ends the MIDlet. A new GameCanvas reads both back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {


    /**
     * Reads record 1 as text; the finally block closes the store even if getRecord throws.
     */
    private static String record(String store) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return new String(records.getRecord(1));
        } finally {
            records.closeRecordStore();
        }
    }

    @Test
    public void yesSavesTheUnlockAndCharacterAndEndsTheMidletAndTheNextStartReadsThem() throws Exception {
        Phone phone = Phone.atMenu();
        // Exit is the last item: up from the first wraps to it.
        phone.press(-1);
        phone.press(-5);
        assertEquals(10, GameCanvas.screen);
        phone.press(-7);
        assertEquals(4, GameCanvas.screen);
        assertSame(phone.midlet, MIDletBridge.getCurrentMIDlet());

        // A campaign that reached the election unlocked Vote Wars; the second character is chosen.
        Phone.set(phone.canvas, "voteWarsUnlocked", 1);
        GameCanvas.playerChoice = 1;
        phone.press(-5);
        phone.press(-6);
        assertEquals("1", record("Rajneety"));
        assertEquals("1", record("Rajneety1"));
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());

        // playerChoice is reset to 0, so the 1 read after construction can only come from the
        // saved record.
        GameCanvas.playerChoice = 0;
        GameCanvas next = new GameCanvas(phone.midlet);
        // Stops the new canvas's loop so it doesn't run while the test finishes.
        next.running = false;
        assertEquals(1, Phone.get(next, "voteWarsUnlocked"));
        assertEquals(1, GameCanvas.playerChoice);
    }
}
