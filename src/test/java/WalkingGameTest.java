import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkingGameTest {

    /** The Popularity game, past its four intro pages. */
    private static Phone inWalkingGame() {
        Phone phone = Campaign.atMiniGame(1);
        // Screen 17 is the Popularity game.
        assertEquals(17, GameCanvas.screen);
        for (int i = 0; i < 4; i++) {
            phone.press(-5);
        }
        assertFalse(GameCanvas.eventPaused);
        return phone;
    }

    /** Walks up from the start to the first person; the goal message on the way is closed. */
    private static int meetAPerson(Phone phone) {
        // At most 80 steps; the walk stops as soon as a bubble shows.
        for (int i = 0; i < 80 && !(Boolean) Phone.get(WalkingMiniGame.class, "bubbleShown"); i++) {
            // An open message is closed first, or it would stay over the walk.
            if ((Boolean) Phone.get(WalkingMiniGame.class, "showMessage")) {
                phone.press(-5);
            }
            phone.hold(-1, 1);
        }
        assertTrue((Boolean) Phone.get(WalkingMiniGame.class, "bubbleShown"));
        int[] needs = (int[]) Phone.get(WalkingMiniGame.class, "thoughtValues");
        // The need is the value in the selected slot of the person's thoughts.
        return needs[(Integer) Phone.get(WalkingMiniGame.class, "selectedSlot")];
    }

    @Test
    public void theRightAnswerToAPersonsNeedRaisesPopularity() {
        Phone phone = inWalkingGame();
        int need = meetAPerson(phone);
        int popularity = GameCanvas.popularity;
        // Key codes 48 to 57 are the digit keys '0' to '9', so a need of 2 is answered with key
        // 50.
        phone.press(48 + need);
        assertEquals(popularity + 100, GameCanvas.popularity);
        // One answer a bubble.
        phone.press(48 + need);
        assertEquals(popularity + 100, GameCanvas.popularity);
    }

    @Test
    public void aWrongAnswerLowersPopularityAndInfluence() {
        Phone phone = inWalkingGame();
        int need = meetAPerson(phone);
        int popularity = GameCanvas.popularity;
        int influence = GameCanvas.influence;
        // need % 5 + 1 is a digit 1 to 5 that never equals a non-negative need: 5 gives 1, 2 gives
        // 3.
        phone.press(48 + need % 5 + 1);
        assertEquals(popularity - 200, GameCanvas.popularity);
        assertEquals(influence - 200, GameCanvas.influence);
    }

    @Test
    public void theBuildingsLowerEdgeStopsAWalkUp() {
        Phone phone = inWalkingGame();
        // Right, until the walker is below the building (map columns 40 to 49, x 320 to 399).
        for (int i = 0; i < 100 && WalkingMiniGame.scrollX + (Integer) Phone.get(WalkingMiniGame.class, "playerX") < 340; i++) {
            phone.hold(-4, 1);
        }
        int y = 0;
        for (int i = 0; i < 60; i++) {
            if ((Boolean) Phone.get(WalkingMiniGame.class, "showMessage")) {
                phone.press(-5);
            }
            phone.hold(-1, 1);
            // The walker's map y is the camera's y plus playerY.
            y = WalkingMiniGame.map.cameraY + (Integer) Phone.get(WalkingMiniGame.class, "playerY");
        }
        // The feet (y + 12) stop in the building's bottom row, 312 to 319: its lower edge is tile 44.
        assertTrue("y " + y, y + 12 >= 312 && y + 12 <= 319);
    }
}
