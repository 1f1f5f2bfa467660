/**
 * Keeps shared UI labels, counters and buffers in static fields, which the static initializer
 * fills and releaseResources clears. processInput drains queued key presses and sends each one to
 * a single text buffer, chosen from the current input state: a name field, a chat prompt whose
 * action depends on dialogAction, a numeric prompt, two search prompts or the main dialog line.
 * Key code 85 calls deleteAt on the last index, and accepted characters are appended up to a limit
 * set for each buffer. In four of the prompts, key code 84 submits by writing a packet to
 * BlurBuffer.out. The other static methods abbreviate numbers, set the music volume and store
 * archive handles, and each one rethrows runtime errors through wrapException with a tag and its
 * arguments.
 */
final class UiController {
    private static TextLabel labelC;
    static int[] spriteOffsetsY;
    /**
     * Holds 1000 Bitmap slots, created empty in the static block. releaseResources drops the whole
     * array.
     */
    static Bitmap[] widgetSlots;
    /**
     * Incremented once per formatNumberAbbreviated call, whichever branch returns.
     */
    static int formatCalls;
    int rowCount;
    /**
     * Being volatile, a write from one thread is seen by reads in another without locking. The
     * static block only resets it to 0.
     */
    static volatile int sequence;
    int cursorX;
    int uid;
    int lastClick;
    private static TextLabel labelA;
    static boolean firstRun;
    int menuIndex;
    int pendingCount;
    int cursorY;
    GameState renderable;
    static TextLabel defaultText;
    static SceneRenderer2 sharedCache;
    static TextLabel validChars;
    /**
     * Incremented at the start of each processInput call and never decremented in this class, so
     * it counts calls rather than nesting.
     */
    static int callDepth;
    static boolean dirtyFlag;
    int scrollOffset;
    /**
     * Incremented once per setArchives call.
     */
    static int frameCount;
    int tooltipId;
    static int[] flagBits;
    static TextLabel labelD;
    int dragStart;
    int scale;
    int hoverX;
    static TextLabel cachedLabel;
    int hoverY;
    static TextLabel statusLine;
    /** Counters and a holder that only GameStateReset clears. */
    static int extent, bound, phase, tick;
    static Object selection;

    static {
        firstRun = true;
        // Single-bit masks for bits 0 to 3, so flagBits[2] is 4.
        flagBits = new int[]{1, 2, 4, 8};
        statusLine = StringTable.create("(Y", -10983);
        callDepth = 0;
        frameCount = 0;
        tickCount = 0;
        dirtyFlag = false;
        // All 1000 entries start null until a Bitmap is stored in them.
        widgetSlots = new Bitmap[1000];
        // Built from the four-letter text "null" passed to create, not from a null reference.
        defaultText = StringTable.create("null", -10983);
        cachedLabel = null;
        labelA = StringTable.create(
                "ABCDEFGHIJKL"
                        + "MNOPQRSTUVWXYZabcdefghijklmnopqrs"
                        + "tuvwxyz0123456789(Q(R\u001c1(T(U^(V("
                        + "Z(X(Y)2_=)0[*U]*W;:(W@(S*X)1<)3>)4?*"
                        + "6*V ",
                -10983);
        // validChars and labelA refer to the same object, so nulling one field later does not clear
        // the other.
        validChars = labelA;
        sharedCache = new SceneRenderer2(64);
        sequence = 0;
        labelC = StringTable.create("Examine", -10983);
        // labelD and labelC now name one object, so releaseResources has to null both fields to
        // drop it.
        labelD = labelC;
    }

