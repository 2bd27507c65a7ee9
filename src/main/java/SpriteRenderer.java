/*
 * Keeps one frame's draw list and the images it draws from. The add and draw helpers first run a
 * camera-relative visibility test, then fill one slot of the parallel 300-entry arrays and append
 * that slot to spriteOrder; drawEntry later replays a slot onto a Graphics according to its kind.
 * Images come from /images/<name>.png through the index constants and are loaded lazily into
 * imageCache. An image can also be held as one transformed copy per index, or as map frames
 * addressed as row * 100 + column. loadImageResource recolours a PNG's palette in memory before
 * decoding it, then reseals the chunk using the CRC-32 table built in the static block.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer {
   static final short fixedDelayMs = 500;
   static final byte hairSlotCount = 21;
   static final byte hitboxPadding = 10;
   public static final int mapImageBase = 100;
   /**
    * Each string is a PNG file name under /images/, and its position is the value of the matching
    * constant below, so the two lists must stay in step. The spellings are the resource names and
    * must match the files exactly.
    */
   public static final String[] imageNames = {"arrow", "audience", "audience2", "back", "basket", "basketball", "box", "button", "carcase", "case", "charact", "choose", "chosemenu", "court", "cp", "danceball", "dancebox", "danceeff", "falg", "fightEff", "fire", "hair", "head", "heart", "hitEff", "interface", "loading", "logo1", "logo2", "menubg", "menubg2", "menubg3", "menubg4", "menubg5", "name", "number1", "number2", "number4", "open1", "open2", "open3", "pictrue", "power", "powerBg", "qicao", "qicao1", "questionBG", "questionTime", "role", "role2", "role3", "role4", "roleArrow", "roleTag", "rotateball", "rotateballbox", "rotateballselect", "round", "scorebox", "shardow", "skill1Eff", "skill4eff", "skill5eff", "skillEff3", "skillEff4", "stat", "teamName", "timebox", "touxiang", "ui", "vs", "wall"};
   public static final byte arrowImage = 0;
   public static final byte audienceImage = 1;
   public static final byte audience2Image = 2;
   public static final byte backImage = 3;
   public static final byte basketImage = 4;
   public static final byte basketballImage = 5;
   public static final byte boxImage = 6;
   public static final byte buttonImage = 7;
   public static final byte carcaseImage = 8;
   public static final byte caseImage = 9;
   public static final byte characterImage = 10;
   public static final byte chooseImage = 11;
   public static final byte choseMenuImage = 12;
   public static final byte courtImage = 13;
   public static final byte cpImage = 14;
   public static final byte danceBallImage = 15;
   public static final byte danceBoxImage = 16;
   public static final byte danceEffImage = 17;
   public static final byte flagImage = 18;
   public static final byte fightEffImage = 19;
   public static final byte fireImage = 20;
   public static final byte hairImage = 21;
   public static final byte headImage = 22;
   public static final byte heartImage = 23;
   public static final byte hitEffImage = 24;
   public static final byte interfaceImage = 25;
   public static final byte loadingImage = 26;
   public static final byte logo1Image = 27;
   public static final byte logo2Image = 28;
   public static final byte menuBgImage = 29;
   public static final byte menuBg2Image = 30;
   public static final byte menuBg3Image = 31;
   public static final byte menuBg4Image = 32;
   public static final byte menuBg5Image = 33;
   public static final byte nameImage = 34;
   public static final byte number1Image = 35;
   public static final byte number2Image = 36;
   public static final byte number4Image = 37;
   public static final byte open1Image = 38;
   public static final byte open2Image = 39;
   public static final byte open3Image = 40;
   public static final byte pictureImage = 41;
   public static final byte powerImage = 42;
   public static final byte powerBgImage = 43;
   public static final byte qicaoImage = 44;
   public static final byte qicao1Image = 45;
   public static final byte questionBgImage = 46;
   public static final byte questionTimeImage = 47;
   public static final byte roleImage = 48;
   public static final byte role2Image = 49;
   public static final byte role3Image = 50;
   public static final byte role4Image = 51;
   public static final byte roleArrowImage = 52;
   public static final byte roleTagImage = 53;
   public static final byte rotateBallImage = 54;
   public static final byte rotateBallBoxImage = 55;
   public static final byte rotateBallSelectImage = 56;
   public static final byte roundImage = 57;
   public static final byte scoreBoxImage = 58;
   public static final byte shadowImage = 59;
   public static final byte skill1EffImage = 60;
   public static final byte skill4EffImage = 61;
   public static final byte skill5EffImage = 62;
   public static final byte skillEff3Image = 63;
   public static final byte skillEff4Image = 64;
   public static final byte statImage = 65;
   public static final byte teamNameImage = 66;
   public static final byte timeBoxImage = 67;
   public static final byte touxiangImage = 68;
   public static final byte uiImage = 69;
   public static final byte vsImage = 70;
   public static final byte wallImage = 71;
   /**
    * Byte-wise lookup table for the standard reflected CRC-32, filled once in the static block and
    * read by computeCrc32.
    */
   static int[] crcTable;
   /**
    * Graphics.TOP | LEFT, so y is the top edge; isOnScreen and drawEntry both treat this value
    * specially.
    */
   public static final int anchorTopLeft = 20;
   /**
    * Graphics.BOTTOM | LEFT, so y is the bottom edge; drawPackedSprites and drawShadow queue their
    * entries with this value.
    */
   public static final int anchorBottomLeft = 36;
   /**
    * Lazily loaded images indexed by the constants above; a null slot is loaded again on the next
    * getImage call.
    */
   static Image[] imageCache;
   /**
    * Holds at most one transformed copy per image index, made by getTransformedImage;
    * drawImageRegion reads it for image indices of 1000 and above.
    */
   private static Image[] bigImageCache;
   /**
    * Six slots of frame arrays, filled by loadMapImages or sliceImageFrames and read by
    * getMapImage as row * 100 + column.
    */
   private static Image[][] mapImageTable;
   public static final byte dirUp = 0;      //UP
   public static final byte dirRight = 1;      //RIGHT
   public static final byte dirDown = 2;      //DOWN
   public static final byte dirLeft = 3;      //LEFT
   /**
    * These are the values drawEntry switches on: 0 is drawn as a round rectangle, 1 as a
    * rectangle, 2 as an arc, 3 as a line, 4 as text and 5 as an image region.
    */
   public static final byte kindNone = 0;
   public static final byte kindSolid = 1;
   public static final byte kindRound = 2;
   public static final byte kindBox = 3;
   public static final byte kindLine = 4;
   public static final byte kindFloor = 5; //image entry
   /**
    * Matches the length of every parallel array below and the wrap point in recordSpriteSlot.
    */
   public static final int maxSprites = 300;
   /**
    * Next slot the add methods write to; it wraps from 299 back to 0, so a slot is overwritten
    * once 300 more adds have gone by.
    */
   static int spriteWriteIndex = 0;
   /**
    * Slot numbers in the order they were added, with spriteOrderCount giving how many are valid.
    * Nothing here resets the count, so more than 300 adds before a reset would index past the end
    * of this array.
    */
   public static int[] spriteOrder = new int[300];
   public static short spriteOrderCount = 0;
   /**
    * One draw entry is spread across these parallel arrays at the same slot index. Each add fills
    * only the fields its kind reads, so the other fields keep whatever an earlier entry left in
    * that slot. Coordinates and sizes are stored as shorts, so values outside -32768..32767 wrap.
    */
   static short[] srcX = new short[300];               //cmdX 源兑换区域X
   static short[] srcY = new short[300];               //cmdY 源兑换区域Y
   static short[] srcW = new short[300];               //cmdW 源兑换区域W
   static short[] srcH = new short[300];               //cmdH 源兑换区域H
   static short[] posX = new short[300];               //x
   static short[] posY = new short[300];               //y
   static short[] sizeW = new short[300];              //width
   static short[] sizeH = new short[300];              //height
   static short[] arcW = new short[300];               //arcw
   static short[] arcH = new short[300];               //arch
   static short[] spriteLayer = new short[300];          //layer
   static short[] spriteImageIndex = new short[300];           //imageIndex
   static int[] spriteAnchor = new int[300];
   static byte[] spriteTransform = new byte[300];
   static boolean[] spriteFilled = new boolean[300];
   static int[] spriteColor = new int[300];              //color
   static String[] spriteText = new String[300];              //text
   static byte[] spriteKind = new byte[300];                    //kind
   /**
    * patchPngPalette indexes two 11-entry tables with this value, so only 0 to 10 recolour
    * anything. A larger value throws inside its try at the first marker colour, and the bytes stay
    * as loaded.
    */
   public static final byte paletteIndex15 = 15;
   public static final byte paletteIndex14 = 14;
   public static final byte paletteIndex13 = 13;
   public static final byte paletteIndex12 = 12;
   public static final byte paletteIndex11 = 11;
   public static final byte paletteIndex10 = 10;
   public static final byte paletteIndex9 = 9;
   public static final byte paletteIndex8 = 8;
   public static final byte paletteIndex7 = 7;
   public static final byte paletteIndex6 = 6;
   public static final byte paletteIndex5 = 5;
   public static final byte paletteIndex4 = 4;
   public static final byte paletteIndex3 = 3;
   public static final byte paletteIndex2 = 2;
   public static final byte paletteIndex1 = 1;
   public static final byte paletteIndex0 = 0;


   /**
    * pack holds 5-byte records: atlas row, x offset, y offset, x offset used when mirrored, and
    * transform. Each record queues one bottom-left anchored region of image sheetId via
    * addImageShortsEntry, so pack length must be a multiple of 5. Mirroring flips bit 0 of the
    * transform, which swaps 0 with 1 and 2 with 3 and so toggles a left-right mirror. Example:
    * record {2, -5, -40, 3, 0} at left 100, bottom 200, mirrored, queues atlas[2] at (103, 160)
    * with transform 1.
    */
   public static void drawPackedSprites(byte sheetId, int left, int bottom, boolean mirrored, short[][] atlas, byte[] pack, int layer) {
      int sz = pack.length;

      for(int i = 0; i < sz; i += 5) {
    	  addImageShortsEntry(sheetId, left + pack[i + (mirrored ? 3 : 1)], bottom + pack[i + 2], atlas[pack[i]], 36, mirrored? (byte) (pack[i + 4] ^ 1) : pack[i + 4], layer);
      }

   }

   /**
    * Queues a filled ellipse in colour 0 (kind 2, start 0, arc 360) whose top sits at y - h + 2,
    * with layer y + 2 so it sorts by its lower edge. Example: x 50, y 200, w 30, h 10 covers y
    * 192..202 and gets layer 202.
    */
   public static void drawSpriteBottom(int x, int y, int w, int h, int layer) {
      addRoundRectEntry(kindRound, x, y - h + 2, w, h, 0, 360, true, 20, 0, y + 2);
   }

   /**
    * Queues a filled full-circle arc in colour 0 with the bottom-left anchor, so drawEntry draws
    * it from y - h down to y.
    */
   public static void drawShadow(int x, int y, int w, int h, int colour, int layer) {
      addRoundRectEntry(kindRound, x, y, w, h, 0, 360, true, 36, 0, layer);
   }

   /**
    * Loads on first use. If loading fails the slot stays null, null is returned, and the load is
    * tried again on the next call.
    */
   public static Image getImage(int index) {
      Image img = imageCache[index];
      if(img == null) {
         imageCache[index] = loadImageNamed(imageNames[index]);
         img = imageCache[index];
      }

      return img;
   }

   // Recolours two marker colours in the PNG palette chunk, then rewrites that chunk's CRC
   private static void patchPngPalette(byte[] pngData, int paletteIdx) {
      try {
         // Offset 33 is just past the 8-byte signature and a 13-byte IHDR chunk with its length,
         // type and CRC, so the chunk read here is taken as the palette. Its 4-byte big-endian
         // length is read into IHDR.
         int siz = 33;
         int chunk = 0;
         int IHDR = (pngData[siz] & 255) << 24 | (pngData[siz + 1] & 255) << 16 | (pngData[siz + 2] & 255) << 8 | pngData[siz + 3] & 255 | chunk & 0;
         // Skips the length and type fields, making 41 the first palette byte; the loop then walks
         // RGB triples up to 41 + length.
         siz += 8;

         for(int i = siz; i < 41 + IHDR; i += 3) {
            int px = (pngData[i] & 255) << 16 | (pngData[i + 1] & 255) << 8 | pngData[i + 2] & 255 | chunk & 16777215;
            int patch = px;
            // Each marker colour is replaced by the entry at paletteIdx in its table; every other
            // colour is left untouched.
            if(px == 16718362) {
               patch = new int[]{0xff1a1a, 0x383098, 0xffffff, 0x4663e7, 0x4663e7, 0xff00d2, 0x2c811c, 0xff1a1a, 0x3aaef0, 0xffde00, 0xffe400}[paletteIdx];
            }

            if(px == 14611444) {
               patch = new int[]{0xffffff, 0xffffff, 0xff1a1a, 0xff1a1a, 0x181818, 0xffffff, 0xffffff, 0x181818, 0xffffff, 0x20348d, 0xd500ac}[paletteIdx];
            }

            if(patch != px) {
               // Writes red, green and blue back, with the shifts isolating one byte each; for
               // example, 0x383098 gives 0x38, 0x30 and 0x98.
               pngData[i] = (byte)(patch >> 16 & 255);
               pngData[i + 1] = (byte)(patch << 8 >> 16 & 255);
               pngData[i + 2] = (byte)(patch << 16 >> 16 & 255);
            }
         }

         // A PNG chunk CRC covers the type and the data, so it starts at the type field (37) and
         // spans 4 + length bytes. The result is stored big-endian in the 4 bytes right after the
         // data.
         chunk = 41 + IHDR;
         long IDAT = computeCrc32(pngData, 37, chunk - 37);
         pngData[chunk] = (byte)((int)(IDAT >>> 24 & 255L));
         pngData[chunk + 1] = (byte)((int)(IDAT >>> 16 & 255L));
         pngData[chunk + 2] = (byte)((int)(IDAT >>> 8 & 255L));
         pngData[chunk + 3] = (byte)((int)(IDAT & 255L));
      } catch (Exception ignored) {
         ;
      }
   }

   static {
      // Each table entry is its index shifted right eight times, folding in the reversed
      // polynomial whenever the low bit is 1.
      crcTable = new int[256];

      int i;
      for(i = 0; i < 256; ++i) {
         int crc = i;

         for(int bit = 8; --bit >= 0; ) {
            if((crc & 1) != 0) {
               crc = -306674912 ^ crc >>> 1;
            } else {
               crc >>>= 1;
            }
         }

         crcTable[i] = crc;
      }

      // The caches are sized from imageNames, so every index constant has a slot.
      imageCache = new Image[imageNames.length];
      bigImageCache = new Image[imageNames.length];
      mapImageTable = new Image[6][];
      spriteWriteIndex = 0;
      spriteOrder = new int[300];
      spriteOrderCount = 0;
      srcX = new short[300];
      srcY = new short[300];
      srcW = new short[300];
      srcH = new short[300];
      posX = new short[300];
      posY = new short[300];
      sizeW = new short[300];
      sizeH = new short[300];
      arcW = new short[300];
      arcH = new short[300];
      spriteLayer = new short[300];
      spriteImageIndex = new short[300];
      spriteAnchor = new int[300];
      spriteTransform = new byte[300];
      spriteFilled = new boolean[300];
      spriteColor = new int[300];
      spriteText = new String[300];
      spriteKind = new byte[300];
   }

   /**
    * Starts with all bits set, folds each byte through the table, and inverts at the end; the
    * result is returned unsigned in a long. A len of 0 returns 0.
    */
   static long computeCrc32(byte[] b, int off, int len) {
      int crc = -1;

      while(--len >= 0) {
         crc = crcTable[(crc ^ b[off++]) & 255] ^ crc >>> 8;
      }

      return (long)(crc ^ -1) & 4294967295L;
   }

   /**
    * Reads the whole resource into memory, recolours it with patchPngPalette, and decodes the
    * patched bytes. The result is not cached, and clearing the imageCache slot makes the next
    * getImage call reload the unpatched file. A missing resource gives a null stream, so the read
    * throws.
    */
   public static Image loadImageResource(byte imageIndex, byte paletteIndex) throws Exception {
      InputStream is = "".getClass().getResourceAsStream(new StringBuffer().append("/images/").append(imageNames[imageIndex]).append(".png").toString());
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      boolean b = false;

      int b1;
      while((b1 = is.read()) != -1) {
         baos.write((byte)b1);
      }
      is.close();

      byte[] data = baos.toByteArray();
      patchPngPalette(data, paletteIndex);
      clearCachedImage(imageIndex);
      return Image.createImage(data, 0, data.length);
   }

   /**
    * Transform 2 is the MIDP TRANS_MIRROR, a left-right flip.
    */
   public static Image mirrorImage(Image source) {
      int w = source.getWidth();
      int h = source.getHeight();
      return Image.createImage(source, 0, 0, w, h, 2);
   }

   /**
    * Transform 1 is the MIDP TRANS_MIRROR_ROT180, which flips top to bottom.
    */
   public static Image mirrorRot180Image(Image source) {
      int w = source.getWidth();
      int h = source.getHeight();
      return Image.createImage(source, 0, 0, w, h, 1);
   }

   /**
    * Transform 3 is the MIDP TRANS_ROT180.
    */
   public static Image rotate180Image(Image source) {
      int w = source.getWidth();
      int h = source.getHeight();
      return Image.createImage(source, 0, 0, w, h, 3);
   }

   /**
    * Keeps one transformed copy per index: the first mode from 1 to 3 that finds the slot empty
    * decides it. Later calls return that copy whatever mode they pass, including 0. Mode 0 on an
    * empty slot returns the plain image without caching, and a mode above 3 on an empty slot
    * returns null.
    */
   public static Image getTransformedImage(int imageIndex, int mode) {
      Image original = getImage(imageIndex);
      if(bigImageCache[imageIndex] == null) {
         switch(mode) {
            case 0:
               return original;
            case 1:
               bigImageCache[imageIndex] = mirrorImage(original);
               break;
            case 2:
               bigImageCache[imageIndex] = mirrorRot180Image(original);
               break;
            case 3:
               bigImageCache[imageIndex] = rotate180Image(original);
         }
      }

      return bigImageCache[imageIndex];
   }

   /**
    * Example: 203 gives row 2, column 3. The row must be below 6 and already loaded.
    */
   public static Image getMapImage(int index) {
      int row = index / 100;
      int col = index % 100;
      return mapImageTable[row][col];
   }

   /**
    * Replaces the slot with a fresh array, and a file that fails to load leaves a null entry. The
    * method always returns null; frames are read back through getMapImage as slot * 100 + i.
    */
   public static Image[] loadMapImages(String[] names, int slot) {
      mapImageTable[slot] = null;
      mapImageTable[slot] = new Image[names.length];

      for(int i = 0; i < names.length; ++i) {
         try {
            mapImageTable[slot][i] = Image.createImage(new StringBuffer().append("/images/map/").append(names[i]).append(".png").toString());
         } catch (IOException ignored) {
            ;
         }
      }

      return null;
   }

   /**
    * Prints the stack trace and returns null when the resource is missing or cannot be decoded.
    */
   public static Image loadImageNamed(String name) {
      try {
         return Image.createImage(new StringBuffer().append("/images/").append(name).append(".png").toString());
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Each rect is {x, y, width, height} read as unsigned bytes, so values up to 255 work; a stored
    * -128 means 128. Frame i of slot s is then reachable as s * 100 + i.
    */
   public static void sliceImageFrames(Image source, byte[][] rects, int slot) {
      mapImageTable[slot] = new Image[rects.length];

      for(int i = 0; i < rects.length; ++i) {
         mapImageTable[slot][i] = Image.createImage(source, unsignedByte(rects[i][0]), unsignedByte(rects[i][1]), unsignedByte(rects[i][2]), unsignedByte(rects[i][3]), 0);
      }

   }

   /**
    * Only the cached reference is dropped; getImage reloads it on demand.
    */
   public static void clearCachedImage(int index) {
      imageCache[index] = null;
   }

   public static void clearAllImages() {
      for(int i = 0; i < imageCache.length; ++i) {
         clearCachedImage(i);
      }

   }

   /**
    * Adds no visibility test, unlike the shape and image adders; the anchor goes into spriteAnchor.
    */
   public static void addTextEntry(byte kind, String text, int x, int y, int anchor, int colour, int layer) {
      // Only kind 4 makes drawEntry draw the text. Sizes are not set, and that kind does not read
      // them.
      spriteText[spriteWriteIndex] = text;
      spriteKind[spriteWriteIndex] = kind;
      posX[spriteWriteIndex] = (short)x;
      posY[spriteWriteIndex] = (short)y;
      spriteAnchor[spriteWriteIndex] = anchor;
      spriteColor[spriteWriteIndex] = colour;
      spriteLayer[spriteWriteIndex] = (short)layer;
      recordSpriteSlot();
   }

   /**
    * Suits kinds 0 and 2. For kind 0, arcw and arch are the corner arc sizes; for kind 2 they are
    * the start angle and arc angle in degrees. An entry that fails the visibility test never takes
    * a slot.
    */
   public static void addRoundRectEntry(byte kind, int x, int y, int w, int h, int arcw, int arch, boolean filled, int anchor, int colour, int layer) {
      if(isOnScreen(x, y, w, h, anchor)) {
         spriteKind[spriteWriteIndex] = kind;
         posX[spriteWriteIndex] = (short)x;
         posY[spriteWriteIndex] = (short)y;
         sizeW[spriteWriteIndex] = (short)w;
         sizeH[spriteWriteIndex] = (short)h;
         arcW[spriteWriteIndex] = (short)arcw;
         arcH[spriteWriteIndex] = (short)arch;
         spriteFilled[spriteWriteIndex] = filled;
         spriteAnchor[spriteWriteIndex] = anchor;
         spriteColor[spriteWriteIndex] = colour;
         spriteLayer[spriteWriteIndex] = (short)layer;
         recordSpriteSlot();
      }
   }

   /**
    * right and bottom go into sizeW and sizeH, which kind 3 reads as a line's end point. The
    * visibility test receives them in the width and height positions.
    */
   public static void addRectEntry(byte kind, int left, int top, int right, int bottom, int anchor, int colour, int layer) {
      if(isOnScreen(left, top, right, bottom, anchor)) {
         spriteKind[spriteWriteIndex] = kind;
         posX[spriteWriteIndex] = (short)left;
         posY[spriteWriteIndex] = (short)top;
         sizeW[spriteWriteIndex] = (short)right;
         sizeH[spriteWriteIndex] = (short)bottom;
         spriteAnchor[spriteWriteIndex] = anchor;
         spriteColor[spriteWriteIndex] = colour;
         spriteLayer[spriteWriteIndex] = (short)layer;
         recordSpriteSlot();
      }
   }

   /**
    * Leaves arcW and arcH as they were for this slot; kind 1 does not read them.
    */
   public static void addFilledRectEntry(byte kind, int x, int y, int w, int h, boolean filled, int anchor, int colour, int layer) {
      if(isOnScreen(x, y, w, h, anchor)) {
         spriteKind[spriteWriteIndex] = kind;
         posX[spriteWriteIndex] = (short)x;
         posY[spriteWriteIndex] = (short)y;
         sizeW[spriteWriteIndex] = (short)w;
         sizeH[spriteWriteIndex] = (short)h;
         spriteAnchor[spriteWriteIndex] = anchor;
         spriteColor[spriteWriteIndex] = colour;
         spriteFilled[spriteWriteIndex] = filled;
         spriteLayer[spriteWriteIndex] = (short)layer;
         recordSpriteSlot();
      }
   }

   /**
    * The whole image is the source region, and its size drives the visibility test. getImage loads
    * the image if needed, and a failed load makes getWidth throw.
    */
   public static void addImageEntry(int imageIndex, int x, int y, int anchor, byte transform, int layer) {
      if(isOnScreen(x, y, getImage(imageIndex).getWidth(), getImage(imageIndex).getHeight(), anchor)) {
         spriteImageIndex[spriteWriteIndex] = (short)imageIndex;
         posX[spriteWriteIndex] = (short)x;
         posY[spriteWriteIndex] = (short)y;
         srcX[spriteWriteIndex] = 0;
         srcY[spriteWriteIndex] = 0;
         srcW[spriteWriteIndex] = (short)getImage(imageIndex).getWidth();
         srcH[spriteWriteIndex] = (short)getImage(imageIndex).getHeight();
         spriteAnchor[spriteWriteIndex] = anchor;
         spriteTransform[spriteWriteIndex] = transform;
         spriteLayer[spriteWriteIndex] = (short)layer;
         spriteKind[spriteWriteIndex] = kindFloor;
         recordSpriteSlot();
      }
   }

   /**
    * The source rectangle is given directly, and w and h also serve as the on-screen size for the
    * visibility test.
    */
   public static void addImageRegionEntry(int imageIndex, int x, int y, int sx, int sy, int w, int h, int anchor, byte transform, int layer) {
      if(isOnScreen(x, y, w, h, anchor)) {
         spriteImageIndex[spriteWriteIndex] = (short)imageIndex;
         posX[spriteWriteIndex] = (short)x;
         posY[spriteWriteIndex] = (short)y;
         srcX[spriteWriteIndex] = (short)sx;
         srcY[spriteWriteIndex] = (short)sy;
         srcW[spriteWriteIndex] = (short)w;
         srcH[spriteWriteIndex] = (short)h;
         spriteAnchor[spriteWriteIndex] = anchor;
         spriteTransform[spriteWriteIndex] = transform;
         spriteLayer[spriteWriteIndex] = (short)layer;
         spriteKind[spriteWriteIndex] = kindFloor;
         recordSpriteSlot();
      }
   }

   /**
    * box is {x, y, width, height} read as signed bytes, so each value must be 0..127 to stay
    * positive, unlike in sliceImageFrames.
    */
   public static void addImageBytesEntry(int imageIndex, int x, int y, byte[] box, int anchor, byte transform, int layer) {
      if(isOnScreen(x, y, box[2], box[3], anchor)) {
         spriteImageIndex[spriteWriteIndex] = (short)imageIndex;
         posX[spriteWriteIndex] = (short)x;
         posY[spriteWriteIndex] = (short)y;
         srcX[spriteWriteIndex] = (short)box[0];
         srcY[spriteWriteIndex] = (short)box[1];
         srcW[spriteWriteIndex] = (short)box[2];
         srcH[spriteWriteIndex] = (short)box[3];
         spriteAnchor[spriteWriteIndex] = anchor;
         spriteTransform[spriteWriteIndex] = transform;
         spriteLayer[spriteWriteIndex] = (short)layer;
         spriteKind[spriteWriteIndex] = kindFloor;
         recordSpriteSlot();
      }
   }

   /**
    * Same as addImageBytesEntry but with a short box; drawPackedSprites queues through this
    * method.
    */
   public static void addImageShortsEntry(int imageIndex, int x, int y, short[] box, int anchor, byte transform, int layer) {
      if(isOnScreen(x, y, box[2], box[3], anchor)) {
         spriteImageIndex[spriteWriteIndex] = (short)imageIndex;
         posX[spriteWriteIndex] = (short)x;
         posY[spriteWriteIndex] = (short)y;
         srcX[spriteWriteIndex] = box[0];
         srcY[spriteWriteIndex] = box[1];
         srcW[spriteWriteIndex] = box[2];
         srcH[spriteWriteIndex] = box[3];
         spriteAnchor[spriteWriteIndex] = anchor;
         spriteTransform[spriteWriteIndex] = transform;
         spriteLayer[spriteWriteIndex] = (short)layer;
         spriteKind[spriteWriteIndex] = kindFloor;
         recordSpriteSlot();
      }
   }

   /**
    * Same as the other box adders, with each int narrowed to short.
    */
   public static void addImageIntsEntry(int imageIndex, int x, int y, int[] box, int anchor, byte transform, int layer) {
      if(isOnScreen(x, y, box[2], box[3], anchor)) {
         spriteImageIndex[spriteWriteIndex] = (short)imageIndex;
         posX[spriteWriteIndex] = (short)x;
         posY[spriteWriteIndex] = (short)y;
         srcX[spriteWriteIndex] = (short)box[0];
         srcY[spriteWriteIndex] = (short)box[1];
         srcW[spriteWriteIndex] = (short)box[2];
         srcH[spriteWriteIndex] = (short)box[3];
         spriteAnchor[spriteWriteIndex] = anchor;
         spriteTransform[spriteWriteIndex] = transform;
         spriteLayer[spriteWriteIndex] = (short)layer;
         spriteKind[spriteWriteIndex] = kindFloor;
         recordSpriteSlot();
      }
   }

   public static void drawImageRegion(Graphics g, int imageIndex, int x, int y, int sx, int sy, int w, int h, int anchor, int transform) {
      // indices from 100 address map frames (row * 100 + column), from 1000 the second cache
      Image img = imageIndex >= 100 ? (imageIndex < 1000 ? getMapImage(imageIndex) : bigImageCache[imageIndex % 1000]) : getImage(imageIndex);

      // Checked again at draw time, against the camera position current at that moment.
      if(isOnScreen(x, y, w, h, anchor)) {
         int pal = 0;

         // Maps this class's codes to MIDP transforms: 1 to mirror (2), 2 to mirror-rotate-180
         // (1), 3 to rotate-180 (3). Any other value draws untransformed.
         switch(transform) {
            case 1:
               pal = 2;
               break;
            case 2:
               pal = 1;
               break;
            case 3:
               pal = 3;
               break;
         }

         // Clips the region to the image; for example, width 64, sx 40 and w 30 give w 24. The
         // test uses >=, so a region ending exactly at the edge keeps its width.
         if(sx + w >= img.getWidth()) {
            w = img.getWidth() - sx;
         }

         if(sy + h >= img.getHeight()) {
            h = img.getHeight() - sy;
         }

         // After clipping, an empty region or a negative source origin draws nothing, rather than
         // reaching drawRegion with bounds it rejects.
         if(w > 0 && h > 0 && sx >= 0 && sy >= 0) {
            g.drawRegion(img, sx, sy, w, h, pal, x, y, anchor);
         }
      }

   }

   /**
    * Tests against a 240 by 320 view placed at Camera.scrollX and Camera.scrollY; anchors other than
    * 20 and 36 always count as visible.
    */
   public static final boolean isOnScreen(int x, int y, int w, int h, int anchor) {
      switch(anchor) {
         case 20:
            // Visible when any part of the rectangle falls within view x 0..239 and y 0..319; for
            // example, w 30 at view x -29 is kept, but at -30 it is not.
            if(x - Camera.scrollX > -w && x - Camera.scrollX < 240 && y - Camera.scrollY > -h && y - Camera.scrollY < 320) {
               return true;
            }
            break;
         case 36:
            // Here y is the bottom edge, so it must lie above 0 and below 320 + h; for example, h
            // 40 at view y 350 is kept because its top is at 310.
            if(x - Camera.scrollX > -w && x - Camera.scrollX < 240 && y - Camera.scrollY > 0 && y - Camera.scrollY < 320 + h) {
               return true;
            }
            break;
         default:
            return true;
      }

      return false;
   }

   public static boolean rectsOverlap(int left, int top, int right, int bottom, int otherLeft, int otherTop, int otherWidth, int otherHeight) {
      // right and bottom act as a width and height, so each box spans x to x + width and top -
      // height to top.
      int bottom1 = top - bottom;
      int bottom2 = otherTop - otherHeight;
      // All comparisons are inclusive, so boxes that only touch count as overlapping; for example,
      // x spans 0..10 and 10..15 overlap.
      return left <= otherLeft + otherWidth && otherLeft <= left + right && bottom1 <= bottom2 + otherHeight && bottom2 <= bottom1 + bottom;
   }

   /**
    * The first sprite's x span widens left by reachForward or reachBack, depending on
    * facingLeft, and right by the other one; each sprite gets a 4-pixel band at its y.
    */
   public static boolean hitboxesOverlap(Sprite first, Sprite second) {
      boolean hit = false;
      // Example: x 100 facing left, reachForward 20, reachBack 5 and drawX 30 give a span of
      // 80..135, which overlaps a second sprite at x 130 with drawX 20.
      int xLeft = first.facingLeft?-first.reachForward:-first.reachBack;
      int xRight = first.drawX + first.reachBack + first.reachForward;
      // Both bands are 4 high, ending at each y, so the sprites must also be within 4 pixels of
      // each other vertically.
      if(rectsOverlap(first.x + xLeft, first.y, xRight, 4, second.x, second.y, second.drawX, 4)) {
         hit = true;
      }

      return hit;
   }

   /**
    * Sets the colour, then draws the string at the given anchor.
    */
   public static void drawColoredText(Graphics g, String text, int x, int y, int anchor, int colour) {
      if(colour == 16777215) {
         g.setColor(colour);
         g.drawString(text, x, y, anchor);
      } else {
         g.setColor(colour);
         g.drawString(text, x, y, anchor);
      }

   }

   /**
    * Appends the slot just filled to spriteOrder, then advances the write index, wrapping at 300.
    */
   private static void recordSpriteSlot() {
      spriteOrder[spriteOrderCount++] = spriteWriteIndex;
      ++spriteWriteIndex;
      if(spriteWriteIndex == 300) {
         spriteWriteIndex = 0;
      }

   }

   /**
    * For kinds 0 to 2, any anchor other than 20 is read as bottom-based, so y moves up by the
    * height; for example, posY 200 with height 10 draws from 190. Kind 3 draws a line to (sizeW,
    * sizeH), and kinds 4 and 5 pass the anchor on unchanged.
    */
   public static void drawEntry(Graphics g, int idx) {
      switch(spriteKind[idx]) {
         case 0:
            int y = posY[idx];
            if(spriteAnchor[idx] != 20) {
               y = posY[idx] - sizeH[idx];
            }

            g.setColor(spriteColor[idx]);
            if(spriteFilled[idx]) {
               g.fillRoundRect(posX[idx], y, sizeW[idx], sizeH[idx], arcW[idx], arcH[idx]);
            } else {
               g.drawRoundRect(posX[idx], y, sizeW[idx], sizeH[idx], arcW[idx], arcH[idx]);
            }
            break;
         case 1:
            int y1 = posY[idx];
            if(spriteAnchor[idx] != 20) {
               y1 = posY[idx] - sizeH[idx];
            }

            g.setColor(spriteColor[idx]);
            if(spriteFilled[idx]) {
               g.fillRect(posX[idx], y1, sizeW[idx], sizeH[idx]);
            } else {
               g.drawRect(posX[idx], y1, sizeW[idx], sizeH[idx]);
            }
            break;
         case 2:
            int y2 = posY[idx];
            if(spriteAnchor[idx] != 20) {
               y2 = posY[idx] - sizeH[idx];
            }

            g.setColor(spriteColor[idx]);
            if(spriteFilled[idx]) {
               g.fillArc(posX[idx], y2, sizeW[idx], sizeH[idx], arcW[idx], arcH[idx]);
            } else {
               g.drawArc(posX[idx], y2, sizeW[idx], sizeH[idx], arcW[idx], arcH[idx]);
            }
            break;
         case 3:
            g.setColor(spriteColor[idx]);
            g.drawLine(posX[idx], posY[idx], sizeW[idx], sizeH[idx]);
            break;
         case 4:
            drawColoredText(g, spriteText[idx], posX[idx], posY[idx], spriteAnchor[idx], spriteColor[idx]);
            break;
         case 5:
            drawImageRegion(g, spriteImageIndex[idx], posX[idx], posY[idx], srcX[idx], srcY[idx], srcW[idx], srcH[idx], spriteAnchor[idx], spriteTransform[idx]);
            break;
         default:
      }
   }

   /**
    * Shifts the mask right and tests the low bit; for example, mask 6 gives true for bit 2 and
    * false for bit 0.
    */
   public static boolean isBitSet(short mask, byte bit) {
      return (mask >> bit & 1) == 1;
   }

   /**
    * Maps -128..-1 onto 128..255; for example, -1 gives 255.
    */
   static int unsignedByte(byte b) {
      int val = b;
      if(b < 0) {
         val = b + 256;
      }

      return val;
   }
}
