/**
 * Timed animation on a definition: advances through the frames of its
 * sequence by their durations and supplies the model for the current frame.
 */
final class InterfaceWidget extends GameState {
    /** The update-server port tried next: NodeCache.primaryPort or BaseScene.alternatePort. */
    static int nextUpdatePort;

    // ─── Animation state ───
    private int frameIndex = 0;
    private SpriteDefinition frameSet;
    private int frameTime = 0;
    boolean finished = false;

    // ─── Sprite/animation metadata ───
    private int definitionId;

    // ─── Position and size ───
    int baseX;
    int baseY;
    int span;
    int height;
    int anchorLevel;

    /** Label text: "Icons redrawn". */
    static TextLabel iconsLabel = StringTable.create("Icons redrawn", -10983);
    static int offscreenStart;
    /** Label text: " )2> @cya@". */
    static TextLabel descriptionLabel = StringTable.create(" )2> @cya@", -10983);

    static TextLabel loadingLabel;
    static FontSet scratchCache;
    static int listCount;
    static byte[] base37Chars;

    static int[] scratchInts;

    static ConfigCache sidebarImage;

    private static TextLabel dropLabel;
    static TextLabel flash1EffectPrefix;

    static TextLabel membersLabel;

    static int lastIndex;

    static int parseCount;

    /**
     * Returns the model for the current frame, or the base model (-1) once
     * the animation is finished or while the client debug flag is set.
     */
    final Model clearScene(int mode) {
        try {
            redrawCount++;
            if (mode <= 60) {
                flashLabel = null;
            }

            ByteUtil bytes = ConfigLoader.spotAnimation(definitionId, -123);
            Model model;
            if (!finished) {
                model = bytes.getModel((byte) 127, frameIndex);
                // The debug flag forces the base model even mid-animation.
                if (client.debugFlag) {
                    model = bytes.getModel((byte) 126, -1);
                }
            } else {
                model = bytes.getModel((byte) 126, -1);
            }

            return model;
        } catch (RuntimeException e1) {
            // The rethrow adds the method tag and arguments, so the report identifies the call.
            throw MapRegionLoader2.wrapException(e1, new StringBuffer("td.P(").append(mode).append(')').toString());
        }
    }

    static int tickCount;

    /**
     * Advance the animation by {@code delta} ticks.
     *
     * {@code frameSet.frameLengths[frameIndex]} holds the duration of the
     * current frame. Once the accumulated {@code frameTime} exceeds it, the
     * duration is subtracted and the next frame becomes current; this repeats
     * until the remaining offset fits. After the last frame the animation is
     * marked finished. Nothing happens unless {@code flag} is -85.
     */
    final void advanceFrames(int delta, byte flag) {
        boolean debug = client.debugFlag;
        try {
            tickCount++;
            if (finished) {
                return;
            }
            if (flag != -85) {
                return;
            }

            frameTime += delta;
            int more = 1;
            // With the debug flag set, the first duration check is skipped, so at least one frame
            // is advanced.
            if (debug) {
                more = 0;
            }
            while (true) {
                if (more != 0) {
                    // ~a <= ~b means a >= b, so a frame ends only when the offset strictly exceeds
                    // its duration. With durations [5, 3] and offset 9: 9 becomes 4 on frame 1,
                    // then 1 on frame 2, which finishes the animation.
                    if (~frameSet.frameLengths[frameIndex] <= ~frameTime) {
                        return;
                    }
                    more = 0;
                    continue;
                }

                // Move to next frame
                frameTime -= frameSet.frameLengths[frameIndex];
                frameIndex++;
                // The frame count comes from frameIds. frameLengths needs at least as many
                // entries.
                if (frameIndex >= frameSet.frameIds.length) {
                    finished = true;
                    return;
                }
                more = 1;
            }
        } catch (RuntimeException e1) {
            throw MapRegionLoader2.wrapException(e1, new StringBuffer("td.F(").append(delta).append(',').append(flag).append(')').toString());
        }
    }

    /** Label text: "flash1:". */
    private static TextLabel flashLabel;
    static int zoneIndex;

