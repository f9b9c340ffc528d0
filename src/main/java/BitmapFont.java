/*
 * Draws text in three bitmap fonts cut from strip images, and lays out scrolled, word-wrapped text
 * read from a packed string resource. The constructor must run first: it sets the static instance
 * that loadStrings uses to open the resource, and it loads the strip images that drawString clips
 * glyphs from. drawPagedText gets a string list through the cached loadStrings, wraps its first
 * entry using charWidth, clamps the shared scrollOffset, draws scroll markers and passes each
 * visible line to drawString. All state is static, so every instance shares one font set, one text
 * cache and one scroll position.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

   /**
    * Set on each construction; loadStrings calls getClass on it, so it is null until a BitmapFont
    * has been created.
    */
   private static BitmapFont instance = null;
   /**
    * Number of wrapped lines scrolled past; callers change it freely, and drawPagedText clamps it
    * to 0..lastLine - visibleLines before drawing the text.
    */
   public static int scrollOffset = 0;
   private static Image downImage = null;
   private static Image upImage = null;
   /**
    * Last list returned by loadStrings, kept with currentIndex so repeated draws of the same text
    * id do not reread the resource.
    */
   private static String[] lines;
   private static int currentIndex = -1;
   /**
    * Widths of printable ASCII 33..126, indexed by ch - 33, used by fonts 0 and 2.
    */
   private static byte[] charWidths = new byte[]{2, 5, 7, 6, 10, 8, 3, 4, 3, 5, 6, 2, 4, 2, 4, 6, 4, 6, 6, 7, 7, 7, 6, 7, 6, 2, 2, 6, 6, 6, 6, 12, 9, 8, 8, 8, 7, 7, 9, 7, 2, 6, 9, 7, 9, 8, 9, 7, 9, 8, 7, 7, 7, 8, 12, 8, 8, 8, 4, 4, 4, 7, 7, 3, 7, 7, 7, 7, 6, 5, 7, 7, 2, 4, 7, 3, 10, 7, 7, 7, 7, 5, 6, 4, 7, 6, 9, 7, 7, 6, 5, 2, 5, 7};
   /**
    * Running sums of charWidths, giving the x where each glyph starts in the strip image: '!' has
    * width 2 and starts at 0, the next glyph has width 5 and starts at 2, and the third starts at
    * 7.
    */
   private static short[] charOffsets = new short[]{0, 2, 7, 14, 20, 30, 38, 41, 45, 48, 53, 59, 62, 66, 68, 72, 78, 82, 88, 95, 101, 108, 115, 121, 128, 134, 136, 138, 144, 150, 156, 162, 174, 183, 191, 199, 207, 214, 221, 230, 237, 239, 245, 254, 261, 270, 278, 287, 294, 303, 311, 318, 325, 332, 340, 352, 360, 368, 376, 380, 384, 388, 395, 402, 405, 411, 418, 425, 432, 438, 443, 450, 457, 459, 463, 470, 473, 483, 490, 497, 504, 511, 516, 522, 526, 533, 539, 548, 555, 562, 568, 573, 575, 580};
   private static Image[] fontImages = new Image[3];
   public static Image commaImage;
   /**
    * Widths for font 1, indexed the same way; altCharOffsets holds their running sums (0, 5, 12,
    * 22 and so on).
    */
   private static byte[] altCharWidths = new byte[]{5, 7, 10, 9, 15, 10, 4, 7, 7, 9, 10, 4, 6, 4, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 5, 5, 10, 10, 10, 7, 12, 9, 9, 9, 10, 8, 8, 10, 10, 6, 7, 9, 8, 11, 10, 11, 9, 11, 9, 8, 8, 10, 9, 14, 9, 10, 8, 6, 8, 6, 10, 9, 9, 8, 8, 8, 8, 8, 6, 8, 8, 4, 5, 8, 4, 12, 8, 8, 8, 8, 6, 7, 6, 8, 8, 12, 8, 8, 7, 9, 6, 9, 10};
   private static short[] altCharOffsets = new short[]{0, 5, 12, 22, 31, 46, 56, 60, 67, 74, 83, 93, 97, 103, 107, 115, 124, 133, 142, 151, 160, 169, 178, 187, 196, 205, 210, 215, 225, 235, 245, 252, 264, 273, 282, 291, 301, 309, 317, 327, 337, 343, 350, 359, 367, 378, 388, 399, 408, 419, 428, 437, 445, 455, 464, 478, 487, 497, 505, 511, 519, 525, 535, 544, 553, 561, 569, 577, 585, 593, 599, 607, 615, 619, 624, 632, 636, 648, 656, 664, 672, 680, 686, 693, 699, 707, 715, 727, 735, 743, 750, 759, 765, 774};


   /**
    * Loads FONT/0.png to FONT/2.png only while slot 0 is null; a failed load prints the trace and
    * leaves that slot null.
    */
   public BitmapFont() {

      instance = this;
      if (fontImages[0] == null) {
         for (int i = 0; i < 3; ++i) {
            try {
               fontImages[i] = Image.createImage("/FONT/" + i + ".png");
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }
   }

   /**
    * Draws the first string of list textId, word-wrapped to width, at 15 pixels per line. Example:
    * height 90 gives 90 / 15 - 2 = 4 visible lines, so rows scrollOffset through scrollOffset + 4
    * are drawn; any height under 45 gives zero or less, which becomes 1.
    */
   public static void drawPagedText(Graphics graphics, int textId, int x, int y, int width, int height, int anchor, int unused) {
      lines = loadStrings(textId);
      int visibleLines;
      if ((visibleLines = height / 15 - 2) <= 0) {
         visibleLines = 1;
      }

      // Nothing is drawn when the first entry is null, as happens when its readUTF failed.
      if (lines[0] != null) {
         String text = lines[0];
         int font = 0;

         try {
            // Marker images are loaded on first use; a failed load prints the trace and leaves
            // that image null.
            if (downImage == null) {
               downImage = Image.createImage("/FONT/down.png");
            }

            if (upImage == null) {
               upImage = Image.createImage("/FONT/up.png");
            }

            if (commaImage == null) {
               commaImage = Image.createImage("/FONT/comman.png");
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         int lastLine = -1;
         char[] chars = text.toCharArray();
         int totalWidth = stringWidth(text, font);
         int len = text.length();
         int[] lineBreaks;
         int[] lineWidths = new int[(lineBreaks = new int[totalWidth / width + 50]).length - 1];
         lineBreaks[0] = -1;
         int wordWidth = 0;

         // Word wrap: a line ends at a space when the next word no longer fits; '^' forces a break.
         for (int i = 0; i < len; ++i) {
            if (chars[i] != 32 && chars[i] != 94) {
               wordWidth += charWidth(chars[i], font) + 1;
            }

            if (i == len - 1 || chars[i] == 32 || chars[i] == 94) {
               if (lastLine != -1 && lineWidths[lastLine] + wordWidth + 8 <= width) {
                  lineWidths[lastLine] += charWidth(chars[i], font);
               } else {
                  ++lastLine;
               }

               lineWidths[lastLine] += wordWidth;
               // At the last character the break is len, so substring keeps that character;
               // otherwise the separator itself is left out of the line.
               lineBreaks[lastLine + 1] = i == len - 1 ? i + 1 : i;
               wordWidth = 0;
               // '^' becomes a space and lastLine moves on, so the next word goes on the following
               // line.
               if (chars[i] == 94) {
                  chars[i] = 32;
                  ++lastLine;
               }
            }
         }

         // 17 is Graphics.HCENTER | Graphics.TOP; x moves to the box centre because drawString
         // then centres each line on x.
         if (anchor == 17) {
            x += width / 2;
         }

         // lastLine is the zero-based index of the last wrapped line, so markers appear only when
         // it exceeds visibleLines.
         if (lastLine > visibleLines) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(-1);
            if (scrollOffset < lastLine - visibleLines) {
               int arrowX = x;
               int arrowY = y - 10 + (visibleLines + 3) * 15;
               if (anchor == 20) {
                  arrowX += width / 2;
               }

               // Screens 13, 11 and 9 draw commaImage at a fixed x, with y stepped by scrollOffset
               // times an integer spacing. Example: lastLine 10 and visibleLines 4 give 51 / 6 =
               // 8, so scrollOffset 3 puts it at y 215 + 24 = 239. Other screens draw the down
               // arrow.
               if (GameCanvas.screen == 13) {
                  graphics.drawImage(commaImage, 224, 215 + scrollOffset * (51 / (lastLine - visibleLines)), GameCanvas.anchorCenter);
               } else if (GameCanvas.screen == 11) {
                  graphics.drawImage(commaImage, 225, 215 + scrollOffset * (51 / (lastLine - visibleLines)), GameCanvas.anchorCenter);
               } else if (GameCanvas.screen == 9) {
                  graphics.drawImage(commaImage, 226, 88 + scrollOffset * (190 / (lastLine - visibleLines)), GameCanvas.anchorCenter);
               } else {
                  graphics.drawImage(downImage, arrowX, arrowY, GameCanvas.anchorCenter);
               }
            }

            if (scrollOffset > 0) {
               // On other screens the up arrow sits 15 pixels left of where the down arrow goes,
               // on the same row.
               int arrowX = x - 30 + 15;
               int arrowY = y - 10 + (visibleLines + 3) * 15;
               if (anchor == 20) {
                  arrowX += width / 2;
               }
               if (GameCanvas.screen == 13) {
                  graphics.drawImage(commaImage, 224, 214 + scrollOffset * (51 / (lastLine - visibleLines)), GameCanvas.anchorCenter);
               } else if (GameCanvas.screen == 11) {
                  graphics.drawImage(commaImage, 225, 215 + scrollOffset * (51 / (lastLine - visibleLines)), GameCanvas.anchorCenter);
               } else if (GameCanvas.screen == 9) {
                  graphics.drawImage(commaImage, 226, 88 + scrollOffset * (190 / (lastLine - visibleLines)), GameCanvas.anchorCenter);
               } else {
                  graphics.drawImage(upImage, arrowX, arrowY, GameCanvas.anchorCenter);
               }
            }
         }

         StringBuffer buffer = new StringBuffer(0);
         if (scrollOffset < 0) {
            scrollOffset = 0;
         }

         // Clamps the offset so the last page ends on the last line; text that fits resets the
         // scroll to zero.
         if (lastLine >= visibleLines) {
            if (scrollOffset >= lastLine - visibleLines) {
               scrollOffset = lastLine - visibleLines;
            }
         } else {
            scrollOffset = 0;
         }

         // visibleLines + 1 rows are tried; the bounds check skips rows past lastLine.
         for (int line = scrollOffset; line <= scrollOffset + visibleLines; ++line) {
            if (line < lastLine + 1 && line > -1) {
               buffer.setLength(0);
               buffer.insert(0, text.substring(lineBreaks[line] + 1, lineBreaks[line + 1]));
               drawString(graphics, buffer.toString(), x, y + (line - scrollOffset) * 15, font, anchor);
            }
         }

         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }
   }


   /**
    * Returns the cached lines when index equals currentIndex. Otherwise it reads UI/text: a short
    * giving a header length to skip, then the 3-byte entry at index * 3 (count byte, offset
    * short), then count readUTF strings starting offset bytes after that entry.
    */
   private static String[] loadStrings(int index) {
      if (currentIndex == index) {
         return lines;
      } else {
         DataInputStream in = null;
         byte count = 0;
         // Set before reading, so after a failed read, asking for the same index returns the
         // cached lines without retrying.
         currentIndex = index;
         String[] strings = null;
         try {
            (in = new DataInputStream(instance.getClass().getResourceAsStream("UI/text"))).skipBytes(0);
            in.skipBytes(in.readShort());
            in.skipBytes(index * 3);
            count = in.readByte();
            short dataOffset = in.readShort();
            strings = new String[count];
            in.skipBytes(dataOffset);

            for (int i = 0; i < count; ++i) {
               try {
                  // A string that fails to decode stays null, and the loop moves on to the next.
                  strings[i] = in.readUTF();
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }

            in.close();
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         return strings;
      }
   }


   /**
    * Advance including a 1-pixel gap: printable ASCII gives its table width plus 1 (font 2 shares
    * font 0's table), space gives 4 and tab gives 8. Any other character, or a fontType outside 0
    * to 2, gives 0.
    */
   private static int charWidth(char ch, int fontType) {
      if (ch > 32 && ch < 127) {
         if (fontType == 0) {
            return charWidths[ch - 33] + 1;
         }

         if (fontType == 1) {
            return altCharWidths[ch - 33] + 1;
         }

         if (fontType == 2) {
            return charWidths[ch - 33] + 1;
         }
      } else {
         if (ch == 32) {
            return 4;
         }

         if (ch == 9) {
            return 8;
         }
      }

      return 0;
   }

   /**
    * Sum of charWidth over the string, matching the steps drawString advances by.
    */
   private static int stringWidth(String text, int fontType) {
      int width = 0;
      int len = text.length();
      for (int i = 0; i < len; ++i) {
         width += charWidth(text.charAt(i), fontType);
      }

      return width;
   }

   /**
    * Each glyph is cut from the font's strip by clipping to its width at penX and drawing the
    * strip shifted left by the glyph's offset, so only that glyph shows. Other characters only
    * advance the pen; a fontId outside 0 to 2 draws nothing.
    */
   public static void drawString(Graphics graphics, String text, int x, int y, int fontId, int anchor) {
      // With anchor 17, the string is centred on x using its full stringWidth.
      if (anchor == 17) {
         x -= stringWidth(text, fontId) / 2;
      }

      if (fontId == 0) {
         int penX = x;
         int len = text.length();
         for (int i = 0; i < len; ++i) {
            char ch = text.charAt(i);
            int advance;
            if (ch > 32 && ch < 127) {
               if (ch == 33) {
                  // The clip height here is the glyph's offset; for '!' that offset is 0, so 12 is
                  // added.
                  graphics.setClip(penX, y, charWidths[ch - 33], charOffsets[ch - 33] + 12);
                  graphics.drawImage(fontImages[0], penX - charOffsets[ch - 33], y, GameCanvas.anchorFlags);
               } else {
                  graphics.setClip(penX, y, charWidths[ch - 33], charOffsets[ch - 33]);
                  graphics.drawImage(fontImages[0], penX - charOffsets[ch - 33], y, GameCanvas.anchorFlags);
               }

               advance = charWidths[ch - 33] + 1;
            } else {
               advance = charWidth(ch, fontId);
            }

            penX += advance;
         }

         // The clip is reset to the full screen so later drawing is not cut off.
         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

      // Font 1 uses the wider altCharWidths and altCharOffsets with fontImages[1].
      if (fontId == 1) {
         int penX = x;
         int len = text.length();
         for (int i = 0; i < len; ++i) {
            char ch = text.charAt(i);
            int advance;
            if (ch > 32 && ch < 127) {
               if (ch == 33) {
                  graphics.setClip(penX, y, altCharWidths[ch - 33], altCharOffsets[ch - 33] + 12);
                  graphics.drawImage(fontImages[1], penX - altCharOffsets[ch - 33], y, GameCanvas.anchorFlags);
               } else {
                  graphics.setClip(penX, y, altCharWidths[ch - 33], altCharOffsets[ch - 33]);
                  graphics.drawImage(fontImages[1], penX - altCharOffsets[ch - 33], y, GameCanvas.anchorFlags);
               }

               advance = altCharWidths[ch - 33] + 1;
            } else {
               advance = charWidth(ch, fontId);
            }

            penX += advance;
         }

         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

      // Font 2 draws from fontImages[2] but cuts glyphs at font 0's widths and offsets.
      if (fontId == 2) {
         int penX = x;
         int len = text.length();
         for (int i = 0; i < len; ++i) {
            char ch = text.charAt(i);
            int advance;
            if (ch > 32 && ch < 127) {
               if (ch == 33) {
                  graphics.setClip(penX, y, charWidths[ch - 33], charOffsets[ch - 33] + 12);
                  graphics.drawImage(fontImages[2], penX - charOffsets[ch - 33], y, GameCanvas.anchorFlags);
               } else {
                  graphics.setClip(penX, y, charWidths[ch - 33], charOffsets[ch - 33]);
                  graphics.drawImage(fontImages[2], penX - charOffsets[ch - 33], y, GameCanvas.anchorFlags);
               }

               advance = charWidths[ch - 33] + 1;
            } else {
               advance = charWidth(ch, fontId);
            }

            penX += advance;
         }


         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

   }
}
