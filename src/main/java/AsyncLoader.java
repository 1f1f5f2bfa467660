/**
 * Runs a background worker that repeatedly takes the head of CollisionMap.requestQueue and serves
 * it. A mode 0 request is written through its source and finished, and a mode 1 request is read
 * into its data and handed to ReferenceTable.finishedReads. The worker keeps an idle countdown in
 * ContextMenu.workerCountdown that decides when the thread exits and wakes waiters on
 * PendingIndex.lock. The class also holds shared static labels and counters and several static
 * routines: one decodes entity movement from Bits.inBuffer, others load bitmaps and cached widget
 * definitions, and one rebuilds the map scene from region terrain and location files, reporting
 * progress through ArchiveStore.loadStage. The static routines rethrow runtime failures through
 * MapRegionLoader2.wrapException with a tag naming the routine and its arguments.
 */
final class AsyncLoader implements Runnable {
   static int lastOpcode;
   static int runEnergy;
   /** Cleared to ask the task to stop. */
   volatile boolean running = true;
   static int updateCounter = 0;
   /**
    * This is created before the static block runs, because static initializers execute in textual
    * order, so the block can already alias it as amountPromptText.
    */
   private static TextLabel amountPrompt = StringTable.create("Enter amount:", -10983);
   static int currentSong;
   static byte[][] spritePixels;
   private static TextLabel whiteText;
   static int spareLevel;
   static int runCounter;
   static int spareCount;
   static int modeFlag;
   static int createCounter;
   private static TextLabel reportAbuseText;
   static int spareIndex;
   static int fillCounter;
   static int renderCounter;
   static int lookupCounter;
   static int initCounter;
   static TextLabel whitePrefix;
   static TextLabel amountPromptText;
   static TextLabel reportAbuseLabel;
   static Cache activeCache;

   static {
       initCounter = 0;
       whiteText = StringTable.create("white:", -10983);
       modeFlag = 0;
       // whitePrefix, amountPromptText and reportAbuseLabel start as the same objects as the
       // private labels. Nulling one field of a pair leaves the label reachable through the other
       // field.
       whitePrefix = whiteText;
       amountPromptText = amountPrompt;
       reportAbuseText = StringTable.create("Report abuse", -10983);
       reportAbuseLabel = reportAbuseText;
       fillCounter = 0;
       // Starts at -1; loadBitmap overwrites it with -23 whenever its check argument is above -22.
       currentSong = -1;
   }

   /**
    * Every call clears activeCache, amountPrompt, reportAbuseLabel and reportAbuseText; the other
    * four references depend on mode, as noted below.
    */
   public static void releaseStatics(int mode) {
       try {
           activeCache = null;
           amountPrompt = null;
           reportAbuseLabel = null;
           reportAbuseText = null;
           // Callers that pass anything other than 255 keep whiteText, spritePixels, amountPromptText
           // and whitePrefix.
           if (mode != 255) {
               return;
           }

           whiteText = null;
           spritePixels = null;
           amountPromptText = null;
           whitePrefix = null;
       } catch (RuntimeException ex) {
           // The wrapper tag carries the mode, for example jc.E(255).
           throw MapRegionLoader2.wrapException(ex, "jc.E(" + mode + ')');
       }
   }

