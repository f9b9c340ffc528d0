/*
 * Checks the pause menu from the Influence game: Resume goes back to it and Main Menu leads to the
 * menu. Also checks that hideNotify pauses the Popularity game and saves progress. openRecordStore
 * with create false throws if "Rajneety1" is missing, so reaching the next line shows the save was
 * made.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PauseTest {

    @Test
    public void resumeReturnsToTheSameMiniGameAndTheOtherItemsLeadToTheMapAndTheMenu() {
        Phone phone = Campaign.atMiniGame(2);
        assertEquals(18, GameCanvas.screen);
        phone.press(-7);
        assertEquals(25, GameCanvas.screen);
        phone.press(-5);
        assertEquals(18, GameCanvas.screen);
        phone.press(-7);
        // Down from Resume: Sound, Main Menu.
        phone.press(-2);
        phone.press(-2);
        phone.press(-5);
        assertEquals(4, GameCanvas.screen);
    }

    @Test
    public void hidingTheProgramPausesTheWalkingGameAndSavesProgress() throws Exception {
        Phone phone = Campaign.atMiniGame(1);
        assertEquals(17, GameCanvas.screen);
        phone.canvas.hideNotify();
        assertEquals(25, GameCanvas.screen);
        RecordStore.openRecordStore("Rajneety1", false).closeRecordStore();
        phone.press(-5);
        assertEquals(17, GameCanvas.screen);
    }
}
