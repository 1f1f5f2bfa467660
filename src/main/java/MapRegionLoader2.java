/**
 * Groups static helpers with shared client state. blurAndMaskSprite fills MenuText.noiseBuffer
 * with random noise, smooths it over twenty passes and zeroes the cells under a sprite's opaque
 * pixels. loadArchiveCached fetches archive files through ActiveSlot.fileCache, decodeSprites
 * unpacks a sprite pack into parallel static arrays, and interpolateShade blends two values by a
 * CurveTable weight. Each method bumps its own counter and rethrows any RuntimeException through
 * wrapException with a signature string. The static block fills the overhead-text arrays and
 * labels that releaseResources later nulls.
 */
final class MapRegionLoader2 {
   static final void blurAndMaskSprite(IndexedSprite sprite, int amount) {
      try {
         renderCount++;

         for(int i = 0; MenuText.noiseBuffer.length > i; ++i) {
            MenuText.noiseBuffer[i] = 0;
         }

         int size = 256;

         // Scatters 5000 random values from 0 to 255 at random indices below 128 * 256 = 32768, so
         // the buffer needs at least that length.
         for(int i = 0; i < 5000; ++i) {
            int sample = (int)(Math.random() * 128.0 * (double)size);
            MenuText.noiseBuffer[sample] = (int)(Math.random() * 256.0);
         }

         for(int pass = 0; -21 < ~pass; ++pass) {
            // Covers rows 1..254 and columns 1..126 of a 128-wide grid; the shift amount reduces
            // to 7, so index = col + row * 128. Each cell becomes the mean of its four neighbours,
            // and edge cells of swapBuffer are never written.
            for(int row = 1; ~(size - 1) < ~row; ++row) {
               for(int col = 1; col < 127; ++col) {
                  int index = col + (row << -1957512761);
                  BlurBuffer.swapBuffer[index] = (MenuText.noiseBuffer[index - -128] + (MenuText.noiseBuffer[index - 1] - (-MenuText.noiseBuffer[1 + index] - MenuText.noiseBuffer[index - 128]))) / 4;
               }
            }

            // Swapping makes this pass's output the next pass's input, so after 20 passes
            // noiseBuffer holds the result.
            int[] temp = MenuText.noiseBuffer;
            MenuText.noiseBuffer = BlurBuffer.swapBuffer;
            BlurBuffer.swapBuffer = temp;
         }

         // Throws ArithmeticException, wrapped below, whenever (amount + 39) / 49 is 0, that is
         // for amount from -87 to 9.
         int guard = 105 / ((amount - -39) / 49);
         if(null != sprite) {
            int pixel = 0;

            for(int y = 0; y < sprite.height; ++y) {
               for(int x = 0; sprite.width > x; ++x) {
                  if(0 != sprite.pixels[pixel++]) {
                     // The shift reduces to 7, so the target is (xOffset + 16 + x) + (16 + y +
                     // yOffset) * 128; each opaque pixel clears one noise cell, offset by 16 on
                     // both axes.
                     int target = sprite.xOffset + 16 + x - -(16 + y - -sprite.yOffset << 1089904391);
                     MenuText.noiseBuffer[target] = 0;
                  }
               }
            }

         }
      } catch (RuntimeException e) {
         throw wrapException(e, new StringBuffer("lc.E(").append(sprite != null ? "{...}" : "null").append(',').append(amount).append(')').toString());
      }
   }

   public MapRegionLoader2() {
   }

   static final byte[] loadArchiveCached(int tag, FileArchive archive, int fileId, int groupId, byte seed) {
      try {
         fetchCount++;
         // The shifts reduce to 16 and 32, giving (fileId << 16) + (groupId << 32) + ((tag +
         // fileId * 37) & 0xffff); for example, fileId 2, groupId 1 and tag 5 give 4295098447.
         long cacheKey = (fileId << -812943632) + ((long)groupId << 942074080) - -(long)('\uffff' & tag + fileId * 37);
         if(ActiveSlot.fileCache != null) {
            ContextMenu cached = (ContextMenu)ActiveSlot.fileCache.lookup(115, cacheKey);
            if(cached != null) {
               return cached.data;
            }
         }

         byte[] bytes = archive.fetchFile(fileId, true, tag);
         // Throws when (seed - 37) / 63 is 0, that is for seed from -25 to 99; this happens after
         // the fetch but before caching.
         int check = 106 / ((seed - 37) / 63);
         // A missing file returns null and is never cached, so it is fetched again on the next
         // call.
         if(null == bytes) {
            return null;
         } else if(ActiveSlot.fileCache != null) {
            ActiveSlot.fileCache.store((byte)123, new ContextMenu(bytes), cacheKey);
            return bytes;
         } else {
            return bytes;
         }
      } catch (RuntimeException e) {
         throw wrapException(e, new StringBuffer("lc.D(").append(tag).append(',').append(archive != null ? "{...}" : "null").append(',').append(fileId).append(',').append(groupId).append(',').append(seed).append(')').toString());
      }
   }

