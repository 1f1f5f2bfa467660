/*
 * Drives the client's resource download stream and parts of the per-frame game view. pumpNetwork
 * sends queued resource requests over SharedState.connection in two streams, each with at most 20
 * requests outstanding. It reads each reply as an 8-byte header followed by 512-byte blocks,
 * undoes a one-byte xor and checks a checksum before handing the payload to the request's archive.
 * updateSpawnedObjects counts down timed object changes in Palette.spawnedObjects and, at the end
 * of the list, may call drawChatBox, which paints the prompt, item search, interface or
 * chat-history box. readVarbit extracts a bit field from ContextMenu.varps, and resetCaches and
 * unload clear shared caches and label fields.
 */
import java.io.IOException;

final class GameView {

    /**
     * Set to "mapdots" by the static block and cleared by unload.
     */
    static TextLabel mapdotsName;
    /** 1 (setting kind 6) when a plain click on more than two options opens the menu, as a right click does. */
    static int oneMouseButton;
    static TextLabel missingPlayerText = StringTable.create("Unable to find ", -10983);
    /** The spell chosen, shown as the menu's lead text while a target is picked. */
    static TextLabel spellText;
    /** Put before the percentage of the map-loading panel. */
    static TextLabel stateSprite = StringTable.create("(", -10983);

    /**
     * Incremented on every pumpNetwork call before any early return, so it also counts calls that
     * find nothing to do.
     */
    static int pumpCount;

