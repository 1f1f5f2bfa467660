/**
 * Holds the decoded properties of one object definition: its model ids and model types, footprint
 * size, collision and shading flags, recolour pairs, light and offset values, and an optional
 * table of child definitions picked by a varbit or varp. readDefinition fills the fields from an
 * opcode stream through decodeOpcode, and computeInteractFlags then resolves the values that
 * decoding left at their -1 defaults. buildModelSimple and buildModelWithTransform each look up a
 * finished model in their own cache, keyed on posKey, type and rotation. On a miss they call
 * buildBaseModel, which loads raw parts from MapRegionLoader2.modelArchive through
 * FrameFactory.baseModelCache, then mirrors, merges, rotates, recolours, scales, translates and
 * lights them. hasModelsFor and allModelsReady report whether those archive entries are loaded
 * yet. The static members hold call counters, a lookup table, shared interface state and the
 * drawDebugOverlay screen pass.
 */
final class LocDefinition2 extends Entity {
    private int varbitId = -1;
    private int offsetY;
   static  int modelCalls;
    static  int modelLoads;
    private int pitch;
    /**
     * Returns the definition that stands in for this one under the current variable state. The
     * index comes from a varbit or from the raw varp array, and the definition is then fetched
     * with MapData.getDefinition from childIds at that index.
     */
    final LocDefinition2 getChild(boolean bool) {
        try {
            getCalls++;
            if(bool)
                initBackend(false, null, 110);
            // resolve which entry of childIds applies
            int i = -1;
            // varbitId takes precedence. Only when it is -1 does varpId choose the
            // index, and when both are -1, i stays -1 and null is returned.
            if(varbitId == -1) {
                if(varpId != -1) {
                    // ContextMenu.varps holds the raw values, so the whole varp value is used as
                    // the index, with no bit range taken out of it.
                    i = ContextMenu.varps[varpId];
                    if(client.debugFlag)
                        i = GameView.readVarbit(9, varbitId);
                }
            } else {
                i = GameView.readVarbit(9, varbitId);
            }
            // ~i <= ~childIds.length is i >= childIds.length, and ~childIds[i] == 0 is childIds[i]
            // == -1. So an index out of range, or an entry read as 65535, gives null.
            if(i < 0 || ~i <= ~childIds.length || ~childIds[i] == 0)
                return null;
            else
                return MapData.getDefinition(6, childIds[i]);
        } catch(RuntimeException runtimeexception) {
            // Any RuntimeException is rethrown through MapRegionLoader2.wrapException with a label
            // that names the method and its arguments. Every method in this class wraps its
            // exceptions the same way, and buffers and object arguments are shown only as {...} or
            // null.
            throw MapRegionLoader2.wrapException(runtimeexception, "je.B(" + bool + ')');
        }
    }

