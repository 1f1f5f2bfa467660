/**
 * Appearance of one figure: twelve part slots, five colour indices, a female flag and an optional
 * sequence id. These are folded into stateKey, which keys the shared model cache.
 */
final class AnimationState {
    /**
     * Packed cache key that updateKey builds from the twelve part ids, the five colour indices and
     * the female flag. buildComposite uses it, offset for any part overrides, to look up and store
     * the merged model in WidgetRenderer.bufferPool. updateKey evicts the entry for the old key
     * whenever the key changes.
     */
    private long stateKey;
    /**
     * Counts calls to load; the other counters declared here are incremented by the methods that
     * name them.
     */
    static int rebuildCount;
    static int buildCount;
    static int frameCount;
    static int loadCount;
    static int spawnCount;
    static int keyInitCount;
    static int inputCount;
    static TextLabel loadingTexturesText;
    /**
     * Cleared by buildComposite whenever it is called with cacheable true, and by clearStatics.
     */
    static ConfigCache pendingTarget;
    /**
     * Set to null by clearStatics, and by initKeyTable unless it is called with dt 8518.
     */
    static int cachedArray[];
    static ConfigCache cachedModel;
    /**
     * Created with capacity argument 200 in the static initializer and dropped again by
     * clearStatics.
     */
    static SceneRenderer2 objectPool;
    static int updateCount;
    static int pointCount;