    /**
     * Returns true when there is nothing to do, when the connection has no more bytes, or when 100
     * read steps have run. Returns false when there is no connection, after an I/O error or idle
     * timeout (which closes it and counts a retry), or after a checksum mismatch (which closes it
     * and counts a CRC failure). Reply state lives in static fields (RequestLoader.current,
     * TransferState.progress, SceneRenderer.responseHeader, VarbitDefinition.buffer), so a reply
     * split across many calls resumes where the last call stopped.
     */
    static final boolean pumpNetwork(int mask) {
        boolean debug = client.debugFlag;
        try {
            pumpCount++;
            long current = System.currentTimeMillis();
            int delta = (int)(current - FrameClock.lastMillis);
            FrameClock.lastMillis = current;
            // Clamping the gap to 200 ms means a long stall adds at most 200 ms. It then takes
            // more than 150 calls with no incoming data to pass the 30 s idle limit below.
            if (delta > 200) {
                delta = 200;
            }
            ClientState.idleMillis += delta;
            // ~x == -1 means x == 0. With nothing in flight or waiting in either stream, there is
            // nothing to pump and the idle limit is not checked.
            if (UrgentRequests.inFlight == 0 && PrefetchCounters.inFlight == 0 && ~client.urgentWaiting == -1 && ~PendingCounters.waiting == -1) {
                return true;
            }
            // No connection: returns false without counting a retry.
            if (SharedState.connection == null) {
                return false;
            }
            try {
                // More than 30 s of accumulated idle time while requests are outstanding is
                // handled like a broken stream: the catch below closes the connection and
                // increments ResourceRequest.retries.
                if (ClientState.idleMillis > 30000) {
                    throw new IOException();
                }
                // Each pass first sends queued prefetch requests, then urgent ones, then reads
                // whatever the connection has available.
                while (true) {
                    boolean skip;
                    // At most 20 prefetch requests are outstanding; ~p < -1 means p > 0. Each is
                    // moved into ResourceRequest.awaitingReply so its response can be matched by
                    // key.
                    if (PrefetchCounters.inFlight < 20) {
                        if (~PendingCounters.waiting < -1) {
                            CacheNode entry = (ResourceRequest)RequestQueues.queue.take((byte)51);
                            // Request message of 4 bytes: a 1 (the urgent send below writes 0),
                            // then the key as a 3-byte medium. The reply header rebuilds the same
                            // 24-bit key from its flags byte and short.
                            PacketBuffer msg = new PacketBuffer(4);
                            msg.writeByteOpt(0, 1);
                            msg.writeMedium((int)entry.key, (byte)-77);
                            SharedState.connection.send(msg.data, 4, 0, true);
                            // Registering the entry here lets the reply header find it first and
                            // set ClientState.fromCache to true.
                            ResourceRequest.awaitingReply.put((byte)-87, entry, entry.key);
                            PrefetchCounters.inFlight++;
                            --PendingCounters.waiting;
                            continue;
                        }
                        // No prefetch waiting, so in a normal run skip becomes true and control
                        // moves to the urgent check.
                        skip = !debug;
                    } else {
                        skip = true;
                    }
                    while (true) {
                        if (skip) {
                            // ~u > -21 means u < 20. While fewer than 20 urgent requests are in
                            // flight and some are waiting, skip is cleared so the urgent send
                            // below runs. That send sets skip again, so urgent requests keep going
                            // out until one limit is hit.
                            if (~UrgentRequests.inFlight > -21 && client.urgentWaiting > 0) {
                                skip = false;
                                continue;
                            }
                            if (mask < 63) {
                                GameView.readVarbit(-41, 119);
                            }
                            // busyCount caps one call at 100 read steps. A header read, a marker
                            // read and a payload chunk each count as one step.
                            int busyCount = 0;
                            boolean checkBusy = !debug;
                            while (true) {
                                if (checkBusy) {
                                    // ~b > -101 means b < 100.
                                    if (~busyCount > -101) {
                                        checkBusy = false;
                                        continue;
                                    }
                                } else {
                                    int avail = SharedState.connection.available(false);
                                    // A negative byte count is treated as a broken stream and goes
                                    // to the I/O catch.
                                    if (~avail > -1) {
                                        throw new IOException();
                                    }
                                    if (avail != 0) {
                                        // targetRead picks what to read next. It is 8 when no
                                        // reply is current (a full header), and 1 when a reply is
                                        // current and at a block boundary (progress 0, the block
                                        // marker byte). Otherwise it is 0, which skips the header
                                        // block and reads payload.
                                        int targetRead = 0;
                                        if (RequestLoader.current != null) {
                                            if (~TransferState.progress == -1) {
                                                targetRead = 1;
                                                if (debug) {
                                                    targetRead = 8;
                                                }
                                            }
                                        } else {
                                            targetRead = 8;
                                        }
                                        // Any arriving data resets the idle timer.
                                        ClientState.idleMillis = 0;
                                        headerDone: {
                                            if (targetRead > 0) {
                                                // Reads only the header bytes still missing, capped
                                                // by what is available. Example: targetRead 8,
                                                // position 3, avail 2 reads 2 bytes, leaves position
                                                // at 5, and the check below returns true to wait.
                                                int toRead = targetRead - SceneRenderer.responseHeader.position;
                                                if (~avail > ~toRead) {
                                                    toRead = avail;
                                                }
                                                SharedState.connection.read((byte)32, toRead, SceneRenderer.responseHeader.data, SceneRenderer.responseHeader.position);
                                                // undo the stream xor on the bytes just read
                                                if (~ClientState.xorKey != -1) {
                                                    int i = 0;
                                                    boolean xorCheck = !debug;
                                                    while (true) {
                                                        if (xorCheck) {
                                                            if (~toRead >= ~i) {
                                                                break;
                                                            }
                                                            xorCheck = false;
                                                        } else {
                                                            SceneRenderer.responseHeader.data[SceneRenderer.responseHeader.position + i] = (byte)BitOps.xor(SceneRenderer.responseHeader.data[SceneRenderer.responseHeader.position + i], ClientState.xorKey);
                                                            i++;
                                                            xorCheck = true;
                                                        }
                                                    }
                                                }
                                                SceneRenderer.responseHeader.position += toRead;
                                                // An incomplete header is kept in responseHeader;
                                                // the next call continues filling it from position.
                                                if (SceneRenderer.responseHeader.position < targetRead) {
                                                    return true;
                                                }
                                                if (RequestLoader.current == null) {
                                                    // Read the entity header: flags(1) + key(2) + fileId(1) + length(4)
                                                    SceneRenderer.responseHeader.position = 0;
                                                    int flags = SceneRenderer.responseHeader.readOptionalUnsignedByte(true);
                                                    // Java uses only the low five bits of an int shift
                                                    // distance, so this shifts flags left by 16. The key
                                                    // becomes flags in bits 16 to 23 over the 16-bit
                                                    // short.
                                                    long combinedKey = SceneRenderer.responseHeader.readShortBE(-1) + (flags << 1341974000);
                                                    int fileId = SceneRenderer.responseHeader.readOptionalUnsignedByte(true);
                                                    int payloadLen = SceneRenderer.responseHeader.readInt(-708753192);
                                                    // ResourceRequest.awaitingReply is searched first,
                                                    // then CacheIndex.awaitingReply.
                                                    // A key in neither is treated as a broken stream.
                                                    ResourceRequest entity = (ResourceRequest)ResourceRequest.awaitingReply.get(combinedKey, 31);
                                                    ClientState.fromCache = true;
                                                    if (entity == null) {
                                                        entity = (ResourceRequest)CacheIndex.awaitingReply.get(combinedKey, -123);
                                                        ClientState.fromCache = false;
                                                    }
                                                    if (entity == null) {
                                                        throw new IOException();
                                                    }
                                                    // Rejects lengths for which the buffer size
                                                    // payloadLen + 9 + versionBytes would overflow int.
                                                    if (payloadLen < 0 || payloadLen > Integer.MAX_VALUE - 9 - entity.versionBytes) {
                                                        throw new IOException();
                                                    }
                                                    RequestLoader.current = entity;
                                                    // ~fileId == -1 means fileId == 0, which gives 5
                                                    // bytes of room for the fileId byte and length int
                                                    // written below; any other fileId gives 9. Example:
                                                    // payloadLen 100, fileId 2, versionBytes 2 gives a
                                                    // 111-byte buffer whose first 5 bytes are written
                                                    // here.
                                                    int overhead = ~fileId == -1 ? 5 : 9;
                                                    VarbitDefinition.buffer = new PacketBuffer(payloadLen + overhead + RequestLoader.current.versionBytes);
                                                    VarbitDefinition.buffer.writeByteOpt(0, fileId);
                                                    VarbitDefinition.buffer.writeInt((byte)-66, payloadLen);
                                                    // The header used 8 bytes of the first 512-byte
                                                    // block, so the first payload chunk is at most 504
                                                    // bytes.
                                                    TransferState.progress = 8;
                                                    // The header buffer is reused for the next block
                                                    // marker and the next reply header.
                                                    SceneRenderer.responseHeader.position = 0;
                                                    if (!debug) {
                                                        break headerDone;
                                                    }
                                                }
                                                if (TransferState.progress != 0) {
                                                    break headerDone;
                                                }
                                                // ~b == 0 means the marker byte is -1. Each block
                                                // after the first starts with it; progress = 1
                                                // counts it, leaving 511 payload bytes in that
                                                // block.
                                                if (~SceneRenderer.responseHeader.data[0] == 0) {
                                                    SceneRenderer.responseHeader.position = 0;
                                                    TransferState.progress = 1;
                                                    if (!debug) {
                                                        break headerDone;
                                                    }
                                                }
                                                // Any other marker clears the current reply, so the
                                                // next step reads a fresh 8-byte header.
                                                RequestLoader.current = null;
                                                if (!debug) {
                                                    break headerDone;
                                                }
                                            }
                                            // Payload fills the buffer up to its length minus
                                            // versionBytes; the trailing versionBytes are not read
                                            // from the stream here.
                                            int totalChunk = -RequestLoader.current.versionBytes + VarbitDefinition.buffer.data.length;
                                            // chunkSize is the smallest of the rest of the block
                                            // (512 - progress), the rest of the payload and the
                                            // bytes available. Example with totalChunk 109 and
                                            // position 5 after the header: progress 8 gives 504,
                                            // the rest is 104, so 104 bytes are read if available.
                                            int chunkSize = -TransferState.progress + 512;
                                            if (~(-VarbitDefinition.buffer.position + totalChunk) > ~chunkSize) {
                                                chunkSize = totalChunk - VarbitDefinition.buffer.position;
                                            }
                                            if (avail < chunkSize) {
                                                chunkSize = avail;
                                            }
                                            SharedState.connection.read((byte)32, chunkSize, VarbitDefinition.buffer.data, VarbitDefinition.buffer.position);
                                            if (~ClientState.xorKey != -1) {
                                                int i = 0;
                                                boolean xorCheck = !debug;
                                                while (true) {
                                                    if (xorCheck) {
                                                        if (~i <= ~chunkSize) {
                                                            break;
                                                        }
                                                        xorCheck = false;
                                                    } else {
                                                        VarbitDefinition.buffer.data[VarbitDefinition.buffer.position + i] = (byte)BitOps.xor(VarbitDefinition.buffer.data[VarbitDefinition.buffer.position + i], ClientState.xorKey);
                                                        i++;
                                                        xorCheck = true;
                                                    }
                                                }
                                            }
                                            // Advancing both counters keeps block position and
                                            // buffer position in step.
                                            TransferState.progress += chunkSize;
                                            VarbitDefinition.buffer.position += chunkSize;
                                            // ~a == ~b holds exactly when a == b, so this runs
                                            // once the payload is complete.
                                            if (~totalChunk == ~VarbitDefinition.buffer.position) {
                                                payloadDone: {
                                                    // This request carries 256 ints starting at offset
                                                    // 5, one per archives slot; slot 3 reads from
                                                    // offset 17. Null slots are skipped.
                                                    if (RequestLoader.current.key == 16711935L) {
                                                        SharedBuffers.sharedBuffer = VarbitDefinition.buffer;
                                                        int j = 0;
                                                        boolean tableCheck = !debug;
                                                        while (true) {
                                                            if (tableCheck) {
                                                                if (j >= 256) {
                                                                    if (debug) {
                                                                        break;
                                                                    }
                                                                    break payloadDone;
                                                                }
                                                                tableCheck = false;
                                                            } else {
                                                                Canvas2 archive = ArchiveLoader.archives[j];
                                                                if (archive != null) {
                                                                    // Table offset for slot j is 5 + 4j, past the 5
                                                                    // bytes written after the header.
                                                                    SharedBuffers.sharedBuffer.position = 5 + j * 4;
                                                                    archive.fill(255, SharedBuffers.sharedBuffer.readInt(-708753192));
                                                                }
                                                                j++;
                                                                tableCheck = true;
                                                            }
                                                        }
                                                    }
                                                    // verify the payload checksum; on mismatch drop the connection and pick a new xor key
                                                    Checksums.crc.reset();
                                                    // The checksum covers only the first totalChunk
                                                    // bytes, so the version bytes are not part of it.
                                                    Checksums.crc.update(VarbitDefinition.buffer.data, 0, totalChunk);
                                                    int checksum = (int)Checksums.crc.getValue();
                                                    if (checksum != RequestLoader.current.checksum) {
                                                        try {
                                                            SharedState.connection.close(-2);
                                                        }
                                                        catch (Exception ignored) {
                                                        }
                                                        // 255 * random + 1 lies in [1, 256) and truncates to
                                                        // 1..255. The new key is therefore never 0, and the
                                                        // xor step stays active after reconnecting.
                                                        ClientState.xorKey = (byte)(255.0 * Math.random() + 1.0);
                                                        SharedState.connection = null;
                                                        // crcFailures counts consecutive mismatches; a good
                                                        // payload resets it and ResourceRequest.retries to
                                                        // 0.
                                                        ++ArchiveStore.crcFailures;
                                                        return false;
                                                    }
                                                    ArchiveStore.crcFailures = 0;
                                                    ResourceRequest.retries = 0;
                                                    // The low 16 bits of the key go to decode as the id.
                                                    // ~x == -16711681 holds when x == 16711680, so the
                                                    // flag is true only when bits 16 to 23 of the key
                                                    // are all set.
                                                    RequestLoader.current.archive.decode(VarbitDefinition.buffer.data, (int)(0xFFFFL & RequestLoader.current.key), ~(RequestLoader.current.key & 0xFF0000L) == -16711681L, ClientState.fromCache, -18);
                                                }
                                                // Clearing current and progress makes the next step
                                                // read a new 8-byte header.
                                                RequestLoader.current.removeFromAwaiting((byte)39);
                                                RequestLoader.current = null;
                                                TransferState.progress = 0;
                                                // fromCache picks the counter to release. A request
                                                // found in ResourceRequest.awaitingReply was sent by
                                                // the prefetch loop and counted in
                                                // PrefetchCounters.inFlight. One found in
                                                // CacheIndex.awaitingReply was sent by the urgent send
                                                // and counted in UrgentRequests.inFlight.
                                                if (!ClientState.fromCache) {
                                                    --UrgentRequests.inFlight;
                                                    if (debug) {
                                                        --PrefetchCounters.inFlight;
                                                    }
                                                } else {
                                                    --PrefetchCounters.inFlight;
                                                }
                                                // Releasing the buffer ends this reply; the next
                                                // header allocates a new one.
                                                VarbitDefinition.buffer = null;
                                                if (!debug) {
                                                    break headerDone;
                                                }
                                            }
                                            // A block that is not yet full means the available
                                            // bytes ran out, so the call returns and waits. At
                                            // exactly 512 progress resets to 0 and the next step
                                            // reads a block marker.
                                            if (TransferState.progress != 512 && !debug) {
                                                return true;
                                            }
                                            TransferState.progress = 0;
                                        }
                                        // Counts this step towards the cap of 100 and goes back to
                                        // the cap check.
                                        ++busyCount;
                                        checkBusy = true;
                                        continue;
                                    }
                                }
                                // Reached when no bytes are available or 100 steps have run.
                                return true;
                            }
                        }
                        // Urgent send: byte 0, then the 3-byte key. The entry is moved from its
                        // queue into CacheIndex.awaitingReply, so its reply sets fromCache to
                        // false and releases UrgentRequests.inFlight.
                        ResourceRequest entry = (ResourceRequest)InterfaceWidget.scratchCache.take(0);
                        PacketBuffer msg = new PacketBuffer(4);
                        msg.writeByteOpt(0, 0);
                        msg.writeMedium((int)entry.key, (byte)-97);
                        SharedState.connection.send(msg.data, 4, 0, true);
                        entry.removeFromQueue(true);
                        CacheIndex.awaitingReply.put((byte)-106, entry, entry.key);
                        --client.urgentWaiting;
                        ++UrgentRequests.inFlight;
                        skip = true;
                    }
                }
            }
            catch (IOException e) {
                // Close errors are ignored, because the connection is dropped either way.
                try {
                    SharedState.connection.close(-2);
                }
                catch (Exception exc) {
                }
                SharedState.connection = null;
                // retries counts consecutive connection losses; a payload that passes its checksum
                // resets it.
                ++ResourceRequest.retries;
                return false;
            }
        }
        catch (RuntimeException t) {
            // Rethrows with the method tag and argument appended, as every method here does.
            throw MapRegionLoader2.wrapException(t, new StringBuffer("o.F(").append(mask).append(')').toString());
        }
    }

