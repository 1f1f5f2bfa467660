import java.awt.Graphics;

final class WorldRenderer {
    static CachedBitmap[] bitmapCache;
    static GameString blankLabel;
    static GameString cachedLayer;
    static GameString cachedText;
    static GameString chatHintLabel;
    static GameString chatLabel;
    private static GameString emptyLabel;
    static GameString colorLabel;
    static GameString connectLabel;
    static GameString countLabel;
    static GameString dimLabel;
    static GameString focusLabel;
    static GameString flashLabel;
    static GameString frameLabel;
    static GameString gameLabel;
    static GameString gridLabel;
    static GameString errorLabel;
    static GameString hintLabel;
    static GameString highlightLabel;
    static GameString idleLabel;
    static GameString inputLabel;
    static GameString bannerLabel;
    static int flagCounter;
    static int queueCounter;
    static int actionCounter;
    static int clearCounter;
    static GameString loadingLabel;
    static GameString logLabel;
    static int resetCounter;
    static GameString mapLabel;
    static GameString menuLabel;
    static GameString nameLabel;
    private static GameString enterNamePrompt;
    static GameString loginLabel;
    static GameString nameTagLabel;
    static GameString passwordLabel;
    static GameString emptyTextAdjacent;
    static int cameraCounter;
    static GameString promptLabel;
    static GameString resultLabel;
    /**
     * Field initializers and the static block run in textual order, so fpsOffText and spareText
     * are already set when the block copies spareText into other labels.
     */
    static GameString fpsOffText = StringFactory.fromString("::fpsoff", -10983);
    static GameString rowLabel;
    static int paintCounter;
    static GameString secondaryLabel;
    static GameString selectedLabel;
    static SceneElement[] selectedElements;
    static int sceneState;
    static GameString scrollLabel;
    static GameString shadowLabel;
    static int pendingCounter;
    static GameString sidebarLabel;
    static GameString bodyLabel;
    static GameString spareLabel;
    static GameString statusLabel;
    static GameString titleLabel;
    static GameString spareText = StringFactory.fromString("", -10983);
    static int tickCounter;
    static int drawCounter;
    static int renderCounter;
    static GameString tileLabel;
    static GameString tooltipLabel;
    static GameString warningLabel;
    static GameString worldLabel;

    static {
        // Most labels share one of three instances: emptyLabel, spareText or emptyTextAdjacent.
        emptyLabel = StringFactory.fromString("", -10983);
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
        selectedElements = new SceneElement[4];
        loadingLabel = blankLabel;
        enterNamePrompt = StringFactory.fromString("Enter name:", -10983);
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
        // enterNamePrompt is assigned above, so cachedText gets the prompt rather than null.
        cachedText = enterNamePrompt;
        bodyLabel = blankLabel;
        emptyTextAdjacent = StringFactory.fromString("", -10983);
        promptLabel = emptyTextAdjacent;
        dimLabel = blankLabel;
        logLabel = blankLabel;
        flagCounter = 0;
        gridLabel = emptyTextAdjacent;
        rowLabel = emptyTextAdjacent;
        warningLabel = emptyTextAdjacent;
        selectedLabel = emptyTextAdjacent;
        shadowLabel = emptyTextAdjacent;
        nameLabel = blankLabel;
        loginLabel = blankLabel;
        nameTagLabel = blankLabel;
        chatHintLabel = spareText;
    }

