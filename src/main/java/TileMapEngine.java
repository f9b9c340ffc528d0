/*
 * Keeps a scrolling map of 8-pixel tiles in a back buffer that is two cells larger than the screen
 * in each direction and wraps around, so that scrolling redraws only the strips that come into
 * view. loadLevel reads the tileset image and the map bytes and sizes the buffer, setCamera
 * redraws the whole buffer, and scrollCamera moves the camera at most one cell boundary per step
 * and patches the exposed seam. Sprites and the palette are loaded as raw byte blocks, assembled
 * into PNG images the first time they are drawn, and cached per palette and sprite. Draw requests
 * are queued as five shorts each; render tiles the buffer across the screen and then replays the
 * queue. loadSprites and loadPalette must run before initCaches, because the cache is sized from
 * their arrays.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 
 * Scrolling tile map engine with a sprite cache and a queue of draw commands
 */
public final class TileMapEngine {
  
//********************* Buffer data
  private int cellsWide;
  /**
   * Buffer height in 8-pixel cells, which is the number of screen rows plus two.
   */
  private int cellsHigh;
  private int bufferWidth;
  private int bufferHeight;
  /**
   * Wrapping back buffer: a map cell is stored at its column modulo cellsWide and its row modulo
   * cellsHigh.
   */
  private Image buffer;
  private Graphics bufferGraphics;
  /**
   * Map pixel position of the buffer's left content edge; it trails the camera by 8 pixels and
   * stays within 0..mapPixelWidth-bufferWidth.
   */
  private int scrollX;
  private int scrollY;
  /**
   * Map pixel of the screen's top-left corner; render subtracts it for the world-coordinate
   * command types.
   */
  public int cameraX;
  public int cameraY;
  
//********************* Sprite and map data  
  private Image tileset;
  /**
   * Each entry holds a width byte, a height byte and then the raw block that buildSprite splices
   * into a PNG.
   */
  public byte[][] sprites;
  private byte[][] palettes;
  /**
   * Row-major map, indexed as col + row*mapWidth. In drawTiles, bit 15 selects the back buffer as
   * the source and the low bits select the tileset row.
   */
  private short[] mapTiles;
  private int mapWidth;
  private int mapHeight;
  private int mapPixelWidth;
  private int mapPixelHeight;
  /**
   * Indexed [palette][sprite] and filled lazily by buildSprite.
   */
  private Image[][] spriteCache;

  /**
   * Flat queue in which each command takes five shorts: x, y, sprite, palette and type.
   */
  private short[] commands;
  /**
   * Counts shorts rather than commands, so it rises by five for each queueDraw.
   */
  private int commandCount;
  /**
   * Number of palette slots that loadPalette allocates; it fills only slot 0.
   */
  private static int paletteCount = 1;

