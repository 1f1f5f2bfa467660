/**
 * One interface component (widget), decoded from file child of group interface in the interface
 * archive. Its id packs the two as interface << 16 | child. The statics hold the loaded lists
 * (in ActiveWidget.widgetLists), the archives they come from, and shared input state: the mouse
 * y, the private-chat filter and the chat text packer.
 * <p>
 * The component file (our own layout; numbers big-endian, strings are bytes ending in 0): u8
 * type, s16 x, s16 y, u16 width, u16 height, u16 section bits; then the sections whose bit is
 * set, in this order:
 * 1 links: u16 parent id + 1 and u16 hover id + 1 (0 for none);
 * 2 look: u16 content type, u8 alpha, u8 flags (1 hidden, 2 outline only, 4 text shadowed);
 * 4 action: u8 action type, the tooltip;
 * 8 target: the action name, the target name, u16 target mask;
 * 16 scripts: u8 condition count with u8 operator and s32 value each, then u8 script count with
 * u16 length and that many s32 words each;
 * 32 colours: s32 colour, active colour, active hover colour, hover colour;
 * 64 text: u16 font, u8 text align, u8 text mode, u8 text padding, the text, the active text;
 * 128 sprites: s32 sprite id and active sprite id (-1 for none);
 * 256 model: u16 model id + 1 (0 for none), u16 sequence + 1, u16 active sequence + 1, u16
 * zoom, u16 rotation x, u16 rotation y;
 * 512 items: u8 flags (1 drag, 2 interactable, 4 usable, 8 use), s16 column and s16 line
 * spacing, 5 action strings (empty for none), u8 count of slot backgrounds with u8 slot (0 to
 * 19), s16 x, s16 y and s32 sprite id each;
 * 1024 scroll: u16 scroll height.
 */
final class InputDispatch {

    /** Mouse y, read by the hover and click tests; the mouse listener keeps it current. */
    static int pointerY;
    /** Private chat filter: 0 on, 1 friends, 2 off. */
    static int privateChatMode;
    /** Height of the hint arrow above its target. */
    static int hintHeight;
    static int menuOptionCount;
    static TextLabel duelRequestTag = StringTable.create(":duel request:", -10983);
    static TextLabel firstTakeText = StringTable.create("First take ", -10983);
    static Bitmap titleImage;
    static int gap, keyState, mask, motion, offset, origin, pointer, slot, yaw;
    static long input;

    /** The interface archive, one group per interface and one file per component. */
    static FileArchive interfaceArchive;
    /** The sprite archive the component sprites are read from, one group per sprite. */
    static FileArchive spriteArchive;
    /** Sprites and models built for components, keyed by sprite id or (model type << 16) + id. */
    private static SceneRenderer2 spriteCache = new SceneRenderer2(200);
    private static SceneRenderer2 modelCache = new SceneRenderer2(50);

    int id;
    int parentId = -1;
    int type;
    int x;
    int y;
    int baseX;
    int baseY;
    int width;
    int height;
    boolean hidden;
    int scrollY;
    int scrollHeight;
    int actionType;
    int contentType;
    int alpha;
    int hoverId = -1;
    int hoverType;
    TextLabel tooltip;
    TextLabel actionName;
    TextLabel targetName;
    int targetMask;
    /** Item id + 1 per inventory slot, 0 for an empty slot. */
    int[] itemIds;
    int[] itemCounts;
    int columnSpacing;
    int lineSpacing;
    int[] slotOffsetX;
    int[] slotOffsetY;
    /** Background sprite id per slot of the first 20, -1 for none. */
    int[] slotSprites;
    TextLabel[] itemActions;
    boolean itemsInteractable;
    boolean itemsUsable;
    boolean allowsUse;
    boolean allowsDrag;
    /** The comparison per condition: 1 >=, 2 <=, 3 ==, 4 != against scriptValues. */
    int[] scriptOperators;
    int[] scriptValues;
    int[][] scripts;
    int color;
    int activeColor;
    int activeHoverColor;
    int hoverColor;
    boolean outlineOnly;
    int fontId;
    TextLabel label;
    TextLabel activeText;
    boolean shadowed;
    int textMode;
    int textPadding;
    int textAlign;
    int spriteId = -1;
    int activeSpriteId = -1;
    /** 0 none, 1 model, 2 NPC head, 3 the local player's head, 4 item. */
    int modelType;
    int modelId;
    int animationId = -1;
    int activeAnimation = -1;
    int animationFrame;
    int animationCycle;
    int zoom;
    int rotationX;
    int rotationY;
    /** The spin of a model, two u16 halves set together by the server (packet 128): x high, y low. */
    int rotationSpeed;

