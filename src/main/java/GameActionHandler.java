/**
 * Handles several client-side interface tasks, each through its own static method, with no call
 * order between them. Content-type button ids open friend and ignore prompts, change the
 * appearance designer, or send design and abuse-report packets. The chat area gets right-click
 * options from the chat history arrays, and an interface's components get their animation frames
 * and model rotation advanced by the elapsed clock cycles. Other methods give cached definition
 * lookup and clear the timing arrays, while the static initializer builds directionOffsets and
 * bitMasks and cleanup nulls them again. Each static method rethrows a RuntimeException through
 * MapRegionLoader2.wrapException with a short tag and its arguments.
 */
final class GameActionHandler {
    static int cleanupGuard = 0;
    boolean[] inUse;
    static int resetTimingsCalls;
    byte[] selectors = new byte[18002];
    int blockSize;
    int outputPosition = 0;
    int originalPointer;
    static int animateCalls;
    byte outputChar;
    static TextLabel errorTestCommand;
    /**
     * The static initializer gives this 2048 empty slots, and cleanup sets it back to null.
     */
    static FrameDelta[] players;
    static int contentActionCalls;
    static int definitionCalls;
    byte[] selectorMtf;
    byte[] inputBytes;
    static TextLabel commandPrefix = StringTable.create("::", -10983);
    static int reservedValue;
    int bitBuffer;
    /**
     * Filled by the static initializer with 1, 0, -1, 0 for indices 0 to 3.
     */
    static int[] directionOffsets;
    int[] symbolCounts;
    byte[][] codeLengths;
    int bitCount;
    int[] mtfBase;
    int inputPosition;
    static int chatMenuCalls;
    static int refreshCalls;
    byte[] mtfSymbols;
    byte[] outputBytes;
    int outputLength;
    byte[] seqToUnseq;
    static int viewHoverWidget;
    int inputLength;
    int[] minLengths;
    private static TextLabel hiddenText;
    int outputRunLength;
    int blockCount;
    static TextLabel defaultHiddenText;
    int[][] limits;
    int symbolsInUse;
    static ConfigCache chatPanel;
    int totalInput;
    int[][] bases;
    int[][] perms;
    boolean[] inUse16;
    int totalOutput;
    int[] cumulativeCounts;
    int tablePosition;
    static int[] bitMasks;
    static int reservedCount;
    int runLength;

    static {
        // Only indices 0 and 2 are assigned, so indices 1 and 3 keep Java's default of 0.
        int[] offsets = new int[4];
        offsets[0] = 1;
        offsets[2] = -1;
        directionOffsets = offsets;
        viewHoverWidget = -1;
        hiddenText = StringTable.create("Hidden", -10983);
        players = new FrameDelta[2048];
        errorTestCommand = StringTable.create("::errortest", -10983);
        defaultHiddenText = hiddenText;
        bitMasks = new int[32];
        // each entry holds a mask with the lowest (index + 1) bits set
        int power = 2;
        // The loop runs for bit 0 to 31, since ~bit > -33 means bit < 32. power doubles each pass,
        // so bit 30 gets 2^31 - 1 through int wraparound, and at bit 31 power has overflowed to 0,
        // giving -1 with all 32 bits set.
        for (int bit = 0; ~bit > -33; bit++) {
            bitMasks[bit] = -1 + power;
            power += power;
        }
    }

