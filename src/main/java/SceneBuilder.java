/**
 * Decodes a colour definition from an opcode stream and converts its packed RGB into hue,
 * saturation, lightness and chroma fields. It also carries static helpers used elsewhere: a
 * table-driven CRC over a byte range, base-37 decoding of a long into a TextLabel, queueing of
 * timed object changes, choosing which ground items a tile shows, adding a friend, and placing a
 * location object into the scene and collision maps by shape. An instance is used by calling
 * decode first, which may store rgb through opcode 1, then postDecode, which runs computeHsl on
 * it. Most methods bump a static call counter and rethrow any RuntimeException wrapped with a tag
 * naming the method and its arguments. Several static methods also clear shared statics such as
 * colorTag and mapTiles, depending on a guard argument.
 */
final class SceneBuilder extends Entity {
    /**
     * Lightness scaled from 0..1 to 0..255 by computeHsl and clamped to that range.
     */
    int lightness;
    static int spareCounter;
    /**
     * Set to null by resetCaches, and by decodeBase37 whenever its guard is not -3; nothing here
     * assigns it a non-null value.
     */
    static ArchiveEntry[] mapTiles;
    /**
     * Counts createTimer calls. It is bumped before the reflective lookup, so calls that fall back
     * to ItemConfigs are counted too.
     */
    static int factoryCalls;
    /**
     * Saturation scaled by 256 and clamped to 0..255; a fully saturated colour computes 256 before
     * the clamp.
     */
    int saturation;
    /**
     * Hue as a fraction of one turn multiplied by chroma and truncated to int; see computeHsl for
     * the scaling.
     */
    int hue;