    /**
     * Hands the archives to the component loader and makes the empty interface lists, one per
     * group of the interface archive.
     */
    static final void init(FileArchive interfaces, FileArchive sprites) {
        interfaceArchive = interfaces;
        spriteArchive = sprites;
        ActiveWidget.widgetLists = new InputDispatch[interfaces.getGroupCount(-1)][];
    }

    /**
     * Loads every component of interface id into ActiveWidget.widgetLists[id]. True once they
     * are there; false while the group is still being fetched, or for an id that does not exist.
     */
    static final boolean load(int id) {
        InputDispatch[][] lists = ActiveWidget.widgetLists;
        if (lists == null || id < 0 || id >= lists.length) {
            return false;
        }
        if (lists[id] != null) {
            return true;
        }
        if (!interfaceArchive.isFileLoaded(18, id)) {
            return false;
        }
        int count = interfaceArchive.getFileCount(id, false);
        InputDispatch[] list = new InputDispatch[count];
        for (int child = 0; child < count; child++) {
            byte[] data = interfaceArchive.fetchFile(id, true, child);
            if (data != null) {
                InputDispatch component = new InputDispatch();
                component.id = (id << 16) + child;
                component.decode(new PacketBuffer(data));
                list[child] = component;
            }
        }
        lists[id] = list;
        return true;
    }

    /** Drops the components of interface id; they are decoded again when next needed. */
    static final void unload(int id) {
        if (id != -1 && ActiveWidget.widgetLists != null) {
            ActiveWidget.widgetLists[id] = null;
        }
    }