    // Resolves the song by group and file name and queues it for flushPending.
    static final synchronized void processAction(GameString label, Archive archive, GameString secondaryLabel, int guard,
                                                 boolean dialog, int fadeValue, int requestParam, int loadCount) {
        try {
            // Only -1507274585 gets through. XOR with 0xa62895fd then gives 17754, the same
            // readiness argument the other music methods pass.
            if (guard != -1507274585) {
                return;
            }
            tickCounter++;
            if (!MusicSystem.checkReady(guard ^ 0xa62895fd)) {
                return;
            }
            // dialog is passed on as the loop flag. 113 passes queueAction's guard check, because
            // (113 - 38) / 32 is 2.
            int groupId = archive.getGroupId(label, -22814);
            queueAction((byte) 113, archive.getFileId(groupId, (byte) 57, secondaryLabel), fadeValue, loadCount, dialog,
                    requestParam, groupId, archive);
        } catch (RuntimeException runtimeexception) {
            // Failures are rethrown wrapped with the call's arguments, and objects appear only as
            // {...} or null.
            throw GameUtil.wrapException(runtimeexception,
                    ("ce.I(" + (label != null ? "{...}" : "null") + ','
                            + (archive != null ? "{...}" : "null") + ','
                            + (secondaryLabel != null ? "{...}" : "null") + ',' + guard + ',' + dialog + ','
                            + fadeValue + ',' + requestParam + ',' + loadCount + ')'));
        }
    }

