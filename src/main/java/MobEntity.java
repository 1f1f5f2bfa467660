/**
 * Base for moving entities. stepX, stepY and stepFlag hold the current tile at index 0 and up to
 * nine earlier ones behind it. hitValues, hitIcons and hitTimes form the four-slot queue of hit
 * splats, drawn until the tick in hitTimes.
 */
abstract class MobEntity extends GameState {

    /**
     * Set to -1 by the constructor and not otherwise changed in this class.
     */
    int pathStart;
    /**
     * Tile y of each step, paired index by index with stepX. moveTo stores its x parameter here
     * and its y parameter in stepX.
     */
    int[] stepY;
    int targetId;
    int tickDelta;
    int spriteId;
    int stepLimit;
    /**
     * Counts every pushStep call, including those that return early because moveType is not 64.
     */
    static int updateCount;
    int pauseTicks;
    /**
     * Added as tileScale * 64 to the screen position when moveTo jumps. The default of 1 gives 64,
     * half of the 128 units that one tile spans there.
     */
    int tileScale;
    TextLabel nameLabel = null;
    int spinCount;
    int stopTicks;
    int moveMode;
    private static TextLabel flash3Label;
    int offsetX;
    static TextLabel separatorLabel;
    /**
     * Holds 25 entries, the same count as skillLevels. Allocated in the static block and set to
     * null by releaseStatics.
     */
    static int[] lookupTable;
    int homeIndex;
    int turnState = -1;
    int lastSample;
    int ticksLeft;
    /**
     * Child index of the last type 8 child under the point in hitTestInterface. A later child in
     * the array overrides an earlier one.
     */
    static int hoverIndex;
    /** The most the drawn facing turns in a tick (an NPC's comes from its definition). */
    int turnRate;
    static int clearCount;
    /**
     * How many earlier steps sit behind the head in stepX, stepY and stepFlag. pushStep and moveTo
     * raise it by one, up to 9, so the history shift never writes past index 9 of the ten-entry
     * arrays.
     */
    int stepCount;
    int sizeTiles;
    int maxRange;
    static int sceneFrames;
    int targetIndex;
    int screenY;
    boolean isStuck;
    /**
     * moveTo sets it to 94 when called with reset; the constructor starts it at 0.
     */
    int animPhase;
    int headingStep;
    /**
     * Recomputed from the head tile only when moveTo jumps rather than steps; see moveTo for the
     * formula.
     */
    int screenX;
    int bobPhase;
    int retryCount;
    static int drawCount;
    int animTarget;
    int lastHit;
    /**
     * Set to null by releaseStatics.
     */
    static NodeCache nodeCache;
    int[] hitIcons;
    static int queueCount;
    int pendingSlot;
    int speedUnits;
    /**
     * Sequence id of the current animation, loaded as a type 9 definition; -1 means none, and
     * animate then skips the frame logic. pushStep and moveTo clear it first when that
     * definition's animationMode is 1.
     */
    int focusIndex;
    int cycleCount;
    int minHeight;
    int bindingIndex;
    /**
     * Per-step flag: pushStep stores its pending argument and moveTo stores false. resetState can
     * set the whole array to null.
     */
    boolean[] stepFlag;
    int ticksIdle;
    int[] hitTimes;
    /**
     * Zeroed by resetState and by a jump in moveTo.
     */
    int pathLength;
    int waitIndex;
    int pendingTurn;
    int cooldown;
    int lastStep;
    int lastPose;
    int wanderRange;
    int[] stepX;
    static int idleCount2;
    int[] hitValues;
    int colorIndex;
    static int moveEvents;
    static int invokeCount;
    int lastSeen;
    int moveCounter;
    static int resetCount;
    static int sceneFrames2;
    static TextLabel flash3EffectPrefix;
    static InputDispatch inputDispatch;
    static int sceneTicks2;
    /**
     * Zeroed when moveTo jumps instead of stepping.
     */
    int pendingSteps = 0;

    /** Overhead text, its colour and effect codes and the tick it shows until. */
    TextLabel label;
    int iconType;
    int tickCode;
    int levelValue;
    /** Health bar: shown until healthTime, filled healthCurrent of healthMax. */
    int healthTime;
    int healthCurrent;
    int healthMax;
    /** Height of the model above the ground, for overhead drawing. */
    int screenOffset = 200;
    /** The cycle of the last update that named this entity. */
    int cacheRef;
    /** Walk state (Npc.stepTowardTarget): the animation to draw and the stand animation. */
    int movementAnim = -1;
    int standAnim = -1;
    int stallCount;
    int moveState;
    /** The direction turned toward and the direction drawn, 0 to 2047 (0 south, 512 west). */
    int facing;
    int baseFacing;
    /** Movement animations: turn around, walk, turn left, turn right, run. */
    int turnAroundAnim = -1;
    int walkAnim = -1;
    int turnLeftAnim = -1;
    int turnRightAnim = -1;
    int runAnim = -1;
    /** The ticks the frame (targetId) of the movement animation (movementAnim) has been shown. */
    int renderDelay;
    /**
     * Forced movement (MapRegionLoader.updateForcedMovement, NpcMasks.readMasks): end and start tick,
     * start and end tile, the direction faced (0 to 3). An end of -1 is none.
     */
    int targetX = -1;
    int baseX;
    int tileOffsetX;
    int tileOffsetY;
    int currentTileX;
    int currentTileY;
    int mode;
    /** The animation (focusIndex, its delay moveState): the ticks its frame has been shown, the frame. */
    int animDelay;
    int frame;
    int moveProgress;
    /**
     * Spot animation drawn with the model (SceneRenderer3.clearScene): id (-1 none), frame,
     * height, and the ticks the frame has been shown.
     */
    int overlayArchiveId = -1;
    int overlayId;
    int overlayYaw;
    int overlayCycle;
    /** The chat scroll bar, handled like a component. */
    static InputDispatch scrollbar = new InputDispatch();
    /** Current level of each skill. */
    static int[] skillLevels = new int[25];
    static int echo, fade, item, keyState, mask, object, scroll, updates, vector, wrap, packet10Count;