  /**
   * Returns the SceneBuilder for id i, taking it from Icon.builderCache when it is there.
   * Otherwise it fetches file i of group 1 from Viewport.archive, decodes it, runs postDecode and
   * caches the result under the same id.
   */
  static  final SceneBuilder loadModel(int i, boolean bool) {
        try {
            loadCalls++;
            SceneBuilder sceneBuilder = (SceneBuilder) Icon.builderCache.get(108, i);
            if(sceneBuilder != null)
                return sceneBuilder;
            if(bool)
                loadModel(-12, true);
            // The fetch can return null. In that case decode is skipped, but an undecoded builder
            // is still post-decoded, cached and returned, so a missing file never gives a null
            // result.
            byte data[] = Viewport.archive.fetchFile(1, true, i);
            SceneBuilder built = new SceneBuilder();
            if(data != null)
                built.decode(new PacketBuffer(data), bool, i);
            built.postDecode((byte) 60);
            // The builder is cached only after postDecode, so the cache never holds a
            // half-prepared builder.
            Icon.builderCache.put((byte) 123, built, i);
            return built;
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "je.D(" + i + ',' + bool + ')');
        }
    }

    /**
     * Reads opcodes one byte at a time and passes each non-zero opcode to decodeOpcode, which
     * consumes that opcode's payload. A 0 opcode ends the definition. An unknown opcode consumes
     * no payload, so the next byte is read as the next opcode.
     */
    final void readDefinition(PacketBuffer buffer, byte flag) {
        boolean debugFlag = client.debugFlag;

        try {
            decodeCalls++;

            do {
                int opcode = buffer.readOptionalUnsignedByte(true);
                if(opcode == 0) {
                    break;
                }

                this.decodeOpcode(opcode, 128, buffer);
            } while(!debugFlag);

            // hasModelsFor returns true at once for any flag other than -78, so this call only
            // adds to boolCalls and its result is not used.
            if(flag > -95) {
                this.hasModelsFor(-6, (byte)33);
            }
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception, "je.L(" + (buffer != null?"{...}":"null") + ',' + flag + ')');
        }
    }

    private int shadowOffset = 0;
   static  int getCalls;
   /**
    * Child definition ids indexed by the varbit or varp value. An entry of -1 means there is no
    * child for that value.
    */
   int[] childIds;
  static   int checkCalls;
   TextLabel name;
    int contourId;
   private boolean mirrored;
  static   int parseCalls;
    /**
     * The id part of the model cache keys. It is shifted left by 10 bits in both model builders.
     */
    int posKey;
    boolean solid;
    /**
     * Footprint width, 1 unless opcode 14 sets it. sizeY is set by opcode 15.
     */
    int sizeX = 1;
   static int loadCalls;

    /**
     * Drops the static references this class holds, including scaleTable and tileHeights. An
     * argument other than 5 also runs drawDebugOverlay once.
     */
    public static void clearStaticCaches(int i) {
        try {
            cachedScene = null;
            chatBackLabel = null;
            sharedBuffer = null;
            scaleTable = null;
            currentMessage = null;
            unableToFindText = null;
            colonText = null;
            if(i != 5)
                drawDebugOverlay(-29);
            tileHeights = null;
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "je.K(" + i + ')');
        }
    }

    boolean hasCollision = true;
    boolean wobbles;
    int interactType;
   private int brightness;
    /**
     * Makes the music backend: MidiPlayer (javax.sound.midi), named by its class so that it is
     * loaded only here. backendTimer is set before the attempt, whatever the outcome. If it cannot
     * be loaded or created, any Throwable falls back to a SoundSequencer when a sink opens, and
     * otherwise to ConstantsTable only when bool is true. False means musicBackend was left
     * unchanged.
     */
    static final boolean initBackend(boolean bool, TaskQueue platform, int guard) {
        try {
            classLoadCalls++;
            BufferFlusher.backendTimer = 20;
            try {
                ArchiveLoader.musicBackend = (Icon) Class.forName("MidiPlayer").newInstance();
                return true;
            } catch(Throwable throwable) {
                SoundSink soundsink = platform.openSoundSink(false);
                int j = 73 % ((guard - -7) / 50);
                if(soundsink != null) {
                    ArchiveLoader.musicBackend = new SoundSequencer(platform, soundsink);
                    return true;
                }
                if(bool) {
                    ArchiveLoader.musicBackend = new ConstantsTable(platform);
                    return true;
                }
                return false;
            }
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "je.H(" + bool + ',' + (platform != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    /**
     * Returns this definition's model for the given type and rotation, animated by sequence at
     * frame and bent to the ground when wobbles is set. i, j, k1 and l1 are the four corner
     * heights used by the bending. Unbent, unanimated results come from and go into
     * FrameDelta.modelCache. buildBaseModel is asked for bounds and the usual lighting flag.
     */
    final Model buildModelWithTransform(int i, int j, int rotation, SpriteDefinition sequence, int type, int guard, int frame, int k1,
            int l1) {
        boolean flag = client.debugFlag;
        try {
            modelCalls++;
            long cacheKey;
            if(modelTypes == null) {
                // Java uses only the low five bits of an int shift count, so these shift by 10 and
                // 3. The key is posKey << 10 plus type << 3 plus rotation, the same layout
                // buildModelSimple uses; without model types only type 10 can be built, so the
                // type is left out. For posKey 5, type 10 and rotation 2 the key is 5120 + 80 + 2
                // = 5202. Keys stay distinct only while rotation is below 8 and the type is below
                // 128.
                cacheKey = (posKey << -787962806) - -rotation;
                if(flag)
                    cacheKey = (type << 1352446563) + (posKey << -1507496150) + rotation;
            } else {
                cacheKey = (type << 1352446563) + (posKey << -1507496150) + rotation;
            }
            int unusedSlot = 92 / ((52 - guard) / 33);
            Model model = (Model) FrameDelta.modelCache.get(108, cacheKey);
            if(model == null) {
                // buildBaseModel returns null when no model of this type exists or a part is not
                // loaded yet, and that null is passed on uncached.
                model = buildBaseModel(false, type, true, rotation, true);
                if(model == null)
                    return null;
                FrameDelta.modelCache.put((byte) 123, model, cacheKey);
            }
            // Here the cached instance itself is returned, so editing it would change the cache
            // entry for every later caller.
            if(sequence == null && !wobbles) {
                return model;
            }
            if(sequence != null) {
                // animateRotated receives the rotation too, so the animation is applied in the
                // rotated model's frame.
                model = sequence.animateRotated(true, model, rotation, frame);
                if(flag)
                    model = model.copy(true);
            } else {
                // Wobbling edits vertex heights, so it works on a copy and leaves the cached model
                // unchanged.
                model = model.copy(true);
            }
            if(wobbles) {
                // bend vertex heights to follow the four corner heights
                int i2 = (l1 + (k1 + (i + j))) / 4;
                for(int j2 = 0; flag && j2 == 0 || j2 < model.vertexCount; j2++) {
                    int k2 = model.verticesX[j2];
                    int vertexZ = model.verticesZ[j2];
                    // Vertex x and z are shifted by 64 and divided by 128, which maps a coordinate
                    // from -64 to 64 onto a blend of 0 to 1. i3 is the height on the edge from i
                    // to l1 at this z. With i 0 and l1 128, z 0 gives 64 and z 64 gives 128.
                    int i3 = i + ((-i + l1) * (64 + vertexZ)) / 128;
                    // This blends i3 with the k1-to-j edge along x. With i, j and k1 at 0 and l1
                    // at 128, the mean is 32. The vertex (0, 0) gets 32, a shift of 0. The vertex
                    // (-64, 64) gets 128 and is raised by 96.
                    int j3 = i3 + ((-i3 + (k1 + ((-k1 + j) * (64 + vertexZ)) / 128)) * (k2 + 64)) / 128;
                    model.verticesY[j2] += j3 - i2;
                }

            }
            return model;
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "je.G(" + i + ',' + j + ',' + rotation + ',' + (sequence != null ? "{...}" : "null") + ',' + type + ',' + guard + ','
                            + frame + ',' + k1 + ',' + l1 + ')');
        }
    }

  static  int drawCalls;
   /**
    * Draws the per-frame screen layer. It draws chat messages, then the click cross, the open
    * interface and the fullscreen interface, the menu or tooltip, a region icon, an optional block
    * of debug text lines, and finally a countdown.
    */
   static final void drawDebugOverlay(int i) {
        boolean flag = client.debugFlag;
        try {
            drawCalls++;
            SkillIcons.drawChatMessages((byte) 76);
            // Cross type 1 uses frames 0 to 3 and type 2 uses frames 4 to 7, each chosen by
            // crossCycle / 100. The sprite is drawn 12 pixels up and left of the cross point.
            if(Canvas2.crossType == 1)
                CursorSprites.crosses[SpriteDefinition.crossCycle / 100].draw(-4 + (-8 + Bits.crossX), -8 + BufferFlusher.crossY - 4);
            if(Canvas2.crossType == 2)
                CursorSprites.crosses[SpriteDefinition.crossCycle / 100 + 4].draw(-4 + (-8 + Bits.crossX), -8 + BufferFlusher.crossY - 4);
            if(OverlayState.interfaceId != -1) {
                GameActionHandler.animateComponents(OverlayState.interfaceId, i ^ 0x78be);
                WidgetRenderer.drawComponent(0, 512, -1, 4, 0, OverlayState.interfaceId, (byte) 99, 334, 0);
            }
            if(SceneCount.fullscreenInterfaceId != -1) {
                GameActionHandler.animateComponents(SceneCount.fullscreenInterfaceId, -1);
                WidgetRenderer.drawComponent(0, 512, -1, 0, 0, SceneCount.fullscreenInterfaceId, (byte) 99, 334, 0);
            }
            WidgetRenderer.updateRegionFlag(false);
            // With no menu open, the menu entries are rebuilt and a tooltip is drawn. Otherwise
            // the open menu is drawn only when menuArea is 0.
            if(!ChunkTable.menuOpen) {
                GameSession.buildMenu(69);
                Tooltip.draw((byte) 120);
                if(flag && FontSetC.menuArea == 0)
                    ChunkTable.drawMenu((byte) 91);
            } else if(FontSetC.menuArea == 0) {
                ChunkTable.drawMenu((byte) 91);
            }
            if(MapData.regionFlag == 1)
                HudIcons.icon.draw(472, 296);
            // The debug lines are right-aligned at x 507 and start at y 20, and j moves down 15
            // pixels per line drawn.
            if(DebugOptions.showFps) {
                int j = 20;
                int fpsColour = 0xffff00;
                // The fps text turns red below 30 fps in low-memory mode and below 20 fps
                // otherwise. For example, 25 fps is red only in low-memory mode.
                if(ConfigLoader.fps < 30 && FlagHolder.lowMemory)
                    fpsColour = 0xff0000;
                if(ConfigLoader.fps < 20 && !FlagHolder.lowMemory)
                    fpsColour = 0xff0000;
                Npc.sharedCache.drawRightAligned(PacketBuffer.joinLabels((byte) -71, new TextLabel[] {MapRegionLoader2.fpsLabel, Clock.toLabel(ConfigLoader.fps, i ^ 0xffff874b)}), 507, j,
                        fpsColour);
                Runtime runtime = Runtime.getRuntime();
                j += 15;
                // Used heap in KiB, the total minus the free memory divided by 1024. It turns red
                // above 32768 in low-memory mode and above 65536 otherwise.
                int k = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
                int l = 0xffff00;
                if(k > 32768 && FlagHolder.lowMemory)
                    l = 0xff0000;
                if(k > 65536 && !FlagHolder.lowMemory)
                    l = 0xff0000;
                Npc.sharedCache.drawRightAligned(PacketBuffer.joinLabels((byte) -125, new TextLabel[] {Icon.memoryPrefix, Clock.toLabel(k, 10), ByteUtil.memorySuffix}), 507, j, l);
                j += 15;
                if(LinkedNodeList.wholeScreenDrawn) {
                    Npc.sharedCache.drawRightAligned(SceneRenderer2.redrawMessage, 507, j, 0xff0000);
                    j += 15;
                    // Each of these notices clears its own flag once drawn, so it shows for one
                    // frame per time the flag is set.
                    LinkedNodeList.wholeScreenDrawn = false;
                }
                if(Camera.alertPending) {
                    Npc.sharedCache.drawRightAligned(MapData.alertText, 507, j, 0xff0000);
                    Camera.alertPending = false;
                    j += 15;
                }
                if(LinkedNodeList.iconsRedrawn) {
                    Npc.sharedCache.drawRightAligned(InterfaceWidget.iconsLabel, 507, j, 0xff0000);
                    LinkedNodeList.iconsRedrawn = false;
                    j += 15;
                }
            }
            if(ArchiveLoader2.countdown != 0) {
                // countdown / 50 is split into j1 = i1 / 60 and k1 = i1 % 60. A countdown of 3500
                // gives i1 70, which splits into 1 and 10.
                int i1 = ArchiveLoader2.countdown / 50;
                int j1 = i1 / 60;
                int k1 = i1 % 60;
                // Below 10 the two numbers are joined by ChunkTable.countdownZeroSeparator instead
                // of MobEntity.separatorLabel.
                if(k1 < 10) {
                    Npc.sharedCache.drawString(PacketBuffer.joinLabels((byte) -36, new TextLabel[] {BufferFlusher.countdownPrefix, Clock.toLabel(j1, 10), ChunkTable.countdownZeroSeparator, Clock.toLabel(k1, 10)}), 4, 329,
                            0xffff00);
                    if(flag)
                        Npc.sharedCache.drawString(
                                PacketBuffer.joinLabels((byte) -113, new TextLabel[] {BufferFlusher.countdownPrefix, Clock.toLabel(j1, i + 30921), MobEntity.separatorLabel, Clock.toLabel(k1, 10)}), 4, 329,
                                0xffff00);
                } else {
                    Npc.sharedCache.drawString(
                            PacketBuffer.joinLabels((byte) -113, new TextLabel[] {BufferFlusher.countdownPrefix, Clock.toLabel(j1, i + 30921), MobEntity.separatorLabel, Clock.toLabel(k1, 10)}), 4, 329, 0xffff00);
                }
            }
            // Any argument other than -30911 also sets drawState to 5.
            if(i != -30911) {
                drawState = 5;
            }
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "je.A(" + i + ')');
        }
    }

   /** Map scene sprite drawn over the footprint on the minimap (op 68), -1 for none. */
   int iconIndex;
   /** Server index of the player the hint arrow points at. */
   static int hintPlayerIndex;
    /**
     * Fills in the defaults that decoding left unresolved, using the models and slots that
     * decoding loaded.
     */
    final void computeInteractFlags(int i) {
        try {
            updateCalls++;
            // ~interactType == 0 means it still holds the constructor's -1, so opcode 19 never set
            // it. It becomes 1 if there are modelIds whose first type is 10 or that carry no
            // types, or if any extra model slot is filled.
            if(~interactType == 0) {
                interactType = 0;
                if(modelIds != null && (modelTypes == null || modelTypes[0] == 10))
                    interactType = 1;
                for(int j = 0; j < 5; j++)
                    if(extraModels[j] != null)
                        interactType = 1;

            }
            if(i != 15) {
                currentMessage = null;
            }
            // -1 is the constructor's default and means opcode 75 was never seen. A solid
            // definition then gets 1, any other gets 0.
            if(ambientLight == -1) {
                ambientLight = solid ? 1 : 0;
            }
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "je.J(" + i + ')');
        }
    }

   /**
    * Returns i | j.
    */
   static int bitOr(int i, int j) {
        try {
            return i | j;
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "je.I(" + i + ',' + j + ')');
        }
    }

    int sizeY;
   static int getVaCalls;
    /**
     * Values of 999999999 and above show GameSession.promptText instead of the number. With check
     * of 49, check ^ 0x3b is 10, the second argument the other Clock.toLabel calls use.
     */
    static final TextLabel toText(byte check, int value) {
        try {
            if(check != 49) {
                toText((byte) 96, -83);
            }
            getVaCalls++;
            if(value < 999999999) {
                return Clock.toLabel(value, check ^ 0x3b);
            } else {
                return GameSession.promptText;
            }
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "je.E(" + check + ',' + value + ')');
        }
    }

   boolean blocksPath;
   boolean clipped;
    static int updateCalls;
    static int decodeCalls;
    int mapScale;
    static int classLoadCalls;

    /**
     * Applies one opcode's payload to the fields. A recognised opcode stores its value and leaves
     * through break opcodeLoop. Unmatched opcodes fall past every test and read nothing. Shorts of
     * 65535 are stored as -1 for the fields that use -1 as none.
     */
    private final void decodeOpcode(int op, int flagByte, PacketBuffer buffer) {
        boolean debugFlag = client.debugFlag;

        try {
            opcodeLoop:
            {
                if (op == 1) {
                    // Opcode 1 is a count, then for each model a 2-byte id and a 1-byte type.
                    int modelCount = buffer.readOptionalUnsignedByte(true);
                    if (modelCount > 0) {
                        // When models are already set and BufferFlusher.replaceModels is false,
                        // the entries are skipped by moving position 3 bytes each, so the stream
                        // stays aligned.
                        if (this.modelIds == null || BufferFlusher.replaceModels) {
                            this.modelIds = new int[modelCount];
                            this.modelTypes = new int[modelCount];
                            int idx = 0;

                            while (true) {
                                if (!debugFlag && idx >= modelCount) {
                                    break opcodeLoop;
                                }

                                // readDefinition passes flagByte 128, and 128 XOR -129 is -1, the
                                // same argument the other readShortBE calls here use.
                                this.modelIds[idx] = buffer.readShortBE(FlagHolder.xor(flagByte, -129));
                                this.modelTypes[idx] = buffer.readOptionalUnsignedByte(true);
                                ++idx;
                                if (debugFlag && idx >= modelCount) {
                                    break;
                                }
                            }
                        }

                        // Reached only on the skip path, because the reading loop above leaves
                        // through break opcodeLoop.
                        buffer.position += modelCount * 3;
                        break opcodeLoop;
                    }
                }

                if (op == 2) {
                    this.name = buffer.readString(20356);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 5) {
                    // Opcode 5 lists ids with no types, 2 bytes each. As with opcode 1, a count of
                    // 0 reads nothing more.
                    int modelCount = buffer.readOptionalUnsignedByte(true);
                    if (modelCount > 0) {
                        if (this.modelIds == null || BufferFlusher.replaceModels) {
                            // Clearing modelTypes makes buildBaseModel treat all these models as
                            // type 10 and merge them.
                            this.modelTypes = null;
                            this.modelIds = new int[modelCount];
                            int idx = 0;

                            while (true) {
                                if (!debugFlag && idx >= modelCount) {
                                    break opcodeLoop;
                                }

                                this.modelIds[idx] = buffer.readShortBE(-1);
                                ++idx;
                                if (debugFlag && idx >= modelCount) {
                                    break;
                                }
                            }
                        }

                        // Skip path used when existing models are kept, 2 bytes per id.
                        buffer.position += modelCount * 2;
                        if (!debugFlag) {
                            break opcodeLoop;
                        }
                    }
                }

                if (op == 14) {
                    this.sizeX = buffer.readOptionalUnsignedByte(true);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 15) {
                    this.sizeY = buffer.readOptionalUnsignedByte(true);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 17) {
                    this.solid = false;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 18) {
                    this.hasCollision = false;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 19) {
                    this.interactType = buffer.readOptionalUnsignedByte(true);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 21) {
                    this.wobbles = true;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 22) {
                    this.mirrored = true;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 23) {
                    this.unlit = true;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 24) {
                    this.mapIconId = buffer.readShortBE(-1);
                    // The short reads as 0 to 65535, so 65535 is the sentinel that becomes -1.
                    if (this.mapIconId == '\uffff') {
                        this.mapIconId = -1;
                    }

                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 28) {
                    this.mapScale = buffer.readOptionalUnsignedByte(true);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 29) {
                    // Signed byte; buildBaseModel adds 64 to it for the first lighting argument.
                    this.modelHeight = buffer.readSignedByte(true);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 39) {
                    // Stored times 5. buildBaseModel multiplies by 5 again and adds 768, so a raw
                    // byte of 2 gives pitch 10 and a lighting value of 818.
                    this.pitch = 5 * buffer.readSignedByte(true);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                // Opcodes 30 to 34 fill the five slots of extraModels in order. Text equal to
                // GameActionHandler.defaultHiddenText leaves the slot null.
                if (op >= 30 && op < 35) {
                    this.extraModels[op - 30] = buffer.readString(20356);
                    if (this.extraModels[op - 30].matches(GameActionHandler.defaultHiddenText, (byte) -122)) {
                        this.extraModels[op - 30] = null;
                    }

                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 40) {
                    // Count of recolour pairs, each a 2-byte source colour followed by a 2-byte
                    // target colour.
                    int modelCount = buffer.readOptionalUnsignedByte(true);
                    this.recolorTo = new int[modelCount];
                    this.recolorFrom = new int[modelCount];
                    int idx = 0;

                    while (true) {
                        if (!debugFlag && idx >= modelCount) {
                            break opcodeLoop;
                        }

                        this.recolorFrom[idx] = buffer.readShortBE(-1);
                        this.recolorTo[idx] = buffer.readShortBE(-1);
                        ++idx;
                        if (debugFlag && idx >= modelCount) {
                            break;
                        }
                    }
                }

                if (op == 60) {
                    this.contourId = buffer.readShortBE(-1);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 62) {
                    this.reversed = true;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 64) {
                    this.clipped = false;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 65) {
                    // brightness, contrast and shadeColour default to 128, and buildBaseModel
                    // scales the model only when one of them differs from 128.
                    this.brightness = buffer.readShortBE(-1);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 66) {
                    this.contrast = buffer.readShortBE(-1);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 67) {
                    this.shadeColour = buffer.readShortBE(-1);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 68) {
                    this.iconIndex = buffer.readShortBE(-1);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 69) {
                    this.modelCount = buffer.readOptionalUnsignedByte(true);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 70) {
                    // Opcodes 70 to 72 are signed shifts. buildBaseModel translates only when one
                    // of them is non-zero.
                    this.shadowOffset = buffer.readSignedShort((byte) -95);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 71) {
                    this.offsetZ = buffer.readSignedShort((byte) -119);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 72) {
                    this.offsetY = buffer.readSignedShort((byte) -71);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 73) {
                    this.blocksPath = true;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 74) {
                    this.shadowed = true;
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 75) {
                    // Overrides the ambientLight default that computeInteractFlags would otherwise
                    // derive from solid.
                    this.ambientLight = buffer.readOptionalUnsignedByte(true);
                    if (!debugFlag) {
                        break opcodeLoop;
                    }
                }

                if (op == 77) {
                    this.varbitId = buffer.readShortBE(-1);
                    // 65535 in any of these three fields is stored as -1, which getChild
                    // treats as no choice.
                    if (this.varbitId == '\uffff') {
                        this.varbitId = -1;
                    }

                    this.varpId = buffer.readShortBE(-1);
                    if (this.varpId == '\uffff') {
                        this.varpId = -1;
                    }

                    // The count is one less than the number of child ids, so a count byte of 2
                    // reads three ids.
                    int modelCount = buffer.readOptionalUnsignedByte(true);
                    this.childIds = new int[modelCount + 1];
                    int idx = 0;

                    // reads modelCount + 1 entries
                    while (true) {
                        if (!debugFlag && idx > modelCount) {
                            break;
                        }

                        // With flagByte 128 this argument is -1, matching the other short reads.
                        this.childIds[idx] = buffer.readShortBE(flagByte - 129);
                        if (this.childIds[idx] == '\uffff') {
                            this.childIds[idx] = -1;
                        }

                        ++idx;
                        if (debugFlag && idx > modelCount) {
                            break;
                        }
                    }
                }

            }

            // readDefinition always passes 128, so decoding leaves pitch as read.
            if (flagByte != 128) {
                this.pitch = 86;
            }

            parseCalls++;
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception, "je.F(" + op + ',' + flagByte + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }


   /**
    * 99 entries filled by the static initializer. They are cleared by clearStaticCaches.
    */
   static int[] scaleTable = new int[99];
    static boolean initialized = true;
    private int[] recolorFrom;
    private int varpId;
   TextLabel extraModels[];
    private boolean reversed;
   static   boolean debugEnabled = false;
    /**
     * Set by opcode 24, and -1 when there is no map icon.
     */
    int mapIconId;
    private int[] recolorTo;
    /**
     * Like buildModelWithTransform but without animation. It uses SkillIcons.modelCache.
     * buildBaseModel builds without bounds, and its lighting flag is the inverse of mirrored.
     * minX, minZ, i1 and j1 are the four corner heights.
     */
    final Model buildModelSimple(int check, int minX, int minZ, int rotation, int type, int i1, int j1) {
        boolean debugFlag = client.debugFlag;
        try {
            // cache key from id, model type and rotation
            long cacheKey;
            if (this.modelTypes == null) {
                // posKey << 10 plus rotation, with the type left out, since untyped definitions
                // only build type 10. posKey 5 with rotation 2 gives 5122.
                cacheKey = (this.posKey << 10) - -rotation;
                if (debugFlag) {
                    cacheKey = (type << 3) + (this.posKey << 10) + rotation;
                }
            } else {
                // With types present the key is (type << 3) + (posKey << 10) + rotation. posKey 5,
                // type 10 and rotation 2 give 80 + 5120 + 2 = 5202.
                cacheKey = (type << 3) + (this.posKey << 10) + rotation;
            }

            ++transformCalls;
            Model model = (Model)SkillIcons.modelCache.get(119, cacheKey);
            if (model == null) {
                model = this.buildBaseModel(false, type, !this.mirrored, rotation, false);
                if (model == null) {
                    return null;
                }

                SkillIcons.modelCache.put((byte)123, model, cacheKey);
            }

            if (this.wobbles || this.mirrored) {
                // Copying before the height edits keeps the model cached in SkillIcons.modelCache
                // unchanged. When neither flag is set, the cached instance itself is returned.
                model = new Model(model, this.wobbles, this.mirrored);
            }
            if (check != -73) {
                decodeOpcode(9, -26, null);
            }

            if (this.wobbles) {
                // depth is the mean of the four corner heights. When all four are equal, every
                // vertex gets worldDepth equal to depth and is not moved.
                int depth = (i1 + minX + minZ + j1) / 4;

                for(int idx = 0; idx < model.vertexCount || debugFlag && idx == 0; ++idx) {
                    int xOffset = model.verticesX[idx];
                    int zOffset = model.verticesZ[idx];
                    // Vertex coordinates are offset by 64 and divided by 128 to give a 0-to-1
                    // blend. baseX runs from minX to i1 and baseZ from minZ to j1 along z, and
                    // worldDepth blends the two along x.
                    int baseX = minX + (i1 - minX) * (zOffset + 64) / 128;
                    int baseZ = minZ + ((j1 - minZ) * (zOffset + 64)) / 128;
                    int worldDepth = baseX + ((baseZ - baseX) * (xOffset + 64) / 128);
                    model.verticesY[idx] += worldDepth - depth;
                }
            }

            return model;
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception, "je.N(" + check + ',' + minX + ',' + minZ + ',' + rotation + ',' + type + ',' + i1 + ',' + j1 + ')');
        }
    }

   private int offsetZ;
    int ambientLight;

    /**
     * Reports whether the archive entries needed for the given model type are loaded. A flag other
     * than -78 short-cuts to true.
     */
    final boolean hasModelsFor(int type, byte flag) {
        boolean debugFlag = client.debugFlag;

        try {
            ++boolCalls;
            if (flag != -78) {
                return true;
            }

            int idx;
            // Untyped definitions can only build type 10, so for any other type there is nothing
            // to wait for. For type 10, every id must be loaded.
            if (this.modelTypes == null) {
                if (this.modelIds == null) {
                    return true;
                }

                if (type != 10) {
                    return true;
                } else {
                    boolean ready = true;
                    idx = 0;

                    while (true) {
                        if (!debugFlag && idx >= this.modelIds.length) {
                            break;
                        }

                        // Ids are masked to 16 bits, the same index buildBaseModel later loads.
                        ready &= MapRegionLoader2.modelArchive.isEntryLoaded(this.modelIds[idx] & '\uffff', -1, 0);
                        ++idx;
                        if (debugFlag && idx >= this.modelIds.length) {
                            break;
                        }
                    }

                    return ready;
                }
            } else {
                idx = 0;

                while (true) {
                    if (!debugFlag && idx >= this.modelTypes.length) {
                        break;
                    }

                    // The first entry whose type matches decides. With ids {7, 8} and types {10,
                    // 22}, type 22 waits only for id 8. A type that no entry has returns true.
                    if (type == this.modelTypes[idx]) {
                        return MapRegionLoader2.modelArchive.isEntryLoaded(this.modelIds[idx] & '\uffff', -1, 0);
                    }

                    ++idx;
                    if (debugFlag && idx >= this.modelTypes.length) {
                        break;
                    }
                }

                return true;
            }
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception, "je.M(" + type + ',' + flag + ')');
        }
    }

   private int contrast;
   private int[] modelTypes;
    private int modelHeight;
    /**
     * True once every model id is loaded, whatever its type, or when there are no model ids at
     * all.
     */
    final boolean allModelsReady(byte flag) {
        boolean debugFlag = client.debugFlag;
        try {
            checkCalls++;
            if(modelIds == null) {
                return true;
            }
            // Any flag other than -73 makes a hasModelsFor call that returns true at once, since
            // its flag is not -78. Its result is ignored.
            if(flag != -73) {
                hasModelsFor(9, (byte) 102);
            }
            boolean ready = true;
            for(int j = 0; debugFlag && j == 0 || j < modelIds.length; j++) {
                ready &= MapRegionLoader2.modelArchive.isEntryLoaded(modelIds[j] & 0xffff, -1, 0);
            }

            return ready;
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "je.O(" + flag + ')');
        }
    }

    int modelCount;
   private int[] modelIds;
   /**
    * Builds an uncached, transformed model for one type and rotation. It returns null when this
    * definition has no model of that type or a part is not yet loaded. The result is a fresh Model
    * made from the cached parts, so transforming it leaves FrameFactory.baseModelCache unchanged.
    */
   private Model buildBaseModel(boolean bool, int type, boolean flag, int rotation, boolean withBounds) {
        boolean debugFlag = client.debugFlag;
        try {
            modelLoads++;
            Model model = null;
            if(modelTypes != null) {
                int k = -1;
                // Finds the first index whose type matches, because the loop breaks on the first
                // hit.
                for(int l = 0; debugFlag && l == 0 || l < modelTypes.length; l++) {
                    if(modelTypes[l] == type) {
                        k = l;
                        if(!debugFlag) {
                            break;
                        }
                    }
                }

                if(k == -1) {
                    return null;

                }
                // > binds tighter than ^, so this is reversed XOR (rotation > 3): rotations 4 to 7
                // flip the mirroring. The mirrored copy is cached under modelId + 65536 so it never
                // shares a slot with the plain one, and Model.load gets the id back through &
                // 0xffff. Model 1234 mirrored is cached as 66770.
                boolean flipped = reversed ^ rotation > 3;
                int modelId = modelIds[k];
                if(flipped)
                    modelId += 65536;
                model = (Model) FrameFactory.baseModelCache.get(124, modelId);
                if(model == null) {
                    model = Model.load(MapRegionLoader2.modelArchive, 0xffff & modelId, 0);
                    if(model == null) {
                        return null;

                    }
                    if(flipped) {
                        // Mirroring happens once, before caching, so the +65536 entry always holds
                        // the mirrored geometry.
                        model.mirror();
                    }
                    FrameFactory.baseModelCache.put((byte) 123, model, modelId);
                }
            } else {
                // ~type != -11 means type != 10, so untyped definitions only serve type 10.
                if(~type != -11) {
                    return null;

                }
                if(modelIds == null) {
                    return null;
                }
                // Same mirroring rule and cache offset as the typed branch, applied to every part.
                boolean flipped = reversed ^ rotation > 3;
                int k1 = modelIds.length;
                for(int k2 = 0; k2 < k1; k2++) {
                    int modelId = modelIds[k2];
                    if(flipped) {
                        modelId += 65536;
                    }
                    model = (Model) FrameFactory.baseModelCache.get(115, modelId);
                    if(model == null) {
                        model = Model.load(MapRegionLoader2.modelArchive, modelId & 0xffff, 0);
                        if(model == null)
                            return null;
                        if(flipped) {
                            model.mirror();
                        }
                        FrameFactory.baseModelCache.put((byte) 123, model, modelId);
                    }
                    // Several models are gathered in the shared GameSession.modelParts array and
                    // merged, while a single model is used directly. The array must hold at least
                    // k1 slots.
                    if(k1 > 1) {
                        GameSession.modelParts[k2] = model;
                    }
                }

                // ~k1 < -2 means k1 > 1. For two parts ~2 is -3, so they are merged. A single part
                // skips the merge and keeps the model loaded above.
                if(~k1 < -2) {
                    model = new Model(GameSession.modelParts, k1);
                }
            }
            boolean scaled;
            // ~shadeColour != -129 means shadeColour != 128, so only non-default colour values
            // turn on scaling.
            if(brightness != 128 || contrast != 128 || ~shadeColour != -129) {
                scaled = true;
                if (debugFlag)
                    scaled = false;
            }else
                scaled = false;
            boolean translated;
            // ~offsetZ != -1 means offsetZ != 0, so any non-zero shift turns on translation.
            if(shadowOffset != 0 || ~offsetZ != -1 || offsetY != 0) {
                translated = true;
                if (debugFlag)
                    translated = false;
            } else
                translated = false;
            // ~rotation == -1 means rotation == 0, tested before the mask below. The second
            // argument is true only for that rotation with no scaling or translation, and the
            // third only when there is no recolouring.
            Model result = new Model(model, ~rotation == -1 && !scaled && !translated, recolorFrom == null, true);
            if(bool)
                toText((byte) 110, 107);
            // Only the low two bits pick the rotation, since bit 2 was already used above for
            // mirroring. ~rotation != -2 means rotation != 1, and that case gets a quarter turn.
            rotation &= 3;
            if(~rotation != -2) {
                if(rotation == 2)
                    result.rotate180();
                else if(rotation == 3) {
                    result.rotate270();
                    if(debugFlag)
                        result.rotate90();
                }
            } else {
                result.rotate90();
            }
            // recolorTo was allocated with the same length as recolorFrom by opcode 40, so each
            // pair lines up.
            if(recolorFrom != null) {
                for(int l1 = 0; debugFlag && l1 == 0 || l1 < recolorFrom.length; l1++) {
                    result.recolor(recolorFrom[l1], recolorTo[l1]);

                }

            }
            if(scaled) {
                result.scale(brightness, contrast, shadeColour);

            }
            if(translated) {
                result.translate(shadowOffset, offsetZ, offsetY);
            }
            if(withBounds) {
                // Only buildModelWithTransform asks for bounds; buildModelSimple passes false.
                result.computeBounds();
            }
            // With default fields the first two lighting values are 64 and 768. The -50, -10, -50
            // are fixed, and flag is passed through from the caller.
            result.applyLighting(modelHeight + 64, 5 * pitch + 768, -50, -10, -50, flag);
            return result;
        } catch(RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "je.C(" + bool + ',' + type + ',' + flag + ',' + rotation + ',' + withBounds + ')');
        }
    }

   /**
    * A 104 by 104 table of ints, cleared by clearStaticCaches.
    */
   static int tileHeights[][] = new int[104][104];
  static   TextLabel chatBackLabel = StringTable.create("chatback", -10983);
  static   int drawState = 0;
    private int shadeColour;
   static  SceneCache cachedScene;
   /**
    * Used by the static initializer as the starting value of currentMessage.
    */
   private static TextLabel unableToFindText = StringTable.create("Unable to find ", -10983);
    static long sharedTimestamp = 0L;
  static  TextLabel currentMessage;
  static  TextLabel colonText;
    static PacketBuffer sharedBuffer;
   boolean shadowed;
    boolean unlit;
    static int boolCalls;
    static int transformCalls;
           static {
            int total = 0;

        LocDefinition2.currentMessage = LocDefinition2.unableToFindText;
            // Each step adds floor(n + 300 * 2^(n / 7)) for n = level + 1 to a running total and
            // stores total / 4. Level 0 adds 332 and stores 83. Level 1 adds 367, making 699, and
            // stores 174. The stored values rise with the level.
            for (int level = 0; level < 99; ++level) {
                int next = level + 1;
                int step = (int) ((double) next + 300.0D * Math.pow(2.0D, (double) next / 7.0D));
                total += step;
                    LocDefinition2.scaleTable[level] = total / 4;
            }

                // Created here, after scaleTable is filled.
                LocDefinition2.colonText = StringTable.create(":  ", -10983);
        }public LocDefinition2()
    {contourId = -1;brightness = 128;mapIconId = -1;name = Projectile.nullKey;wobbles = false;iconIndex = -1;reversed = false;solid = true;blocksPath = false;clipped = true;interactType = -1;offsetY = 0;contrast = 128;pitch = 0;varpId = -1;mirrored = false;sizeY = 1;shadowed = false;ambientLight = -1;modelCount = 0;extraModels = new TextLabel[5];shadeColour = 128;offsetZ = 0;mapScale = 16;unlit = false;modelHeight = 0;}
}
