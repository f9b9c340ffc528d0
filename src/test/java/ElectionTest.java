/*
 * Covers the election clock, its result and Vote Wars mode. inElection is shared with
 * ElectionRulesTest. timeUp sets ElectionScene.timeLeft to 1 and paints with real pauses until it
 * reaches 0. It then fires through the results screen to the given ending and on to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ElectionTest {

    /** From a won campaign into the election, past its five intro pages. */
    static Phone inElection() {
        Phone phone = Campaign.atElection();
        assertEquals(19, GameCanvas.screen);
        for (int i = 0; i < 5; i++) {
            phone.press(-5);
        }
        return phone;
    }

    /** Runs the election clock out, then goes through the results to the ending. */
    private static void timeUp(Phone phone, int ending) {
        ElectionScene.timeLeft = 1;
        // 30 tries of 100 ms give up to three seconds, over the one second one tick needs.
        for (int i = 0; i < 30 && ElectionScene.timeLeft > 0; i++) {
            Phone.pause(100);
            phone.paint(1);
        }
        phone.press(-5);
        assertEquals(22, GameCanvas.screen);
        phone.press(-5);
        assertEquals(ending, GameCanvas.screen);
        phone.press(-5);
        assertEquals(4, GameCanvas.screen);
    }

    @Test
    public void theClockTicksOnceASecondHasPassed() {
        Phone phone = inElection();
        int before = ElectionScene.timeLeft;
        // Setting lastTickTime 1100 ms in the past lets a single paint see more than a second
        // gone, with no sleep.
        Phone.set(ElectionScene.class, "lastTickTime", System.currentTimeMillis() - 1100);
        phone.paint(1);
        assertEquals(before - 1, ElectionScene.timeLeft);
    }

    @Test
    public void aStreakAboveFiveWinsTheElection() {
        Phone phone = inElection();
        // Streak 6 reaches ending 23 and streak 5 reaches 24, so a win needs more than five.
        ElectionScene.streak = 6;
        timeUp(phone, 23);
    }

    @Test
    public void aStreakOfFiveOrLessLosesIt() {
        Phone phone = inElection();
        ElectionScene.streak = 5;
        timeUp(phone, 24);
    }

    @Test
    public void voteWarsOnceUnlockedStartsTheElectionWithVotesFromTheStats() {
        Phone phone = inElection();
        // Pause, Main Menu, then Start and the second mode.
        phone.press(-7);
        phone.press(-2);
        phone.press(-2);
        phone.press(-5);
        assertEquals(4, GameCanvas.screen);
        // Start, then right to the second mode, now unlocked because this campaign reached the
        // election.
        phone.press(-5);
        phone.press(-4);
        GameCanvas.funds = 50000;
        GameCanvas.popularity = 2000;
        GameCanvas.influence = 3000;
        phone.press(-5);
        assertEquals(19, GameCanvas.screen);
        // The 240000 votes are derived from the funds, popularity and influence set just before
        // fire.
        assertEquals(10000 + 80000 + 150000, ElectionScene.votes);
    }
}
