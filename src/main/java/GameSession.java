/**
 * Instances hold tile coordinates, a plane and layer, old and new id, shape and rotation values
 * and two delays, and can unlink themselves from a list. The static methods do separate jobs.
 * buildMenu builds the right-click option list from the mouse position. pollMusic steps the music
 * backend through its load and fade cycle over repeated calls. flattenTileArea levels a rectangle
 * of plane-0 tiles, createSprite builds sprites from shared arrays and moveRegionNode looks up a
 * node by packed coordinates. These methods communicate through static fields in other classes
 * rather than return values, and each catches RuntimeException and rethrows it through
 * wrapException, tagged with the method letter and its arguments.
 */
final class GameSession extends BaseScene {

   /**
    * endDelay starts at -1, while every other int field of a record starts at 0.
    */
   int endDelay = -1;
   static TextLabel reconnectHint;
   static int frameTick;
   static int pauseTimer;
   static Model[] modelParts;
   static TextLabel compassLabel;
   static TextLabel loginHint;
   static boolean redrawTabs;
   static int blockCount;
   static int[] tileHeights;
   static int pollCount;
   static TextLabel promptText;
   int newShape;
   int newRotation;
   int plane;
   int layer;
   int newId;
   int oldRotation;
   int tileY;
   private static TextLabel welcomeText;
   private static TextLabel reconnectMessage;
   static int[] sortKeys;
   int startDelay;
   static int setCount;
   static int syncCount;
   static int moveCount;
   static int spriteFullHeight;
   int tileX;
   static int createCount;
   static int bbCounter;
   static Canvas2 activeScene;
   int oldId;
   int oldShape;
   /** Failed connection attempts in a row, for the login error shown. */
   static int connectAttempts;
   /** Set when the sidebar tab icons must be drawn again. */
   static boolean redrawTabIcons;

   /** Takes this record off the spawned-object list once it is done with. */
   final void discard(byte check) {
      unlink(check);
   }


