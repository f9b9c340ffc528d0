import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Random;

import org.junit.Test;

public class ElectionRulesTest {

    private static int[][] trailX() {
        // entityX is two-dimensional, and [0][0] is the head's screen x.
        return (int[][]) Phone.get(ElectionScene.class, "entityX");
    }

    private static int[] trailY() {
        return (int[]) Phone.get(ElectionScene.class, "entityY");
    }

    /** The head's place on the map. */
    private static int x(Phone phone) {
        // Adding the camera offset turns a screen position into a map position.
        return trailX()[0][0] + ((ElectionScene) Phone.get(phone.canvas, "election")).map.cameraX;
    }

    private static int y(Phone phone) {
        return trailY()[0] + ((ElectionScene) Phone.get(phone.canvas, "election")).map.cameraY;
    }

    private static int followers() {
        // The entity count includes the head, hence minus one.
        return (Integer) Phone.get(ElectionScene.class, "entityCount") - 1;
    }

    private static int direction() {
        return (Integer) Phone.get(ElectionScene.class, "direction");
    }

    /** A Random whose nextInt() gives these draws, then 0, 1, 2 and on, so a redraw never stalls. */
    private static Random drawing(final int... draws) {
        return new Random() {
            private int next;

            public int nextInt() {
                // Once the given draws are used up, this returns next - draws.length: 0, then 1,
                // and so on.
                return next < draws.length ? draws[next++] : next++ - draws.length;
            }
        };
    }

    @Test
    public void aPickupAddsFiveFollowersAndTheBoothTurnsThemInto10000Votes() {
        Phone phone = ElectionTest.inElection();
        // Id 9 is the pickup at tile (119, 53), up and right of the start; ids 1 to 4 are far off.
        System.arraycopy(new int[] {9, 1, 2, 3, 4}, 0, (int[]) Phone.get(ElectionScene.class, "pickupIds"), 0, 5);
        // The replacement draws 1 (slot 1's), then 9 (slot 0's, the one just taken), then 5.
        Phone.set(ElectionScene.class, "usedMask", 0);
        Phone.set(ElectionScene.class, "usedCount", 0);
        // The drawn values are ids less one: 0, 8 and 4 give 1, 9 and 5.
        Phone.set(ElectionScene.class, "random", drawing(0, 8, 4));
        phone.press(-4);
        // Walk right to map x 950, then turn up onto the pickup.
        for (int i = 0; i < 20 && x(phone) < 950; i++) {
            phone.paint(1);
        }
        phone.press(-1);
        for (int i = 0; i < 20 && followers() == 0; i++) {
            phone.paint(1);
        }
        assertEquals(5, followers());
        phone.press(-4);
        // Walk right towards the booth. The followers stay at 5 on the way.
        for (int i = 0; i < 20 && x(phone) < 980; i++) {
            phone.paint(1);
        }
        assertEquals(5, followers());
        int votes = ElectionScene.votes;
        int streak = ElectionScene.streak;
        phone.press(-1);
        for (int i = 0; i < 20 && followers() > 0; i++) {
            phone.paint(1);
        }
        assertEquals(0, followers());
        // Five followers give 10000 votes and one more streak.
        assertEquals(votes + 10000, ElectionScene.votes);
        assertEquals(streak + 1, ElectionScene.streak);
    }

    @Test
    public void aGoonsTouchRestartsTheRound() {
        Phone phone = ElectionTest.inElection();
        phone.press(-1);
        phone.paint(4);
        // The goon that walks the start's column, just above the head.
        ((int[]) Phone.get(ElectionScene.class, "enemyOffset"))[1] = y(phone) - 30;
        ElectionScene scene = (ElectionScene) Phone.get(phone.canvas, "election");
        for (int i = 0; i < 40 && !scene.showingPopup; i++) {
            phone.paint(1);
        }
        // popupState 6 is the goon-touch popup.
        assertEquals(6, scene.popupState);
        // The draw cycle is two short of its end: 9 and 10 close it, and 9 would come again.
        Phone.set(ElectionScene.class, "usedMask", 0xFF);
        Phone.set(ElectionScene.class, "usedCount", 8);
        Phone.set(ElectionScene.class, "random", drawing(8, 9, 8));
        phone.canvas.keyPressed(-5);
        // The restart puts the head back on the start tile, at map position (920, 462).
        assertEquals(920, x(phone));
        assertEquals(462, y(phone));
        int[] ids = (int[]) Phone.get(ElectionScene.class, "pickupIds");
        // After the redraw, all five pickup ids must be different from each other.
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                assertNotEquals(ids[i], ids[j]);
            }
        }
    }

    @Test
    public void aBlockedDirectionRefusesTheTurn() {
        Phone phone = ElectionTest.inElection();
        // Left to x 900, then up into the wall: two rows of tile 54 over a row of tile 5.
        phone.press(-3);
        phone.paint(3);
        // Three frames of left bring the head to map x 900.
        assertEquals(900, x(phone));
        phone.press(-1);
        phone.paint(20);
        // The head stops at y 412 against the wall and keeps direction 0.
        assertEquals(412, y(phone));
        assertEquals(0, direction());
        // Left is blocked there, so the turn is refused. Right is open and gives direction 3.
        phone.press(-3);
        assertEquals(0, direction());
        phone.press(-4);
        assertEquals(3, direction());
    }
}