    /**
     * Restarts frameTimer, zeroes TimingTable.timings from start up to index 31, then zeroes all
     * 32 entries of TimingBuffer.timings, and only then resets SharedState.timingIndex to 0. The
     * checkIndex flag alternates between a bound check and a store. When debugFlag is set the flag
     * starts at 0, so the first store happens before any bound check.
     */
    static final void resetTimings(int start) {
        boolean debugFlag = client.debugFlag;
        try {
            resetTimingsCalls++;
            MapRegionLoader2.frameTimer.restart((byte) 85);
            int index = start;
            int checkIndex;
            if (debugFlag) {
                checkIndex = 0;
            } else {
                checkIndex = 1;
            }
            while (true) {
                if (checkIndex != 0) {
                    if (index >= 32) {
                        int slot = 0;
                        int checkSlot;
                        if (debugFlag) {
                            checkSlot = 0;
                        } else {
                            checkSlot = 1;
                        }
                        while (true) {
                            if (checkSlot != 0) {
                                // ~slot <= -33 is the same test as slot >= 32.
                                if (~slot <= -33) {
                                    SharedState.timingIndex = 0;
                                    return;
                                }
                                checkSlot = 0;
                            } else {
                                TimingBuffer.timings[slot] = 0L;
                                slot++;
                                checkSlot = 1;
                            }
                        }
                    }
                    checkIndex = 0;
                } else {
                    TimingTable.timings[index] = 0L;
                    index++;
                    checkIndex = 1;
                }
            }
        } catch (RuntimeException ex) {
            // The tag and the argument values go into the message of the wrapped exception.
            throw MapRegionLoader2.wrapException(ex, new StringBuffer("wb.G(").append(start).append(')').toString());
        }
    }

