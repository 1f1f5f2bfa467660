/**
 * Combines an entity whose LocDefinition builds its animated model with static helpers for the
 * game loop: applying an NPC update packet and dropping stale NPCs, reading server requests that
 * name classes, fields and methods, turning a minimap click into a walk request, blending colours
 * and testing characters. Static labels, caches and counters are shared by these helpers; unload
 * and resetFlags clear parts of them.
 */
final class SceneRenderer3 extends MobEntity {
   static int menuIndex = 78;
   static int sendCount;
   private static TextLabel slideLabel = StringTable.create("slide:", -10983);
   static int accessCount;
   static int[] pendingIndices;
   static TextLabel redPrefix;
   private static TextLabel redLabel = StringTable.create("red:", -10983);
   static TextLabel wavePrefix;
   static SceneRenderer2 modelCache = new SceneRenderer2(30);
   static TextLabel passwordText;
   private static TextLabel passwordLabel;
   static LinkedNodeList sceneCache = new LinkedNodeList();
   static TextLabel mapFunctionLabel;
   LocDefinition definition;
   /** The number of sound effects queued for the next ticks (at most 50). */
   static int queuedCount;
   /** The update tick that last listed this NPC; NPCs not listed in a tick are removed. */
   int lastUpdateCycle;
   private static TextLabel waveLabel2 = StringTable.create("wave:", -10983);
   static TextLabel sideIconsLabel = StringTable.create("sideicons", -10983);
   static FileArchive pendingArchive;
   static int renderCounter;
   static int frameCounterC = 0;
   static int frameCounterE = 0;
   static int frameCounterD = 0;
   static int frameCounterF = 0;
   static int ticketCounter;
   static TextLabel slidePrefix;
   static int frameCounterB;
   static int frameCounterG = 0;
   static int frameCounterA = 0;
   static int idleCounter;

