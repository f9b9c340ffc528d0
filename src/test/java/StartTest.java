/*
 * Checks that a new Phone shows the game canvas on the MIDlet's display at screen 1, and that
 * painting reaches screen 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheCanvasAndTheIntroEndsOnTheSoundPrompt() {
        Phone phone = new Phone();
        assertSame(phone.canvas, Display.getDisplay(phone.midlet).getCurrent());
        assertEquals(1, GameCanvas.screen);
        phone.paintUntil(2, 1000);
    }
}