    static boolean redrawFlag;

    /**
     * Only mode 60 does anything: it resets the three shared caches and counts the reset in
     * updateTicks. Any other mode returns at once.
     */
    static final void resetCaches(int mode) {
        try {
            if (mode != 60) {
                return;
            }
            UiController.sharedCache.reset(true);
            // Counts how many times resetCaches has cleared the caches.
            ++updateTicks;
            Viewport.modelCache.reset(true);
            CacheNode.sceneCache.reset(true);
            return;
        }
        catch (RuntimeException t) {
            throw MapRegionLoader2.wrapException(t, new StringBuffer("o.D(").append(mode).append(')').toString());
        }
    }

    static int updateTicks;

    static int alphaLevelPattern = 0;

    static TextLabel barelyHigherStyle;

    static TextLabel altSprite = StringTable.create("(X", -10983);

    /**
     * Incremented once per updateSpawnedObjects call, when its walk reaches the end of the list.
     */
    static int missCount;

    /**
     * Incremented on every drawChatBox call.
     */
    static int drawCount;

    /**
     * Advances every entry in Palette.sessionCache by one tick. When the end of the list is reached,
     * missCount is incremented, and drawChatBox runs only when param >= -23.
     */
    static final void updateSpawnedObjects(int param) {
        boolean checkLast = client.debugFlag;
        try {
            // firstNode starts the list cursor that cursorNext below continues; entries discarded
            // during the walk are handled by that list.
            GameSession entity = (GameSession)Palette.spawnedObjects.firstNode((byte)86);
            boolean sessionLoop = !checkLast;
            while (true) {
                if (sessionLoop) {
                    if (entity == null) {
                        ++missCount;
                        if (param >= -23) {
                            GameView.drawChatBox(-85);
                            return;
                        }
                        return;
                    }
                    sessionLoop = false;
                } else {
                    // endDelay counts down to 0 and stays there. ~x < -1 means x > 0.
                    if (~entity.endDelay < -1) {
                        --entity.endDelay;
                    }
                    entryDone: {
                        // After the decrement, a nonzero endDelay means the entry is still in its
                        // timed phase, so only the start of the change is handled.
                        if (~entity.endDelay != -1) {
                            // startDelay counts down to 0, fires once, and is then set to -1. At
                            // -1 neither the decrement nor the fire test below passes again.
                            if (entity.startDelay > 0) {
                                --entity.startDelay;
                            }
                            // Fires only when startDelay has just reached 0, tileX and tileY
                            // are within 1..102, and either newId is negative or
                            // Regions.modelsReady holds for it.
                            if (~entity.startDelay != -1 || ~entity.tileX > -2 || ~entity.tileY > -2 || entity.tileX > 102 || entity.tileY > 102
                                    || entity.newId >= 0 && !Regions.modelsReady(entity.newId, entity.newShape, true)) {
                                break entryDone;
                            }
                            // Places the new object on the tile with the new id, shape and
                            // rotation.
                            RequestLoader.placeLoc(entity.newId, entity.tileX, entity.newShape, entity.plane, 25359, entity.newRotation, entity.layer, entity.tileY);
                            entity.startDelay = -1;
                            // With newId and oldId both -1, the entry is always discarded.
                            // Otherwise it is discarded only when newId equals oldId,
                            // oldRotation equals newRotation and oldShape equals newShape.
                            if (~entity.newId != ~entity.oldId || ~entity.oldId != 0) {
                                if (~entity.newId != ~entity.oldId || entity.oldRotation != entity.newRotation || ~entity.oldShape != ~entity.newShape) {
                                    break entryDone;
                                }
                                entity.discard((byte)39);
                                if (!checkLast) {
                                    break entryDone;
                                }
                            }
                            entity.discard((byte)39);
                            if (!checkLast) {
                                break entryDone;
                            }
                        }
                        // Once endDelay is 0, this runs on every call while oldId is
                        // negative or its region is set.
                        if (entity.oldId < 0 || Regions.modelsReady(entity.oldId, entity.oldShape, true)) {
                            // When endDelay reaches 0, the old object is put back and the entry is
                            // removed. If oldId's models are not ready, the entry stays and this
                            // is retried on later calls.
                            RequestLoader.placeLoc(entity.oldId, entity.tileX, entity.oldShape, entity.plane, 25359, entity.oldRotation, entity.layer, entity.tileY);
                            entity.discard((byte)39);
                        }
                    }
                    entity = (GameSession)Palette.spawnedObjects.cursorNext(-29860);
                    sessionLoop = true;
                }
            }
        }
        catch (RuntimeException t) {
            throw MapRegionLoader2.wrapException(t, new StringBuffer("o.C(").append(param).append(')').toString());
        }
    }

