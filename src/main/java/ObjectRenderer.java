/** The ComponentFactory cache and some map-build statics. */
final class ObjectRenderer {

    static SceneRenderer2 cache = new SceneRenderer2(64);
    /** Per-tile flags of the map being built, [plane][x][y]. */
    static byte[][][] tileData = new byte[4][104][104];
    static TextLabel fallbackText = StringTable.create("", -10983);

    /** Asks for the whole screen to be drawn again once the map is built. */
    static final void refreshDisplay(int check) {
        SceneRenderer2.fullRedraw = true;
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearObjects(int check) {
        cache = null;
        tileData = null;
        fallbackText = null;
    }
}