    /**
     * Refreshes DialogText.display on every call. Only when guard is below 109 does it also call
     * resetTimings with start -18.
     */
    static final void refreshDisplay(int guard) {
        try {
            refreshCalls++;
            DialogText.display.refresh(true);
            if (guard >= 109) {
                return;
            }
            resetTimings(-18);
            return;
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, new StringBuffer("wb.B(").append(guard).append(')').toString());
        }
    }

    /**
     * On a cache miss, file id of group 3 is fetched from configArchive and decoded through a
     * PacketBuffer. The result is then stored in kitCache under the same id.
     */
    static final BufferUtil getDefinition(int guard, int id) {
        try {
            if (guard != 853) {
                handleContentAction((byte) -118, null);
            }
            definitionCalls++;
            // A Definition decoded once is reused from kitCache by id.
            BufferUtil cached = (BufferUtil) TextLabel.kitCache.get(115, id);
            if (cached != null) {
                return cached;
            }
            byte[] data = ArchiveStore.configArchive.fetchFile(3, true, id);
            BufferUtil definition = new BufferUtil();
            // When the archive returns no data, an undecoded BufferUtil is still cached and
            // returned, so later calls for that id hit the cache instead of fetching again.
            if (data != null) {
                definition.decode(-61, new PacketBuffer(data));
            }
            TextLabel.kitCache.put((byte) 123, definition, id);
            return definition;
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, new StringBuffer("wb.E(").append(guard).append(',').append(id).append(')').toString());
        }
    }

    /**
     * Acts on the clicked component's contentType. It returns true only for 205 (logout delay) and
     * 326 (design submit), and both of these return before any later check runs. Every prompt id
     * shares the same setup: it clears chatInput, sets the text cursor to 0, sets promptText and a
     * dialogAction number (1 add friend, 2 remove friend, 4 add ignore, 5 remove ignore), and
     * raises the redraw and dirty flags.
     */
    static final boolean handleContentAction(byte guard, InputDispatch component) {
        try {
            int contentType = component.contentType;
            contentActionCalls++;
            // The friend (201) and ignore (202) prompts open only at friendServerStatus 2. The other
            // ids are handled at any status.
            if (GameState.friendServerStatus == 2) {
                if (contentType == 201) {
                    WorldRenderer.chatInput = WorldRenderer.emptyTextAdjacent;
                    InputDialog.promptText = DialogText.friendPrompt;
                    GameView.redrawFlag = true;
                    IntHashTable.textCursor = 0;
                    FontSetC.dialogAction = 1;
                    LinkedNodeList.dirty = true;
                }
                if (contentType == 202) {
                    GameView.redrawFlag = true;
                    LinkedNodeList.dirty = true;
                    InputDialog.promptText = Texts.removeFriendPrompt;
                    FontSetC.dialogAction = 2;
                    IntHashTable.textCursor = 0;
                    WorldRenderer.chatInput = WorldRenderer.emptyTextAdjacent;
                }
            }
            if (contentType == 205) {
                Session.logoutDelay = 250;
                return true;
            }
            if (contentType == 501) {
                LinkedNodeList.dirty = true;
                GameView.redrawFlag = true;
                FontSetC.dialogAction = 4;
                WorldRenderer.chatInput = WorldRenderer.emptyTextAdjacent;
                IntHashTable.textCursor = 0;
                InputDialog.promptText = PromptText.addIgnorePrompt;
            }
            if (contentType == 502) {
                WorldRenderer.chatInput = WorldRenderer.emptyTextAdjacent;
                IntHashTable.textCursor = 0;
                LinkedNodeList.dirty = true;
                FontSetC.dialogAction = 5;
                InputDialog.promptText = PanelText.removeIgnorePrompt;
                GameView.redrawFlag = true;
            }
            // Covers ids 300 to 313. The low bit picks the direction and (id - 300) / 2 picks the
            // part. For example, 305 gives part 2 and an odd id, so the last argument is true.
            if (~contentType <= -301 && ~contentType >= -314) {
                int direction = contentType & 1;
                int part = (-300 + contentType) / 2;
                QueueBuffer.designAppearance.cycleKit(false, part, ~direction == -2);
            }
            // Covers ids 314 to 323 in the same way, giving colour parts 0 to 4. For example, 317
            // gives part 1 with the flag true.
            if (contentType >= 314 && ~contentType >= -324) {
                int direction = 1 & contentType;
                int part = (-314 + contentType) / 2;
                QueueBuffer.designAppearance.cycleColour(~direction == -2, part, -1);
            }
            // Ids 324 and 325 select the designer gender, passing false for 324 and true for 325.
            if (~contentType == -325) {
                QueueBuffer.designAppearance.setFemale(0, false);
            }
            if (~contentType == -326) {
                QueueBuffer.designAppearance.setFemale(0, true);
            }
            // Counts the submit, then writes opcode 48 followed by the designed appearance into
            // the outgoing buffer.
            if (contentType == 326) {
                Interfaces.designSubmits++;
                BlurBuffer.out.putOpcode(48, true);
                QueueBuffer.designAppearance.writeTo(0, BlurBuffer.out);
                return true;
            }
            if (guard != -53) {
                handleContentAction((byte) -91, null);
            }
            // Each click on 620 flips the mute flag. The abuse-report ids below read the flag as
            // it stands when they are clicked.
            if (contentType == 620) {
                client.muteReportedPlayer = !client.muteReportedPlayer;
            }
            // Ids 601..613 send reason byte id - 601, 0..12, followed by 1 when muteReportedPlayer is set
            // and 0 when clear. Nothing is sent while the target name is empty, though windows
            // still close.
            if (~contentType <= -602 && ~contentType >= -614) {
                MidiChannelController.closeInterfaces(true);
                // On this path guard is -53, so guard ^ 0xffffffef evaluates to 36 and the later
                // guard + 53 evaluates to 0.
                if (InputDialog.abuseTargetName.count(guard ^ 0xffffffef) > 0) {
                    ChatText.abuseReports++;
                    BlurBuffer.out.putOpcode(243, true);
                    BlurBuffer.out.writeLong(false, InputDialog.abuseTargetName.encodeName(119));
                    BlurBuffer.out.writeByteOpt(guard + 53, -601 + contentType);
                    BlurBuffer.out.writeByteOpt(0, !client.muteReportedPlayer ? 0 : 1);
                }
            }
            return false;
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex,
                    new StringBuffer("wb.D(").append(guard).append(',').append(component != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * Walks the 100 chat message slots and gives each message a 14-pixel row. Where the mouse row
     * hits a message, it adds menu options for that sender: report abuse (44, only with
     * playerRights of 1 or more), add ignore (15), add friend (17), accept trade (24) or accept
     * challenge (35). mouseX takes no part in the hit test.
     */
    static final void buildChatMenu(int mouseY, int guard, int mouseX) {
        boolean debugFlag = client.debugFlag;
        try {
            if (guard > -107) {
                return;
            }
            chatMenuCalls++;
            int row = 0;
            int index = 0;
            int checkIndex;
            if (debugFlag) {
                checkIndex = 0;
            } else {
                checkIndex = 1;
            }
            while (true) {
                if (checkIndex != 0) {
                    if (index >= 100) {
                        return;
                    }
                    checkIndex = 0;
                } else {
                    if (FileArchive.chatMessages[index] != null) {
                        int type = ChatTypes.messageTypes[index];
                        // This simplifies to 74 + scrollOffset - 14 * row. For example, with
                        // scrollOffset 0, row 0 sits at y 74 and row 3 at y 32.
                        int lineY = -(row * 14) + 70 - (-FrameFactory.scrollOffset - 4);
                        // ~lineY > 19 means lineY < -20. Once a row is that far up, the walk ends,
                        // because every later message only moves further up.
                        if (~lineY > 19) {
                            return;
                        }
                        TextLabel sender = ChatHistory.messageSenders[index];
                        // Type 0 messages take a row but never get options.
                        if (type == 0) {
                            row++;
                        }
                        // strip the 5-character crown prefixes from the sender name
                        if (sender != null && sender.startsWith(ActiveWidget.modCrown, 0)) {
                            sender = sender.substring(63, 5);
                        }
                        if (sender != null && sender.startsWith(ItemConfigs2.adminCrown, 0)) {
                            sender = sender.substring(63, 5);
                        }
                        // Types 1 and 2 count only when the message is shown: type 1 always,
                        // otherwise when publicChatMode is 0, or when it is 1 and the sender
                        // matches the list checked by matchesAny.
                        if ((~type == -2 || ~type == -3) && (type == 1 || GameLoop.publicChatMode == 0
                                || GameLoop.publicChatMode == 1 && InterfaceWidget.matchesAny(38, sender))) {
                            row++;
                            // A hit needs lineY - 14 < mouseY <= lineY. The local player's own
                            // name gets no options.
                            if (mouseY > -14 + lineY && ~lineY <= ~mouseY && !sender.contentEquals(CameraState.localPlayer.name, 17706)) {
                                MenuCounters.friendOptions++;
                                OptionStats.ignoreOptions++;
                                if (BufferUtil.playerRights >= 1) {
                                    Menu.addOption(0, 0, 44, 0, PacketBuffer.joinLabels((byte) -42, new TextLabel[]{MenuText.reportAbuseText, ChatText.textSeparator, sender}), -109);
                                    PromptText.reportOptions++;
                                }
                                Menu.addOption(0, 0, 15, 0, PacketBuffer.joinLabels((byte) -76, new TextLabel[]{MenuLabels.addIgnoreText, ChatText.textSeparator, sender}), -103);
                                Menu.addOption(0, 0, 17, 0, PacketBuffer.joinLabels((byte) -69, new TextLabel[]{ChatView.addFriendText, ChatText.textSeparator, sender}), -124);
                            }
                        }
                        // Types 3 and 7 count only when splitPrivateChat is 0 and privateChatMode
                        // is 0, or 1 with a matching sender; type 7 ignores the mode. Here the row
                        // advances after the hit test, which has no effect because lineY was
                        // already fixed for this message.
                        if ((~type == -4 || ~type == -8) && MapRegionLoader2.splitPrivateChat == 0
                                && (~type == -8 || ~InputDispatch.privateChatMode == -1 || ~InputDispatch.privateChatMode == -2 && InterfaceWidget.matchesAny(90, sender))) {
                            if (mouseY > -14 + lineY && mouseY <= lineY) {
                                if (~BufferUtil.playerRights <= -2) {
                                    PromptText.reportOptions++;
                                    Menu.addOption(0, 0, 44, 0, PacketBuffer.joinLabels((byte) -127, new TextLabel[]{MenuText.reportAbuseText, ChatText.textSeparator, sender}), -98);
                                }
                                Menu.addOption(0, 0, 15, 0, PacketBuffer.joinLabels((byte) -90, new TextLabel[]{MenuLabels.addIgnoreText, ChatText.textSeparator, sender}), -113);
                                OptionStats.ignoreOptions++;
                                MenuCounters.friendOptions++;
                                Menu.addOption(0, 0, 17, 0, PacketBuffer.joinLabels((byte) -80, new TextLabel[]{ChatView.addFriendText, ChatText.textSeparator, sender}), -56);
                            }
                            row++;
                        }
                        // Type 4 uses tradeChatMode 0, or 1 with a matching sender, and offers
                        // accepting the trade.
                        if (~type == -5 && (~PacketDispatcher.tradeChatMode == -1 || ~PacketDispatcher.tradeChatMode == -2 && InterfaceWidget.matchesAny(105, sender))) {
                            if (lineY - 14 < mouseY && ~lineY <= ~mouseY) {
                                Menu.addOption(0, 0, 24, 0, PacketBuffer.joinLabels((byte) -74, new TextLabel[]{DialogText.acceptTradeText, ChatText.textSeparator, sender}), -57);
                                TradeStats.tradeOptions++;
                            }
                            row++;
                        }
                        // Types 5 and 6 only take up a row, and only when splitPrivateChat is 0
                        // and privateChatMode is below 2.
                        if ((type == 5 || ~type == -7) && MapRegionLoader2.splitPrivateChat == 0 && ~InputDispatch.privateChatMode > -3) {
                            row++;
                        }
                        // Type 8 uses the same tradeChatMode test as type 4 and offers accepting
                        // the challenge.
                        if (~type == -9 && (~PacketDispatcher.tradeChatMode == -1 || ~PacketDispatcher.tradeChatMode == -2 && InterfaceWidget.matchesAny(99, sender))) {
                            row++;
                            if (~(lineY - 14) > ~mouseY && mouseY <= lineY) {
                                DuelStats.challengeOptions++;
                                Menu.addOption(0, 0, 35, 0, PacketBuffer.joinLabels((byte) -95, new TextLabel[]{DuelText.acceptChallengeText, ChatText.textSeparator, sender}), -71);
                            }
                        }
                    }
                    index++;
                    checkIndex = 1;
                }
            }
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex,
                    new StringBuffer("wb.A(").append(mouseY).append(',').append(guard).append(',').append(mouseX).append(')')
                    .toString());
        }
    }

    /**
     * Returns false at once unless guard is -1 and Camera.isLoaded accepts the interface.
     * Otherwise it steps every qualifying component and returns true when any frame advanced or
     * any rotation speed was nonzero.
     */
    static final boolean animateComponents(int interfaceId, int guard) {
        boolean debugFlag = client.debugFlag;
        try {
            if (guard != -1) {
                return false;
            }
            animateCalls++;
            if (!Camera.isLoaded(interfaceId, guard ^ 0xffffc706)) {
                return false;
            }
            boolean changed = false;
            InputDispatch[] components = ActiveWidget.widgetLists[interfaceId];
            int index = 0;
            int checkIndex;
            if (debugFlag) {
                checkIndex = 0;
            } else {
                checkIndex = 1;
            }
            while (true) {
                if (checkIndex != 0) {
                    if (components.length <= index) {
                        return changed;
                    }
                    checkIndex = 0;
                    continue;
                }
                InputDispatch component = components[index];
                // Only type 6 components are animated, or any non-null component when debugFlag is
                // set.
                if (component != null && (~component.type == -7 || debugFlag)) {
                    if (~component.animationId != 0 || component.activeAnimation != -1) {
                        int animationId;
                        // A component that passes meetsRequirements plays activeAnimation;
                        // otherwise it plays animationId. With debugFlag set, activeAnimation is
                        // used in both cases. The value -1 means there is no animation.
                        if (!SceneRenderer2.meetsRequirements(component, 57)) {
                            animationId = component.animationId;
                            if (debugFlag) {
                                animationId = component.activeAnimation;
                            }
                        } else {
                            animationId = component.activeAnimation;
                        }
                        if (~animationId != 0) {
                            SpriteDefinition sequence = ArchiveLoader.loadDefinition(9, animationId);
                            // The elapsed cycles are added, then whole frame lengths are
                            // subtracted while the cycle count exceeds the current frame's length.
                            // For example, cycle 7 with frame lengths 3 and 4 ends on frame 1 with
                            // cycle 4.
                            component.animationCycle += Clock.elapsedCycles;
                            int checkFrame;
                            if (debugFlag) {
                                checkFrame = 0;
                            } else {
                                checkFrame = 1;
                            }
                            while (true) {
                                if (checkFrame != 0) {
                                    if (component.animationCycle <= sequence.frameLengths[component.animationFrame]) {
                                        break;
                                    }
                                    checkFrame = 0;
                                } else {
                                    component.animationCycle -= sequence.frameLengths[component.animationFrame];
                                    component.animationFrame++;
                                    changed = true;
                                    // Past the last frame, the animation steps back by loopOffset,
                                    // and the result is kept only if it is a valid index. With 5
                                    // frames and loopOffset 2, frame 5 becomes 3; with loopOffset
                                    // 0, frame 5 is out of range, so it resets to 0.
                                    if (~component.animationFrame <= ~sequence.frameIds.length) {
                                        component.animationFrame -= sequence.loopOffset;
                                        if (~component.animationFrame <= -1 && ~sequence.frameIds.length < ~component.animationFrame) {
                                            checkFrame = 1;
                                            continue;
                                        }
                                        component.animationFrame = 0;
                                        checkFrame = 1;
                                        continue;
                                    }
                                    checkFrame = 1;
                                }
                            }
                        }
                    }
                    // Any nonzero rotationSpeed marks the interface as changed, even when the
                    // angles end up unchanged after masking.
                    if (~component.rotationSpeed != -1) {
                        changed = true;
                        // high 16 bits turn rotationX, low 16 bits turn rotationY
                        int speedX = component.rotationSpeed >> -2039138000;
                        // Java uses only the low five bits of an int shift count, so each of these
                        // shifts is by 16. Each speed is therefore a signed 16-bit value; for
                        // example, 0x0002FFFF gives speedX 2 and speedY -1.
                        int speedY = component.rotationSpeed << 718956528 >> -1990699952;
                        int deltaX = speedX * Clock.elapsedCycles;
                        // The angles wrap into 0 to 2047. For example, rotationX 2040 plus 10
                        // gives 2050 & 0x7ff = 2.
                        component.rotationX = 0x7ff & component.rotationX + deltaX;
                        int deltaY = speedY * Clock.elapsedCycles;
                        component.rotationY = 0x7ff & component.rotationY - -deltaY;
                    }
                }
                index++;
                checkIndex = 1;
            }
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, new StringBuffer("wb.C(").append(interfaceId).append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Sets the static tables and labels to null, including those the static initializer built. It
     * sets cleanupGuard to 59 only when guard differs from 13087.
     */
    public static void cleanup(int guard) {
        try {
            players = null;
            directionOffsets = null;
            if (guard != 13087) {
                cleanupGuard = 59;
            }
            bitMasks = null;
            hiddenText = null;
            errorTestCommand = null;
            chatPanel = null;
            defaultHiddenText = null;
            commandPrefix = null;
            return;
        } catch (RuntimeException ex) {
            throw MapRegionLoader2.wrapException(ex, new StringBuffer("wb.F(").append(guard).append(')').toString());
        }
    }

    /**
     * Allocates this instance's working arrays. selectors and selectorMtf both hold 18002 bytes,
     * and limits, bases, perms and codeLengths are each 6 rows of 258 entries.
     */
    GameActionHandler() {
        inUse = new boolean[256];
        seqToUnseq = new byte[256];
        mtfSymbols = new byte[4096];
        selectorMtf = new byte[18002];
        inputPosition = 0;
        symbolCounts = new int[256];
        mtfBase = new int[16];
        limits = new int[6][258];
        codeLengths = new byte[6][258];
        minLengths = new int[6];
        perms = new int[6][258];
        inUse16 = new boolean[16];
        cumulativeCounts = new int[257];
        bases = new int[6][258];
    }
}