    static final void processInput(boolean z) {
        try {
            // Runs before the loop, so it is counted even when no key is pending.
            callDepth++;
            // Feed each pending key press into whichever text field is active
            while (NodeCache.pollKey(z)) {
                // Requiring currentId to be other than -1 keeps an unset id from matching
                // lastIndex when both are -1.
                if ((SceneCount.currentId != -1) && ((SceneCount.currentId == FileArchive.lastIndex))) {
                    // Code 85 on a non-empty buffer calls deleteAt at index count minus 1. On an
                    // empty buffer the key is ignored.
                    if ((Settings.keyCode == 85) && (WorldRenderer.nameInput.count(36) > 0)) {
                        WorldRenderer.nameInput = WorldRenderer.nameInput.deleteAt(WorldRenderer.nameInput.count(36) - 1, true, 0);
                    }
                    // Keys that isAlphanumeric accepts, plus space (32), are appended while the
                    // name holds fewer than 12 characters, so a 13th key is dropped.
                    if (((SceneRenderer3.isAlphanumeric(Entity.keyChar,
                            true)) || (Entity.keyChar == 32)) && (WorldRenderer.nameInput.count(36) < 12)) {
                        WorldRenderer.nameInput = WorldRenderer.nameInput.append(38, Entity.keyChar);
                    }
                } else if (GameView.redrawFlag) {
                    if ((Settings.keyCode == 85) && (WorldRenderer.chatInput.count(36) > 0)) {
                        WorldRenderer.chatInput = WorldRenderer.chatInput.deleteAt(WorldRenderer.chatInput.count(36) - 1,
                                true, 0);
                        LinkedNodeList.dirty = true;
                    }
                    // At 80 characters further keys are ignored, while code 85 can still shorten
                    // the buffer.
                    if ((ContextMenu.isValidCode(Entity.keyChar,
                            8159)) && (WorldRenderer.chatInput.count(36) < 80)) {
                        WorldRenderer.chatInput = WorldRenderer.chatInput.append(38, Entity.keyChar);
                        LinkedNodeList.dirty = true;
                    }
                    if (Settings.keyCode == 84) {
                        // The flag is cleared before the action checks run, so Enter closes the
                        // prompt even when nothing is sent, for example dialogAction 2 with
                        // friendCount 0.
                        GameView.redrawFlag = false;
                        LinkedNodeList.dirty = true;
                        // dialogAction picks the consumer of the text, and each check stands alone.
                        // Modes 2 to 5 also need their own extra condition, otherwise nothing is
                        // sent. 1 adds a friend, 2 removes one, 3 sends a private message, 4 adds
                        // an ignore and 5 removes one.
                        if (FontSetC.dialogAction == 1) {
                            SceneBuilder.addFriend(-115, WorldRenderer.chatInput.part(122));
                        }
                        if (FontSetC.dialogAction == 2 && (EntityTable.friendCount > 0)) {
                            CameraState.removeFriend(WorldRenderer.chatInput.part(118), 7159);
                        }
                        if (FontSetC.dialogAction == 3 && (WorldRenderer.chatInput.count(36) > 0)) {
                            ContextMenu.frameCount++;
                            BlurBuffer.out.putOpcode(125, true);
                            // This zero byte is written before start is recorded. After the body,
                            // writeByteAt gets position minus start, the number of bytes after
                            // that zero: 8 for the hash plus whatever dispatchText wrote.
                            BlurBuffer.out.writeByteOpt(0, 0);
                            int start = BlurBuffer.out.position;
                            // The recipient goes first as its 8-byte name hash.
                            BlurBuffer.out.writeLong(!z, SceneRenderer2.targetNameHash);
                            InputDispatch.dispatchText(WorldRenderer.chatInput, BlurBuffer.out, 0);
                            BlurBuffer.out.writeByteAt(-1, BlurBuffer.out.position + -start);
                            // Private mode 2 drops to 1, and packet 251 then reports public,
                            // private (now 1) and trade modes as one byte each.
                            if (InputDispatch.privateChatMode == 2) {
                                InputDispatch.privateChatMode = 1;
                                SceneRenderer2.markFlag++;
                                FontSet.chatDirty = true;
                                BlurBuffer.out.putOpcode(251, true);
                                BlurBuffer.out.writeByteOpt(0, GameLoop.publicChatMode);
                                BlurBuffer.out.writeByteOpt(0, InputDispatch.privateChatMode);
                                BlurBuffer.out.writeByteOpt(0, PacketDispatcher.tradeChatMode);
                            }
                        }
                        // Adding to the ignore list stops once ignoreCount reaches 100. Removing
                        // needs at least one entry.
                        if ((FontSetC.dialogAction == 4) && (BufferFlusher.ignoreCount < 100)) {
                            CameraState.addIgnore(WorldRenderer.chatInput.part(117), 7159);
                        }
                        if ((FontSetC.dialogAction == 5) && (BufferFlusher.ignoreCount > 0)) {
                            ConfigCache.removeIgnore(22793, WorldRenderer.chatInput.part(120));
                        }
                    }
                } else if (IntHashTable.textCursor == 1) {
                    if ((Settings.keyCode == 85) && (WorldRenderer.searchText.count(36) > 0)) {
                        WorldRenderer.searchText = WorldRenderer.searchText.deleteAt(
                            WorldRenderer.searchText.count(36) - 1,
                            true, 0);
                        LinkedNodeList.dirty = true;
                    }
                    if ((LabelTable.isDigitKey(-1104831966,
                            Entity.keyChar)) && (WorldRenderer.searchText.count(36) < 10)) {
                        WorldRenderer.searchText = WorldRenderer.searchText.append(38, Entity.keyChar);
                        LinkedNodeList.dirty = true;
                    }
                    if (Settings.keyCode == 84) {
                        // Enter on an empty buffer sends nothing, but the lines below still close
                        // the prompt by resetting textCursor to 0.
                        if (WorldRenderer.searchText.count(36) > 0) {
                            ActionStats.actionCount++;
                            int value = 0;
                            // value stays 0 when isNumber reports false.
                            if (WorldRenderer.searchText.isNumber(-61)) {
                                value = WorldRenderer.searchText.toInt(-107);
                            }
                            // Packet 119 carries value through writeInt, whether it was parsed or
                            // left at 0.
                            BlurBuffer.out.putOpcode(119, true);
                            BlurBuffer.out.writeInt((byte) -66, value);
                        }
                        LinkedNodeList.dirty = true;
                        IntHashTable.textCursor = 0;
                    }
                } else if (IntHashTable.textCursor != 2) {
                    if (IntHashTable.textCursor != 3) {
                        // The dialog line takes keys only while neither chatInterfaceId nor GameLoop.windowInterfaceId is set,
                        // meaning both are -1.
                        if ((ContextMenu.chatInterfaceId == -1) && (GameLoop.windowInterfaceId == -1)) {
                            if ((Settings.keyCode == 85) && (WorldRenderer.dialogText.count(36) > 0)) {
                                WorldRenderer.dialogText = WorldRenderer.dialogText.deleteAt(
                                    WorldRenderer.dialogText.count(36) - 1,
                                    true, 0);
                                LinkedNodeList.dirty = true;
                            }
                            if ((ContextMenu.isValidCode(Entity.keyChar,
                                    8159)) && (WorldRenderer.dialogText.count(36) < 80)) {
                                WorldRenderer.dialogText = WorldRenderer.dialogText.append(38, Entity.keyChar);
                                LinkedNodeList.dirty = true;
                            }
                            // Enter on an empty line does nothing here, and the line keeps its
                            // state.
                            if ((Settings.keyCode == 84) && (WorldRenderer.dialogText.count(36) > 0)) {
                                // An administrator (rights 2) gets the staff commands. Several can
                                // fire on the same line, since each is a separate if.
                                if (BufferUtil.playerRights == 2) {
                                    // Each contentEquals compares the whole line against a stored
                                    // command label, so trailing text prevents a match.
                                    if (WorldRenderer.dialogText.contentEquals(BufferFlusher.disconnectCommand, 17706)) {
                                        ArchiveLoader2.dropConnection(21254);
                                    }
                                    if (WorldRenderer.dialogText.contentEquals(SceneRenderer.fpsToggleLabel, 17706)) {
                                        DebugOptions.showFps = true;
                                    }
                                    if (WorldRenderer.dialogText.contentEquals(WorldRenderer.fpsOffText, 17706)) {
                                        DebugOptions.showFps = false;
                                    }
                                    if (WorldRenderer.dialogText.contentEquals(ItemConfigs.clearCollisionCommand, 17706)) {
                                        // Zeroes flags at x and y from 1 to 102 on planes 0 to 3.
                                        // Index 0 and indexes from 103 onward keep their values.
                                        int plane = 0;
                                        while (plane < 4) {
                                            for (int x = 1; 103 > x; x++) {
                                                for (int y = 1; y < 103; y++) {
                                                    WorldRenderer.selectedElements[plane].flags[x][y] = 0;
                                                }
                                            }
                                            plane++;
                                        }
                                    }
                                    if (WorldRenderer.dialogText.contentEquals(GameActionHandler.errorTestCommand, 17706)
                                            && (Viewport.viewState == 2)) {
                                        // This needs Viewport.viewState to be 2. The exception is
                                        // caught by this method's own catch and rethrown through
                                        // wrapException with the kd.B tag.
                                        throw new RuntimeException();
                                    }
                                    if (WorldRenderer.dialogText.contentEquals(CommandKeys.setFlagCommand, 17706)) {
                                        SectorStore.enabled = true;
                                    }
                                }
                                // A line that does not match commandPrefix is sent with two codes in
                                // packet 103; otherwise it goes out in packet 55.
                                if (!WorldRenderer.dialogText.startsWith(GameActionHandler.commandPrefix, 0)) {
                                    // leadLabel is taken once from the full line, and the chain
                                    // below stops at its first match in order, so at most one of
                                    // the eleven prefixes is cut.
                                    TextLabel leadLabel = WorldRenderer.dialogText.suffix((byte) -124);
                                    MapRegionLoader2.lookupCount++;
                                    // firstCode 0 covers both no match and a match on goldPrefix, so
                                    // the two cannot be told apart from the code alone.
                                    int firstCode = 0;
                                    if (leadLabel.startsWith(BufferUtil.goldPrefix, 0)) {
                                        firstCode = 0;
                                        // Cuts the line by the matched prefix's length, so the
                                        // later check for a second prefix sees the text that
                                        // follows it.
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63, BufferUtil.goldPrefix.count(36));
                                    } else if ((leadLabel.startsWith(SceneRenderer3.redPrefix, 0))) {
                                        firstCode = 1;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        SceneRenderer3.redPrefix.count(36));
                                    } else if ((leadLabel.startsWith(ListTable.limePrefix, 0))) {
                                        firstCode = 2;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63, ListTable.limePrefix.count(36));
                                    } else if ((leadLabel.startsWith(ConfigLoader.tealPrefix, 0))) {
                                        firstCode = 3;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        ConfigLoader.tealPrefix.count(36));
                                    } else if ((leadLabel.startsWith(BufferUtil.violetPrefix, 0))) {
                                        firstCode = 4;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        BufferUtil.violetPrefix.count(36));
                                    } else if ((leadLabel.startsWith(AsyncLoader.whitePrefix, 0))) {
                                        firstCode = 5;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        AsyncLoader.whitePrefix.count(36));
                                    } else if ((leadLabel.startsWith(InterfaceWidget.flash1EffectPrefix,
                                            0))) {
                                        firstCode = 6;
                                        WorldRenderer.dialogText = WorldRenderer.dialogText
                                                .substring(63, InterfaceWidget.flash1EffectPrefix.count(36));
                                    } else if ((leadLabel.startsWith(PacketDispatcher.flash2EffectPrefix, 0))) {
                                        firstCode = 7;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        PacketDispatcher.flash2EffectPrefix.count(36));
                                    } else if ((leadLabel.startsWith(MobEntity.flash3EffectPrefix, 0))) {
                                        firstCode = 8;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63, MobEntity.flash3EffectPrefix.count(36));
                                    } else if ((leadLabel.startsWith(MapRegionLoader2.glowEffectPrefix, 0))) {
                                        firstCode = 9;
                                        WorldRenderer.dialogText = WorldRenderer.dialogText
                                                .substring(63, MapRegionLoader2.glowEffectPrefix.count(36));
                                    } else if ((leadLabel.startsWith(ArchiveLoader2.glow2Prefix,
                                            0))) {
                                        firstCode = 10;
                                        WorldRenderer.dialogText = WorldRenderer.dialogText
                                                .substring(63, ArchiveLoader2.glow2Prefix.count(36));
                                    } else if ((leadLabel.startsWith(ConfigCache.glow3Prefix,
                                            0))) {
                                        firstCode = 11;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        ConfigCache.glow3Prefix.count(36));
                                    }
                                    // nextLabel is taken after any first-prefix cut, so the five
                                    // second prefixes are checked against the shortened line.
                                    TextLabel nextLabel = WorldRenderer.dialogText.suffix((byte) -116);
                                    // Stays 0 when none of the five prefixes below matches.
                                    int secondCode = 0;
                                    if (nextLabel.startsWith(SceneRenderer3.wavePrefix, 0)) {
                                        secondCode = 1;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        SceneRenderer3.wavePrefix.count(36));
                                    } else if ((nextLabel.startsWith(GameState.wave2Prefix, 0))) {
                                        secondCode = 2;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        GameState.wave2Prefix.count(36));
                                    } else if ((nextLabel.startsWith(PacketDispatcher.shakeEffectPrefix, 0))) {
                                        secondCode = 3;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        PacketDispatcher.shakeEffectPrefix.count(36));
                                    } else if ((nextLabel.startsWith(BufferFlusher.driftPrefix, 0))) {
                                        secondCode = 4;
                                        WorldRenderer
                                                .dialogText = WorldRenderer.dialogText.substring(63,
                                                        BufferFlusher.driftPrefix.count(36));
                                    } else if ((nextLabel.startsWith(SceneRenderer3.slidePrefix, 0))) {
                                        secondCode = 5;
                                        WorldRenderer.dialogText = WorldRenderer.dialogText
                                                .substring(63, SceneRenderer3.slidePrefix.count(36));
                                    }
                                    // Packet 103 body: a zero byte, then firstCode and secondCode
                                    // as one byte each, then the text. writeByteAt gets 2 plus the
                                    // bytes dispatchText wrote.
                                    BlurBuffer.out.putOpcode(103, true);
                                    BlurBuffer.out.writeByteOpt(0, 0);
                                    int start = BlurBuffer.out.position;
                                    BlurBuffer.out.writeByteOpt(0, firstCode);
                                    BlurBuffer.out.writeByteOpt(0, secondCode);
                                    InputDispatch.dispatchText(WorldRenderer.dialogText, BlurBuffer.out, 0);
                                    BlurBuffer.out.writeByteAt(-1, BlurBuffer.out.position + -start);
                                    // publicChatMode moves from 2 to 3 before packet 251 is written, so
                                    // 3 is the value sent.
                                    if (GameLoop.publicChatMode == 2) {
                                        SceneRenderer2.markFlag++;
                                        FontSet.chatDirty = true;
                                        GameLoop.publicChatMode = 3;
                                        BlurBuffer.out.putOpcode(251, z);
                                        BlurBuffer.out.writeByteOpt(0, GameLoop.publicChatMode);
                                        BlurBuffer.out.writeByteOpt(0, InputDispatch.privateChatMode);
                                        BlurBuffer.out.writeByteOpt(0, PacketDispatcher.tradeChatMode);
                                    }
                                } else {
                                    // A line that starts with commandPrefix goes in packet 55, led
                                    // by count minus 1 as one byte (6 for a 7-character line),
                                    // then a substring of the line.
                                    client.sessionCount++;
                                    BlurBuffer.out.putOpcode(55, true);
                                    BlurBuffer.out.writeByteOpt(0, WorldRenderer.dialogText.count(36) - 1);
                                    BlurBuffer.out
                                            .writeBuffer(WorldRenderer.dialogText.substring(63, 2), (byte) -120);
                                }
                                LinkedNodeList.dirty = true;
                                // After each Enter on a non-empty line, the line resets to
                                // defaultDialogText, whether or not the staff commands matched.
                                WorldRenderer.dialogText = WorldRenderer.defaultDialogText;
                            }
                        }
                    } else {
                        // Accepts any key that isValidCode allows, up to 40 characters. This
                        // prompt has no Enter handling in this method.
                        if ((Settings.keyCode == 85) && (WorldRenderer.searchText.count(36) > 0)) {
                            WorldRenderer.searchText = WorldRenderer.searchText.deleteAt(
                                WorldRenderer.searchText.count(36) - 1,
                                true, 0);
                            LinkedNodeList.dirty = true;
                        }
                        if ((ContextMenu.isValidCode(Entity.keyChar,
                                8159)) && (WorldRenderer.searchText.count(36) < 40)) {
                            WorldRenderer.searchText = WorldRenderer.searchText.append(38, Entity.keyChar);
                            LinkedNodeList.dirty = true;
                        }
                    }
                } else {
                    // Uses the same key filter and 12-character cap as the name field, but submits
                    // on Enter.
                    if ((Settings.keyCode == 85) && (WorldRenderer.searchText.count(36) > 0)) {
                        WorldRenderer.searchText = WorldRenderer.searchText.deleteAt(
                            WorldRenderer.searchText.count(36) - 1,
                            true, 0);
                        LinkedNodeList.dirty = true;
                    }
                    if ((SceneRenderer3.isAlphanumeric(Entity.keyChar, true)) || (Entity.keyChar == 32)) {
                        if (WorldRenderer.searchText.count(36) < 12) {
                            WorldRenderer.searchText = WorldRenderer.searchText.append(38, Entity.keyChar);
                            LinkedNodeList.dirty = true;
                        }
                    }
                    if (Settings.keyCode == 84) {
                        if (WorldRenderer.searchText.count(36) > 0) {
                            // Packet 238 carries the text as a long from part(112). Enter on an
                            // empty buffer only closes the prompt.
                            BlurBuffer.out.putOpcode(238, true);
                            BlurBuffer.out.writeLong(!z, WorldRenderer.searchText.part(112));
                            ChatStats.sentCount++;
                        }
                        IntHashTable.textCursor = 0;
                        LinkedNodeList.dirty = true;
                    }
                }
            }
            if (!z) {
                labelA = null;
            }
        } catch (RuntimeException runtimeexception) {
            // The tag records the argument, for example "kd.B(true)".
            throw MapRegionLoader2.wrapException(runtimeexception, "kd.B(" + z + ')');
        }
    }

    /**
     * Counts every call in tickCount. It acts only when enabled is true and musicBackend is present.
     * An activeId of 0 targets songVolume; any other id sets pendingVolume, but only when pendingData
     * exists.
     */
    static final void setSongVolume(boolean enabled, int volume) {
        try {
            tickCount++;
            if (enabled) {
                if (ArchiveLoader.musicBackend != null) {
                    if (BufferFlusher.activeId == 0) {
                        // A negative songVolume blocks the update, so storing a negative volume here
                        // makes later calls skip this branch.
                        if (Bits.songVolume >= 0) {
                            // songVolume is read by the check above on later calls, so the value
                            // stored here decides whether they update again.
                            Bits.songVolume = volume;
                            ArchiveLoader.musicBackend.adjustLevel(volume, 0, (byte) 110);
                        }
                    } else if (SceneRenderer2.pendingData != null) {
                        // On this path only the value is stored; adjustLevel is not called.
                        SceneBuilder.pendingVolume = volume;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            // The tag lists both arguments, for example "kd.D(true,64)".
            throw MapRegionLoader2.wrapException(runtimeexception, "kd.D(" + enabled + ',' + volume + ')');
        }
    }

    /**
     * Renders value in short form. Below 100,000 it prints in full; up to 9,999,999 it prints whole
     * thousands with kSuffix; above that, whole millions with mSuffix. Division truncates:
     * 1,234,567 gives 1234 plus kSuffix, and 25,600,000 gives 25 plus mSuffix. Negative values
     * take the first branch and print in full.
     */
    static final TextLabel formatNumberAbbreviated(int value, int check) {
        try {
            formatCalls++;
            TextLabel text;
            // The lower bound of each range is inclusive: 99,999 prints in full, and 100,000 gives
            // 100 plus kSuffix.
            if (value < 100000) {
                text = Clock.toLabel(value, 10);
                return text;
            }
            // 9,999,999 gives 9999 plus kSuffix, and 10,000,000 moves on and gives 10 plus
            // mSuffix.
            if (value <= 9999999) {
                text = PacketBuffer.joinLabels((byte) -50,
                        new TextLabel[]{Clock.toLabel(value / 1000, 10),
                                CameraState.kSuffix});
                return text;
            }
            if (check < 28) {
                statusLine = null;
            }
            // Integer division drops the remainder, so 2,999,999 would never reach here, but
            // 19,999,999 gives 19 plus mSuffix.
            text = PacketBuffer.joinLabels((byte) -56,
                    new TextLabel[]{Clock.toLabel(value / 1000000, 10),
                            Anchor.mSuffix});
            return text;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "kd.C(" + value + ',' + check + ')');
        }
    }

    public static void releaseResources(int i) {
        try {
            int unused = 69 % ((i - 63) / 38);
            // Drops the references held in static fields, including both validChars and labelA.
            // Counters, flags and selection keep their values. The static block does not run
            // again, so these fields stay null unless other code assigns them.
            statusLine = null;
            flagBits = null;
            cachedLabel = null;
            labelC = null;
            labelA = null;
            validChars = null;
            labelD = null;
            defaultText = null;
            spriteOffsetsY = null;
            sharedCache = null;
            widgetSlots = null;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "kd.A(" + i + ')');
        }
    }

    static final void setArchives(FileArchive indexArchive, FileArchive itemCfg, int difficulty, FileArchive spellArchive) {
        try {
            // Each handle goes into a static field of another class, in a different order from the
            // parameters: the fourth argument is stored first and the first argument second.
            GameState.menuState = spellArchive;
            frameCount++;
            ResourceKind.frameArchive = indexArchive;
            PacketBuffer.pendingBuffer = itemCfg;
            if (difficulty != 2) {
                setArchives(null, null, -64, null);
            }
        } catch (RuntimeException runtimeexception) {
            // Archive arguments show in the tag only as null or {...}, never their contents.
            throw MapRegionLoader2.wrapException(runtimeexception,
                    ("kd.E(" + (indexArchive == null ? "null" : "{...}") + ',' + (itemCfg == null ? "null" : "{...}")
                            + ',' + difficulty + ',' + (spellArchive == null ? "null" : "{...}") + ')'));
        }
    }

    /**
     * Declared after the static block, which may still assign it because a plain assignment to a
     * later static field is legal. setSongVolume increments it on every call.
     */
    static int tickCount;

    public UiController() {
        // Sets uid and dragStart to 0, matching Java's default for int fields. The other instance
        // fields also start at 0 or null.
        uid = 0;
        dragStart = 0;
    }
}
