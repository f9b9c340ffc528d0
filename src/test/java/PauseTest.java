import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PauseTest {

    /** On the map, a new city, the given mini-game (0 Funds, 1 Popularity, 2 Influence). */
    private static Phone inMiniGame(int game) {
        Phone phone = Campaign.atMap();
        GameCanvas.funds = 50000;
        phone.press(-5);
        for (int i = 0; i < game; i++) {
            phone.press(-2);
        }
        phone.press(-5);
        assertEquals(16 + game, GameCanvas.screen);
        return phone;
    }

    @Test
    public void resumeReturnsToTheSameMiniGameAndTheOtherItemsLeadToTheMapAndTheMenu() {
        Phone phone = inMiniGame(2);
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
        Phone phone = inMiniGame(1);
        phone.canvas.hideNotify();
        assertEquals(25, GameCanvas.screen);
        RecordStore.openRecordStore("Rajneety1", false).closeRecordStore();
        phone.press(-5);
        assertEquals(17, GameCanvas.screen);
    }
}