   static final Palette wrapException(Throwable cause, String text) {
      try {
         wrapCount++;
         Palette wrapped;
         // An already wrapped exception gains the new signature after a space, so nested failures
         // build a chain with the innermost first; the result is returned for the caller to throw.
         if(cause instanceof Palette) {
            wrapped = (Palette)cause;
            wrapped.details = wrapped.details + ' ' + text;
         } else {
            wrapped = new Palette(cause, text);
         }

         return wrapped;
      } catch (RuntimeException ex) {
         throw ex;
      }
   }

   static final void initBuffers(byte flag) {
      try {
         DataMapData.tileBytes = new byte[4][105][105];
         Canvas2.maxIndex = 99;
         GameSession.tileHeights = new int[104];
         ConstantsTable.underlayIds = new byte[4][104][104];
         ChunkTable.values = new int[104];
         ++regionCount;
         SpriteDefinition.overlayIds = new byte[4][104][104];
         ConstantsTable.rowValues = new int[104];
         ItemConfigs.grid = new int[105][105];
         GameStateReset.flags = new int[104];
         HeightBuffer.values = new int[104];
         Anchor.heightMap = new int[4][105][105];
         SceneRenderer2.overlayShapes = new byte[4][104][104];
         FrameFactory.overlayRotations = new byte[4][104][104];
         // Flags below -107 return here, as releaseResources does with -118.
         if(flag < -107) {
            return;
         }

         wrapException((Throwable)null, (String)null);
      } catch (RuntimeException e) {
         throw wrapException(e, new StringBuffer("lc.F(").append(flag).append(')').toString());
      }
   }

   static final void decodeSprites(int key, byte[] data) {
      try {
         loadCount++;
         PacketBuffer packet = new PacketBuffer(data);
         // the entry count sits in the last two bytes of the data
         packet.position = data.length - 2;
         Entity.spriteCount = packet.readShortBE(-1);
         SkillIcons.spriteHeights = new int[Entity.spriteCount];
         StringTable.spriteWidths = new int[Entity.spriteCount];
         ByteSource.spriteOffsetsX = new int[Entity.spriteCount];
         AsyncLoader.spritePixels = new byte[Entity.spriteCount][];
         UiController.spriteOffsetsY = new int[Entity.spriteCount];
         // The header sits 8 * count + 7 bytes from the end: full width and height, a palette-size
         // byte, four tables of count shorts, then the count itself.
         packet.position = -(8 * Entity.spriteCount) - 7 + data.length;
         IntHashTable.spriteFullWidth = packet.readShortBE(-1);
         GameSession.spriteFullHeight = packet.readShortBE(-1);
         // The stored byte is one less than the palette size; entry 0 is never read from the data
         // and stays 0.
         int paletteSize = (255 & packet.readOptionalUnsignedByte(true)) - -1;
         int i;
         for(i = 0; ~Entity.spriteCount < ~i; ++i) {
            ByteSource.spriteOffsetsX[i] = packet.readShortBE(FlagHolder.xor(key, -24508));
         }

         for(i = 0; ~i > ~Entity.spriteCount; ++i) {
            UiController.spriteOffsetsY[i] = packet.readShortBE(-1);
         }

         for(i = 0; i < Entity.spriteCount; ++i) {
            StringTable.spriteWidths[i] = packet.readShortBE(-1);
         }

         i = 0;
         if(key != 24507) {
            modeFlag = 58;
         }

         for(; ~Entity.spriteCount < ~i; ++i) {
            SkillIcons.spriteHeights[i] = packet.readShortBE(-1);
         }

         // Palette entries of 3 bytes each sit just before the trailer. With count 2 and
         // paletteSize 3 they start 29 bytes from the end.
         packet.position = -(Entity.spriteCount * 8) + data.length - (7 - -((paletteSize - 1) * 3));
         Camera.palette = new int[paletteSize];

         int j;
         for(j = 1; paletteSize > j; ++j) {
            Camera.palette[j] = packet.readMedium(FlagHolder.xor(key, 16736187));
            // A stored value of 0 becomes 1, so only index 0 keeps the value 0.
            if(Camera.palette[j] == 0) {
               Camera.palette[j] = 1;
            }
         }

         // Pixel data begins at offset 0, with one mode byte per sprite.
         packet.position = 0;

         for(j = 0; j < Entity.spriteCount; ++j) {
            int w = StringTable.spriteWidths[j];
            int h = SkillIcons.spriteHeights[j];
            int area = w * h;
            byte[] tile = new byte[area];
            AsyncLoader.spritePixels[j] = tile;
            int mode = packet.readOptionalUnsignedByte(true);
            // Mode 0 reads pixels row by row and mode 1 column by column into the same row-major
            // tile; any other mode leaves the tile all zeros.
            if(~mode == -1) {
               for(int x = 0; area > x; ++x) {
                  tile[x] = packet.readSignedByte(true);
               }
            } else if(~mode == -2) {
               for(int x = 0; ~x > ~w; ++x) {
                  for(int y = 0; ~h < ~y; ++y) {
                     tile[w * y + x] = packet.readSignedByte(true);
                  }
               }
            }
         }

      } catch (RuntimeException e) {
         throw wrapException(e, new StringBuffer("lc.A(").append(key).append(',').append(data != null ? "{...}" : "null").append(')').toString());
      }
   }