    /** Reads the component file in the layout the class comment gives. */
    final void decode(PacketBuffer buffer) {
        type = buffer.readOptionalUnsignedByte(true);
        x = baseX = (short) buffer.readShortBE(-1);
        y = baseY = (short) buffer.readShortBE(-1);
        width = buffer.readShortBE(-1);
        height = buffer.readShortBE(-1);
        int sections = buffer.readShortBE(-1);
        if ((sections & 1) != 0) {
            parentId = buffer.readShortBE(-1) - 1;
            hoverId = buffer.readShortBE(-1) - 1;
        }
        if ((sections & 2) != 0) {
            contentType = buffer.readShortBE(-1);
            alpha = buffer.readOptionalUnsignedByte(true);
            int flags = buffer.readOptionalUnsignedByte(true);
            hidden = (flags & 1) != 0;
            outlineOnly = (flags & 2) != 0;
            shadowed = (flags & 4) != 0;
        }
        if ((sections & 4) != 0) {
            actionType = buffer.readOptionalUnsignedByte(true);
            tooltip = buffer.readString(20356);
        }
        if ((sections & 8) != 0) {
            actionName = buffer.readString(20356);
            targetName = buffer.readString(20356);
            targetMask = buffer.readShortBE(-1);
        }
        if ((sections & 16) != 0) {
            int count = buffer.readOptionalUnsignedByte(true);
            if (count > 0) {
                scriptOperators = new int[count];
                scriptValues = new int[count];
                for (int i = 0; i < count; i++) {
                    scriptOperators[i] = buffer.readOptionalUnsignedByte(true);
                    scriptValues[i] = buffer.readInt(-708753192);
                }
            }
            count = buffer.readOptionalUnsignedByte(true);
            if (count > 0) {
                scripts = new int[count][];
                for (int i = 0; i < count; i++) {
                    scripts[i] = new int[buffer.readShortBE(-1)];
                    for (int j = 0; j < scripts[i].length; j++) {
                        scripts[i][j] = buffer.readInt(-708753192);
                    }
                }
            }
        }
        if ((sections & 32) != 0) {
            color = buffer.readInt(-708753192);
            activeColor = buffer.readInt(-708753192);
            activeHoverColor = buffer.readInt(-708753192);
            hoverColor = buffer.readInt(-708753192);
        }
        if ((sections & 64) != 0) {
            fontId = buffer.readShortBE(-1);
            textAlign = buffer.readOptionalUnsignedByte(true);
            textMode = buffer.readOptionalUnsignedByte(true);
            textPadding = buffer.readOptionalUnsignedByte(true);
            label = buffer.readString(20356);
            activeText = buffer.readString(20356);
        }
        if ((sections & 128) != 0) {
            spriteId = buffer.readInt(-708753192);
            activeSpriteId = buffer.readInt(-708753192);
        }
        if ((sections & 256) != 0) {
            modelId = buffer.readShortBE(-1) - 1;
            modelType = modelId == -1 ? 0 : 1;
            animationId = buffer.readShortBE(-1) - 1;
            activeAnimation = buffer.readShortBE(-1) - 1;
            zoom = buffer.readShortBE(-1);
            rotationX = buffer.readShortBE(-1);
            rotationY = buffer.readShortBE(-1);
        }
        if ((sections & 512) != 0) {
            itemIds = new int[width * height];
            itemCounts = new int[width * height];
            int flags = buffer.readOptionalUnsignedByte(true);
            allowsDrag = (flags & 1) != 0;
            itemsInteractable = (flags & 2) != 0;
            itemsUsable = (flags & 4) != 0;
            allowsUse = (flags & 8) != 0;
            columnSpacing = (short) buffer.readShortBE(-1);
            lineSpacing = (short) buffer.readShortBE(-1);
            itemActions = readActions(buffer);
            slotOffsetX = new int[20];
            slotOffsetY = new int[20];
            slotSprites = new int[20];
            java.util.Arrays.fill(slotSprites, -1);
            for (int count = buffer.readOptionalUnsignedByte(true); count > 0; count--) {
                int slot = buffer.readOptionalUnsignedByte(true);
                slotOffsetX[slot] = (short) buffer.readShortBE(-1);
                slotOffsetY[slot] = (short) buffer.readShortBE(-1);
                slotSprites[slot] = buffer.readInt(-708753192);
            }
        }
        if ((sections & 1024) != 0) {
            scrollHeight = buffer.readShortBE(-1);
        }
    }

    /** Five strings; an empty one is no action. */
    private static TextLabel[] readActions(PacketBuffer buffer) {
        TextLabel[] actions = new TextLabel[5];
        for (int i = 0; i < 5; i++) {
            TextLabel action = buffer.readString(20356);
            if (action.count(36) > 0) {
                actions[i] = action;
            }
        }
        return actions;
    }

    /**
     * True when every condition holds: script i evaluated and compared with scriptValues[i] by
     * scriptOperators[i]. A component with no conditions is never active.
     */
    final boolean conditionsMet() {
        if (scriptOperators == null) {
            return false;
        }
        for (int i = 0; i < scriptOperators.length; i++) {
            int value = PacketDispatcher.evaluateWidgetScript(this, 123, i);
            int required = scriptValues[i];
            int operator = scriptOperators[i];
            if (operator == 1 && value < required || operator == 2 && value > required
                    || operator == 3 && value != required || operator == 4 && value == required) {
                return false;
            }
        }
        return true;
    }

    /** The background sprite of inventory slot index, or null while it loads or for none. */
    final Bitmap getSprite(byte check, int index) {
        return loadSprite(slotSprites[index]);
    }

    /** The sprite of a type 5 component, its active one when active; null while it loads. */
    final Bitmap getActiveSprite(boolean active, int check) {
        return loadSprite(active ? activeSpriteId : spriteId);
    }

    private static Bitmap loadSprite(int id) {
        if (id == -1) {
            return null;
        }
        Bitmap sprite = (Bitmap) spriteCache.get(0, id);
        if (sprite == null) {
            sprite = AsyncLoader.loadBitmap(0, spriteArchive, id, (byte) -30);
            if (sprite != null) {
                spriteCache.put((byte) 123, sprite, id);
            }
        }
        return sprite;
    }