    /**
     * Steps colour index slot one entry through SpriteDefinition.colourTables[slot], wrapping at
     * both ends, then rebuilds stateKey so the cached model follows the new colour.
     */
    final void cycleColour(boolean reverse, int slot, int ignored) {
        try {
            accessCount++;
            int colour = colours[slot];
            // Any value other than -1 leaves the colour unchanged.
            if (ignored != -1)
                return;
            if (!reverse) {
                // Backward step: a result still at or above 0 is stored at once.
                if (--colour >= 0) {
                    colours[slot] = colour;
                    updateKey(-14408);
                    return;
                }
                // Stepping back from 0 wraps to the last index of the slot's table, so with an
                // 8-entry table, 0 becomes 7.
                colour = SpriteDefinition.colourTables[slot].length - 1;
                if (!client.debugFlag) {
                    colours[slot] = colour;
                    updateKey(-14408);
                    return;
                }
            }

            // Forward step, also reached by the backward path in debug mode, which then moves one
            // further.
            colour++;
            // Equivalent to colour >= length, so stepping past the last colour returns to 0.
            if (~colour <= ~SpriteDefinition.colourTables[slot].length)
                colour = 0;
            colours[slot] = colour;
            // Each stored change goes through updateKey, so stateKey never lags behind colours and
            // the stale cached model is evicted.
            updateKey(-14408);
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.C(" + reverse + ',' + slot + ',' + ignored + ')');
        }
    }

    /**
     * Handles a click on the game view or on the open context menu. Values of dt below 106 and a
     * nonzero ContextMenu.dragMode (an item drag, which processDrag ends) end the call early.
     */
    static final void processClick(int dt) {
        boolean debug = client.debugFlag;
        try {
            if (dt < 106)
                return;
            inputCount++;
            // ~x != -1 holds for any nonzero x, so a drag in progress in any mode blocks new
            // clicks until processDrag clears it.
            if (~ContextMenu.dragMode != -1)
                return;
            // The button is copied so the checks below can override it without touching
            // SavedState.clickButton.
            int button = SavedState.clickButton;
            // The ~ comparisons reduce to: mode 1 with the click at x 516 to 765 and y 160 to 205.
            // A click there is turned into button 0, so it neither runs an option nor opens the
            // menu.
            if (~BaseScene.mode == -2 && ~CollisionMap.clickX <= -517 && ~AnimationState.clickY <= -161 && ~CollisionMap.clickX >= -766 && AnimationState.clickY <= 205)
                button = 0;
            // Menu closed: a left click runs the top option or starts an item drag, and a right
            // click opens the menu.
            if (!ChunkTable.menuOpen) {
                if (button == 1 && SceneCount.optionCount > 0) {
                    int optionId = Clock.entryCodes[SceneCount.optionCount - 1];
                    // The ~ tests reduce to equality, so drags can start only for top options 3,
                    // 6, 38, 29, 42, 16, 11, 20, 18, 36, 27 and 1006.
                    if (optionId == 3 || ~optionId == -7 || ~optionId == -39 || ~optionId == -30 || ~optionId == -43 || ~optionId == -17 || optionId == 11 || optionId == 20 || ~optionId == -19 || ~optionId == -37 || optionId == 27 || ~optionId == -1007) {
                        // The top option is the last entry, index optionCount - 1, in the parallel
                        // arrays menuSlots, sortKeys and entryCodes.
                        int selectedItemId = WidgetRenderer.menuSlots[-1 + SceneCount.optionCount];
                        int actionData = GameSession.sortKeys[-1 + SceneCount.optionCount];
                        InputDispatch component = ConfigCache.getWidget(actionData, 0xffff);
                        // Only a component that allows use or drag starts a drag. Otherwise
                        // control falls through to the normal click handling below.
                        if (component.allowsUse || component.allowsDrag) {
                            // Records the start position, the slot and the component, and resets
                            // the tick counter, because processDrag needs all of these to decide
                            // between a click and a drop.
                            ArchiveStore.dragTicks = 0;
                            WorldRendererDrag.dragStart = AnimationState.clickY;
                            Anchor.dragStartX = CollisionMap.clickX;
                            ContextMenu.dragMode = 2;
                            DragTarget.dragSlot = selectedItemId;
                            ConfigCache.selectedComponent = actionData;
                            // A negative shift count is masked to five bits, so this is actionData
                            // >> 16. A high half equal to fullscreenInterfaceId gives mode 1, the
                            // chat interface id gives mode 3 (checked next, so it wins), and
                            // anything else keeps mode 2.
                            if (~(actionData >> -1636580976) == ~SceneCount.fullscreenInterfaceId)
                                ContextMenu.dragMode = 1;
                            FileArchive.ready = false;
                            if (ContextMenu.chatInterfaceId == actionData >> -1581931728)
                                ContextMenu.dragMode = 3;
                            return;
                        }
                    }
                }
                // With more than two options, a plain click opens the menu instead of running the
                // top option when GameView.oneMouseButton is 1 or the item is special.
                if (button == 1 && (GameView.oneMouseButton == 1 || WidgetRenderer.isSpecialItem(-1 + SceneCount.optionCount, (byte) 54)) && SceneCount.optionCount > 2)
                    button = 2;
                // ~button == -2 means button 1, which runs the top option. The next test, ~button
                // == -3, means button 2, which opens the menu.
                if (~button == -2 && SceneCount.optionCount > 0)
                    SectorStore.dispatchAction(-1 + SceneCount.optionCount, (byte) -94);
                if (~button == -3 && SceneCount.optionCount > 0) {
                    Bits.openMenu(-5);
                    return;
                }
                return;
            }
            // Menu open and no left click (including no click at all): the menu closes once the
            // pointer is more than 10 pixels outside it.
            if (~button != -2) {
                int mouseX = GameStateReset.mouseX;
                int mouseY = InputDispatch.pointerY;
                // Converts screen coordinates into the menu area's own space. Area 0 is offset by
                // 4,4, area 1 by 553,205 and area 2 by 17,357.
                if (~FontSetC.menuArea == -1) {
                    mouseY -= 4;
                    mouseX -= 4;
                }
                if (~FontSetC.menuArea == -2) {
                    mouseX -= 553;
                    mouseY -= 205;
                }
                if (~FontSetC.menuArea == -3) {
                    mouseY -= 357;
                    mouseX -= 17;
                }
                // The ~ forms reduce to: x below menuX - 10, x above menuX + width + 10, y below
                // menuY - 10, or y above menuY + menuHeight + 10.
                if (mouseX < FontSet.menuX - 10 || ~mouseX < ~(10 + (BufferFlusher.menuWidth + FontSet.menuX)) || ~mouseY > ~(-10 + MapRegionLoader.menuY) || mouseY > 10 + menuHeight + MapRegionLoader.menuY) {
                    ChunkTable.menuOpen = false;
                    // The area the menu covered is marked for redraw: area 2 sets
                    // LinkedNodeList.dirty and area 1 sets the sidebar flag.
                    if (FontSetC.menuArea == 2)
                        LinkedNodeList.dirty = true;
                    if (~FontSetC.menuArea == -2)
                        BufferFlusher.redrawSidebar = true;
                }
            }
            // A left click while the menu is open: the clicked option runs, and the menu closes
            // whether or not an option was hit.
            if (~button == -2) {
                int x = FontSet.menuX;
                int y = MapRegionLoader.menuY;
                int width = BufferFlusher.menuWidth;
                int mouseX = CollisionMap.clickX;
                int mouseY = AnimationState.clickY;
                // Uses the click position, not the current pointer, with the same per-area offsets
                // as above.
                if (FontSetC.menuArea == 0) {
                    mouseX -= 4;
                    mouseY -= 4;
                }
                if (~FontSetC.menuArea == -2) {
                    mouseX -= 553;
                    mouseY -= 205;
                }
                if (FontSetC.menuArea == 2) {
                    mouseY -= 357;
                    mouseX -= 17;
                }
                // -1 means no option was hit; a later matching index replaces an earlier one.
                int hoveredOption = -1;
                // in debug mode the first pass runs before the bound is checked
                for (int optionIndex = 0; (debug && optionIndex == 0) || optionIndex < SceneCount.optionCount; optionIndex++) {
                    // Options are drawn bottom-up, so index 0 sits lowest. With 3 options, index 0
                    // is at y + 61 and index 2 at y + 31. A hit needs the mouse between lineY - 13
                    // and lineY + 3.
                    int lineY = 31 + y + (-optionIndex + SceneCount.optionCount - 1) * 15;
                    // The ~ forms reduce to x strictly inside (menuX, menuX + width) and y
                    // strictly inside (lineY - 13, lineY + 3).
                    if (x < mouseX && ~mouseX > ~(x - -width) && mouseY > lineY - 13 && ~(lineY - -3) < ~mouseY)
                        hoveredOption = optionIndex;
                }
                // ~hoveredOption != 0 means hoveredOption != -1, so a click on the border or the
                // title runs nothing.
                if (~hoveredOption != 0)
                    SectorStore.dispatchAction(hoveredOption, (byte) -55);
                ChunkTable.menuOpen = false;
                if (~FontSetC.menuArea == -3)
                    LinkedNodeList.dirty = true;
                if (FontSetC.menuArea == 1)
                    BufferFlusher.redrawSidebar = true;
                return;
            }
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.I(" + dt + ')');
        }
    }

    /**
     * The tick of an item drag (ContextMenu.dragMode 1-3, started by processClick): counts the
     * ticks while the button is held. On release the drag ends: one whose icon never left its slot
     * runs the top option as a click does; one dropped on another slot of the same component swaps
     * the two slots and sends packet 91 with the component (int) and the two slots (u16 each).
     */
    static final void processDrag() {
        // Mode 0 means no drag, so nothing happens.
        if (ContextMenu.dragMode == 0)
            return;
        // While any button is held the drag continues; only the tick count grows, and the drop is
        // resolved on release.
        if (TextFactory.mouseButton != 0) {
            ArchiveStore.dragTicks++;
            return;
        }
        // Both redraw flags are set, because the icon may have been drawn in either area during
        // the drag.
        ContextMenu.dragMode = 0;
        BufferFlusher.redrawSidebar = true;
        LinkedNodeList.dirty = true;
        int dx = GameStateReset.mouseX - Anchor.dragStartX;
        int dy = InputDispatch.pointerY - WorldRendererDrag.dragStart;
        // For example, 3 ticks, or 10 ticks with the pointer 4 pixels from the start in both axes,
        // counts as a click. 10 ticks with dx = 6 counts as a drop.
        if (ArchiveStore.dragTicks < 5 || dx > -5 && dx < 5 && dy > -5 && dy < 5) {
            SectorStore.dispatchAction(SceneCount.optionCount - 1, (byte) -94);
            return;
        }
        // a hover pass finds the slot under the mouse (InterfaceState.hoveredComponent, SelectedSlot.slot)
        InterfaceState.hoveredComponent = -1;
        GameSession.buildMenu(10);
        int from = DragTarget.dragSlot;
        int to = SelectedSlot.slot;
        // A drop is ignored when it lands on a different component than the one the drag started
        // on, or back on its own slot.
        if (InterfaceState.hoveredComponent != ConfigCache.selectedComponent || to == from)
            return;
        InputDispatch component = ConfigCache.getWidget(ConfigCache.selectedComponent, 0xffff);
        // Ids and counts are swapped together so each slot keeps its item and amount paired. The
        // change is made locally before the server is told.
        int item = component.itemIds[to];
        component.itemIds[to] = component.itemIds[from];
        component.itemIds[from] = item;
        int count = component.itemCounts[to];
        component.itemCounts[to] = component.itemCounts[from];
        component.itemCounts[from] = count;
        // Packet 91 carries the component id, the slot the drag started from and the slot it was
        // dropped on, in that order.
        BlurBuffer.out.putOpcode(91, true);
        BlurBuffer.out.writeInt((byte) -66, ConfigCache.selectedComponent);
        BlurBuffer.out.writeShort((byte) 91, from);
        BlurBuffer.out.writeShort((byte) 91, to);
    }

    /**
     * Returns the figure's merged model, taken from the shared cache or built and cached. It is
     * animated by spriteDef and/or spriteDef2 when given, and is null while parts are still
     * loading and no earlier model is cached.
     */
    final Model buildComposite(boolean cacheable, int priority, SpriteDefinition spriteDef, SpriteDefinition spriteDef2, int ambient) {
        boolean debug = client.debugFlag;
        try {
            frameCount++;
            // A figure with a sequence id bypasses the parts and the cache entirely and uses that
            // entry's own model.
            if (sequenceId != -1)
                return GameLoop.loadCachedEntry((byte) 123, sequenceId).buildModelFromSprites(spriteDef, priority, spriteDef2, -9500, ambient);
            long key = stateKey;
            int allParts[] = partIds;
            // Overrides are applied to a copy so partIds and the cached base key stay
            // untouched.
            if (spriteDef2 != null && (~spriteDef2.slotFiveOverride <= -1 || spriteDef2.slotThreeOverride >= 0)) {
                allParts = new int[12];
                for (int slot = 0; slot < 12; slot++)
                    allParts[slot] = partIds[slot];

                if (spriteDef2.slotFiveOverride >= 0) {
                    // The difference between the override and the current part is shifted into
                    // key, so an override that changes a part gets a different cache entry from
                    // the plain look, while an equal one adds 0.
                    key += spriteDef2.slotFiveOverride - partIds[5] << 1558313000;
                    allParts[5] = spriteDef2.slotFiveOverride;
                }
                if (spriteDef2.slotThreeOverride >= 0) {
                    key += spriteDef2.slotThreeOverride - partIds[3] << 1137572208;
                    allParts[3] = spriteDef2.slotThreeOverride;
                }
            }
            // Cache lookup by the possibly offset key; a hit skips all loading and building below.
            Model model = (Model) WidgetRenderer.bufferPool.get(105, key);
            if (cacheable)
                pendingTarget = null;
            if (model == null) {
                boolean needsRebuild = false;
                for (int slot = 0; slot < 12; slot++) {
                    int partId = allParts[slot];
                    // Part ids 256 to 511 are kit definitions (id - 256) and ids from 512 are item
                    // definitions (id - 512); 0 is an empty slot. Any part whose data is not
                    // loaded yet marks the build as not possible.
                    if (~partId <= -257 && ~partId > -513 && !GameActionHandler.getDefinition(853, -256 + partId).modelsReady((byte) -122))
                        needsRebuild = true;
                    if (partId >= 512 && !InterfaceWidget.loadDefinition((byte) 121, -512 + partId).isAltReady(11105, female))
                        needsRebuild = true;
                }

                if (needsRebuild) {
                    // While parts load, the model last built for this figure is reused if
                    // lastStateKey is not -1 and its entry is still cached; otherwise null tells
                    // the caller to skip drawing.
                    if (~lastStateKey != 0L)
                        model = (Model) WidgetRenderer.bufferPool.get(104, lastStateKey);
                    if (model == null)
                        return null;
                }
                if (model == null) {
                    Model parts[] = new Model[12];
                    int partCount = 0;
                    // Parts that return no model are skipped, and partCount compacts the array, so
                    // only the first partCount entries reach the Model constructor.
                    for (int slot = 0; slot < 12; slot++) {
                        int partId = allParts[slot];
                        if (partId >= 256 && partId < 512) {
                            Model part = GameActionHandler.getDefinition(853, -256 + partId).buildModel((byte) 65);
                            if (part != null)
                                parts[partCount++] = part;
                        }
                        if (~partId <= -513) {
                            Model part = InterfaceWidget.loadDefinition((byte) 121, -512 + partId).buildAltModel(false, female);
                            if (part != null)
                                parts[partCount++] = part;
                        }
                    }

                    model = new Model(parts, partCount);
                    for (int slot = 0; slot < 5; slot++) {
                        // Colour index 0 keeps the model's own colours. Any other index replaces
                        // table entry 0 with the chosen entry; slot 1 also maps a second palette
                        // from FontSetC.recolourTable.
                        if (colours[slot] != 0) {
                            model.recolor(SpriteDefinition.colourTables[slot][0], SpriteDefinition.colourTables[slot][colours[slot]]);
                            if (slot == 1)
                                model.recolor(FontSetC.recolourTable[0], FontSetC.recolourTable[colours[slot]]);
                        }
                    }

                    // Preparation and lighting are done once before caching, so cache hits are
                    // returned without being lit again.
                    model.prepare();
                    model.applyLighting(64, 850, -30, -50, -30, true);
                    WidgetRenderer.bufferPool.put((byte) 123, model, key);
                    // Remembered so later builds can fall back to this model while other parts
                    // load.
                    lastStateKey = key;
                }
            }
            if (spriteDef2 != null || spriteDef != null) {
                if (spriteDef2 != null && spriteDef != null) {
                    // With both definitions the model is animated by a blend of the two. With only
                    // spriteDef, priority is passed; with only spriteDef2, ambient is passed.
                    Model scaled = spriteDef2.animateBlended(ambient, model, priority, 1506013200, spriteDef);
                    if (!debug)
                        return scaled;
                }
                if (spriteDef2 == null) {
                    Model scaled = spriteDef.animate(priority, model, 16578);
                    if (!debug)
                        return scaled;
                }
                Model scaled = spriteDef2.animate(ambient, model, 16578);
                if (debug)
                    return model;
                return scaled;
            }
            return model;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.E(" + cacheable + ',' + priority + ',' + (spriteDef != null ? "{...}" : "null") + ',' + (spriteDef2 != null ? "{...}" : "null") + ',' + ambient + ')');
        }
    }

    /**
     * Builds an uncached, unanimated model from the head variants of the kit parts and the base
     * models of the item parts, recoloured like buildComposite. It returns null while any of them
     * is not loaded.
     */
    final Model buildHeadModel(int ignored) {
        boolean debug = client.debugFlag;
        try {
            buildCount++;
            // A figure with a sequence id uses that entry's model list instead of its parts.
            if (sequenceId != -1)
                return GameLoop.loadCachedEntry((byte) -76, sequenceId).buildModelList(0);
            boolean needsRebuild = false;

            if (ignored != 27)
                buildComposite(false, -42, null, null, -91);

            for (int slot = 0; slot < 12; slot++) {
                int partId = partIds[slot];
                // Readiness is checked for all slots before building, so a partly loaded figure
                // returns null rather than a model with parts missing.
                if (partId >= 256 && ~partId > -513 && !GameActionHandler.getDefinition(853, -256 + partId).headModelsReady(0))
                    needsRebuild = true;
                if (~partId <= -513 && !InterfaceWidget.loadDefinition((byte) 121, partId - 512).hasAllModels((byte) -109, female))
                    needsRebuild = true;
            }

            if (needsRebuild)
                return null;
            int partCount = 0;
            Model parts[] = new Model[12];
            for (int slot = 0; slot < 12; slot++) {
                int partId = partIds[slot];
                if (partId >= 256 && partId < 512) {
                    // With ignored 27 the first argument is 853, the same value used everywhere
                    // else in this class.
                    Model part = GameActionHandler.getDefinition(ignored + 826, -256 + partId).buildHeadModel(4922);
                    if (part != null)
                        parts[partCount++] = part;
                }

                if (~partId <= -513) {
                    Model part = InterfaceWidget.loadDefinition((byte) 121, partId - 512).buildBaseModel(female, ignored ^ 0x478a);
                    if (part != null)
                        parts[partCount++] = part;
                }
            }

            Model model = new Model(parts, partCount);
            // ~colours[slot] != -1 means the index is nonzero, the same rule as in buildComposite.
            for (int slot = 0; slot < 5; slot++)
                if (~colours[slot] != -1) {
                    model.recolor(SpriteDefinition.colourTables[slot][0], SpriteDefinition.colourTables[slot][colours[slot]]);
                    if (~slot == -2)
                        model.recolor(FontSetC.recolourTable[0], FontSetC.recolourTable[colours[slot]]);
                }

            return model;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.L(" + ignored + ')');
        }
    }

    /**
     * Recomputes stateKey from partIds, colours and female, and evicts the model cached under the
     * previous key so stale looks are not kept.
     */
    private final void updateKey(int ignored) {
        boolean debug = client.debugFlag;
        try {
            long oldKey = stateKey;
            stateCount++;
            // Slots 5 and 9 are swapped only while the key is packed and are restored at the end,
            // so partIds is unchanged on return.
            int temp = partIds[5];
            int other = partIds[9];
            partIds[5] = other;
            partIds[9] = temp;
            // pack part ids, colour indices and the female flag into the cache key
            stateKey = 0L;
            for (int slot = 0; slot < 12; slot++) {
                // Each of the 12 slots takes 4 bits, so slot 0 ends up highest. Item parts (id 512
                // and above) also add id - 256 here. Empty slots add nothing.
                stateKey <<= 4;
                if (partIds[slot] >= 256)
                    stateKey += partIds[slot] - 256;
            }

            // The int shift counts are masked to five bits, giving >> 4 for slot 0 and >> 8 for
            // slot 1. These add a second, shifted copy of those two kit ids into the low bits.
            if (~partIds[0] <= -257)
                stateKey += partIds[0] - 256 >> 1944739716;
            if (partIds[1] >= 256)
                stateKey += partIds[1] - 256 >> 502055816;
            // Every caller in this class passes -14408, so the static label is not touched on
            // those calls.
            if (ignored != -14408)
                loadingTexturesLabel = null;
            for (int slot = 0; slot < 5; slot++) {
                // Five 3-bit colour fields follow, then 1 gender bit: 48 + 15 + 1 = 64 bits in
                // all.
                stateKey <<= 3;
                stateKey += colours[slot];
            }

            stateKey <<= 1;
            stateKey += !female ? 0 : 1;
            partIds[5] = temp;
            partIds[9] = other;
            // A previous key of 0 means none was stored yet. An unchanged key keeps its cache
            // entry.
            if (oldKey != 0L && stateKey != oldKey)
                WidgetRenderer.bufferPool.remove(-31, oldKey);
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.D(" + ignored + ')');
        }
    }

    /**
     * Applies one incoming scene packet chosen by ByteSource.packetOpcode. Tile offsets are packed
     * two to a byte, with the high nibble giving x and the low 3 bits giving y, relative to the
     * region origin.
     */
    static final void processZonePacket(boolean ignored) {
        boolean dbg = client.debugFlag;
        try {
            updateCount++;
            // ~op == -62 means opcode 61: a positional sound. It is queued only if the local
            // player's first step is within radius tiles of the source on both axes, sound is on,
            // kind is positive and fewer than 50 sounds are queued.
            if (~ByteSource.packetOpcode == -62) {
                int packed = Bits.inBuffer.readOptionalUnsignedByte(true);
                int offsetX = Clock.regionOriginX + ((packed & 0x72) >> -294562300);
                int offsetZ = HeightBuffer.regionOriginY + (7 & packed);
                int targetId = Bits.inBuffer.readShortBE(-1);
                int extra = Bits.inBuffer.readOptionalUnsignedByte(true);
                int radius = extra >> -1972947132 & 0xf;
                int kind = 7 & extra;
                // For example, a source at tile x 10 with radius 3 accepts a player at x 7 to 13.
                if (CameraState.localPlayer.stepX[0] >= offsetX + -radius && ~CameraState.localPlayer.stepX[0] >= ~(radius + offsetX) && ~CameraState.localPlayer.stepY[0] <= ~(offsetZ + -radius) && ~CameraState.localPlayer.stepY[0] >= ~(radius + offsetZ) && StringTable.soundVolume != 0 && kind > 0 && ~SceneRenderer3.queuedCount > -51) {
                    MenuText.queuedSoundIds[SceneRenderer3.queuedCount] = targetId;
                    InterfaceWidget.scratchInts[SceneRenderer3.queuedCount] = kind;
                    ActiveSlot.soundDelays[SceneRenderer3.queuedCount] = 0;
                    ContextMenu.soundEffects[SceneRenderer3.queuedCount] = null;
                    SceneRenderer3.queuedCount++;
                }
            }
            // Opcode 209 queues a change with id -1 at a tile in the 104 by 104 region, on the
            // layer MapData.layerForType gives for the packed type, with the packed rotation.
            if (ByteSource.packetOpcode == 209) {
                int packed = Bits.inBuffer.readUnsignedByteInverted(false);
                int type = packed >> -1591634270;
                int rotation = packed & 3;
                int layer = MapData.layerForType[type];
                int offset = Bits.inBuffer.readOptionalUnsignedByte(true);
                int y = (offset & 7) + HeightBuffer.regionOriginY;
                int x = Clock.regionOriginX - -((offset & 0x79) >> -1739226236);
                if (~x <= -1 && y >= 0 && x < 104 && ~y > -105)
                    SceneBuilder.queueObjectChange(layer, x, -1, -1, 0, TextLabel.plane, type, (byte) 17, rotation, y);
                return;
            }
            // Opcode 18 replaces the renderable of an object already in the scene with a new one
            // built from typeId. It uses the object's own key and the tile's heights, which are
            // passed in the order (x,y), (x+1,y), (x+1,y+1), (x,y+1).
            if (ByteSource.packetOpcode == 18) {
                int packed = Bits.inBuffer.readUnsignedByteOffset(false);
                int type = packed >> -8775870;
                int rotation = packed & 3;
                int layer = MapData.layerForType[type];
                int typeId = Bits.inBuffer.readUnsignedShortLE(512);
                int offset = Bits.inBuffer.readUnsignedByteInverted(false);
                int y = (7 & offset) + HeightBuffer.regionOriginY;
                int x = (offset >> 1437460068 & 7) + Clock.regionOriginX;
                // The bound is 103 rather than 104 because the corner heights at y + 1 and x + 1
                // are read.
                if (~x <= -1 && ~y <= -1 && x < 103 && y < 103) {
                    int height00 = Anchor.heightMap[TextLabel.plane][x][y];
                    int height01 = Anchor.heightMap[TextLabel.plane][1 + x][1 + y];
                    int height10 = Anchor.heightMap[TextLabel.plane][1 + x][y];
                    int height11 = Anchor.heightMap[TextLabel.plane][x][y + 1];
                    if (layer == 0) {
                        StringTable stringTable = PacketNode.scene.getWall(TextLabel.plane, x, y);
                        if (stringTable != null) {
                            int key = stringTable.uid >> -159807602 & 0x7fff;
                            // A type 2 wall is built as two halves: rotation + 4 for the primary
                            // and the next rotation, (rotation + 1) & 3, for the secondary.
                            if (type == 2) {
                                stringTable.primaryRenderable = new LabelTable(key, 2, 4 + rotation, height00, height10, height01, height11, typeId, false);
                                stringTable.secondaryRenderable = new LabelTable(key, 2, rotation + 1 & 3, height00, height10, height01, height11, typeId, false);
                            }
                            if (type != 2 || dbg)
                                stringTable.primaryRenderable = new LabelTable(key, type, rotation, height00, height10, height01, height11, typeId, false);
                        }
                    }

                    if (layer == 1) {
                        PacketDispatcher specialObject = PacketNode.scene.getWallDecoration(TextLabel.plane, x, y);
                        if (specialObject != null)
                            specialObject.itemModel = new LabelTable(specialObject.dragState >> -1779104882 & 0x7fff, 4, 0, height00, height10, height01, height11, typeId, false);
                    }

                    // ~layer == -3 means layer 2. For that layer, type 11 is built as type 10.
                    // ~layer == -4 below means layer 3, always built as type 22.
                    if (~layer == -3) {
                        int wallType = type;
                        if (~wallType == -12)
                            wallType = 10;
                        UiController wallDecoration = PacketNode.scene.getObject(TextLabel.plane, x, y);
                        if (wallDecoration != null)
                            wallDecoration.renderable = new LabelTable((0x1fffd539 & wallDecoration.uid) >> 752792302, wallType, rotation, height00, height10, height01, height11, typeId, false);
                    }

                    if (~layer == -4) {
                        SkillIcons groundDecoration = PacketNode.scene.getGroundDecoration(TextLabel.plane, x, y);
                        if (groundDecoration != null)
                            groundDecoration.renderable = new LabelTable(0x7fff & groundDecoration.uid >> -20192690, 22, rotation, height00, height10, height01, height11, typeId, false);
                    }
                }
                return;
            }
            // ~op == -101 means opcode 100: a projectile between two tiles. Both ends must lie
            // inside the region, and a destHeight of 65535 drops the packet.
            if (~ByteSource.packetOpcode == -101) {
                int packed = Bits.inBuffer.readOptionalUnsignedByte(ignored);
                int offsetX = Clock.regionOriginX + ((packed & 0x71) >> 1668368228);
                int offsetZ = HeightBuffer.regionOriginY + (packed & 7);
                int destOffsetX = offsetX - -Bits.inBuffer.readSignedByte(true);
                int destOffsetZ = Bits.inBuffer.readSignedByte(true) + offsetZ;
                // The target: n > 0 is NPC n - 1, n < 0 player -n - 1 (-2048 the local player), 0
                // none. While it is in view the projectile re-aims at it each
                // frame (CollisionMap2.addProjectiles).
                int startHeight = Bits.inBuffer.readSignedShort((byte) -66);
                int destHeight = Bits.inBuffer.readShortBE(-1);
                // The two speed bytes are scaled by 4. The byte read into launchSpeedXY lowers the
                // height of the end named endWorld, and launchSpeedZ lowers the other end.
                int launchSpeedXY = 4 * Bits.inBuffer.readOptionalUnsignedByte(ignored);
                int launchSpeedZ = 4 * Bits.inBuffer.readOptionalUnsignedByte(true);
                int projectileDelay = Bits.inBuffer.readShortBE(-1);
                int projectileLifetime = Bits.inBuffer.readShortBE(-1);
                int slope = Bits.inBuffer.readOptionalUnsignedByte(true);
                int startSlopeOffset = Bits.inBuffer.readOptionalUnsignedByte(ignored);
                if (~offsetX <= -1 && offsetZ >= 0 && ~offsetX > -105 && ~offsetZ > -105 && destOffsetX >= 0 && destOffsetZ >= 0 && ~destOffsetX > -105 && destOffsetZ < 104 && ~destHeight != -65536) {
                    // A tile's world centre is tile * 128 + 64; tile 5 gives 704.
                    int startWorldX = 64 + destOffsetX * 128;
                    int startWorldY = destOffsetZ * 128 - -64;
                    int endWorldX = 64 + offsetX * 128;
                    int endWorldY = 64 + offsetZ * 128;
                    int z = FileArchive.interpolateHeight(endWorldX, -6, TextLabel.plane, endWorldY) - launchSpeedXY;
                    // The projectile is active from tick + projectileDelay until tick +
                    // projectileLifetime, and is aimed at the other end from its start tick
                    // onward.
                    Projectile projectile = new Projectile(destHeight, TextLabel.plane, endWorldX, endWorldY, z, ConstantsTable.tick + projectileDelay, projectileLifetime + ConstantsTable.tick, slope, startSlopeOffset, startHeight, launchSpeedZ);
                    projectile.updateTarget(0, FileArchive.interpolateHeight(startWorldX, -6, TextLabel.plane, startWorldY) - launchSpeedZ, startWorldY, startWorldX, ConstantsTable.tick + projectileDelay);
                    PendingIndex.queue.insertBeforeHead(projectile, (byte) 79);
                }
                return;
            }
            // ~op == -109 means opcode 108: a ground item stack. It is added for everyone except
            // the player index that matches the local player, whose own copy is handled elsewhere.
            if (~ByteSource.packetOpcode == -109) {
                int count = Bits.inBuffer.readShortOffset(-12543);
                int itemId = Bits.inBuffer.readShortBE(-1);
                int playerIndex = Bits.inBuffer.readShortOffset(-12543);
                int offset = Bits.inBuffer.readUnsignedByteInverted(false);
                int x = Clock.regionOriginX + (offset >> -138874716 & 7);
                int y = HeightBuffer.regionOriginY - -(7 & offset);
                if (~x <= -1 && ~y <= -1 && ~x > -105 && y < 104 && playerIndex != PlayerIndex.localIndex) {
                    SceneRenderer group = new SceneRenderer();
                    group.itemId = itemId;
                    group.itemCount = count;
                    // Tile lists are created only when the first stack arrives, and opcode 184
                    // sets them back to null when they empty.
                    if (ItemConfigs.groundItems[TextLabel.plane][x][y] == null)
                        ItemConfigs.groundItems[TextLabel.plane][x][y] = new LinkedNodeList();
                    ItemConfigs.groundItems[TextLabel.plane][x][y].insertBeforeHead(group, (byte) 79);
                    SceneBuilder.refreshTileItems(x, y, false);
                }
                return;
            }
            // With the flag false the call ends here, so the opcodes tested below (158, 238, 92,
            // 136, 249 and 184) are handled only when it is true.
            if (!ignored)
                return;
            // Opcode 158 queues an object with id locId at the tile, with the packed type and
            // rotation, on the matching layer.
            if (ByteSource.packetOpcode == 158) {
                int locId = Bits.inBuffer.readShortOffset(-12543);
                int packed = Bits.inBuffer.readUnsignedByteInverted(!ignored);
                int type = packed >> -1101373662;
                int layer = MapData.layerForType[type];
                int offset = Bits.inBuffer.readOptionalUnsignedByte(ignored);
                int rotation = 3 & packed;
                int x = Clock.regionOriginX + (offset >> 1959689444 & 7);
                int y = HeightBuffer.regionOriginY - -(7 & offset);
                if (~x <= -1 && ~y <= -1 && x < 104 && ~y > -105)
                    SceneBuilder.queueObjectChange(layer, x, -1, locId, 0, TextLabel.plane, type, (byte) 17, rotation, y);
                return;
            }
            // ~op == -239 means opcode 238: a spot animation at the tile centre. Its height is the
            // terrain height less heightOffset, and it starts after spawnDelay ticks.
            if (~ByteSource.packetOpcode == -239) {
                int offset = Bits.inBuffer.readOptionalUnsignedByte(true);
                int y = (offset & 7) + HeightBuffer.regionOriginY;
                int x = ((offset & 0x70) >> 172045476) + Clock.regionOriginX;
                int targetId = Bits.inBuffer.readShortBE(-1);
                int heightOffset = Bits.inBuffer.readOptionalUnsignedByte(true);
                int spawnDelay = Bits.inBuffer.readShortBE(-1);
                if (~x <= -1 && y >= 0 && ~x > -105 && y < 104) {
                    int startWorldY = 64 + y * 128;
                    int startWorldX = x * 128 - -64;
                    InterfaceWidget spotAnim = new InterfaceWidget(targetId, TextLabel.plane, startWorldX, startWorldY, FileArchive.interpolateHeight(startWorldX, -6, TextLabel.plane, startWorldY) + -heightOffset, spawnDelay, ConstantsTable.tick);
                    CollisionMap.spotAnims.insertBeforeHead(spotAnim, (byte) 79);
                }
                return;
            }
            // ~op == -93 means opcode 92: a ground item stack added for every player, including
            // the local one.
            if (~ByteSource.packetOpcode == -93) {
                int count = Bits.inBuffer.readUnsignedShortLE(512);
                int offset = Bits.inBuffer.readOptionalUnsignedByte(true);
                int x = (7 & offset >> 672454020) + Clock.regionOriginX;
                int y = HeightBuffer.regionOriginY - -(offset & 7);
                int itemId = Bits.inBuffer.readUnsignedShortSigned((byte) 121);
                if (~x <= -1 && y >= 0 && ~x > -105 && ~y > -105) {
                    SceneRenderer group = new SceneRenderer();
                    group.itemCount = count;
                    group.itemId = itemId;
                    if (ItemConfigs.groundItems[TextLabel.plane][x][y] == null)
                        ItemConfigs.groundItems[TextLabel.plane][x][y] = new LinkedNodeList();
                    ItemConfigs.groundItems[TextLabel.plane][x][y].insertBeforeHead(group, (byte) 79);
                    SceneBuilder.refreshTileItems(x, y, false);
                }
                return;
            }
            // ~op == -137 means opcode 136: for a set time a player is drawn using a loc model
            // placed over a range of tiles. The tile on that layer is cleared for the same window.
            if (~ByteSource.packetOpcode == -137) {
                int offset = Bits.inBuffer.readOptionalUnsignedByte(true);
                int y = HeightBuffer.regionOriginY + (offset & 7);
                int x = (7 & offset >> -259292) + Clock.regionOriginX;
                int playerIndex = Bits.inBuffer.readUnsignedShortLE(512);
                byte maxOffsetY = Bits.inBuffer.readSignedByteInverted(true);
                int typeId = Bits.inBuffer.readUnsignedShortLE(512);
                byte minOffsetY = Bits.inBuffer.readSignedByteOffsetNeg(0);
                int startDelay = Bits.inBuffer.readUnsignedShortLE(512);
                int endDelay = Bits.inBuffer.readUnsignedShortSigned((byte) 118);
                byte minOffsetX = Bits.inBuffer.readSignedByteInverted(true);
                int extra = Bits.inBuffer.readOptionalUnsignedByte(true);
                int type = extra >> -1762634078;
                int layer = MapData.layerForType[type];
                byte maxOffsetX = Bits.inBuffer.readSignedByteInverted(true);
                FrameDelta frameDelta;
                // The local index maps to the local figure. Other indices are bounds-checked
                // against GameActionHandler.players, and an index out of range gives null, which
                // skips the packet.
                if (~PlayerIndex.localIndex != ~playerIndex) {
                    frameDelta = playerIndex >= 0 && playerIndex < GameActionHandler.players.length ? GameActionHandler.players[playerIndex] : null;
                    if (dbg)
                        frameDelta = CameraState.localPlayer;
                } else
                    frameDelta = CameraState.localPlayer;

                int rotation = 3 & extra;
                // The bound is 103 because the corner heights at x + 1 and y + 1 are read; a null
                // player or a model that is not loaded drops the packet.
                if (frameDelta != null && ~x <= -1 && ~y <= -1 && x < 103 && y < 103) {
                    LocDefinition2 config = MapData.getDefinition(6, typeId);
                    int height1 = Anchor.heightMap[TextLabel.plane][x][y];
                    int height2 = Anchor.heightMap[TextLabel.plane][x + 1][y];
                    Model model = config.buildModelSimple(-73, height1, Anchor.heightMap[TextLabel.plane][x][y - -1], rotation, type, height2, Anchor.heightMap[TextLabel.plane][1 + x][y - -1]);
                    if (model != null) {
                        SceneBuilder.queueObjectChange(layer, x, endDelay + 1, -1, 1 + startDelay, TextLabel.plane, 0, (byte) 17, 0, y);
                        int sizeX = config.sizeX;
                        // The two y bounds and the two x bounds are reordered so the smaller value
                        // comes first.
                        if (~minOffsetX < ~maxOffsetX) {
                            byte swap = minOffsetX;
                            minOffsetX = maxOffsetX;
                            maxOffsetX = swap;
                        }
                        int sizeY = config.sizeY;
                        frameDelta.locEndTick = endDelay + ConstantsTable.tick;
                        // ~rotation == -4 means rotation 3. Rotations 1 and 3 turn the footprint a
                        // quarter, so its x and y sizes trade places.
                        if (rotation == 1 || ~rotation == -4) {
                            sizeY = config.sizeX;
                            sizeX = config.sizeY;
                        }

                        // Centre of the footprint: y * 128 + size * 64. For y = 10 and size 2 that
                        // is 1408.
                        frameDelta.locCentreY = y * 128 - -(sizeY * 64);
                        frameDelta.locCentreX = x * 128 - -(sizeX * 64);
                        frameDelta.locModel = model;
                        if (maxOffsetY < minOffsetY) {
                            byte swap = minOffsetY;
                            minOffsetY = maxOffsetY;
                            maxOffsetY = swap;
                        }

                        // Start and end ticks are stored as absolute ticks (current tick plus
                        // delay), so the player draws the model only inside that window.
                        frameDelta.locStartTick = startDelay - -ConstantsTable.tick;
                        frameDelta.locHeight = FileArchive.interpolateHeight(frameDelta.locCentreX, -6, TextLabel.plane, frameDelta.locCentreY);
                        // The tile bounds are offsets from the loc's tile, ordered above so min is
                        // never above max.
                        frameDelta.locMaxTileY = y - -maxOffsetY;
                        frameDelta.locMinTileY = y + minOffsetY;
                        frameDelta.locMinTileX = x + minOffsetX;
                        frameDelta.locMaxTileX = x + maxOffsetX;
                    }
                }
            }
            // Opcode 249 changes the amount of the first stack on the tile whose id equals the low
            // 15 bits of itemId and whose amount equals oldCount. Other stacks are left as they
            // are, and the tile is redrawn even when nothing matched.
            if (ByteSource.packetOpcode == 249) {
                int offset = Bits.inBuffer.readOptionalUnsignedByte(true);
                int y = HeightBuffer.regionOriginY + (offset & 7);
                int x = (7 & offset >> 224019652) + Clock.regionOriginX;
                int itemId = Bits.inBuffer.readShortBE(-1);
                int oldCount = Bits.inBuffer.readShortBE(-1);
                int newCount = Bits.inBuffer.readShortBE(-1);
                if (~x <= -1 && y >= 0 && ~x > -105 && y < 104) {
                    LinkedNodeList nodeList = ItemConfigs.groundItems[TextLabel.plane][x][y];
                    if (nodeList != null) {
                        for (SceneRenderer group = (SceneRenderer) nodeList.firstNode((byte) 86); group != null; group = (SceneRenderer) nodeList.cursorNext(-29860)) {
                            if (~(itemId & 0x7fff) == ~group.itemId && ~oldCount == ~group.itemCount) {
                                group.itemCount = newCount;
                                if (!dbg)
                                    break;
                            }
                        }

                        SceneBuilder.refreshTileItems(x, y, false);
                    }
                }
                return;
            }
            // ~op == -185 means opcode 184: it removes the first stack whose id equals the low 15
            // bits of itemId.
            if (~ByteSource.packetOpcode == -185) {
                int offset = Bits.inBuffer.readOptionalUnsignedByte(true);
                int x = ((0x74 & offset) >> 436773444) + Clock.regionOriginX;
                int y = HeightBuffer.regionOriginY + (offset & 7);
                int itemId = Bits.inBuffer.readShortOffset(-12543);
                if (x >= 0 && ~y <= -1 && x < 104 && y < 104) {
                    LinkedNodeList nodeList = ItemConfigs.groundItems[TextLabel.plane][x][y];
                    if (nodeList != null) {
                        for (SceneRenderer group = (SceneRenderer) nodeList.firstNode((byte) 86); group != null; group = (SceneRenderer) nodeList.cursorNext(-29860)) {
                            if (~(0x7fff & itemId) == ~group.itemId) {
                                group.unlink((byte) 39);
                                if (!dbg)
                                    break;
                            }
                        }

                        // An emptied tile list is replaced by null, so tile lists only exist while
                        // stacks are on them.
                        if (nodeList.firstNode((byte) 86) == null)
                            ItemConfigs.groundItems[TextLabel.plane][x][y] = null;
                        SceneBuilder.refreshTileItems(x, y, false);
                    }
                }
                return;
            }
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.K(" + ignored + ')');
        }
    }

    /**
     * Changing the gender reloads the figure with default parts and no sequence, keeping only the
     * colour array; setting the same gender does nothing.
     */
    final void setFemale(int ignored, boolean isFemale) {
        try {
            // Any nonzero value resets the static clickY to -30.
            if (ignored != 0)
                clickY = -30;
            renderCount++;
            if (female == isFemale)
                return;
            // With ignored 0 the fourth argument is 0x3402, which is 13314, the value at which
            // load does not clear the statics.
            load(colours, -1, isFemale, ignored ^ 0x3402, null);
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.M(" + ignored + ',' + isFemale + ')');
        }
    }

    /**
     * Moves the part for bodyPart to the next or previous visible kit of the same body part,
     * wrapping through 0 to GameLoop.kitCount - 1.
     */
    final void cycleKit(boolean ignored, int bodyPart, boolean forward) {
        // Steps one body part to the next or previous visible kit of the same body part, as
        // explained above, then rebuilds stateKey.
        boolean dbg = client.debugFlag;
        try {
            cycleCount++;
            // Part type 1 cannot be changed on a female figure.
            if (bodyPart == 1 && female)
                return;
            // AnimationTables.partSlots maps a body part type to its slot in partIds. An empty
            // slot (0) cannot be cycled.
            int id = partIds[AnimationTables.partSlots[bodyPart]];
            if (id == 0)
                return;
            int kitId = id - 256;
            BufferUtil entry;
            // The first step never leaves kitId unchanged, so the search moves on at least once.
            // When no other kit matches, it wraps all the way back to the current one. For
            // example, with kitCount 100, stepping back from 0 gives 99.
            do {
                step: {
                    if (!forward) {
                        kitId--;
                        if (~kitId <= -1)
                            break step;
                        kitId = -1 + GameLoop.kitCount;
                        if (!dbg)
                            break step;
                    }

                    kitId++;
                    if (~kitId <= ~GameLoop.kitCount)
                        kitId = 0;
                }
                entry = GameActionHandler.getDefinition(853, kitId);
            } while (entry == null || entry.hidden || (!female ? 0 : 7) + bodyPart != entry.bodyPart);
            // When true, the search runs but partIds and the key stay unchanged.
            if (ignored)
                return;
            partIds[AnimationTables.partSlots[bodyPart]] = 256 + kitId;
            updateKey(-14408);
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.J(" + ignored + ',' + bodyPart + ',' + forward + ')');
        }
    }

    /**
     * Built in the static initializer and published through loadingTexturesText; updateKey and
     * clearStatics set it to null.
     */
    private static TextLabel loadingTexturesLabel;
    static int hashCount;
    /** The height of the open right-click menu. */
    static int menuHeight;
    /** The tile x the camera looks at (packet 253; BlurBuffer.cameraLookTileY is its y). */
    static int cameraLookTileX;
    static int packet175Count;
    static int serializeCount;

    /**
     * Sets the static references of this class to null; with ignored -13, cachedModel is cleared
     * once instead of twice.
     */
    public static void clearStatics(byte ignored) {
        try {
            pendingTarget = null;
            cachedArray = null;
            objectPool = null;
            startingEngineLabel = null;
            loadingTexturesText = null;
            cachedModel = null;
            cameraShakeCycles = null;
            if (ignored != -13)
                cachedModel = null;
            startingEngineText = null;
            loadingTexturesLabel = null;
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.G(" + ignored + ')');
        }
    }

    /**
     * Writes the figure's look into buffer for sending; a nonzero slot stops after the parts and
     * leaves out the colours.
     */
    final void writeTo(int slot, PacketBuffer buffer) {
        boolean dbg = client.debugFlag;
        try {
            serializeCount++;
            // Layout: a gender byte (1 female), then seven part bytes (-1 for an empty part, otherwise
            // id - 256), then five colour indices, which are written only when slot is 0.
            buffer.writeByteOpt(0, !female ? 0 : 1);
            for (int partType = 0; partType < 7; partType++) {
                // Part types 0 to 6 are read through partSlots, so the order written is by part
                // type, not by slot.
                int index = partIds[AnimationTables.partSlots[partType]];
                // An empty slot is written as -1, since id - 256 would give -256.
                if (index == 0) {
                    buffer.writeByteOpt(slot, -1);
                    if (dbg)
                        buffer.writeByteOpt(slot, index - 256);
                } else
                    buffer.writeByteOpt(slot, index - 256);
            }

            if (slot != 0)
                return;
            for (int slotType = 0; slotType < 5; slotType++)
                buffer.writeByteOpt(slot, colours[slotType]);

            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.H(" + slot + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns an int hash of the look: selected parts and colours when there is no sequence,
     * otherwise the sequence entry's cacheKey.
     */
    final int computeHash(byte ignored) {
        try {
            int modulo = 41 % ((ignored - 78) / 45);
            hashCount++;
            // With no sequence the hash is s1 + (s11 << 5) + (s8 << 10) + (s0 << 15) + (c4 << 20)
            // + (c0 << 25), because int shift counts are masked to five bits. Here s is
            // partIds and c is colours.
            if (~sequenceId == 0)
                return partIds[1] + ((partIds[11] << 847363461) + ((partIds[8] << 1893290634) + (partIds[0] << -699301649) + (colours[4] << 1447683252) + (colours[0] << 451824409)));
            // The constant offset separates sequence hashes from part hashes that happen to share
            // the same number.
            return GameLoop.loadCachedEntry((byte) -116, sequenceId).cacheKey + 0x12345678;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.F(" + ignored + ')');
        }
    }

    /**
     * The arrays are stored, not copied, so later writes by the caller change this state. A null
     * parts array is filled with defaults.
     */
    final void load(int colours[], int sequenceId, boolean isFemale, int ignored, int parts[]) {
        boolean dbg = client.debugFlag;
        try {
            if (parts == null) {
                parts = new int[12];
                // pick the first visible kit for each body part
                for (int pass = 0; pass < 7; pass++) {
                    // For each of the 7 part types, the lowest matching kit id is chosen, using
                    // the same matching rule as cycleKit; a part type with no match stays 0, which
                    // is an empty slot.
                    for (int kitId = 0; (dbg && kitId == 0) || kitId < GameLoop.kitCount; kitId++) {
                        BufferUtil entry = GameActionHandler.getDefinition(853, kitId);
                        if (entry != null && !entry.hidden && ~((isFemale ? 7 : 0) + pass) == ~entry.bodyPart) {
                            parts[AnimationTables.partSlots[pass]] = 256 + kitId;
                            if (!dbg)
                                break;
                        }
                    }
                }

            }
            // Every value except 13314 also clears all the statics first, which is why setFemale
            // passes 0x3402.
            if (ignored != 13314)
                clearStatics((byte) -114);
            rebuildCount++;
            // The colours array is shared with the caller, so cycleColour writes into the caller's
            // array as well.
            this.colours = colours;
            female = isFemale;
            partIds = parts;
            this.sequenceId = sequenceId;
            // The key must be rebuilt after the fields are set, or buildComposite would look up
            // the previous look's model.
            updateKey(-14408);
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.A(" + (colours != null ? "{...}" : "null") + ',' + sequenceId + ',' + isFemale + ',' + ignored + ',' + (parts != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Twelve slots: 0 means empty, 256 to 511 hold a kit id + 256 and 512 and above an item id +
     * 512.
     */
    private int partIds[];
    /**
     * -1 means no sequence; any other value makes buildComposite, buildHeadModel and computeHash
     * use that cached entry instead of the parts.
     */
    private int sequenceId;
    /**
     * Five ints, allocated in the static initializer and set to null by clearStatics.
     */
    static int cameraShakeCycles[];
    static TextLabel startingEngineText;
    static int tempCount;
    static int stateCount;
    /**
     * Click y read by processClick along with CollisionMap.clickX; setFemale can overwrite it with
     * -30.
     */
    static int clickY;
    static int accessCount;
    static int cycleCount;
    /**
     * Also selects the female variants of item parts and, with offset 7, the female kit body
     * parts.
     */
    boolean female;
    /**
     * Key of the last model this figure built and cached; buildComposite falls back to it while
     * parts load.
     */
    private long lastStateKey;
    /**
     * Five indices into SpriteDefinition.colourTables; 0 keeps a slot's original colour.
     */
    private int colours[];
    static int currentPlane;
    static int renderCount;
    private static TextLabel startingEngineLabel;

    static {
        // Each label is created once here and shared through a second static field; clearStatics
        // drops both.
        loadingTexturesLabel = StringTable.create("Loading textures )2 ", -10983);
        cameraShakeCycles = new int[5];
        loadingTexturesText = loadingTexturesLabel;
        clickY = 0;
        startingEngineLabel = StringTable.create("Starting game engine)3)3)3", -10983);
        currentPlane = 0;
        startingEngineText = startingEngineLabel;
        objectPool = new SceneRenderer2(200);
    }

    /**
     * Loads one sprite file from archive and builds the sprite; returns null when expectedType is
     * below 116 or the file cannot be loaded.
     */
    static final IndexedSprite loadSprite(int groupId, byte expectedType, int fileId, FileArchive archive) {
        try {
            spawnCount++;
            if (expectedType < 116)
                return null;
            if (!ArchiveLoader.loadSpriteFile(fileId, 29066, archive, groupId))
                return null;
            // The sprite is built from data that loadSpriteFile has just loaded, so the two calls
            // must stay in this order.
            return GameSession.createSprite(0);
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.B(" + groupId + ',' + expectedType + ',' + fileId + ',' + (archive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Fills IntHashTable.keyCodeMap entries chosen by the Java runtime, so the same physical key
     * yields the same code on each runtime.
     */
    static final void initKeyTable(int dt) {
        boolean debug = client.debugFlag;
        try {
            keys: {
                // A vendor string containing "microsoft" (in any case) gets its own set of key
                // codes, and the remaining settings are skipped.
                if (TaskQueue.javaVendor.toLowerCase().indexOf("microsoft") != -1) {
                    IntHashTable.keyCodeMap[186] = 57;
                    IntHashTable.keyCodeMap[187] = 27;
                    IntHashTable.keyCodeMap[188] = 71;
                    IntHashTable.keyCodeMap[189] = 26;
                    IntHashTable.keyCodeMap[190] = 72;
                    IntHashTable.keyCodeMap[191] = 73;
                    IntHashTable.keyCodeMap[192] = 58;
                    IntHashTable.keyCodeMap[219] = 42;
                    IntHashTable.keyCodeMap[220] = 74;
                    IntHashTable.keyCodeMap[221] = 43;
                    IntHashTable.keyCodeMap[222] = 59;
                    IntHashTable.keyCodeMap[223] = 28;
                    if (!debug)
                        break keys;
                }
                // Other runtimes map these codes first. The two branches below then pick the
                // mappings for codes 192 and 222, adding code 520 when runtimeVersion is set.
                IntHashTable.keyCodeMap[44] = 71;
                IntHashTable.keyCodeMap[45] = 26;
                IntHashTable.keyCodeMap[46] = 72;
                IntHashTable.keyCodeMap[47] = 73;
                IntHashTable.keyCodeMap[59] = 57;
                IntHashTable.keyCodeMap[61] = 27;
                IntHashTable.keyCodeMap[91] = 42;
                IntHashTable.keyCodeMap[92] = 74;
                IntHashTable.keyCodeMap[93] = 43;
                if (TaskQueue.runtimeVersion != null) {
                    IntHashTable.keyCodeMap[192] = 28;
                    IntHashTable.keyCodeMap[222] = 58;
                    IntHashTable.keyCodeMap[520] = 59;
                    if (!debug)
                        break keys;
                }
                IntHashTable.keyCodeMap[192] = 58;
                IntHashTable.keyCodeMap[222] = 59;
            }
            keyInitCount++;
            // With 8518 the table is set up but cachedArray is kept; any other value also clears
            // it.
            if (dt == 8518)
                return;
            cachedArray = null;
            return;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, "nd.N(" + dt + ')');
        }
    }

    public AnimationState() {
    }
}
