/*
 * Turns a chosen context-menu entry into local state changes and outgoing packets, and stores
 * numbered byte records in a pair of files. dispatchAction reads one entry's slot, key, action
 * code and id from parallel arrays at the same index. Each matching action block may then walk the
 * local player, place the click cross, write an opcode and its fields to BlurBuffer.out, and
 * update selection or highlight state. A SectorStore instance keeps an index file of 6-byte
 * entries (3-byte size, then 3-byte first block) and a data file of 520-byte blocks, each an
 * 8-byte header plus up to 512 data bytes, chained by next-block numbers. save first rewrites the
 * existing chain through writeSector and falls back to a new chain at the end of the file,
 * readSector follows the chain back, and all three lock on dataFile.
 */
import java.io.EOFException;
import java.io.IOException;

final class SectorStore {
    static boolean enabled;
    /** How many location models are still missing while a region loads (load stage 2). */
    static int missingModels;
    /**
     * Starts as a label built in the static block; reset sets it to null.
     */
    static TextLabel pendingText;
    static int drawCount;

    /**
     * Runs the menu entry at index. A negative index returns after only dispatchCount is
     * incremented. The action blocks are plain ifs tested in sequence, but each tests a single
     * action value, so one block does the work. Actions 27 and 4 return early; every other action
     * falls through to the selection cancel at the end.
     */
    static final void dispatchAction(int index, byte b) {
        // Read once per call. When true, the lookup loops below test entry 0 before checking the
        // bound and keep scanning after a match, and some blocks take their second branch as well.
        boolean debugFlag = client.debugFlag;
        try {
            dispatchCount++;
            if (index < 0) {
                return;
            }
            // The four menu arrays are parallel. For tile actions slot and key act as x and y, for
            // interface actions they are the item slot and the packed component key, and for
            // action 13 they are a screen point.
            int slot = WidgetRenderer.menuSlots[index];
            int key = GameSession.sortKeys[index];
            int action = Clock.entryCodes[index];
            // Codes of 2000 and above run as their value minus 2000, so an entry stored as 2038
            // runs the same block as 38.
            if (action >= 2000) {
                action -= 2000;
            }
            int id = SpriteDefinition.menuIds[index];
            // Any action other than 1002 clears a nonzero textCursor and sets
            // LinkedNodeList.dirty, so the cleared cursor is redrawn.
            if (IntHashTable.textCursor != 0 && action != 1002) {
                IntHashTable.textCursor = 0;
                LinkedNodeList.dirty = true;
            }
            // Interface action, the pattern shared with 6, 12, 18, 3, 29, 20, 49, 11, 16, 36 and
            // 42. It sends id, slot and the full key, records slot and key as the selection, and
            // restarts selectCycle at 0. highlightMode starts at 2 and is raised to 1 or 3 when
            // the key's upper half names the fullscreen or chat interface. Example: key 0x00C30005
            // with fullscreenInterfaceId 195 gives mode 1.
            if (action == 38) {
                BlurBuffer.out.putOpcode(64, true);
                BlurBuffer.out.writeIntLE(-921469304, key);
                BlurBuffer.out.writeShortSpecial(slot, (byte) 119);
                BlurBuffer.out.writeShort((byte) 91, id);
                ActiveWidget.highlightMode = 2;
                FrameDelta.selectedComponent = key;
                Bits.selectedSlot = slot;
                BaseScene.selectCycle = 0;
                // Java keeps only the low five bits of an int shift distance, so every key shift
                // in this method is key >> 16. That upper half is compared with the open
                // interface ids. The secondary check runs second, so mode 3 wins when both match.
                if (SceneCount.fullscreenInterfaceId == key >> 763043664) {
                    ActiveWidget.highlightMode = 1;
                }
                LocDefinition.packet64Count++;
                if ((key >> 870307888) == ContextMenu.chatInterfaceId) {
                    ActiveWidget.highlightMode = 3;
                }
            }
            // Player action, the pattern shared with 19, 25, 47, 52, 5 and 31. A null players[id]
            // sends nothing. Otherwise walkTo heads for the target's first step tile (stepX[0],
            // stepY[0]), the cross is placed at the click point with crossType 2 and crossCycle 0,
            // and the opcode goes out with id.
            if (action == 54) {
                MobEntity target = GameActionHandler.players[id];
                if (target != null) {
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    Bits.crossX = CollisionMap.clickX;
                    BufferFlusher.crossY = AnimationState.clickY;
                    SpriteDefinition.crossCycle = 0;
                    FontSetF.packet112Count++;
                    Canvas2.crossType = 2;
                    BlurBuffer.out.putOpcode(112, true);
                    // pauseTimer holds the component key that action 4 stored, so this sends the
                    // spell chosen there. Actions 40, 7, 50 and 49 send it the same way.
                    BlurBuffer.out.writeInt((byte) -66, GameSession.pauseTimer);
                    BlurBuffer.out.writeOffsetShortLE(96, id);
                }
            }
            if (action == 19) {
                MobEntity target = GameActionHandler.players[id];
                if (target != null) {
                    PlayerMenuStats.packet98Count++;
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    Bits.crossX = CollisionMap.clickX;
                    SpriteDefinition.crossCycle = 0;
                    BufferFlusher.crossY = AnimationState.clickY;
                    Canvas2.crossType = 2;
                    BlurBuffer.out.putOpcode(98, true);
                    BlurBuffer.out.writeShortLE(id, -9129);
                }
            }
            // Closes the current dialog interface, then stores -1 so later code sees that no
            // dialog is open.
            if (action == 28) {
                ConfigCache.closeInterface(-108, ActiveSlot.dialogInterfaceId);
                LinkedNodeList.dirty = true;
                ActiveSlot.dialogInterfaceId = -1;
            }
            // Tile action, the pattern shared with 46, 23, 14, 7, 34 and 10. slot and key take the
            // places of stepX and stepY in walkTo. The first call has 0 as its fourth and eighth
            // arguments, and only when it returns false is it repeated with 1 there.
            if (action == 21) {
                if (!ConstantsTable.walkTo(false, key, 25, 0, 0, 2, 0, 0, slot, CameraState.localPlayer.stepX[0], 0,
                        CameraState.localPlayer.stepY[0])) {
                    ConstantsTable.walkTo(false, key, 25, 1, 0, 2, 0, 1, slot, CameraState.localPlayer.stepX[0], 0,
                            CameraState.localPlayer.stepY[0]);
                }
                BufferFlusher.crossY = AnimationState.clickY;
                SpriteDefinition.crossCycle = 0;
                MidiChannelController.packet28Count++;
                Bits.crossX = CollisionMap.clickX;
                Canvas2.crossType = 2;
                BlurBuffer.out.putOpcode(28, true);
                // Tile coordinates go out offset by LinkedNodeList.baseY and Icon.baseX. Example:
                // key 30 with baseY 3400 sends 3430.
                BlurBuffer.out.writeShortLE(key + LinkedNodeList.baseY, -9129);
                BlurBuffer.out.writeShortLE(id, -9129);
                BlurBuffer.out.writeShortLE(Icon.baseX + slot, -9129);
            }
            if (action == 46) {
                ActionStats.packet5Count++;
                if (!ConstantsTable.walkTo(false, key, 25, 0, 0, 2, 0, 0, slot, CameraState.localPlayer.stepX[0], 0,
                        CameraState.localPlayer.stepY[0])) {
                    ConstantsTable.walkTo(false, key, 25, 1, 0, 2, 0, 1, slot, CameraState.localPlayer.stepX[0], 0,
                            CameraState.localPlayer.stepY[0]);
                }
                Bits.crossX = CollisionMap.clickX;
                SpriteDefinition.crossCycle = 0;
                BufferFlusher.crossY = AnimationState.clickY;
                Canvas2.crossType = 2;
                BlurBuffer.out.putOpcode(5, true);
                BlurBuffer.out.writeShort((byte) 91, id);
                BlurBuffer.out.writeShortSpecial(LinkedNodeList.baseY + key, (byte) 83);
                BlurBuffer.out.writeOffsetShortLE(96, Icon.baseX + slot);
            }
            // The npc's definition is replaced by getChild's result when childIds is set. A null
            // result sends nothing; otherwise only the definition's cacheKey goes out, with no
            // walking and no cross.
            if (action == 1003) {
                SceneRenderer3 npc = EntityTable.npcs[id];
                if (npc != null) {
                    LocDefinition definition = npc.definition;
                    if (definition.childIds != null) {
                        definition = definition.getChild((byte) 2);
                    }
                    if (definition != null) {
                        InteractionStats.packet121Count++;
                        BlurBuffer.out.putOpcode(121, true);
                        BlurBuffer.out.writeShortLE(definition.cacheKey, -9129);
                    }
                }
            }
            // NPC action, the pattern shared with 1, 39, 45, 33, 50 and 41. It matches the player
            // pattern but looks id up in EntityTable.npcs.
            if (action == 9) {
                MobEntity target = EntityTable.npcs[id];
                if (target != null) {
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    SpriteDefinition.crossCycle = 0;
                    Bits.crossX = CollisionMap.clickX;
                    LabelTable.packet181Count++;
                    Canvas2.crossType = 2;
                    BufferFlusher.crossY = AnimationState.clickY;
                    BlurBuffer.out.putOpcode(181, true);
                    BlurBuffer.out.writeShortSpecial(id, (byte) 61);
                }
            }
            if (action == 6) {
                ByteUtil.packet161Count++;
                BlurBuffer.out.putOpcode(161, true);
                BlurBuffer.out.writeOffsetShortLE(96, id);
                BlurBuffer.out.writeShortSpecial(slot, (byte) 59);
                BlurBuffer.out.writeIntLE(-921469304, key);
                Bits.selectedSlot = slot;
                ActiveWidget.highlightMode = 2;
                FrameDelta.selectedComponent = key;
                if (SceneCount.fullscreenInterfaceId == (key >> -1415612240)) {
                    ActiveWidget.highlightMode = 1;
                }
                if (ContextMenu.chatInterfaceId == (key >> 748863920)) {
                    ActiveWidget.highlightMode = 3;
                }
                BaseScene.selectCycle = 0;
            }
            // Item-on-component use. Beside the target's id, slot and key it sends the item that
            // action 27 selected: selectedItemSlot, selectedItemId and selectedItemComponent.
            if (action == 12) {
                BlurBuffer.out.putOpcode(131, true);
                AsyncRequest.packet131Count++;
                BlurBuffer.out.writeShortLE(id, -9129);
                BlurBuffer.out.writeOffsetShortLE(96, SceneCount.selectedItemSlot);
                BlurBuffer.out.writeShort((byte) 91, SceneBuilder.selectedItemId);
                BlurBuffer.out.writeShortSpecial(slot, (byte) 89);
                BlurBuffer.out.writeInt((byte) -66, key);
                BlurBuffer.out.writeInt((byte) -66, ItemConfigs.selectedItemComponent);
                Bits.selectedSlot = slot;
                ActiveWidget.highlightMode = 2;
                if (SceneCount.fullscreenInterfaceId == key >> -509448432) {
                    ActiveWidget.highlightMode = 1;
                }
                if (key >> 1014606800 == ContextMenu.chatInterfaceId) {
                    ActiveWidget.highlightMode = 3;
                }
                FrameDelta.selectedComponent = key;
                BaseScene.selectCycle = 0;
            }
            // Item-on-NPC use: after the usual NPC walk it sends the npc id followed by the three
            // selected-item values.
            if (action == 1) {
                MobEntity target = EntityTable.npcs[id];
                if (target != null) {
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    Canvas2.crossType = 2;
                    InteractionStats.packet242Count++;
                    Bits.crossX = CollisionMap.clickX;
                    SpriteDefinition.crossCycle = 0;
                    BufferFlusher.crossY = AnimationState.clickY;
                    BlurBuffer.out.putOpcode(242, true);
                    BlurBuffer.out.writeShortLE(id, -9129);
                    BlurBuffer.out.writeShortSpecial(SceneBuilder.selectedItemId, (byte) 114);
                    BlurBuffer.out.writeShortSpecial(SceneCount.selectedItemSlot, (byte) 79);
                    BlurBuffer.out.writeIntMixed((byte) -70, ItemConfigs.selectedItemComponent);
                }
            }
            // walkToLoc gates the packet only for actions 40 and 37. Actions 56, 1004, 53, 2 and
            // 26 call walkToLoc as well but send whatever it returns.
            if (action == 40 && FrameDelta.walkToLoc(key, id, -121, slot)) {
                BlurBuffer.out.putOpcode(252, true);
                Entity.packet252Count++;
                BlurBuffer.out.writeShort((byte) 91, Icon.baseX + slot);
                // The shift distance reduces to 14. Of the mask, only bits 14 to 28 survive the
                // shift, and they are all set. So this sends the same 15 bits as id >> 14 &
                // 0x7fff, the form other actions use.
                BlurBuffer.out.writeOffsetShortLE(96, (0x1ffff66b & id) >> 1081981230);
                BlurBuffer.out.writeShortLE(LinkedNodeList.baseY + key, -9129);
                BlurBuffer.out.writeIntInverseMixed(-11129, GameSession.pauseTimer);
            }
            if (action == 25) {
                MobEntity target = GameActionHandler.players[id];
                if (target != null) {
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    SpriteDefinition.crossCycle = 0;
                    Canvas2.crossType = 2;
                    Bits.crossX = CollisionMap.clickX;
                    BufferFlusher.crossY = AnimationState.clickY;
                    AnimationState.packet175Count++;
                    BlurBuffer.out.putOpcode(175, true);
                    BlurBuffer.out.writeShortSpecial(id, (byte) 117);
                }
            }
            // Friend-list action on a labelled entry. The label's name part is hashed and looked
            // up among the friends, and only a friend with a positive world value opens the input
            // dialog.
            if (action == 55) {
                TextLabel label = ArchiveLoader2.labels[index];
                // indexOf gives -1 when the label has no colour tag, and then the action does
                // nothing.
                int tagIndex = label.indexOf(-2, SceneBuilder.colorTag);
                if (tagIndex != -1) {
                    int matchIdx = -1;
                    // The substring is bounded using the colour tag's position, then trimmed and
                    // hashed, so the match is on the hash and not on the text.
                    long nameHash = label.substring(63, tagIndex + 5).trim(false).toNameHash(118);
                    int i = 0;
                    // The loop alternates a bound check and an entry check. Without debugFlag it
                    // starts with the bound check, so it scans i from 0 to friendCount - 1 and
                    // stops at the first matching hash.
                    boolean checkEntry = debugFlag;
                    /* Look the name up in the friend list. */
                    while (true) {
                        if (checkEntry) {
                            if (FontSetF.friendNames[i] == nameHash) {
                                matchIdx = i;
                                if (!debugFlag) {
                                    break;
                                }
                            }
                            i++;
                            checkEntry = false;
                            continue;
                        }
                        if (EntityTable.friendCount <= i) {
                            break;
                        }
                        checkEntry = true;
                    }
                    // matchIdx stays -1 when no friend matches, and the world check skips friends
                    // whose friendWorlds value is 0 or less.
                    if (matchIdx != -1 && SpriteDefinition.friendWorlds[matchIdx] > 0) {
                        GameView.redrawFlag = true;
                        WorldRenderer.chatInput = WorldRenderer.emptyTextAdjacent;
                        // Opens input dialog 3 with empty chat input and cursor 0. targetNameHash
                        // records the friend the typed text is for.
                        FontSetC.dialogAction = 3;
                        IntHashTable.textCursor = 0;
                        LinkedNodeList.dirty = true;
                        SceneRenderer2.targetNameHash = FontSetF.friendNames[matchIdx];
                        // The prompt shown is promptLabel followed by the friend's display name.
                        InputDialog.promptText = PacketBuffer.joinLabels((byte) -116,
                                new TextLabel[] { GameStateReset.promptLabel, LabelTable.friendDisplayNames[matchIdx] });
                    }
                }
            }
            if (action == 56) {
                FrameDelta.walkToLoc(key, id, -128, slot);
                BlurBuffer.out.putOpcode(201, true);
                FrameDelta.packet201Count++;
                BlurBuffer.out.writeOffsetShortLE(96, key + LinkedNodeList.baseY);
                BlurBuffer.out.writeShortLE(Icon.baseX + slot, -9129);
                // The shift distance reduces to 14, so this sends bits 14 to 28 of id.
                BlurBuffer.out.writeShortSpecial(id >> 1168071374 & 0x7fff, (byte) 118);
            }
            if (action == 39) {
                MobEntity target = EntityTable.npcs[id];
                if (target != null) {
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    Canvas2.crossType = 2;
                    Bits.crossX = CollisionMap.clickX;
                    Projectile.packet178Count++;
                    BufferFlusher.crossY = AnimationState.clickY;
                    SpriteDefinition.crossCycle = 0;
                    BlurBuffer.out.putOpcode(178, true);
                    BlurBuffer.out.writeShortSpecial(id, (byte) 97);
                }
            }
            if (action == 45) {
                MobEntity target = EntityTable.npcs[id];
                if (target != null) {
                    ActionStats.packet147Count++;
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    Bits.crossX = CollisionMap.clickX;
                    SpriteDefinition.crossCycle = 0;
                    BufferFlusher.crossY = AnimationState.clickY;
                    Canvas2.crossType = 2;
                    BlurBuffer.out.putOpcode(147, true);
                    BlurBuffer.out.writeShort((byte) 91, id);
                }
            }
            if (action == 18) {
                MobEntity.packet10Count++;
                BlurBuffer.out.putOpcode(10, true);
                BlurBuffer.out.writeIntInverseMixed(-11129, key);
                BlurBuffer.out.writeOffsetShortLE(96, slot);
                BlurBuffer.out.writeOffsetShortLE(96, id);
                ActiveWidget.highlightMode = 2;
                if (SceneCount.fullscreenInterfaceId == (key >> -2040270480)) {
                    ActiveWidget.highlightMode = 1;
                }
                if (ContextMenu.chatInterfaceId == (key >> 318918896)) {
                    ActiveWidget.highlightMode = 3;
                }
                BaseScene.selectCycle = 0;
                Bits.selectedSlot = slot;
                FrameDelta.selectedComponent = key;
            }
            if (action == 47) {
                MobEntity target = GameActionHandler.players[id];
                if (target != null) {
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    SpriteDefinition.crossCycle = 0;
                    Canvas2.crossType = 2;
                    Bits.crossX = CollisionMap.clickX;
                    BufferUtil.packet47Count++;
                    BufferFlusher.crossY = AnimationState.clickY;
                    BlurBuffer.out.putOpcode(47, true);
                    BlurBuffer.out.writeShortSpecial(id, (byte) 79);
                }
            }
            // Like action 40, this sends bits 14 to 28 of id, here with the same shift written
            // with the mask last.
            if (action == 1004) {
                FrameDelta.walkToLoc(key, id, -118, slot);
                LocDefinition.packet212Count++;
                BlurBuffer.out.putOpcode(212, true);
                BlurBuffer.out.writeOffsetShortLE(96, key + LinkedNodeList.baseY);
                BlurBuffer.out.writeShortLE(0x7fff & id >> 558854478, -9129);
                BlurBuffer.out.writeOffsetShortLE(96, slot + Icon.baseX);
            }
            if (action == 3) {
                BlurBuffer.out.putOpcode(146, true);
                BlurBuffer.out.writeShortLE(id, -9129);
                Anchor.packet146Count++;
                BlurBuffer.out.writeIntInverseMixed(-11129, key);
                BlurBuffer.out.writeOffsetShortLE(96, slot);
                ActiveWidget.highlightMode = 2;
                FrameDelta.selectedComponent = key;
                BaseScene.selectCycle = 0;
                Bits.selectedSlot = slot;
                if (key >> -983855216 == SceneCount.fullscreenInterfaceId) {
                    ActiveWidget.highlightMode = 1;
                }
                if (ContextMenu.chatInterfaceId == (key >> -1740941456)) {
                    ActiveWidget.highlightMode = 3;
                }
            }
            // Sends only id with opcode 233. Action 1006 sends the same packet whenever it does
            // not show a count.
            if (action == 1005) {
                BlurBuffer.out.putOpcode(233, true);
                ItemConfigs.packet233Count++;
                BlurBuffer.out.writeShortSpecial(id, (byte) 90);
            }
            if (action == 23) {
                ActiveSlot.packet80Count++;
                if (!ConstantsTable.walkTo(false, key, 25, 0, 0, 2, 0, 0, slot, CameraState.localPlayer.stepX[0], 0,
                        CameraState.localPlayer.stepY[0])) {
                    ConstantsTable.walkTo(false, key, 25, 1, 0, 2, 0, 1, slot, CameraState.localPlayer.stepX[0], 0,
                            CameraState.localPlayer.stepY[0]);
                }
                Bits.crossX = CollisionMap.clickX;
                SpriteDefinition.crossCycle = 0;
                BufferFlusher.crossY = AnimationState.clickY;
                Canvas2.crossType = 2;
                BlurBuffer.out.putOpcode(80, true);
                BlurBuffer.out.writeShort((byte) 91, id);
                BlurBuffer.out.writeShortLE(slot + Icon.baseX, -9129);
                BlurBuffer.out.writeShortLE(LinkedNodeList.baseY + key, -9129);
            }
            int check = 32 % ((b - 64) / 35);
            // Item-on-tile use. The walk retry matches the other tile actions, and the packet
            // carries the tile, the component key, and the selected item's id and slot.
            if (action == 14) {
                boolean walked = ConstantsTable.walkTo(false, key, 25, 0, 0, 2, 0, 0, slot,
                        CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                ElementBox.packet162Count++;
                if (!walked) {
                    ConstantsTable.walkTo(false, key, 25, 1, 0, 2, 0, 1, slot, CameraState.localPlayer.stepX[0], 0,
                            CameraState.localPlayer.stepY[0]);
                }
                BufferFlusher.crossY = AnimationState.clickY;
                SpriteDefinition.crossCycle = 0;
                Bits.crossX = CollisionMap.clickX;
                Canvas2.crossType = 2;
                BlurBuffer.out.putOpcode(162, true);
                BlurBuffer.out.writeShortLE(key + LinkedNodeList.baseY, -9129);
                BlurBuffer.out.writeInt((byte) -66, ItemConfigs.selectedItemComponent);
                BlurBuffer.out.writeShortLE(slot + Icon.baseX, -9129);
                BlurBuffer.out.writeShortLE(SceneBuilder.selectedItemId, -9129);
                BlurBuffer.out.writeShortSpecial(SceneCount.selectedItemSlot, (byte) 113);
                BlurBuffer.out.writeShort((byte) 91, id);
            }
            // Besides the tile and id, this tile action sends pauseTimer, the component key stored
            // by action 4.
            if (action == 7) {
                CameraState.packet202Count++;
                if (!ConstantsTable.walkTo(false, key, 25, 0, 0, 2, 0, 0, slot, CameraState.localPlayer.stepX[0], 0,
                        CameraState.localPlayer.stepY[0])) {
                    ConstantsTable.walkTo(false, key, 25, 1, 0, 2, 0, 1, slot, CameraState.localPlayer.stepX[0], 0,
                            CameraState.localPlayer.stepY[0]);
                }
                Canvas2.crossType = 2;
                BufferFlusher.crossY = AnimationState.clickY;
                Bits.crossX = CollisionMap.clickX;
                SpriteDefinition.crossCycle = 0;
                BlurBuffer.out.putOpcode(202, true);
                BlurBuffer.out.writeShort((byte) 91, LinkedNodeList.baseY + key);
                BlurBuffer.out.writeIntMixed((byte) -70, GameSession.pauseTimer);
                BlurBuffer.out.writeShortLE(slot + Icon.baseX, -9129);
                BlurBuffer.out.writeShortSpecial(id, (byte) 83);
            }
            if (action == 29) {
                GameState.packet2Count++;
                BlurBuffer.out.putOpcode(2, true);
                BlurBuffer.out.writeShort((byte) 91, id);
                BlurBuffer.out.writeIntLE(-921469304, key);
                BlurBuffer.out.writeShort((byte) 91, slot);
                ActiveWidget.highlightMode = 2;
                BaseScene.selectCycle = 0;
                if (SceneCount.fullscreenInterfaceId == key >> -1109196944) {
                    ActiveWidget.highlightMode = 1;
                }
                FrameDelta.selectedComponent = key;
                Bits.selectedSlot = slot;
                if (key >> -25368560 == ContextMenu.chatInterfaceId) {
                    ActiveWidget.highlightMode = 3;
                }
            }
            if (action == 52) {
                MobEntity target = GameActionHandler.players[id];
                if (target != null) {
                    client.packet86Count++;
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    Canvas2.crossType = 2;
                    Bits.crossX = CollisionMap.clickX;
                    SpriteDefinition.crossCycle = 0;
                    BufferFlusher.crossY = AnimationState.clickY;
                    BlurBuffer.out.putOpcode(86, true);
                    BlurBuffer.out.writeShortSpecial(id, (byte) 76);
                }
            }
            // Item-on-location use. It is sent only after walkToLoc succeeds and ends with bits 14
            // to 28 of id.
            if (action == 37 && FrameDelta.walkToLoc(key, id, -93, slot)) {
                TextureAnimation.packet68Count++;
                BlurBuffer.out.putOpcode(68, true);
                BlurBuffer.out.writeShortLE(key + LinkedNodeList.baseY, -9129);
                BlurBuffer.out.writeShortSpecial(SceneBuilder.selectedItemId, (byte) 78);
                BlurBuffer.out.writeShort((byte) 91, SceneCount.selectedItemSlot);
                BlurBuffer.out.writeOffsetShortLE(96, slot + Icon.baseX);
                BlurBuffer.out.writeIntInverseMixed(-11129, ItemConfigs.selectedItemComponent);
                BlurBuffer.out.writeShort((byte) 91, id >> 415563758 & 0x7fff);
            }
            if (action == 33) {
                MobEntity target = EntityTable.npcs[id];
                if (target != null) {
                    TextLabel.packet37Count++;
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    Bits.crossX = CollisionMap.clickX;
                    BufferFlusher.crossY = AnimationState.clickY;
                    Canvas2.crossType = 2;
                    SpriteDefinition.crossCycle = 0;
                    BlurBuffer.out.putOpcode(37, true);
                    BlurBuffer.out.writeOffsetShortLE(96, id);
                }
            }
            if (action == 34) {
                LocActionStats.packet183Count++;
                if (!ConstantsTable.walkTo(false, key, 25, 0, 0, 2, 0, 0, slot, CameraState.localPlayer.stepX[0], 0,
                        CameraState.localPlayer.stepY[0])) {
                    ConstantsTable.walkTo(false, key, 25, 1, 0, 2, 0, 1, slot, CameraState.localPlayer.stepX[0], 0,
                            CameraState.localPlayer.stepY[0]);
                }
                SpriteDefinition.crossCycle = 0;
                BufferFlusher.crossY = AnimationState.clickY;
                Canvas2.crossType = 2;
                Bits.crossX = CollisionMap.clickX;
                BlurBuffer.out.putOpcode(183, true);
                BlurBuffer.out.writeShortLE(slot + Icon.baseX, -9129);
                BlurBuffer.out.writeOffsetShortLE(96, id);
                BlurBuffer.out.writeShortSpecial(LinkedNodeList.baseY + key, (byte) 115);
            }
            if (action == 13) {
                // Chosen from the open menu, the click point is where the menu was opened (slot
                // and key), offset by 4 like the mouse point. debugFlag then overrides it with
                // the mouse position.
                if (ChunkTable.menuOpen) {
                    PacketNode.scene.setClickPoint(slot - 4, -4 + key);
                    if (debugFlag) {
                        PacketNode.scene.setClickPoint(CollisionMap.clickX - 4, AnimationState.clickY - 4);
                    }
                } else {
                    PacketNode.scene.setClickPoint(CollisionMap.clickX - 4, AnimationState.clickY - 4);
                }
            }
            // Selects an item for a later use action. The slot, component key and id saved here
            // are what actions 12, 1, 14, 37 and 31 send as the selected item. instanceCount 1
            // marks the selection as pending.
            if (action == 27) {
                SceneCount.selectedItemSlot = slot;
                ItemConfigs.selectedItemComponent = key;
                SceneBuilder.selectedItemId = id;
                InterfaceWidget.instanceCount = 1;
                // The use text is the item colour tag, the item's name, then the closing colour
                // tag.
                Anchor.useText = PacketBuffer.joinLabels((byte) -91, new TextLabel[] { client.itemColourTag,
                        InterfaceWidget.loadDefinition((byte) 121, id).name, SceneBuilder.colorTag });
                BaseScene.spellSelectionState = 0;
                BufferFlusher.redrawSidebar = true;
                // A null joined label falls back to fallbackText.
                if (Anchor.useText == null) {
                    Anchor.useText = ObjectRenderer.fallbackText;
                }
                // Returning here skips the trailing cancel block, which would otherwise clear the
                // instanceCount just set.
                return;
            }
            // Closes open interfaces; nothing is sent here.
            if (action == 51) {
                MidiChannelController.closeInterfaces(true);
            }
            if (action == 32) {
                BlurBuffer.out.putOpcode(189, true);
                BlurBuffer.out.writeInt((byte) -66, key);
                FontSetF.packet189Count++;
                InputDispatch component = ConfigCache.getWidget(key, 65535);
                // Only a component whose first value script starts with 5 carries a setting.
                // varps is written and applySetting called only when the value actually
                // changes.
                if (component.scripts != null && component.scripts[0][0] == 5) {
                    int setting = component.scripts[0][1];
                    if (ContextMenu.varps[setting] != component.scriptValues[0]) {
                        ContextMenu.varps[setting] = component.scriptValues[0];
                        MobEntity.applySetting(8, setting);
                        BufferFlusher.redrawSidebar = true;
                    }
                }
            }
            if (action == 20) {
                Npc.packet109Count++;
                BlurBuffer.out.putOpcode(109, true);
                BlurBuffer.out.writeInt((byte) -66, key);
                BlurBuffer.out.writeShortLE(id, -9129);
                BlurBuffer.out.writeShortSpecial(slot, (byte) 101);
                ActiveWidget.highlightMode = 2;
                Bits.selectedSlot = slot;
                FrameDelta.selectedComponent = key;
                BaseScene.selectCycle = 0;
                if (key >> -1269096080 == SceneCount.fullscreenInterfaceId) {
                    ActiveWidget.highlightMode = 1;
                }
                if (ContextMenu.chatInterfaceId == (key >> 1109974128)) {
                    ActiveWidget.highlightMode = 3;
                }
            }
            if (action == 53) {
                FrameDelta.walkToLoc(key, id, -106, slot);
                ConstantsTable.packet184Count++;
                BlurBuffer.out.putOpcode(184, true);
                BlurBuffer.out.writeShortLE(Icon.baseX + slot, -9129);
                BlurBuffer.out.writeShortLE(0x7fff & id >> -1491580210, -9129);
                BlurBuffer.out.writeOffsetShortLE(96, key + LinkedNodeList.baseY);
            }
            // Item count check. A component with at least 100000 of the item in this slot shows
            // the count and item name as a chat message instead of sending. Example: 150000 shows
            // the message, while 99999 sends opcode 233 with id.
            if (action == 1006) {
                InputDispatch component = ConfigCache.getWidget(key, 65535);
                // A null component takes the else branch and sends without reading itemCounts.
                if (component != null && component.itemCounts[slot] >= 100000) {
                    CameraState.addMessage(WorldRenderer.emptyTextAdjacent, PacketBuffer.joinLabels((byte) -68,
                            new TextLabel[] { Clock.toLabel(component.itemCounts[slot], 10), GameState.separatorLabel,
                                    InterfaceWidget.loadDefinition((byte) 121, id).name }),
                            0, false);
                    // With debugFlag the packet is sent after the message as well.
                    if (debugFlag) {
                        BlurBuffer.out.putOpcode(233, true);
                        ItemConfigs.packet233Count++;
                        BlurBuffer.out.writeShortSpecial(id, (byte) 113);
                    }
                } else {
                    BlurBuffer.out.putOpcode(233, true);
                    ItemConfigs.packet233Count++;
                    BlurBuffer.out.writeShortSpecial(id, (byte) 113);
                }
            }
            if (action == 2) {
                FontCache.packet159Count++;
                FrameDelta.walkToLoc(key, id, -77, slot);
                BlurBuffer.out.putOpcode(159, true);
                BlurBuffer.out.writeShort((byte) 91, slot + Icon.baseX);
                // As in action 40, the mask keeps every bit from 14 to 28, so this sends the same
                // 15 bits of id.
                BlurBuffer.out.writeOffsetShortLE(96, (id & 0x1fffc966) >> -1806687602);
                BlurBuffer.out.writeShort((byte) 91, LinkedNodeList.baseY + key);
            }
            // awaitingResponse keeps opcode 72 from going out again until an interface packet clears it.
            if (action == 22 && !ActiveWidget.awaitingResponse) {
                BlurBuffer.out.putOpcode(72, true);
                ActiveWidget.awaitingResponse = true;
                LinkedNodeList.dirty = true;
                Settings.packet72Count++;
            }
            if (action == 5) {
                MobEntity target = GameActionHandler.players[id];
                if (target != null) {
                    PlayerOptionStats.packet244Count++;
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    SpriteDefinition.crossCycle = 0;
                    Canvas2.crossType = 2;
                    BufferFlusher.crossY = AnimationState.clickY;
                    Bits.crossX = CollisionMap.clickX;
                    BlurBuffer.out.putOpcode(244, true);
                    BlurBuffer.out.writeShort((byte) 91, id);
                }
            }
            if (action == 50) {
                MobEntity target = EntityTable.npcs[id];
                if (target != null) {
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    Canvas2.crossType = 2;
                    BufferFlusher.crossY = AnimationState.clickY;
                    FontSetF.packet90Count++;
                    SpriteDefinition.crossCycle = 0;
                    Bits.crossX = CollisionMap.clickX;
                    BlurBuffer.out.putOpcode(90, true);
                    BlurBuffer.out.writeInt((byte) -66, GameSession.pauseTimer);
                    BlurBuffer.out.writeShortSpecial(id, (byte) 116);
                }
            }
            if (action == 49) {
                WidgetActionStats.packet107Count++;
                BlurBuffer.out.putOpcode(107, true);
                BlurBuffer.out.writeIntMixed((byte) -70, GameSession.pauseTimer);
                BlurBuffer.out.writeShortLE(id, -9129);
                BlurBuffer.out.writeIntMixed((byte) -70, key);
                BlurBuffer.out.writeOffsetShortLE(96, slot);
                FrameDelta.selectedComponent = key;
                BaseScene.selectCycle = 0;
                ActiveWidget.highlightMode = 2;
                if (SceneCount.fullscreenInterfaceId == (key >> 1955051632)) {
                    ActiveWidget.highlightMode = 1;
                }
                Bits.selectedSlot = slot;
                if ((key >> -537073264) == ContextMenu.chatInterfaceId) {
                    ActiveWidget.highlightMode = 3;
                }
            }
            if (action == 31) {
                MobEntity target = GameActionHandler.players[id];
                if (target != null) {
                    ActiveSlot.packet253Count++;
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    BufferFlusher.crossY = AnimationState.clickY;
                    Bits.crossX = CollisionMap.clickX;
                    Canvas2.crossType = 2;
                    SpriteDefinition.crossCycle = 0;
                    BlurBuffer.out.putOpcode(253, true);
                    BlurBuffer.out.writeShortLE(id, -9129);
                    BlurBuffer.out.writeInt((byte) -66, ItemConfigs.selectedItemComponent);
                    BlurBuffer.out.writeShortLE(SceneBuilder.selectedItemId, -9129);
                    BlurBuffer.out.writeShortLE(SceneCount.selectedItemSlot, -9129);
                }
            }
            // Component button. A component with a positive contentType lets handleContentAction
            // decide. When it returns false, opcode 189 is not sent.
            if (action == 8) {
                InputDispatch component = ConfigCache.getWidget(key, 65535);
                boolean allowed = true;
                if (component.contentType > 0) {
                    allowed = GameActionHandler.handleContentAction((byte) -53, component);
                }
                if (allowed) {
                    BlurBuffer.out.putOpcode(189, true);
                    FontSetF.packet189Count++;
                    BlurBuffer.out.writeInt((byte) -66, key);
                }
            }
            if (action == 24 || action == 35) {
                // The name before the colour tag is formatted, then compared case-insensitively
                // against the first playerCount slots in playerIndices.
                TextLabel label = ArchiveLoader2.labels[index];
                int tagIndex = label.indexOf(-2, SceneBuilder.colorTag);
                if (tagIndex != -1) {
                    TextLabel targetName = label.substring(63, 5 + tagIndex).trim(false).formatName(107)
                            .toDisplayName(-14767);
                    boolean found = false;
                    int i = 0;
                    boolean checkEntry = debugFlag;
                    /* Find the visible player with this name. */
                    while (true) {
                        if (checkEntry) {
                            FrameDelta player = GameActionHandler.players[playerIndices[i]];
                            if (player != null && player.name != null
                                    && player.name.equalsIgnoreCase(targetName, (byte) 20)) {
                                ConstantsTable.walkTo(false, player.stepY[0], 25, 1, 0, 2, 0, 1, player.stepX[0],
                                        CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                                found = true;
                                // Action 24 sends opcode 244 with the player's index and stops at
                                // the first match. Action 35 sends opcode 86 instead.
                                if (action == 24) {
                                    BlurBuffer.out.putOpcode(244, true);
                                    PlayerOptionStats.packet244Count++;
                                    BlurBuffer.out.writeShort((byte) 91, playerIndices[i]);
                                }
                                // Only action 35 gets past this point; action 24 has already sent
                                // and ends the scan.
                                if (action != 35) {
                                    break;
                                }
                                client.packet86Count++;
                                BlurBuffer.out.putOpcode(86, true);
                                BlurBuffer.out.writeShortSpecial(playerIndices[i], (byte) 62);
                                // Without debugFlag the scan ends at the first match; with it,
                                // every player of that name gets an opcode 86.
                                if (!debugFlag) {
                                    break;
                                }
                            }
                            i++;
                            checkEntry = false;
                            continue;
                        }
                        if (ConfigLoader.playerCount <= i) {
                            break;
                        }
                        checkEntry = true;
                    }
                    // No visible player matched, so the chat line gets missingPlayerText followed
                    // by the formatted name.
                    if (!found) {
                        CameraState.addMessage(WorldRenderer.emptyTextAdjacent, PacketBuffer.joinLabels((byte) -45,
                                new TextLabel[] { GameView.missingPlayerText, targetName }), 0, false);
                    }
                }
            }
            // Selects a spell. The component's key goes to pauseTimer, which later spell-on-target
            // actions send. targetMask is recorded and spellSelectionState becomes 1.
            // instanceCount 0 drops any pending item selection.
            if (action == 4) {
                InputDispatch component = ConfigCache.getWidget(key, 65535);
                GameSession.pauseTimer = key;
                StringTable.spellTargetMask = component.targetMask;
                BaseScene.spellSelectionState = 1;
                InterfaceWidget.instanceCount = 0;
                BufferFlusher.redrawSidebar = true;
                // The spell text is the component's action name, an arrow, its target name and a
                // closing colour tag.
                GameView.spellText = PacketBuffer.joinLabels((byte) -86,
                        new TextLabel[] { component.actionName, CameraState.arrowText, component.targetName, SceneBuilder.colorTag });
                // A target mask of exactly 16 also switches to tab 3 and flags the tabs and
                // sidebar for redraw.
                if (StringTable.spellTargetMask == 16) {
                    GameSession.redrawTabs = true;
                    Camera.selectedTab = 3;
                    BufferFlusher.redrawSidebar = true;
                }
                // Returning skips the trailing cancel block, which would reset spellSelectionState
                // straight away.
                return;
            }
            if (action == 11) {
                BlurBuffer.out.putOpcode(166, true);
                LocDefinition.packet166Count++;
                BlurBuffer.out.writeShortLE(slot, -9129);
                BlurBuffer.out.writeInt((byte) -66, key);
                BlurBuffer.out.writeShortLE(id, -9129);
                ActiveWidget.highlightMode = 2;
                FrameDelta.selectedComponent = key;
                if ((key >> -1941335344) == SceneCount.fullscreenInterfaceId) {
                    ActiveWidget.highlightMode = 1;
                }
                BaseScene.selectCycle = 0;
                if (key >> -599178320 == ContextMenu.chatInterfaceId) {
                    ActiveWidget.highlightMode = 3;
                }
                Bits.selectedSlot = slot;
            }
            // The labelled block lets the warning path leave action 44 without opening the input
            // interface.
            linkAction: {
                if (action == 44) {
                    TextLabel label = ArchiveLoader2.labels[index];
                    int tagIndex = label.indexOf(-2, SceneBuilder.colorTag);
                    if (tagIndex != -1) {
                        // With a fullscreen interface already open, a warning message is shown
                        // and, without debugFlag, nothing else happens.
                        if (SceneCount.fullscreenInterfaceId != -1) {
                            CameraState.addMessage(WorldRenderer.emptyTextAdjacent, MapRegionLoader2.reportAbuseWarning, 0,
                                    false);
                            if (!debugFlag) {
                                break linkAction;
                            }
                        }
                        MidiChannelController.closeInterfaces(true);
                        // The input interface opens only when inputInterfaceId is set. Its entered
                        // text is pre-filled with the name from the label, and it becomes both the
                        // fullscreen and the shown interface.
                        if (EntityTable.inputInterfaceId != -1) {
                            WorldRenderer.enteredText = label.substring(63, 5 + tagIndex).trim(false);
                            client.pendingLogin = false;
                            HeightBuffer.shownInterfaceId = SceneCount.fullscreenInterfaceId = EntityTable.inputInterfaceId;
                        }
                    }
                }
            }
            // Sends only bits 14 to 28 of id, the same reduced shift as the location actions.
            if (action == 1001) {
                ActorRegistry.packet74Count++;
                BlurBuffer.out.putOpcode(74, true);
                BlurBuffer.out.writeShort((byte) 91, 0x7fff & id >> -1995444626);
            }
            if (action == 17 || action == 15 || action == 48 || action == 30) {
                TextLabel label = ArchiveLoader2.labels[index];
                int tagIndex = label.indexOf(-2, SceneBuilder.colorTag);
                if (tagIndex != -1) {
                    // One name hash feeds all four list edits: 17 adds a friend and 15 an ignore
                    // (on a chat line), 48 removes a friend and 30 an ignore (on a list row).
                    long nameHash = label.substring(63, 5 + tagIndex).trim(false).toNameHash(107);
                    if (action == 17) {
                        SceneBuilder.addFriend(-118, nameHash);
                    }
                    if (action == 15) {
                        CameraState.addIgnore(nameHash, 7159);
                    }
                    if (action == 48) {
                        CameraState.removeFriend(nameHash, 7159);
                    }
                    if (action == 30) {
                        ConfigCache.removeIgnore(22793, nameHash);
                    }
                }
            }
            // Toggle button. It sends opcode 189 like action 32, then sets the setting to 1 minus
            // its value without comparing first.
            if (action == 43) {
                BlurBuffer.out.putOpcode(189, true);
                FontSetF.packet189Count++;
                BlurBuffer.out.writeInt((byte) -66, key);
                InputDispatch component = ConfigCache.getWidget(key, 65535);
                if (component.scripts != null && component.scripts[0][0] == 5) {
                    int i = component.scripts[0][1];
                    // 0 becomes 1 and 1 becomes 0. Any other value is also changed, for example 5
                    // becomes -4.
                    ContextMenu.varps[i] = -ContextMenu.varps[i] + 1;
                    MobEntity.applySetting(8, i);
                    BufferFlusher.redrawSidebar = true;
                }
            }
            if (action == 16) {
                BlurBuffer.out.putOpcode(240, true);
                BlurBuffer.out.writeIntInverseMixed(-11129, key);
                Npc.packet240Count++;
                BlurBuffer.out.writeShortLE(id, -9129);
                BlurBuffer.out.writeShort((byte) 91, slot);
                FrameDelta.selectedComponent = key;
                BaseScene.selectCycle = 0;
                Bits.selectedSlot = slot;
                ActiveWidget.highlightMode = 2;
                if (key >> 2107246800 == SceneCount.fullscreenInterfaceId) {
                    ActiveWidget.highlightMode = 1;
                }
                if (key >> 398488816 == ContextMenu.chatInterfaceId) {
                    ActiveWidget.highlightMode = 3;
                }
            }
            if (action == 10) {
                if (!ConstantsTable.walkTo(false, key, 25, 0, 0, 2, 0, 0, slot, CameraState.localPlayer.stepX[0], 0,
                        CameraState.localPlayer.stepY[0])) {
                    ConstantsTable.walkTo(false, key, 25, 1, 0, 2, 0, 1, slot, CameraState.localPlayer.stepX[0], 0,
                            CameraState.localPlayer.stepY[0]);
                }
                Bits.crossX = CollisionMap.clickX;
                BufferFlusher.crossY = AnimationState.clickY;
                FrameDelta.packet99Count++;
                Canvas2.crossType = 2;
                SpriteDefinition.crossCycle = 0;
                BlurBuffer.out.putOpcode(99, true);
                BlurBuffer.out.writeShort((byte) 91, key + LinkedNodeList.baseY);
                BlurBuffer.out.writeOffsetShortLE(96, slot + Icon.baseX);
                BlurBuffer.out.writeOffsetShortLE(96, id);
            }
            if (action == 36) {
                BlurBuffer.out.putOpcode(148, true);
                BlurBuffer.out.writeIntInverseMixed(-11129, key);
                TextureAnimation.packet148Count++;
                BlurBuffer.out.writeOffsetShortLE(96, id);
                BlurBuffer.out.writeShort((byte) 91, slot);
                ActiveWidget.highlightMode = 2;
                FrameDelta.selectedComponent = key;
                if (SceneCount.fullscreenInterfaceId == key >> 1252456176) {
                    ActiveWidget.highlightMode = 1;
                }
                BaseScene.selectCycle = 0;
                Bits.selectedSlot = slot;
                if (key >> -1514719440 == ContextMenu.chatInterfaceId) {
                    ActiveWidget.highlightMode = 3;
                }
            }
            if (action == 42) {
                IntHashTable.packet249Count++;
                BlurBuffer.out.putOpcode(249, true);
                BlurBuffer.out.writeOffsetShortLE(96, slot);
                BlurBuffer.out.writeShortLE(id, -9129);
                BlurBuffer.out.writeIntLE(-921469304, key);
                BaseScene.selectCycle = 0;
                Bits.selectedSlot = slot;
                ActiveWidget.highlightMode = 2;
                FrameDelta.selectedComponent = key;
                if (key >> -1415675792 == SceneCount.fullscreenInterfaceId) {
                    ActiveWidget.highlightMode = 1;
                }
                if (ContextMenu.chatInterfaceId == (key >> 119333648)) {
                    ActiveWidget.highlightMode = 3;
                }
            }
            // As in action 40, the mask keeps bits 14 to 28 of id, so the same 15 bits go out.
            if (action == 26) {
                FrameDelta.walkToLoc(key, id, -103, slot);
                BlurBuffer.out.putOpcode(213, true);
                BlurBuffer.out.writeShortSpecial(key + LinkedNodeList.baseY, (byte) 61);
                LocDefinition.packet213Count++;
                BlurBuffer.out.writeShortSpecial((id & 0x1fffc6ef) >> 171041390, (byte) 109);
                BlurBuffer.out.writeShort((byte) 91, Icon.baseX + slot);
            }
            if (action == 41) {
                MobEntity target = EntityTable.npcs[id];
                if (target != null) {
                    AsyncRequest.packet153Count++;
                    ConstantsTable.walkTo(false, target.stepY[0], 25, 1, 0, 2, 0, 1, target.stepX[0],
                            CameraState.localPlayer.stepX[0], 0, CameraState.localPlayer.stepY[0]);
                    BufferFlusher.crossY = AnimationState.clickY;
                    SpriteDefinition.crossCycle = 0;
                    Canvas2.crossType = 2;
                    Bits.crossX = CollisionMap.clickX;
                    BlurBuffer.out.putOpcode(153, true);
                    BlurBuffer.out.writeShortSpecial(id, (byte) 64);
                }
            }
            /* Any other action cancels a pending item or spell selection. */
            if (InterfaceWidget.instanceCount != 0) {
                InterfaceWidget.instanceCount = 0;
                BufferFlusher.redrawSidebar = true;
            }
            if (BaseScene.spellSelectionState == 0) {
                return;
            }
            BaseScene.spellSelectionState = 0;
            BufferFlusher.redrawSidebar = true;
            return;
        } catch (RuntimeException runtimeexception) {
            // Any RuntimeException is rethrown as the exception wrapException returns, tagged with
            // a code and the call's arguments. Every method in this class handles errors this way.
            throw MapRegionLoader2.wrapException(runtimeexception, "le.B(" + index + ',' + b + ')');
        }
    }

    /**
     * Draws a message panel. title is drawn 148 pixels down and the optional subtitle 15 pixels
     * below it. highlight puts a black box behind the subtitle.
     */
    static final void drawPanel(boolean highlight, TextLabel subtitle, int y, TextLabel title) {
        try {
            drawCount++;
            // The first call after the title screen was active clears that flag and redraws the
            // frame pieces, sidebar and tabs. It also sets the whole-screen and redraw flags so
            // the full frame is shown.
            if (TitleScreen.active) {
                TitleScreen.active = false;
                WorldRenderer.drawFramePieces(false);
                Anchor.resetState(y - 1962);
                Viewport.paintSidebar(-18443);
                ScreenState.resetBuffers((byte) -54);
                LocDefinition.renderTitle(TitleAssets.background, InputDispatch.titleImage, LogoSprites.logo, (byte) 106,
                        FontCache.mainFont);
                Settings.drawTabs(-1, -14659, ActorRegistry.displayMode, Camera.selectedTab,
                        MapRegionLoader2.sidebarInterfaceId == -1);
                LinkedNodeList.wholeScreenDrawn = true;
                Camera.redrawPending = true;
                LinkedNodeList.iconsRedrawn = true;
            }
            MapView.clearMinimap();
            ResourceKind.beginFrame(-123);
            // 151 minus 3 gives 148 for the title line.
            int textY = 151;
            textY -= 3;
            // Each line is drawn twice: black at x 257, then white (16777215, 0xFFFFFF) one pixel
            // left and up, which gives a one-pixel shadow.
            FontCache.mainFont.drawCentered(title, 257, textY, 0);
            FontCache.mainFont.drawCentered(title, 256, -1 + textY, 16777215);
            if (y != 1932) {
                guardValue = 119;
            }
            if (subtitle != null) {
                // The subtitle line sits at 163.
                textY += 15;
                if (highlight) {
                    // The box is the subtitle's width plus 4, centred on x 257 and 11 pixels tall,
                    // ending just above textY. Example: a width of 96 gives a 100-pixel box from x
                    // 207.
                    int width = 4 + FontCache.mainFont.measure(subtitle);
                    Drawable.fillRect(257 - width / 2, textY - 11, width, 11, 0);
                }
                FontCache.mainFont.drawCentered(subtitle, 257, textY, 0);
                FontCache.mainFont.drawCentered(subtitle, 256, -1 + textY, 16777215);
            }
            ContextMenu.redrawScreen(4);
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "le.E(" + highlight + ','
                    + (subtitle != null ? "{...}" : "null") + ',' + y + ',' + (title != null ? "{...}" : "null") + ')');
        }
    }

    public String toString() {
        try {
            toStringCount++;
            // Identifies the store by its cacheId, for example "Cache:2".
            return "Cache:" + cacheId;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "le.toString(" + ')');
        }
    }