    /**
     * The model of a type 6 component, posed at frame of sequence when one is given. null for
     * modelType 0 and while its parts load. The local player's head (type 3) is built each time.
     */
    final Model getModel(boolean active, int mode, int check, int frame, SpriteDefinition sequence) {
        Model model;
        if (modelType == 3) {
            model = CameraState.localPlayer.appearance.buildHeadModel(27);
        } else {
            long key = ((long) modelType << 16) + modelId;
            model = (Model) modelCache.get(0, key);
            if (model == null) {
                if (modelType == 1) {
                    if (!MapRegionLoader2.modelArchive.isEntryLoaded(modelId, -1, 0)) {
                        return null;
                    }
                    model = Model.load(MapRegionLoader2.modelArchive, modelId, 0);
                } else if (modelType == 2) {
                    model = GameLoop.loadCachedEntry((byte) 123, modelId).buildModelList(0);
                } else if (modelType == 4) {
                    model = InterfaceWidget.loadDefinition((byte) 121, modelId).buildModel(1, (byte) 59, true);
                }
                if (model == null) {
                    return null;
                }
                if (modelType != 4) {
                    model.prepare();
                    model.applyLighting(64, 768, -50, -10, -50, true);
                }
                modelCache.put((byte) 123, model, key);
            }
        }
        if (model != null && sequence != null) {
            model = sequence.animate(frame, model, 16578);
        }
        return model;
    }

    /**
     * Writes chat text to buffer (our own layout): one byte per character, its code as it is;
     * codes 32 to 126 and 160 to 255 are sent, others dropped, at most 80 characters.
     * DataArea.decodeMessage reads it back.
     */
    static final void dispatchText(TextLabel text, PacketBuffer buffer, int check) {
        int sent = 0;
        for (int i = 0; i < text.length && sent < 80; i++) {
            int c = text.bytes[i] & 0xff;
            if (c >= 32 && c <= 126 || c >= 160) {
                buffer.writeByteOpt(0, c);
                sent++;
            }
        }
    }

    /** The NPC menu codes of options 0 to 4 (50, which casts a spell on an NPC, is not one; 9 is). */
    private static final int[] NPC_OPTION_CODES = {33, 39, 41, 45, 9};

    /**
     * Builds the menu for the 3D view under the mouse: the walk option, then the options of each
     * NPC, player, loc and ground-item pile the last scene draw found under the mouse
     * (Model.hoverUids; uid >> 29 gives the kind, 0 player, 1 NPC, 2 loc, 3 ground items,
     * negative for a loc one cannot interact with; the low bits the index, or for a loc or pile
     * the tile; the local player, uid 0, has none). A uid drawn twice in a row counts once.
     */
    static final void processViewport(boolean check) {
        int mouseX = GameStateReset.mouseX;
        int mouseY = pointerY;
        Menu.addOption(mouseY, mouseX, 13, 0, Border.walkOption, -1);
        for (int i = 0; i < Model.hoverCount; i++) {
            int uid = Model.hoverUids[i];
            int index = uid & 0x1fffffff;
            if (i > 0 && uid == Model.hoverUids[i - 1]) {
                continue;
            }
            if (uid >> 29 == 2) {
                addLocOptions(uid);
            } else if (uid >> 29 == 3) {
                addGroundItemOptions(uid & 0x7f, uid >> 7 & 0x7f);
            } else if (uid >> 29 == 1) {
                SceneRenderer3 npc = EntityTable.npcs[index];
                if (npc != null && npc.definition != null) {
                    addNpcOptions(npc.definition, index);
                }
            } else if (uid >> 29 == 0 && uid != 0) {
                FrameDelta player = GameActionHandler.players[index];
                if (player != null && player.nameLabel != null) {
                    ContextMenu.buildContextMenu(mouseX, (byte) -20, player, mouseY, index);
                }
            }
        }
    }

    /** The ground-item menu codes of options 0 to 4: our own order, the one SectorStore.dispatchAction tests them in. */
    private static final int[] GROUND_OPTION_CODES = {21, 46, 23, 34, 10};

