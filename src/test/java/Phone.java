import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, in this test's class loader, and drives
 * its canvas as the phone would: key presses, and paints onto an off-screen image.
 */
final class Phone {

    final Raajneeti midlet;
    final GameCanvas canvas;
    private final Graphics graphics;

    Phone() {
        Headless.main(new String[] {"--usesystemclassloader", "Raajneeti"});
        midlet = (Raajneeti) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.mainScreen;
        graphics = Image.createImage(240, 320).getGraphics();
    }

    void paint(int frames) {
        for (int i = 0; i < frames; i++) {
            canvas.paint(graphics);
        }
    }

    void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        paint(1);
    }

    /** Paints until the game shows the given screen; fails after the given number of frames. */
    void paintUntil(int screen, int frames) {
        for (int i = 0; i < frames && GameCanvas.screen != screen; i++) {
            paint(1);
        }
        if (GameCanvas.screen != screen) {
            throw new AssertionError("screen " + GameCanvas.screen + ", expected " + screen);
        }
    }
}