  /**
   * The standard eight-byte PNG file signature, which starts every built image.
   */
  private static final byte[] pngSignature = {
    (byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'
  };
  /**
   * Thirteen fixed bytes that buildSprite writes at offset 813, straight after the palette.
   */
  private static final byte[] pngHeaderChunk = {
    0x00, 0x00, 0x00, 0x01, 't', 'R', 'N', 'S', 0, 64, (byte)0xe6, (byte)0xd8, 102
  };
  /**
   * Twelve bytes that close every built PNG.
   */
  private static final byte[] pngEndChunk = {
    0x00, 0x00, 0x00, 0x00, 'I', 'E', 'N', 'D', (byte)0xae, 'B', '`', (byte)0x82
  };
  
  /**
   * Needs palettes and sprites to be loaded already, or this throws NullPointerException. It also
   * resets the queue to 255 shorts, which is room for 51 commands.
   */
  public final void initCaches() {
    this.spriteCache = new Image[this.palettes.length][sprites.length];   
    this.commands = new short[255];
  }
  
  /**
   * Load tileset, map, then size everything to match.
   */
  public final void loadLevel(int level) {
    // Only levels 2 and 4 have a tileset, so any other level keeps the previous image. Errors are
    // only printed.
    try {
       if (level == 2) {
         this.tileset = Image.createImage("/til2.png");
       } else if (level == 4) {
         this.tileset = Image.createImage("/til4.png");
      }
    }
    catch (final Exception ex) {
      System.out.println(" Exception in engine readTil "+ex);
    }


       // Drops the old map before the new one is read, so the collector can reclaim it.
       this.mapTiles = null;
     Runtime.getRuntime().gc();

    // For a level other than 2 or 4 the stream stays null and the first read throws. The exception
    // is caught below, and mapTiles stays null.
    try {
       DataInputStream dataInputStream = null;

       if  (level == 2)  {
       dataInputStream =
         new DataInputStream(getClass().getResourceAsStream("/map2"));
       }
       else if  (level == 4)  {
         dataInputStream =
           new DataInputStream(getClass().getResourceAsStream("/map4"));
       }

      // The map header is one unsigned byte each for width and height in cells, so each is at most
      // 255. One byte per tile follows.
      this.mapWidth = dataInputStream.readUnsignedByte();
      this.mapHeight = dataInputStream.readUnsignedByte();
      this.mapPixelWidth = (this.mapWidth << 3);
      this.mapPixelHeight = (this.mapHeight << 3);
      this.mapTiles = readTiles(dataInputStream, this.mapWidth * this.mapHeight);
      dataInputStream.close();
       System.gc();
       Runtime.getRuntime().gc();

    }
    catch (final Exception ex) {
         System.out.println(" Exception in engine readMap1 "+ex);
    }

    // Integer division drops any partial cell. For example, a 176-pixel screen gives 22 cells, so
    // the buffer is 24 cells or 192 pixels wide.
    final int screenCellsWide = GameCanvas.screenWidth / 8;
    final int screenCellsHigh = GameCanvas.screenHeight / 8;

    this.cellsWide = screenCellsWide + 2;
    this.cellsHigh = screenCellsHigh + 2;
    // Addition binds tighter than the shift, so this is (cells+2)*8.
    this.bufferWidth = (screenCellsWide + 2 << 3);
    this.bufferHeight = (screenCellsHigh + 2 << 3);
    this.buffer = null;
    this.bufferGraphics = null;
    // The new buffer is blank until setCamera draws into it.
    this.buffer = Image.createImage(this.bufferWidth, this.bufferHeight);
    this.bufferGraphics = buffer.getGraphics();
  }

/**
 * Read tiles from map, one unsigned byte per tile
 */
private static short[] readTiles(final DataInputStream dataInputStream, final int count) throws IOException {

  // Each byte is widened to 0..255 before it is stored.
  final short[] tiles = new short[count];
  int index = 0;
  while (index < count) {
      tiles[index++] = (short)dataInputStream.readUnsignedByte();
  }

  return tiles;
}

/**
 * Get tile from Map
 * @param dx - x world coord
 * @param dy  - y world coord
 * @return int value of tile in map
 */
public final int getTile(int dx, int dy) {

      if (dy < 0) {
        dy  = 0;
      }
      if (dx < 0) {
        dx  = 0;
      }

      // The shift by 3 turns pixels into cells. For example, dx=20, dy=17 and mapWidth=40 give 2 +
      // 2*40 = 82.
      final int cell = (dx >> 3) + (dy >> 3 ) * this.mapWidth;
  try {
      // An index past the end yields 200, either here or through the caught exception below.
      if (cell > this.mapTiles.length) {
          return 200;
      }
      // The mask strips bit 15, so callers get the tile number without the buffer-source flag.
      return this.mapTiles[cell] & 0x7FFF;

    }
      catch (final Exception ex) {
          System.out.println("Exception in  getTile"+ex);
          return 200;

      }
    }
    

/**
 * Draw tiles in a rect of the wrapping back buffer.
 * A non-zero neighbourOffset skips tiles equal to the map tile at that offset.
 */
private void drawTiles(final int dx, final int dy, final int width, int height, final int neighbourOffset) {
  
  // The buffer column that holds the map column at scrollX. For example, scrollX=200 is map column
  // 25, which with 24 cells wide is buffer column 1.
  final int startCol = (this.scrollX >> 3) % this.cellsWide;
  final int startRow = (this.scrollY >> 3) % this.cellsHigh;
  // While the view is part way through a tile, only part of the seam column has been redrawn.
  // seamRowsDone and seamColsDone give how many cells along the seam already hold the new data.
  // For example, scrollX&7 = 4 with 26 cells high gives 13.
  final int seamRowsDone = ((this.scrollX & 0x7) * this.cellsHigh) >> 3;
  final int seamColsDone = ((this.scrollY & 0x7) * this.cellsWide) >> 3;
  // The map column that buffer column 0 would hold without wrapping. Columns before startCol take
  // the next wrap: with scrollX=200, mx=24, so buffer column 0 shows map column 48 and column 1
  // shows 25.
  final int mx = (this.scrollX >> 3) - startCol;
  final int my = (this.scrollY >> 3) - startRow;
  
  int rowHeight = 0;

  // Walks rows of at most 8 pixels; the first row is shortened to reach a cell boundary, and y
  // wraps at bufferHeight.
  for (int y = dy; height > 0; height -= rowHeight) {
    rowHeight = 8 - (y & 0x7);
    if (rowHeight > height) {
        rowHeight = height;
    }
    // Clips to this row band so the shifted tileset paints only the current cell row.
    this.bufferGraphics.setClip(0, y, this.bufferWidth, rowHeight);
    int colWidth = 0;

    for (int x = dx, widthLeft = width; widthLeft > 0; widthLeft -= colWidth) {
      colWidth = 8 - (x & 0x7);
      if (colWidth > widthLeft) {
          colWidth = widthLeft;
      }
      int mapCol = mx + (x >> 3);
      int mapRow = my + (y >> 3);
      // Cells before startCol, and seam cells that already hold new data, belong to the next wrap,
      // which lies cellsWide columns further on.
      if (x >> 3 < startCol || x >> 3 == startCol && (y >> 3) < seamRowsDone) {
          mapCol += this.cellsWide;
      }
      if (y >> 3 < startRow || y >> 3 == startRow && (x >> 3) < seamColsDone) {
          mapRow += this.cellsHigh;
      }
      final int index = mapCol + mapRow * this.mapWidth;
      final short tile = this.mapTiles[index];
      
      // A non-zero offset points at the tile that this buffer cell held before the scroll, so
      // unchanged cells are skipped. The mask 0x3FFF8 drops the flag bit from tile*8; for example,
      // tile 5 shifts the image up 40 pixels.
      if (neighbourOffset == 0 || tile != this.mapTiles[index + neighbourOffset]) {
        // The tileset is a single vertical strip. Shifting the image up by tile*8 brings that tile
        // into the clipped cell. Tiles with bit 15 set are taken from the back buffer itself.
        this.bufferGraphics.drawImage((tile & 0x8000) == 0 ? this.tileset : this.buffer, x & 0xFFFFFFF8, (y & 0xFFFFFFF8) - ((tile << 3) & 0x3FFF8), GameCanvas.anchorFlags);
      }

      // Wraps x to the buffer's left edge so that a rect crossing the right edge continues there.
      x += colWidth;
      if (x >= this.bufferWidth) {
        x -= this.bufferWidth;
      }
    }
    y += rowHeight;
    if (y >= this.bufferHeight) {
      y -= this.bufferHeight;
    }
  }
}

/**
 * Limits value to 0..max, testing against zero first; every caller passes 0 as min.
 */
private static int clamp(final int value, final int min, final int max) {
  if (value < 0) {
      return 0;
  }
  if (value > max) {
      return max;
  }
  return value;
}

/**
 * Set Camera & draw tilemap onto buffer
 */
public final void setCamera(final int x, final int y)
{
  // The camera range is 16 pixels wider than the scroll range, because scroll trails the camera by
  // 8 and the buffer has a spare cell on each side. For example, map 400 and buffer 192 give
  // camera 0..224 and scroll 0..208.
  this.cameraX = TileMapEngine.clamp(x, 0, this.mapPixelWidth - this.bufferWidth + 16);
  this.cameraY = TileMapEngine.clamp(y, 0, this.mapPixelHeight - this.bufferHeight + 16);
  this.scrollX = TileMapEngine.clamp(x - 8, 0, this.mapPixelWidth - this.bufferWidth);
  this.scrollY = TileMapEngine.clamp(y - 8, 0, this.mapPixelHeight - this.bufferHeight);
  // A full redraw is needed because the position may jump anywhere; scrollCamera only patches
  // strips.
  this.drawTiles(0, 0, this.bufferWidth, this.bufferHeight, 0);
}

/**
 * Move camera step by step, redrawing only the tile strips that come into view
 */
public final void scrollCamera(final int x, final int y)
{
  // Handles left, then right, then up, then down. Each step stops at the next multiple of 8, so
  // one step touches at most one seam column.
  final int targetX = TileMapEngine.clamp(x, 0, this.mapPixelWidth - this.bufferWidth + 16);
  while (this.cameraX > targetX) {
    // The distance down to the previous multiple of 8, from 1 to 8. For example, cameraX=21 gives
    // 21-16=5, and cameraX=16 gives 16-8=8.
    int step = this.cameraX - (this.cameraX - 1 & ~7);
    if (step > this.cameraX - targetX) {
      step = this.cameraX - targetX;
    }
    this.cameraX -= step;
    // In the first and last 8 pixels of the camera range the scroll position stays pinned, and
    // only the camera moves.
    if (this.cameraX >= 8 && this.cameraX < this.mapPixelWidth - this.bufferWidth + 8) {
      this.scrollX -= step;
      // For a step of n pixels, (n/8) of the seam column's cells are redrawn, matching the
      // seamRowsDone and seamColsDone progress used in drawTiles.
      final int from = (this.scrollX & 7) * this.cellsHigh & ~7;
      final int to = ((this.scrollX & 7) + step) * this.cellsHigh & ~7;
      // from and to are pixel rows down the seam column. For example, scrollX&7=2, step 2 and
      // cellsHigh 24 give 48 and 96, so cells 6 to 11 are redrawn.
      this.drawTiles((this.scrollX & ~7) % this.bufferWidth, from, 8, to - from, this.cellsWide);
    }
  }
  while (this.cameraX < targetX) {
    // The distance up to the next multiple of 8, so cameraX=16 gives 8.
    int step = (this.cameraX + 8 & ~7) - this.cameraX;
    if (step > targetX - this.cameraX) {
      step = targetX - this.cameraX;
    }
    this.cameraX += step;
    if (this.cameraX > 8 && this.cameraX <= this.mapPixelWidth - this.bufferWidth + 8) {
      // Progress is taken from scrollX before it advances, which mirrors the leftward loop that
      // subtracts first.
      final int from = (this.scrollX & 7) * this.cellsHigh & ~7;
      final int to = ((this.scrollX & 7) + step) * this.cellsHigh & ~7;
      final int oldScrollX = this.scrollX;
      this.scrollX += step;
      this.drawTiles((oldScrollX & ~7) % this.bufferWidth, from, 8, to - from, -this.cellsWide);
    }
  }
  // Vertical scrolling uses the same pattern with a seam row, and progress is counted across
  // cellsWide.
  final int targetY = TileMapEngine.clamp(y, 0, this.mapPixelHeight - this.bufferHeight + 16);
  while (this.cameraY > targetY) {
    int step = this.cameraY - (this.cameraY - 1 & ~7);
    if (step > this.cameraY - targetY) {
      step = this.cameraY - targetY;
    }
    this.cameraY -= step;
    if (this.cameraY >= 8 && this.cameraY < this.mapPixelHeight - this.bufferHeight + 8) {
      this.scrollY -= step;
      final int from = (this.scrollY & 7) * this.cellsWide & ~7;
      final int to = ((this.scrollY & 7) + step) * this.cellsWide & ~7;
      // This offset reaches the tile cellsHigh map rows below, which is the tile the buffer cell
      // held before.
      this.drawTiles(from, (this.scrollY & ~7) % this.bufferHeight, to - from, 8, this.mapWidth * this.cellsHigh);
    }
  }
  while (this.cameraY < targetY) {
    int step = (this.cameraY + 8 & ~7) - this.cameraY;
    if (step > targetY - this.cameraY) {
      step = targetY - this.cameraY;
    }
    this.cameraY += step;
    if (this.cameraY > 8 && this.cameraY <= this.mapPixelHeight - this.bufferHeight + 8) {
      final int from = (this.scrollY & 7) * this.cellsWide & ~7;
      final int to = ((this.scrollY & 7) + step) * this.cellsWide & ~7;
      final int oldScrollY = this.scrollY;
      this.scrollY += step;
      this.drawTiles(from, (oldScrollY & ~7) % this.bufferHeight, to - from, 8, -this.mapWidth * this.cellsHigh);
    }
  }
}

/**
 * Reads 19 records, each a width byte, a height byte and then width*height+58 data bytes. If a
 * read fails, the later slots stay null and the count of loaded records is printed.
 */
public final void loadSprites() {
  int loaded = 0;
  DataInputStream dataInputStream = null;
  try {
    dataInputStream = new DataInputStream(getClass().getResourceAsStream("/mini_2/spr"));
    int width = 0;
    int height = 0;

   this.sprites = new byte[19][];

     for (int i = 0; i < 19; ++i) {
      width = dataInputStream.readUnsignedByte();
      height = dataInputStream.readUnsignedByte();
      // buildSprite reads bytes 4 to 43 as header data, then width*height pixel bytes from 44,
      // then 8 trailing bytes.
      this.sprites[i] = new byte[width * height + 60];
      this.sprites[i][0] = (byte) width;
      this.sprites[i][1] = (byte) height;
      dataInputStream.readFully(this.sprites[i], 2, width * height + 58);
      ++loaded;
    }
          dataInputStream.close();
     }
    catch (final Exception ex) {
         System.out.println(" Exception in engine readSpr "+ex+" counter "+loaded);
         try {
           dataInputStream.close();
         } catch (final Exception closeEx) {
         }
    }


}

/**
 * Fills slot 0 with 780 bytes. A shorter resource makes readFully throw EOFException, which is
 * caught here, and the slot stays null.
 */
public final void loadPalette() {
        try {
                this.palettes = new byte[TileMapEngine.paletteCount][];
                final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/mini_2/pal"));
                final byte[] palette = new byte[780];
                dataInputStream.readFully(palette);
                this.palettes[0] = palette;
                dataInputStream.close();
                System.gc();
                Runtime.getRuntime().gc();
        }
        catch (Exception ex) {
            System.out.println(" Exception in engine readPal "+ex);
        }
    }

  /**
   * Build a PNG image from sprite data and a palette and store it in the cache
   */
  private void buildSprite(final int spriteIndex, final int paletteIndex) {
    // Layout: signature at 0, 25 sprite bytes at 8, palette at 33, fixed bytes at 813, 15 sprite
    // bytes at 826, rows from 842 with stride width+1. The byte before each row stays zero. For a
    // 16x16 sprite, dataLength is 287 and the PNG is 1133 bytes.
    try {
    final byte[] sprite = this.sprites[spriteIndex];

    final byte[] palette = this.palettes[paletteIndex];
    final int dataLength = (sprite[0] + 1) * sprite[1] + 15;
    final byte[] png = new byte[dataLength + 826 + 20];
    for (int i = 0; i < 8; ++i) {
      png[i] = TileMapEngine.pngSignature[i];
    }
    for (int i = 0; i < 25; ++i) {
      png[i + 8] = sprite[i + 4];
    }
    for (int i = 0; i < 780; ++i) {
      png[i + 33] = palette[i];
    }
    for (int i = 0; i < 13; ++i) {
      png[i + 813] = TileMapEngine.pngHeaderChunk[i];
    }
    for (int i = 0; i < 15; ++i) {
      png[i + 826] = sprite[i + 29];
    }
    for (int row = 0; row < sprite[1]; ++row) {
      for (int col = 0; col < sprite[0]; ++col) {
        png[col + row * (sprite[0] + 1) + 842] = sprite[col + 44 + row * sprite[0]];
      }
    }
    for (int i = 0; i < 8; ++i) {
      png[i + 826 + dataLength] = sprite[i + 44 + sprite[0] * sprite[1]];
    }
    for (int i = 0; i < 12; ++i) {
      png[i + 826 + dataLength + 8] = TileMapEngine.pngEndChunk[i];
    }
    // If decoding throws, the cache slot stays null.
    this.spriteCache[paletteIndex][spriteIndex] = Image.createImage(png, 0, png.length);
  }
    catch (final Exception ex) {
      // the sprite stays uncached
    }
}

  /**
   * Store new draw command
   */
  public final synchronized void queueDraw(final int x, final int y, final int sprite, final int palette, final int type)
  {
    // The 52nd command without a clearCommands overflows the 255-short array and throws
    // ArrayIndexOutOfBoundsException. The shared monitor keeps render from seeing a half-written
    // command.
    this.commands[this.commandCount++] = (short)x;
    this.commands[this.commandCount++] = (short)y;
    this.commands[this.commandCount++] = (short)sprite;
    this.commands[this.commandCount++] = (short)palette;
    this.commands[this.commandCount++] = (short)type;
  }

  /**
   * Drop all queued draw commands
   */
  public final synchronized void clearCommands()
  {
    // Only the count is reset; the old shorts are overwritten by later calls.
    this.commandCount = 0;
  }

  /**
   * Draw all to screen (NOT BACKBUFFER)
   */
  public final synchronized void render(final Graphics graphics) {
      try {

          // Starts at or left of 0 and repeats the wrapping buffer across the screen. For example,
          // with width 192, cameraX=100 draws at -100 and 92, while cameraX=200 draws once at -8.
          int tileY = -this.cameraY % this.bufferHeight;
          while (tileY < this.bufferHeight - 16) {
              int tileX = -this.cameraX % this.bufferWidth;
              while (tileX < this.bufferWidth - 16) {
                  graphics.drawImage(this.buffer, tileX, tileY, GameCanvas.anchorFlags);
                  tileX += this.bufferWidth;
              }
              tileY += this.bufferHeight;
          }

          // Commands are drawn in queue order, so later ones cover earlier ones. Type 0 draws at
          // screen coordinates and 6 at world coordinates; 1 and 7 draw mirrored through
          // drawStrip; unknown types are skipped.
          for (int index = 0, x = 0, y = 0, sprite = 0, palette = 0, type = 0; index < this.commandCount; ) {

          x = this.commands[index++];
          y = this.commands[index++];
          sprite = this.commands[index++];
          palette = this.commands[index++];
          type = this.commands[index++];

          switch (type) {

              case 0: {

                  // The PNG is built the first time this sprite and palette pair is drawn.
                  if (this.spriteCache[palette][sprite] == null) {
                      this.buildSprite(sprite, palette);
                  }
                  graphics.drawImage(this.spriteCache[palette][sprite], x, y, GameCanvas.anchorFlags);
                  continue;
              }

              case 6: {
                  if (this.spriteCache[palette][sprite] == null) {
                      this.buildSprite(sprite, palette);
                  }
                  graphics.drawImage(this.spriteCache[palette][sprite], x - this.cameraX, y - this.cameraY, GameCanvas.anchorFlags);
                  continue;
              }
              case 4: {
                  graphics.setColor(255, 0, 0);
                  // For this type the sprite and palette fields carry the rectangle's width and
                  // height. The clip reset stops an earlier clip from cutting it.
                  graphics.setClip(0, 0, 500, 500);
                  graphics.fillRect(x - this.cameraX, y - this.cameraY, sprite, palette);
                  continue;
              }
              case 7: {
                  if (this.spriteCache[palette][sprite] == null) {
                      this.buildSprite(sprite, palette);
                  }
                  this.drawStrip(graphics, this.spriteCache[palette][sprite], x - this.cameraX, y - this.cameraY, 0,
                                 this.spriteCache[palette][sprite].getWidth(),
                                 this.spriteCache[palette][sprite].getHeight());
                  continue;
              }
              case 1: {
                  if (this.spriteCache[palette][sprite] == null) {
                      this.buildSprite(sprite, palette);

                  }
                  this.drawStrip(graphics, this.spriteCache[palette][sprite], x, y, 0,
                                 this.spriteCache[palette][sprite].getWidth(),
                                 this.spriteCache[palette][sprite].getHeight());
                  continue;
              }
              case 2: {
                  graphics.setClip(0, 0, 500, 500);
                  graphics.setColor(255, 0, 0);
                  // The sprite and palette fields hold the line's end point in world coordinates.
                  graphics.drawLine(x - this.cameraX, y - this.cameraY, sprite - this.cameraX, palette - this.cameraY);
                  continue;
              }

              case 3: {
                  final int screenX = sprite - this.cameraX;
                  final int screenY = palette - this.cameraY;
                  final Image image = null;
                  try {
                      if (image != null) {
                          final int width = image.getWidth();
                          graphics.setClip(screenX, screenY, width, image.getHeight() + 2);
                          graphics.drawImage(image, screenX, screenY, 0);
                          graphics.setClip(0, 0, GameCanvas.screenWidth,
                                            GameCanvas.screenHeight);
                      }
                  }
              catch (final Exception ex) {
                  ex.printStackTrace();
              }

                  break;
              }

              default: {
                  continue;
              }

          }

        }


      }
      catch (Exception ex) {
          // An exception ends this frame's drawing, but the queue is kept until clearCommands.
          ex.printStackTrace();
      }

  }

  /**
   * Draw the image flipped horizontally, one pixel column at a time
   */
  private void drawStrip(final Graphics graphics, final Image image, final int x, final int y, final int unused, final int width, final int height) {
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    // Each pass draws two single-pixel columns, one from each half. An image drawn at an offset of
    // 2*i-width+1 puts source column width-1-i into destination column i.
    final int half = width >> 1;
    // One extra pass covers odd widths. For example, width 5 gives half 2 and 3 passes, drawing
    // columns 0 to 2 and 2 to 4, so column 2 is drawn twice.
    final int passes = half + 1;
    final int lastColumn = width - 1;
    for (int i = 0; i < passes; ++i) {
      graphics.setClip(i + x, y, 1, height);
      graphics.drawImage(image, x + i * 2 - lastColumn, y, GameCanvas.anchorFlags);
      graphics.setClip(i + half + x, y, 1, height);
      graphics.drawImage(image, x + 2 * (i + half) - lastColumn, y, GameCanvas.anchorFlags);
    }
    // Restores the full-screen clip so later commands are not cut to one column.
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }

}