   static final int interpolateShade(int span, int tag, int start, int pos, int end) {
      try {
         if(tag >= -64) {
            loadArchiveCached(-17, (FileArchive)null, 40, -37, (byte)9);
         }

         callCounter++;
         // The shifts reduce to >> 1 and >> 16. With table entry c at index 1024 * pos / span,
         // weight is (65536 - c) / 2, and the result is start * (65536 - weight) / 65536 + end *
         // weight / 65536; for example, c = 0, start 100 and end 200 give 150.
         int weight = 65536 - CurveTable.values[1024 * pos / span] >> -259203839;
         return ((-weight + 65536) * start >> 1087077136) - -(end * weight >> 1449009232);
      } catch (RuntimeException e) {
         throw wrapException(e, new StringBuffer("lc.C(").append(span).append(',').append(tag).append(',').append(start).append(',').append(pos).append(',').append(end).append(')').toString());
      }
   }

   /**
    * Declared before the static block, so it is already set when reportAbuseWarning copies it there.
    */
   private static TextLabel warningLabel = StringTable.create("Please close the interface you have open before using (Wreport abuse(W", -10983);
   static int pendingLoads;
   /** The camera's turn speed towards a server-set target; 100 or more moves it at once. */
   static int cameraAcceleration;
   static int lookupCount;
   static int sidebarInterfaceId;
   static Canvas2 mapArchive;
   int yOffset;
   /**
    * The overhead arrays are parallel, with one slot per text, and each is sized maxOverheadTexts
    * (50) in the static block.
    */
   static int[] overheadTimers;
   static int maxOverheadTexts;
   static int wrapCount;
   static int modeFlag;
   static int[] overheadHalfWidths;
   static TextLabel[] overheadTexts;
   static ConfigCache streamB;
   static int[] overheadEffects;
   static int[] overheadColors;
   static long[] ignoredNames;
   static TextLabel fpsLabel;
   static FileArchive sourceArchive;
   static ConfigCache streamA;
   int widthHint;
   static TextLabel reportAbuseWarning;
   static int[] overheadY;
   static int callCounter;
   static int missingMapFiles;
   static TextLabel glowEffectPrefix;
   static BufferFlusher inputListener;
   static TextLabel mapFilePrefix;
   static int[] cameraShakeJitter;
   static FileArchive modelArchive;
   static int loadCount;
   int pendingRequests;
   static int regionCount;
   static int fetchCount;
   static FontSetC frameTimer;
   private static TextLabel glowLabel;
   static int tickCounter = 0;
   static int renderCount;
   int frameOffset;
   private static TextLabel closeText;
   static int[] overheadHeights;
   static TextLabel closeOption;
   static int splitPrivateChat;
   static int[] overheadX;

   public static void releaseResources(byte mode) {
      try {
         glowLabel = null;
         modelArchive = null;
         overheadColors = null;
         closeText = null;
         overheadY = null;
         overheadHalfWidths = null;
         glowEffectPrefix = null;
         overheadX = null;
         overheadTexts = null;
         inputListener = null;
         streamA = null;
         mapFilePrefix = null;
         overheadHeights = null;
         mapArchive = null;
         ignoredNames = null;
         // A mode of -53 or more also reallocates the region arrays through initBuffers, whose
         // -118 flag makes it return right after allocating.
         if(mode >= -53) {
            initBuffers((byte)-118);
         }

         overheadTimers = null;
         reportAbuseWarning = null;
         frameTimer = null;
         fpsLabel = null;
         warningLabel = null;
         cameraShakeJitter = null;
         sourceArchive = null;
         closeOption = null;
         overheadEffects = null;
         streamB = null;
      } catch (RuntimeException e) {
         throw wrapException(e, new StringBuffer("lc.G(").append(mode).append(')').toString());
      }
   }

   static {
      cameraShakeJitter = new int[5];
      // Must be set before the overhead arrays below, since they are sized from it.
      maxOverheadTexts = 50;
      ignoredNames = new long[100];
      overheadColors = new int[maxOverheadTexts];
      overheadY = new int[maxOverheadTexts];
      overheadHeights = new int[maxOverheadTexts];
      missingMapFiles = 0;
      fpsLabel = StringTable.create("Fps:", -10983);
      overheadEffects = new int[maxOverheadTexts];
      sidebarInterfaceId = -1;
      overheadTexts = new TextLabel[maxOverheadTexts];
      overheadTimers = new int[maxOverheadTexts];
      reportAbuseWarning = warningLabel;
      overheadX = new int[maxOverheadTexts];
      overheadHalfWidths = new int[maxOverheadTexts];
      splitPrivateChat = 0;
      inputListener = new BufferFlusher();
      mapFilePrefix = StringTable.create("m", -10983);
      glowLabel = StringTable.create("glow1:", -10983);
      closeText = StringTable.create("Close", -10983);
      // closeOption and glowEffectPrefix copy labels assigned just above; putting these lines
      // first would copy null.
      closeOption = closeText;
      glowEffectPrefix = glowLabel;
   }
}