    static int detailLevel;

    /**
     * Paints the chat box from the first state that applies, in this order: redrawFlag prompt,
     * amount prompt (textCursor 1), item search (textCursor 3), cachedLabel prompt, chat
     * interface, dialog interface, then chat history. textCursor 2 paints the name prompt instead.
     * The open menu is drawn last, on top, and ChatArea.refresh is called at the end.
     */
    static final void drawChatBox(int presence) {
        boolean debug = client.debugFlag;
        try {
            drawCount++;
            ClientState.cameraDirty = true;
            PacketBuffer.resetUi(-128);
            drawn: {
                if (GameView.redrawFlag) {
                    FontTargets.promptFont.drawCentered(InputDialog.promptText, 239, 40, 0);
                    FontTargets.promptFont.drawCentered(PacketBuffer.joinLabels((byte)-111, new TextLabel[]{WorldRenderer.chatInput, GameSession.promptText}), 239, 60, 128);
                    if (!debug) {
                        break drawn;
                    }
                }
                if (IntHashTable.textCursor == 1) {
                    FontTargets.promptFont.drawCentered(Prompts.amountPrompt, 239, 40, 0);
                    FontTargets.promptFont.drawCentered(PacketBuffer.joinLabels((byte)-39, new TextLabel[]{WorldRenderer.searchText, GameSession.promptText}), 239, 60, 128);
                    if (!debug) {
                        break drawn;
                    }
                }
                // ~t != -3 means textCursor != 2; textCursor 2 skips to the name prompt after this
                // block.
                if (~IntHashTable.textCursor != -3) {
                    if (IntHashTable.textCursor == 3) {
                        // This compares object references, so the search reruns only when
                        // searchText refers to a different label than the last searched one.
                        if (WorldRenderer.searchText != UiLabels.lastSearchText) {
                            client.searchItems(0, WorldRenderer.searchText);
                            UiLabels.lastSearchText = WorldRenderer.searchText;
                        }
                        Panel gameFont = FontCache.mainFont;
                        Drawable.setClip(0, 0, 463, 77);
                        int line = 0;
                        boolean entryLoop = !debug;
                        while (true) {
                            if (entryLoop) {
                                if (line >= Palette.resultCount) {
                                    Drawable.restoreClip();
                                    // ~r < -6 means more than five results. Only then is a
                                    // scrollbar drawn, for a content height of 14 per result plus
                                    // 7; eight results give 119.
                                    if (~Palette.resultCount < -6) {
                                        ConfigLoader.drawScrollbar(0, Palette.resultCount * 14 + 7, 77, (byte)119, BlurBuffer.scrollY, 463);
                                    }
                                    emptyLabel: {
                                        // A zero count shows currentLabel2. Otherwise noMatchText
                                        // appears only when the search returned no results.
                                        if (~WorldRenderer.searchText.count(presence + 17946) == -1) {
                                            FontTargets.promptFont.drawCentered(SceneRenderer.currentLabel2, 239, 40, 255);
                                            if (!debug) {
                                                break emptyLabel;
                                            }
                                        }
                                        if (Palette.resultCount == 0) {
                                            FontTargets.promptFont.drawCentered(ChatArea.noMatchText, 239, 40, 0);
                                        }
                                    }
                                    gameFont.drawCentered(PacketBuffer.joinLabels((byte)-66, new TextLabel[]{WorldRenderer.searchText, GameSession.promptText}), 239, 90, 0);
                                    DrawArea.drawHorizontalLine(0, 77, 479, 0);
                                    if (debug) {
                                        break;
                                    }
                                    break drawn;
                                }
                                entryLoop = false;
                            } else {
                                // Rows are 14 px apart starting at 18 minus the scroll. Only 0 < y
                                // < 110 is drawn: with scrollY 0, row 6 at y 102 is drawn and row
                                // 7 at 116 is not.
                                int entryY = line * 14 + (18 - BlurBuffer.scrollY);
                                if (~entryY < -1 && entryY < 110) {
                                    gameFont.drawCentered(NodeCache.searchResults[line], 239, entryY, 0);
                                }
                                line++;
                                entryLoop = true;
                            }
                        }
                    }
                    if (UiController.cachedLabel != null) {
                        FontTargets.promptFont.drawCentered(UiController.cachedLabel, 239, 40, 0);
                        FontTargets.promptFont.drawCentered(ContextMenu.lastText, 239, 60, 128);
                        if (!debug) {
                            break drawn;
                        }
                    }
                    if (ContextMenu.chatInterfaceId != -1) {
                        // A true return from drawComponent ends the box. False marks
                        // LinkedNodeList dirty and also ends it, so history is not drawn under the
                        // interface.
                        if (WidgetRenderer.drawComponent(0, 479, -1, 2, 0, ContextMenu.chatInterfaceId, (byte)99, 96, 0)) {
                            break drawn;
                        }
                        LinkedNodeList.dirty = true;
                        if (!debug) {
                            break drawn;
                        }
                    }
                    // ~x != 0 means dialogInterfaceId != -1.
                    if (~ActiveSlot.dialogInterfaceId != 0) {
                        if (WidgetRenderer.drawComponent(0, 479, -1, 3, 0, ActiveSlot.dialogInterfaceId, (byte)99, 96, 0)) {
                            break drawn;
                        }
                        LinkedNodeList.dirty = true;
                        if (!debug) {
                            break drawn;
                        }
                    }
                    Panel gameFont = FontCache.mainFont;
                    int lineCount = 0;
                    Drawable.setClip(0, 0, 463, 77);
                    int index = 0;
                    boolean historyLoop = !debug;
                    while (true) {
                        if (historyLoop) {
                            // ~i <= -101 means index >= 100, so entries 0 to 99 are visited.
                            if (~index <= -101) {
                                Drawable.restoreClip();
                                // Height is 14 per counted line plus 7, but never below 78. For
                                // example, 3 lines give 49, raised to 78, and 10 lines give 147.
                                ActorRegistry.contentHeight = 14 * lineCount + 7;
                                if (ActorRegistry.contentHeight < 78) {
                                    ActorRegistry.contentHeight = 78;
                                }
                                ConfigLoader.drawScrollbar(0, ActorRegistry.contentHeight, 77, (byte)55, ActorRegistry.contentHeight + (-FrameFactory.scrollOffset - 77), 463);
                                TextLabel targetName;
                                // Falls back to unknownName when there is no local player or it
                                // has no name.
                                if (Targets.localPlayer == null || Targets.localPlayer.name == null) {
                                    targetName = UiLabels.unknownName;
                                    if (debug) {
                                        targetName = Targets.localPlayer.name;
                                    }
                                } else {
                                    targetName = Targets.localPlayer.name;
                                }
                                gameFont.drawString(PacketBuffer.joinLabels((byte)-102, new TextLabel[]{targetName, Suffixes.suffixLabel}), 4, 90, 0);
                                // Input text starts 6 px past the width of the name plus
                                // separator.
                                gameFont.drawString(PacketBuffer.joinLabels((byte)-128, new TextLabel[]{WorldRenderer.dialogText, GameSession.promptText}), gameFont.measure(PacketBuffer.joinLabels((byte)-110, new TextLabel[]{targetName, SharedState.separatorText})) + 6, 90, 255);
                                DrawArea.drawHorizontalLine(0, 77, 479, 0);
                                if (debug) {
                                    break;
                                }
                                break drawn;
                            }
                            historyLoop = false;
                        } else {
                            if (FileArchive.chatMessages[index] != null) {
                                int type = ChatTypes.messageTypes[index];
                                TextLabel sender = ChatHistory.messageSenders[index];
                                // Each counted line moves the next message 14 px up. With
                                // scrollOffset 0, entry index 0 sits at y 70, and a message after
                                // two counted lines sits at 42.
                                int baseY = FrameFactory.scrollOffset - 14 * lineCount + 70;
                                int icon = 0;
                                // A sender starting with modTag gets icon 1, and one starting with
                                // adminTag gets icon 2. The tag is cut from the name before
                                // drawing.
                                if (sender != null && sender.startsWith(Prefixes.modTag, 0)) {
                                    icon = 1;
                                    sender = sender.substring(63, 5);
                                }
                                if (sender != null && sender.startsWith(ChatTags.adminTag, 0)) {
                                    icon = 2;
                                    sender = sender.substring(presence ^ 0xffffba35, 5);
                                }
                                if (~type == -1) {
                                    if (baseY > 0 && baseY < 110) {
                                        gameFont.drawString(FileArchive.chatMessages[index], 4, baseY, 0);
                                    }
                                    // Lines are counted even when off-screen, so the scroll height
                                    // covers the whole history.
                                    lineCount = lineCount + 1;
                                }
                                // Type 1 always passes. Type 2 passes when publicChatMode is 0, or when
                                // it is 1 and the name matches.
                                if ((~type == -2 || ~type == -3) && (type == 1 || GameLoop.publicChatMode == 0 || GameLoop.publicChatMode == 1 && InterfaceWidget.matchesAny(presence ^ 0xffffba27, sender))) {
                                    if (~baseY < -1 && baseY < 110) {
                                        int xOffset = 4;
                                        // ~i == -2 means icon 1. Each icon drawn moves the sender
                                        // name 14 px right.
                                        if (~icon == -2) {
                                            ClientState.crownIcons[0].draw(xOffset, baseY - 12);
                                            xOffset += 14;
                                        }
                                        if (icon == 2) {
                                            ClientState.crownIcons[1].draw(xOffset, baseY - 12);
                                            xOffset += 14;
                                        }
                                        gameFont.drawString(PacketBuffer.joinLabels((byte)-62, new TextLabel[]{sender, Suffixes.suffixLabel}), xOffset, baseY, 0);
                                        // The message starts 8 px past the sender's width, after
                                        // the suffix.
                                        int labelWidth = xOffset + (8 + gameFont.measure(sender));
                                        gameFont.drawString(FileArchive.chatMessages[index], labelWidth, baseY, 255);
                                    }
                                    lineCount = lineCount + 1;
                                }
                                // Type 7 skips the InputDispatch.privateChatMode test that type 3 still
                                // needs.
                                if ((type == 3 || ~type == -8) && MapRegionLoader2.splitPrivateChat == 0 && (~type == -8 || InputDispatch.privateChatMode == 0 || InputDispatch.privateChatMode == 1 && InterfaceWidget.matchesAny(presence + 17999, sender))) {
                                    lineCount = lineCount + 1;
                                    if (~baseY < -1 && ~baseY > -111) {
                                        int spaceX = 4;
                                        gameFont.drawString(ChatLayout.fromText, spaceX, baseY, 0);
                                        // The sender starts after the fromText width plus the
                                        // width of character 32, a space.
                                        spaceX += gameFont.measure(ChatLayout.fromText) + gameFont.charWidth(32);
                                        if (icon == 1) {
                                            ClientState.crownIcons[0].draw(spaceX, baseY - 12);
                                            spaceX += 14;
                                        }
                                        if (icon == 2) {
                                            ClientState.crownIcons[1].draw(spaceX, baseY - 12);
                                            spaceX += 14;
                                        }
                                        gameFont.drawString(PacketBuffer.joinLabels((byte)-86, new TextLabel[]{sender, Suffixes.suffixLabel}), spaceX, baseY, 0);
                                        int labelWidth = spaceX + (gameFont.measure(sender) + 8);
                                        gameFont.drawString(FileArchive.chatMessages[index], labelWidth, baseY, 8388608);
                                    }
                                }
                                // Type 4 passes when tradeChatMode is 0, or when it is 1 and
                                // matchesAny accepts the sender.
                                if (~type == -5 && (~PacketDispatcher.tradeChatMode == -1 || PacketDispatcher.tradeChatMode == 1 && InterfaceWidget.matchesAny(82, sender))) {
                                    lineCount = lineCount + 1;
                                    if (baseY > 0 && baseY < 110) {
                                        gameFont.drawString(PacketBuffer.joinLabels((byte)-42, new TextLabel[]{sender, Borders.separator, FileArchive.chatMessages[index]}), 4, baseY, 8388736);
                                    }
                                }
                                // Type 5 shows only with splitPrivateChat 0 and privateChatMode
                                // below 2 (~m > -3).
                                if (~type == -6 && MapRegionLoader2.splitPrivateChat == 0 && ~InputDispatch.privateChatMode > -3) {
                                    if (baseY > 0 && baseY < 110) {
                                        gameFont.drawString(FileArchive.chatMessages[index], 4, baseY, 8388608);
                                    }
                                    lineCount = lineCount + 1;
                                }
                                // Type 6 draws toPrefix, separator, recipient and suffix, then the
                                // message 12 px past the width of the prefix, separator and name.
                                if (~type == -7 && ~MapRegionLoader2.splitPrivateChat == -1 && InputDispatch.privateChatMode < 2) {
                                    lineCount = lineCount + 1;
                                    if (baseY > 0 && ~baseY > -111) {
                                        gameFont.drawString(PacketBuffer.joinLabels((byte)-102, new TextLabel[]{PacketBuffer.toPrefix, Borders.separator, sender, Suffixes.suffixLabel}), 4, baseY, 0);
                                        gameFont.drawString(FileArchive.chatMessages[index], 12 + gameFont.measure(PacketBuffer.joinLabels((byte)-62, new TextLabel[]{PacketBuffer.toPrefix, Borders.separator, sender})), baseY, 8388608);
                                    }
                                }
                                // Type 8 passes when tradeChatMode is 0, or when it is 1 (~m ==
                                // -2) and matchesAny accepts the sender.
                                if (type == 8 && (~PacketDispatcher.tradeChatMode == -1 || ~PacketDispatcher.tradeChatMode == -2 && InterfaceWidget.matchesAny(presence ^ 0xffffba6a, sender))) {
                                    if (baseY > 0 && ~baseY > -111) {
                                        gameFont.drawString(PacketBuffer.joinLabels((byte)-51, new TextLabel[]{sender, Borders.separator, FileArchive.chatMessages[index]}), 4, baseY, 8270336);
                                    }
                                    lineCount = lineCount + 1;
                                }
                            }
                            index++;
                            historyLoop = true;
                        }
                    }
                }
                // Only textCursor 2 reaches here: the name prompt over the typed search text.
                FontTargets.promptFont.drawCentered(UiLabels.namePrompt, 239, 40, 0);
                FontTargets.promptFont.drawCentered(PacketBuffer.joinLabels((byte)-63, new TextLabel[]{WorldRenderer.searchText, GameSession.promptText}), 239, 60, 128);
            }
            // Drawn after the box contents so the open menu covers them.
            if (ChunkTable.menuOpen && FontSetC.menuArea == 2) {
                ChunkTable.drawOpenMenu((byte)119);
            }
            if (presence != -17910) {
                altSprite = null;
            }
            ChatArea.refresh(-79);
            return;
        }
        catch (RuntimeException t) {
            throw MapRegionLoader2.wrapException(t, new StringBuffer("o.A(").append(presence).append(')').toString());
        }
    }

