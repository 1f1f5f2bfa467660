/**
 * Draws the split private chat lines and the blinking tile hint, reads newly added NPCs from the
 * bit stream, and clears the class's static labels and caches. drawChatMessages reads
 * FileArchive.chatMessages, ChatTypes.messageTypes and ChatHistory.messageSenders at the same
 * index; readNewNpcs appends to IntHashTable.npcIndices and ActorRegistry.npcCount, which
 * GameState.moveNpcs walks. Every static method rethrows a RuntimeException through
 * MapRegionLoader2.wrapException tagged with its argument.
 */
final class SkillIcons {

    int rowIndex;
    static int[] spriteHeights;
    static TextLabel supportLabel;
    int slotCount;
    static int actionCount;
    private static TextLabel ignoreLabel;
    static int tickOffset;
    GameState renderable;
    static TextLabel loadedLabel;
    static TextLabel redLabel;
    private static TextLabel spritesLabel;
    static int updateCount;
    static boolean enabled = false;
    static TextLabel cabbageLabel;
    static int[] sidebarRowOffsets;
    static IndexedSprite targetPanel;
    static ConfigCache widgetList;
    static TextLabel listLabel;
    int slotIndex;
    static int cleanupCount;
    static SceneRenderer2 modelCache;
    static boolean dirty;
    int uid;
    int cursorY;
    static TextLabel nullLabel;
    private static TextLabel customerSupportLabel;

