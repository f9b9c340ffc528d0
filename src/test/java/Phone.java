import java.io.IOException;
import java.lang.reflect.Field;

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
    private final Image screen;
    private final Graphics graphics;

    Phone() {
        // Loading with the system class loader makes static fields such as GameCanvas.screen the
        // same ones the game writes.
        Headless.main(new String[] {"--usesystemclassloader", "Raajneeti"});
        midlet = (Raajneeti) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.mainScreen;
        // The test paints frame by frame in place of the game loop.
        canvas.running = false;
        pause(100);
        // The 240-pixel width is fixed here, and inked and pixel read rows of exactly that width.
        screen = Image.createImage(240, 320);
        graphics = screen.getGraphics();
    }

    /** Starts the game and goes through the intro, No on the sound prompt and the title. */
    static Phone atMenu() {
        Phone phone = new Phone();
        // This waits up to 1000 frames for screen 2, the sound prompt. Then -7 answers No and fire
        // passes the title.
        phone.paintUntil(2, 1000);
        phone.press(-7);
        phone.press(-5);
        return phone;
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of being lost.
            throw new AssertionError(e);
        }
    }

    void paint(int frames) {
        for (int i = 0; i < frames; i++) {
            canvas.paint(graphics);
        }
    }

    void press(int keyCode) {
        // A press is a hold of a single frame.
        hold(keyCode, 1);
    }

    /** Holds a key down for the given number of frames. */
    void hold(int keyCode, int frames) {
        // The game only sees the key during the frames painted between press and release.
        canvas.keyPressed(keyCode);
        paint(frames);
        canvas.keyReleased(keyCode);
    }

    /** A field of the game's own, by name: static when owner is a class. */
    static Field field(Object owner, String name) {
        // A Class owner means the field is static.
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        try {
            // getDeclaredField finds only fields declared on that exact class, not inherited ones.
            Field field = type.getDeclaredField(name);
            // Needed for private fields.
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(Object owner, String name) {
        try {
            // Static fields are read with a null receiver.
            return field(owner, name).get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            // Reflection unboxes values, such as an Integer into an int field. A value of the
            // wrong type throws IllegalArgumentException.
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the last paint left any pixel of the text font's colour in the given rows. */
    boolean inked(int top, int rows) throws IOException {
        int[] font = new int[1];
        // The font image's top-left pixel is taken as the text colour.
        Image.createImage("/FONT/0.png").getRGB(font, 0, 1, 0, 0, 1, 1);
        int[] pixels = new int[240 * rows];
        // A scan length of 240 packs the chosen rows one after another.
        screen.getRGB(pixels, 0, 240, 0, top, 240, rows);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == font[0]) {
                return true;
            }
        }
        return false;
    }

    /** The colour the last paint left at (x, y). */
    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** Paints until the game shows the given screen; fails after the given number of frames. */
    void paintUntil(int screen, int frames) {
        for (int i = 0; i < frames && GameCanvas.screen != screen; i++) {
            paint(1);
        }
        // The failure message names both screens, the one reached and the one expected.
        if (GameCanvas.screen != screen) {
            throw new AssertionError("screen " + GameCanvas.screen + ", expected " + screen);
        }
    }
}