    /**
     * Adds the use, ground option and examine entries of each item on tile (x, y) of the current
     * plane, the top item (the first of the tile's list) last so that it is the top of the menu.
     */
    private static void addGroundItemOptions(int x, int y) {
        LinkedNodeList items = ItemConfigs.groundItems[TextLabel.plane][x][y];
        if (items == null) {
            return;
        }
        for (SceneRenderer item = (SceneRenderer) items.lastNode(3); item != null; item = (SceneRenderer) items.cursorPrevious(65)) {
            Npc def = InterfaceWidget.loadDefinition((byte) 121, item.itemId);
            addOptions(y, x, item.itemId, PacketBuffer.joinLabels((byte) -41, new TextLabel[]{client.itemColourTag, def.name}),
                    def.groundActions, GROUND_OPTION_CODES, 14, 1005, 7, 1);
        }
    }

    /** The loc menu codes of options 0 to 4: our own order, the one SectorStore.dispatchAction tests them in. */
    private static final int[] LOC_OPTION_CODES = {56, 53, 2, 1004, 26};

    /**
     * Adds the use, option and examine entries of the loc with this uid (bits 0-6 tile x, 7-13
     * tile y, 14-28 loc id), with tile y and x as key and slot, as SectorStore.dispatchAction reads them.
     */
    private static void addLocOptions(int uid) {
        LocDefinition2 def = MapData.getDefinition(6, uid >> 14 & 0x7fff);
        addOptions(uid >> 7 & 0x7f, uid & 0x7f, uid, def.name, def.extraModels, LOC_OPTION_CODES, 37, 1001, 40, 4);
    }

    /** Adds the use, option and examine entries of an NPC of definition def at index. */
    private static void addNpcOptions(LocDefinition def, int index) {
        if (def.childIds != null) {
            def = def.getChild((byte) 2);
        }
        if (def == null || !def.interactable || SceneCount.optionCount >= 400) {
            return;
        }
        TextLabel line = def.name;
        if (def.combatLevel > 0) {
            line = PacketBuffer.joinLabels((byte) -41, new TextLabel[]{def.name,
                    FileArchive.selectStyleByDistance(0, def.combatLevel, CameraState.localPlayer.combatLevel),
                    GameView.altSprite, Camera.levelPrefix, Clock.toLabel(def.combatLevel, 10),
                    UiController.statusLine});
        }
        addOptions(0, 0, index, line, def.actions, NPC_OPTION_CODES, 1, 1003, 50, 2);
    }

    /**
     * Adds the entries of one target named name at menu (y, x) with this key: with an item
     * selected only "use item on" (useCode); with a spell chosen only its cast (castCode), when its
     * target mask has castBit; else its options 4 down to 0 (codes[slot], none for a null one or
     * for no list), then examine (examineCode).
     */
    private static void addOptions(int y, int x, int key, TextLabel name, TextLabel[] options, int[] codes,
            int useCode, int examineCode, int castCode, int castBit) {
        if (InterfaceWidget.instanceCount == 1) {
            Menu.addOption(y, x, useCode, key, PacketBuffer.joinLabels((byte) -41, new TextLabel[]{
                    TextLabel.usePrefix, Border.useSpacer, Anchor.useText, Palette.targetSeparator, name}), -1);
            return;
        }
        if (BaseScene.spellSelectionState == 1) {
            if ((StringTable.spellTargetMask & castBit) != 0) {
                Menu.addOption(y, x, castCode, key, PacketBuffer.joinLabels((byte) -41, new TextLabel[]{
                        GameView.spellText, Palette.targetSeparator, name}), -1);
            }
            return;
        }
        for (int slot = 4; slot >= 0; slot--) {
            if (options != null && options[slot] != null) {
                Menu.addOption(y, x, codes[slot], key, PacketBuffer.joinLabels((byte) -41,
                        new TextLabel[]{options[slot], HeightBuffer.optionSpacer, name}), -1);
            }
        }
        Menu.addOption(y, x, examineCode, key, PacketBuffer.joinLabels((byte) -41,
                new TextLabel[]{Labels.examineLabel, HeightBuffer.optionSpacer, name}), -1);
    }

    /** Called each start-up frame before the configs load; there is no input to reset yet. */
    static final void resetInput(boolean check) {
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearInput(byte check) {
        duelRequestTag = null;
        firstTakeText = null;
        titleImage = null;
        interfaceArchive = null;
        spriteArchive = null;
        spriteCache = null;
        modelCache = null;
    }
}
