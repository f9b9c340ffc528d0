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
  private int cellsHigh;
  private int bufferWidth;
  private int bufferHeight;
  private Image buffer;
  private Graphics bufferGraphics;
  private int scrollX;
  private int scrollY;
  public int cameraX;
  public int cameraY;
  
//********************* Sprite and map data  
  private Image til;
  public byte[][] spr2_4;
  private byte[][] pal2_4;
  private short[] map2_4;
  private int mapWidth;
  private int mapHeight;
  private int mapPixelWidth;
  private int mapPixelHeight;
  private Image buffer0;
  private Image[][] spriteCache;

  private short[] commands;
  private int commandCount;
  private static int paletteCount = 1;

  private static final byte[] pngSignature = {
    (byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'
  };
  private static final byte[] pngHeaderChunk = {
    0x00, 0x00, 0x00, 0x01, 't', 'R', 'N', 'S', 0, 64, (byte)0xe6, (byte)0xd8, 102
  };
  private static final byte[] pngEndChunk = {
    0x00, 0x00, 0x00, 0x00, 'I', 'E', 'N', 'D', (byte)0xae, 'B', '`', (byte)0x82
  };
  
  public final void initCaches() {
    // This has to run after loadPalette and loadSprites, because it sizes the cache from both
    // arrays.
    this.spriteCache = new Image[this.pal2_4.length][spr2_4.length];   
    // Each command takes 5 shorts, so at most 51 commands fit between calls to clearCommands.
    // queueDraw does not check the bound.
    this.commands = new short[255];
  }
  
  /**
   * Load tileset, map, then size everything to match.
   */
  public final void loadLevel(int paramInt) {
    try {
       if (paramInt == 2) {
         this.til = Image.createImage("/til2.png");
       } else if (paramInt == 4) {
         this.til = Image.createImage("/til4.png");
      }
    }
    catch (final Exception ex) {
      System.out.println(" Exception in engine readTil "+ex);
    }


       this.map2_4 = null;
     Runtime.getRuntime().gc();

    try {
       DataInputStream dataInputStream = null;

       if  (paramInt == 2)  {
       dataInputStream =
         new DataInputStream(getClass().getResourceAsStream("/map2"));
       }
       else if  (paramInt == 4)  {
         dataInputStream =
           new DataInputStream(getClass().getResourceAsStream("/map4"));
       }

      this.mapWidth = dataInputStream.readUnsignedByte();
      this.mapHeight = dataInputStream.readUnsignedByte();
      // Tiles are 8x8 pixels, so the shift by 3 turns the cell count into a pixel size.
      this.mapPixelWidth = (this.mapWidth << 3);
      this.mapPixelHeight = (this.mapHeight << 3);
      this.map2_4 = readTiles(dataInputStream, this.mapWidth * this.mapHeight);
      dataInputStream.close();
       System.gc();
       Runtime.getRuntime().gc();

    }
    catch (final Exception ex) {
         System.out.println(" Exception in engine readMap1 "+ex);
    }

    // The buffer has 2 extra cells in each direction, one spare tile row and column on each side.
    // For example, a 176 pixel wide screen gives 22+2 = 24 cells, or 192 pixels.
    final int n  = GameCanvas.screenWidth  / 8;
    final int n2 = GameCanvas.screenHeight / 8;

    this.cellsWide = n  + 2;
    this.cellsHigh = n2 + 2;
    this.bufferWidth = (n + 2 << 3);
    this.bufferHeight = (n2 + 2 << 3);
    this.buffer = null;
    this.bufferGraphics = null;
    this.buffer = Image.createImage(this.bufferWidth, this.bufferHeight);
    buffer0 = null;
    // buffer0 points to the same image as buffer, so tiles with bit 15 set are taken from the back
    // buffer itself.
    buffer0 = this.buffer;
    this.bufferGraphics = buffer.getGraphics();
  }

/**
 * Read tiles from map, one unsigned byte per tile
 */
private static short[] readTiles(final DataInputStream dataInputStream, final int n) throws IOException {

  final short[] array = new short[n];
  int index = 0;
  int tile = 0;
  while (index < n) {
    tile = dataInputStream.readUnsignedByte();
      array[index++] = (short)tile;
  }

  return array;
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

      // Negative coordinates are clamped to 0 before the cell index is computed. There is no clamp
      // on the high side.
      final int n = (dx >> 3) + (dy >> 3 ) * this.mapWidth;
  try {
      if (n  > this.map2_4.length) {
          return 200;
      }
      final short n2 = this.map2_4[n];
      // Bit 15 is a flag that selects the image source in drawTiles, so it is masked off here.
      return n2 & 0x7FFF;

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
  
  // The buffer wraps in both directions. startCol and startRow are the buffer cells where the map
  // cell at scrollX and scrollY currently sits.
  final int startCol = (this.scrollX >> 3) % this.cellsWide;
  final int startRow = (this.scrollY >> 3) % this.cellsHigh;
  // While the view is part way through a tile, only part of the seam column has been redrawn. n5
  // and n6 give how many cells along the seam already hold the new data. For example, scrollX&7 =
  // 4 with 26 cells high gives 13.
  final int n5 = ((this.scrollX & 0x7) * this.cellsHigh) >> 3;
  final int n6 = ((this.scrollY & 0x7) * this.cellsWide) >> 3;
  final int mx = (this.scrollX >> 3) - startCol;
  final int my = (this.scrollY >> 3) - startRow;
  
  int i = 0;

  for (int n8 = dy; height > 0; height -= i) {
    i = 8 - (n8 & 0x7);
    if (i > height) {
        i = height;
    }
    // Each pass draws at most one tile row, clipped so it stays inside the wrapped buffer.
    this.bufferGraphics.setClip(0, n8, this.bufferWidth, i);
    int j = 0;

    for (int n10 = dx, n11 = width; n11 > 0; n11 -= j) {
      j = 8 - (n10 & 0x7);
      if (j > n11) {
          j = n11;
      }
      int n12 = mx + (n10 >> 3);
      int n13 = my + (n8 >> 3);
      // Cells to the left of the seam hold the next wrap of the map, one buffer width further on.
      if (n10 >> 3 < startCol || n10 >> 3 == startCol && (n8 >> 3) < n5) {
          n12 += this.cellsWide;
      }
      if (n8 >> 3 < startRow || n8 >> 3 == startRow && (n10 >> 3) < n6) {
          n13 += this.cellsHigh;
      }
      final int index = n12 + n13 * this.mapWidth;
      final short tile1 = this.map2_4[index];
      
      // In incremental redraws, a tile that matches the map tile one buffer span away is already
      // correct and is skipped.
      if (neighbourOffset == 0 || tile1 != this.map2_4[index + neighbourOffset]) {
        // The tileset is a single vertical strip. Shifting the image up by tile*8 brings that tile
        // into the clipped cell.
        this.bufferGraphics.drawImage((tile1 & 0x8000) == 0 ? this.til : buffer0, n10 & 0xFFFFFFF8, (n8 & 0xFFFFFFF8) - ((tile1 << 3) & 0x3FFF8), 20);
      }

      n10 += j;
      if (n10 >= this.bufferWidth) {
        n10 -= this.bufferWidth;
      }
    }
    n8 += i;
    if (n8 >= this.bufferHeight) {
      n8 -= this.bufferHeight;
    }
  }
}

private static int clamp(final int n, final int n2, final int n3) {
  if (n < 0) {
      return 0;
  }
  if (n > n3) {
      return n3;
  }
  return n;
}

/**
 * Set Camera & draw tilemap onto buffer
 */
public final void setCamera(final int n, final int n2)
{
  // The camera may go up to 16 pixels beyond the buffer range. The scroll position lags 8 pixels
  // behind it and stays inside the map.
  this.cameraX = (short) TileMapEngine.clamp(n, 0, this.mapPixelWidth - this.bufferWidth + 16);
  this.cameraY = (short) TileMapEngine.clamp(n2, 0, this.mapPixelHeight - this.bufferHeight + 16);
  this.scrollX = (short) TileMapEngine.clamp(n - 8, 0, this.mapPixelWidth - this.bufferWidth);
  this.scrollY = (short) TileMapEngine.clamp(n2 - 8, 0, this.mapPixelHeight - this.bufferHeight);
  // A full redraw of every cell is needed after a jump, because the wrapped contents no longer
  // match the map.
  this.drawTiles(0, 0, this.bufferWidth, this.bufferHeight, 0);
}

/**
 * Move camera step by step, redrawing only the tile strips that come into view
 */
public final void scrollCamera(final int n, final int n2)
{
  final int targetX = TileMapEngine.clamp(n, 0, this.mapPixelWidth - this.bufferWidth + 16);
  while (this.cameraX > targetX) {
    // Each step moves to the previous 8-pixel boundary or to the target, whichever is nearer. This
    // way each step redraws part of only one seam column.
    int step = this.cameraX - (this.cameraX - 1 & ~7);
    if (step > this.cameraX - targetX) {
      step = this.cameraX - targetX;
    }
    this.cameraX -= step;
    // Inside the first and last 8 pixels the camera moves but the buffer does not scroll.
    if (this.cameraX >= 8 && this.cameraX < this.mapPixelWidth - this.bufferWidth + 8) {
      this.scrollX -= step;
      // For a step of n pixels, (n/8) of the seam column's cells are redrawn, matching the n5 and
      // n6 progress used in drawTiles.
      final int from = (this.scrollX & 7) * this.cellsHigh & ~7;
      final int to = ((this.scrollX & 7) + step) * this.cellsHigh & ~7;
      this.drawTiles((this.scrollX & ~7) % this.bufferWidth, from, 8, to - from, this.cellsWide);
    }
  }
  while (this.cameraX < targetX) {
    int step = (this.cameraX + 8 & ~7) - this.cameraX;
    if (step > targetX - this.cameraX) {
      step = targetX - this.cameraX;
    }
    this.cameraX += step;
    if (this.cameraX > 8 && this.cameraX <= this.mapPixelWidth - this.bufferWidth + 8) {
      final int from = (this.scrollX & 7) * this.cellsHigh & ~7;
      final int to = ((this.scrollX & 7) + step) * this.cellsHigh & ~7;
      // The strip is placed from the old position, because the cells being replaced are the ones
      // that just scrolled out.
      final int oldScrollX = this.scrollX;
      this.scrollX += step;
      this.drawTiles((oldScrollX & ~7) % this.bufferWidth, from, 8, to - from, -this.cellsWide);
    }
  }
  final int targetY = TileMapEngine.clamp(n2, 0, this.mapPixelHeight - this.bufferHeight + 16);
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
      // The neighbour offset is one buffer height of map rows, mapWidth*cellsHigh.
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

public final void loadSprites() {
  int n  = 0;
  DataInputStream dataInputStream = null;
  try {
    dataInputStream = new DataInputStream(getClass().getResourceAsStream("/mini_2/spr"));
    int width = 0;
    int height = 0;

   // The count of 19 is fixed. If the file is shorter, loading stops and the count of sprites read
   // so far is printed.
   this.spr2_4 = new byte[19][];

     for (int i = 0; i < 19; ++i) {
      width = dataInputStream.readUnsignedByte();
      height = dataInputStream.readUnsignedByte();
      // The buffer is sized for the pixels plus 58 bytes of per-sprite data, plus the 2 width and
      // height bytes. buildSprite depends on this exact layout.
      this.spr2_4[i] = new byte[width * height + 60];
      this.spr2_4[i][0] = (byte) width;
      this.spr2_4[i][1] = (byte) height;
      dataInputStream.readFully(this.spr2_4[i], 2, width * height + 58);
      ++n;
    }
          dataInputStream.close();
     }
    catch (final Exception ex) {
         System.out.println(" Exception in engine readSpr "+ex+" counter "+n);
         try {
           dataInputStream.close();
         } catch (final Exception closeEx) {
         }
    }


}

public final void loadPalette() {
        try {
                this.pal2_4 = new byte[TileMapEngine.paletteCount][];
                final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/mini_2/pal"));
                final byte[] palette = new byte[780];
                dataInputStream.readFully(palette);
                this.pal2_4[0] = palette;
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
  private void buildSprite(final int dest, final int src) {
    try {
    final byte[] array  = this.spr2_4[dest];

    final byte[] array2 = this.pal2_4[src];
    // Derived from the sprite header: width in byte 0, height in byte 1. Each pixel row gets one
    // extra leading byte, and 15 bytes of chunk framing are added. For example, a 16x8 sprite
    // gives (16+1)*8+15 = 151 bytes.
    final int dataLength = (array[0] + 1) * array[1] + 15;
    // The output is 826 bytes of fixed prefix, then the data section, then 20 bytes of trailer.
    // The trailer is 8 bytes copied from the sprite plus the 12-byte end chunk.
    final byte[] array3 = new byte[dataLength + 826 + 20];
    for (int i = 0; i < 8; ++i) {
      array3[i] = TileMapEngine.pngSignature[i];
    }
    for (int j = 0; j < 25; ++j) {
      // The sprite stores 25 header bytes at offset 4, after its width and height bytes. These go
      // right after the 8-byte signature.
      array3[j + 8] = array[j + 4];
    }
    for (int k = 0; k < 780; ++k) {
      // The palette block fills offsets 33 to 812. It has to be exactly 780 bytes, the size
      // loadPalette reads.
      array3[k + 33] = array2[k];
    }
    for (int l = 0; l < 13; ++l) {
      array3[l + 813] = TileMapEngine.pngHeaderChunk[l];
    }
    for (int m = 0; m < 15; ++m) {
      // These are 15 data-chunk lead bytes from sprite offset 29, written at offsets 826 to 840.
      // Offset 841 is the zero byte left in front of the first pixel row.
      array3[m + 826] = array[m + 29];
    }
    for (int n = 0; n < array[1]; ++n) {
      for (int n2 = 0; n2 < array[0]; ++n2) {
        // Pixel rows start at sprite offset 44 and have no padding. In the output each row is
        // shifted by one byte per row index, so a zero byte stays in front of every row.
        array3[n2 + n * (array[0] + 1) + 842] = array[n2 + 44 + n * array[0]];
      }
    }
    for (int n3 = 0; n3 < 8; ++n3) {
      // The 8 bytes stored after the pixels are copied straight to the end of the data section.
      array3[n3 + 826 + dataLength] = array[n3 + 44 + array[0] * array[1]];
    }
    for (int n4 = 0; n4 < 12; ++n4) {
      array3[n4 + 826 + dataLength + 8] = TileMapEngine.pngEndChunk[n4];
    }
    // The cache is indexed [palette][sprite], the reverse of this method's argument order.
    this.spriteCache[src][dest] = Image.createImage(array3, 0, array3.length);
  }
    catch (final Exception ex) {
      // the sprite stays uncached
    }
}

  /**
   * Store new draw command
   */
  public final synchronized void queueDraw(final int n, final int n2, final int n3, final int n4, final int n5)
  {
    // This is not bounds-checked. Overflow throws ArrayIndexOutOfBoundsException in the caller.
    this.commands[this.commandCount++] = (short)n;
    this.commands[this.commandCount++] = (short)n2;
    this.commands[this.commandCount++] = (short)n3;
    // Command layout is x, y, sprite or w or x2, palette or h or y2, type. render reads the slots
    // in this order.
    this.commands[this.commandCount++] = (short)n4;
    this.commands[this.commandCount++] = (short)n5;
  }

  /**
   * Drop all queued draw commands
   */
  public final synchronized void clearCommands()
  {
    this.commandCount = 0;
  }

  /**
   * Draw all to screen (NOT BACKBUFFER)
   */
  public final synchronized void render(final Graphics graphics) {
      try {

          // The buffer is tiled across the screen with an offset set by the camera, so wrapped
          // contents line up on screen.
          int n = -this.cameraY % this.bufferHeight;
          while (n < this.bufferHeight - 16) {
              int n2 = -this.cameraX % this.bufferWidth;
              while (n2 < this.bufferWidth - 16) {
                  graphics.drawImage(this.buffer, n2, n, 20);
                  n2 += this.bufferWidth;
              }
              n += this.bufferHeight;
          }

          for (int index = 0, n4 = 0, n5 = 0, n6 = 0, n7 = 0, n8 = 0; index < this.commandCount; ) {

          n6 = this.commands[index++];
          n7 = this.commands[index++];
          n8 = this.commands[index++];
          n4 = this.commands[index++];
          n5 = this.commands[index++];

          // Types 0 and 1 use screen coordinates. Types 6 and 7 are relative to the camera. Types
          // 2 and 4 draw debug shapes in red. Types 1 and 7 are drawn mirrored.
          switch (n5) {

              case 0: {

                  // Sprites are built lazily on first use. If building fails, the null image makes
                  // drawImage throw, and that ends the rest of the frame.
                  if (this.spriteCache[n4][n8] == null) {
                      this.buildSprite(n8, n4);
                  }
                  graphics.drawImage(this.spriteCache[n4][n8], n6, n7, 20);
                  continue;
              }

              case 6: {
                  if (this.spriteCache[n4][n8] == null) {
                      this.buildSprite(n8, n4);
                  }
                  graphics.drawImage(this.spriteCache[n4][n8], n6 - this.cameraX, n7 - this.cameraY, 20);
                  continue;
              }
              case 4: {
                  graphics.setColor(255, 0, 0);
                  graphics.setClip(0, 0, 500, 500);
                  graphics.fillRect(n6 - this.cameraX, n7 - this.cameraY, n8, n4);
                  continue;
              }
              case 7: {
                  if (this.spriteCache[n4][n8] == null) {
                      this.buildSprite(n8, n4);
                  }
                  this.drawStrip(graphics, this.spriteCache[n4][n8], n6 - this.cameraX, n7 - this.cameraY, 0,
                                 this.spriteCache[n4][n8].getWidth(),
                                 this.spriteCache[n4][n8].getHeight());
                  continue;
              }
              case 1: {
                  if (this.spriteCache[n4][n8] == null) {
                      this.buildSprite(n8, n4);

                  }
                  this.drawStrip(graphics, this.spriteCache[n4][n8], n6, n7, 0,
                                 this.spriteCache[n4][n8].getWidth(),
                                 this.spriteCache[n4][n8].getHeight());
                  continue;
              }
              case 2: {
                  graphics.setClip(0, 0, 500, 500);
                  graphics.setColor(255, 0, 0);
                  graphics.drawLine(n6 - this.cameraX, n7 - this.cameraY, n8 - this.cameraX, n4 - this.cameraY);
                  continue;
              }

              case 3: {
                  final int n16 = n8 - this.cameraX;
                  final int n17 = n4 - this.cameraY;
                  final Image image = null;
                  try {
                      if (image != null) {
                          final int width = image.getWidth();
                          graphics.setClip(n16, n17, width, image.getHeight() + 2);
                          graphics.drawImage(image, n16 - width * 0, n17, 0);
                          graphics.setClip(0, 0, GameCanvas.screenWidth,
                                            GameCanvas.screenHeight);
                      }
                  }
              catch (final Exception ex) {
                  ex.printStackTrace();
              }

                  // This break leaves only the switch, so the loop goes on as with continue.
                  break;
              }

              default: {
                  continue;
              }

          }

        }


      }
      catch (Exception ex) {
          ex.printStackTrace();
      }

  }

  /**
   * Draw the image flipped horizontally, one pixel column at a time
   */
  private void drawStrip(final Graphics graphics, final Image image, final int n, final int n2, final int n3, final int n4, final int n5) {
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    // Each pass draws two single-pixel columns, one from each half. An image drawn at an offset of
    // 2*i-width+1 puts source column width-1-i into destination column i.
    final int n6 = n4 >> 1;
    final int n7 = n6 + 1;
    final int n8 = n4 - 1;
    for (int i = 0; i < n7; ++i) {
      graphics.setClip(i + 0 + n, n2, 1, n5);
      graphics.drawImage(image, 0 + n + i * 2 - n8, n2, 20);
      graphics.setClip(0 + i + n6 + n, n2, 1, n5);
      graphics.drawImage(image, 0 + n + 2 * (i + n6) - n8, n2, 20);
    }
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }

}