    /**
     * Plays the request left by queueAction or queueSequence once its bytes are available.
     */
    static final synchronized void flushPending(boolean clearLabel) {
        boolean debug = client.debugFlag;
        try {
            drawCounter++;
            if (!MusicSystem.checkReady(17754)) {
                return;
            }
            if (MusicQueue.pending) {
                // A null result leaves pending set, so the load is retried on the next call.
                byte[] data = GameUtil.loadArchiveCached(MusicRequest.fileId, FontStore.fontTable,
                        DisplayState.pendingGroupId, MusicSettings.requestParam, (byte) 120);
                if (data != null) {
                    playback: {
                        // fadeValue >= 0 plays with a fade. Otherwise delayedOffset >= 0 plays
                        // delayed, and failing both the song starts at once. queueSequence sets
                        // both to -1, so its requests always take the immediate path.
                        if (-1 >= ~FadeSettings.fadeValue) {
                            FadePlayer.playWithFade(SceneConfig.tileFlags, FadeSettings.fadeValue,
                                    client.loadCount, data, 15204);
                            if (!debug) {
                                break playback;
                            }
                        }
                        if (-1 >= ~MusicSettings.delayedOffset) {
                            SessionPlayer.playDelayed(MusicSettings.delayedOffset, -1,
                                    SceneConfig.tileFlags, data, client.loadCount);
                            if (debug) {
                                SongPlayer.playNow((byte) -81, client.loadCount, data,
                                        SceneConfig.tileFlags);
                            }
                        } else {
                            SongPlayer.playNow((byte) -81, client.loadCount,
                                    data, SceneConfig.tileFlags);
                        }
                    }
                    // Clearing the archive and the flag makes each request play only once.
                    FontStore.fontTable = null;
                    MusicQueue.pending = false;
                }
            }
            // Only reached when the music system is ready; the early return above also skips the
            // pump.
            Connection.pumpConnection(0);
            if (!clearLabel) {
                return;
            }
            tileLabel = null;
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    "ce.F(" + clearLabel + ')');
        }
    }

    static final void paintScene(boolean clearIdle) {
        try {
            paintCounter++;
            try {
                if (clearIdle) {
                    idleLabel = null;
                }
                // getGraphics returns null for a canvas that is not displayable. That and any
                // other draw failure fall back to a repaint request.
                Graphics graphics = GameCanvas.canvas.getGraphics();
                SongPlayer.headerPanel.draw(-5917, 4, 0, graphics);
                MapView.mapCache.draw(-5917, 357,
                        0, graphics);
                Menu.footerPanel.draw(-5917, 4, 722, graphics);
                SharedResources.sharedStream.draw(-5917, 205, 743, graphics);
                GameUtil.framePanel.draw(-5917, 0, 0, graphics);
                ChatArea.chatPanel.draw(-5917, 4, 516, graphics);
                TabArea.tabPanel.draw(-5917, 205,
                        516, graphics);
                SideArea.sidePanel.draw(-5917, 357, 496, graphics);
                ScreenArea.fallbackPanel.draw(-5917, 338, 0, graphics);
            } catch (Exception exception) {
                GameCanvas.canvas.repaint();
            }
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    "ce.B(" + clearIdle + ')');
        }
    }

    /**
     * Adds name options to the menu for the chat row under DisplayState.mouseY. It scans at most
     * 100 slots and five rows.
     */
    static final void drawMinimapIcons(int density) {
        boolean debug = client.debugFlag;
        try {
            renderCounter++;
            // Nothing is done while slotIndex is 0.
            if (~GameUtil.slotIndex == -1) {
                return;
            }
            // Divides by zero, and so throws, when density is 0 to 110; for example, density 200
            // gives 81 / -2.
            int check = 81 / ((55 - density) / 56);
            int lineCount = 0;
            // An active input line takes the bottom row, which pushes every message up 13 pixels.
            if (~ChatInput.inputActive != -1) {
                lineCount = 1;
            }
            int index = 0;
            boolean checkBound = !debug;
            // checkBound alternates between the bound test and one slot's work, so index walks
            // from 0 to 99.
            while (true) {
                if (checkBound) {
                    if (~index <= -101) {
                        return;
                    }
                    checkBound = false;
                } else {
                    if (Archive.cache[index] != null) {
                        GameString v = ChatHistory.messageSenders
                                [index];
                        int type = ChatMessages.messageTypes[index];
                        if (v != null && v.startsWith(ChatIcons.iconPrefix, 0)) {
                            v = v.substring(63, 5);
                        }
                        if (v != null && v.startsWith(StaffInfo.staffIconPrefix, 0)) {
                            v = v.substring(63, 5);
                        }
                        // Only types 3 and 7 get options. Type 7 always shows. Type 3 shows when
                        // the filter mode is 0, or when the mode is 1 and the sender matches the
                        // friend list.
                        if ((~type == -4 || ~type == -8)
                                && (type == 7 || DisplayState.chatFilterMode == 0
                                    || (-2 == ~DisplayState.chatFilterMode
                                        && FriendList.matchesAny
                                        (55, v)))) {
                            // Rows rise 13 pixels from y 329: row 0 is at 329 and row 1 at 316.
                            int x = 329 + -(13 * lineCount);
                            lineCount++;
                            // The hit band is mouseY in (x - 6, x + 7], 13 pixels tall, and
                            // stateCounter must also exceed 4.
                            if (InputState.stateCounter > 4
                                    && ~(-10 + x) > ~(-4 + DisplayState.mouseY)
                                    && DisplayState.mouseY - 4 <= x + 3) {
                                int width = 25 + SharedResources.sharedCache.getTextWidth
                                        (StringUtil.concat((byte) -36,
                                                new GameString[]{ChatMessages.messagePrefix,
                                                        TextConstants.colonText,
                                                        v, Archive.cache[index]}));
                                // Width is the text width plus 25, capped at 450. stateCounter
                                // must be below width + 4 for the options to appear.
                                if (width > 450) {
                                    width = 450;
                                }
                                if (~(width + 4) < ~InputState.stateCounter) {
                                    MapView.unusedCount++;
                                    MenuStats.optionCount++;
                                    // The extra staff option appears only when staffLevel is at
                                    // least 1.
                                    if (~StaffInfo.staffLevel <= -2) {
                                        SessionStats.sessionCount++;
                                        Menu.addOption(0, 0, 2044, 0,
                                                StringUtil.concat((byte) -113,
                                                        new GameString[]{StaffOptions.staffOptionLabel,
                                                                FadePlayer.menuSeparator, v}),
                                                -66);
                                    }
                                    Menu.addOption(0, 0, 2015, 0, StringUtil.concat((byte) -45,
                                            new GameString[]{MenuLabels.primaryOptionLabel,
                                                    FadePlayer.menuSeparator, v}),
                                            -64);
                                    Menu.addOption(0, 0, 2017, 0, StringUtil.concat((byte) -51,
                                            new GameString[]{ChatArea.secondaryOptionLabel,
                                                    FadePlayer.menuSeparator, v}),
                                            -107);
                                }
                            }
                            // Stops once five rows are used.
                            if (~lineCount <= -6) {
                                return;
                            }
                        }
                        // Types 5 and 6 under filter modes below 2 take a row but get no options.
                        if ((type == 5 || ~type == -7)
                                && ~DisplayState.chatFilterMode > -3) {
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
            throw GameUtil.wrapException(runtimeexception,
                    "ce.J(" + density + ')');
        }
    }

    /**
     * Divides by zero when guard is -105 to -41, so for example -73 gives -97 / 0. Any other value
     * resets the sound manager.
     */
    static final synchronized void resetPending(byte guard) {
        try {
            resetCounter++;
            int check = -97 / ((guard - -73) / 33);
            SoundManager.reset((byte) 116);
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    "ce.E(" + guard + ')');
        }
    }

    /**
     * Stores a request for flushPending. Fade and delay are set to -1, so playback starts
     * immediately.
     */
    static final synchronized void queueSequence(int loadCount,
                                                 int groupId,
                                                 Archive archive,
                                                 int zoneIndex,
                                                 int requestParam,
                                                 byte guard,
                                                 boolean loop) {
        try {
            queueCounter++;
            if (!MusicSystem.checkReady(17754)) {
                return;
            }
            MusicRequest.fileId = zoneIndex;
            MusicQueue.pending = true;
            client.loadCount = loadCount;
            MusicSettings.requestParam = requestParam;
            FontStore.fontTable = archive;
            DisplayState.pendingGroupId = groupId;
            MusicSettings.delayedOffset = -1;
            SceneConfig.tileFlags = loop;
            FadeSettings.fadeValue = -1;
            // Runs after pending is set, so a guard from -87 to 25 throws with the request already
            // queued.
            int check = 91 / ((-31 - guard) / 57);
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    ("ce.C(" + loadCount + ',' + groupId + ','
                            + (archive != null ? "{...}" : "null") + ',' + zoneIndex + ',' + requestParam + ','
                            + guard + ',' + loop + ')'));
        }
    }

    /**
     * Leaves every label and cache null, including those the static block filled, so none of them
     * may be read afterwards.
     */
    public static void resetState(int i) {
        try {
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
            nameLabel = null;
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
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    "ce.H(" + i + ')');
        }
    }

    // Steps tile by tile from the camera to the local player and returns the plane of the last flagged tile.
    static final int computeCameraTile(boolean valid) {
        boolean debug = client.debugFlag;
        try {
            // 3 is returned when no flagged tile is met and the player's tile is unflagged.
            int z = 3;
            trace: {
                // The trace runs only when the pitch is below 310.
                if (~Camera.pitch > -311) {
                    // Java uses only the low five bits of a shift count, so every shift here is by
                    // 7. Each coordinate is divided by 128 into a tile index.
                    int curX = SceneElement.wallOffset >> -786146137;
                    int curY = CameraPosition.cameraY >> 1982070151;
                    if (~(4 & Scene.renderFlags[GameString.currentPlane]
                            [curX][curY]) != -1) {
                        z = GameString.currentPlane;
                    }
                    int endX = PlayerList.localPlayer.x >> -573969689;
                    int endY = PlayerList.localPlayer.y >> -1507274585;
                    int deltaX;
                    int deltaY;
                    // deltaX and deltaY are absolute tile distances.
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
                    // Steps along the longer axis. slopeY is the Y step per X step in 16.16 fixed
                    // point, and fractionY starts at one half so Y moves at the midpoint. For
                    // example, deltaX 4 and deltaY 1 give slopeY 16384, and fractionY reaches
                    // 65536 on the second X step, moving Y once.
                    if (~deltaX < ~deltaY) {
                        int slopeY = 65536 * deltaY / deltaX;
                        int fractionY = 32768;
                        boolean checkEnd = !debug;
                        while (true) {
                            if (checkEnd) {
                                if (curX == endX) {
                                    if (debug) {
                                        break;
                                    }
                                    // Reaching endX leaves the whole trace, skipping the Y-major
                                    // loop.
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
                                if (~(4 & Scene.renderFlags[GameString.currentPlane]
                                        [curX][curY]) != -1) {
                                    z = GameString.currentPlane;
                                }
                                fractionY += slopeY;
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
                                    if ((Scene.renderFlags[GameString.currentPlane]
                                            [curX][curY] & 4)
                                            != 0) {
                                        z = GameString.currentPlane;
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
                    // Reached only when deltaY is at least deltaX; slopeX mirrors slopeY with the
                    // axes swapped.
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
                            if ((4 & Scene.renderFlags[GameString.currentPlane]
                                    [curX][curY]) != 0) {
                                z = GameString.currentPlane;
                            }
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
                                if (~(Scene.renderFlags[GameString.currentPlane]
                                        [curX][curY] & 4) != -1) {
                                    z = GameString.currentPlane;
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
            // An invalid call returns 27 without testing the player's own tile.
            if (!valid) {
                return 27;
            }
            cameraCounter++;
            // The player's own tile is tested last, so a flag there also sets the result.
            if (~(4 & Scene.renderFlags[GameString.currentPlane]
                    [PlayerList.localPlayer.x >> 1120098567][PlayerList.localPlayer.y >> 404462855]) != -1) {
                z = GameString.currentPlane;
            }
            return z;
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    "ce.A(" + valid + ')');
        }
    }

    /**
     * Stops the session player and drops any queued request.
     */
    static final synchronized void clearPending(boolean flag) {
        try {
            clearCounter++;
            if (!MusicSystem.checkReady(17754)) {
                return;
            }
            SessionPlayer.resetSession(flag);
            FontStore.fontTable = null;
            MusicQueue.pending = false;
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    "ce.K(" + flag + ')');
        }
    }

    /**
     * All queue methods are static synchronized on the class, so the request fields are written
     * and read under one lock. A fadeValue of 0 or more selects the fade path in flushPending.
     */
    static final synchronized void queueAction(byte guard,
                                               int zoneIndex,
                                               int fadeValue,
                                               int loadCount,
                                               boolean loop,
                                               int requestParam,
                                               int groupId,
                                               Archive archive) {
        try {
            actionCounter++;
            if (!MusicSystem.checkReady(17754)) {
                return;
            }
            client.loadCount = loadCount;
            MusicSettings.delayedOffset = -1;
            MusicRequest.fileId = zoneIndex;
            SceneConfig.tileFlags = loop;
            MusicSettings.requestParam = requestParam;
            FadeSettings.fadeValue = fadeValue;
            FontStore.fontTable = archive;
            // Divides by zero when guard is 7 to 69. It runs before pending and pendingGroupId are
            // written, so a throw leaves the other request fields changed but nothing queued.
            int check = -28 / ((guard - 38) / 32);
            MusicQueue.pending = true;
            DisplayState.pendingGroupId = groupId;
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    ("ce.D(" + guard + ',' + zoneIndex + ','
                            + fadeValue + ',' + loadCount + ','
                            + loop + ',' + requestParam + ',' + groupId + ','
                            + (archive != null ? "{...}" : "null") + ')'));
        }
    }

    static final synchronized void clearQueue(int state, byte guard) {
        try {
            pendingCounter++;
            if (!MusicSystem.checkReady(17754)) {
                return;
            }
            GameCanvas.flushState(state, (byte) -82);
            FontStore.fontTable = null;
            MusicQueue.pending = false;
            // Only guard values below 101 clear secondaryLabel.
            if (guard >= 101) {
            } else {
                secondaryLabel = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw GameUtil.wrapException(runtimeexception,
                    "ce.G(" + state + ',' + guard + ')');
        }
    }
}
