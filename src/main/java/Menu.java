/**
 * The context-menu adder, plus two holders that only happen to live here: the cached model
 * table that MobEntity releases and the image buffer of the top-right frame piece.
 */
final class Menu {
    static SceneRenderer2 cachedModels;
    static ConfigCache topRightFrame;

    /**
     * Appends a menu entry: key and slot are the entry's two arguments (the component id or tile
     * y, and the slot or tile x), action is the option code (2000 added for low priority) and id
     * the entity, item or loc. The parallel arrays are the ones SectorStore.dispatchAction reads
     * and GameSession sorts. Entries past 500 are dropped.
     */
    static final void addOption(int key, int slot, int action, int id, TextLabel label, int guard) {
        if (SceneCount.optionCount >= 500) {
            return;
        }
        int index = SceneCount.optionCount++;
        ArchiveLoader2.labels[index] = label;
        Clock.entryCodes[index] = action;
        GameSession.sortKeys[index] = key;
        WidgetRenderer.menuSlots[index] = slot;
        SpriteDefinition.menuIds[index] = id;
    }
}