    public static void reset(int mode) {
        try {
            // Sets the shared text fields, the player index array and sharedDataFile to null.
            updateListLoadedText = null;
            loadingLabel = null;
            sharedDataFile = null;
            playerIndices = null;
            defaultPrompt = null;
            activePrompt = null;
            pendingText = null;
            if (mode == 0) {
                return;
            }
            // pendingText is already null at this point, so mode does not change the result.
            pendingText = null;
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "le.G(" + mode + ')');
        }
    }

    /**
     * Waits once on PendingIndex.lock, the lock the worker notifies, when workerCountdown is nonzero,
     * setting it to 1 first.
     * workerCountdown is not rechecked on waking, so a notify, a spurious wakeup or an interrupt all end
     * the wait.
     */
    static final void waitForUnlock(byte flag) {
        try {
            waitCount++;
            synchronized (PendingIndex.lock) {
                if (ContextMenu.workerCountdown != 0) {
                    ContextMenu.workerCountdown = 1;
                    try {
                        PendingIndex.lock.wait();
                    } catch (InterruptedException interruptedexception) {
                    }
                }
            }
            // A flag of 79 or less also calls drawPanel with no title or subtitle.
            if (flag > 79) {
                return;
            }
            drawPanel(false, null, 50, null);
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "le.F(" + flag + ')');
        }
    }

    /**
     * Writes sectorSize bytes of sectorData as record sectorId. With updateExisting it follows the
     * chain named by the index entry and overwrites it block by block; otherwise it starts a new
     * chain at the end of the data file. It returns false when the existing chain can't be used or
     * any IOException occurs, and save then retries with a new chain.
     */
    private final boolean writeSector(boolean updateExisting, int sectorId, int sectorSize, int mode, byte[] sectorData) {
        boolean debugFlag = client.debugFlag;
        try {
            writeCount++;
            synchronized (dataFile) {
                try {
                    /* First block of the chain in the data file. */
                    int block;
                    findBlock: {
                        // A new chain starts at the first block past the file's end. Block 0 is
                        // never used, and readSector rejects it.
                        if (!updateExisting) {
                            // Adding 519 before dividing by 520 rounds up. Example: a 1040-byte
                            // file gives block 2, and an empty file gives 0, which becomes 1.
                            block = (int) ((519L + dataFile.length(17)) / 520L);
                            if (block != 0) {
                                break findBlock;
                            }
                            block = 1;
                            if (!debugFlag) {
                                break findBlock;
                            }
                        }
                        // The record's 6-byte index entry must lie inside the index file; sectorId
                        // 7 needs at least 48 bytes.
                        if (sectorId * 6 + 6 > indexFile.length(17)) {
                            return false;
                        }
                        indexFile.seek(3, 6 * sectorId);
                        indexFile.read(6, -94, StringTable.buffer, 0);
                        // The first block is bytes 3 to 5 of the entry, read as a big-endian
                        // 24-bit number.
                        block = (0xff & StringTable.buffer[5]) + ((0xff & StringTable.buffer[3]) << 1315180784)
                                + (StringTable.buffer[4] << -1345803288 & 0xff00);
                        // The stored block must lie between 1 and the data file's length divided
                        // by 520. Otherwise the entry can't be reused and a new chain is needed.
                        if (block <= 0 || (long) block > dataFile.length(17) / 520L) {
                            return false;
                        }
                    }
                    /* Index entry: 3 bytes size, 3 bytes first block. */
                    StringTable.buffer[0] = (byte) (sectorSize >> 248290640);
                    // The entry is rebuilt in buffer: bytes 0 to 2 hold sectorSize and bytes 3 to
                    // 5 the first block, both big-endian. It is written to the index before any
                    // data block.
                    int written = 0;
                    StringTable.buffer[1] = (byte) (sectorSize >> 256527208);
                    int part = 0;
                    if (mode <= 2) {
                        dataFile = null;
                    }
                    StringTable.buffer[2] = (byte) sectorSize;
                    StringTable.buffer[3] = (byte) (block >> 2006561328);
                    StringTable.buffer[4] = (byte) (block >> -1377247448);
                    StringTable.buffer[5] = (byte) block;
                    indexFile.seek(3, 6 * sectorId);
                    indexFile.write(StringTable.buffer, 0, 6, true);
                    // The loop alternates between writing one block and checking whether all
                    // sectorSize bytes are written. Without debugFlag it checks first, so a size
                    // of 0 writes only the index entry.
                    boolean writeBlock = debugFlag;
                    while (true) {
                        if (writeBlock) {
                            int nextBlock = 0;
                            if (updateExisting) {
                                // When updating, the old block's header gives the next block and
                                // proves the block still belongs to this record.
                                dataFile.seek(3, block * 520);
                                // An old chain that runs past the end of the file cannot be reused:
                                // false makes save() append a new chain.
                                try {
                                    dataFile.read(8, -121, StringTable.buffer, 0);
                                } catch (EOFException eofexception) {
                                    if (!debugFlag) {
                                        return false;
                                    }
                                }
                                // Header layout: bytes 0 to 1 the record id, 2 to 3 the part
                                // number, 4 to 6 the next block, 7 the cache id.
                                nextBlock = (StringTable.buffer[6] & 0xff)
                                        + (((0xff & StringTable.buffer[5]) << 1788962216)
                                                + (StringTable.buffer[4] << 560817296 & 0xff0000));
                                int storedId = ((0xff & StringTable.buffer[0]) << 2139690920)
                                        + (0xff & StringTable.buffer[1]);
                                int storedCache = 0xff & StringTable.buffer[7];
                                int storedPart = (0xff & StringTable.buffer[3])
                                        + (StringTable.buffer[2] << -500591256 & 0xff00);
                                // A header that names another record, part or cache means the old
                                // chain has been reused elsewhere, so the in-place update is given
                                // up.
                                if (sectorId != storedId || storedPart != part || cacheId != storedCache) {
                                    return false;
                                }
                                if (nextBlock < 0 || dataFile.length(17) / 520L < nextBlock) {
                                    return false;
                                }
                            }
                            // No next block, because the old chain ended or this is a new chain.
                            // The next block is then taken from the end of the file, and
                            // updateExisting becomes false so later blocks are appended without
                            // reading.
                            if (nextBlock == 0) {
                                nextBlock = (int) ((519L + dataFile.length(17)) / 520L);
                                updateExisting = false;
                                if (nextBlock == 0) {
                                    nextBlock++;
                                }
                                // Before the current block is written, the file's end can still be
                                // the current block. Example: a 1040-byte file with block 2 being
                                // written would give next block 2, so it becomes 3.
                                if (block == nextBlock) {
                                    nextBlock++;
                                }
                            }
                            /* Block header: id, part, next block, cache id. */
                            StringTable.buffer[0] = (byte) (sectorId >> 739833864);
                            // The last block gets next block 0, which ends the chain. Any longer
                            // old chain past it is no longer linked.
                            if (sectorSize - written <= 512) {
                                nextBlock = 0;
                            }
                            StringTable.buffer[1] = (byte) sectorId;
                            StringTable.buffer[2] = (byte) (part >> 1617403304);
                            // Each block carries at most 512 data bytes. Example: 1200 bytes take
                            // parts 0, 1 and 2 with 512, 512 and 176 bytes.
                            int bytesToWrite = sectorSize - written;
                            if (bytesToWrite > 512) {
                                bytesToWrite = 512;
                            }
                            StringTable.buffer[3] = (byte) part;
                            StringTable.buffer[4] = (byte) (nextBlock >> 178623568);
                            StringTable.buffer[5] = (byte) (nextBlock >> 2026709640);
                            part++;
                            StringTable.buffer[6] = (byte) nextBlock;
                            // Only the low 8 bits of cacheId are stored, and readSector compares
                            // them with the whole cacheId.
                            StringTable.buffer[7] = (byte) cacheId;
                            // The seek uses the current block before block moves on to nextBlock,
                            // so the header and data land in the block being filled.
                            dataFile.seek(3, 520 * block);
                            block = nextBlock;
                            dataFile.write(StringTable.buffer, 0, 8, true);
                            dataFile.write(sectorData, written, bytesToWrite, true);
                            written += bytesToWrite;
                            writeBlock = false;
                            continue;
                        }
                        if (sectorSize <= written) {
                            return true;
                        }
                        writeBlock = true;
                    }
                } catch (IOException ioexception) {
                    // Any I/O failure reports false; the index entry may already hold the new size
                    // and first block.
                    return false;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "le.A(" + updateExisting + ',' + sectorId + ','
                    + sectorSize + ',' + mode + ',' + (sectorData != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns the record's bytes, or null when the index entry is missing, out of range, or the
     * chain is broken, short, or belongs to another record. Reading follows next-block numbers,
     * checking each header's id, part and cache id.
     */
    final byte[] readSector(int sectorId, int junk) {
        boolean debugFlag = client.debugFlag;
        try {
            readCount++;
            synchronized (dataFile) {
                try {
                    /* Fetch the index entry for this sector (6 bytes). */
                    if ((long) (6 + sectorId * 6) > indexFile.length(17)) {
                        return null;
                    }
                    indexFile.seek(3, sectorId * 6);
                    indexFile.read(6, -112, StringTable.buffer, 0);
                    // Bytes 3 to 5 hold the first block and bytes 0 to 2 the size, both
                    // big-endian. Example: bytes 00 04 B0 00 00 05 give size 1200 starting at
                    // block 5.
                    int block = ((StringTable.buffer[3] & 0xff) << -806867632)
                            + (StringTable.buffer[4] << -1467953464 & 0xff00) + (StringTable.buffer[5] & 0xff);
                    int sectorSize = ((0xff & StringTable.buffer[1]) << -1325376856)
                            + ((StringTable.buffer[0] << 1622951504 & 0xff0000) + (StringTable.buffer[2] & 0xff));
                    // Sizes above maxSize are refused before any array is allocated.
                    if (sectorSize >= 0 && maxSize >= sectorSize) {
                        // The first block must be between 1 and the data file's length divided by
                        // 520.
                        if (block > 0 && dataFile.length(17) / 520L >= (long) block) {
                            int sectorIndex = 0;
                            if (junk != -1319) {
                                readSector(16, 111);
                            }
                            byte[] sector = new byte[sectorSize];
                            int part = 0;
                            // The loop alternates reading one block and checking whether the
                            // sector is full. Without debugFlag it checks first, so a size-0
                            // record returns an empty array without reading any block.
                            boolean readBlock = debugFlag;
                            blocks: while (true) {
                                if (readBlock) {
                                    // A next block of 0 before all bytes are read means the chain
                                    // is shorter than the stored size.
                                    if (block == 0) {
                                        return null;
                                    }
                                    dataFile.seek(3, block * 520);
                                    // Each block yields at most 512 bytes; the last one yields the
                                    // remainder, for example 176 of 1200.
                                    int bytesRead = sectorSize - sectorIndex;
                                    if (bytesRead > 512) {
                                        bytesRead = 512;
                                    }
                                    // One read takes the 8-byte header and this block's data into
                                    // buffer.
                                    dataFile.read(8 + bytesRead, 77, StringTable.buffer, 0);
                                    int nextBlock = (0xff & StringTable.buffer[6])
                                            + ((0xff00 & StringTable.buffer[5] << 95594792)
                                                    + ((StringTable.buffer[4] & 0xff) << -1129249808));
                                    int storedPart = (StringTable.buffer[3] & 0xff)
                                            + ((0xff & StringTable.buffer[2]) << 1223531976);
                                    int storedId = ((0xff & StringTable.buffer[0]) << -162081880)
                                            + (0xff & StringTable.buffer[1]);
                                    int storedCache = StringTable.buffer[7] & 0xff;
                                    // Part numbers must run 0, 1, 2 in order, and the id and cache
                                    // id must match this store, or the result is null.
                                    if (sectorId == storedId && storedPart == part && cacheId == storedCache) {
                                        // The next block is checked against the file's length
                                        // before it is followed.
                                        if (nextBlock >= 0 && (long) nextBlock <= dataFile.length(junk + 1336) / 520L) {
                                            block = nextBlock;
                                            int offset = 0;
                                            boolean copyByte = debugFlag;
                                            while (true) {
                                                if (copyByte) {
                                                    // Data starts after the 8-byte header and is
                                                    // appended at sectorIndex, which carries on across
                                                    // blocks.
                                                    sector[sectorIndex++] = StringTable.buffer[offset + 8];
                                                    offset++;
                                                    copyByte = false;
                                                    continue;
                                                }
                                                if (offset >= bytesRead) {
                                                    part++;
                                                    readBlock = false;
                                                    continue blocks;
                                                }
                                                copyByte = true;
                                            }
                                        }
                                        return null;
                                    }
                                    return null;
                                }
                                // The loop ends only once exactly sectorSize bytes have been
                                // copied.
                                if (sectorSize <= sectorIndex) {
                                    return sector;
                                }
                                readBlock = true;
                            }
                        }
                        return null;
                    }
                    return null;
                } catch (IOException ioexception) {
                    return null;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "le.C(" + sectorId + ',' + junk + ')');
        }
    }

    private static TextLabel loadingLabel = StringTable.create("Loaded update list", -10983);
    /**
     * Call counters, each incremented on entry to its method: dispatch, write, wait, save, read
     * and toString.
     */
    static int dispatchCount;
    static ChunkTable sharedDataFile;
    static int writeCount;
    private static TextLabel defaultPrompt;
    static int auxCount;
    static int guardValue;
    static boolean enabledFlag;
    static int waitCount;
    /**
     * Upper bound on a record's size; save throws above it and readSector returns null. The
     * constructor replaces this default.
     */
    private int maxSize = 65000;
    static boolean loadedFlag;
    /**
     * The action 24/35 scan reads only the first playerCount entries as indices into
     * GameActionHandler.players.
     */
    static int[] playerIndices = new int[2048];
    static TextLabel activePrompt;
    /**
     * Written into byte 7 of every block header, so a block is accepted only by the store with the
     * same id.
     */
    private int cacheId;
    static TextLabel updateListLoadedText;
    /**
     * Holds 6 bytes per record: record n's entry starts at offset 6n.
     */
    private ChunkTable indexFile;
    static int saveCount;
    /**
     * Also the lock object for save, writeSector and readSector, so a store's reads and writes
     * never overlap.
     */
    private ChunkTable dataFile = null;
    static int readCount;
    static int toStringCount;

    static {
        guardValue = 0;
        // updateListLoadedText and activePrompt start out as the same objects as loadingLabel and
        // defaultPrompt.
        updateListLoadedText = loadingLabel;
        pendingText = StringTable.create("backleft2", -10983);
        defaultPrompt = StringTable.create("Enter name of player to add to list", -10983);
        loadedFlag = false;
        activePrompt = defaultPrompt;
    }

    /**
     * Stores size bytes of data as record sectorId. A size below 0 or above maxSize throws
     * IllegalArgumentException, which is wrapped like any other RuntimeException. The result is
     * true only if one of the two write attempts finished.
     */
    final boolean save(byte[] data, byte saveType, int sectorId, int size) {
        try {
            saveCount++;
            boolean result;
            synchronized (dataFile) {
                if (size < 0 || size > maxSize) {
                    throw new IllegalArgumentException();
                }
                if (saveType != 72) {
                    pendingText = null;
                }
                // Overwriting the existing chain first reuses its blocks; only when that fails is
                // a fresh chain appended.
                boolean written = writeSector(true, sectorId, size, 90, data);
                if (!written) {
                    written = writeSector(false, sectorId, size, saveType - 40, data);
                }
                result = written;
            }
            return result;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "le.D(" + (data != null ? "{...}" : "null") + ','
                    + saveType + ',' + sectorId + ',' + size + ')');
        }
    }

    /**
     * Binds the store to its cache id, data file and index file, and sets the record size limit.
     */
    SectorStore(int cacheId, ChunkTable dataFile, ChunkTable indexFile, int maxSize) {
        this.indexFile = null;
        try {
            this.dataFile = dataFile;
            this.maxSize = maxSize;
            this.indexFile = indexFile;
            this.cacheId = cacheId;
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "le.<init>(" + cacheId + ','
                    + (dataFile != null ? "{...}" : "null") + ',' + (indexFile != null ? "{...}" : "null") + ','
                    + maxSize + ')');
        }
    }
}
