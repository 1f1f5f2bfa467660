/*
 * Holds the client's shared text labels and input fields and runs several separate jobs: queuing
 * and starting background music, drawing the window frame, adding chat right-click options and
 * finding the roof plane over the camera. Music is handled in two steps. queueSong, queueFadedSong
 * or queueSongByName store a request in static fields of other classes and set MusicQueue.pending;
 * flushPending later loads the bytes and starts playback; stopMusic and fadeOutMusic cancel the
 * request. These methods are static synchronized, so they share the class lock and a queue call
 * cannot interleave with a flush. Most methods bump a call counter of their own, and resetState
 * drops the label and cache references at teardown.
 */
import java.awt.Graphics;

final class WorldRenderer {
    static CachedBitmap[] bitmapCache;
    static TextLabel blankLabel;
    static TextLabel cachedLayer;
    static TextLabel cachedText;
    static TextLabel chatHintLabel;
    static TextLabel chatLabel;
    private static TextLabel emptyLabel;
    static TextLabel colorLabel;
    static TextLabel connectLabel;
    static TextLabel countLabel;
    static TextLabel dimLabel;
    static TextLabel focusLabel;
    static TextLabel flashLabel;
    static TextLabel frameLabel;
    static TextLabel gameLabel;
    static TextLabel gridLabel;
    static TextLabel errorLabel;
    static TextLabel hintLabel;
    static TextLabel highlightLabel;
    static TextLabel idleLabel;
    static TextLabel inputLabel;
    static TextLabel bannerLabel;
    static int flagCounter;
    static int queueCounter;
    static int actionCounter;
    static int clearCounter;
    static TextLabel loadingLabel;
    static TextLabel logLabel;
    static int resetCounter;
    static TextLabel mapLabel;
    static TextLabel menuLabel;
    static TextLabel loginMessage1;
    private static TextLabel enterNamePrompt;
    static TextLabel loginLabel;
    static TextLabel nameTagLabel;
    static TextLabel passwordLabel;
    static TextLabel emptyTextAdjacent;
    static int cameraCounter;
    static TextLabel promptLabel;
    static TextLabel resultLabel;
    static TextLabel fpsOffText = StringTable.create("::fpsoff", -10983);
    static TextLabel rowLabel;
    static int paintCounter;
    static TextLabel secondaryLabel;
    static TextLabel selectedLabel;
    static CollisionMap[] selectedElements;
    static int sceneState;
    static TextLabel scrollLabel;
    static TextLabel shadowLabel;
    static int pendingCounter;
    static TextLabel sidebarLabel;
    static TextLabel bodyLabel;
    static TextLabel spareLabel;
    static TextLabel statusLabel;
    static TextLabel titleLabel;
    static TextLabel spareText = StringTable.create("", -10983);
    static int tickCounter;
    static int drawCounter;
    static int renderCounter;
    static TextLabel tileLabel;
    static TextLabel tooltipLabel;
    static TextLabel warningLabel;
    static TextLabel worldLabel;
    /** The text fields: chat line, command line, number or search input, name entry, login box. */
    static TextLabel chatInput = StringTable.create("", -10983);
    static TextLabel dialogText = StringTable.create("", -10983);
    static TextLabel defaultDialogText = StringTable.create("", -10983);
    static TextLabel searchText = StringTable.create("", -10983);
    static TextLabel nameInput = StringTable.create("", -10983);
    static TextLabel usernameInput = StringTable.create("", -10983);
    static TextLabel passwordInput = StringTable.create("", -10983);
    /** The text after the colour tag of the last chosen menu entry. */
    static TextLabel enteredText;
    /**
     * The three message lines of the login box (with loginMessage1 first), what stage 2 opens with
     * and what a login attempt shows.
     */
    static TextLabel loginMessage2;
    static TextLabel loginMessage3;
    static TextLabel defaultLoginMessage1 = StringTable.create("", -10983);
    static TextLabel defaultLoginMessage3 = StringTable.create("", -10983);
    static TextLabel connectingMessage1 = StringTable.create("", -10983);
    static TextLabel connectingMessage2 = StringTable.create("Connecting to server...", -10983);
    /** The font of the start-up loading bar, drawn with AWT before any font is loaded. */
    static java.awt.Font defaultFont = new java.awt.Font("Helvetica", java.awt.Font.BOLD, 13);

