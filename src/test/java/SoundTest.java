/*
 * Drives the game through the Phone harness from the intro to screen 2, checks how each answer to
 * that prompt sets GameCanvas.soundOn and whether a music player exists, then toggles the setting
 * from the main menu. Each test builds a new Phone and waits for screen 2 before pressing, because
 * the state it checks lives in static GameCanvas fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SoundTest {

    private static Object player() {
        return Phone.get(MusicPlayer.class, "player");
    }

    @Test
    public void yesPlaysTheTitleTrackAndTheMenuTogglesSound() throws Exception {
        Phone phone = new Phone();
        phone.paintUntil(2, 1000);
        phone.press(-6);
        assertEquals(3, GameCanvas.screen);
        assertEquals(1, GameCanvas.soundOn);
        assertNotNull(player());
        phone.press(-5);
        assertEquals(4, GameCanvas.screen);
        assertNull(player());
        // Sound is the third item of the main menu.
        phone.press(-2);
        phone.press(-2);
        phone.press(-5);
        assertEquals(4, GameCanvas.screen);
        assertEquals(0, GameCanvas.soundOn);
        // With soundOn at 0, even a direct playTrack call leaves no player, so the setting gates
        // playback.
        GameCanvas.soundPlayer.playTrack(0, -1);
        assertNull(player());
        phone.press(-5);
        assertEquals(1, GameCanvas.soundOn);
    }

    @Test
    public void noLeavesSoundOff() {
        Phone phone = new Phone();
        phone.paintUntil(2, 1000);
        phone.press(-7);
        assertEquals(3, GameCanvas.screen);
        assertEquals(0, GameCanvas.soundOn);
    }
}
