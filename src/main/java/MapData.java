/**
 * Loads and caches the loc (object) definitions, group 6 of the config archive, and holds a few
 * map and world statics.
 */
final class MapData {

    /** The scene layer of each loc type: 0 wall, 1 wall decoration, 2 interactive, 3 ground decoration. */
    static int[] layerForType = {0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
    static SceneRenderer2 nodeTable = new SceneRenderer2(64);
    static byte[][][] tileFlags = new byte[4][104][104];
    static TextLabel cancelLabel = StringTable.create("Cancel", -10983);
    static TextLabel alertText = StringTable.create("Side panel drawn", -10983);
    /** Suffix of abbreviated amounts: millions. */
    static TextLabel millionsSuffix = StringTable.create("M", -10983);
    static int worldId;
    static int cameraHeight;
    static int cycle;
    /** Nonzero while chat from others is not shown. */
    static int messagesBlocked;
    /** 1 inside the areas where the multi-combat marker shows. */
    static int regionFlag;
    private static SceneRenderer2 cache = new SceneRenderer2(64);

    /** The loc definition id, loaded once and cached; one with no file keeps its defaults. */
    static final LocDefinition2 getDefinition(int check, int id) {
        LocDefinition2 definition = (LocDefinition2) cache.get(0, id);
        if (definition != null) {
            return definition;
        }
        byte[] data = ArchiveStore.configArchive.fetchFile(6, true, id);
        definition = new LocDefinition2();
        definition.posKey = id;
        if (data != null) {
            definition.readDefinition(new PacketBuffer(data), (byte) -100);
        }
        definition.computeInteractFlags(15);
        cache.put((byte) 123, definition, id);
        return definition;
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearMap(byte check) {
        layerForType = null;
        nodeTable = null;
        tileFlags = null;
        cancelLabel = null;
        alertText = null;
        millionsSuffix = null;
        cache = null;
    }
}
