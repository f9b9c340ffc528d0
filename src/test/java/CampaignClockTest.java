/*
 * Checks the campaign clock. On the map, a paint made about two seconds after the last one takes
 * one hour off GameCanvas.timeLeft. In a mini-game, the real game loop runs on its own thread
 * until a low-funds event fires, and fire then dismisses it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignClockTest {

    private static int fundsTarget() {
        // fundsThreshold is not public, so it is read by reflection.
        return (Integer) Phone.get(GameCanvas.class, "fundsThreshold");
    }

    /** Paints once, then once more after two seconds: one game hour. */
    static void oneHour(Phone phone) {
        phone.paint(1);
        int before = GameCanvas.timeLeft;
        // 2100 ms leaves a margin over the two seconds one hour takes.
        Phone.pause(2100);
        phone.paint(1);
        assertEquals(before - 1, GameCanvas.timeLeft);
    }

    @Test
    public void theClockCountsHoursOnTheMapAndEveryEighthHourRaisesATarget() throws Exception {
        Phone phone = Campaign.atMap();
        assertEquals(30000, fundsTarget());
        // Going from 9 to 8 hours crosses an eighth-hour step, so the funds target rises by 6500,
        // from 30000 to 36500.
        GameCanvas.timeLeft = 9;
        oneHour(phone);
        assertEquals(36500, fundsTarget());
    }

    @Test
    public void anEventFiresInAMiniGameAndFireDismissesIt() {
        Phone phone = Campaign.atMiniGame(2);
        assertEquals(18, GameCanvas.screen);
        // 5000 funds is low enough to set off the low-funds event.
        GameCanvas.funds = 5000;
        // The game loop counts event time: let it run until the low-funds event fires.
        phone.canvas.running = true;
        new Thread(phone.canvas).start();
        for (int i = 0; i < 50 && !GameCanvas.eventActive; i++) {
            Phone.pause(100);
        }
        // The 100 ms pause gives the loop thread time to leave before the test paints by itself.
        phone.canvas.running = false;
        Phone.pause(100);
        assertTrue(GameCanvas.eventActive);
        assertTrue(GameCanvas.eventPaused);
        phone.paint(20);
        phone.press(-5);
        assertFalse(GameCanvas.eventActive);
        assertFalse(GameCanvas.eventPaused);
        assertEquals(18, GameCanvas.screen);
    }
}
