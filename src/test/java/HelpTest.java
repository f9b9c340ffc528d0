/*
 * Checks that Help, About and Credits each draw text near the top, detected with Phone.inked, and
 * that -7 returns to the menu. It also checks that the credits scroll stays within 0 and 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpAboutAndCreditsShowTheirTextAndCreditsScrollsWithinItsEnds() throws Exception {
        Phone phone = Phone.atMenu();
        // Down from Start to Help, the second item.
        phone.press(-2);
        phone.press(-5);
        assertEquals(6, GameCanvas.screen);
        assertTrue(phone.inked(120, 15));
        phone.press(-7);
        assertEquals(4, GameCanvas.screen);

        // From Help, two downs reach About.
        phone.press(-2);
        phone.press(-2);
        phone.press(-5);
        assertEquals(8, GameCanvas.screen);
        assertTrue(phone.inked(110, 15));
        phone.press(-7);

        phone.press(-2);
        phone.press(-5);
        assertEquals(9, GameCanvas.screen);
        assertTrue(phone.inked(95, 15));
        // The credits have 19 lines and show 11 of them: the scroll stops after 8 lines.
        for (int i = 0; i < 12; i++) {
            phone.press(-2);
        }
        assertEquals(8, BitmapFont.scrollOffset);
        // Up steps back exactly one line, from 8 to 7.
        phone.press(-1);
        assertEquals(7, BitmapFont.scrollOffset);
        // Twelve ups are more than needed, so the offset must stop at 0.
        for (int i = 0; i < 12; i++) {
            phone.press(-1);
        }
        assertEquals(0, BitmapFont.scrollOffset);
        phone.press(-7);
        assertEquals(4, GameCanvas.screen);
    }
}
