import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PipeGameTest {

    /** The Funds game, past its six intro pages, with the cursor on the top-row entry of column 1. */
    private static Phone inPipeGame() {
        Phone phone = Campaign.atMiniGame(0);
        // Screen 16 is the Funds game; the intro pages must be passed before presses reach the
        // board.
        assertEquals(16, GameCanvas.screen);
        for (int i = 0; i < 6; i++) {
            phone.press(-5);
        }
        assertFalse(GameCanvas.eventPaused);
        phone.press(-4);
        return phone;
    }

    /**
     * Lays the board: every piece a horizontal straight (type 1), column 1 vertical straights
     * (type 0) down to the bottom prize beside cell 43, and the top entry of column 1 still
     * horizontal, so that one rotation there opens the flow.
     */
    private static int[][][] board(Phone phone, int bottomPiece) {
        // The test edits this array in place, so the board changes take effect without further
        // calls.
        int[][][] cells = (int[][][]) Phone.get(Phone.get(phone.canvas, "pipeGame"), "cells");
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                // Index 2 of a cell holds its piece type; row 0 keeps type 1 so the flow stays
                // shut until rotated.
                cells[row][col][2] = col == 1 && row > 0 ? 0 : 1;
            }
        }
        // Cell 43 is row 6, column 1: 6 * 7 + 1.
        cells[6][1][2] = bottomPiece;
        // Prize slot 6 is the one below cell 43: the jackpot.
        ((int[]) Phone.get(PipeMiniGame.class, "prizeTypes"))[6] = 3;
        return cells;
    }

    @Test
    public void theTimePanelAboveTheBoardIsNotCutByTheBoardsClip() throws IOException {
        Phone phone = inPipeGame();
        int[] panel = new int[1];
        // The top-left pixel of Time.png must show at the top of the screen, above the board.
        Image.createImage("/campaign_map/Time.png").getRGB(panel, 0, 1, 0, 0, 1, 1);
        assertEquals(panel[0], phone.pixel(120, 2));
    }

    @Test
    public void routingTheFlowToAPrizePaysItIntoFunds() {
        Phone phone = inPipeGame();
        board(phone, 0);
        int funds = GameCanvas.funds;
        phone.press(-5);
        assertTrue(PipeMiniGame.isAnimating);
        // The prize is paid on the rotating press itself, while the animation is still running.
        assertEquals(funds + 80000, GameCanvas.funds);
    }

    @Test
    public void aPrizeBesideAPipeThatDoesNotOpenTowardsItPaysNothing() {
        Phone phone = inPipeGame();
        // A corner from up to right (type 3) at the bottom: the flow reaches cell 43 but turns away.
        int[][][] cells = board(phone, 3);
        int funds = GameCanvas.funds;
        phone.press(-5);
        // Index 3 set to 1 marks the cell as reached by the flow.
        assertEquals(1, cells[6][1][3]);
        assertFalse(PipeMiniGame.isAnimating);
        assertEquals(funds, GameCanvas.funds);
    }
}