    static {
        // One empty label is shared by emptyLabel, blankLabel and most other label fields, and
        // spareText, emptyTextAdjacent and enterNamePrompt are the starting values of several
        // more. These fields therefore start as aliases, and assigning a new label to one of them
        // leaves the others unchanged.
        emptyLabel = StringTable.create("", -10983);
        blankLabel = emptyLabel;
        menuLabel = blankLabel;
        statusLabel = blankLabel;
        highlightLabel = blankLabel;
        tooltipLabel = blankLabel;
        focusLabel = spareText;
        inputLabel = spareText;
        sidebarLabel = blankLabel;
        hintLabel = blankLabel;
        titleLabel = spareText;
        chatLabel = blankLabel;
        // Four slots, each null at first.
        selectedElements = new CollisionMap[4];
        loadingLabel = blankLabel;
        enterNamePrompt = StringTable.create("Enter name:", -10983);
        frameLabel = blankLabel;
        errorLabel = blankLabel;
        secondaryLabel = blankLabel;
        gameLabel = blankLabel;
        countLabel = blankLabel;
        spareLabel = blankLabel;
        idleLabel = blankLabel;
        sceneState = 0;
        scrollLabel = blankLabel;
        connectLabel = blankLabel;
        flashLabel = spareText;
        worldLabel = blankLabel;
        bannerLabel = blankLabel;
        mapLabel = blankLabel;
        tileLabel = blankLabel;
        cachedLayer = blankLabel;
        passwordLabel = blankLabel;
        resultLabel = blankLabel;
        colorLabel = spareText;
        cachedText = enterNamePrompt;
        bodyLabel = blankLabel;
        emptyTextAdjacent = StringTable.create("", -10983);
        promptLabel = emptyTextAdjacent;
        dimLabel = blankLabel;
        logLabel = blankLabel;
        flagCounter = 0;
        gridLabel = emptyTextAdjacent;
        rowLabel = emptyTextAdjacent;
        warningLabel = emptyTextAdjacent;
        selectedLabel = emptyTextAdjacent;
        shadowLabel = emptyTextAdjacent;
        loginMessage1 = blankLabel;
        loginLabel = blankLabel;
        nameTagLabel = blankLabel;
        chatHintLabel = spareText;
    }

    // Resolves the song by group and file name and queues it for flushPending.
    static final synchronized void queueSongByName(TextLabel groupName, FileArchive archive, TextLabel fileName, int guard,
                                                 boolean loop, int fadeValue, int requestParam, int volume) {
        try {
            // Any guard other than -1507274585 returns before the call is even counted.
            if (guard != -1507274585) {
                return;
            }
            tickCounter++;
            // For the only accepted guard, guard ^ 0xa62895fd works out to 17754, the same
            // argument the other music methods pass to checkReady. When that check fails, nothing
            // is queued.
            if (!Projectile.checkReady(guard ^ 0xa62895fd)) {
                return;
            }
            // 113 passes queueFadedSong's guard check, because (113 - 38) / 32 is 2.
            int groupId = archive.getGroupId(groupName, -22814);
            // The group id found by name is then used to look up fileName inside that group, so
            // the file name is resolved only within groupName.
            queueFadedSong((byte) 113, archive.getEntryIndex(groupId, (byte) 57, fileName), fadeValue, volume, loop,
                    requestParam, groupId, archive);
        } catch (RuntimeException runtimeexception) {
            // The message names the method and lists its arguments, with objects shown only as
            // null or {...}. The other methods wrap their errors the same way.
            throw MapRegionLoader2.wrapException(runtimeexception,
                    ("ce.I(" + (groupName != null ? "{...}" : "null") + ','
                            + (archive != null ? "{...}" : "null") + ','
                            + (fileName != null ? "{...}" : "null") + ',' + guard + ',' + loop + ','
                            + fadeValue + ',' + requestParam + ',' + volume + ')'));
        }
    }