    /**
     * Returns whether the label matches one of the first
     * {@link EntityTable#count} entries of {@link LabelTable#names}, or the
     * pending target of {@link CameraState#current}. A null label never matches.
     */
    static final boolean matchesAny(int code, TextLabel label) {
        boolean debug = client.debugFlag;
        try {
            matchCount++;
            if (label == null) {
                return false;
            }

            int index = 0;
            int more = 1;
            if (debug) {
                more = 0;
            }
            while (true) {
                if (more != 0) {
                    if (index >= EntityTable.friendCount) {
                        // Entries exhausted: compare against the pending target
                        int guard = 119 / ((-16 - code) / 43);
                        if (label.matches(CameraState.current.name, (byte) 16)) {
                            return true;
                        }
                        return false;
                    }
                    more = 0;
                    continue;
                }

                if (label.matches(LabelTable.friendDisplayNames[index], (byte) -106)) {
                    return true;
                }
                index++;
                more = 1;
            }
        } catch (RuntimeException e1) {
            throw MapRegionLoader2.wrapException(e1,
                    new StringBuffer("td.B(").append(code).append(',').append(label != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /** Label text: "Loading wordpack )2 ". */
    private static TextLabel wordpackLabel;
    static int matchCount;

    static int instanceCount = 0;
    static int frameCounter;

    static int allocCount = 0;

    /**
     * Decodes a location block: delta-coded ids, each followed by
     * delta-coded packed positions with a type/rotation byte, and passes
     * every position inside the region bounds on for placement.
     */
    static final void parseLocations(int tag, int originX, CollisionMap2 collision,
                                     byte[] data, int originY, CollisionMap[] tiles) {
        boolean debug = client.debugFlag;
        try {
            PacketBuffer buffer = new PacketBuffer(data);
            parseCount++;
            int globalIndex = -1;

            do {
                int keyDelta = buffer.readSmartOr(false);
                // ~x == -1 means x == 0. A zero delta ends the id list, or the position list
                // below.
                if (~keyDelta == -1) {
                    break;
                }

                // globalIndex starts at -1, so a first delta of 1 gives id 0.
                globalIndex += keyDelta;
                int packed = 0;
                while (true) {
                    int packedDelta = buffer.readSmartOr(false);
                    if (~packedDelta == -1) {
                        break;
                    }

                    // Positions are stored as delta + 1. A delta of 1 repeats the previous
                    // position, letting several objects share a tile.
                    packed += packedDelta - 1;
                    // The shift counts reduce to 6 and 12, and type to 2. So packed holds x in
                    // bits 0-5, y in bits 6-11 and the level above; 0x1041 gives x 1, y 1, level
                    // 1.
                    int localX = packed & 0x3f;
                    int localY = packed >> -1696428314 & 0x3f;
                    int level = packed >> -649090644;
                    int info = buffer.readSignedByte(true);
                    int type = info >> -1837810462;
                    int rotation = 0x3 & info;
                    int x = localX + originX;
                    int y = localY + originY;

                    // Skip positions outside 1..102 on either axis
                    if (y <= 0 || x <= 0 || y >= 103 || ~x <= -104) {
                        continue;
                    }

                    int tileLevel = level;
                    CollisionMap tile = null;
                    // When bit value 2 is set in the level-1 tile flags, use the collision map one level down
                    if (~(2 & SceneRenderer.tileFlags[1][y][x]) == -3) {
                        tileLevel--;
                    }
                    if (tileLevel >= 0) {
                        tile = tiles[tileLevel];
                    }
                    Palette.spawnObject(y, 16057, tile, rotation, globalIndex, level, collision, type, x);
                    if (debug) {
                        break;
                    }
                }
            } while (!debug);

            if (tag != -2307) {
                matchesAny(31, null);
                return;
            }
            return;
        } catch (RuntimeException e1) {
            throw MapRegionLoader2.wrapException(e1,
                    new StringBuffer("td.A(").append(tag).append(',').append(originX).append(',')
                    .append(collision != null ? "{...}" : "null").append(',').append(data != null ? "{...}" : "null")
                    .append(',').append(originY).append(',').append(tiles != null ? "{...}" : "null").append(')').toString());
        }
    }

    /** Label text: "You are standing in a members)2only area)3". */
    private static TextLabel membersDescription;

    static final IndexedSprite[] buildSprites(int code) {
        try {
            if (code != 10) {
                loadDefinition((byte) 33, -65);
            }
            listCount++;

            // One sprite per entry of the parallel static arrays, all indexed by the same
            // position.
            IndexedSprite[] sprites = new IndexedSprite[Entity.spriteCount];

            for (int current = 0; current < Entity.spriteCount; current++) {
                IndexedSprite sprite = sprites[current] = new IndexedSprite();

                sprite.fullWidth = IntHashTable.spriteFullWidth;
                sprite.fullHeight = GameSession.spriteFullHeight;
                sprite.xOffset = ByteSource.spriteOffsetsX[current];
                sprite.yOffset = UiController.spriteOffsetsY[current];
                sprite.width = StringTable.spriteWidths[current];
                sprite.height = SkillIcons.spriteHeights[current];
                // Every sprite gets the same palette array.
                sprite.palette = Camera.palette;
                sprite.pixels = AsyncLoader.spritePixels[current];
            }

            IntHashTable.clearState((byte) 45);
            return sprites;
        } catch (RuntimeException e1) {
            throw MapRegionLoader2.wrapException(e1, new StringBuffer("td.C(").append(code).append(')').toString());
        }
    }

    static final Npc loadDefinition(byte check, int key) {
        try {
            loadCount++;
            Npc cached = (Npc) UiController.sharedCache.get(124, key);
            if (cached != null) {
                return cached;
            }

            byte[] data = ArchiveStore.configArchive.fetchFile(10, true, key);
            Npc fresh = new Npc();
            fresh.cacheKey = key;
            if (data != null) {
                fresh.decodeUpdate(new PacketBuffer(data), (byte) -51);
            }
            fresh.tickCounter((byte) -123);

            // Linked definitions are loaded with 121, so they go through the same cache.
            if (fresh.bodyIndex != -1) {
                fresh.copyState(loadDefinition((byte) 121, fresh.bodyIndex), (byte) -113, loadDefinition((byte) 121, fresh.stepIndex));
            }

            // Any other check returns null without caching.
            if (check != 121) {
                return null;
            }

            // With members mode off, members definitions lose their name, minimap size, ground
            // actions and inventory actions before caching.
            if (!LabelTable.members && fresh.members) {
                fresh.name = Settings.defaultSequence;
                fresh.minimapSize = 0;
                fresh.groundActions = null;
                fresh.inventoryActions = null;
            }

            // The entry is cached only after that stripping, so later lookups return the same
            // adjusted object.
            UiController.sharedCache.put((byte) 123, fresh, key);
            return fresh;
        } catch (RuntimeException e1) {
            throw MapRegionLoader2.wrapException(e1, new StringBuffer("td.E(").append(check).append(',').append(key).append(')').toString());
        }
    }

    static final int nextId(byte check) {
        try {
            if (check != 93) {
                nextId((byte) 49);
            }
            allocCount++;
            return ConfigLoader.idCounter++;
        } catch (RuntimeException e1) {
            throw MapRegionLoader2.wrapException(e1, new StringBuffer("td.G(").append(check).append(')').toString());
        }
    }

    /**
     * Release all static labels and caches held by this class.
     */
    public static void releaseStatics(int code) {
        try {
            iconsLabel = null;
            dropOption = null;
            loadingLabel = null;
            flash1EffectPrefix = null;
            flashLabel = null;
            if (code >= -123) {
                scratchCache = null;
            }
            scratchInts = null;
            dropLabel = null;
            wordpackLabel = null;
            descriptionLabel = null;
            membersDescription = null;
            base37Chars = null;
            membersLabel = null;
            scratchCache = null;
            sidebarImage = null;
        } catch (RuntimeException e1) {
            throw MapRegionLoader2.wrapException(e1, new StringBuffer("td.D(").append(code).append(')').toString());
        }
    }

    static int redrawCount;
    static int loadCount;

    InterfaceWidget(int definitionId, int anchorLevel, int baseX, int baseY, int height, int spanStart, int spanLength) {
        try {
            this.definitionId = definitionId;
            this.height = height;
            this.anchorLevel = anchorLevel;
            // span is the end position, start plus length.
            this.span = spanStart + spanLength;
            this.baseX = baseX;
            this.baseY = baseY;

            // Animation id of the definition, or -1 for none
            int configIndex = ConfigLoader.spotAnimation(this.definitionId, -123).animationId;
            // ~x != 0 means x != -1; -1 means the definition has no animation.
            if (~configIndex != 0) {
                finished = false;
                frameSet = ArchiveLoader.loadDefinition(9, configIndex);
            } else {
                // frameSet stays null here. advanceFrames returns on finished before using it, and
                // clearScene uses the base model.
                finished = true;
            }
        } catch (RuntimeException e1) {
            throw MapRegionLoader2.wrapException(e1,
                    new StringBuffer("td.<init>(").append(definitionId).append(',').append(anchorLevel).append(',')
                    .append(baseX).append(',').append(baseY).append(',').append(height).append(',')
                    .append(spanStart).append(',').append(spanLength).append(')').toString());
        }
    }

    static TextLabel dropOption;

    static {
        flashLabel = StringTable.create("flash1:", -10983);
        dropLabel = StringTable.create("Drop", -10983);
        // dropOption and loadingLabel alias these labels, so clearing one field leaves the other
        // reference in place.
        dropOption = dropLabel;
        flash1EffectPrefix = flashLabel;
        wordpackLabel = StringTable.create("Loading wordpack )2 ", -10983);
        loadingLabel = wordpackLabel;
        scratchCache = new FontSet();
        base37Chars = (new byte[]{95, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115,
                116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57});
        scratchInts = new int[50];
        membersDescription = StringTable.create("You are standing in a members)2only area)3", -10983);
        membersLabel = membersDescription;
    }
}