   // true for a-z, A-Z and 0-9
   static final boolean isAlphanumeric(int character, boolean checked) {
      try {
         ++frameCounterA;
         if(character >= 97 && character <= 122) {
            return true;
         } else if(character >= 65 && character <= 90) {
            return true;
         } else if(character >= 48 && character <= 57) {
            return true;
         } else {
            // A false result with checked false also runs walkToMinimapClick(84) before returning.
            if(!checked) {
               walkToMinimapClick(84);
            }

            return false;
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.M(" + character + ',' + checked + ')');
      }
   }

   /**
    * True only when check is exactly -251272184 and a definition is attached; any other check
    * gives false.
    */
   final boolean isIdle(int check) {
      try {
         ++frameCounterD;
         return check != -251272184 ? false : this.definition != null;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.E(" + check + ')');
      }
   }

   // mixes foreground over background; alpha is 0..256
   static final int blendColor(int check, int background, int alpha, int foreground) {
      try {
         ++frameCounterG;
         if(check != 21428) {
            sideIconsLabel = null;
         }

         // Red and blue (mask 0xFF00FF) blend in one product and green (0xFF00) in another; the
         // masks drop bits spilling between channels and the shift reduces mod 32 to 8, dividing
         // by 256. Alpha 256 gives back the foreground: 0x123456 yields 0x12005600 + 0x340000 =
         // 0x12345600, then 0x123456.
         int inverse = 256 - alpha;
         return (alpha * (foreground & 16711935) + (background & 16711935) * inverse & -16711936) + (16711680 & (background & '\uff00') * inverse + alpha * (foreground & '\uff00')) >> -1135955448;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.K(" + check + ',' + background + ',' + alpha + ',' + foreground + ')');
      }
   }

   /**
    * Always clears the red label, password text, red prefix and pending indices; a level above 14
    * also clears the archive, both caches and the other labels, leaving modelCache and sceneCache
    * null.
    */
   public static void unload(byte level) {
      try {
         redLabel = null;
         passwordText = null;
         redPrefix = null;
         pendingIndices = null;
         if(level > 14) {
            pendingArchive = null;
            mapFunctionLabel = null;
            waveLabel2 = null;
            slideLabel = null;
            sceneCache = null;
            modelCache = null;
            passwordLabel = null;
            slidePrefix = null;
            sideIconsLabel = null;
            wavePrefix = null;
         }

      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.O(" + level + ')');
      }
   }

   static final void resetFlags(byte check) {
      try {
         ++frameCounterB;
         StatusFlags.active = false;
         // The divisor (-44 - check) / 48 is zero for any check from -91 to 3; the
         // ArithmeticException then comes after StatusFlags is cleared but before UpdateFlags is.
         int guard = -13 / ((-44 - check) / 48);
         UpdateFlags.active = false;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.Q(" + check + ')');
      }
   }

   /**
    * Zeroes the counts the update steps fill, runs movement, new NPCs and update masks in that
    * order, removes stale entries and then checks the packet was read exactly.
    */
   static final void processNpcUpdate(byte check) {
      try {
         NpcUpdateState.removalCount = 0;
         ++frameCounterF;
         UpdateCounters.pendingCount = 0;
         NpcMovement.process(false);
         SkillIcons.readNewNpcs(-13354);
         NpcMasks.process(check ^ -12996);

         // drop npcs that were not updated in this cycle
         for(int index = 0; index < NpcUpdateState.removalCount; ++index) {
            // A listed index is only cleared when its lastUpdateCycle differs from
            // ConstantsTable.tick; clearing definition first makes isIdle false for any reference
            // still held.
            int npcId = PacketBuffer.removedNpcIndices[index];
            if(EntityTable.npcs[npcId].lastUpdateCycle != ConstantsTable.tick) {
               EntityTable.npcs[npcId].definition = null;
               EntityTable.npcs[npcId] = null;
            }
         }

         // Reading must stop exactly at ArchiveLoader.packetSize; stopping short or overrunning
         // throws with both numbers.
         if(ArchiveLoader.packetSize != Bits.inBuffer.position) {
            throw new RuntimeException("gnp1 pos:" + Bits.inBuffer.position + " psize:" + ArchiveLoader.packetSize);
         }

         // Each index in the active list must still map to an NPC, otherwise the list and table
         // disagree and this throws.
         for(int index = 0; index < ActorRegistry.npcCount; ++index) {
            if(EntityTable.npcs[IntHashTable.npcIndices[index]] == null) {
               throw new RuntimeException("gnp2 pos:" + index + " size:" + ActorRegistry.npcCount);
            }
         }

         if(check != 75) {
            passwordText = null;
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.L(" + check + ')');
      }
   }

   /**
    * Returns null with no definition, for check below 60 or when the definition builds nothing;
    * otherwise it animates the model, records its height and may merge a spot-animation overlay.
    */
   final Model clearScene(int check) {
      try {
         ++renderCounter;
         if(this.definition == null) {
            return null;
         } else {
            // The primary sequence applies only while moveState is 0; the secondary is skipped
            // when movementAnim equals standAnim and a primary exists.
            SpriteDefinition primary = focusIndex != -1 && moveState == 0?ArchiveLoader.loadDefinition(9, focusIndex):null;
            SpriteDefinition secondary = movementAnim != -1 && (standAnim != movementAnim || primary == null)?ArchiveLoader.loadDefinition(9, movementAnim):null;
            if(check >= 60) {
               Model model = this.definition.buildModelFromSprites(secondary, targetId, primary, -9500, frame);
               if(model == null) {
                  return null;
               } else {
                  model.prepare();
                  // Taken before the overlay is merged, so the overlay never changes screenOffset.
                  screenOffset = model.preparedHeight;
                  if(overlayArchiveId != -1 && overlayId != -1) {
                     Model overlay = ConfigLoader.spotAnimation(overlayArchiveId, -117).getModel((byte)119, overlayId);
                     if(overlay != null) {
                        Model[] parts = new Model[]{model, overlay};
                        // The overlay is moved by -overlayYaw on y before merging, and the
                        // two-part Model replaces the original.
                        overlay.translate(0, -overlayYaw, 0);
                        model = new Model(parts, 2, true);
                     }
                  }

                  if(this.definition.brightness == 1) {
                     model.aliased = true;
                  }

                  return model;
               }
            } else {
               return null;
            }
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.P(" + check + ')');
      }
   }

   /**
    * Reads a count and a version int, then per entry a class plus a field (types 0-2) or a method
    * with argument types (3-4); these are resolved through queue and the whole request goes to
    * FontSet.resourceSink.
    */
   static final void readReflectionChecks(int check, int size, PacketBuffer buffer, TaskQueue queue) {
      boolean debug = client.debugFlag;

      try {
         // The divisor (check + 52) / 61 is zero for any check from -112 to 8, which throws before
         // anything is read.
         int guard = 66 % ((check - -52) / 61);
         ++accessCount;
         // When checks are skipped nothing is read, so the buffer position stays where it was.
         if(ClientSettings.skipChecks) {
            return;
         }

         ResourceKind request = new ResourceKind();
         request.count = buffer.readOptionalUnsignedByte(true);
         request.version = buffer.readInt(-708753192);
         request.typeCodes = new int[request.count];
         request.errorCodes = new int[request.count];
         request.fieldLookups = new LinkedNode[request.count];
         request.payloads = new byte[request.count][][];
         request.methodLookups = new LinkedNode[request.count];
         // Arrays are sized by count up front; failed entries and other type codes keep their 0
         // and null defaults.
         request.intValues = new int[request.count];

         for(int index = 0; index < request.count; ++index) {
            try {
               int type = buffer.readOptionalUnsignedByte(true);
               // -1 == ~type means type 0; of types 0-2 only type 1 reads an extra int.
               if(-1 == ~type || type == 1 || 2 == type) {
                  String className = new String(buffer.readString(20356).toBytes((byte)-105));
                  String memberName = new String(buffer.readString(20356).toBytes((byte)-79));
                  int extra = 0;
                  if(type == 1) {
                     extra = buffer.readInt(-708753192);
                  }

                  request.typeCodes[index] = type;
                  request.intValues[index] = extra;
                  request.fieldLookups[index] = queue.requestField(memberName, EntityTable.loadClass(0, className), 9);
               } else if(3 == type || type == 4) {
                  String className = new String(buffer.readString(20356).toBytes((byte)-57));
                  String methodName = new String(buffer.readString(20356).toBytes((byte)115));
                  int argCount = buffer.readOptionalUnsignedByte(true);
                  String[] argTypes = new String[argCount];

                  for(int arg = 0; arg < argCount; ++arg) {
                     argTypes[arg] = new String(buffer.readString(20356).toBytes((byte)76));
                  }

                  byte[][] argData = new byte[argCount][];
                  // Only type 3 carries argument data, each as an int length then that many bytes;
                  // for type 4 every slot stays null.
                  if(type == 3) {
                     for(int arg = 0; arg < argCount; ++arg) {
                        int length = buffer.readInt(-708753192);
                        argData[arg] = new byte[length];
                        buffer.readBytes(14362, length, 0, argData[arg]);
                     }
                  }

                  request.typeCodes[index] = type;
                  Class[] argClasses = new Class[argCount];

                  for(int arg = 0; arg < argCount; ++arg) {
                     argClasses[arg] = EntityTable.loadClass(0, argTypes[arg]);
                  }

                  request.methodLookups[index] = queue.requestMethod(argClasses, methodName, EntityTable.loadClass(0, className), (byte)96);
                  request.payloads[index] = argData;
               }
            } catch (ClassNotFoundException ex) {
               request.errorCodes[index] = -1;
            } catch (SecurityException ex) {
               request.errorCodes[index] = -2;
            } catch (NullPointerException ex) {
               request.errorCodes[index] = -3;
            } catch (Exception ex) {
               request.errorCodes[index] = -4;
            } catch (Throwable ex) {
               request.errorCodes[index] = -5;
            }
         }

         FontSet.resourceSink.registerKinds(request, (byte)79);
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.N(" + check + ',' + size + ',' + (buffer != null?"{...}":"null") + ',' + (queue != null?"{...}":"null") + ')');
      }
   }

   /**
    * Acts only when overlayState is 0, clickButton is 1 and the click falls inside the map area;
    * it rotates the offset from the map centre by the camera angle, calls walkTo and writes extra
    * click data to BlurBuffer.out when walkTo returns true.
    */
   static final void walkToMinimapClick(int check) {
      try {
         if(check != 7786) {
            unload((byte)-79);
         }

         ++sendCount;
         if(ClientState.overlayState != 0) {
            return;
         }

         if(SavedState.clickButton != 1) {
            return;
         }

         int offsetX = AnimationState.clickY - 4 + -5;
         int offsetY = CollisionMap.clickX + -550 - 25;
         // Accepts offsetY 0-145 and offsetX 0-150: ~offsetX > -1 means offsetX < 0 and -147 >=
         // ~offsetY means offsetY >= 146.
         if(offsetY < 0 || ~offsetX > -1 || -147 >= ~offsetY || offsetX >= 151) {
            return;
         }

         // Recentres the offset, so offsetX 75 and offsetY 73 become 0, 0.
         offsetX += -75;
         offsetY += -73;
         // The angle wraps to 0-2047 for sinTable and cosTable; sin and cos are scaled by 256 +
         // minimapZoom, and their shift counts reduce mod 32 to 8.
         int angle = CameraControl.yawOffset + MapRegionLoader2.tickCounter & 2047;
         int scale = 256 + Camera.minimapZoom;
         int sin = CacheUtil.sinTable[angle] * scale >> -251272184;
         int cos = CacheUtil.cosTable[angle] * scale >> 864439112;
         // rotate the offset by the camera angle and convert it to tile coordinates
         int rotatedY = cos * offsetX - sin * offsetY >> 926271787;
         // These shifts reduce to 11 and then 7; a click at the centre gives rotatedY 0 and a
         // destination of screenX >> 7, screenY >> 7.
         int tileX = (sin * offsetX + offsetY * cos >> 1399593259) + CameraState.localPlayer.screenX >> 1089039719;
         if(ConstantsTable.walkTo(true, CameraState.localPlayer.screenY - rotatedY >> -434771865, 25, 0, 0, 1, 0, 0, tileX, CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0])) {
            // These eleven values are written in this fixed order, and only when walkTo returned
            // true.
            BlurBuffer.out.writeByteOpt(0, offsetY);
            BlurBuffer.out.writeByteOpt(0, offsetX);
            BlurBuffer.out.writeShort((byte)91, CameraControl.yawOffset);
            BlurBuffer.out.writeByteOpt(check ^ 7786, 57);
            BlurBuffer.out.writeByteOpt(0, MapRegionLoader2.tickCounter);
            BlurBuffer.out.writeByteOpt(0, Camera.minimapZoom);
            BlurBuffer.out.writeByteOpt(0, 89);
            BlurBuffer.out.writeShort((byte)91, CameraState.localPlayer.screenX);
            BlurBuffer.out.writeShort((byte)91, CameraState.localPlayer.screenY);
            BlurBuffer.out.writeByteOpt(check - 7786, MapData.cycle);
            BlurBuffer.out.writeByteOpt(check - 7786, 63);
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "ib.J(" + check + ')');
      }
   }

   static {
      // Field initializers above run first in text order, so redLabel, waveLabel2 and slideLabel
      // are already set when copied; passwordLabel is only created here, just before being copied.
      redPrefix = redLabel;
      wavePrefix = waveLabel2;
      mapFunctionLabel = StringTable.create("mapfunction", -10983);
      passwordLabel = StringTable.create("Password: ", -10983);
      passwordText = passwordLabel;
      slidePrefix = slideLabel;
   }
}