   /**
    * Serves requests until the queue stays empty while ContextMenu.workerCountdown counts down; callers
    * wait on PendingIndex.lock for workerCountdown to reach 0.
    */
   public final void run() {
       try {
           ++runCounter;

           try {
               while(true) {
                   AsyncRequest request;
                   // The queue's head is read under the queue's own lock, and the same lock guards
                   // finishing writes and inserting into finishedReads.
                   synchronized(CollisionMap.requestQueue) {
                       request = (AsyncRequest)CollisionMap.requestQueue.firstNode((byte)86);
                   }

                   if (request == null) {
                       PacketBuffer.writeLongDigits(100L, true);
                       // The countdown is read and changed only under PendingIndex.lock, the
                       // object that waiters block on and that notifyAll wakes.
                       synchronized(PendingIndex.lock) {
                           // Each idle poll lowers workerCountdown by one. After a request resets it to
                           // 600, about 600 empty polls in a row pass before the thread exits.
                           if (ContextMenu.workerCountdown > 1) {
                               --ContextMenu.workerCountdown;
                               continue;
                           }

                           ContextMenu.workerCountdown = 0;
                           PendingIndex.lock.notifyAll();
                       }

                       return;
                   }

                   // ~mode == -1 holds only for mode 0: request.data is saved at request.position
                   // with its full length, then the request is finished.
                   if (~request.mode == -1) {
                       request.source.save(request.data, (byte)72, (int)request.position, request.data.length);
                       synchronized(CollisionMap.requestQueue) {
                           request.finish((byte)39);
                       }
                   } else if (request.mode == 1) {
                       // Mode 1 replaces request.data with the sector read at request.position and
                       // queues the request on finishedReads instead of finishing it; other modes
                       // do neither.
                       request.data = request.source.readSector((int)request.position, -1319);
                       synchronized(CollisionMap.requestQueue) {
                           ReferenceTable.finishedReads.insertBeforeHead(request, (byte)79);
                       }
                   }

                   // After any request the idle countdown restarts at 600, unless workerCountdown is
                   // already 1 or less, in which case the worker stops.
                   synchronized(PendingIndex.lock) {
                       // A value of 1 or less here means the countdown was already run down or
                       // zeroed, so this request is the last one served.
                       if (ContextMenu.workerCountdown > 1) {
                           ContextMenu.workerCountdown = 600;
                           continue;
                       }

                       ContextMenu.workerCountdown = 0;
                       PendingIndex.lock.notifyAll();
                   }

                   return;
               }
           } catch (Exception ex) {
               // Any exception ends the loop after it is reported; this path leaves
               // workerCountdown unchanged and does not notify PendingIndex.lock.
               Npc.reportError(true, null, ex);
           }
       } catch (RuntimeException ex) {
           throw MapRegionLoader2.wrapException(ex, "jc.run(" + ')');
       }
   }

   /**
    * Reads entity updates from Bits.inBuffer until an end marker appears or fewer than 11 bits
    * remain, then realigns to a byte boundary.
    */
   static final void addPlayers(byte check) {
       // debug is read once; when it is set, the loop stops after decoding the first entry.
       boolean debug = client.debugFlag;

       try {
           ++updateCounter;

           // ~n <= -12 is n >= 11, so the loop runs only while a full 11-bit index still fits in
           // the packet.
           while(~Bits.inBuffer.availableBits(ArchiveLoader.packetSize, (byte)89) <= -12) {
               int index = Bits.inBuffer.readBits(11, -127);
               // An index with all 11 bits set ends the list.
               if (index == 2047) {
                   break;
               }

               // Slots are created on first use and filled from ItemConfigs.appearances when that
               // entry exists.
               if (GameActionHandler.players[index] == null) {
                   GameActionHandler.players[index] = new FrameDelta();
                   if (ItemConfigs.appearances[index] != null) {
                       GameActionHandler.players[index].load(ItemConfigs.appearances[index].data, false);
                   }
               }

               // Each decoded index is appended to playerIndices in arrival order, advancing
               // ConfigLoader.playerCount, which this method does not reset.
               SectorStore.playerIndices[ConfigLoader.playerCount++] = index;
               MobEntity entity = GameActionHandler.players[index];
               // The stream order per entry is index, mask flag, deltaX, jump and deltaY.
               entity.cacheRef = ConstantsTable.defaultCache;
               // ~bit == -2 means the bit is 1; flagged indices are also appended to
               // CollisionMap.maskedPlayers.
               if (~Bits.inBuffer.readBits(1, -113) == -2) {
                   CollisionMap.maskedPlayers[FontSetF.maskCount++] = index;
               }

               // 5-bit signed deltas
               int deltaX = Bits.inBuffer.readBits(5, -68);
               // ~deltaX < -16 is deltaX > 15, so raw values 0 to 31 map to -16 to 15; for
               // example, 30 becomes -2 and 15 stays 15.
               if (~deltaX < -16) {
                   deltaX -= 32;
               }

               int jump = Bits.inBuffer.readBits(1, -61);
               int deltaY = Bits.inBuffer.readBits(5, -87);
               if (deltaY > 15) {
                   deltaY -= 32;
               }

               // The position is relative to the local player's first step: stepX[0] = 50 with a
               // raw deltaX of 30 gives 48, and a jump bit of 1 passes true.
               entity.moveTo(deltaY + CameraState.localPlayer.stepY[0], ~jump == -2, false, CameraState.localPlayer.stepX[0] + deltaX);
               if (debug) {
                   break;
               }
           }

           // Realigning to a byte boundary lets later byte reads start after the partly used byte.
           Bits.inBuffer.skipToByte(0);
           // Any check above -99 also clears whitePrefix.
           if (check > -99) {
               whitePrefix = null;
           }
       } catch (RuntimeException ex) {
           throw MapRegionLoader2.wrapException(ex, "jc.A(" + check + ')');
       }
   }

