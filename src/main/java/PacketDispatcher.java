/*
 * Reads packets from the game connection and applies each one to shared client state; the file
 * also holds a small interpreter for widget scripts, a helper that turns a palette sprite into a
 * Bitmap, and helpers that attach and detach input listeners. handleServerOpcode is a resumable
 * state machine. The pending opcode and size live in ByteSource.packetOpcode and
 * ArchiveLoader.packetSize, so a call that finds too few bytes returns false and the next call
 * picks up where it stopped. Once a whole payload sits in Bits.inBuffer, one branch per opcode
 * decodes it, writes static fields of other classes, sets packetOpcode back to -1 and returns
 * true. evaluateWidgetScript reads values those packets store, such as skill levels, varps, run
 * energy and weight, and combines them left to right. Each static method rethrows a
 * RuntimeException through MapRegionLoader2.wrapException, tagged with its arguments.
 */
import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Method;

final class PacketDispatcher {
    static Model sharedModel;
    static TextLabel shakeEffectPrefix;
    /**
     * Counts calls to evaluateWidgetScript. It is incremented on entry, before the scripts array
     * is checked, so calls that return -2 are counted too.
     */
    static int evaluateScriptCount;
    int rowIndex;
    /**
     * Interface id opened next to the main window as the second id of opcode 196, or -1 for none.
     * Each opcode that opens a different layout closes this interface and sets it back to -1
     * first.
     */
    static int selectedSlot;
    /**
     * Incremented only by dropInputListener, and only when its token is above 105.
     */
    static int updateCount;
    int dragState = 0;
    int hoverIndex;
    static TextLabel backLabel;
    GameState itemModel;
    int animFrame;
    int lastX;
    /**
     * Initialized at its declaration, which runs before the static block below. alreadyFriendText
     * therefore receives this label, not null.
     */
    private static TextLabel warningLabel = StringTable.create(" is already on your friend list", -10983);
    static int attachCount;
    /**
     * Third mode byte of opcode 217, read together with the public and private chat modes. It
     * starts at 0 from the static block.
     */
    static int tradeChatMode;
    /**
     * Like warningLabel, this is set before the static block runs, so flash2EffectPrefix gets a
     * non-null label when the block copies it.
     */
    private static TextLabel flashLabel = StringTable.create("flash2:", -10983);
    /**
     * Counts createBitmapFromSprite calls, including those made from evaluateWidgetScript when its
     * token is below 108.
     */
    static int createCount;
    static TextLabel flash2EffectPrefix;
    static TextLabel alreadyFriendText;
    /**
     * Assigned only inside the static block, on the line before it is copied to shakeEffectPrefix.
     * Swapping those two lines would leave the prefix null.
     */
    private static TextLabel shakeLabel;
    static int stateCounter;
    int scrollOffset = 0;
    /**
     * Counts every handleServerOpcode call, including calls that return false because there is no
     * connection or too few bytes.
     */
    static int callCount;
    int lastY;

    static {
        backLabel = StringTable.create("backvmid3", -10983);
        stateCounter = 0;
        tradeChatMode = 0;
        selectedSlot = -1;
        shakeLabel = StringTable.create("shake:", -10983);
        // Field initializers and this block run in source order. warningLabel and flashLabel
        // already hold their labels here, so the alias fields copy non-null values.
        flash2EffectPrefix = flashLabel;
        alreadyFriendText = warningLabel;
        shakeEffectPrefix = shakeLabel;
    }

