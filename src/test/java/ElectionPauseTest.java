/*
 * Checks two ways of pausing the election. Turning MicroEmulator's display to landscape makes the
 * next paint switch to the pause screen, and so does the soft key. resize swaps the device display
 * rectangle and then calls sizeChanged, so the canvas learns of the new size.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class ElectionPauseTest {

    private static void resize(Rectangle rectangle) {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(rectangle);
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    @Test
    public void theLandscapeWarningAndTheSoftKeyPauseTheElectionAndResumeReturnsToIt() {
        Phone phone = Campaign.atElection();
        assertEquals(19, GameCanvas.screen);
        // The portrait rectangle is kept so it can be put back before resuming.
        Rectangle portrait = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayRectangle();
        // A 320 by 240 rectangle is landscape, the portrait screen's sides swapped.
        resize(new Rectangle(0, 0, 320, 240));
        phone.paint(1);
        assertEquals(25, GameCanvas.screen);
        resize(portrait);
        phone.press(-5);
        assertEquals(19, GameCanvas.screen);

        // The -7 soft key pauses as well.
        phone.press(-7);
        assertEquals(25, GameCanvas.screen);
        // Three items, no Campaign Map: up from Resume wraps to Main Menu, two more ups are Resume.
        phone.press(-1);
        phone.press(-1);
        phone.press(-1);
        phone.press(-5);
        assertEquals(19, GameCanvas.screen);
    }
}