    /**
     * Plays the request left by queueFadedSong or queueSong once its bytes are available.
     */
    static final synchronized void flushPending(boolean clearLabel) {
        boolean debug = client.debugFlag;
        try {
            drawCounter++;
            // While checkReady fails nothing below runs, not even pollMusic.
            if (!Projectile.checkReady(17754)) {
                return;
            }
            if (MusicQueue.pending) {
                // A null result means the bytes are not ready yet. The request then stays pending
                // and is tried again on the next call.
                byte[] data = MapRegionLoader2.loadArchiveCached(MusicRequest.fileId, SceneRenderer3.pendingArchive,
                        DisplayState.pendingGroupId, MusicSettings.requestParam, (byte) 120);
                if (data != null) {
                    playback: {
                        // fadeValue >= 0 plays with a fade. Otherwise delayedOffset >= 0 plays
                        // delayed, and failing both the song starts at once. queueSong sets
                        // both to -1, so its requests always take the immediate path.
                        if (-1 >= ~FadeSettings.fadeValue) {
                            FadePlayer.playWithFade(SceneConfig.loop, FadeSettings.fadeValue,
                                    client.songVolume, data, 15204);
                            // With debugFlag off, a fade leaves the block at once; with it on, the
                            // delayed or immediate start below also runs.
                            if (!debug) {
                                break playback;
                            }
                        }
                        // The same test is applied to delayedOffset. In debug mode, playSong also
                        // runs after a delayed start.
                        if (-1 >= ~MusicSettings.delayedOffset) {
                            LinkedNodeList.playDelayed(MusicSettings.delayedOffset, -1,
                                    SceneConfig.loop, data, client.songVolume);
                            if (debug) {
                                EntityTable.playSong((byte) -81, client.songVolume, data,
                                        SceneConfig.loop);
                            }
                        } else {
                            EntityTable.playSong((byte) -81, client.songVolume,
                                    data, SceneConfig.loop);
                        }
                    }
                    // The request is cleared only after its bytes arrived. It therefore starts
                    // once, and later flushes do nothing until another song is queued.
                    SceneRenderer3.pendingArchive = null;
                    MusicQueue.pending = false;
                }
            }
            // pollMusic runs on every call that passes checkReady, whether or not a request was
            // pending.
            GameSession.pollMusic(0);
            if (!clearLabel) {
                return;
            }
            tileLabel = null;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "ce.F(" + clearLabel + ')');
        }
    }

    /**
     * Blits the nine frame pieces that PacketBuffer.loadUiSprites made (each the size of its
     * sprite) at their places around the viewport, sidebar and chat box.
     */
    static final void drawFramePieces(boolean clearIdle) {
        try {
            paintCounter++;
            try {
                if (clearIdle) {
                    idleLabel = null;
                }
                // Each piece is painted straight onto the canvas's Graphics object.
                Graphics graphics = WidgetRenderer.canvas.getGraphics();
                SongPlayer.headerPanel.paint(-5917, 4, 0, graphics);
                ContextMenu.mapCache.paint(-5917, 357,
                        0, graphics);
                Menu.topRightFrame.paint(-5917, 4, 722, graphics);
                Npc.rightEdgeImage.paint(-5917, 205, 743, graphics);
                GameUtil.framePanel.paint(-5917, 0, 0, graphics);
                GameActionHandler.chatPanel.paint(-5917, 4, 516, graphics);
                TabArea.centreFrame.paint(-5917, 205,
                        516, graphics);
                SideArea.bottomRightFrame.paint(-5917, 357, 496, graphics);
                GameLoop.bottomEdgeFrame.paint(-5917, 338, 0, graphics);
            } catch (Exception exception) {
                // If getting the Graphics or painting a piece fails, a repaint is requested
                // instead.
                WidgetRenderer.canvas.repaint();
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "ce.B(" + clearIdle + ')');
        }
    }

    /**
     * Walks the chat slots in index order, matching each private-message row against the pointer
     * position, and adds menu options that name the sender of the row under the pointer.
     */
    static final void addChatMenuOptions(int guard) {
        boolean debug = client.debugFlag;
        try {
            renderCounter++;
            // Nothing is done while splitPrivateChat is 0.
            if (~MapRegionLoader2.splitPrivateChat == -1) {
                return;
            }
            // Divides by zero, and so throws, when guard is 0 to 110; for example, guard 200
            // gives 81 / -2.
            int check = 81 / ((55 - guard) / 56);
            int lineCount = 0;
            // ~countdown != -1 means countdown != 0. While it is non-zero, one row is taken before
            // the first message, which moves every message up by 13 pixels.
            if (~ArchiveLoader2.countdown != -1) {
                lineCount = 1;
            }
            int index = 0;
            // The loop alternates between two kinds of pass. With checkBound set, it returns once
            // index reaches 100; otherwise it handles chat slot index and moves on. With debugFlag
            // off, only slots 0 to 99 are looked at.
            boolean checkBound = !debug;
            while (true) {
                if (checkBound) {
                    if (~index <= -101) {
                        return;
                    }
                    checkBound = false;
                } else {
                    if (FileArchive.chatMessages[index] != null) {
                        TextLabel sender = ChatHistory.messageSenders
                                [index];
                        int type = ChatTypes.messageTypes[index];
                        // A sender that starts with either crown label is cut down by substring
                        // before it is measured or matched.
                        if (sender != null && sender.startsWith(ActiveWidget.modCrown, 0)) {
                            sender = sender.substring(63, 5);
                        }
                        if (sender != null && sender.startsWith(ItemConfigs2.adminCrown, 0)) {
                            sender = sender.substring(63, 5);
                        }
                        // ~type == -4 is type 3, and ~type == -8 is type 7. Type 7 always
                        // qualifies. Type 3 qualifies when privateChatMode is 0, or when it is 1
                        // and matchesAny accepts the sender.
                        if ((~type == -4 || ~type == -8)
                                && (type == 7 || InputDispatch.privateChatMode == 0
                                    || (-2 == ~InputDispatch.privateChatMode
                                        && InterfaceWidget.matchesAny
                                        (55, sender)))) {
                            // Rows stack upward from 329: lineCount 0 gives rowY 329, 1 gives 316
                            // and 2 gives 303.
                            int rowY = 329 + -(13 * lineCount);
                            lineCount++;
                            // The hit band is mouseY in (rowY - 6, rowY + 7], 13 pixels tall, and
                            // mouseX must also exceed 4.
                            if (GameStateReset.mouseX > 4
                                    && ~(-10 + rowY) > ~(-4 + InputDispatch.pointerY)
                                    && InputDispatch.pointerY - 4 <= rowY + 3) {
                                // The width is measured on the prefix, colon, sender and message
                                // joined into one label.
                                int width = 25 + Npc.sharedCache.measure
                                        (PacketBuffer.joinLabels((byte) -36,
                                                new TextLabel[]{ChatMessages.messagePrefix,
                                                        TextConstants.colonText,
                                                        sender, FileArchive.chatMessages[index]}));
                                // Width is the text width plus 25, capped at 450. mouseX
                                // must be below width + 4 for the options to appear.
                                if (width > 450) {
                                    width = 450;
                                }
                                if (~(width + 4) < ~GameStateReset.mouseX) {
                                    ContextMenu.unusedCount++;
                                    MenuStats.optionCount++;
                                    // The extra staff option appears only when playerRights is at
                                    // least 1.
                                    if (~BufferUtil.playerRights <= -2) {
                                        SessionStats.sessionCount++;
                                        // Each entry is labelled with a fixed text, the separator
                                        // and the sender; the codes 2044, 2015 and 2017 tell the
                                        // entries apart.
                                        Menu.addOption(0, 0, 2044, 0,
                                                PacketBuffer.joinLabels((byte) -113,
                                                        new TextLabel[]{MenuText.reportAbuseText,
                                                                ChatText.textSeparator, sender}),
                                                -66);
                                    }
                                    Menu.addOption(0, 0, 2015, 0, PacketBuffer.joinLabels((byte) -45,
                                            new TextLabel[]{ChatView.addFriendText,
                                                    ChatText.textSeparator, sender}),
                                            -64);
                                    Menu.addOption(0, 0, 2017, 0, PacketBuffer.joinLabels((byte) -51,
                                            new TextLabel[]{MenuLabels.addIgnoreText,
                                                    ChatText.textSeparator, sender}),
                                            -107);
                                }
                            }
                            // ~lineCount <= -6 is lineCount >= 5, so at most five rows are
                            // considered, and one row fewer is left for messages when countdown
                            // reserved one.
                            if (~lineCount <= -6) {
                                return;
                            }
                        }
                        // Types 5 and 6 (~type == -7) take up a row while privateChatMode is below
                        // 2 but get no options, so they still push the rows of later messages up
                        // by 13 pixels.
                        if ((type == 5 || ~type == -7)
                                && ~InputDispatch.privateChatMode > -3) {
                            lineCount++;
                            if (~lineCount <= -6) {
                                return;
                            }
                        }
                    }
                    index++;
                    checkBound = true;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "ce.J(" + guard + ')');
        }
    }

    static final synchronized void resetSound(byte guard) {
        try {
            resetCounter++;
            // (guard + 73) / 33 is 0 for any guard from -105 to -41, which throws. For example,
            // -40 gives 33 / 33 = 1 and passes.
            int check = -97 / ((guard - -73) / 33);
            SoundManager.reset((byte) 116);
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "ce.E(" + guard + ')');
        }
    }

    static final synchronized void queueSong(int volume,
                                                 int groupId,
                                                 FileArchive archive,
                                                 int fileId,
                                                 int requestParam,
                                                 byte guard,
                                                 boolean loop) {
        try {
            queueCounter++;
            if (!Projectile.checkReady(17754)) {
                return;
            }
            // These fields hold a single request, so this overwrites any request still pending and
            // only the latest queued song is played.
            MusicRequest.fileId = fileId;
            MusicQueue.pending = true;
            client.songVolume = volume;
            MusicSettings.requestParam = requestParam;
            SceneRenderer3.pendingArchive = archive;
            DisplayState.pendingGroupId = groupId;
            MusicSettings.delayedOffset = -1;
            SceneConfig.loop = loop;
            FadeSettings.fadeValue = -1;
            // The guard check runs after the fields are set. (-31 - guard) / 57 is 0 for any guard
            // from -87 to 25, and the exception then leaves the request already queued.
            int check = 91 / ((-31 - guard) / 57);
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    ("ce.C(" + volume + ',' + groupId + ','
                            + (archive != null ? "{...}" : "null") + ',' + fileId + ',' + requestParam + ','
                            + guard + ',' + loop + ')'));
        }
    }

    public static void resetState(int i) {
        try {
            // Nulls the label, cache and font fields. The counters and sceneState keep their
            // values, and any later read of a nulled field sees null until the field is
            // reassigned.
            cachedLayer = null;
            selectedLabel = null;
            tooltipLabel = null;
            nameTagLabel = null;
            bitmapCache = null;
            gridLabel = null;
            flashLabel = null;
            focusLabel = null;
            scrollLabel = null;
            countLabel = null;
            frameLabel = null;
            tileLabel = null;
            dimLabel = null;
            if (i <= 43) {
                colorLabel = null;
            }
            chatHintLabel = null;
            fpsOffText = null;
            mapLabel = null;
            highlightLabel = null;
            connectLabel = null;
            emptyLabel = null;
            bodyLabel = null;
            errorLabel = null;
            logLabel = null;
            bannerLabel = null;
            statusLabel = null;
            blankLabel = null;
            warningLabel = null;
            hintLabel = null;
            worldLabel = null;
            colorLabel = null;
            gameLabel = null;
            sidebarLabel = null;
            secondaryLabel = null;
            cachedText = null;
            selectedElements = null;
            passwordLabel = null;
            loginMessage1 = null;
            idleLabel = null;
            loginLabel = null;
            menuLabel = null;
            emptyTextAdjacent = null;
            spareLabel = null;
            enterNamePrompt = null;
            titleLabel = null;
            rowLabel = null;
            resultLabel = null;
            chatLabel = null;
            promptLabel = null;
            loadingLabel = null;
            shadowLabel = null;
            spareText = null;
            inputLabel = null;
            chatInput = null;
            dialogText = null;
            defaultDialogText = null;
            searchText = null;
            nameInput = null;
            usernameInput = null;
            passwordInput = null;
            enteredText = null;
            loginMessage2 = null;
            loginMessage3 = null;
            defaultLoginMessage1 = null;
            defaultLoginMessage3 = null;
            connectingMessage1 = null;
            connectingMessage2 = null;
            defaultFont = null;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "ce.H(" + i + ')');
        }
    }

    // Steps tile by tile from the camera to the local player and returns the plane of the last flagged tile.
    static final int computeCameraTile(boolean valid) {
        boolean debug = client.debugFlag;
        try {
            // 3 is the result when the trace is skipped or meets no flagged tile. Every hit stores
            // TextLabel.plane, so the method returns only that plane, 3 or 27.
            int roofPlane = 3;
            trace: {
                // ~cameraPitch > -311 means cameraPitch < 310; at higher pitches no tiles are
                // traced.
                if (~FontSet.cameraPitch > -311) {
                    // Java uses only the low five bits of an int shift count, so each of these odd
                    // shifts is >> 7. That divides the coordinates by 128 to give indices into
                    // tileFlags.
                    int curX = CollisionMap.cameraX >> -786146137;
                    int curY = Viewport.cameraY >> 1982070151;
                    // ~(...) != -1 tests (4 & flags) != 0, the flag bit that sets roofPlane
                    // throughout this method.
                    if (~(4 & SceneRenderer.tileFlags[TextLabel.plane]
                            [curX][curY]) != -1) {
                        roofPlane = TextLabel.plane;
                    }
                    int endX = CameraState.localPlayer.screenX >> -573969689;
                    int endY = CameraState.localPlayer.screenY >> -1507274585;
                    int deltaX;
                    int deltaY;
                    // With debugFlag off, both deltas are absolute distances; for example, curY 10
                    // and endY 14 give deltaY 4.
                    if (~endY >= ~curY) {
                        deltaY = curY + -endY;
                        if (debug) {
                            deltaY = -curY + endY;
                        }
                    } else {
                        deltaY = -curY + endY;
                    }
                    if (endX > curX) {
                        deltaX = -curX + endX;
                        if (debug) {
                            deltaX = -endX + curX;
                        }
                    } else {
                        deltaX = -endX + curX;
                    }
                    // ~deltaX < ~deltaY is deltaX > deltaY. The longer axis steps one tile per
                    // pass, and the shorter one follows in 16.16 fixed point.
                    if (~deltaX < ~deltaY) {
                        // For example, deltaX 4 and deltaY 1 give slopeY 16384. Starting from the
                        // half-tile value 32768, fractionY reaches 65536 on the second x step, and
                        // that is when y moves one tile.
                        int slopeY = 65536 * deltaY / deltaX;
                        int fractionY = 32768;
                        boolean checkEnd = !debug;
                        while (true) {
                            if (checkEnd) {
                                if (curX == endX) {
                                    if (debug) {
                                        break;
                                    }
                                    // Reaching endX leaves the whole trace, so with debugFlag off
                                    // the y-major loop below runs only when deltaY >= deltaX.
                                    break trace;
                                }
                                checkEnd = false;
                            } else {
                                advanceX: {
                                    if (~curX > ~endX) {
                                        curX++;
                                        if (!debug) {
                                            break advanceX;
                                        }
                                    }
                                    if (~endX > ~curX) {
                                        curX--;
                                    }
                                }
                                if (~(4 & SceneRenderer.tileFlags[TextLabel.plane]
                                        [curX][curY]) != -1) {
                                    roofPlane = TextLabel.plane;
                                }
                                fractionY += slopeY;
                                // ~fractionY <= -65537 is fractionY >= 65536, a whole tile of
                                // progress in y.
                                if (~fractionY <= -65537) {
                                    advanceY: {
                                        if (~curY > ~endY) {
                                            curY++;
                                            if (!debug) {
                                                break advanceY;
                                            }
                                        }
                                        if (curY > endY) {
                                            curY--;
                                        }
                                    }
                                    fractionY -= 65536;
                                    // The tile reached by the y step is tested as well as the one
                                    // reached by the x step.
                                    if ((SceneRenderer.tileFlags[TextLabel.plane]
                                            [curX][curY] & 4)
                                            != 0) {
                                        roofPlane = TextLabel.plane;
                                        checkEnd = true;
                                        continue;
                                    }
                                    checkEnd = true;
                                    continue;
                                }
                                checkEnd = true;
                            }
                        }
                    }
                    // This loop mirrors the one above, with y stepping on every pass. For example,
                    // deltaX 2 and deltaY 4 give slopeX 32768, so x moves on the first and third y
                    // steps.
                    int slopeX = deltaX * 65536 / deltaY;
                    int fractionX = 32768;
                    boolean checkEnd = !debug;
                    while (true) {
                        if (checkEnd) {
                            if (curY == endY) {
                                break;
                            }
                            checkEnd = false;
                        } else {
                            fractionX += slopeX;
                            advanceY: {
                                if (~curY > ~endY) {
                                    curY++;
                                    if (!debug) {
                                        break advanceY;
                                    }
                                }
                                if (endY < curY) {
                                    curY--;
                                }
                            }
                            if ((4 & SceneRenderer.tileFlags[TextLabel.plane]
                                    [curX][curY]) != 0) {
                                roofPlane = TextLabel.plane;
                            }
                            // As in the loop above, a full 65536 of fractionX moves x one tile
                            // toward endX.
                            if (~fractionX <= -65537) {
                                if (endX <= curX) {
                                    if (~endX > ~curX) {
                                        curX--;
                                        if (debug) {
                                            curX++;
                                        }
                                    }
                                } else {
                                    curX++;
                                }
                                fractionX -= 65536;
                                if (~(SceneRenderer.tileFlags[TextLabel.plane]
                                        [curX][curY] & 4) != -1) {
                                    roofPlane = TextLabel.plane;
                                    checkEnd = true;
                                    continue;
                                }
                                checkEnd = true;
                                continue;
                            }
                            checkEnd = true;
                        }
                    }
                }
            }
            // With valid false, the traced result is dropped and 27 is returned, without counting
            // the call or testing the player's own tile.
            if (!valid) {
                return 27;
            }
            cameraCounter++;
            // The player's own tile is tested last, with the same shift by 7.
            if (~(4 & SceneRenderer.tileFlags[TextLabel.plane]
                    [CameraState.localPlayer.screenX >> 1120098567][CameraState.localPlayer.screenY >> 404462855]) != -1) {
                roofPlane = TextLabel.plane;
            }
            return roofPlane;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "ce.A(" + valid + ')');
        }
    }

    static final synchronized void stopMusic(boolean flag) {
        try {
            clearCounter++;
            if (!Projectile.checkReady(17754)) {
                return;
            }
            // The pending request is cleared as well, so flushPending cannot start a queued song
            // after the stop.
            LinkedNodeList.stopSong(flag);
            SceneRenderer3.pendingArchive = null;
            MusicQueue.pending = false;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "ce.K(" + flag + ')');
        }
    }

    static final synchronized void queueFadedSong(byte guard,
                                               int fileId,
                                               int fadeValue,
                                               int volume,
                                               boolean loop,
                                               int requestParam,
                                               int groupId,
                                               FileArchive archive) {
        try {
            actionCounter++;
            if (!Projectile.checkReady(17754)) {
                return;
            }
            // These are the same fields queueSong sets, except that fadeValue comes from the
            // caller, so a value of 0 or more selects the fade path in flushPending.
            client.songVolume = volume;
            MusicSettings.delayedOffset = -1;
            MusicRequest.fileId = fileId;
            SceneConfig.loop = loop;
            MusicSettings.requestParam = requestParam;
            FadeSettings.fadeValue = fadeValue;
            SceneRenderer3.pendingArchive = archive;
            // (guard - 38) / 32 is 0 for any guard from 7 to 69, which throws. pending and the
            // group id are set only after this check passes.
            int check = -28 / ((guard - 38) / 32);
            MusicQueue.pending = true;
            DisplayState.pendingGroupId = groupId;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    ("ce.D(" + guard + ',' + fileId + ','
                            + fadeValue + ',' + volume + ','
                            + loop + ',' + requestParam + ',' + groupId + ','
                            + (archive != null ? "{...}" : "null") + ')'));
        }
    }

    static final synchronized void fadeOutMusic(int fade, byte guard) {
        try {
            pendingCounter++;
            if (!Projectile.checkReady(17754)) {
                return;
            }
            // Passes fade on to fadeOutSong, then drops any pending request so that flushPending
            // does not start it afterwards.
            WidgetRenderer.fadeOutSong(fade, (byte) -82);
            SceneRenderer3.pendingArchive = null;
            MusicQueue.pending = false;
            // Guards below 101 also clear secondaryLabel.
            if (guard >= 101) {
            } else {
                secondaryLabel = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    "ce.G(" + fade + ',' + guard + ')');
        }
    }
}
