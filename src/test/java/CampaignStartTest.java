/*
 * Covers a campaign's start from the main menu: the mode choice, the Welcome screen and the wheel
 * of fortune. Welcome resets the stats and lets the player pick a character. The wheel's bonus is
 * matched against a table of its six possible outcomes. Keys go through Phone.press, and results
 * are read from GameCanvas statics.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignStartTest {

    @Test
    public void chooseModeOffersCampaignAndKeepsVoteWarsLockedUntilAnElection() {
        Phone phone = Phone.atMenu();
        phone.press(-5);
        assertEquals(11, GameCanvas.screen);
        // Right and fire on the second mode leave the screen at 11 while Vote Wars is locked; left
        // goes back to Campaign, and fire goes on to 12.
        phone.press(-4);
        phone.press(-5);
        assertEquals(11, GameCanvas.screen);
        phone.press(-3);
        phone.press(-5);
        assertEquals(12, GameCanvas.screen);
    }

    @Test
    public void welcomeResetsTheStatsAndTheCharacterSwitchesOnceTheSwapHasPlayed() {
        Phone phone = Phone.atMenu();
        // Odd starting values show that 10000, 1000 and 1000 come from the Welcome reset, not from
        // earlier state.
        GameCanvas.funds = 1;
        GameCanvas.popularity = 2;
        GameCanvas.influence = 3;
        phone.press(-5);
        phone.press(-5);
        phone.press(-5);
        assertEquals(13, GameCanvas.screen);
        assertEquals(10000, GameCanvas.funds);
        assertEquals(1000, GameCanvas.popularity);
        assertEquals(1000, GameCanvas.influence);

        int first = GameCanvas.playerChoice;
        // Right flips playerChoice between 0 and 1, so 1 - first is the other character.
        phone.press(-4);
        assertEquals(1 - first, GameCanvas.playerChoice);
        // The swap transition runs 80 frames before the next switch is taken.
        phone.press(-3);
        assertEquals(1 - first, GameCanvas.playerChoice);
        phone.paint(80);
        phone.press(-3);
        assertEquals(first, GameCanvas.playerChoice);
    }

    @Test
    public void theWheelAddsOneOfItsSixBonusesThenFireOpensTheMapOnItsIntroPages() {
        Phone phone = Campaign.atWheel();
        assertEquals(14, GameCanvas.screen);
        Campaign.spin(phone);
        // The gain is measured from the Welcome values in the order funds, popularity, influence,
        // the same order as the rows of bonuses; for example, a popularity of 2500 gives {0, 1500,
        // 0}.
        int[] gain = {GameCanvas.funds - 10000, GameCanvas.popularity - 1000, GameCanvas.influence - 1000};
        int[][] bonuses = {{10000, 0, 0}, {0, 1000, 0}, {0, 0, 1500}, {0, 1500, 0}, {5000, 0, 0}, {0, 0, 1000}};
        boolean found = false;
        for (int i = 0; i < bonuses.length; i++) {
            // Any matching row passes; on failure the message prints the gain.
            found |= java.util.Arrays.equals(bonuses[i], gain);
        }
        assertTrue(java.util.Arrays.toString(gain), found);

        // Fire opens the map on its first intro page. eventPaused holds through both intro pages
        // and clears only on the third fire, once the map itself is showing.
        phone.press(-5);
        assertEquals(15, GameCanvas.screen);
        assertTrue(GameCanvas.eventPaused);
        phone.press(-5);
        assertTrue(GameCanvas.eventPaused);
        phone.press(-5);
        assertTrue(!GameCanvas.eventPaused);
        assertEquals(15, GameCanvas.screen);
    }
}