    static {
        // No widget child counts as hovered until hitTestInterface finds one.
        hoverIndex = -1;
        // 25 entries, the same count as skillLevels.
        lookupTable = new int[25];
        separatorLabel = StringTable.create(":", -10983);
        sceneFrames2 = 0;
        sceneTicks2 = 0;
        flash3Label = StringTable.create("flash3:", -10983);
        // flash3EffectPrefix, the chat prefix of colour code 8, shares the flash3Label instance.
        flash3EffectPrefix = flash3Label;
        inputDispatch = new InputDispatch();
    }

    /**
     * Sets the static caches, labels and tables to null. With flag true it first releases
     * Menu.cachedModels through clearCachedModels(62), which also sets inputDispatch to null
     * because 62 is at most 84. After this call, any code that reads these statics sees null. Like
     * every method here, it rethrows a RuntimeException through MapRegionLoader2.wrapException
     * with a tag naming the method and its arguments.
     */
    public static void releaseStatics(boolean flag) {
        try {
            nodeCache = null;
            flash3Label = null;
            separatorLabel = null;
            if (flag) {
                clearCachedModels((byte) 62);
            }
            lookupTable = null;
            flash3EffectPrefix = null;
            scrollbar = null;
            skillLevels = null;
            inputDispatch = null;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, new StringBuffer("ed.C(").append(flag).append(')').toString());
        }
    }

    /**
     * Moves the head one tile in direction 0 to 7 and pushes the old head into the history. Only
     * moveType 64 does more than raise updateCount. Directions: 0 is x-1 y+1, 1 is y+1, 2 is x+1
     * y+1, 3 is x-1, 4 is x+1, 5 is x-1 y-1, 6 is y-1, 7 is x+1 y-1. Any other direction keeps the
     * head tile but still shifts the history. For example, head (5,5) with direction 2 becomes
     * (6,6), and (5,5) moves to index 1.
     */
    final void pushStep(int direction, int moveType, boolean pending) {
        boolean debug = client.debugFlag;
        try {
            updateCount++;
            // The new head starts from the current head. Index 0 keeps its old value until the
            // end, so the shift below can copy it into index 1.
            int newY = stepY[0];
            int newX = stepX[0];
            if (moveType != 64) {
                return;
            }
            // A focus whose definition has animationMode 1 is dropped before moving.
            if (focusIndex != -1) {
                // Type 9 definitions are the same animation sequences that animate loads.
                SpriteDefinition def = ArchiveLoader.loadDefinition(9, focusIndex);
                if (def.animationMode == 1) {
                    focusIndex = -1;
                }
            }
            if (direction == 0) {
                newY++;
                newX--;
            }
            if (direction == 1) {
                newY++;
            }
            if (direction == 2) {
                newY++;
                newX++;
            }
            // stepCount grows before the shift so that the history gains one slot. The cap at 9
            // keeps both idx and idx - 1 inside the ten-entry arrays.
            if (stepCount < 9) {
                stepCount++;
            }
            if (direction == 3) {
                newX--;
            }
            if (direction == 4) {
                newX++;
            }
            if (direction == 5) {
                newY--;
                newX--;
            }
            if (direction == 6) {
                newY--;
            }
            // Shift the step history back by one slot.
            int idx = stepCount;
            if (debug || idx >= 1) {
                do {
                    stepX[idx] = stepX[idx - 1];
                    stepY[idx] = stepY[idx - 1];
                    stepFlag[idx] = stepFlag[idx - 1];
                    idx--;
                } while (idx >= 1);
            }
            // Direction 7 is applied after the shift. Only the locals newX and newY change, so the
            // result matches applying it above.
            if (direction == 7) {
                newX++;
                newY--;
            }
            stepX[0] = newX;
            stepY[0] = newY;
            stepFlag[0] = pending;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, new StringBuffer("ed.F(").append(direction).append(',').append(moveType).append(',').append(pending).append(')').toString());
        }
    }

    /**
     * Empties the path and the step history but leaves the head tile at index 0 in place. A key of
     * -88 or more also sets stepFlag to null.
     */
    final void resetState(int key) {
        try {
            pathLength = 0;
            stepCount = 0;
            if (key >= -88) {
                stepFlag = null;
            }
            resetCount++;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, new StringBuffer("ed.I(").append(key).append(')').toString());
        }
    }

    /**
     * Applies the client side of one varp. SettingLookup gives the setting's type,
     * ContextMenu.varps gives its current value, and the type picks what changes: 1 brightness, 3
     * music volume, 4 sound volume, 5 display mode, 6 one mouse button, 9 an extra option. A type
     * equal to slot sets the split private chat value, so when slot also equals one of those
     * types, two branches run.
     */
    static final void applySetting(int slot, int settingId) {
        boolean debug = client.debugFlag;
        try {
            invokeCount++;
            // A type 0 setting returns before its varp value is read.
            int kind = SettingLookup.get(settingId, false).type;
            if (kind == 0) {
                return;
            }
            int value = ContextMenu.varps[settingId];
            if (kind == 1) {
                // Values 1 to 4 set brightness from 0.9 down to 0.6 on both the renderer and the
                // texture cache. Any other value leaves brightness unchanged, but the display
                // refresh and brightnessChanged below still run.
                if (value == 1) {
                    Renderer.setBrightness(0.9);
                    ((TextureCache) Renderer.textureProvider).setBrightness(0.9, true);
                }
                if (value == 2) {
                    Renderer.setBrightness(0.8);
                    ((TextureCache) Renderer.textureProvider).setBrightness(0.8, true);
                }
                if (value == 3) {
                    Renderer.setBrightness(0.7);
                    ((TextureCache) Renderer.textureProvider).setBrightness(0.7, true);
                }
                if (value == 4) {
                    Renderer.setBrightness(0.6);
                    ((TextureCache) Renderer.textureProvider).setBrightness(0.6, true);
                }
                // Receives slot - 8, so the result depends on the caller's slot.
                GameState.refreshDisplay(slot - 8);
                MenuOptions.brightnessChanged = true;
            }

            if (kind == 3) {
                // Values 0 to 4 map to 255, 192, 128, 64 and 0. Any other value leaves level at 0,
                // which the code below treats as silence.
                int level = 0;
                if (value == 0) {
                    level = 255;
                }
                if (value == 1) {
                    level = 192;
                }
                if (value == 2) {
                    level = 128;
                }
                if (value == 3) {
                    level = 64;
                }
                if (value == 4) {
                    level = 0;
                }
                // Nothing happens when the level is unchanged. Going from silence while
                // AsyncLoader.currentSong is not -1 restarts that track at the new level.
                // Otherwise a nonzero level sets the mixer volume and a zero level stops the
                // sequencer. songDelay is reset whenever the sequencer is stopped or restarted.
                if (level != ConfigLoader.musicVolume) {
                    // Example: value 2 with a current volume of 255 gives level 128. The current
                    // volume is nonzero and so is the level, so only the mixer volume changes and
                    // the track keeps playing.
                    if (ConfigLoader.musicVolume != 0 || AsyncLoader.currentSong == -1) {
                        if (level != 0) {
                            MapRegionLoader.setMusicVolume(level, 17324);
                        }
                        if (level == 0 || debug) {
                            WorldRenderer.stopMusic(false);
                            GameState.songDelay = 0;
                            if (debug) {
                                WorldRenderer.queueSong(level, AsyncLoader.currentSong, LabelTable.songArchive, 0, 0, (byte) -123, false);
                                GameState.songDelay = 0;
                            }
                        }
                    } else {
                        // Example: volume 0 with a current song set and value 1 gives level 192,
                        // so the song is queued again at 192.
                        WorldRenderer.queueSong(level, AsyncLoader.currentSong, LabelTable.songArchive, 0, 0, (byte) -123, false);
                        GameState.songDelay = 0;
                    }
                    // Stored last, so the checks above compare against the volume that was in
                    // force before this call.
                    ConfigLoader.musicVolume = level;
                }
            }

            if (kind == 4) {
                // Values 0 to 4 give 127, 96, 64, 32 and 0. Any other value leaves soundVolume as
                // it was.
                if (value == 0) {
                    StringTable.soundVolume = 127;
                }
                if (value == 1) {
                    StringTable.soundVolume = 96;
                }
                if (value == 2) {
                    StringTable.soundVolume = 64;
                }
                if (value == 3) {
                    StringTable.soundVolume = 32;
                }
                if (value == 4) {
                    StringTable.soundVolume = 0;
                }
            }

            // The type is compared with the slot argument, not a fixed number, so the caller
            // decides which type updates splitPrivateChat. InterfaceState.dirty is set along with
            // it.
            if (kind == slot) {
                MapRegionLoader2.splitPrivateChat = value;
                InterfaceState.dirty = true;
            }

            // Types 5, 6 and 9 copy the raw value with no range check.
            if (kind == 5) {
                DisplaySettings.displayMode = value;
            }

            if (kind == 6) {
                GameView.oneMouseButton = value;
            }

            if (kind == 9) {
                SettingDefinition.extraOption = value;
            }
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, new StringBuffer("ed.H(").append(slot).append(',').append(settingId).append(')').toString());
        }
    }

    /**
     * Stores x in hitValues and y in hitIcons at the first slot from start through 3 whose hitTimes
     * is at most priority. That slot's hitTimes then becomes priority + 70. With priority 100 the
     * slot gets 170, so later calls with a priority below 170 pass it by. If no slot qualifies, or
     * start is 4 or more, nothing is stored.
     */
    final void addHitSplat(int tick, int start, int value, int icon) {
        boolean debug = client.debugFlag;
        try {
            // Counts every call, whether or not a slot is found.
            queueCount++;
            int idx = start;
            if (debug || idx < 4) {
                do {
                    // A slot is free once its stored expiry is no later than tick. The expiry is
                    // tick + 70, so a slot filled at tick 1000 becomes free again at tick 1070.
                    if (hitTimes[idx] <= tick) {
                        hitValues[idx] = value;
                        hitIcons[idx] = icon;
                        hitTimes[idx] = tick + 70;
                        return;
                    }
                    idx++;
                } while (idx < 4);
            }
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, new StringBuffer("ed.D(").append(tick).append(',').append(start).append(',').append(value).append(',').append(icon).append(')').toString());
        }
    }

    /**
     * Hit-tests the point (x, y) against the children of interface widgetIndex whose parentId
     * equals parentIndex, and records hover state and menu options for those under it. The point
     * must lie within minX to maxX and minY to maxY, upper bounds exclusive. Containers recurse with
     * their own bounds, their scrollY as offset and their child index as parentIndex.
     */
    static final void hitTestInterface(int minY, int offset, int x, int mode, int minX, int maxX, int parentIndex, int widgetIndex, boolean resetHover, int maxY, int y) {
        boolean debug = client.debugFlag;
        try {
            drawCount++;
            // Nothing is hit-tested until the interface's widgets are loaded; each nested call
            // repeats this check.
            if (!Camera.isLoaded(widgetIndex, 14585)) {
                return;
            }

            // The point must lie inside these bounds, so a container's children are tested only
            // while the point is inside that container.
            if (minX <= x && minY <= y && x < maxX && y < maxY) {
                // All widgets of one interface share a single flat array. The parentId test below
                // picks out the children of the current container.
                InputDispatch[] children = ActiveWidget.widgetLists[widgetIndex];
                // Only the outermost call, where resetHover is false, sets hoverIndex to -1 (no
                // tooltip hovered) before the scan. Nested calls keep whatever was found.
                if (!resetHover) {
                    hoverIndex = -1;
                }

                // ii indexes the flat array. The same index goes into hoverIndex,
                // PendingIndex.hoverId and the menu identifiers.
                int ii = 0;
                if ((debug && !resetHover) || ii < children.length) {
                    do {
                        InputDispatch m = children[ii];
                        widget: {
                            if (m != null && (parentIndex == m.parentId || debug)) {
                                // Child positions are relative to the parent. x adds minX; y adds
                                // minY and subtracts the parent's scroll offset. For example, minY
                                // 100, offset 20 and m.y 50 give childY 130.
                                int childX = minX + m.x;
                                int childY = m.y - offset - -minY;
                                if (m.type == 8 && x >= childX && childY <= y && x < m.width + childX && childY + m.height > y) {
                                    hoverIndex = ii;
                                }
                                // A child with hoverId below 0 but a nonzero hoverType records its
                                // own index; otherwise its hoverId is recorded. The last matching
                                // child in the array decides the result.
                                if ((m.hoverId >= 0 || m.hoverType != 0) && x >= childX && childY <= y && x < childX + m.width && y < childY + m.height) {
                                    if (m.hoverId < 0) {
                                        PendingIndex.hoverId = ii;
                                        if (debug) {
                                            PendingIndex.hoverId = m.hoverId;
                                        }
                                    } else {
                                        PendingIndex.hoverId = m.hoverId;
                                    }
                                }
                                // A hidden container that WidgetVisibility does not reveal is
                                // skipped along with its children, unless DebugOptions.showHiddenWidgets is
                                // set.
                                if (m.type == 0) {
                                    if (m.hidden && !WidgetVisibility.isRevealed(ii, (byte) -45, mode) && !DebugOptions.showHiddenWidgets) {
                                        break widget;
                                    }
                                    // Recurses with resetHover true, so the nested scan keeps
                                    // hoverIndex. ii is passed as parentIndex so that only this
                                    // container's children match, and the container's own
                                    // rectangle becomes the bounds.
                                    hitTestInterface(childY, m.scrollY, x, mode, childX, childX + m.width, ii, widgetIndex, true, childY + m.height, y);
                                    // The scrollbar is handled only when scrollHeight exceeds the
                                    // visible height. It is passed childX + m.width, the
                                    // container's right edge.
                                    if (m.height >= m.scrollHeight) {
                                        break widget;
                                    }
                                    PendingIndex.handleScrollbar(y, m.height, -55, mode, childX + m.width, m, x, childY, m.scrollHeight);
                                    // Every container leaves at one of these breaks, so containers
                                    // never receive the action entries below.
                                    if (!debug) {
                                        break widget;
                                    }
                                }
                                // Menu entries identify a child as (interface << 16) + child index.
                                if (m.actionType == 1 && x >= childX && childY <= y && x < childX + m.width && m.height + childY > y) {
                                    // A nonzero scriptId lets GameLoop.addListRowOptions
                                    // handle the click. The plain tooltip option with code 8 is
                                    // added only when it does not.
                                    boolean handled = false;
                                    if (m.contentType != 0) {
                                        handled = GameLoop.addListRowOptions(m, 91);
                                    }
                                    if (!handled) {
                                        // Code 8 with the child's tooltip. For example, interface
                                        // 3, child 5 gives the identifier (3 << 16) + 5 = 196613.
                                        Menu.addOption(ii + (widgetIndex << 16), 0, 8, 0, m.tooltip, -116);
                                        ActionCounters.debugCounter++;
                                    }
                                }
                                // Offered only while no spell is chosen.
                                if (m.actionType == 2 && BaseScene.spellSelectionState == 0 && x >= childX && childY <= y && childX + m.width > x && m.height + childY > y) {
                                    ClickStats.count++;
                                    // Code 4, with the text joined from actionName, the separator
                                    // and targetName.
                                    Menu.addOption(ii + (widgetIndex << 16), 0, 4, 0, PacketBuffer.joinLabels((byte) -72, new TextLabel[]{m.actionName, TextConstants.separator, m.targetName}), -74);
                                }
                                if (m.actionType == 3 && x >= childX && y >= childY && x < childX + m.width && childY + m.height > y) {
                                    // Code 28 when mode is 3, otherwise 51; both use closeOption
                                    // as the text.
                                    int menuAction = 28;
                                    if (mode != 3 || debug) {
                                        menuAction = 51;
                                    }
                                    Menu.addOption(ii + (widgetIndex << 16), 0, menuAction, 0, MapRegionLoader2.closeOption, -43);
                                    InputDispatch.menuOptionCount++;
                                }
                                if (m.actionType == 4 && x >= childX && y >= childY && x < childX + m.width && childY + m.height > y) {
                                    WidgetActions.spareCounter++;
                                    Menu.addOption(ii + (widgetIndex << 16), 0, 43, 0, m.tooltip, -49);
                                }
                                if (m.actionType == 5 && x >= childX && y >= childY && x < childX + m.width && childY + m.height > y) {
                                    TickCounters.idleTicks++;
                                    Menu.addOption((widgetIndex << 16) + ii, 0, 32, 0, m.tooltip, -83);
                                }
                                // Not offered while ActiveWidget.awaitingResponse is set.
                                if (m.actionType == 6 && !ActiveWidget.awaitingResponse && x >= childX && y >= childY && childX + m.width > x && childY + m.height > y) {
                                    WidgetCounters.closeCount++;
                                    Menu.addOption(ii + (widgetIndex << 16), 0, 22, 0, m.tooltip, -74);
                                }
                                // For a grid, width and height count cells, not pixels. Each cell
                                // is 32 by 32 plus columnSpacing or lineSpacing, and slot numbers
                                // the cells row by row. For example, with width 4, row 1 column 2
                                // is slot 6.
                                if (m.type == 2) {
                                    int slot = 0;
                                    int row = 0;
                                    if (debug || row < m.height) {
                                        do {
                                            int col = 0;
                                            if (debug || col < m.width) {
                                                do {
                                                    // Subtracting the negation adds. For example,
                                                    // columnSpacing 10 at column 2 gives slotX = childX
                                                    // + 84.
                                                    int slotX = childX - -((m.columnSpacing + 32) * col);
                                                    int slotY = childY + ((m.lineSpacing + 32) * row);
                                                    // Only the first 20 slots have per-slot offsets;
                                                    // later slots sit on the plain grid.
                                                    if (slot < 20) {
                                                        slotY += m.slotOffsetY[slot];
                                                        slotX += m.slotOffsetX[slot];
                                                    }
                                                    slotMenu: {
                                                        if (slotX <= x && y >= slotY && slotX + 32 > x && slotY + 32 > y) {
                                                            // Any cell under the point records the component and
                                                            // slot, even an empty cell.
                                                            InterfaceState.hoveredComponent = ii + (widgetIndex << 16);
                                                            SelectedSlot.slot = slot;
                                                            // itemIds holds id + 1, so 0 marks an empty cell and
                                                            // a stored 5 loads definition 4.
                                                            if (m.itemIds[slot] > 0) {
                                                                Npc npc = InterfaceWidget.loadDefinition((byte) 121, m.itemIds[slot] - 1);
                                                                // Unless instanceCount is 1 and the grid is
                                                                // interactable, the cell gets the full option list.
                                                                // In that other case it gets only the code 12 entry
                                                                // further down.
                                                                if (InterfaceWidget.instanceCount != 1 || !m.itemsInteractable) {
                                                                    // With a spell chosen, an interactable grid offers only
                                                                    // the code 49 entry, and only when bit 0x10 of
                                                                    // the spell's target mask is set. Otherwise the cell adds
                                                                    // nothing.
                                                                    if (BaseScene.spellSelectionState == 1 && m.itemsInteractable) {
                                                                        if ((0x10 & StringTable.spellTargetMask) != 16) {
                                                                            break slotMenu;
                                                                        }
                                                                        Menu.addOption((widgetIndex << 16) + ii, slot, 49, npc.cacheKey, PacketBuffer.joinLabels((byte) -98, new TextLabel[]{SpellText.castLabel, MenuText.useSeparator, npc.name}), -102);
                                                                        SelectedSlot.useCount++;
                                                                        if (!debug) {
                                                                            break slotMenu;
                                                                        }
                                                                    }
                                                                    InterfaceData.optionCount++;
                                                                    // The item definition supplies inventoryActions.
                                                                    // When altOptions is set, the array returned by
                                                                    // copyOrDefaultOptions is used instead.
                                                                    TextLabel[] actions = npc.inventoryActions;
                                                                    if (ClientConfig.altOptions) {
                                                                        actions = MenuOptions.copyOrDefaultOptions(-67, actions);
                                                                    }
                                                                    if (m.itemsInteractable) {
                                                                        // Indices 4 and 3 are added first. Index 4 uses code
                                                                        // 36; when it has no text, or actions is null, a
                                                                        // drop entry with the same code 36 takes its place.
                                                                        // Index 3 uses code 18 and adds nothing when its
                                                                        // text is missing.
                                                                        for (int actionIndex = 4; actionIndex >= 3; actionIndex--) {
                                                                            inventoryAction: {
                                                                                if (actions != null && actions[actionIndex] != null) {
                                                                                    ActionStats.count++;
                                                                                    int actionCode = 36;
                                                                                    if (actionIndex == 3 && !debug) {
                                                                                        actionCode = 18;
                                                                                    }
                                                                                    Menu.addOption((widgetIndex << 16) + ii, slot, actionCode, npc.cacheKey, PacketBuffer.joinLabels((byte) -52, new TextLabel[]{actions[actionIndex], Colors.itemColor, npc.name}), -53);
                                                                                    if (!debug) {
                                                                                        break inventoryAction;
                                                                                    }
                                                                                }
                                                                                if (actionIndex == 4) {
                                                                                    OptionStats.dropCount++;
                                                                                    Menu.addOption((widgetIndex << 16) + ii, slot, 36, npc.cacheKey, PacketBuffer.joinLabels((byte) -65, new TextLabel[]{InterfaceWidget.dropOption, Colors.itemColor, npc.name}), -55);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    // Code 27 is added for grids marked itemsUsable,
                                                                    // whether or not they are interactable.
                                                                    if (m.itemsUsable) {
                                                                        Menu.addOption((widgetIndex << 16) + ii, slot, 27, npc.cacheKey, PacketBuffer.joinLabels((byte) -64, new TextLabel[]{TextLabel.useLabel, Colors.itemColor, npc.name}), -61);
                                                                        FrameCounter.frameTick++;
                                                                    }
                                                                    if (m.itemsInteractable && actions != null) {
                                                                        // Indices 2, 1 and 0 map to codes 20, 11 and 16,
                                                                        // added in that order.
                                                                        for (int actionIndex = 2; actionIndex >= 0; actionIndex--) {
                                                                            if (actions[actionIndex] != null) {
                                                                                OptionStats.actionCount++;
                                                                                int actionCode = 0;
                                                                                if (actionIndex == 0) {
                                                                                    actionCode = 16;
                                                                                }
                                                                                if (actionIndex == 1) {
                                                                                    actionCode = 11;
                                                                                }
                                                                                if (actionIndex == 2) {
                                                                                    actionCode = 20;
                                                                                }

                                                                                Menu.addOption(ii + (widgetIndex << 16), slot, actionCode, npc.cacheKey, PacketBuffer.joinLabels((byte) -125, new TextLabel[]{actions[actionIndex], Colors.itemColor, npc.name}), -126);
                                                                            }
                                                                        }
                                                                    }
                                                                    // The component's own itemActions are offered on
                                                                    // every occupied cell in this branch, with codes 3,
                                                                    // 6, 38, 29 and 42 for indices 0 to 4.
                                                                    actions = m.itemActions;
                                                                    if (ClientConfig.altOptions) {
                                                                        actions = MenuOptions.copyOrDefaultOptions(-120, actions);
                                                                    }
                                                                    if (actions != null) {
                                                                        for (int actionIndex = 4; actionIndex >= 0; actionIndex--) {
                                                                            if (actions[actionIndex] != null) {
                                                                                int actionCode = 0;
                                                                                TextureCache.itemActionCount++;
                                                                                if (actionIndex == 0) {
                                                                                    actionCode = 3;
                                                                                }
                                                                                if (actionIndex == 1) {
                                                                                    actionCode = 6;
                                                                                }
                                                                                if (actionIndex == 2) {
                                                                                    actionCode = 38;
                                                                                }
                                                                                if (actionIndex == 3) {
                                                                                    actionCode = 29;
                                                                                }
                                                                                if (actionIndex == 4) {
                                                                                    actionCode = 42;
                                                                                }
                                                                                Menu.addOption(ii + (widgetIndex << 16), slot, actionCode, npc.cacheKey, PacketBuffer.joinLabels((byte) -98, new TextLabel[]{actions[actionIndex], Colors.itemColor, npc.name}), -92);
                                                                            }
                                                                        }
                                                                    }
                                                                    // Every occupied cell in the full list ends with a
                                                                    // code 1006 entry that uses Labels.examineLabel.
                                                                    Menu.addOption(ii + (widgetIndex << 16), slot, 1006, npc.cacheKey, PacketBuffer.joinLabels((byte) -82, new TextLabel[]{Labels.examineLabel, Colors.itemColor, npc.name}), -57);
                                                                    if (!debug) {
                                                                        break slotMenu;
                                                                    }
                                                                }

                                                                // Reached only when instanceCount is 1 and the grid
                                                                // is interactable. It adds code 12, built from
                                                                // useLabel, withLabel, useText and the name, unless
                                                                // this cell is the one recorded in
                                                                // ItemConfigs.selectedItemComponent and
                                                                // SceneCount.selectedItemSlot.
                                                                if (ii + (widgetIndex << 16) != ItemConfigs.selectedItemComponent || slot != SceneCount.selectedItemSlot) {
                                                                    Menu.addOption((widgetIndex << 16) + ii, slot, 12, npc.cacheKey, PacketBuffer.joinLabels((byte) -41, new TextLabel[]{TextLabel.useLabel, ActionText.withLabel, Anchor.useText, MenuText.useSeparator, npc.name}), -115);
                                                                    ScrollHandler.examineCount++;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // slot counts every cell, empty or not, so it equals
                                                    // row * width + col.
                                                    slot++;
                                                    col++;
                                                } while (col < m.width);
                                            }
                                            row++;
                                        } while (row < m.height);
                                    }
                                }
                            }
                        }
                        ii++;
                    } while (ii < children.length);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("ed.B(").append(minY).append(',').append(offset).append(',').append(x).append(',').append(mode).append(',').append(minX).append(',').append(maxX).append(',').append(parentIndex).append(',').append(widgetIndex).append(',').append(resetHover).append(',').append(maxY).append(',').append(y).append(')').toString());
        }
    }

    /**
     * Releases Menu.cachedModels and sets it to null. Once the field is null, a call does nothing
     * except raise the counter. A key of 84 or less also sets inputDispatch to null.
     */
    static final void clearCachedModels(byte key) {
        try {
            if (key <= 84) {
                inputDispatch = null;
            }
            clearCount++;
            if (Menu.cachedModels == null) {
                return;
            }
            Menu.cachedModels.release();
            Menu.cachedModels = null;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, new StringBuffer("ed.A(").append(key).append(')').toString());
        }
    }

    /**
     * Returns false for every key; only -251272184 also raises idleCount2. The method is not
     * final, so subclasses can override it.
     */
    boolean isIdle(int key) {
        try {
            if (key != -251272184) {
                return false;
            }
            idleCount2++;
            return false;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, new StringBuffer("ed.E(").append(key).append(')').toString());
        }
    }

    /**
     * Places the entity at tile (x, y), writing x to stepY[0] and y to stepX[0]. Unless instant is
     * set, a target within 8 tiles of the head on both axes is pushed as one step, as in pushStep,
     * with flag false. A farther target, or any instant move, empties the history and path and
     * jumps there, recomputing screenX and screenY.
     */
    final void moveTo(int x, boolean instant, boolean reset, int y) {
        boolean debug = client.debugFlag;
        try {
            if (reset) {
                animPhase = 94;
            }
            if (focusIndex != -1) {
                SpriteDefinition def = ArchiveLoader.loadDefinition(9, focusIndex);
                if (def.animationMode == 1) {
                    focusIndex = -1;
                }
            }
            moveEvents++;
            if (!instant) {
                // dx compares x with stepY[0] and dy compares y with stepX[0], matching how the
                // target is stored below. For example, with stepY[0] at 10, x 18 gives dx 8 and is
                // still a step, while x 19 jumps.
                int dx = -stepY[0] + x;
                int dy = -stepX[0] + y;
                if (dy >= -8 && dy <= 8 && dx >= -8 && dx <= 8) {
                    if (stepCount < 9) {
                        stepCount++;
                    }
                    int idx = stepCount;
                    if (debug || idx >= 1) {
                        do {
                            stepX[idx] = stepX[idx - 1];
                            stepY[idx] = stepY[idx - 1];
                            stepFlag[idx] = stepFlag[idx - 1];
                            idx--;
                        } while (idx >= 1);
                    }
                    stepX[0] = y;
                    stepY[0] = x;
                    stepFlag[0] = false;
                    return;
                }
            }
            pendingSteps = 0;
            stepCount = 0;
            pathLength = 0;
            stepX[0] = y;
            stepY[0] = x;
            // 128 units per tile plus tileScale * 64. Tile 10 gives 1344 with tileScale 1 and 1408
            // with tileScale 2.
            screenX = tileScale * 64 + 128 * stepX[0];
            screenY = stepY[0] * 128 + tileScale * 64;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, new StringBuffer("ed.G(").append(x).append(',').append(instant).append(',').append(reset).append(',').append(y).append(')').toString());
        }
    }

    /**
     * One tick of the animation and the spot animation that the update blocks start
     * (NpcMasks.readMasks). The animation waits out its delay (moveState), then its frame moves on
     * once it has been shown for the sequence's frame length; past the last frame it steps back by
     * the sequence's loopOffset, as interface animations do, and ends (focusIndex -1) when that
     * leaves the frames. The spot animation's frame moves on the same way and it ends after its
     * last frame, as spot animations on a tile do; one without a sequence ends at once.
     */
    final void animate() {
        // While moveState is positive, the animation only counts down its delay. Frames start to
        // advance on the tick after it reaches 0.
        if (focusIndex != -1 && moveState > 0) {
            moveState--;
        } else if (focusIndex != -1) {
            SpriteDefinition sequence = ArchiveLoader.loadDefinition(9, focusIndex);
            animDelay++;
            // This is a loop, so a large animDelay can pass several frames in one tick. For
            // example, with frame lengths 3, 3, 3 and animDelay reaching 4 at frame 0, the result
            // is frame 1 with animDelay 1.
            while (focusIndex != -1 && animDelay > sequence.frameLengths[frame]) {
                animDelay -= sequence.frameLengths[frame];
                frame++;
                if (frame >= sequence.frameIds.length) {
                    // For example, with 4 frames and loopOffset 2, frame 4 becomes 2. A loopOffset
                    // of 0 leaves frame at 4, outside the frames, which ends the animation.
                    frame -= sequence.loopOffset;
                    if (frame < 0 || frame >= sequence.frameIds.length) {
                        focusIndex = -1;
                    }
                }
            }
        }
        if (overlayArchiveId != -1) {
            // The spot animation's definition supplies its sequence; an animationId of -1 means it
            // has no sequence.
            int sequenceId = ConfigLoader.spotAnimation(overlayArchiveId, -117).animationId;
            SpriteDefinition sequence = sequenceId == -1 ? null : ArchiveLoader.loadDefinition(9, sequenceId);
            overlayCycle++;
            // Unlike the animation above, this never wraps: overlayId stops at the frame count,
            // and the check below then ends the spot animation.
            while (sequence != null && overlayId < sequence.frameIds.length && overlayCycle > sequence.frameLengths[overlayId]) {
                overlayCycle -= sequence.frameLengths[overlayId];
                overlayId++;
            }
            if (sequence == null || overlayId >= sequence.frameIds.length) {
                overlayArchiveId = -1;
            }
        }
    }

    /**
     * Moves the NPCs in view (GameState.moveNpcs), the local player and the other players
     * (Bits.updateEntity) by one tick, then their animations.
     */
    static final void animateAll() {
        // NPCs are moved first, but their animate calls come only after every player has been
        // handled.
        GameState.moveNpcs(-2382);
        Bits.updateEntity(CameraState.localPlayer, 1, 0);
        CameraState.localPlayer.animate();
        // playerIndices maps each of the first playerCount positions to an index in players. Each
        // player is moved and then animated before the next.
        for (int i = 0; i < ConfigLoader.playerCount; i++) {
            Bits.updateEntity(GameActionHandler.players[SectorStore.playerIndices[i]], 1, 0);
            GameActionHandler.players[SectorStore.playerIndices[i]].animate();
        }
        for (int i = 0; i < ActorRegistry.npcCount; i++) {
            EntityTable.npcs[IntHashTable.npcIndices[i]].animate();
        }
    }

    /**
     * The step arrays hold ten entries: the head plus the nine earlier steps pushStep and moveTo
     * keep. The queue arrays hold the four slots addHitSplat scans.
     */
    MobEntity() {
        moveMode = 0;
        turnRate = 32;
        spinCount = 0;
        offsetX = -1000;
        homeIndex = -1;
        stopTicks = 0;
        stepCount = 0;
        hitValues = new int[4];
        cycleCount = -1;
        retryCount = -1;
        ticksLeft = -1;
        bobPhase = -1;
        pendingTurn = -1;
        moveCounter = 0;
        lastPose = 0;
        stepX = new int[10];
        pendingSlot = 100;
        pathLength = 0;
        colorIndex = 0;
        minHeight = 0;
        stepFlag = new boolean[10];
        isStuck = false;
        wanderRange = 200;
        // hitTimes start at 0, so every slot counts as free for any tick of 0 or more.
        hitTimes = new int[4];
        tileScale = 1;
        lastHit = -1;
        hitIcons = new int[4];
        pauseTicks = 0;
        headingStep = 0;
        maxRange = 0;
        targetId = 0;
        animPhase = 0;
        cooldown = 0;
        bindingIndex = -1;
        stepY = new int[10];
        // Starts with no animation, so animate skips the frame logic until one is set.
        focusIndex = -1;
        pathStart = -1;
    }
}
