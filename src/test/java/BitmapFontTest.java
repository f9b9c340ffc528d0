import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {

    private static Graphics graphics;

    @BeforeClass
    public static void start() {
        new Phone();
        // The 240 x 320 target matches the phone's portrait screen.
        graphics = Image.createImage(240, 320).getGraphics();
    }

    /** The number of lines drawPagedText wraps a text into, read from its scroll clamp. */
    private static int lines(int textId, int width) {
        // Height 45 leaves one visible line, so the clamp puts the offset at lines - 2.
        BitmapFont.scrollOffset = 1000;
        BitmapFont.drawPagedText(graphics, textId, 0, 0, width, 45, 20, 0);
        // For example, a text of 19 lines clamps the offset to 17, and 17 + 2 gives 19 back.
        return BitmapFont.scrollOffset + 2;
    }

    @Test
    public void caretBreaksTheLineEvenWhereTheNextWordFits() {
        // "Design^The game team^^Code^...": 19 pieces between carets, each short enough for 240 px;
        // two carets in a row leave an empty line.
        assertEquals(19, lines(3, 240));
    }

    @Test
    public void aWordThatDoesNotFitWithItsSlackStartsANewLine() {
        // "You need 20000 funds for this.": "20000" joins "You need" only with 8 px to spare.
        assertEquals(3, lines(68, 113));
        // One pixel more of width is enough for "20000" to join the first line, which turns three
        // lines into two.
        assertEquals(2, lines(68, 114));
    }
}
