/**
 * Holds shared client statics and a few helpers around them: moveNpcs updates every listed NPC,
 * clearCaches drops cached labels and sprites and can refresh the item icon cache, and
 * applyViewport forwards to whatever model clearScene yields. Each method bumps its own call
 * counter and rethrows any RuntimeException through MapRegionLoader2.wrapException, tagged with
 * its arguments.
 */
abstract class GameState extends Entity {

    static int resetCount;
    static FileArchive menuState;
    static int songDelay = 0;
    static int lastTick;
    /** The config archive the animation sequences are read from (group 12). */
    static FileArchive definitionArchive;
    /** Ticks a jingle still holds back song changes. */
    static int pendingDelay;
    /** Friend-server status: 2 once the friend list has loaded. */
    static int friendServerStatus;
    static int packet2Count;
    private static TextLabel waveLabel;
    static TextLabel wave2Prefix;
    static int drawCalls;
    static Bitmap cachedHandle;
    /**
     * Starts at 1000 and is overwritten from the model in applyViewport.
     */
    int scrollX = 1000;
    static TextLabel yellowLabel;
    static int idleCount = 0;
    static IndexedSprite infoPanelSprite;
    private static TextLabel connectingLabel;
    static int renderCount;
    static TextLabel separatorLabel;
    static TextLabel previousLabel;
    static int flushCount;

    /**
     * Walks IntHashTable.npcIndices from 0 while index is below ActorRegistry.npcCount (~count >=
     * ~index is count <= index) and passes each non-null NPC with its definition's size to
     * Bits.updateEntity. The phase variable alternates between the bound check and the update
     * step. Any mode other than -2382 also clears cachedHandle.
     */
    static final void moveNpcs(int mode) {
        boolean debugFlag = client.debugFlag;
        try {
            resetCount++;
            int index = 0;
            int phase;
            if(mode != -2382) {
                cachedHandle = null;
                if(debugFlag) {
                    phase = 0;
                } else {
                    phase = 1;
                }
            } else {
                phase = 1;
            }

            while(true) {
                if(phase != 0) {
                    if(~ActorRegistry.npcCount >= ~index) {
                        return;
                    }

                    phase = 0;
                } else {
                    int slot = IntHashTable.npcIndices[index];
                    SceneRenderer3 entry = EntityTable.npcs[slot];
                    if(entry != null) {
                        Bits.updateEntity(entry, entry.definition.size, 0);
                    }

                    ++index;
                    phase = 1;
                }
            }
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "oa.EB(" + mode + ')');
        }
    }

    public static void clearCaches(boolean refresh) {
        try {
            separatorLabel = null;
            waveLabel = null;
            yellowLabel = null;
            menuState = null;
            connectingLabel = null;
            cachedHandle = null;
            if(refresh) {
                // refreshDisplay(28) first calls itself with 0, so the item icon cache refresh
                // runs twice.
                refreshDisplay(28);
            }

            wave2Prefix = null;
            previousLabel = null;
            infoPanelSprite = null;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "oa.FB(" + refresh + ')');
        }
    }

    Model clearScene(int level) {
        try {
            renderCount++;
            // Only levels up to 60 drop infoPanelSprite; applyViewport passes 108, so its call
            // leaves the sprite.
            if(level <= 60) {
                infoPanelSprite = null;
            }

            // Always null in this class, so applyViewport returns early unless a subclass returns
            // a model.
            return null;
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "oa.P(" + level + ')');
        }
    }

    void applyViewport(int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9) {
        try {
            drawCalls++;
            Model model = clearScene(108);
            if(model == null) {
                return;
            }

            // The model's scrollX is copied before the nine values are forwarded unchanged.
            scrollX = model.scrollX;
            model.applyViewport(value1, value2, value3, value4, value5, value6, value7, value8, value9);
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "oa.CA(" + value1 + ',' + value2 + ',' + value3 + ',' + value4 + ',' + value5 + ',' + value6 + ',' + value7 + ',' + value8 + ',' + value9 + ')');
        }
    }

    /** Empties the item icon cache after a brightness change, so the icons are drawn again at the new brightness. */
    static final void refreshDisplay(int mode) {
        try {
            flushCount++;
            if(mode != 0) {
                refreshDisplay(0);
            }

            BaseScene.itemSpriteCache.refresh(true);
        } catch (RuntimeException e) {
            throw MapRegionLoader2.wrapException(e, "oa.DB(" + mode + ')');
        }
    }

    public GameState() {}

    static {
        // wave2Prefix and previousLabel alias labels made here, so clearCaches nulls both names.
        connectingLabel = StringTable.create("Connecting to friendserver", -10983);
        yellowLabel = StringTable.create("@yel@*V", -10983);
        separatorLabel = StringTable.create(" x ", -10983);
        waveLabel = StringTable.create("wave2:", -10983);
        wave2Prefix = waveLabel;
        previousLabel = connectingLabel;
    }
}