    static int readCount;

    /**
     * Returns (varps[varpIndex] >> lowBit) & bitMasks[highBit - lowBit]; >> binds tighter than &,
     * so the shift happens first. Example: a varp value of 40 with lowBit 3 gives 40 >> 3 = 5
     * before masking.
     */
    static final int readVarbit(int from, int varbitId) {
        try {
            readCount++;
            if (from != 9) {
                barelyHigherStyle = null;
            }
            VarbitDefinition varbit = UrgentRequests.lookupVarbit((byte)-107, varbitId);
            int lowBit = varbit.leastSignificantBit;
            int highBit = varbit.mostSignificantBit;
            int varpIndex = varbit.varpIndex;
            return GameActionHandler.bitMasks[-lowBit + highBit] & ContextMenu.varps[varpIndex] >> lowBit;
        }
        catch (RuntimeException t) {
            throw MapRegionLoader2.wrapException(t, new StringBuffer("o.B(").append(from).append(',').append(varbitId).append(')').toString());
        }
    }

    /**
     * Clears the sprite name references. runesName and alphaLevels are cleared only when full is
     * true.
     */
    public static void unload(boolean full) {
        try {
            mapdotsName = null;
            mapedgeName = null;
            altSprite = null;
            barelyHigherStyle = null;
            boldFontName = null;
            altSprite2 = null;
            if (!full) {
                return;
            }
            runesName = null;
            alphaLevels = null;
            return;
        }
        catch (RuntimeException t) {
            throw MapRegionLoader2.wrapException(t, new StringBuffer("o.E(").append(full).append(')').toString());
        }
    }

    /**
     * Set to "b12_full" at class initialization and cleared by unload.
     */
    static TextLabel boldFontName = StringTable.create("b12_full", -10983);

    static TextLabel mapedgeName;

    static int[] alphaLevels;

    static TextLabel altSprite2;

    static TextLabel runesName;

    static {
        altSprite2 = StringTable.create(" (X", -10983);
        barelyHigherStyle = StringTable.create("@gr1@", -10983);
        // Four levels, each double the one before, from 16 to 128.
        alphaLevels = new int[]{16, 32, 64, 128};
        alphaLevelPattern = 0;
        detailLevel = 2;
        runesName = StringTable.create("runes", -10983);
        mapdotsName = StringTable.create("mapdots", -10983);
        redrawFlag = false;
        mapedgeName = StringTable.create("mapedge", -10983);
    }

}