    /**
     * Detaches the shared input listener by nulling MapRegionLoader2.inputListener. The null check
     * comes first because synchronizing on null would throw. Holding the listener's monitor makes
     * the assignment wait until no other thread holds that same object's lock. The token only
     * decides whether updateCount is incremented.
     */
    static final void dropInputListener(int token) {
        try {
            if(MapRegionLoader2.inputListener != null) {
                synchronized(MapRegionLoader2.inputListener) {
                    MapRegionLoader2.inputListener = null;
                }
            }

            if(token > 105) {
                ++PacketDispatcher.updateCount;
            }
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, "ac.E(" + token + ')');
        }
    }

    /**
     * Handles at most one packet per call and reports whether it did. It returns false when there
     * is no connection, no bytes, or only part of a header or payload, and for logout opcode 41.
     * It returns true after a decoded packet and also after the error paths below, which reset or
     * drop the connection.
     */
    static final boolean handleServerOpcode(int token) {
        boolean debug = client.debugFlag;
        try {
            ++PacketDispatcher.callCount;
            if(Npc.gameConnection == null) {
                return false;
            } else {
                try {
                    // available(false) gives the number of bytes readable now. Each read below
                    // subtracts what it used, so the later length checks compare against what is
                    // left.
                    int available = Npc.gameConnection.available(false);
                    if(available == 0) {
                        return false;
                    }

                    // read the opcode and, for variable sized packets, the length of the next packet
                    if(~ByteSource.packetOpcode == token) {
                        available += -1;
                        Npc.gameConnection.read((byte) 32, 1, Bits.inBuffer.data, 0);
                        Bits.inBuffer.position = 0;
                        // The byte was read into data[0] with position reset to 0, so readOpcode
                        // decodes that byte. packetSizes then gives either a fixed payload length
                        // or a marker: -1 for a one-byte length prefix, -2 for a two-byte one.
                        ByteSource.packetOpcode = Bits.inBuffer.readOpcode(-121);
                        ArchiveLoader.packetSize = SpriteDefinition.packetSizes[ByteSource.packetOpcode];
                    }

                    if(ArchiveLoader.packetSize == -1) {
                        if(available <= 0) {
                            return false;
                        }

                        Npc.gameConnection.read((byte) 32, 1, Bits.inBuffer.data, 0);
                        // The mask turns the signed raw byte into 0 to 255, so a stored byte of
                        // -56 becomes a length of 200. Once packetSize holds a real count, a later
                        // call for this packet skips this branch.
                        ArchiveLoader.packetSize = Bits.inBuffer.data[0] & 255;
                        --available;
                        if(debug) {
                            return false;
                        }
                    }

                    // The same as packetSize == -2: a two-byte length follows, so at least two
                    // bytes must be available.
                    if(~ArchiveLoader.packetSize == 1) {
                        // Both length bytes must be present. With only one available the call
                        // returns false, and because packetSize is still -2 the next call enters
                        // this branch again and reads both.
                        if(available <= 1) {
                            return false;
                        }

                        Npc.gameConnection.read((byte) 32, 2, Bits.inBuffer.data, 0);
                        available -= 2;
                        Bits.inBuffer.position = 0;
                        ArchiveLoader.packetSize = Bits.inBuffer.readShortBE(-1);
                    }

                    // Waits for the full payload. Nothing of it is consumed, so on false the
                    // opcode and declared size carry over to the next call. Example: packetSize 12
                    // with 7 bytes available returns false.
                    if(available < ArchiveLoader.packetSize) {
                        return false;
                    }

                    // The payload is read to the start of inBuffer.data with position 0. Every
                    // branch below decodes from offset 0 and can compare position against
                    // packetSize to find the end.
                    Bits.inBuffer.position = 0;
                    Npc.gameConnection.read((byte) 32, ArchiveLoader.packetSize, Bits.inBuffer.data, 0);
                    SpriteDefinition.packetIdleCycles = 0;
                    // Shifts the opcode history one step. The T1 and T2 error reports print these
                    // along with the current opcode.
                    FontSetF.thirdLastOpcode = BlurBuffer.secondLastOpcode;
                    BlurBuffer.secondLastOpcode = AsyncLoader.lastOpcode;
                    AsyncLoader.lastOpcode = ByteSource.packetOpcode;
                    // Opcode 41 (the server's logout) closes the connection, goes back to the
                    // title screen and returns false.
                    if(~ByteSource.packetOpcode == -42) {
                        ArchiveLoader2.closeConnection();
                        PacketNode.resetConnection(token ^ -68);
                        // Each handled branch sets packetOpcode to -1 before returning. Without
                        // that, the next call would skip the header read and take another payload
                        // of the old size as the same opcode.
                        ByteSource.packetOpcode = -1;
                        return false;
                    }

                    if(~ByteSource.packetOpcode == -18) {
                        // Opcode 17 hands the payload to Border.readMapRegion with flag true.
                        // Opcode 127 further down calls it with false.
                        Border.readMapRegion(94, true);
                        // As in every branch, the opcode is cleared only after the decoding call
                        // returns.
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 125) {
                        // Opcode 125 selects a sidebar tab from one unsigned byte and marks both
                        // the sidebar and the tab icons for redraw.
                        Camera.selectedTab = Bits.inBuffer.readUnsignedByte(-762);
                        BufferFlusher.redrawSidebar = true;
                        ByteSource.packetOpcode = -1;
                        GameSession.redrawTabIcons = true;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 232) {
                        // Opcode 232 reads a signed short. Only ids 0 and up are loaded (~id <= -1
                        // means id >= 0), but -1 still closes and replaces the current overlay
                        // interface, which lets the server clear it.
                        int interfaceId = Bits.inBuffer.readShortSigned(550259848);
                        if(~interfaceId <= -1) {
                            ConfigLoader.loadInterface((byte) -68, interfaceId);
                        }

                        if(interfaceId != OverlayState.interfaceId) {
                            ConfigCache.closeInterface(-74, OverlayState.interfaceId);
                            OverlayState.interfaceId = interfaceId;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 89) {
                        // Opcode 89 and opcode 135 below both close the input prompt, empty
                        // searchText and mark the chat area dirty. They differ only in the
                        // textCursor mode they set: 1 here, 2 there.
                        IntHashTable.textCursor = 1;
                        WorldRenderer.searchText = WorldRenderer.emptyTextAdjacent;
                        LinkedNodeList.dirty = true;
                        GameLoop.promptActive = false;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 46) {
                        // Opcode 46 hides a tab. If that tab is the selected one, selection moves
                        // to tab 3, or to tab 1 when tab 3 itself is hidden. Example: selected 3
                        // and hidden 3 gives selectedTab 1; selected 5 and hidden 5 gives 3.
                        ActiveSlot.hiddenTab = Bits.inBuffer.readOptionalUnsignedByte(true);
                        ByteSource.packetOpcode = -1;
                        if(Camera.selectedTab == ActiveSlot.hiddenTab) {
                            BufferFlusher.redrawSidebar = true;
                            if(ActiveSlot.hiddenTab != 3) {
                                Camera.selectedTab = 3;
                                if(!debug) {
                                    return true;
                                }
                            }

                            Camera.selectedTab = 1;
                        }

                        return true;
                    }

                    if(~ByteSource.packetOpcode == -41) {
                        // Opcode 40 starts one shake type from four bytes. The type indexes five
                        // parallel arrays and is checked against each length, so an out-of-range
                        // type changes nothing while its bytes are still consumed. Setting
                        // cameraShakeCycles to 0 restarts that shake.
                        int type = Bits.inBuffer.readOptionalUnsignedByte(true);
                        int jitter = Bits.inBuffer.readOptionalUnsignedByte(true);
                        int amplitude = Bits.inBuffer.readOptionalUnsignedByte(true);
                        int frequency = Bits.inBuffer.readOptionalUnsignedByte(true);
                        if(type < FontSet.cameraShaking.length && type < MapRegionLoader2.cameraShakeJitter.length && type < IntHashTable.cameraShakeAmplitude.length && type < PacketNode.cameraFrequency.length && type < AnimationState.cameraShakeCycles.length) {
                            FontSet.cameraShaking[type] = true;
                            MapRegionLoader2.cameraShakeJitter[type] = jitter;
                            IntHashTable.cameraShakeAmplitude[type] = amplitude;
                            PacketNode.cameraFrequency[type] = frequency;
                            AnimationState.cameraShakeCycles[type] = 0;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -136) {
                        GameLoop.promptActive = false;
                        WorldRenderer.searchText = WorldRenderer.emptyTextAdjacent;
                        ByteSource.packetOpcode = -1;
                        IntHashTable.textCursor = 2;
                        LinkedNodeList.dirty = true;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 211) {
                        // Opcode 211 reads an origin and clears the 8x8 block of tiles that starts
                        // there. Ground items on the current plane are removed and their tiles
                        // refreshed. Example: origin (16, 24) covers x 16 to 23 and y 24 to 31.
                        Clock.regionOriginX = Bits.inBuffer.readUnsignedByte(-762);
                        HeightBuffer.regionOriginY = Bits.inBuffer.readOptionalUnsignedByte(true);

                        // clears the 8x8 zone of ground items and spawned objects
                        for(int tileX = Clock.regionOriginX; tileX < Clock.regionOriginX + 8; ++tileX) {
                            for(int tileY = HeightBuffer.regionOriginY; tileY < HeightBuffer.regionOriginY + 8; ++tileY) {
                                if(ItemConfigs.groundItems[TextLabel.plane][tileX][tileY] != null) {
                                    ItemConfigs.groundItems[TextLabel.plane][tileX][tileY] = null;
                                    SceneBuilder.refreshTileItems(tileX, tileY, false);
                                }
                            }
                        }

                        // firstNode and cursorNext walk the whole spawnedObjects list; the loop
                        // ends when cursorNext returns null.
                        GameSession spawned = (GameSession)Palette.spawnedObjects.firstNode((byte) 86);

                        while(spawned != null) {
                            if(Clock.regionOriginX <= spawned.tileX && spawned.tileX < Clock.regionOriginX + 8 && HeightBuffer.regionOriginY <= spawned.tileY && spawned.tileY < HeightBuffer.regionOriginY + 8 && TextLabel.plane == spawned.plane) {
                                // Only objects inside the block and on the current plane are
                                // affected. Each one stays in the list, and only its endDelay
                                // changes.
                                spawned.endDelay = 0;
                            }

                            spawned = (GameSession)Palette.spawnedObjects.cursorNext(-29860);
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 154) {
                        // Opcode 154 queues a sound. It is dropped when soundVolume is 0, when
                        // loops is 0, or when 50 sounds are already queued (~queuedCount > -51
                        // means queuedCount < 50). The four arrays share the index queuedCount,
                        // and each new entry's soundEffects slot starts as null.
                        int queuedId = Bits.inBuffer.readShortBE(-1);
                        int loops = Bits.inBuffer.readOptionalUnsignedByte(true);
                        int delay = Bits.inBuffer.readShortBE(-1);
                        if(~StringTable.soundVolume != -1 && ~loops != -1 && ~SceneRenderer3.queuedCount > -51) {
                            MenuText.queuedSoundIds[SceneRenderer3.queuedCount] = queuedId;
                            InterfaceWidget.scratchInts[SceneRenderer3.queuedCount] = loops;
                            ActiveSlot.soundDelays[SceneRenderer3.queuedCount] = delay;
                            ContextMenu.soundEffects[SceneRenderer3.queuedCount] = null;
                            ++SceneRenderer3.queuedCount;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -26) {
                        // Opcode 25 opens a chat-area interface. It first closes the sidebar,
                        // window, second-slot and fullscreen interfaces; each ~id != 0 test means
                        // id != -1. The chat interface is replaced only when the id differs, so
                        // resending the current one does not close it.
                        int interfaceId = Bits.inBuffer.readUnsignedShortLE(token ^ 512);
                        ConfigLoader.loadInterface((byte) -90, interfaceId);
                        if(~MapRegionLoader2.sidebarInterfaceId != 0) {
                            ConfigCache.closeInterface(-67, MapRegionLoader2.sidebarInterfaceId);
                            GameSession.redrawTabIcons = true;
                            BufferFlusher.redrawSidebar = true;
                            MapRegionLoader2.sidebarInterfaceId = -1;
                        }

                        if(~GameLoop.windowInterfaceId != 0) {
                            ConfigCache.closeInterface(-111, GameLoop.windowInterfaceId);
                            GameLoop.windowInterfaceId = -1;
                            // Closing the window interface also calls setGameState with 30.
                            // Opening one through opcode 196 passes 35.
                            BlurBuffer.setGameState((byte) 67, 30);
                        }

                        if(~selectedSlot != 0) {
                            ConfigCache.closeInterface(-106, selectedSlot);
                            selectedSlot = -1;
                        }

                        if(~SceneCount.fullscreenInterfaceId != 0) {
                            ConfigCache.closeInterface(token ^ -106, SceneCount.fullscreenInterfaceId);
                            SceneCount.fullscreenInterfaceId = -1;
                        }

                        if(interfaceId != ContextMenu.chatInterfaceId) {
                            ConfigCache.closeInterface(-100, ContextMenu.chatInterfaceId);
                            ContextMenu.chatInterfaceId = interfaceId;
                        }

                        ActiveWidget.awaitingResponse = false;
                        LinkedNodeList.dirty = true;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 196) {
                        // Opcode 196 opens a main window plus an optional second interface kept in
                        // selectedSlot, after closing the fullscreen, sidebar and chat interfaces.
                        int interfaceId = Bits.inBuffer.readUnsignedShortLE(512);
                        int dialogId = Bits.inBuffer.readUnsignedShortSigned((byte) 107);
                        // 65535 means no dialog.
                        if(dialogId == 65535) {
                            dialogId = -1;
                        }

                        // Both new interfaces are loaded before any open ones are closed. Only ids
                        // that differ from the current ones cause a close and replace, so
                        // resending the same pair leaves them open.
                        ConfigLoader.loadInterface((byte) -74, interfaceId);
                        if(dialogId != -1) {
                            ConfigLoader.loadInterface((byte) -128, dialogId);
                        }

                        if(~SceneCount.fullscreenInterfaceId != 0) {
                            ConfigCache.closeInterface(-121, SceneCount.fullscreenInterfaceId);
                            SceneCount.fullscreenInterfaceId = -1;
                        }

                        if(~MapRegionLoader2.sidebarInterfaceId != 0) {
                            ConfigCache.closeInterface(-100, MapRegionLoader2.sidebarInterfaceId);
                            MapRegionLoader2.sidebarInterfaceId = -1;
                        }

                        if(ContextMenu.chatInterfaceId != -1) {
                            ConfigCache.closeInterface(-65, ContextMenu.chatInterfaceId);
                            ContextMenu.chatInterfaceId = -1;
                        }

                        if(GameLoop.windowInterfaceId != interfaceId) {
                            ConfigCache.closeInterface(token ^ -92, GameLoop.windowInterfaceId);
                            GameLoop.windowInterfaceId = interfaceId;
                            BlurBuffer.setGameState((byte) 67, 35);
                        }

                        if(selectedSlot != dialogId) {
                            ConfigCache.closeInterface(token ^ -93, selectedSlot);
                            selectedSlot = dialogId;
                        }

                        // textCursor 0 and awaitingResponse false end any text prompt or pending
                        // response while the window opens.
                        IntHashTable.textCursor = 0;
                        ActiveWidget.awaitingResponse = false;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -24) {
                        // Opcode 23 zeroes both the received and applied copies of each setting
                        // whose lookup has type 0 (~type == -1). Ids with no lookup or another
                        // type keep their values, and applySetting is not called here.
                        for(int settingId = 0; settingId < NodeCount.settingCount; ++settingId) {
                            ActiveWidget setting = SettingLookup.get(settingId, false);
                            if(setting != null && ~setting.type == -1) {
                                SceneCount.serverSettings[settingId] = 0;
                                ContextMenu.varps[settingId] = 0;
                            }
                        }

                        // The chat area is redrawn only when a dialog interface is open
                        // (dialogInterfaceId not -1).
                        if(~ActiveSlot.dialogInterfaceId != 0) {
                            LinkedNodeList.dirty = true;
                        }

                        ByteSource.packetOpcode = -1;
                        BufferFlusher.redrawSidebar = true;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 225) {
                        // Opcode 225 is decoded entirely by ActorRegistry.updatePlayers. Opcode 6
                        // likewise goes wholly to processNpcUpdate.
                        ActorRegistry.updatePlayers((byte) 124);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 129) {
                        // Opcode 129 updates one friend from an 8-byte name key and a world
                        // number, where 0 means offline. The key is decoded and formatted once for
                        // display.
                        long friendName = Bits.inBuffer.readLong(108);
                        int world = Bits.inBuffer.readShortBE(~token);
                        TextLabel displayName = SceneBuilder.decodeBase37(-3, friendName).formatName(-14767);
                        boolean found = false;
                        int index;

                        // Linear search by key. On a match the loop breaks, so index stays on that
                        // entry.
                        for(index = 0; index < EntityTable.friendCount; ++index) {
                            if(~friendName == ~FontSetF.friendNames[index]) {
                                found = true;
                                break;
                            }
                        }

                        if(found) {
                            // A changed world posts a message: logged in when world > 0 (~world <
                            // -1), logged out when world is 0. Whether or not the world changed, a
                            // known friend has displayName cleared, which keeps the append step
                            // below from adding a duplicate.
                            if(~SpriteDefinition.friendWorlds[index] != ~world) {
                                SpriteDefinition.friendWorlds[index] = world;
                                BufferFlusher.redrawSidebar = true;
                                if(~world < -1) {
                                    CameraState.addMessage(WorldRenderer.emptyTextAdjacent, PacketBuffer.joinLabels((byte) -68, new TextLabel[]{displayName, ActiveSlot.loggedInText}), 5, false);
                                }

                                if(world == 0) {
                                    CameraState.addMessage(WorldRenderer.emptyTextAdjacent, PacketBuffer.joinLabels((byte) -126, new TextLabel[]{displayName, BufferFlusher.loggedOutText}), 5, false);
                                }
                            }

                            displayName = null;
                        }

                        // Unknown friends are appended only while fewer than 200 are stored
                        // (~friendCount > -201). At 200 the update is dropped, though the sort
                        // still runs.
                        if(displayName != null && ~EntityTable.friendCount > -201) {
                            FontSetF.friendNames[EntityTable.friendCount] = friendName;
                            LabelTable.friendDisplayNames[EntityTable.friendCount] = displayName;
                            SpriteDefinition.friendWorlds[EntityTable.friendCount] = world;
                            BufferFlusher.redrawSidebar = true;
                            ++EntityTable.friendCount;
                        }

                        boolean sorted = false;

                        // sorts friends on the current world first and offline friends last
                        while(!sorted) {
                            sorted = true;

                            for(index = 0; index < EntityTable.friendCount - 1; ++index) {
                                // A pair swaps when the later entry is on MapData.worldId and the
                                // earlier is not, or when the earlier is offline and the later is
                                // not. With worldId 5, worlds [0, 3, 5] become [3, 5, 0] after
                                // pass one and [5, 3, 0] after pass two; pass three swaps nothing
                                // and ends the loop.
                                if(MapData.worldId != SpriteDefinition.friendWorlds[index] && SpriteDefinition.friendWorlds[index + 1] == MapData.worldId || SpriteDefinition.friendWorlds[index] == 0 && ~SpriteDefinition.friendWorlds[index + 1] != -1) {
                                    // World, display name and key are swapped together, so each
                                    // index still pairs a world with its own name and key.
                                    int swapWorld = SpriteDefinition.friendWorlds[index];
                                    SpriteDefinition.friendWorlds[index] = SpriteDefinition.friendWorlds[index + 1];
                                    sorted = false;
                                    SpriteDefinition.friendWorlds[index + 1] = swapWorld;
                                    TextLabel swapName = LabelTable.friendDisplayNames[index];
                                    LabelTable.friendDisplayNames[index] = LabelTable.friendDisplayNames[index + 1];
                                    LabelTable.friendDisplayNames[index + 1] = swapName;
                                    long swapKey = FontSetF.friendNames[index];
                                    FontSetF.friendNames[index] = FontSetF.friendNames[index + 1];
                                    FontSetF.friendNames[index + 1] = swapKey;
                                    BufferFlusher.redrawSidebar = true;
                                }
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 128) {
                        // Opcode 128 sets a widget's rotationSpeed from two unsigned shorts joined
                        // as high << 16 plus low. High 1 and low 2 give 65538.
                        int widgetId = Bits.inBuffer.readInt(-708753192);
                        int high = Bits.inBuffer.readUnsignedShortSigned((byte) 110);
                        int low = Bits.inBuffer.readUnsignedShortSigned((byte) 122);
                        ConfigCache.getWidget(widgetId, 65535).rotationSpeed = (high << 16) + low;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -119) {
                        // Opcode 118 locks the camera and sets its target tile, height offset,
                        // speed and acceleration. With acceleration 100 or more (~a <= -101) the
                        // camera jumps at once to the tile centre: tile 10 gives 10 * 128 + 64 =
                        // 1344, and z is the interpolated ground height minus the requested
                        // height.
                        ByteSource.cameraLocked = true;
                        LabelTable.cameraTargetTileX = Bits.inBuffer.readOptionalUnsignedByte(true);
                        SceneCount.cameraTargetTileY = Bits.inBuffer.readOptionalUnsignedByte(true);
                        MapData.cameraHeight = Bits.inBuffer.readShortBE(-1);
                        SceneRenderer.cameraSpeed = Bits.inBuffer.readOptionalUnsignedByte(true);
                        MapRegionLoader2.cameraAcceleration = Bits.inBuffer.readOptionalUnsignedByte(true);
                        if(~MapRegionLoader2.cameraAcceleration <= -101) {
                            CollisionMap.cameraX = LabelTable.cameraTargetTileX * 128 + 64;
                            Viewport.cameraY = SceneCount.cameraTargetTileY * 128 + 64;
                            ByteSource.cameraZ = FileArchive.interpolateHeight(CollisionMap.cameraX, -6, TextLabel.plane, Viewport.cameraY) - MapData.cameraHeight;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 248) {
                        // Opcode 248 unlocks the camera and stops shake types 0 to 4.
                        // cameraShaking must have at least five entries for this loop to finish.
                        ByteSource.cameraLocked = false;

                        for(int type = 0; type < 5; ++type) {
                            FontSet.cameraShaking[type] = false;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -222) {
                        // Opcode 221 posts a type 6 message from an 8-byte name key and packed
                        // text, decoded by DataArea.decodeMessage and put in sentence case. Unlike
                        // opcode 200, there is no ignore-list check or duplicate check.
                        long senderName = Bits.inBuffer.readLong(20);
                        TextLabel message = DataArea.decodeMessage(Bits.inBuffer, 32767).toSentenceCase((byte) 80);
                        TextLabel sender = SceneBuilder.decodeBase37(token - 3, senderName).formatName(token - 14767);
                        CameraState.addMessage(sender, message, 6, false);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 195) {
                        // SceneCount.serverSettings holds the received value and
                        // ContextMenu.settingValues the applied one. Only entries that differ are
                        // copied and applied.
                        for(int settingId = 0; ContextMenu.varps.length > settingId; ++settingId) {
                            if(SceneCount.serverSettings[settingId] != ContextMenu.varps[settingId]) {
                                ContextMenu.varps[settingId] = SceneCount.serverSettings[settingId];
                                // The new value is stored before applySetting is called with the
                                // id, and only ids whose two copies differed are applied.
                                MobEntity.applySetting(8, settingId);
                                BufferFlusher.redrawSidebar = true;
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 150) {
                        // Opcode 150 shows a model of type 1 with the given id. Model types set in
                        // this method are 0 (opcode 2 with item 65535), 1 here, 2 from opcode 231,
                        // 3 from the local player's appearance (opcode 76) and 4 for an item
                        // (opcode 2).
                        int widgetId = Bits.inBuffer.readIntMixed((byte) 94);
                        int modelId = Bits.inBuffer.readUnsignedShortLE(512);
                        InputDispatch widget = ConfigCache.getWidget(widgetId, token ^ 65535);
                        ByteSource.packetOpcode = -1;
                        widget.modelType = 1;
                        widget.modelId = modelId;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -176) {
                        // Opcode 175 sets focusIndex to -1 on every present player and NPC; null
                        // slots are skipped.
                        for(int index = 0; GameActionHandler.players.length > index; ++index) {
                            if(GameActionHandler.players[index] != null) {
                                GameActionHandler.players[index].focusIndex = -1;
                            }
                        }

                        for(int index = 0; EntityTable.npcs.length > index; ++index) {
                            if(EntityTable.npcs[index] != null) {
                                EntityTable.npcs[index].focusIndex = -1;
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    // Zone packets 61, 249, 136, 108, 238, 100, 184, 92, 18, 209 and 158 are
                    // decoded by AnimationState.processZonePacket from the current packetOpcode. For that reason
                    // the opcode is reset only after the call.
                    if(ByteSource.packetOpcode == 61 || ByteSource.packetOpcode == 249 || ~ByteSource.packetOpcode == -137 || ByteSource.packetOpcode == 108 || ~ByteSource.packetOpcode == -239 || ~ByteSource.packetOpcode == -101 || ByteSource.packetOpcode == 184 || ~ByteSource.packetOpcode == -93 || ~ByteSource.packetOpcode == -19 || ByteSource.packetOpcode == 209 || ByteSource.packetOpcode == 158) {
                        AnimationState.processZonePacket(true);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 97) {
                        // Opcode 97 passes the payload size, the buffer and IntHashTable.registry
                        // to readReflectionChecks, which does all the decoding.
                        SceneRenderer3.readReflectionChecks(43, ArchiveLoader.packetSize, Bits.inBuffer, IntHashTable.registry);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -255) {
                        // Opcode 254 sets run energy from one byte. Tab 12 is redrawn only if it
                        // is the selected tab; weight in opcode 215 follows the same rule.
                        if(Camera.selectedTab == 12) {
                            BufferFlusher.redrawSidebar = true;
                        }

                        AsyncLoader.runEnergy = Bits.inBuffer.readOptionalUnsignedByte(true);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 78) {
                        // Opcode 78 sets a widget animation. Frame and cycle restart when the id
                        // changes, and also whenever the id is -1, so resending -1 resets them
                        // even though it is unchanged.
                        int widgetId = Bits.inBuffer.readInt(-708753192);
                        int animationId = Bits.inBuffer.readSignedShort((byte) -41);
                        InputDispatch widget = ConfigCache.getWidget(widgetId, 65535);
                        if(widget.animationId != animationId || animationId == -1) {
                            widget.animationFrame = 0;
                            widget.animationCycle = 0;
                            widget.animationId = animationId;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 222) {
                        // Opcode 222 moves a widget relative to its base position, using a signed
                        // y offset and an unsigned x byte. Base (10, 20) with offsets x 5 and y -3
                        // gives x 15, y 17.
                        int offsetY = Bits.inBuffer.readShortSigned(550259848);
                        int widgetId = Bits.inBuffer.readIntMixed((byte) 94);
                        int offsetX = Bits.inBuffer.readUnsignedByteC(true);
                        InputDispatch widget = ConfigCache.getWidget(widgetId, token + 65535);
                        ByteSource.packetOpcode = -1;
                        widget.x = widget.baseX + offsetX;
                        widget.y = widget.baseY + offsetY;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -99) {
                        // Opcode 98: a byte of 1 (~b == -2) hides the widget; any other value
                        // shows it.
                        boolean hidden = ~Bits.inBuffer.readUnsignedByte(token ^ -762) == -2;
                        int widgetId = Bits.inBuffer.readIntMixed((byte) 94);
                        InputDispatch widget = ConfigCache.getWidget(widgetId, token ^ 65535);
                        ByteSource.packetOpcode = -1;
                        widget.hidden = hidden;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -77) {
                        // Opcode 76 gives a widget model type 3, with a model id taken from the
                        // appearance hash of CameraState.localPlayer.
                        int widgetId = Bits.inBuffer.readIntInverseMixed((byte) -6);
                        InputDispatch widget = ConfigCache.getWidget(widgetId, 65535);
                        widget.modelType = 3;
                        widget.modelId = CameraState.localPlayer.appearance.computeHash((byte) 8);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -158) {
                        // Opcode 157 stores one byte in BufferFlusher.areaFlag and triggers no
                        // redraw.
                        BufferFlusher.areaFlag = Bits.inBuffer.readOptionalUnsignedByte(true);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -3) {
                        // Opcode 2 puts an item model on a widget. All three fields are read
                        // before any check, so the payload is always consumed. Item 65535 (~id ==
                        // -65536) sets model type 0 and skips the rest.
                        int itemId = Bits.inBuffer.readUnsignedShortSigned((byte) 116);
                        int widgetId = Bits.inBuffer.readIntMixed((byte) 94);
                        int zoomDivisor = Bits.inBuffer.readShortBE(-1);
                        InputDispatch widget = ConfigCache.getWidget(widgetId, token + 65535);
                        if(~itemId == -65536) {
                            widget.modelType = 0;
                            ByteSource.packetOpcode = -1;
                            return true;
                        }

                        Npc itemDefinition = InterfaceWidget.loadDefinition((byte) 121, itemId);
                        widget.rotationX = itemDefinition.rotationX;
                        // Zoom scales the item's own zoom by 100 over the divisor: zoom 2000 with
                        // divisor 200 gives 1000. A divisor of 0 throws ArithmeticException, which
                        // the Exception handler at the end reports as T2.
                        widget.zoom = itemDefinition.zoom * 100 / zoomDivisor;
                        widget.modelId = itemId;
                        widget.modelType = 4;
                        ByteSource.packetOpcode = -1;
                        widget.rotationY = itemDefinition.rotationY;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -7) {
                        SceneRenderer3.processNpcUpdate((byte) 75);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -64) {
                        // Opcode 63 opens a sidebar interface after closing the chat, window,
                        // second-slot and fullscreen ones. The previous sidebar interface is
                        // closed only when the id differs, and the sidebar and tab icons are
                        // always redrawn.
                        int interfaceId = Bits.inBuffer.readUnsignedShortSigned((byte) 126);
                        ConfigLoader.loadInterface((byte) -102, interfaceId);
                        if(ContextMenu.chatInterfaceId != -1) {
                            ConfigCache.closeInterface(token - 59, ContextMenu.chatInterfaceId);
                            ContextMenu.chatInterfaceId = -1;
                            LinkedNodeList.dirty = true;
                        }

                        if(~GameLoop.windowInterfaceId != 0) {
                            ConfigCache.closeInterface(token - 85, GameLoop.windowInterfaceId);
                            GameLoop.windowInterfaceId = -1;
                            BlurBuffer.setGameState((byte) 67, 30);
                        }

                        if(selectedSlot != -1) {
                            ConfigCache.closeInterface(-105, selectedSlot);
                            selectedSlot = -1;
                        }

                        if(SceneCount.fullscreenInterfaceId != -1) {
                            ConfigCache.closeInterface(-116, SceneCount.fullscreenInterfaceId);
                            SceneCount.fullscreenInterfaceId = -1;
                        }

                        if(~MapRegionLoader2.sidebarInterfaceId != ~interfaceId) {
                            ConfigCache.closeInterface(-107, MapRegionLoader2.sidebarInterfaceId);
                            MapRegionLoader2.sidebarInterfaceId = interfaceId;
                        }

                        ActiveWidget.awaitingResponse = false;
                        BufferFlusher.redrawSidebar = true;
                        if(IntHashTable.textCursor != 0) {
                            LinkedNodeList.dirty = true;
                            IntHashTable.textCursor = 0;
                        }

                        GameSession.redrawTabIcons = true;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -243) {
                        // Opcode 242 assigns an interface to one sidebar tab; 65535 becomes -1 to
                        // clear the tab. Tab numbers past the end of tabInterfaceIds are ignored,
                        // and an unchanged id is not closed and replaced.
                        int interfaceId = Bits.inBuffer.readShortOffset(token - 12543);
                        if(~interfaceId == -65536) {
                            interfaceId = -1;
                        }

                        int tab = Bits.inBuffer.readUnsignedByte(token - 762);
                        if(tab < ActorRegistry.tabInterfaceIds.length && interfaceId != ActorRegistry.tabInterfaceIds[tab]) {
                            ConfigCache.closeInterface(-51, ActorRegistry.tabInterfaceIds[tab]);
                            ActorRegistry.tabInterfaceIds[tab] = interfaceId;
                        }

                        ByteSource.packetOpcode = -1;
                        BufferFlusher.redrawSidebar = true;
                        GameSession.redrawTabIcons = true;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -253) {
                        // Opcode 252 sets the countdown to 30 times the received value, so 10
                        // gives 300.
                        ArchiveLoader2.countdown = Bits.inBuffer.readShortOffset(-12543) * 30;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 26) {
                        // Opcode 26 sets the same origin fields as opcodes 211 and 169, but reads
                        // y before x and clears nothing.
                        HeightBuffer.regionOriginY = Bits.inBuffer.readUnsignedByteNeg(false);
                        Clock.regionOriginX = Bits.inBuffer.readUnsignedByte(-762);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 10) {
                        // Opcode 10 shows a fullscreen interface together with a sidebar one. It
                        // closes chat, window and second-slot interfaces, then replaces each of
                        // the two only if its id differs.
                        int fullscreenId = Bits.inBuffer.readShortOffset(-12543);
                        int sidebarId = Bits.inBuffer.readUnsignedShortSigned((byte) 113);
                        if(ContextMenu.chatInterfaceId != -1) {
                            ConfigCache.closeInterface(-71, ContextMenu.chatInterfaceId);
                            LinkedNodeList.dirty = true;
                            ContextMenu.chatInterfaceId = -1;
                        }

                        if(GameLoop.windowInterfaceId != -1) {
                            ConfigCache.closeInterface(-48, GameLoop.windowInterfaceId);
                            GameLoop.windowInterfaceId = -1;
                            BlurBuffer.setGameState((byte) 67, 30);
                        }

                        if(~selectedSlot != 0) {
                            ConfigCache.closeInterface(-114, selectedSlot);
                            selectedSlot = -1;
                        }

                        if(fullscreenId != SceneCount.fullscreenInterfaceId) {
                            ConfigCache.closeInterface(-108, SceneCount.fullscreenInterfaceId);
                            SceneCount.fullscreenInterfaceId = fullscreenId;
                        }

                        if(sidebarId != MapRegionLoader2.sidebarInterfaceId) {
                            ConfigCache.closeInterface(token ^ -70, MapRegionLoader2.sidebarInterfaceId);
                            MapRegionLoader2.sidebarInterfaceId = sidebarId;
                        }

                        ByteSource.packetOpcode = -1;
                        GameSession.redrawTabIcons = true;
                        BufferFlusher.redrawSidebar = true;
                        if(IntHashTable.textCursor != 0) {
                            LinkedNodeList.dirty = true;
                            IntHashTable.textCursor = 0;
                        }

                        ActiveWidget.awaitingResponse = false;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 77) {
                        // Opcode 77 sets a widget colour. Example: 0x7FFF has every 5-bit field at
                        // 31 and gives 0xF8F8F8, while 0x001F puts 0xF8 in the low byte only.
                        int widgetId = Bits.inBuffer.readIntLE(true);
                        int colour = Bits.inBuffer.readShortBE(-1);
                        // expands a 15-bit colour into 24-bit RGB
                        ConfigCache.getWidget(widgetId, 65535).color = ((colour & 31) << 3) + (((colour >> 5) & 31) << 11) + (((colour >> 10) & 31) << 19);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 13) {
                        // Opcode 13 sets a scroll position, applied only to widgets of type 0. It
                        // is clamped to 0 through scrollHeight - height: height 100, scrollHeight
                        // 300 and a requested 250 give 200, and a negative request gives 0.
                        int scrollPosition = Bits.inBuffer.readUnsignedShortLE(512);
                        int widgetId = Bits.inBuffer.readIntMixed((byte) 94);
                        InputDispatch widget = ConfigCache.getWidget(widgetId, 65535);
                        ByteSource.packetOpcode = -1;
                        if(widget != null && ~widget.type == -1) {
                            if(scrollPosition < 0) {
                                scrollPosition = 0;
                            }

                            if(~(-widget.height + widget.scrollHeight) > ~scrollPosition) {
                                scrollPosition = -widget.height + widget.scrollHeight;
                            }

                            widget.scrollY = scrollPosition;
                        }

                        return true;
                    }

                    if(~ByteSource.packetOpcode == -123) {
                        // Opcode 122 sets one of five player menu options. A first byte of 0 marks
                        // it as priority, and slot numbers 1 to 5 map to indices 0 to 4; other
                        // slots are ignored.
                        boolean priority = Bits.inBuffer.readUnsignedByteS(true) == 0;
                        TextLabel option = Bits.inBuffer.readString(20356);
                        int slot = Bits.inBuffer.readUnsignedByteNeg(false);
                        if(slot >= 1 && slot <= 5) {
                            // An option equal to SkillIcons.nullLabel is stored as null, which
                            // removes the option from that slot.
                            if(option.equalsText(SkillIcons.nullLabel, (byte) -122)) {
                                option = null;
                            }

                            MenuText.playerOptions[-1 + slot] = option;
                            Palette.playerOptionPriority[-1 + slot] = priority;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -140) {
                        // Opcode 139 replaces the ignore list with 8-byte keys filling the
                        // payload, capped at the array length. An 80-byte payload gives 10 names,
                        // and keys past the cap are left unread.
                        BufferFlusher.ignoreCount = Math.min(ArchiveLoader.packetSize / 8, MapRegionLoader2.ignoredNames.length);

                        for(int index = 0; ~index > ~BufferFlusher.ignoreCount; ++index) {
                            MapRegionLoader2.ignoredNames[index] = Bits.inBuffer.readLong(115);
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -175) {
                        // Opcode 174 sets a widget's zoom and both rotations, reading rotationY,
                        // zoom, rotationX and then the widget id.
                        int rotationY = Bits.inBuffer.readShortOffset(-12543);
                        int zoom = Bits.inBuffer.readShortOffset(-12543);
                        int rotationX = Bits.inBuffer.readUnsignedShortSigned((byte) 104);
                        int widgetId = Bits.inBuffer.readIntLE(true);
                        InputDispatch widget = ConfigCache.getWidget(widgetId, token ^ 65535);
                        ByteSource.packetOpcode = -1;
                        widget.zoom = zoom;
                        widget.rotationX = rotationX;
                        widget.rotationY = rotationY;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -16) {
                        // Opcode 15 closes every open interface (sidebar, chat, window, second
                        // slot and fullscreen) and ends text input. Only the ones actually open
                        // trigger a close call or a redraw flag.
                        if(~MapRegionLoader2.sidebarInterfaceId != 0) {
                            ConfigCache.closeInterface(-128, MapRegionLoader2.sidebarInterfaceId);
                            MapRegionLoader2.sidebarInterfaceId = -1;
                            GameSession.redrawTabIcons = true;
                            BufferFlusher.redrawSidebar = true;
                        }

                        if(ContextMenu.chatInterfaceId != -1) {
                            ConfigCache.closeInterface(token ^ -124, ContextMenu.chatInterfaceId);
                            LinkedNodeList.dirty = true;
                            ContextMenu.chatInterfaceId = -1;
                        }

                        if(~GameLoop.windowInterfaceId != 0) {
                            ConfigCache.closeInterface(-73, GameLoop.windowInterfaceId);
                            GameLoop.windowInterfaceId = -1;
                            BlurBuffer.setGameState((byte) 67, 30);
                        }

                        if(selectedSlot != -1) {
                            ConfigCache.closeInterface(token ^ -107, selectedSlot);
                            selectedSlot = -1;
                        }

                        if(SceneCount.fullscreenInterfaceId != -1) {
                            ConfigCache.closeInterface(-71, SceneCount.fullscreenInterfaceId);
                            SceneCount.fullscreenInterfaceId = -1;
                        }

                        if(IntHashTable.textCursor != 0) {
                            IntHashTable.textCursor = 0;
                            LinkedNodeList.dirty = true;
                        }

                        ActiveWidget.awaitingResponse = false;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -218) {
                        // Opcode 217 sets the public, private and trade chat modes from three
                        // bytes and marks both chat flags dirty.
                        GameLoop.publicChatMode = Bits.inBuffer.readOptionalUnsignedByte(true);
                        InputDispatch.privateChatMode = Bits.inBuffer.readOptionalUnsignedByte(true);
                        tradeChatMode = Bits.inBuffer.readOptionalUnsignedByte(true);
                        FontSet.chatDirty = true;
                        LinkedNodeList.dirty = true;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -165) {
                        // Opcode 164 changes the music; 65535 becomes -1. A new song is queued
                        // only when it differs from the current one, volume is not 0 and no jingle
                        // delay is pending. When the id is -1 and no delay is pending, music
                        // stops. currentSong takes the new id in every case, even when nothing was
                        // queued.
                        int songId = Bits.inBuffer.readShortOffset(-12543);
                        if(~songId == -65536) {
                            songId = -1;
                        }

                        if(~songId != 0 || GameState.pendingDelay != 0) {
                            if(songId != -1 && ~AsyncLoader.currentSong != ~songId && ConfigLoader.musicVolume != 0 && GameState.pendingDelay == 0) {
                                WorldRenderer.queueFadedSong((byte) 85, 0, 10, ConfigLoader.musicVolume, false, 0, songId, LabelTable.songArchive);
                                if(debug) {
                                    WorldRenderer.stopMusic(false);
                                }
                            }
                        } else {
                            WorldRenderer.stopMusic(false);
                        }

                        AsyncLoader.currentSong = songId;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 182) {
                        // Opcode 182 plays a jingle when volume is not 0 and the id is not -1
                        // (65535 on the wire). It stores a delay in pendingDelay, which blocks
                        // song changes from opcode 164 while it is non-zero.
                        int delay = Bits.inBuffer.readMediumMixed((byte) 1);
                        int jingleId = Bits.inBuffer.readUnsignedShortLE(512);
                        if(~jingleId == -65536) {
                            jingleId = -1;
                        }

                        if(~ConfigLoader.musicVolume != -1 && ~jingleId != 0) {
                            WorldRenderer.queueSong(ConfigLoader.musicVolume, jingleId, Npc.jingleArchive, 0, 1, (byte) -100, false);
                            GameState.pendingDelay = delay;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 50) {
                        // Opcode 50 stores the local player's index from an unsigned little-endian
                        // short.
                        PlayerIndex.localIndex = Bits.inBuffer.readUnsignedShortLE(512);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 161) {
                        // Opcode 161 stores the friend server status byte and redraws the sidebar.
                        GameState.friendServerStatus = Bits.inBuffer.readOptionalUnsignedByte(true);
                        BufferFlusher.redrawSidebar = true;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -256) {
                        // Opcode 255 updates chosen slots of an item container. Entries are read
                        // until position reaches packetSize, which works because the payload
                        // starts at offset 0.
                        BufferFlusher.redrawSidebar = true;
                        InputDispatch widget = ConfigCache.getWidget(Bits.inBuffer.readInt(-708753192), token + 65535);

                        while(Bits.inBuffer.position < ArchiveLoader.packetSize) {
                            int slot = Bits.inBuffer.readShortA(false);
                            int itemId = Bits.inBuffer.readShortBE(-1);
                            int count = Bits.inBuffer.readOptionalUnsignedByte(true);
                            // A count byte of 255 is an escape for a following 4-byte int, so
                            // counts of 255 or more take five bytes.
                            if(~count == -256) {
                                count = Bits.inBuffer.readInt(-708753192);
                            }

                            // Slots out of range are skipped, but their bytes were already read,
                            // so the next entry still parses correctly.
                            if(slot >= 0 && widget.itemIds.length > slot) {
                                widget.itemIds[slot] = itemId;
                                widget.itemCounts[slot] = count;
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 231) {
                        // Opcode 231 shows a model of type 2, with the model id read before the
                        // widget id.
                        int modelId = Bits.inBuffer.readShortOffset(-12543);
                        InputDispatch widget = ConfigCache.getWidget(Bits.inBuffer.readInt(-708753192), token + 65535);
                        widget.modelType = 2;
                        widget.modelId = modelId;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -115) {
                        // Opcode 114 sets client.hostInfo to the registry entry looked up by a
                        // 4-byte id.
                        int entryId = Bits.inBuffer.readInt(-708753192);
                        client.hostInfo = IntHashTable.registry.lookup(17009, entryId);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 69) {
                        // Opcode 69 rewrites a whole item container from a slot count and count/id
                        // pairs. Each count byte of 255 escapes to a mixed-order int.
                        BufferFlusher.redrawSidebar = true;
                        InputDispatch widget = ConfigCache.getWidget(Bits.inBuffer.readInt(-708753192), token + 65535);
                        int itemCount = Bits.inBuffer.readShortBE(-1);

                        for(int slot = 0; ~slot > ~itemCount; ++slot) {
                            int count = Bits.inBuffer.readOptionalUnsignedByte(true);
                            if(~count == -256) {
                                count = Bits.inBuffer.readIntMixed((byte) 94);
                            }

                            int itemId = Bits.inBuffer.readUnsignedShortLE(512);
                            if(slot < widget.itemIds.length && slot < widget.itemCounts.length) {
                                widget.itemIds[slot] = itemId;
                                widget.itemCounts[slot] = count;
                            }
                        }

                        // Slots past itemCount are zeroed, so a shorter list empties the rest of
                        // the container. Opcode 197 sets ids to -1 instead.
                        for(int slot = itemCount; widget.itemIds.length > slot; ++slot) {
                            widget.itemIds[slot] = 0;
                            widget.itemCounts[slot] = 0;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -184) {
                        // Opcode 183 sets widget text. widgetId >> 16 is the parent interface, the
                        // same interface << 16 + child layout that evaluateWidgetScript builds;
                        // the sidebar is redrawn only if that interface sits on the selected tab.
                        int widgetId = Bits.inBuffer.readIntInverseMixed((byte) -6);
                        TextLabel text = Bits.inBuffer.readString(token + 20356);
                        ConfigCache.getWidget(widgetId, 65535).label = text;
                        if(widgetId >> 16 == ActorRegistry.tabInterfaceIds[Camera.selectedTab]) {
                            BufferFlusher.redrawSidebar = true;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -242) {
                        // Opcode 241 sets a hint arrow. Type 1 reads an NPC index and type 10 a
                        // player index; other types outside 2 to 6 read nothing more.
                        SceneBuilder.hintType = Bits.inBuffer.readOptionalUnsignedByte(true);
                        if(~SceneBuilder.hintType == -2) {
                            StringTable.hintNpcIndex = Bits.inBuffer.readShortBE(-1);
                        }

                        // Types 2 to 6 (~t >= -7 means t <= 6) mark a tile. The type picks an
                        // offset within the 128-unit tile, 64 being the middle, and is then stored
                        // as 2. Example: type 4 gives offsets (64, 128), then reads tile x, tile y
                        // and a height byte.
                        if(SceneBuilder.hintType >= 2 && ~SceneBuilder.hintType >= -7) {
                            if(~SceneBuilder.hintType == -3) {
                                ConfigLoader.hintOffsetX = 64;
                                FileArchive.hintOffsetY = 64;
                            }

                            if(SceneBuilder.hintType == 3) {
                                ConfigLoader.hintOffsetX = 64;
                                FileArchive.hintOffsetY = 0;
                            }

                            if(~SceneBuilder.hintType == -5) {
                                ConfigLoader.hintOffsetX = 64;
                                FileArchive.hintOffsetY = 128;
                            }

                            if(SceneBuilder.hintType == 5) {
                                ConfigLoader.hintOffsetX = 0;
                                FileArchive.hintOffsetY = 64;
                            }

                            if(~SceneBuilder.hintType == -7) {
                                ConfigLoader.hintOffsetX = 128;
                                FileArchive.hintOffsetY = 64;
                            }

                            SceneBuilder.hintType = 2;
                            Combine.hintTileX = Bits.inBuffer.readShortBE(-1);
                            Viewport.hintTileY = Bits.inBuffer.readShortBE(-1);
                            InputDispatch.hintHeight = Bits.inBuffer.readOptionalUnsignedByte(true);
                        }

                        if(SceneBuilder.hintType == 10) {
                            LocDefinition2.hintPlayerIndex = Bits.inBuffer.readShortBE(~token);
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 88) {
                        // Opcode 88 resets Settings.counter to 0 and reads no payload.
                        Settings.counter = 0;
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 163) {
                        // Opcode 163 sets a setting from one signed byte. Ids outside either array
                        // are dropped. The received copy is always stored, but the applied copy
                        // changes, and applySetting runs, only when the value differs.
                        byte settingValue = Bits.inBuffer.readSignedByteOffsetNeg(0);
                        int settingId = Bits.inBuffer.readUnsignedShortSigned((byte) 124);
                        if(settingId >= SceneCount.serverSettings.length || settingId >= ContextMenu.varps.length) {
                            ByteSource.packetOpcode = -1;
                            return true;
                        }

                        SceneCount.serverSettings[settingId] = settingValue;
                        if(~settingValue != ~ContextMenu.varps[settingId]) {
                            ContextMenu.varps[settingId] = settingValue;
                            MobEntity.applySetting(8, settingId);
                            BufferFlusher.redrawSidebar = true;
                            if(ActiveSlot.dialogInterfaceId != -1) {
                                LinkedNodeList.dirty = true;
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 75) {
                        // Opcode 75 shows a game message. Messages ending in the trade, duel or
                        // challenge tag are requests from a player; all others are posted as type
                        // 0 with no sender.
                        TextLabel message = Bits.inBuffer.readString(token + 20356);
                        if(message.endsWith(Signals.tradeRequestTag, -25730)) {
                            // The sender is the part of the message cut at
                            // MobEntity.separatorLabel. It is turned into a base-37 key because
                            // the ignore list stores keys.
                            TextLabel sender = message.substring(message.indexOf(-2, MobEntity.separatorLabel), true, 0);
                            long senderKey = sender.toBase37(126);
                            int index = 0;
                            boolean ignored = false;

                            // The request is shown only when no ignore key matches and
                            // messagesBlocked is 0. Trade requests use message type 4; duel and
                            // challenge requests use type 8.
                            while(true) {
                                if(index >= BufferFlusher.ignoreCount) {
                                    if(!ignored && MapData.messagesBlocked == 0) {
                                        CameraState.addMessage(sender, ActiveWidget.tradeRequestText, 4, false);
                                    }
                                    break;
                                }

                                if(senderKey == MapRegionLoader2.ignoredNames[index]) {
                                    ignored = true;
                                    break;
                                }

                                ++index;
                            }
                        } else if(message.endsWith(InputDispatch.duelRequestTag, token ^ -25730)) {
                            TextLabel sender = message.substring(message.indexOf(-2, MobEntity.separatorLabel), true, 0);
                            long senderKey = sender.toBase37(106);
                            int index = 0;
                            boolean ignored = false;

                            while(true) {
                                if(index >= BufferFlusher.ignoreCount) {
                                    if(!ignored && MapData.messagesBlocked == 0) {
                                        CameraState.addMessage(sender, ConfigLoader.duelRequestText, 8, false);
                                    }
                                    break;
                                }

                                if(senderKey == MapRegionLoader2.ignoredNames[index]) {
                                    ignored = true;
                                    break;
                                }

                                ++index;
                            }
                        } else if(!message.endsWith(Projectile.chalreqTag, -25730)) {
                            CameraState.addMessage(WorldRenderer.emptyTextAdjacent, message, 0, false);
                        } else {
                            TextLabel sender = message.substring(message.indexOf(-2, MobEntity.separatorLabel), true, 0);
                            long senderKey = sender.toBase37(114);
                            int index = 0;
                            boolean ignored = false;

                            while(true) {
                                if(~index <= ~BufferFlusher.ignoreCount) {
                                    if(!ignored && ~MapData.messagesBlocked == -1) {
                                        // For challenges the text after the separator, not the
                                        // whole message, is posted with the sender name.
                                        CameraState.addMessage(sender, message.substring(message.count(36) - 9, true, 1 + message.indexOf(-2, MobEntity.separatorLabel)), 8, false);
                                    }
                                    break;
                                }

                                if(senderKey == MapRegionLoader2.ignoredNames[index]) {
                                    ignored = true;
                                    break;
                                }

                                ++index;
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -139) {
                        // Opcode 138 replaces the dialog interface, closing the old one only when
                        // the signed id differs, and always redraws the chat area.
                        int dialogId = Bits.inBuffer.readSignedShort((byte) -58);
                        if(dialogId != ActiveSlot.dialogInterfaceId) {
                            ConfigCache.closeInterface(token ^ -79, ActiveSlot.dialogInterfaceId);
                            ActiveSlot.dialogInterfaceId = dialogId;
                        }

                        ByteSource.packetOpcode = -1;
                        LinkedNodeList.dirty = true;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -146) {
                        // Opcode 145 is the 4-byte form of opcode 163: the same bounds check, the
                        // same stored copy, and the same apply step when the value changes.
                        int settingId = Bits.inBuffer.readShortOffset(-12543);
                        int settingValue = Bits.inBuffer.readIntMixed((byte) 94);
                        if(settingId >= SceneCount.serverSettings.length || settingId >= ContextMenu.varps.length) {
                            ByteSource.packetOpcode = -1;
                            return true;
                        }

                        SceneCount.serverSettings[settingId] = settingValue;
                        if(ContextMenu.varps[settingId] != settingValue) {
                            ContextMenu.varps[settingId] = settingValue;
                            MobEntity.applySetting(8, settingId);
                            if(~ActiveSlot.dialogInterfaceId != 0) {
                                LinkedNodeList.dirty = true;
                            }

                            BufferFlusher.redrawSidebar = true;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 200) {
                        // Opcode 200 is a chat message carrying a sender key, a 5-byte message id
                        // and a rights byte.
                        long senderName = Bits.inBuffer.readLong(7);
                        long messageHigh = Bits.inBuffer.readShortBE(-1);
                        long messageLow = Bits.inBuffer.readMedium(16711680);
                        int rights = Bits.inBuffer.readOptionalUnsignedByte(true);
                        boolean ignored = false;
                        // The id joins the parts as high << 32 plus low: high 1 and low 5 give
                        // 4294967301. It is compared with the last 100 accepted ids to drop
                        // repeats.
                        long messageId = (messageHigh << 32) - -messageLow;
                        int index;

                        for(index = 0; index < 100; ++index) {
                            if(ArchiveLoader.recentMessageIds[index] == messageId) {
                                ignored = true;
                                break;
                            }
                        }

                        // Only senders with rights 0 or 1 (~r >= -2 means r <= 1) are checked
                        // against the ignore list; rights 2 and 3 skip that check.
                        if(~rights >= -2) {
                            for(index = 0; ~index > ~BufferFlusher.ignoreCount; ++index) {
                                if(~senderName == ~MapRegionLoader2.ignoredNames[index]) {
                                    ignored = true;
                                    break;
                                }
                            }
                        }

                        // Accepted ids go into a 100-slot ring, and recentMessageIndex wraps from
                        // 99 to 0. The message text is decoded only on this path.
                        if(!ignored && MapData.messagesBlocked == 0) {
                            ArchiveLoader.recentMessageIds[DataArea.recentMessageIndex] = messageId;
                            DataArea.recentMessageIndex = (DataArea.recentMessageIndex + 1) % 100;
                            TextLabel message = DataArea.decodeMessage(Bits.inBuffer, token ^ 32767).toSentenceCase((byte) 39);
                            // Rights 2 and 3 get the admin crown and rights 1 the mod crown, both
                            // as type 7; everyone else is posted plainly as type 3.
                            if(~rights != -3 && ~rights != -4) {
                                if(~rights == -2) {
                                    CameraState.addMessage(PacketBuffer.joinLabels((byte) -41, new TextLabel[]{ActiveWidget.modCrown, SceneBuilder.decodeBase37(-3, senderName).formatName(token ^ -14767)}), message, 7, false);
                                    if(debug) {
                                        CameraState.addMessage(SceneBuilder.decodeBase37(-3, senderName).formatName(-14767), message, 3, false);
                                    }
                                } else {
                                    CameraState.addMessage(SceneBuilder.decodeBase37(-3, senderName).formatName(-14767), message, 3, false);
                                }
                            } else {
                                CameraState.addMessage(PacketBuffer.joinLabels((byte) -64, new TextLabel[]{ItemConfigs2.adminCrown, SceneBuilder.decodeBase37(-3, senderName).formatName(-14767)}), message, 7, false);
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -216) {
                        // Opcode 215 stores the weight as a signed short, so negative values are
                        // kept.
                        if(Camera.selectedTab == 12) {
                            BufferFlusher.redrawSidebar = true;
                        }

                        SceneRenderer.weight = Bits.inBuffer.readSignedShort((byte) -92);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 142) {
                        // Opcode 142 opens a fullscreen interface after closing sidebar, chat,
                        // window and second-slot ones, and replaces the current fullscreen one
                        // only if the id differs.
                        int interfaceId = Bits.inBuffer.readShortBE(-1);
                        ConfigLoader.loadInterface((byte) -99, interfaceId);
                        if(~MapRegionLoader2.sidebarInterfaceId != 0) {
                            ConfigCache.closeInterface(token - 64, MapRegionLoader2.sidebarInterfaceId);
                            BufferFlusher.redrawSidebar = true;
                            MapRegionLoader2.sidebarInterfaceId = -1;
                            GameSession.redrawTabIcons = true;
                        }

                        if(ContextMenu.chatInterfaceId != -1) {
                            ConfigCache.closeInterface(-99, ContextMenu.chatInterfaceId);
                            ContextMenu.chatInterfaceId = -1;
                            LinkedNodeList.dirty = true;
                        }

                        if(GameLoop.windowInterfaceId != -1) {
                            ConfigCache.closeInterface(-113, GameLoop.windowInterfaceId);
                            GameLoop.windowInterfaceId = -1;
                            BlurBuffer.setGameState((byte) 67, 30);
                        }

                        if(selectedSlot != -1) {
                            ConfigCache.closeInterface(-66, selectedSlot);
                            selectedSlot = -1;
                        }

                        if(~interfaceId != ~SceneCount.fullscreenInterfaceId) {
                            ConfigCache.closeInterface(token ^ -126, SceneCount.fullscreenInterfaceId);
                            SceneCount.fullscreenInterfaceId = interfaceId;
                        }

                        ByteSource.packetOpcode = -1;
                        ActiveWidget.awaitingResponse = false;
                        if(IntHashTable.textCursor != 0) {
                            LinkedNodeList.dirty = true;
                            IntHashTable.textCursor = 0;
                        }

                        return true;
                    }

                    if(~ByteSource.packetOpcode == -128) {
                        Border.readMapRegion(123, false);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 169) {
                        // Opcode 169 sets the origin like opcode 211 but clears nothing, then runs
                        // the batch of zone sub-packets that follows.
                        Clock.regionOriginX = Bits.inBuffer.readUnsignedByteS(true);
                        HeightBuffer.regionOriginY = Bits.inBuffer.readOptionalUnsignedByte(true);

                        // The same as packetSize > position: this loops over packed sub-packets
                        // until the payload is used up. Each one starts with its own opcode byte,
                        // which is stored in packetOpcode because AnimationState.processZonePacket dispatches on
                        // it.
                        while(~ArchiveLoader.packetSize < ~Bits.inBuffer.position) {
                            ByteSource.packetOpcode = Bits.inBuffer.readOptionalUnsignedByte(true);
                            AnimationState.processZonePacket(true);
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 11) {
                        BufferFlusher.redrawSidebar = true;
                        // Opcode 11 updates one skill from a level byte, an experience int and a
                        // skill index. Indices beyond any of the three arrays are dropped.
                        int level = Bits.inBuffer.readOptionalUnsignedByte(true);
                        int experience = Bits.inBuffer.readIntMixed((byte) 94);
                        int skill = Bits.inBuffer.readUnsignedByte(token - 762);
                        if(skill >= DataArea.skillExperience.length || skill >= MobEntity.skillLevels.length || skill >= client.skillBaseLevels.length) {
                            ByteSource.packetOpcode = -1;
                            return true;
                        }

                        DataArea.skillExperience[skill] = experience;
                        MobEntity.skillLevels[skill] = level;
                        client.skillBaseLevels[skill] = 1;

                        // The base level starts at 1 and becomes 2 plus the last of the 98
                        // scaleTable thresholds that the experience reaches (~exp <= ~t means exp
                        // >= t). Example: experience equal to scaleTable[3] but below
                        // scaleTable[4] gives 5, when the table is ascending.
                        for(int tableIndex = 0; ~tableIndex > -99; ++tableIndex) {
                            if(~experience <= ~LocDefinition2.scaleTable[tableIndex]) {
                                client.skillBaseLevels[skill] = 2 + tableIndex;
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(~ByteSource.packetOpcode == -254) {
                        // Opcode 253 turns the locked camera toward a tile. With acceleration 100
                        // or more, pitch and yaw are set at once from the current camera position,
                        // so it depends on the position opcode 118 set earlier.
                        ByteSource.cameraLocked = true;
                        AnimationState.cameraLookTileX = Bits.inBuffer.readOptionalUnsignedByte(true);
                        BlurBuffer.cameraLookTileY = Bits.inBuffer.readOptionalUnsignedByte(true);
                        ContextMenu.cameraLookHeight = Bits.inBuffer.readShortBE(-1);
                        ChunkTable.cameraLookSpeed = Bits.inBuffer.readOptionalUnsignedByte(true);
                        IdleController.cameraLookAcceleration = Bits.inBuffer.readOptionalUnsignedByte(true);
                        if(IdleController.cameraLookAcceleration >= 100) {
                            int lookX = AnimationState.cameraLookTileX * 128 + 64;
                            int lookY = BlurBuffer.cameraLookTileY * 128 + 64;
                            int lookZ = FileArchive.interpolateHeight(lookX, -6, TextLabel.plane, lookY) - ContextMenu.cameraLookHeight;
                            int deltaX = lookX - CollisionMap.cameraX;
                            int deltaY = lookY - Viewport.cameraY;
                            int distance = (int)(Math.sqrt((double)(deltaX * deltaX + deltaY * deltaY)));
                            // Radians become 2048 units per turn (2048 / 2pi = 325.949), and &
                            // 2047 wraps the result into 0 to 2047. Pitch is then clamped to 128
                            // to 383 (~p < -384 means p > 383). A target level with the camera
                            // gives pitch 0, raised to 128.
                            FontSet.cameraPitch = (int)(Math.atan2((double)(lookZ - ByteSource.cameraZ), (double)distance) * 325.949D) & 2047;
                            SceneRenderer2.cameraYaw = (int)(Math.atan2((double)deltaX, (double)deltaY) * -325.949D) & 2047;
                            if(FontSet.cameraPitch < 128) {
                                FontSet.cameraPitch = 128;
                            }

                            if(~FontSet.cameraPitch < -384) {
                                FontSet.cameraPitch = 383;
                            }
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 147) {
                        // Opcode 147 stores which sidebar tab flashes.
                        ActiveSlot.flashingTab = Bits.inBuffer.readOptionalUnsignedByte(true);
                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    if(ByteSource.packetOpcode == 197) {
                        // Opcode 197 empties an item container, setting every id to -1 and every
                        // count to 0.
                        InputDispatch widget = ConfigCache.getWidget(Bits.inBuffer.readIntInverseMixed((byte) -6), 65535);

                        for(int slot = 0; widget.itemIds.length > slot; ++slot) {
                            widget.itemIds[slot] = -1;
                            widget.itemCounts[slot] = 0;
                        }

                        ByteSource.packetOpcode = -1;
                        return true;
                    }

                    // Reached only when no branch matched the opcode. It is reported as T1 with
                    // the opcode history and size, and the connection is reset.
                    Npc.reportError(true, "T1 - " + ByteSource.packetOpcode + "," + BlurBuffer.secondLastOpcode + "," + FontSetF.thirdLastOpcode + " - " + ArchiveLoader.packetSize, (Throwable)null);
                    PacketNode.resetConnection(-88);
                } catch (IOException ioe) {
                    // A read failure drops the connection and returns true below.
                    ArchiveLoader2.dropConnection(token ^ 21254);
                } catch (Exception ex) {
                    // Any other failure, such as a decoding exception, is reported as T2 with the
                    // opcode history, the size and the player's first step position.
                    String report = "T2 - " + ByteSource.packetOpcode + "," + BlurBuffer.secondLastOpcode + "," + FontSetF.thirdLastOpcode + " - " + ArchiveLoader.packetSize + "," + (Icon.baseX + CameraState.localPlayer.stepX[0]) + "," + (LinkedNodeList.baseY - -CameraState.localPlayer.stepY[0]) + " - ";

                    // Appends at most the first 50 payload bytes as signed values, stopping at the
                    // smaller of packetSize and 50.
                    for(int index = 0; ~ArchiveLoader.packetSize < ~index && ~index > -51; ++index) {
                        report = report + Bits.inBuffer.data[index] + ",";
                    }

                    Npc.reportError(true, report, ex);
                    PacketNode.resetConnection(-113);
                }

                // Error paths return true as well, so a caller cannot tell them from a handled
                // packet by the return value.
                return true;
            }
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, "ac.C(" + token + ')');
        }
    }

    /**
     * Builds a Bitmap from sprite entry 0, mapping each index byte through Camera.palette into an
     * int pixel.
     */
    static final Bitmap createBitmapFromSprite(int start) {
        try {
            ++PacketDispatcher.createCount;
            Bitmap bitmap = new Bitmap();
            // Every size and offset is taken from entry 0 of the static sprite arrays, which must
            // be filled before this call.
            bitmap.fullWidth = IntHashTable.spriteFullWidth;
            bitmap.fullHeight = GameSession.spriteFullHeight;
            bitmap.offsetX = ByteSource.spriteOffsetsX[0];
            bitmap.offsetY = UiController.spriteOffsetsY[0];
            bitmap.width = StringTable.spriteWidths[0];
            bitmap.height = SkillIcons.spriteHeights[0];
            int pixelCount = bitmap.width * bitmap.height;
            byte[] indices = AsyncLoader.spritePixels[0];
            // The new array is zero-filled, so pixels below start stay 0. Start 0 converts the
            // whole sprite; a 4x3 sprite gives 12 pixels.
            bitmap.pixels = new int[pixelCount];

            for(int pixel = start; ~pixel > ~pixelCount; ++pixel) {
                // Camera.palette is indexed with ContextMenu.bitAnd(255, byte), once for each
                // pixel from start up to pixelCount - 1.
                bitmap.pixels[pixel] = Camera.palette[ContextMenu.bitAnd(255, indices[pixel])];
            }

            // clearState runs only after the copy, once the sprite arrays have been read.
            IntHashTable.clearState((byte) 116);
            return bitmap;
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, "ac.B(" + start + ')');
        }
    }

    /**
     * Runs script scriptIndex of the widget, a flat int array of instructions, and returns the
     * accumulated value. It returns -2 when the widget has no scripts or the index is past the
     * end, and -1 when any exception occurs during the run. Values combine strictly left to right,
     * with no precedence.
     */
    static final int evaluateWidgetScript(InputDispatch widget, int token, int scriptIndex) {
        boolean debug = client.debugFlag;
        try {
            ++PacketDispatcher.evaluateScriptCount;
            if(widget.scripts != null && scriptIndex < widget.scripts.length) {
                try {
                    int[] script = widget.scripts[scriptIndex];
                    int result = 0;
                    int pc = 0;
                    // When token is below 108, createBitmapFromSprite(123) runs first and its
                    // result is discarded.
                    if(token < 108) {
                        createBitmapFromSprite(123);
                    }

                    // Pending operation for the next value: 0 add, 1 subtract, 2 divide, 3
                    // multiply. It starts as add, so the first value is added to 0.
                    int operator = 0;

                    while(true) {
                        // Each instruction is one int. Instructions with operands read them from
                        // the following slots, advancing pc past them.
                        int instruction = script[pc++];
                        int value = 0;
                        int nextOperator = 0;
                        if(instruction == 0) {
                            return result;
                        }

                        if(instruction == 1) {
                            // Instruction 1 gives the current level of the skill in the next slot;
                            // 2 gives its base level and 3 its experience.
                            value = MobEntity.skillLevels[script[pc++]];
                        }

                        if(~instruction == -16) {
                            nextOperator = 1;
                        }

                        if(instruction == 2) {
                            value = client.skillBaseLevels[script[pc++]];
                        }

                        if(~instruction == -4) {
                            value = DataArea.skillExperience[script[pc++]];
                        }

                        if(~instruction == -17) {
                            nextOperator = 2;
                        }

                        // Instruction 4 reads an interface id and a child id, combined as
                        // interface << 16 + child, then an item id. It sums the counts of slots
                        // holding that item; slots store id + 1, so item 995 matches slot value
                        // 996. Members items count only when LabelTable.members is set, and id -1
                        // counts nothing.
                        if(~instruction == -5) {
                            InputDispatch target = ConfigCache.getWidget((script[pc++] << 16) + script[pc++], 65535);
                            int itemId = script[pc++];
                            if(~itemId != 0 && (!InterfaceWidget.loadDefinition((byte) 121, itemId).members || LabelTable.members)) {
                                for(int slot = 0; ~target.itemIds.length < ~slot; ++slot) {
                                    if(~(itemId + 1) == ~target.itemIds[slot]) {
                                        value += target.itemCounts[slot];
                                    }
                                }
                            }
                        }

                        if(instruction == 5) {
                            value = ContextMenu.varps[script[pc++]];
                        }

                        if(~instruction == -18) {
                            nextOperator = 3;
                        }

                        if(instruction == 6) {
                            // Instruction 6 gives scaleTable at base level minus 1. By the rule
                            // opcode 11 uses, that is the first threshold the experience has not
                            // reached: base 5 gives scaleTable[4].
                            value = LocDefinition2.scaleTable[-1 + client.skillBaseLevels[script[pc++]]];
                        }

                        if(~instruction == -8) {
                            // Instruction 7 scales a varp by 100 / 46875 with integer division:
                            // 46875 gives 100 and 23437 gives 49.
                            value = 100 * ContextMenu.varps[script[pc++]] / 46875;
                        }

                        if(instruction == 8) {
                            value = CameraState.localPlayer.combatLevel;
                        }

                        if(instruction == 9) {
                            // Instruction 9 sums the base levels of the enabled skills among
                            // indices 0 to 24.
                            for(int skill = 0; ~skill > -26; ++skill) {
                                if(KeyNode.skillEnabled[skill]) {
                                    value += client.skillBaseLevels[skill];
                                }
                            }
                        }

                        // Instruction 10 yields 999999999 if any slot of the container holds the
                        // item, and 0 otherwise.
                        if(~instruction == -11) {
                            InputDispatch target = ConfigCache.getWidget((script[pc++] << 16) + script[pc++], 65535);
                            int itemId = script[pc++];
                            if(itemId != -1 && (!InterfaceWidget.loadDefinition((byte) 121, itemId).members || LabelTable.members)) {
                                for(int slot = 0; ~slot > ~target.itemIds.length; ++slot) {
                                    if(~(itemId + 1) == ~target.itemIds[slot]) {
                                        value = 999999999;
                                        break;
                                    }
                                }
                            }
                        }

                        if(instruction == 11) {
                            value = AsyncLoader.runEnergy;
                        }

                        if(~instruction == -13) {
                            value = SceneRenderer.weight;
                        }

                        int operand;
                        // Instruction 13 tests bit n of a varp. With varp 5 (binary 101), bit 2
                        // gives 1 and bit 1 gives 0.
                        if(instruction == 13) {
                            operand = ContextMenu.varps[script[pc++]];
                            value = (operand & 1 << script[pc++]) == 0?0:1;
                        }

                        if(instruction == 14) {
                            operand = script[pc++];
                            // Instruction 14 reads a varbit through GameView.readVarbit, using the
                            // id in the next slot.
                            value = GameView.readVarbit(9, operand);
                        }

                        if(~instruction == -19) {
                            // Instructions 18 and 19 shift the screen position by 7 (128 units per
                            // tile) and add the region base. screenX 1344 with baseX 3200 gives
                            // 3210.
                            value = Icon.baseX + (CameraState.localPlayer.screenX >> 7);
                        }

                        if(instruction == 19) {
                            value = LinkedNodeList.baseY + (CameraState.localPlayer.screenY >> 7);
                        }

                        if(instruction == 20) {
                            // Instruction 20 pushes the constant in the next slot.
                            value = script[pc++];
                        }

                        // Value instructions apply the pending operator and reset it to add;
                        // instructions 15 to 17 only set the operator. Unknown instructions add 0,
                        // and division by 0 leaves result unchanged. Example: [1, 3, 15, 20, 5, 0]
                        // with skill 3 at level 40 gives 40, then 40 - 5 = 35.
                        if(nextOperator == 0) {
                            if(operator == 0) {
                                result += value;
                            }

                            if(~operator == -2) {
                                result -= value;
                            }

                            if(operator == 2 && value != 0) {
                                result /= value;
                            }

                            if(~operator == -4) {
                                result *= value;
                            }

                            operator = 0;
                            if(!debug) {
                                continue;
                            }
                        }

                        operator = nextOperator;
                    }
                } catch (Exception ex) {
                    // This covers an index outside a table, a bad widget id and running off the
                    // end of a script without a 0.
                    return -1;
                }
            } else {
                return -2;
            }
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, "ac.F(" + (widget != null?"{...}":"null") + ',' + token + ',' + scriptIndex + ')');
        }
    }

    /**
     * Sets every static TextLabel of this class and sharedModel to null. Counters, selectedSlot
     * and tradeChatMode keep their values.
     */
    public static void releaseStatics(boolean keepBackLabel) {
        try {
            warningLabel = null;
            shakeLabel = null;
            flashLabel = null;
            shakeEffectPrefix = null;
            sharedModel = null;
            alreadyFriendText = null;
            backLabel = null;
            flash2EffectPrefix = null;
            if(!keepBackLabel) {
                backLabel = null;
            }
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, "ac.D(" + keepBackLabel + ')');
        }
    }

    /**
     * Registers MapRegionLoader2.inputListener on the component, first as key listener and then as
     * focus listener. If a reflective setter is available, it is first invoked with Boolean.FALSE,
     * and any Throwable it raises is swallowed so registration still goes ahead.
     */
    static final void attachInputListeners(byte token, Component component) {
        try {
            try {
                Method setter = StringTable2.focusTraversalSetter;
                if(setter != null) {
                    setter.invoke(component, new Object[]{Boolean.FALSE});
                }
            } catch (Throwable ignored) {
                ;
            }

            component.addKeyListener(MapRegionLoader2.inputListener);
            // throws ArithmeticException when (token - 5) / 43 is zero
            int unused = 49 % ((token - 5) / 43);
            // The division check sits between the two registrations. A failing token, anything
            // from -37 to 47, leaves the key listener added but no focus listener, and the
            // exception is rethrown wrapped. Token 48 gives 43 / 43 = 1 and passes.
            component.addFocusListener(MapRegionLoader2.inputListener);
            // Counts only calls that registered both listeners.
            ++PacketDispatcher.attachCount;
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, "ac.A(" + token + ',' + (component != null?"{...}":"null") + ')');
        }
    }

    public PacketDispatcher() {
    }
}
