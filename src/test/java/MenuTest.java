import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void titleLeadsToTheMenuWhereUpAndDownWrapAndFireOpensTheItem() {
        Phone phone = Phone.atMenu();
        assertEquals(4, GameCanvas.screen);
        // Up from the first item wraps to Exit.
        phone.press(-1);
        phone.press(-5);
        assertEquals(10, GameCanvas.screen);
        phone.press(-7);
        assertEquals(4, GameCanvas.screen);
        // Down from Exit wraps to Start, then one more down is Help.
        phone.press(-2);
        phone.press(-2);
        phone.press(-5);
        assertEquals(6, GameCanvas.screen);
        phone.press(-7);
        // Back on the menu, still on Help, up moves to Start.
        phone.press(-1);
        phone.press(-5);
        assertEquals(11, GameCanvas.screen);
    }
}
