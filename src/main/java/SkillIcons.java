final class SkillIcons {

    int rowIndex;
    static int[] pageIndices;
    static TextLabel supportLabel;
    int slotCount;
    static int actionCount;
    private static TextLabel ignoreLabel;
    static int tickOffset;
    GameState owner;
    static TextLabel loadedLabel;
    static TextLabel redLabel;
    private static TextLabel spritesLabel;
    static int updateCount;
    static boolean enabled = false;
    static TextLabel cabbageLabel;
    static int[] lookupTable;
    static IndexedSprite targetPanel;
    static ConfigCache widgetList;
    static TextLabel listLabel;
    int slotIndex;
    static int cleanupCount;
    static SceneRenderer2 entryList;
    static boolean dirty;
    int cursorX;
    int cursorY;
    static TextLabel nullLabel;
    private static TextLabel customerSupportLabel;

    static final void drawSkillIcons(byte seed) {
        boolean debugFlag = client.debugFlag;
        try {
            label106: {
                ++updateCount;
                if(MapRegionLoader2.splitPrivateChat != 0) {
                    int t = 0;
                    if(ArchiveLoader2.countdown != 0) {
                        t = 1;
                    }

                    Panel panel = Npc.sharedCache;
                    int index = 0;
                    int outer;
                    if(debugFlag) {
                        outer = 0;
                    } else {
                        outer = 1;
                    }

                    while(true) {
                        if(outer != 0) {
                            if(~index <= -101) {
                                // throws ArithmeticException when the divisor rounds to zero
                                int guard = -36 / ((-21 - seed) / 56);
                                break label106;
                            }

                            outer = 0;
                        } else {
                            if(FileArchive.chatMessages[index] != null) {
                                int iconType = ChatTypes.messageTypes[index];
                                TextLabel label = ChatHistory.messageSenders[index];
                                int tagType = 0;
                                if(label != null && label.startsWith(ActiveWidget.modTag, 0)) {
                                    tagType = 1;
                                    label = label.substring(63, 5);
                                }

                                if(label != null && label.startsWith(BufferUtil.adminTag, 0)) {
                                    tagType = 2;
                                    label = label.substring(63, 5);
                                }

                                if((~iconType == -4 || ~iconType == -8) && (iconType == 7 || ~InputDispatch.privateChatMode == -1 || InputDispatch.privateChatMode == 1 && InterfaceWidget.matchesAny(-67, label))) {
                                    int x = 4;
                                    int y = 329 - t * 13;
                                    ++t;
                                    panel.drawCentered(ConfigLoader.fromPrefix, x, y, 0);
                                    panel.drawCentered(ConfigLoader.fromPrefix, x, y - 1, '\uffff');
                                    x += panel.measure(ConfigLoader.fromPrefix);
                                    x += panel.charWidth(32);
                                    if(~tagType == -2) {
                                        int arrowIndex = 0;
                                        ClientState.icons[arrowIndex].draw(x, y - 12);
                                        x += 14;
                                    }

                                    if(~tagType == -3) {
                                        int arrowIndex = 1;
                                        ClientState.icons[arrowIndex].draw(x, -12 + y);
                                        x += 14;
                                    }

                                    TextLabel[] parts = new TextLabel[] {label, NodeCache.suffixLabel, FileArchive.chatMessages[index]};
                                    panel.drawCentered(PacketBuffer.combineBuffers((byte) -71, parts), x, y, 0);
                                    parts = new TextLabel[] {label, NodeCache.suffixLabel, FileArchive.chatMessages[index]};
                                    panel.drawCentered(PacketBuffer.combineBuffers((byte) -95, parts), x, -1 + y, '\uffff');
                                    if(t >= 5) {
                                        return;
                                    }
                                }

                                if(~iconType == -6 && ~InputDispatch.privateChatMode > -3) {
                                    int y = -(t * 13) + 329;
                                    panel.drawCentered(FileArchive.chatMessages[index], 4, y, 0);
                                    ++t;
                                    panel.drawCentered(FileArchive.chatMessages[index], 4, y - 1, '\uffff');
                                    if(t >= 5) {
                                        return;
                                    }
                                }

                                if(~iconType == -7 && InputDispatch.privateChatMode < 2) {
                                    int y = 329 + -(t * 13);
                                    ++t;
                                    TextLabel[] parts = new TextLabel[] {PacketBuffer.toPrefix, Border.prefixLabel, label, NodeCache.suffixLabel, FileArchive.chatMessages[index]};
                                    panel.drawCentered(PacketBuffer.combineBuffers((byte) -74, parts), 4, y, 0);
                                    parts = new TextLabel[] {PacketBuffer.toPrefix, Border.prefixLabel, label, NodeCache.suffixLabel, FileArchive.chatMessages[index]};
                                    panel.drawCentered(PacketBuffer.combineBuffers((byte) -107, parts), 4, -1 + y, '\uffff');
                                    if(~t <= -6) {
                                        return;
                                    }
                                }
                            }

                            ++index;
                            outer = 1;
                        }
                    }
                }
            }

            ;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "ob.A(" + seed + ')');
        }
    }

    static final void drawMarker(byte seed) {
        try {
            if(seed == -39) {
                ++actionCount;
                if(SceneBuilder.sceneTick == 2) {
                    BlurBuffer.render(2 * InputDispatch.hintHeight, seed + 121, (-LinkedNodeList.baseY + Viewport.hintTileY << -1259064985) + ConfigLoader.hintOffsetX, (-Icon.baseX + Combine.hintTileX << -1156737625) - -FileArchive.hintOffsetY);
                    if(~FileArchive.lastSelected < 0 && ConstantsTable.tick % 20 < 10) {
                        SceneBuilder.mapTiles[0].draw(FileArchive.lastSelected - 12, -28 + MapRegionLoader.projectedY);
                    }

                }
            }
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "ob.B(" + seed + ')');
        }
    }

    public static void clearAll(int value) {
        try {
            widgetList = null;
            listLabel = null;
            cabbageLabel = null;
            // throws ArithmeticException when the divisor rounds to zero
            int guard = -58 / ((value - -32) / 54);
            supportLabel = null;
            entryList = null;
            loadedLabel = null;
            redLabel = null;
            spritesLabel = null;
            ignoreLabel = null;
            lookupTable = null;
            pageIndices = null;
            nullLabel = null;
            targetPanel = null;
            customerSupportLabel = null;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "ob.C(" + value + ')');
        }
    }

    static final void readLibEntries(int seed) {
        boolean debugOuter = client.debugFlag;
        try {
            while(true) {
                if(Bits.inBuffer.availableBits(ArchiveLoader.pendingCount, (byte) -88) >= 26) {
                    int libId = Bits.inBuffer.readBits(14, -64);
                    // an id of 16383 ends the list
                    if(~libId != -16384) {
                        if(EntityTable.npcs[libId] == null) {
                            EntityTable.npcs[libId] = new SceneRenderer3();
                        }

                        SceneRenderer3 entry = EntityTable.npcs[libId];
                        IntHashTable.npcIndices[ActorRegistry.count++] = libId;
                        entry.lastUpdateCycle = ConstantsTable.tick;
                        int offsetX = Bits.inBuffer.readBits(5, -116);
                        if(~offsetX < -16) {
                            offsetX -= 32;
                        }

                        int offsetY = Bits.inBuffer.readBits(5, -120);
                        entry.pendingTarget = GameLoop.loadCachedEntry((byte) 105, Bits.inBuffer.readBits(13, seed ^ 13329));
                        if(~Bits.inBuffer.readBits(1, -74) == -2) {
                            CollisionMap.tileFlags[FontSetF.maskCount++] = libId;
                        }

                        if(~offsetY < -16) {
                            offsetY -= 32;
                        }

                        int flag = Bits.inBuffer.readBits(1, -62);
                        entry.standAnim = entry.pendingTarget.standAnim;
                        entry.walkAnim = entry.pendingTarget.walkAnim;
                        entry.tileScale = entry.pendingTarget.size;
                        entry.turnAroundAnim = entry.pendingTarget.turnAroundAnim;
                        entry.turnRightAnim = entry.pendingTarget.turnRightAnim;
                        entry.turnLeftAnim = entry.pendingTarget.turnLeftAnim;
                        entry.turnRate = entry.pendingTarget.turnSpeed;
                        entry.moveTo(offsetX + CameraState.localPlayer.stepY[0], flag == 1, false, CameraState.localPlayer.stepX[0] + offsetY);
                        if(!debugOuter) {
                            continue;
                        }
                    }
                }

                ++cleanupCount;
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
        listLabel = ignoreLabel;
        customerSupportLabel = StringTable.create("Please contact customer support)3", -10983);
        supportLabel = customerSupportLabel;
        entryList = new SceneRenderer2(10);
        nullLabel = StringTable.create("null", -10983);
        redLabel = StringTable.create("@red@", -10983);
        spritesLabel = StringTable.create("Loaded sprites", -10983);
        cabbageLabel = StringTable.create("Cabbage", -10983);
        loadedLabel = spritesLabel;
    }
}