   /**
    * Returns null until the file is loaded into the archive. A check above -22 also sets
    * currentSong to -23.
    */
   static final Bitmap loadBitmap(int fileId, FileArchive archive, int groupId, byte check) {
       try {
           ++createCounter;
           if (check > -22) {
               currentSong = -23;
           }

           // createBitmapFromSprite receives only 0, not the file, and it runs only after
           // loadSpriteFile reports success.
           if (!ArchiveLoader.loadSpriteFile(fileId, 29066, archive, groupId)) {
               return null;
           } else {
               return PacketDispatcher.createBitmapFromSprite(0);
           }
       } catch (RuntimeException ex) {
           throw MapRegionLoader2.wrapException(ex, "jc.D(" + fileId + ',' + (archive != null ? "{...}" : "null") + ',' + groupId + ',' + check + ')');
       }
   }

   /**
    * Looks in Icon.frameSetCache first. On a miss it loads the widget and caches only a non-null result.
    */
   static final WidgetRenderer getDefinition(byte check, int id) {
       try {
           ++lookupCounter;
           WidgetRenderer cached = (WidgetRenderer)Icon.frameSetCache.get(123, id);
           if (cached != null) {
               return cached;
           } else {
               WidgetRenderer loaded = PacketNode.loadFrameSet(ResourceKind.frameArchive, PacketBuffer.pendingBuffer, false, id, 536870911);
               if (loaded != null) {
                   Icon.frameSetCache.put((byte)123, loaded, id);
               }

               // On a miss with check below 96, a non-null loaded value is still cached but null
               // is returned. For example, check 95 returns null once, and a later call for the
               // same id then returns the cached entry whatever its check.
               return check < 96 ? null : loaded;
           }
       } catch (RuntimeException ex) {
           throw MapRegionLoader2.wrapException(ex, "jc.B(" + check + ',' + id + ')');
       }
   }