    /**
     * Runs only when MapRegionLoader2.splitPrivateChat is nonzero and scans message slots,
     * stopping early once five lines are drawn. A nonzero ArchiveLoader2.countdown starts
     * lineCount at 1, pushing every line up one row.
     */
    static final void drawChatMessages(byte seed) {
        boolean debugFlag = client.debugFlag;
        try {
            label106: {
                ++updateCount;
                if(MapRegionLoader2.splitPrivateChat != 0) {
                    int lineCount = 0;
                    if(ArchiveLoader2.countdown != 0) {
                        lineCount = 1;
                    }

                    Panel panel = Npc.sharedCache;
                    int index = 0;
                    int checkBound;
                    if(debugFlag) {
                        checkBound = 0;
                    } else {
                        checkBound = 1;
                    }

                    while(true) {
                        if(checkBound != 0) {
                            // ~index <= -101 means index >= 100, so slots 0 to 99 are checked;
                            // reaching the bound runs the division below, and with seed from -76
                            // to 34 its divisor is 0 and the exception is wrapped like any other
                            // RuntimeException.
                            if(~index <= -101) {
                                // throws ArithmeticException when the divisor rounds to zero
                                int guard = -36 / ((-21 - seed) / 56);
                                break label106;
                            }

                            checkBound = 0;
                        } else {
                            if(FileArchive.chatMessages[index] != null) {
                                int messageType = ChatTypes.messageTypes[index];
                                TextLabel sender = ChatHistory.messageSenders[index];
                                int tagType = 0;
                                // A mod or admin tag sets tagType 1 or 2, which later picks crown
                                // icon 0 or 1; the admin check runs on the already shortened
                                // sender.
                                if(sender != null && sender.startsWith(ActiveWidget.modTag, 0)) {
                                    tagType = 1;
                                    sender = sender.substring(63, 5);
                                }

                                if(sender != null && sender.startsWith(BufferUtil.adminTag, 0)) {
                                    tagType = 2;
                                    sender = sender.substring(63, 5);
                                }

                                // Types 3 and 7 are drawn with ConfigLoader.fromPrefix: type 7
                                // always, the other when privateChatMode is 0, or 1 with
                                // InterfaceWidget.matchesAny accepting the sender.
                                if((~messageType == -4 || ~messageType == -8) && (messageType == 7 || ~InputDispatch.privateChatMode == -1 || InputDispatch.privateChatMode == 1 && InterfaceWidget.matchesAny(-67, sender))) {
                                    int x = 4;
                                    // Lines stack upward 13 pixels apart from y 329: lineCount 0
                                    // gives 329, 1 gives 316.
                                    int y = 329 - lineCount * 13;
                                    ++lineCount;
                                    // Each text is drawn at y in colour 0, then at y - 1 in
                                    // 0xFFFF, so the second copy sits one pixel above the first.
                                    panel.drawCentered(ConfigLoader.fromPrefix, x, y, 0);
                                    panel.drawCentered(ConfigLoader.fromPrefix, x, y - 1, '\uffff');
                                    x += panel.measure(ConfigLoader.fromPrefix);
                                    x += panel.charWidth(32);
                                    if(~tagType == -2) {
                                        int arrowIndex = 0;
                                        ClientState.crownIcons[arrowIndex].draw(x, y - 12);
                                        x += 14;
                                    }

                                    if(~tagType == -3) {
                                        int arrowIndex = 1;
                                        ClientState.crownIcons[arrowIndex].draw(x, -12 + y);
                                        x += 14;
                                    }

                                    TextLabel[] parts = new TextLabel[] {sender, NodeCache.suffixLabel, FileArchive.chatMessages[index]};
                                    panel.drawCentered(PacketBuffer.joinLabels((byte) -71, parts), x, y, 0);
                                    parts = new TextLabel[] {sender, NodeCache.suffixLabel, FileArchive.chatMessages[index]};
                                    panel.drawCentered(PacketBuffer.joinLabels((byte) -95, parts), x, -1 + y, '\uffff');
                                    if(lineCount >= 5) {
                                        return;
                                    }
                                }

                                // Type 5 shows while privateChatMode is below 2 (~mode > -3) and
                                // is drawn as plain text at x 4 with no sender or icon.
                                if(~messageType == -6 && ~InputDispatch.privateChatMode > -3) {
                                    int y = -(lineCount * 13) + 329;
                                    panel.drawCentered(FileArchive.chatMessages[index], 4, y, 0);
                                    ++lineCount;
                                    panel.drawCentered(FileArchive.chatMessages[index], 4, y - 1, '\uffff');
                                    if(lineCount >= 5) {
                                        return;
                                    }
                                }

                                // Type 6 is drawn with PacketBuffer.toPrefix and
                                // Border.prefixLabel before the sender, under the same mode rule
                                // as type 5; ~lineCount <= -6 is the same five-line limit.
                                if(~messageType == -7 && InputDispatch.privateChatMode < 2) {
                                    int y = 329 + -(lineCount * 13);
                                    ++lineCount;
                                    TextLabel[] parts = new TextLabel[] {PacketBuffer.toPrefix, Border.prefixLabel, sender, NodeCache.suffixLabel, FileArchive.chatMessages[index]};
                                    panel.drawCentered(PacketBuffer.joinLabels((byte) -74, parts), 4, y, 0);
                                    parts = new TextLabel[] {PacketBuffer.toPrefix, Border.prefixLabel, sender, NodeCache.suffixLabel, FileArchive.chatMessages[index]};
                                    panel.drawCentered(PacketBuffer.joinLabels((byte) -107, parts), 4, -1 + y, '\uffff');
                                    if(~lineCount <= -6) {
                                        return;
                                    }
                                }
                            }

                            ++index;
                            checkBound = 1;
                        }
                    }
                }
            }

            ;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "ob.A(" + seed + ')');
        }
    }

    /**
     * Does nothing unless seed is -39 and SceneBuilder.hintType is 2; it then passes twice
     * InputDispatch.hintHeight and 82 (seed + 121) to BlurBuffer.render.
     */
    static final void drawTileHint(byte seed) {
        try {
            if(seed == -39) {
                ++actionCount;
                if(SceneBuilder.hintType == 2) {
                    // Java keeps only the low five bits of an int shift count, so both shifts are
                    // by 7: each tile offset from the region base is multiplied by 128 before the
                    // hint offset is added (- -x adds x).
                    BlurBuffer.render(2 * InputDispatch.hintHeight, seed + 121, (-LinkedNodeList.baseY + Viewport.hintTileY << -1259064985) + ConfigLoader.hintOffsetX, (-Icon.baseX + Combine.hintTileX << -1156737625) - -FileArchive.hintOffsetY);
                    // ~projectedX < 0 holds for projectedX >= 0, and tick % 20 < 10 shows the
                    // marker for 10 ticks out of every 20; it is drawn 12 left of and 28 above the
                    // projected point.
                    if(~FileArchive.projectedX < 0 && ConstantsTable.tick % 20 < 10) {
                        SceneBuilder.mapTiles[0].draw(FileArchive.projectedX - 12, -28 + MapRegionLoader.projectedY);
                    }

                }
            }
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "ob.B(" + seed + ')');
        }
    }

    public static void clearAll(int value) {
        try {
            // Fields cleared before the division are always nulled; when value lies between -85
            // and 21 the divisor is 0, the exception is wrapped and the fields after it stay set.
            widgetList = null;
            listLabel = null;
            cabbageLabel = null;
            // throws ArithmeticException when the divisor rounds to zero
            int guard = -58 / ((value - -32) / 54);
            supportLabel = null;
            modelCache = null;
            loadedLabel = null;
            redLabel = null;
            spritesLabel = null;
            ignoreLabel = null;
            sidebarRowOffsets = null;
            spriteHeights = null;
            nullLabel = null;
            targetPanel = null;
            customerSupportLabel = null;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "ob.C(" + value + ')');
        }
    }

    /**
     * Reads new NPC records from Bits.inBuffer while at least 26 bits remain for
     * ArchiveLoader.packetSize, stopping at index 16383, then realigns the stream to a byte
     * boundary with skipToByte. Fields come in a fixed order: index 14 bits, x offset 5, y offset
     * 5, definition 13, mask flag 1, move flag 1; reading them in any other order desynchronises
     * the stream.
     */
    static final void readNewNpcs(int seed) {
        boolean debugFlag = client.debugFlag;
        try {
            while(true) {
                if(Bits.inBuffer.availableBits(ArchiveLoader.packetSize, (byte) -88) >= 26) {
                    int npcIndex = Bits.inBuffer.readBits(14, -64);
                    // an id of 16383 ends the list
                    if(~npcIndex != -16384) {
                        // An existing slot is reused, otherwise one is created; either way its
                        // index is appended to the list moveNpcs walks and the NPC is stamped with
                        // the current tick.
                        if(EntityTable.npcs[npcIndex] == null) {
                            EntityTable.npcs[npcIndex] = new SceneRenderer3();
                        }

                        SceneRenderer3 npc = EntityTable.npcs[npcIndex];
                        IntHashTable.npcIndices[ActorRegistry.npcCount++] = npcIndex;
                        npc.lastUpdateCycle = ConstantsTable.tick;
                        int offsetX = Bits.inBuffer.readBits(5, -116);
                        // Five-bit offsets are signed: values above 15 (~x < -16) lose 32, so 30
                        // becomes -2 and the range is -16 to 15.
                        if(~offsetX < -16) {
                            offsetX -= 32;
                        }

                        int offsetY = Bits.inBuffer.readBits(5, -120);
                        npc.definition = GameLoop.loadCachedEntry((byte) 105, Bits.inBuffer.readBits(13, seed ^ 13329));
                        // ~bit == -2 means the bit is 1; the index is then added to
                        // CollisionMap.maskedPlayers and FontSetF.maskCount grows.
                        if(~Bits.inBuffer.readBits(1, -74) == -2) {
                            CollisionMap.maskedPlayers[FontSetF.maskCount++] = npcIndex;
                        }

                        if(~offsetY < -16) {
                            offsetY -= 32;
                        }

                        int flag = Bits.inBuffer.readBits(1, -62);
                        npc.standAnim = npc.definition.standAnim;
                        npc.walkAnim = npc.definition.walkAnim;
                        npc.tileScale = npc.definition.size;
                        npc.turnAroundAnim = npc.definition.turnAroundAnim;
                        npc.turnRightAnim = npc.definition.turnRightAnim;
                        npc.turnLeftAnim = npc.definition.turnLeftAnim;
                        npc.turnRate = npc.definition.turnSpeed;
                        // The first coordinate is offsetX plus the local player's stepY[0], the
                        // second offsetY plus stepX[0]; a move flag of 1 becomes the boolean
                        // second argument.
                        npc.moveTo(offsetX + CameraState.localPlayer.stepY[0], flag == 1, false, CameraState.localPlayer.stepX[0] + offsetY);
                        // Without debugFlag the loop reads the next record; with it set, cleanup
                        // follows after one NPC.
                        if(!debugFlag) {
                            continue;
                        }
                    }
                }

                ++cleanupCount;
                // Any seed other than -13354 also clears redLabel.
                if(seed != -13354) {
                    redLabel = null;
                }

                Bits.inBuffer.skipToByte(0);
                break;
            }
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "ob.D(" + seed + ')');
        }
    }

    static {
        ignoreLabel = StringTable.create("Your ignore list is full)3 Max of 100 hit", -10983);
        // Names such as listLabel, supportLabel and loadedLabel alias the private labels built
        // here.
        listLabel = ignoreLabel;
        customerSupportLabel = StringTable.create("Please contact customer support)3", -10983);
        supportLabel = customerSupportLabel;
        modelCache = new SceneRenderer2(10);
        nullLabel = StringTable.create("null", -10983);
        redLabel = StringTable.create("@red@", -10983);
        spritesLabel = StringTable.create("Loaded sprites", -10983);
        cabbageLabel = StringTable.create("Cabbage", -10983);
        loadedLabel = spritesLabel;
    }
}