   /**
    * Nulls the class's static references. The optional hover pass in the middle runs after
    * sortKeys and activeScene are already null, and modelParts is cleared only after that pass.
    */
   public static void releaseAll(int check) {
      try {
         tileHeights = null;
         welcomeText = null;
         reconnectHint = null;
         promptText = null;
         loginHint = null;
         compassLabel = null;
         reconnectMessage = null;
         sortKeys = null;
         activeScene = null;
         // Any check other than -14531 also runs a hover pass before modelParts is cleared.
         if(check != -14531) {
            // Passing 10 makes buildMenu return before its sort (10 <= 42), which matters
            // because sortKeys was just set to null above.
            buildMenu(10);
         }

         modelParts = null;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "e.E(" + check + ')');
      }
   }

   /**
    * Builds the sprite for slot index from parallel arrays held in other classes. Offsets, width,
    * height and pixels come from that slot, while fullWidth, fullHeight and palette are the same
    * for every sprite built. An index outside any of those arrays throws, and the error is
    * rethrown tagged with the index. clearState is called only after every field has been read.
    */
   static final IndexedSprite createSprite(int index) {
      try {
         ++createCount;
         IndexedSprite sprite = new IndexedSprite();
         sprite.fullWidth = IntHashTable.spriteFullWidth;
         sprite.fullHeight = spriteFullHeight;
         sprite.xOffset = ByteSource.spriteOffsetsX[index];
         sprite.yOffset = UiController.spriteOffsetsY[index];
         sprite.width = StringTable.spriteWidths[index];
         sprite.height = SkillIcons.spriteHeights[index];
         sprite.palette = Camera.palette;
         sprite.pixels = AsyncLoader.spritePixels[index];
         IntHashTable.clearState((byte)48);
         return sprite;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "e.B(" + index + ')');
      }
   }

   /**
    * Any mode other than 1 clears activeScene before the lookup. When nodeTable has no entry for
    * the key, nothing more happens. Otherwise the node is added to scratchCache with mode + 3,
    * which is 4 for mode 1.
    */
   static final void moveRegionNode(int x, int y, int mode) {
      try {
         // the shift amount is masked to 16, so the key is x + (y << 16)
         long key = x + (y << 1959624208);
         if(mode != 1) {
            activeScene = null;
         }

         ++moveCount;
         PacketNode node = (PacketNode)MapData.nodeTable.get(-128, key);
         if(node == null) {
            return;
         }

         InterfaceWidget.scratchCache.add(node, mode + 3);
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "e.G(" + x + ',' + y + ',' + mode + ')');
      }
   }

   /**
    * Writes flag 127 to every tile in the inclusive rectangle startX..startX+spanX by
    * startY..startY+spanY on plane 0, and gives its edge tiles the heights just outside it. Tiles
    * outside 0..103 are skipped, and a negative span leaves nothing to visit. Every call, even one
    * that visits no tile, increments blockCount and, when resetPause is set, sets pauseTimer to
    * 64.
    */
   static final void flattenTileArea(int spanY, int startY, int startX, boolean resetPause, int spanX) {
      boolean debug = client.debugFlag;

      try {
         int y = startY;
         boolean checkRow = !debug;

         // The checkRow and checkColumn flags form two nested loops with inclusive bounds. A set
         // flag means test the bound next, and a clear one means run the body. With debugFlag set,
         // each loop skips its first bound test. For example, startY=10 and spanY=2 visit rows 10,
         // 11 and 12.
         rows:
         while(true) {
            if(!checkRow) {
               int x = startX;
               boolean checkColumn = !debug;

               while(true) {
                  if(checkColumn) {
                     if(spanX + startX < x) {
                        ++y;
                        checkRow = true;
                        continue rows;
                     }

                     checkColumn = false;
                     continue;
                  }

                  if(x >= 0 && x < 104 && y >= 0 && y < 104) {
                     MapData.tileFlags[0][x][y] = (byte)127;
                     // The left edge copies from x-1, the right from x+1, the bottom from y-1 and
                     // the top from y+1, and the guards keep each neighbour inside 0..103. Because
                     // the y tests run after the x tests, a corner keeps its vertical neighbour's
                     // height. With spanX 0, the single column ends up with x+1's height. For
                     // example, startX=10 and spanX=2 copy column 9 into 10 and column 13 into 12,
                     // leaving 11 alone.
                     if(x == startX && x > 0) {
                        Anchor.heightMap[0][x][y] = Anchor.heightMap[0][x - 1][y];
                     }

                     if(spanX + startX == x && x < 103) {
                        Anchor.heightMap[0][x][y] = Anchor.heightMap[0][x + 1][y];
                     }

                     if(startY == y && y > 0) {
                        Anchor.heightMap[0][x][y] = Anchor.heightMap[0][x][y - 1];
                     }

                     if(y == spanY + startY && y < 103) {
                        Anchor.heightMap[0][x][y] = Anchor.heightMap[0][x][y + 1];
                     }
                  }

                  ++x;
                  checkColumn = true;
               }
            }

            if(startY + spanY < y) {
               ++blockCount;
               if(resetPause) {
                  pauseTimer = 64;
               }

               return;
            }

            checkRow = false;
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "e.A(" + spanY + ',' + startY + ',' + startX + ',' + resetPause + ',' + spanX + ')');
      }
   }

   /**
    * Works as a state machine across calls using countdown, songVolume, pendingData and fadeLevel.
    * Once a backend exists, every path ends in process(threshold - 122). A songVolume below
    * threshold means counting down to a load. Otherwise the fade steps run only while countdown is
    * positive, and once it is zero the call does nothing but process.
    */
   static final void pollMusic(int threshold) {
      boolean debug = client.debugFlag;

      try {
         ++pollCount;
         if(ArchiveLoader.musicBackend == null) {
            return;
         }

         if(Bits.songVolume < threshold) {
            if(BufferFlusher.countdown <= 0) {
               ArchiveLoader.musicBackend.process(threshold - 122);
               return;
            }

            --BufferFlusher.countdown;
            if(BufferFlusher.countdown != 0) {
               ArchiveLoader.musicBackend.process(threshold - 122);
               return;
            }

            start: {
               // Without pending data, songVolume stays below threshold and countdown stays at
               // 0, so later calls only process until both are set again.
               if(SceneRenderer2.pendingData == null) {
                  ArchiveLoader.musicBackend.setLevel(256, (byte)50);
                  if(!debug) {
                     break start;
                  }
               }

               // The loaded volume becomes songVolume. Nulling pendingData means a later countdown
               // that reaches zero without new data only sets the level to 256.
               ArchiveLoader.musicBackend.setLevel(SceneBuilder.pendingVolume, (byte)50);
               Bits.songVolume = SceneBuilder.pendingVolume;
               ArchiveLoader.musicBackend.load(SceneBuilder.pendingVolume, SceneRenderer2.pendingData, 0, Bits.pendingLoop);
               SceneRenderer2.pendingData = null;
            }

            // fadeLevel returns to 0 after either outcome, so the next fade starts from zero.
            Camera.fadeLevel = 0;
            if(!debug) {
               ArchiveLoader.musicBackend.process(threshold - 122);
               return;
            }
         }

         if(BufferFlusher.countdown > 0) {
            // Each call while countdown is positive raises fadeLevel by FrameDelta.fadeStep. For
            // example, an id of 5 over 4 calls gives 20.
            Camera.fadeLevel += FrameDelta.fadeStep;
            ArchiveLoader.musicBackend.adjustLevel(Bits.songVolume, Camera.fadeLevel, (byte)-94);
            --BufferFlusher.countdown;
            if(BufferFlusher.countdown == 0) {
               ArchiveLoader.musicBackend.reset(true);
               // After the fade ends, countdown restarts at 20 and songVolume is -1. For any
               // threshold above -1, the 20th following call reaches zero in the branch above and
               // loads pendingData.
               BufferFlusher.countdown = 20;
               Bits.songVolume = -1;
            }
         }

         ArchiveLoader.musicBackend.process(threshold - 122);
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "e.F(" + threshold + ')');
      }
   }

   /**
    * Rebuilds the option list from scratch: entry 0 becomes the cancel label with code 1002 and
    * optionCount becomes 1. While dragMode is nonzero, nothing is touched and the previous list
    * stays. An open windowInterfaceId is hit-tested over the whole 765 by 503 area, and the method
    * then returns without testing regions or sorting. Otherwise the viewport, sidebar and chat
    * regions are tested in turn, and a limit above 42 also runs the sort.
    */
   static final void buildMenu(int limit) {
      boolean debug = client.debugFlag;

      try {
         ++syncCount;
         if(ContextMenu.dragMode != 0) {
            return;
         }

         ArchiveLoader2.labels[0] = MapData.cancelLabel;
         Clock.entryCodes[0] = 1002;
         SceneCount.optionCount = 1;
         if(GameLoop.windowInterfaceId != -1) {
            PendingIndex.hoverId = -1;
            MobEntity.hoverIndex = -1;
            MobEntity.hitTestInterface(0, 0, GameStateReset.mouseX, 0, 0, 765, -1, GameLoop.windowInterfaceId, true, 503, InputDispatch.pointerY);
            GameActionHandler.viewHoverWidget = MobEntity.hoverIndex;
            EntityTable.hoverSlot = PendingIndex.hoverId;
            return;
         }

         WorldRenderer.addChatMenuOptions(-64);
         PendingIndex.hoverId = -1;
         boolean sorted = false;
         MobEntity.hoverIndex = -1;
         // Each region tests mouseX and pointerY against its own bounds: viewport 4..516 by
         // 4..338, tabs 553..743 by 205..466, chat 17..496 by 357..453.
         if(GameStateReset.mouseX > 4 && InputDispatch.pointerY > 4 && GameStateReset.mouseX < 516 && InputDispatch.pointerY < 338) {
            if(SceneCount.fullscreenInterfaceId != -1) {
               MobEntity.hitTestInterface(4, 0, GameStateReset.mouseX, 0, 4, 516, -1, SceneCount.fullscreenInterfaceId, true, 338, InputDispatch.pointerY);
               if(debug) {
                  InputDispatch.processViewport(false);
               }
            } else {
               InputDispatch.processViewport(false);
            }
         }

         // Each region reads its results from the shared hoverId and hoverIndex, and those are
         // reset to -1 before the next region, so one region's hover never carries into the next.
         // The viewport's results go to hoverSlot and viewHoverWidget.
         EntityTable.hoverSlot = PendingIndex.hoverId;
         PendingIndex.hoverId = -1;
         GameActionHandler.viewHoverWidget = MobEntity.hoverIndex;
         MobEntity.hoverIndex = -1;
         if(GameStateReset.mouseX > 553 && InputDispatch.pointerY > 205 && GameStateReset.mouseX < 743 && InputDispatch.pointerY < 466) {
            // sidebarInterfaceId takes priority over the selected tab's interface. With neither
            // set, the sidebar region runs no hit test.
            if(MapRegionLoader2.sidebarInterfaceId == -1) {
               if(ActorRegistry.tabInterfaceIds[Camera.selectedTab] != -1) {
                  MobEntity.hitTestInterface(205, 0, GameStateReset.mouseX, 1, 553, 743, -1, ActorRegistry.tabInterfaceIds[Camera.selectedTab], true, 466, InputDispatch.pointerY);
                  if(debug) {
                     MobEntity.hitTestInterface(205, 0, GameStateReset.mouseX, 1, 553, 743, -1, MapRegionLoader2.sidebarInterfaceId, true, 466, InputDispatch.pointerY);
                  }
               }
            } else {
               MobEntity.hitTestInterface(205, 0, GameStateReset.mouseX, 1, 553, 743, -1, MapRegionLoader2.sidebarInterfaceId, true, 466, InputDispatch.pointerY);
            }
         }

         // redrawSidebar is set only when the hovered id or widget differs from the stored one, so
         // an unchanged hover causes no redraw.
         if(ActorRegistry.hoverSlot != PendingIndex.hoverId) {
            BufferFlusher.redrawSidebar = true;
            ActorRegistry.hoverSlot = PendingIndex.hoverId;
         }

         PendingIndex.hoverId = -1;
         if(MobEntity.hoverIndex != ByteSource.hoverWidget) {
            BufferFlusher.redrawSidebar = true;
            ByteSource.hoverWidget = MobEntity.hoverIndex;
         }

         MobEntity.hoverIndex = -1;
         chatArea: {
            if(GameStateReset.mouseX > 17 && InputDispatch.pointerY > 357 && GameStateReset.mouseX < 496 && InputDispatch.pointerY < 453) {
               // chatInterfaceId takes priority over the dialog. With neither open, buildChatMenu
               // gets coordinates relative to the chat origin 17,357, and only when x is below 426
               // and y below 434. For example, a mouse at 100,400 gives arguments 43, -109 and 83.
               if(ContextMenu.chatInterfaceId == -1) {
                  if(ActiveSlot.dialogInterfaceId == -1) {
                     if(InputDispatch.pointerY >= 434 || GameStateReset.mouseX >= 426) {
                        break chatArea;
                     }

                     GameActionHandler.buildChatMenu(-357 + InputDispatch.pointerY, -109, -17 + GameStateReset.mouseX);
                     if(!debug) {
                        break chatArea;
                     }
                  }

                  MobEntity.hitTestInterface(357, 0, GameStateReset.mouseX, 3, 17, 496, -1, ActiveSlot.dialogInterfaceId, true, 453, InputDispatch.pointerY);
                  if(debug) {
                     MobEntity.hitTestInterface(357, 0, GameStateReset.mouseX, 2, 17, 496, -1, ContextMenu.chatInterfaceId, true, 453, InputDispatch.pointerY);
                  }
               } else {
                  MobEntity.hitTestInterface(357, 0, GameStateReset.mouseX, 2, 17, 496, -1, ContextMenu.chatInterfaceId, true, 453, InputDispatch.pointerY);
               }
            }
         }

         // A limit of 42 or less stops before the chat hover tracking and the sort, leaving the
         // entries in the order they were added.
         if(limit <= 42) {
            return;
         }

         if((ContextMenu.chatInterfaceId != -1 || ActiveSlot.dialogInterfaceId != -1) && ContextMenu.chatHoverId != PendingIndex.hoverId) {
            ContextMenu.chatHoverId = PendingIndex.hoverId;
            LinkedNodeList.dirty = true;
         }

         boolean passDone;
         // With debugFlag clear, passDone ends true on both branches. Because sorted starts false,
         // the loop below still runs at least one full pass.
         if(ContextMenu.chatInterfaceId == -1 && ActiveSlot.dialogInterfaceId == -1 || ArchiveLoader2.lastHoverIndex == MobEntity.hoverIndex) {
            passDone = true;
         } else {
            ArchiveLoader2.lastHoverIndex = MobEntity.hoverIndex;
            LinkedNodeList.dirty = true;
            passDone = !debug;
         }

         // bubble sort: entries with codes above 1000 move ahead of those below 1000
         passes:
         while(true) {
            if(!passDone) {
               sorted = true;
               int index = 0;
               boolean checkEnd = !debug;

               while(true) {
                  if(checkEnd) {
                     // A pass compares each pair at index and index+1 while index is below
                     // optionCount-1. With optionCount 1, no pair exists and the first pass
                     // returns. sortKeys has 500 slots, so the sort relies on optionCount staying
                     // at or below 500.
                     if(index >= -1 + SceneCount.optionCount) {
                        passDone = true;
                        continue passes;
                     }

                     checkEnd = false;
                     continue;
                  }

                  // Only a code below 1000 followed by one above 1000 swaps. A code of exactly
                  // 1000 never moves, and entries otherwise keep their order within each group.
                  // For example, codes 1002, 20, 1005 swap 20 and 1005 on the first pass, and the
                  // second pass finds no swap and returns. All five parallel arrays swap together,
                  // so each entry's label, code, slot, key and id stay aligned.
                  if(Clock.entryCodes[index] < 1000 && Clock.entryCodes[1 + index] > 1000) {
                     sorted = false;
                     TextLabel label = ArchiveLoader2.labels[index];
                     ArchiveLoader2.labels[index] = ArchiveLoader2.labels[index + 1];
                     ArchiveLoader2.labels[index + 1] = label;
                     int code = Clock.entryCodes[index];
                     Clock.entryCodes[index] = Clock.entryCodes[1 + index];
                     Clock.entryCodes[1 + index] = code;
                     int row = WidgetRenderer.menuSlots[index];
                     WidgetRenderer.menuSlots[index] = WidgetRenderer.menuSlots[1 + index];
                     WidgetRenderer.menuSlots[1 + index] = row;
                     int key = sortKeys[index];
                     sortKeys[index] = sortKeys[1 + index];
                     sortKeys[1 + index] = key;
                     int rgb = SpriteDefinition.menuIds[index];
                     SpriteDefinition.menuIds[index] = SpriteDefinition.menuIds[1 + index];
                     SpriteDefinition.menuIds[1 + index] = rgb;
                  }

                  ++index;
                  checkEnd = true;
               }
            }

            if(sorted) {
               return;
            }

            passDone = false;
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "e.C(" + limit + ')');
      }
   }

   static final void setLoaderValue(int value, int check) {
      try {
         // Only a check of 6 or less clears redrawTabs. currentValue is set either way.
         if(check <= 6) {
            redrawTabs = false;
         }

         ConfigLoader.currentValue = value;
         ++setCount;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "e.D(" + value + ',' + check + ')');
      }
   }

   static {
      // reconnectHint and reconnectMessage get the same TextLabel, and loginHint gets
      // welcomeText's, so each pair shares one object.
      reconnectHint = reconnectMessage = StringTable.create("Please wait )2 attempting to reestablish", -10983);
      promptText = StringTable.create("(Z", -10983);
      compassLabel = StringTable.create("compass", -10983);
      sortKeys = new int[500];
      redrawTabs = false;
      modelParts = new Model[4];
      bbCounter = 0;
      welcomeText = StringTable.create("To create a new account you need to", -10983);
      loginHint = welcomeText;
   }

}
