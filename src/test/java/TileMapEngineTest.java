/*
 * Loads levels through TileMapEngine and checks tile lookups, camera clamping in both setCamera
 * and scrollCamera, and that level 4's sprite and palette data render into cached images.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TileMapEngineTest {

    /**
     * One Phone is built before any test, so both tests run with the MIDlet already started.
     */
    @BeforeClass
    public static void start() {
        new Phone();
    }

    @Test
    public void aLevelIsReadAndTheCameraIsClampedToIt() {
        TileMapEngine map = new TileMapEngine();
        map.loadLevel(2);
        assertEquals(45, map.getTile(360, 280));
        assertEquals(0, map.getTile(67, 448));
        // Past the far edge (128x64 tiles, a 256x336 buffer) the camera stops 16 px beyond it.
        map.setCamera(5000, 5000);
        // With 8 px tiles the level is 1024 by 512 px, so the largest x is 1024 - 256 + 16 = 784.
        assertEquals(1024 - 256 + 16, map.cameraX);
        assertEquals(512 - 336 + 16, map.cameraY);
        map.setCamera(-40, -40);
        assertEquals(0, map.cameraX);
        assertEquals(0, map.cameraY);
        // The step-by-step move follows the same bounds.
        map.scrollCamera(100, 5000);
        assertEquals(100, map.cameraX);
        // The y of 5000 is clamped to 512 - 336 + 16 = 192 as in setCamera, while x 100 is in
        // range and kept.
        assertEquals(192, map.cameraY);
    }

    @Test
    public void theShippedSpritesAndPaletteBuildImages() {
        TileMapEngine map = new TileMapEngine();
        map.loadLevel(4);
        map.loadSprites();
        map.loadPalette();
        map.initCaches();
        for (int sprite = 0; sprite < 19; sprite++) {
            map.queueDraw(0, 0, sprite, 0, 0);
        }
        map.render(Image.createImage(240, 320).getGraphics());
        // The cache is read after render, which must have filled row 0 for each of the 19 queued
        // sprites.
        Image[][] cache = (Image[][]) Phone.get(map, "spriteCache");
        for (int sprite = 0; sprite < 19; sprite++) {
            assertNotNull("sprite " + sprite, cache[0][sprite]);
            assertTrue(cache[0][sprite].getWidth() == 17 && cache[0][sprite].getHeight() == 25);
        }
    }
}