   /**
    * Rebuilds the scene once every region file is present. It returns early with
    * ArchiveStore.loadStage 1 if a file is still missing, or 2 if decoding fails.
    */
   static final void buildRegionScene(int check) {
       boolean debug = client.debugFlag;

       try {
           ++renderCounter;
           NodeCache.prepare(-47, false);
           boolean allLoaded = true;
           // The counter is reset first so that missingMapFiles counts only the files still
           // missing in this pass.
           MapRegionLoader2.missingMapFiles = 0;

           // fetch any region files that are still missing
           for(int region = 0; region < FileArchive.terrainData.length || (debug && region == 0); ++region) {
               // ~id != 0 means id != -1, so -1 marks a region with no terrain file, and data
               // already held is not fetched again.
               if (~NodeCache.terrainFileIds[region] != 0 && FileArchive.terrainData[region] == null) {
                   FileArchive.terrainData[region] = MapRegionLoader2.mapArchive.fetchFile(NodeCache.terrainFileIds[region], true, 0);
                   if (FileArchive.terrainData[region] == null) {
                       ++MapRegionLoader2.missingMapFiles;
                       allLoaded = false;
                   }
               }

               if (~MapIndex.locationFileIds[region] != 0 && HeightBuffer.locFiles[region] == null) {
                   // Location files are fetched with the region's entry from
                   // ActiveSlot.regionKeys, while terrain files are fetched without one.
                   HeightBuffer.locFiles[region] = MapRegionLoader2.mapArchive.getFileBytes(0, (byte)97, ActiveSlot.regionKeys[region], MapIndex.locationFileIds[region]);
                   if (HeightBuffer.locFiles[region] == null) {
                       allLoaded = false;
                       ++MapRegionLoader2.missingMapFiles;
                   }
               }
           }

           // A missing file stops the build at stage 1. Files fetched so far stay in their arrays,
           // so a later call requests only the rest.
           if (!allLoaded) {
               ArchiveStore.loadStage = 1;
               return;
           }

           SectorStore.missingModels = 0;
           boolean decoded = true;

           for(int region = 0; region < FileArchive.terrainData.length || (debug && region == 0); ++region) {
               byte[] data = HeightBuffer.locFiles[region];
               if (data != null) {
                   // packedCoords holds the region x above bit 8 and the y in the low byte, and
                   // Java uses only the low five bits of a shift count, so this shift is by 8. For
                   // example, a packed value of (50 << 8) | 53 gives regionX 3200 - baseX and
                   // regionY 3392 - baseY.
                   int regionX = 64 * (Anchor.packedCoords[region] >> 626952712) + -Icon.baseX;
                   int regionY = -LinkedNodeList.baseY + 64 * (Anchor.packedCoords[region] & 0xff);
                   // Instanced mode passes the fixed offsets 10, 10 to the readiness check.
                   if (SkillIcons.enabled) {
                       regionY = 10;
                       regionX = 10;
                   }

                   // &= evaluates locModelsReady for every region even after one has failed.
                   decoded &= LabelTable.locModelsReady(data, (byte)-104, regionY, regionX);
               }
           }

           if (!decoded) {
               ArchiveStore.loadStage = 2;
               return;
           }

           if (check != -1975) {
               amountPrompt = null;
           }

           // ~loadStage != -1 means loadStage != 0, so the loading panel is drawn whenever the
           // stage is nonzero, such as after a pass that returned with 1 or 2.
           if (~ArchiveStore.loadStage != -1) {
               SectorStore.drawPanel(true, ResourceKind.loadingMessage, 1932, ConstantsTable.loadingPanelTitle);
           }

           BufferFlusher.flush((byte)89);
           // The scene is reset and garbage collected before the per-level element sets and the 4
           // × 104 × 104 tile data are cleared, so decoding starts from empty state.
           PacketNode.scene.reset();
           System.gc();

           for(int level = 0; level < 4 || (debug && level == 0); ++level) {
               WorldRenderer.selectedElements[level].clear(-111);
           }

           for(int level = 0; level < 4 || (debug && level == 0); ++level) {
               for(int x = 0; x < 104 || (debug && x == 0); ++x) {
                   for(int y = 0; y < 104 || (debug && y == 0); ++y) {
                       ObjectRenderer.tileData[level][x][y] = 0;
                   }
               }
           }

           MapRegionLoader2.initBuffers((byte)-126);
           int count = FileArchive.terrainData.length;
           NodeCache.prepare(-99, true);
           if (!SkillIcons.enabled) {
               for(int region = 0; region < count || (debug && region == 0); ++region) {
                   int regionX = 64 * (Anchor.packedCoords[region] >> 840875080) - Icon.baseX;
                   int regionY = -LinkedNodeList.baseY + (Anchor.packedCoords[region] & 0xff) * 64;
                   byte[] data = FileArchive.terrainData[region];
                   if (data != null) {
                       // Terrain offsets are centerChunk * 8 - 48; for example, centerChunkX 400
                       // gives 3152.
                       HeightBuffer.decodeRegionTerrain(-65, RegionState.centerChunkY * 8 - 48, WorldRenderer.selectedElements, data, regionY, -48 + BlurBuffer.centerChunkX * 8, regionX);
                   }
               }

               for(int region = 0; region < count || (debug && region == 0); ++region) {
                   int regionY = -LinkedNodeList.baseY + (Anchor.packedCoords[region] & 0xff) * 64;
                   int regionX = -Icon.baseX + 64 * (Anchor.packedCoords[region] >> -318867896);
                   // Regions without terrain data are flattened as 64 × 64 areas, but only while
                   // centerChunkY is below 800.
                   if (FileArchive.terrainData[region] == null && RegionState.centerChunkY < 800) {
                       GameSession.flattenTileArea(64, regionY, regionX, false, 64);
                   }
               }

               NodeCache.prepare(-65, true);

               for(int region = 0; region < count || (debug && region == 0); ++region) {
                   byte[] data = HeightBuffer.locFiles[region];
                   if (data != null) {
                       int regionX = (Anchor.packedCoords[region] >> -1662467192) * 64 + -Icon.baseX;
                       // Locations are parsed only after every region's terrain pass, into the
                       // same scene and element sets.
                       InterfaceWidget.parseLocations(-2307, 64 * (0xff & Anchor.packedCoords[region]) - LinkedNodeList.baseY, PacketNode.scene, data, regionX, WorldRenderer.selectedElements);
                   }
               }
           }

           // instanced regions are assembled from packed chunk templates
           if (SkillIcons.enabled) {
               for(int level = 0; level < 4 || (debug && level == 0); ++level) {
                   for(int chunkX = 0; chunkX < 13 || (debug && chunkX == 0); ++chunkX) {
                       for(int chunkY = 0; chunkY < 13 || (debug && chunkY == 0); ++chunkY) {
                           boolean found = false;
                           // Each of the 13 × 13 chunks per level takes one packed template; -1
                           // means no source chunk, and that chunk is cleared below.
                           int template = WidgetRenderer.tileColors[level][chunkX][chunkY];
                           if (template != -1) {
                               // These shift counts also reduce to their low five bits, so
                               // sourceLevel is bits 24 to 25, rotation is bits 1 to 2, sourceX is
                               // bits 14 to 23 and sourceY is bits 3 to 13, matching the plainer
                               // masks in the location pass. packed rebuilds the packedCoords
                               // form: sourceX 400 and sourceY 424 give (50 << 8) + 53.
                               int sourceLevel = (0x38aae50 & template) >> 1837117336;
                               int rotation = (template & 6) >> 925725505;
                               int sourceX = (0xffe742 & template) >> 581549678;
                               int sourceY = (template & 0x3ffc) >> 452770179;
                               int packed = (sourceX / 8 << -74856408) - -(sourceY / 8);

                               for(int region = 0; region < Anchor.packedCoords.length || (debug && region == 0); ++region) {
                                   if (~packed == ~Anchor.packedCoords[region] && FileArchive.terrainData[region] != null) {
                                       // The source offset is the chunk's place inside its region:
                                       // sourceX 403 lies in region 50, chunk 3, so the tile
                                       // offset is 8 * 3 = 24.
                                       ChunkDecoder.decodeChunkTerrain((byte)-83, level, 8 * (7 & sourceX), WorldRenderer.selectedElements, rotation, 8 * (sourceY & 7), sourceLevel, 8 * chunkX, 8 * chunkY, FileArchive.terrainData[region]);
                                       found = true;
                                       if (!debug) {
                                           break;
                                       }
                                   }
                               }
                           }

                           if (!found) {
                               ResourceKind.clearChunk(level, chunkY * 8, chunkX * 8, -114);
                           }
                       }
                   }
               }

               for(int chunkX = 0; chunkX < 13 || (debug && chunkX == 0); ++chunkX) {
                   for(int chunkY = 0; chunkY < 13 || (debug && chunkY == 0); ++chunkY) {
                       // Empty chunks on level 0 are also flattened, as 8 × 8 tile areas.
                       if (~WidgetRenderer.tileColors[0][chunkX][chunkY] == 0) {
                           GameSession.flattenTileArea(8, 8 * chunkY, 8 * chunkX, false, 8);
                       }
                   }
               }

               NodeCache.prepare(check + 1878, true);

               // This uses the same decoding as above, but for locations from locFiles.
               for(int level = 0; level < 4 || (debug && level == 0); ++level) {
                   for(int chunkX = 0; chunkX < 13 || (debug && chunkX == 0); ++chunkX) {
                       for(int chunkY = 0; chunkY < 13 || (debug && chunkY == 0); ++chunkY) {
                           int template = WidgetRenderer.tileColors[level][chunkX][chunkY];
                           if (~template != 0) {
                               int rotation = (6 & template) >> 399917377;
                               int sourceX = template >> 1570850958 & 0x3ff;
                               int sourceLevel = template >> -1849897064 & 3;
                               int sourceY = (template & 0x3fff) >> -1973020445;
                               int packed = sourceY / 8 + (sourceX / 8 << -1362852664);

                               for(int region = 0; region < Anchor.packedCoords.length || (debug && region == 0); ++region) {
                                   if (Anchor.packedCoords[region] == packed && HeightBuffer.locFiles[region] != null) {
                                       LabelTable.drawLoc(sourceLevel, 8 * (sourceY & 7), level, HeightBuffer.locFiles[region], rotation, true, chunkY * 8, WorldRenderer.selectedElements, 8 * (sourceX & 7), PacketNode.scene, chunkX * 8);
                                       if (!debug) {
                                           break;
                                       }
                                   }
                               }
                           }
                       }
                   }
               }
           }

           NodeCache.prepare(-106, true);
           BufferFlusher.flush((byte)79);
           Canvas2.drawSlice(WorldRenderer.selectedElements, PacketNode.scene, -15456);
           NodeCache.prepare(-45, true);
           int lineCount = Canvas2.lineCount;
           if (lineCount > TextLabel.lineLimit) {
               lineCount = TextLabel.lineLimit;
           }

           if (~(-1 + TextLabel.lineLimit) < ~lineCount) {
               int upperLimit = -1 + TextLabel.lineLimit;
           }

           // With FlagHolder.enabled the scene offset follows Canvas2.lineCount; otherwise it is
           // 0.
           if (!FlagHolder.enabled) {
               PacketNode.scene.setOffset(0);
               if (debug) {
                   PacketNode.scene.setOffset(Canvas2.lineCount);
               }
           } else {
               PacketNode.scene.setOffset(Canvas2.lineCount);
           }

           // Tile items are refreshed for all 104 × 104 tiles only after the scene and its offset
           // are set.
           for(int x = 0; x < 104 || (debug && x == 0); ++x) {
               for(int y = 0; y < 104 || (debug && y == 0); ++y) {
                   SceneBuilder.refreshTileItems(x, y, false);
               }
           }

           SceneFinalizer.finish(check - 9326);
           MapView.buildMinimap();
           SceneCache.instance.reset(true);
           // Opcode 171 with a fixed int is queued only when a session exists, and frameCounter
           // advances with it.
           if (SessionState.current != null) {
               ++CollisionMap.frameCounter;
               BlurBuffer.out.putOpcode(171, true);
               BlurBuffer.out.writeInt((byte)-66, 1057001181);
           }

           // request the files of the regions around the visible area
           if (!SkillIcons.enabled) {
               // Integer division turns chunk bounds into region bounds: centerChunkX 400 gives
               // minX 49 and maxX 50, so x runs from 48 to 51.
               int minX = (-6 + BlurBuffer.centerChunkX) / 8;
               int minY = (-6 + RegionState.centerChunkY) / 8;
               int maxX = (6 + BlurBuffer.centerChunkX) / 8;
               int maxY = (RegionState.centerChunkY + 6) / 8;

               for(int x = minX - 1; x <= maxX + 1 || (debug && x == minX - 1); ++x) {
                   for(int y = minY - 1; y <= maxY + 1 || (debug && y == minY - 1); ++y) {
                       // ~x > ~minX is x < minX and ~maxX > ~x is x > maxX, so only the ring just
                       // outside the box is requested. Each map and location name is built from a
                       // prefix, x, the separator and y.
                       if (~x > ~minX || ~maxX > ~x || y < minY || y > maxY) {
                           MapRegionLoader2.mapArchive.loadIndexedEntry(PacketBuffer.joinLabels((byte)-71, new TextLabel[]{MapRegionLoader2.mapFilePrefix, Clock.toLabel(x, 10), ConstantsTable.coordSeparator, Clock.toLabel(y, check + 1985)}), check ^ 0xfffff824);
                           MapRegionLoader2.mapArchive.loadIndexedEntry(PacketBuffer.joinLabels((byte)-110, new TextLabel[]{CollisionMap.locFilePrefix, Clock.toLabel(x, check ^ 0xfffff843), ConstantsTable.coordSeparator, Clock.toLabel(y, check + 1985)}), 63);
                       }
                   }
               }
           }

           // ~windowInterfaceId != 0 means windowInterfaceId != -1, which selects game state 35 instead of 30.
           if (~GameLoop.windowInterfaceId != 0) {
               BlurBuffer.setGameState((byte)67, 35);
               if (debug) {
                   BlurBuffer.setGameState((byte)67, 30);
               }
           } else {
               BlurBuffer.setGameState((byte)67, 30);
           }

           // After the game state is set, the display is refreshed, opcode 140 is queued and
           // timings are reset; with check -1975, check + 1975 passes 0.
           ObjectRenderer.refreshDisplay(-3);
           BlurBuffer.out.putOpcode(140, true);
           GameActionHandler.resetTimings(check + 1975);
       } catch (RuntimeException ex) {
           throw MapRegionLoader2.wrapException(ex, "jc.C(" + check + ')');
       }
   }
}