    /**
     * Reads opcode bytes until a 0 and hands every other opcode to decodeOpcode, which reads a
     * payload only for opcode 1.
     */
    final void decode(PacketBuffer stream, boolean lowDetail, int id) {
        // client.debugFlag is copied once. While it is false the loop runs until opcode 0; if it
        // is true the body runs only once.
        boolean debugFlag = client.debugFlag;
        try {
            do {
                int opcode = stream.readOptionalUnsignedByte(true);

                // ~opcode == -1 holds only for opcode 0, the terminator, which is never passed to
                // decodeOpcode.
                if (~opcode == -1) {
                    break;
                }

                // -15913 is the value decodeOpcode needs in order to skip its refreshTileItems
                // call.
                this.decodeOpcode(id, opcode, stream, -15913);
            } while (!debugFlag);
            // With lowDetail set the method returns without bumping wallCalls; nothing else
            // differs between the two paths.
            if (lowDetail) {
                return;
            }
            wallCalls++;
        } catch (RuntimeException exception) {
            // Any RuntimeException from reading or decoding is rethrown through wrapException with
            // a tag listing the arguments, the stream shown only as "{...}" or "null".
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.H("
                                    ).append(stream != null ? "{...}" : "null").append(','
                            ).append(lowDetail).append(','
                            ).append(id).append(')').toString());
        }
    }

    /**
     * Computes a table-driven CRC over data[startOffset] up to but not including data[endOffset],
     * starting from all ones (-1) and returning the bitwise complement of the register. An empty
     * range (startOffset >= endOffset) returns ~(-1) = 0.
     */
    static final int crc32(int startOffset, int endOffset, byte[] data, byte salt) {
        try {
            crcCalls++;
            // check is never read. (-10 - salt) / 47 is 0 for salt from -56 to 36, and 106 % 0
            // throws ArithmeticException, which the catch wraps; a salt outside that range is
            // required for the CRC to be computed.
            int check = 106 % ((-10 - salt) / 47);
            int crc = -1;

            for (int i = startOffset; i < endOffset; i++) {
                // >>> 991885544 shifts by 8, because Java uses only the low five bits of an int
                // shift count. Each byte is XORed into the register's low byte, that index picks a
                // crcTable entry, and the entry is XORed with the register shifted down one byte.
                // data[i] is sign-extended, but & 255 keeps only its low eight bits.
                crc = crc >>> 991885544 ^ MenuText.crcTable[(crc ^ data[i]) & 255];
            }

            return ~crc;
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.J("
                                    ).append(startOffset).append(','
                            ).append(endOffset).append(','
                            ).append(data != null ? "{...}" : "null").append(','
                            ).append(salt).append(')').toString());
        }
    }

    /**
     * Turns a positive long into a TextLabel of base-37 digits, most significant first, each digit
     * mapped through InterfaceWidget.base37Chars. Zero, negative values, values not below
     * 6582952005840035281 and multiples of 37 return null; the last rule rejects a value whose
     * lowest digit would be 0.
     */
    static final TextLabel decodeBase37(int guard, long value) {
        try {
            encodeCalls++;
            // ~value < -1L is the same test as value > 0.
            if (~value < -1L && value < 6582952005840035281L) {
                if (value % 37L == 0L) {
                    return null;
                }
                int length = 0;
                long rest = value;

                // count the base-37 digits
                do {
                    // This pass only sizes the buffer: for value 38 it runs twice (38 → 1 → 0), so
                    // length becomes 2. ~rest != -1L is rest != 0.
                    rest /= 37L;
                    ++length;
                } while (~rest != -1L);


                byte[] buffer = new byte[length];

                // digits are written from the end of the buffer
                do {
                    // ~value == -1L means value has reached 0, so every digit has been written and
                    // length is back at 0.
                    if (~value == -1L) {
                        TextLabel label = new TextLabel();
                        label.bytes = buffer;
                        label.length = buffer.length;


                        // Any guard other than -3 also nulls mapTiles. addFriend passes -3.
                        if (guard != -3) {
                            mapTiles = null;
                        }


                        return label;
                    }


                    // currentValue keeps the value from before the division, so the remainder can
                    // be recovered after value /= 37.
                    long currentValue = value;
                    value /= 37L;
                    // currentValue - (value / 37) * 37 is currentValue % 37, the lowest remaining
                    // digit. For 38 it writes base37Chars[1] into buffer[1], then value is 1 and
                    // base37Chars[1] goes into buffer[0].
                    buffer[--length] = InterfaceWidget.base37Chars[(int) (-(value * 37L) + currentValue)];
                } while (true);
            }

            // Reached for zero or negative input and for values at or above the upper bound.
            return null;
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.K("
                                    ).append(guard).append(','
                            ).append(value).append(')').toString());
        }
    }

    /**
     * Looks for the session whose plane, tileX, tileY and layer equal
     * plane, x, y and layer. If none matches, it creates, links and appends
     * one. Those four key fields are set only on creation, and the five fields at the end are
     * overwritten on every call.
     */
    static final void queueObjectChange(
            int layer, int x, int endDelay,
            int locId, int startDelay, int plane,
            int shape, byte check, int rotation,
            int y) {
        try {
            updateCalls++;
            // Any check other than 17 sets the shared sceneMode to 85. check also feeds the
            // cursorNext argument, so it is more than a guard.
            if (check != 17) {
                sceneMode = 85;
            }
            GameSession entry = null;
            // Linear scan of Palette.spawnedObjects in which the first entry whose four key fields
            // match wins. This method only creates an entry when none matches, so it never adds a
            // second entry for the same key.
            for (GameSession cursor = (GameSession) Palette.spawnedObjects.firstNode((byte) 86); cursor != null;
                 cursor = (GameSession) Palette.spawnedObjects.cursorNext(check ^ 0xffff8b4d)) {
                // The ~ comparisons are plain equality: ~a == ~b holds exactly when a == b.
                if (cursor.plane == plane && ~x == ~cursor.tileX && ~cursor.tileY == ~y && cursor.layer == layer) {
                    entry = cursor;
                    break;
                }
            }
            if (entry == null) {
                entry = new GameSession();
                entry.layer = layer;
                entry.tileY = y;
                entry.plane = plane;
                entry.tileX = x;
                // recordOriginal runs only for a new entry and before it is linked, so it sees the
                // key fields but not yet the new* fields or delays set below.
                ArchiveLoader2.recordOriginal(-26017, entry);
                Palette.spawnedObjects.insertBeforeHead(entry, (byte) 79);
            }

            // Runs for both found and new entries, so a repeated call for the same key replaces
            // the pending id, rotation, shape and delays instead of adding another entry.
            entry.newId = locId;
            entry.newRotation = rotation;
            entry.newShape = shape;
            entry.endDelay = endDelay;
            entry.startDelay = startDelay;
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.A("
                                    ).append(layer).append(','
                            ).append(x).append(','
                            ).append(endDelay).append(','
                            ).append(locId).append(','
                            ).append(startDelay).append(','
                            ).append(plane).append(','
                            ).append(shape).append(','
                            ).append(check).append(','
                            ).append(rotation).append(','
                            ).append(y).append(')').toString());
        }
    }

    /**
     * Converts the packed 0xRRGGBB colour into the hue, saturation, lightness and chroma fields
     * using the usual HSL formulas on components divided by 256; threshold only decides whether
     * createTimer is called. For 0xFF0000, red is 255/256 and the other channels are 0, so
     * lightness is 127, saturation 256 clamps to 255, chroma is 255 and hue is 0.
     */
    private final void computeHsl(int threshold, int color) {
        boolean debugFlag = client.debugFlag;
        try {
            hslCalls++;
            // >> -1932646064 shifts by 16 and >> -554571608 by 8, since only the low five bits of
            // the count are used, so these extract the red and green bytes. Each channel ends in 0
            // to 255/256 and never reaches 1.0.
            double red = ((16711680 & color) >> -1932646064) / 256.0D;
            double green = ((65280 & color) >> -554571608) / 256.0D;
            double blue = (0xff & color) / 256.0D;

            double min = red;
            double max = red;

            if (green < min) {
                min = green;
            }

            if (blue < min) {
                min = blue;
            }

            if (green > max) {
                max = green;
            }

            if (blue > max) {
                max = blue;
            }

            double hue = 0.0D;
            double sat = 0.0D;
            // Lightness is the midpoint of the extremes. A grey such as 0x808080 has min == max ==
            // 0.5, so hue and saturation stay 0.
            double lightness = (min + max) / 2.0D;
            // postDecode passes -125, which skips this. A threshold above -58 calls
            // createTimer, which also nulls colorTag.
            if (threshold > -58) {
                createTimer((byte) 41);
            }

            // When min equals max the colour is grey; the block is skipped, which also avoids
            // dividing by max - min.
            if (min != max) {
                hueBlock:
                {
                    // Hue is measured in sixths of a turn. Red as maximum gives (g - b)/(max -
                    // min) in -1..1, green gives 2 plus (b - r)/range, and blue gives 4 plus (r -
                    // g)/range; a negative red-maximum hue is not wrapped.
                    if (max == red) {
                        hue = (green - blue) / (max - min);
                        if (!debugFlag) {
                            break hueBlock;
                        }
                    }

                    // Red is tested first, so a tie between red and another channel uses the red
                    // formula, and a tie between green and blue uses the green one.
                    if (green != max) {
                        if (blue == max) {
                            hue = (-green + red) / (-min + max) + 4.0D;
                            if (debugFlag) {
                                hue = (-red + blue) / (-min + max) + 2.0D;
                            }
                        }
                    } else {
                        hue = (-red + blue) / (-min + max) + 2.0D;
                    }
                }

                // Saturation is range/(max + min) below half lightness and range/(2 - max - min)
                // from half upward; the two tests cover every lightness exactly once.
                if (lightness < 0.5D) {
                    sat = (-min + max) / (max + min);
                }

                if (lightness >= 0.5D) {
                    sat = (max - min) / (-min + (-max + 2.0D));
                }
            }


            // The local lightness shadows the field of the same name, so this. selects the field
            // for the scaled value.
            this.lightness = (int) (lightness * 256.0D);
            if (this.lightness < 0) {
                this.lightness = 0;
            } else if (this.lightness > 255) {
                this.lightness = 255;
                if (debugFlag) {
                    this.lightness = 0;
                }
            }

            this.saturation = (int) (sat * 256.0D);

            // With debugFlag false, chroma is 512 times sat times the distance of lightness from
            // the nearer end: lightness itself up to 0.5, and 1 - lightness above it.
            if (lightness > 0.5D) {
                if (debugFlag) {
                    this.chroma = (int) (512.0D * (sat * lightness));
                } else {
                    this.chroma = (int) (512.0D * ((1.0D - lightness) * sat));
                }
            } else {
                this.chroma = (int) (512.0D * (sat * lightness));
            }

            // Clamp low bound
            if (-1 < ~saturation) {
                saturation = 0;
            } else if (this.saturation > 255) {
                this.saturation = 255;
            }

            // ~chroma > -2 means chroma < 1, so chroma ends at least 1. A grey colour, whose
            // chroma computes to 0, ends with chroma 1 and hue 0.
            if (~this.chroma > -2) {
                this.chroma = 1;
            }

            // hue / 6 turns sixths into a fraction of a turn, which is scaled by chroma and
            // truncated toward zero. Pure green 0x00FF00 has hue 2 and chroma 255, giving 2/6 *
            // 255 = 85.
            hue = hue / 6.0D * this.chroma;
            this.hue = (int) hue;
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.C("
                                    ).append(threshold).append(','
                            ).append(color).append(')').toString());
        }
    }

    /**
     * Clears colorTag, headiconsHint and mapTiles on every call, and sets resetMode to 94 when
     * param is -7 or more. Afterwards colorTag and headiconsHint no longer hold the labels created
     * at class initialisation.
     */
    public static void resetCaches(int param) {
        try {
            colorTag = null;
            if (param >= -7) {
                resetMode = 94;
            }
            headiconsHint = null;
            mapTiles = null;
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.I("
                                    ).append(param).append(')').toString());
        }
    }

    /**
     * Instantiates FrameTimer by name. Any Throwable, including a missing class, a failed
     * instantiation or a failed cast, returns a new ItemConfigs instead. A toggle other than 78
     * also nulls colorTag.
     */
    static final FontSetC createTimer(byte toggle) {
        try {
            if (toggle != 78) {
                colorTag = null;
            }
            factoryCalls++;
            try {
                // Class.forName resolves the name through the caller's class loader, and
                // newInstance calls the no-argument constructor. The cast to FontSetC must
                // succeed, or the fallback is returned.
                Class clazz = Class.forName("FrameTimer");
                return (FontSetC) clazz.newInstance();
            } catch (Throwable ignored) {
                return new ItemConfigs();
            }
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.B("
                                    ).append(toggle).append(')').toString());
        }
    }

    /**
     * Handles one opcode for decode. Every opcode except 1 is ignored and consumes no payload, so
     * decode reads any bytes that follow such an opcode as further opcodes.
     */
    private final void decodeOpcode(int id, int opcode, PacketBuffer stream, int subop) {
        try {
            // decode always passes -15913, so this call is not reached from decode.
            if (subop != -15913) {
                refreshTileItems(-30, -117, true);
            }
            drawCalls++;
            // -2 != ~opcode is opcode != 1.
            if (-2 != ~opcode) {
                return;
            }

            // postDecode later turns this value into hue, saturation and lightness through
            // computeHsl.
            rgb = stream.readMedium(subop ^ 0xff00c1d7);
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.F(").append(id).append(',').append(opcode
                            ).append(',').append(stream != null ? "{...}" : "null").append(','
                            ).append(subop).append(')').toString());
        }
    }

    static TextLabel colorTag = StringTable.create("@whi@", -10983);
    /**
     * Each *Calls field counts entries into one method here: crcCalls for crc32, updateCalls for
     * queueObjectChange, drawCalls for decodeOpcode and flushCalls for postDecode.
     */
    static int crcCalls;
    static int updateCalls;
    static int drawCalls;
    static int flushCalls;
    static int hintType;
    /** The id of the item selected for "Use". */
    static int selectedItemId;
    /** The music volume stored while no song plays, applied when the next one starts. */
    static int pendingVolume;
    /**
     * Counts computeHsl calls.
     */
    static int hslCalls;
    /**
     * Counts refreshTileItems calls, including those that return early because skip is set.
     */
    static int groundCalls;
    static int locCalls;
    static TextLabel headiconsHint;
    /**
     * Counts decode calls that finish with lowDetail false; calls that have lowDetail set or that
     * throw are not counted.
     */
    static int wallCalls;
    /**
     * Starts at 0 from the static block; resetCaches sets it to 94 when its param is -7 or more.
     */
    static int resetMode;

    /**
     * Resolves the group by groupName, then the file by fileName within that group. A flag other than -1
     * calls resetCaches(-11), and because -11 is below -7, resetMode is left unchanged.
     */
    static final Panel loadFont(TextLabel fileName, TextLabel groupName, FileArchive archive,
                                       int flag) {
        try {
            modelCalls++;
            // The file index lookup needs the group id, so the group is resolved first. Both
            // lookups run before the optional resetCaches call.
            int groupId = archive.getGroupId(groupName, -22814);
            int fileId = archive.getEntryIndex(groupId, (byte) 57, fileName);
            if (flag != -1) {
                resetCaches(-11);
            }
            return Palette.createPanel((byte) 115, groupId, fileId, archive);
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.M("
                                    ).append(fileName != null ? "{...}" : "null").append(','
                            ).append(groupName != null ? "{...}" : "null").append(','
                            ).append(archive != null ? "{...}" : "null").append(','
                            ).append(flag).append(')').toString());
        }
    }

    /**
     * Rebuilds the ground-item display for one tile on the current plane, TextLabel.plane. A null
     * list clears the tile in the scene; otherwise the highest-priority item and up to two items
     * with other ids are handed to the scene.
     */
    static final void refreshTileItems(int tileX, int tileY, boolean skip) {
        try {

            // groundItems is indexed [plane][tileX][tileY], so both coordinates must lie within
            // the array bounds, or the lookup throws before skip is tested.
            LinkedNodeList tileList = ItemConfigs.groundItems[TextLabel.plane][tileX][tileY];
            groundCalls++;

            if (skip) {
                return;
            }
            if (tileList == null) {
                PacketNode.scene.clearGroundItem(TextLabel.plane, tileX, tileY);
            } else {
                SceneRenderer topItem = null;
                // Starts at -99999999, so the first node replaces it unless its priority is lower
                // still. Ties keep the earlier node, because the comparison below is strict.
                int topPriority = -99999999;


                SceneRenderer node = (SceneRenderer) tileList.firstNode((byte) 86);
                while (node != null) {
                    // loadDefinition supplies the renderPriority and dirty flag for each node's
                    // itemId.
                    Npc model = InterfaceWidget.loadDefinition((byte) 121, node.itemId);
                    int priority = model.renderPriority;
                    if (model.dirty) {
                        // A priority of 50 at itemCount 2 becomes 150.
                        priority *= node.itemCount + 1;
                    }
                    // ~topPriority > ~priority is topPriority < priority.
                    if (~topPriority > ~priority) {
                        topPriority = priority;
                        topItem = node;
                    }

                    node = (SceneRenderer) tileList.cursorNext(-29860);
                }
                // The chosen item is passed to insertAfterHead before the second scan, which
                // starts again from firstNode.
                tileList.insertAfterHead(topItem, 1);

                node = (SceneRenderer) tileList.firstNode((byte) 86);

                SceneRenderer secondItem = null;
                SceneRenderer thirdItem = null;
                while (node != null) {
                    // secondItem is the first node whose itemId differs from the top item's.
                    if (~topItem.itemId != ~node.itemId && secondItem == null) {
                        secondItem = node;
                    }

                    // thirdItem is the first node that differs from both. Whenever the first test
                    // holds with secondItem null, the test above has just set it, so
                    // secondItem.itemId is never read through null.
                    if (topItem.itemId != node.itemId && node.itemId != secondItem.itemId && thirdItem == null) {
                        thirdItem = node;
                    }

                    node = (SceneRenderer) tileList.cursorNext(-29860);
                }

                // Height is sampled at the tile centre, 128 units per tile plus 64, so tileX 3 gives 3
                // * 128 + 64 = 448. The shift reduces to 7, making the key 0x60000000 + tileY *
                // 128 + tileX. tileY 10 and tileX 5 give 1610614021.
                PacketNode.scene.addGroundItem(TextLabel.plane, tileX, tileY, FileArchive.interpolateHeight(128 * tileX + 64, -6, TextLabel.plane, tileY * 128 + 64), topItem,
                        (tileY << -113695545) + (tileX + 1610612736), secondItem, thirdItem);
            }


        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.E("
                                    ).append(tileX).append(','
                            ).append(tileY).append(','
                            ).append(skip).append(')').toString());
        }
    }

    /**
     * Finishes decoding by converting rgb into the HSL fields. It must run after decode, because
     * only opcode 1 sets rgb; otherwise rgb stays 0 from the constructor, which yields lightness
     * 0, saturation 0, chroma 1 and hue 0.
     */
    final void postDecode(byte mode) {
        try {
            // A mode below 19 calls createTimer with -26, which is not 78, so colorTag is also set
            // to null; the returned object is discarded.
            if (mode < 19) {
                createTimer((byte) -26);
            }
            flushCalls++;


            // -125 is not above -58, so computeHsl does not call createTimer again.
            this.computeHsl(-125, this.rgb);


        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.N("
                                    ).append(mode).append(')').toString());
        }
    }

    /**
     * Adds the name encoded in nameBits to the friend arrays at index friendCount and queues
     * opcode 85 with the long on BlurBuffer.out. It stops first if the name is 0, the list is
     * full, the name is already a friend or ignored, or the label equals CameraState.active.name.
     */
    static final void addFriend(int guard, long nameBits) {
        try {
            friendCalls++;
            // ~nameBits == -1L is nameBits == 0, which returns with no message.
            if (~nameBits == -1L) {
                return;
            }

            // ~friendCount <= -101 is friendCount >= 100, and ~friendCount <= -201 is friendCount
            // >= 200, so the limit is 100 unless idleCount is 1, when it is 200. With friendCount
            // 150, idleCount 1 lets the add go on and idleCount 0 refuses it.
            if (~EntityTable.friendCount <= -101 && 1 != GameState.idleCount || ~EntityTable.friendCount <= -201) {
                CameraState.addMessage(WorldRenderer.emptyTextAdjacent, StringTable.listFullText, 0, false);
                return;
            }

            // Guard -3 keeps decodeBase37 from clearing mapTiles. The decoded label is formatted
            // once and reused in every message and as the stored display name.
            TextLabel label = decodeBase37(-3, nameBits).format(-14767);


            // Duplicates are found by comparing the raw longs, not the formatted labels.
            for (int i = 0; i < EntityTable.friendCount; i++) {
                if (FontSetF.friendNames[i] == nameBits) {
                    CameraState.addMessage(WorldRenderer.emptyTextAdjacent, PacketBuffer.joinLabels((byte) -59, new TextLabel[]{label, PacketDispatcher.alreadyFriendText}), 0, false);
                    return;
                }
            }
            // A guard of -112 or more sets sceneMode to 90; this runs only after the duplicate
            // check passes.
            if (guard >= -112) {
                sceneMode = 90;
            }

            // A name already present in MapRegionLoader2.ignoredNames is rejected with its own
            // message.
            for (int i = 0; i < BufferFlusher.ignoreCount; i++) {
                if (nameBits == MapRegionLoader2.ignoredNames[i]) {
                    CameraState.addMessage(WorldRenderer.emptyTextAdjacent, PacketBuffer.joinLabels((byte) -74, new TextLabel[]{InputDispatch.firstTakeText, label, ConstantsTable.offIgnoreListText}), 0, false);
                    return;
                }
            }

            // A name matching CameraState.active.name is skipped with no message.
            if (!label.contentEquals(CameraState.active.name, 17706)) {
                // The four arrays are written at index friendCount before it is incremented, which
                // keeps them aligned. The new friend's world starts at 0.
                LabelTable.friendDisplayNames[EntityTable.friendCount] = label;
                Icon.iconCount++;
                FontSetF.friendNames[EntityTable.friendCount] = nameBits;
                SpriteDefinition.friendWorlds[EntityTable.friendCount] = 0;
                EntityTable.friendCount++;
                BufferFlusher.redrawSidebar = true;
                // The opcode is written before the name, so the outgoing data starts with 85
                // followed by nameBits.
                BlurBuffer.out.putOpcode(85, true);
                BlurBuffer.out.writeLong(false, nameBits);
            }
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.G("
                                    ).append(guard).append(','
                            ).append(nameBits).append(')').toString());
        }
    }

    /**
     * Starts at 3353893. queueObjectChange sets it to 85 when check is not 17, and addFriend sets
     * it to 90 when guard is -112 or more.
     */
    static int sceneMode = 3353893;
    /**
     * Counts loadFont calls.
     */
    static int modelCalls;
    /**
     * Counts computeConstant calls, including those that then throw.
     */
    static int constantCalls;
    static int defaultAlpha;
    /**
     * Counts drawLocTile calls.
     */
    static int tileDrawCalls;
    /**
     * Chroma from computeHsl, raised to at least 1; the hue field is stored as a multiple of it.
     */
    int chroma;

    /**
     * Returns 5 for any value that gets past the division. (43 - value) / 44 is 0 for values 0
     * through 86, so -75 / 0 throws ArithmeticException, which the catch wraps. For value 100, (43
     * - 100) / 44 is -1, check is 75, and 5 is returned.
     */
    static final int computeConstant(int value) {
        try {
            constantCalls++;
            int check = -75 / ((43 - value) / 44);
            return 5;
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.D(").append(value).append(')').toString());
        }
    }

    /**
     * Places one location object of the given shape on a tile. It looks up the definition, builds
     * the model from the tile's four corner heights, adds it to collisionMap2 as a simple, sized,
     * wall or decorated object, and marks blocking in collisionMap when the definition is solid.
     * Shape 22 is a simple object, 10 and 11 are sized objects, 9 and 12 upward are single-tile
     * objects, 0 to 3 go through addWallObject and 4 to 8 through addDecoratedObject; negative
     * shapes add nothing.
     */
    static final void drawLocTile(int tileX, int layer, int plane, CollisionMap collisionMap, int locId, int tileY,
                                  int rotation, int light, CollisionMap2 collisionMap2, int shape) {
        boolean debugFlag = client.debugFlag;
        try {
            tileDrawCalls++;


            // The height names follow these indices: heightTL is [tileY+1][tileX], heightTR
            // [tileY][tileX], heightBR [tileY+1][tileX+1] and heightBL [tileY][tileX+1]. tileX+1
            // and tileY+1 must therefore be in range.
            int heightTL = Anchor.heightMap[plane][tileY + 1][tileX];
            int heightTR = Anchor.heightMap[plane][tileY][tileX];
            int heightBR = Anchor.heightMap[plane][tileY + 1][tileX + 1];
            int heightBL = Anchor.heightMap[plane][tileY][tileX + 1];
            // Subtracting (-BR - BL) adds those two heights, and >> -521861470 shifts by 2, so
            // this is the four-corner sum divided by 4 and rounded down. Heights 100, 104, 108 and
            // 112 give 424 >> 2 = 106.
            int averageHeight = heightTL + heightTR - (-heightBR - heightBL) >> -521861470;

            // << 1940500966 shifts by 6, so config holds shape in the low six bits and rotation
            // above them; rotation 3 with shape 10 gives 192 + 10 = 202. 256 is added when light
            // equals the definition's ambientLight.
            int rotationBits = rotation << 1940500966;
            int config = shape + rotationBits;


            LocDefinition2 definition = MapData.getDefinition(6, locId);
            // The shifts reduce to 7 and 14, so uid is 0x40000000 + tileY + (tileX << 7) + (locId
            // << 14); tileX 5, tileY 10 and locId 3 give 1073791626. This keeps locId at bit 14
            // and up, which the shape-5 branch reads back. An interactType of 0 adds
            // Integer.MIN_VALUE.
            int uid = 1073741824 + tileY - (-(tileX << 1663628743) + -(locId << -1442811762));
            if (light == definition.ambientLight) {
                config += 256;
            }
            if (~definition.interactType == -1) {
                uid += -2147483648;
            }

            // Each branch builds its model with buildModelSimple when mapIconId is -1 and childIds
            // is null, and with a LabelTable otherwise; ~mapIconId == 0 is the same test as
            // mapIconId == -1.
            if (shape == 22) {
                GameState model;
                if (definition.mapIconId == -1 && definition.childIds == null) {
                    model = definition.buildModelSimple(light - 74, heightTR, heightBL, rotation, 22, heightTL, heightBR);
                } else {
                    model = new LabelTable(locId, 22, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    if (debugFlag) {
                        model = definition.buildModelSimple(light - 74, heightTR, heightBL, rotation, 22, heightTL, heightBR);
                    }
                }

                collisionMap2.addSimpleObject(layer, tileY, tileX, averageHeight, model, uid, config);

                // Shape 22 blocks its tile only when the definition is solid and interactType is
                // 1; the other shapes test solid alone.
                if (definition.solid && 1 == definition.interactType) {
                    collisionMap.setBlockedFlag(tileY, -128, tileX);
                }
            } else if (~shape == -11 || ~shape == -12) {
                GameState model;
                if (~definition.mapIconId == 0 && definition.childIds == null) {
                    model = definition.buildModelSimple(light - 74, heightTR, heightBL, rotation, 10, heightTL, heightBR);
                    if (debugFlag) {
                        model = new LabelTable(locId, 10, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    }
                } else {
                    model = new LabelTable(locId, 10, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                }
                // The null check guards only addObject; the collision marking below runs even when
                // no model was built.
                if (model != null) {
                    int flags = 0;
                    if (~shape == -12) {
                        flags += 256;
                    }

                    int width;
                    int length;
                    // Rotations 1 and 3 swap sizeX and sizeY for the footprint, so a 2 by 3 object
                    // at rotation 1 is added as 3 by 2. markBlockedArea still receives the
                    // unswapped sizes along with the rotation.
                    if (~rotation != -2 && -4 != ~rotation) {
                        width = definition.sizeX;
                        length = definition.sizeY;
                    } else {
                        width = definition.sizeY;
                        length = definition.sizeX;
                        if (debugFlag) {
                            width = definition.sizeX;
                            length = definition.sizeY;
                        }
                    }


                    collisionMap2.addObject(layer, tileY, tileX, averageHeight, width, length, model, flags, uid, config);
                }

                if (definition.solid) {
                    collisionMap.markBlockedArea(-2, tileX, definition.hasCollision, rotation, tileY, definition.sizeX, definition.sizeY);
                }
            } else if (~shape <= -13) {
                GameState model;
                if (definition.mapIconId == -1 && definition.childIds == null) {
                    model = definition.buildModelSimple(-73, heightTR, heightBL, rotation, shape, heightTL, heightBR);
                } else {
                    model = new LabelTable(locId, shape, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    if (debugFlag) {
                        model = definition.buildModelSimple(-73, heightTR, heightBL, rotation, shape, heightTL, heightBR);
                    }
                }

                collisionMap2.addObject(layer, tileY, tileX, averageHeight, 1, 1, model, 0, uid, config);


                if (definition.solid) {
                    collisionMap.markBlockedArea(light - 3, tileX, definition.hasCollision, rotation, tileY, definition.sizeX, definition.sizeY);
                }
            } else if (shape == 0) {
                GameState model;
                if (~definition.mapIconId == 0 && definition.childIds == null) {
                    model = definition.buildModelSimple(light ^ 0xffffffb6, heightTR, heightBL, rotation, 0, heightTL, heightBR);
                } else {
                    model = new LabelTable(locId, shape, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    if (debugFlag) {
                        model = definition.buildModelSimple(light ^ 0xffffffb6, heightTR, heightBL, rotation, 0, heightTL, heightBR);
                    }
                }
                // Shapes 0 and 2 index UiController.flagBits and shapes 1 and 3 index
                // GameView.alphaLevels by rotation, so rotation must be 0 to 3 for these lookups.
                collisionMap2.addWallObject(layer, tileY, tileX, averageHeight, model, null, UiController.flagBits[rotation], 0, uid, config);
                if (definition.solid) {
                    collisionMap.markWallFlags(shape, tileY, tileX, definition.hasCollision, rotation, (byte) 120);
                }
            } else if (shape == 1) {
                GameState model;
                if (definition.mapIconId == -1 && definition.childIds == null) {
                    model = definition.buildModelSimple(-73, heightTR, heightBL, rotation, 1, heightTL, heightBR);
                } else {
                    model = new LabelTable(locId, 1, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    if (debugFlag) {
                        model = definition.buildModelSimple(-73, heightTR, heightBL, rotation, 1, heightTL, heightBR);
                    }
                }

                collisionMap2.addWallObject(layer, tileY, tileX, averageHeight, model, null, GameView.alphaLevels[rotation], 0, uid, config);

                if (definition.solid) {
                    collisionMap.markWallFlags(shape, tileY, tileX, definition.hasCollision, rotation, (byte) -113);
                }
            } else if (shape == 2) {

                GameState wallModel;

                // rotationA is the next rotation, wrapping within 0..3, while the first model is
                // built with rotation + 4; rotation 3 gives rotationA 0 and a first-model rotation
                // of 7.
                int rotationA = (1 + rotation) & 3;
                GameState secondModel;

                if (~definition.mapIconId != 0 || null != definition.childIds) {
                    wallModel = new LabelTable(locId, 2, rotation + 4, heightTR, heightTL, heightBR, heightBL,
                            definition.mapIconId, true);
                    secondModel = new LabelTable(locId, 2, rotationA, heightTR, heightTL, heightBR, heightBL,
                            definition.mapIconId, true);
                    if (debugFlag) {
                        wallModel = definition.buildModelSimple(-73, heightTR, heightBL, 4 + rotation, 2, heightTL, heightBR);
                        secondModel = definition.buildModelSimple(-73, heightTR, heightBL, rotationA, 2, heightTL, heightBR);
                    }

                } else {
                    wallModel = definition.buildModelSimple(-73, heightTR, heightBL, 4 + rotation, 2, heightTL, heightBR);
                    secondModel = definition.buildModelSimple(-73, heightTR, heightBL, rotationA, 2, heightTL, heightBR);
                }


                // Both halves go into one wall entry, each with the flagBits entry for its own
                // rotation.
                collisionMap2.addWallObject(layer, tileY, tileX, averageHeight, wallModel, secondModel, UiController.flagBits[rotation],
                        UiController.flagBits[rotationA], uid, config);


                if (definition.solid) {
                    collisionMap.markWallFlags(shape, tileY, tileX, definition.hasCollision, rotation, (byte) 17);
                }
            } else if (shape == 3) {
                GameState model;
                if (~definition.mapIconId != 0 || definition.childIds != null) {
                    model = new LabelTable(locId, 3, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);

                } else {
                    model = definition.buildModelSimple(-73, heightTR, heightBL, rotation, 3, heightTL, heightBR);
                    if (debugFlag) {
                        model = new LabelTable(locId, 3, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    }
                }

                collisionMap2.addWallObject(layer, tileY, tileX, averageHeight, model, null, GameView.alphaLevels[rotation], 0, uid, config);

                if (definition.solid) {
                    collisionMap.markWallFlags(shape, tileY, tileX, definition.hasCollision, rotation, (byte) -50);
                }
            } else if (shape == 9) {
                GameState model;

                if (definition.mapIconId != -1 || definition.childIds != null) {
                    model = new LabelTable(locId, shape, rotation, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    if (debugFlag) {
                        model = definition.buildModelSimple(light ^ 0xffffffb6, heightTR, heightBL, rotation, shape, heightTL, heightBR);
                    }

                } else {
                    model = definition.buildModelSimple(light ^ 0xffffffb6, heightTR, heightBL, rotation, shape, heightTL, heightBR);
                }
                // Shape 9 is added as a 1 by 1 object, but collision is marked with the
                // definition's full sizeX and sizeY.
                collisionMap2.addObject(layer, tileY, tileX, averageHeight, 1, 1, model, 0, uid, config);


                if (definition.solid) {
                    collisionMap.markBlockedArea(-2, tileX, definition.hasCollision, rotation, tileY, definition.sizeX, definition.sizeY);
                }
            } else {

                // rotate the corner heights to follow the object's rotation
                if (definition.wobbles) {
                    // ~rotation == -2 is rotation 1: the corners cycle one step, BL taking BR, BR
                    // taking TL, TL taking TR and TR the old BL. Rotation 2 swaps the opposite
                    // pairs, and rotation 3 cycles the other way.
                    if (~rotation == -2) {
                        int swap = heightBL;
                        heightBL = heightBR;
                        heightBR = heightTL;
                        heightTL = heightTR;
                        heightTR = swap;
                    }

                    if (~rotation == -3) {
                        int swap = heightBL;
                        heightBL = heightTL;
                        heightTL = swap;
                        swap = heightBR;
                        heightBR = heightTR;
                        heightTR = swap;
                    }

                    if (3 == rotation) {
                        int swap = heightBL;
                        heightBL = heightTR;
                        heightTR = heightTL;
                        heightTL = heightBR;
                        heightBR = swap;
                    }
                }

                // Shapes 4 to 8 build their model with rotation 0 and shape 4 and pass the
                // rotation to addDecoratedObject instead; shape 4 passes 512 * rotation, so
                // rotation 2 gives 1024.
                if (shape == 4) {
                    GameState model;
                    if (definition.mapIconId != -1 || definition.childIds != null) {
                        model = new LabelTable(locId, 4, 0, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                        if (debugFlag) {
                            model = definition.buildModelSimple(-73, heightTR, heightBL, 0, 4, heightTL, heightBR);
                        }
                    } else {
                        model = definition.buildModelSimple(-73, heightTR, heightBL, 0, 4, heightTL, heightBR);
                    }


                    collisionMap2.addDecoratedObject(layer, tileY, tileX, averageHeight, model, UiController.flagBits[rotation],
                            512 * rotation, 0, 0, uid, config);

                } else if (shape == 5) {

                    int decorScale = 16;

                    // A key above 0 (-1 > ~wallFlags) has its locId taken back from bits 14 to 28
                    // by >> 14 and & 32767, and that definition's mapScale replaces the default
                    // 16.
                    int wallFlags = collisionMap2.getBoundaryKey(layer, tileY, tileX);

                    if (-1 > ~wallFlags) {
                        LocDefinition2 wallDefinition = MapData.getDefinition(6, 32767 & wallFlags >> 890960110);
                        decorScale = wallDefinition.mapScale;
                    }
                    GameState model;
                    if (definition.mapIconId == -1 && null == definition.childIds) {
                        model = definition.buildModelSimple(light ^ 0xffffffb6, heightTR, heightBL, 0, 4, heightTL, heightBR);
                        if (debugFlag) {
                            model = new LabelTable(locId, 4, 0, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                        }
                    } else {
                        model = new LabelTable(locId, 4, 0, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    }

                    // The offsets are decorScale times the per-rotation values, so with the
                    // default scale of 16 they are 16 times
                    // GameActionHandler.directionOffsets[rotation] and Camera.yOffsets[rotation].
                    collisionMap2.addDecoratedObject(layer, tileY, tileX, averageHeight, model, UiController.flagBits[rotation], 512 * rotation, decorScale * GameActionHandler.directionOffsets[rotation], decorScale * Camera.yOffsets[rotation], uid, config);
                } else if (shape == 6) {
                    GameState model;

                    // With debugFlag false, a definition that passes this test adds its
                    // buildModelSimple model and returns; every other case reaches the LabelTable
                    // below.
                    if (definition.mapIconId == -1 && definition.childIds == null) {
                        model = definition.buildModelSimple(-73, heightTR, heightBL, 0, 4, heightTL, heightBR);
                        if (!debugFlag) {
                            collisionMap2.addDecoratedObject(layer, tileY, tileX, averageHeight, model, 256, rotation, 0, 0, uid, config);
                            return;
                        }
                    }


                    model = new LabelTable(locId, 4, 0, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    collisionMap2.addDecoratedObject(layer, tileY, tileX, averageHeight, model, 256, rotation, 0, 0, uid, config);

                } else if (~shape == -8) {
                    GameState model;
                    if (definition.mapIconId != -1 || null != definition.childIds) {
                        model = new LabelTable(locId, 4, 0, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);

                    } else {
                        model = definition.buildModelSimple(light - 74, heightTR, heightBL, 0, 4, heightTL, heightBR);
                        if (debugFlag) {
                            model = new LabelTable(locId, 4, 0, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                        }
                    }

                    collisionMap2.addDecoratedObject(layer, tileY, tileX, averageHeight, model, 512, rotation, 0, 0, uid, config);

                } else if (~shape == -9) {
                    GameState model;

                    if (~definition.mapIconId == 0 && definition.childIds == null) {
                        model = definition.buildModelSimple(light ^ 0xffffffb6, heightTR, heightBL, 0, 4, heightTL, heightBR);
                        if (debugFlag) {
                            model = new LabelTable(locId, 4, 0, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                        }
                    } else {
                        model = new LabelTable(locId, 4, 0, heightTR, heightTL, heightBR, heightBL, definition.mapIconId, true);
                    }

                    collisionMap2.addDecoratedObject(layer, tileY, tileX, averageHeight, model, 768, rotation, 0, 0, uid, config);

                }
            }
        } catch (RuntimeException exception) {
            throw MapRegionLoader2.wrapException(exception,
                    new StringBuffer("q.L("
                                    ).append(tileX).append(','
                            ).append(layer).append(','
                            ).append(plane).append(','
                            ).append(collisionMap != null ? "{...}" : "null").append(','
                            ).append(locId).append(','
                            ).append(tileY).append(','
                            ).append(rotation).append(','
                            ).append(light).append(','
                            ).append(collisionMap2 != null ? "{...}" : "null").append(','
                            ).append(shape).append(')').toString());
        }
    }

    /**
     * Packed colour stored by opcode 1 in decodeOpcode and converted into the HSL fields by
     * postDecode.
     */
    private int rgb;
    /**
     * Counts addFriend calls, including those that return early.
     */
    static int friendCalls;
    /**
     * Counts decodeBase37 calls.
     */
    static int encodeCalls;

    static {
        // Runs once at class initialisation; headiconsHint is created here and later cleared by
        // resetCaches.
        hintType = 0;
        resetMode = 0;
        defaultAlpha = 128;
        headiconsHint = StringTable.create("headicons_hint", -10983);
    }

    public SceneBuilder() {
        // rgb starts at 0, so a definition with no opcode 1 converts as black in postDecode.
        this.rgb = 0;
    }

}
