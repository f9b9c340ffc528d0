/*
 * Drives the Influence arrow game through the Phone harness and checks how answering its key
 * sequence changes the stats. firstSequence pages past the tutorial, paints until a round starts,
 * then reads the round's expected keys from ArrowMiniGame's static fields by reflection. Each test
 * replays keys with hold and compares GameCanvas.influence and popularity with their values from
 * before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrowGameTest {

    /**
     * Maps a sequence entry 0 to 4 onto the key pressed for it: up, down, left, right, fire, as
     * the other tests use these codes.
     */
    private static final int[] KEYS = {-1, -2, -3, -4, -5};

    /** The Influence game, past its tutorial, up to the first arrow sequence. */
    private static int[] firstSequence(Phone phone) {
        assertEquals(18, GameCanvas.screen);
        // Four paint-and-fire steps page through the tutorial, after which influenceActive must
        // read false.
        for (int i = 0; i < 4; i++) {
            phone.paint(12);
            phone.press(-5);
        }
        assertFalse((Boolean) Phone.get(ArrowMiniGame.class, "influenceActive"));
        // The 400-frame bound keeps a stalled game from hanging the test; the next assertion turns
        // a timeout into a failure.
        for (int i = 0; i < 400 && !(Boolean) Phone.get(ArrowMiniGame.class, "inRound"); i++) {
            phone.paint(1);
        }
        assertTrue((Boolean) Phone.get(ArrowMiniGame.class, "inRound"));
        int[] lengths = (int[]) Phone.get(ArrowMiniGame.class, "sequenceLengths");
        int[] answer = (int[]) Phone.get(ArrowMiniGame.class, "answerSequence");
        // Only the first lengths[level] entries of answerSequence belong to this round, so the
        // copy is cut to that length.
        int[] sequence = new int[lengths[(Integer) Phone.get(ArrowMiniGame.class, "level")]];
        System.arraycopy(answer, 0, sequence, 0, sequence.length);
        return sequence;
    }

    @Test
    public void repeatingTheSequenceRaisesInfluence() {
        Phone phone = Campaign.atMiniGame(2);
        int[] sequence = firstSequence(phone);
        int influence = GameCanvas.influence;
        for (int i = 0; i < sequence.length; i++) {
            // Each key is taken five frames after the last.
            phone.hold(KEYS[sequence[i]], 5);
        }
        // A fully correct sequence adds exactly 100.
        assertEquals(influence + 100, GameCanvas.influence);
    }

    @Test
    public void aWrongKeyLowersInfluenceAndPopularityOnce() {
        Phone phone = Campaign.atMiniGame(2);
        int[] sequence = firstSequence(phone);
        int influence = GameCanvas.influence;
        int popularity = GameCanvas.popularity;
        // Adding 1 mod 5 always picks a key other than the expected one, wrapping 4 (fire) round
        // to 0 (up).
        int wrong = KEYS[(sequence[0] + 1) % 5];
        phone.hold(wrong, 5);
        // The second wrong key checks the penalty is taken once: both stats drop 200 in total, not
        // 400.
        phone.hold(wrong, 5);
        assertEquals(influence - 200, GameCanvas.influence);
        assertEquals(popularity - 200, GameCanvas.popularity);
    }
}
