/*
 * Checks a lost campaign: time runs out with popularity at 2500, below the 2600 that
 * Campaign.atElection uses to beat every target. The game ends with a popup, down leaves it on the
 * map, and fire opens screen 24.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignEndTest {

    @Test
    public void timeUpWithATargetMissedLeadsToTheLoseEnding() {
        Phone phone = Campaign.atMap();
        GameCanvas.funds = 70000;
        GameCanvas.influence = 2200;
        GameCanvas.popularity = 2500;
        GameCanvas.timeLeft = 1;
        CampaignClockTest.oneHour(phone);
        assertTrue(GameCanvas.gameOver);
        assertTrue(GameCanvas.popupShown);
        phone.press(-2);
        assertEquals(15, GameCanvas.screen);
        phone.press(-5);
        assertEquals(24, GameCanvas.screen);
    }
}
