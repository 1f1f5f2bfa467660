/**
 * Chat and tab state (the second chat interface, the flashing and the hidden tab), the delays of
 * the queued sound effects, the XTEA keys of the map regions and a few shared holders.
 */
final class ActiveSlot {
    static int dialogInterfaceId = -1;
    static int flashingTab = -1;
    static int hiddenTab = -1;
    /** Delays of the 50 queued sound effects. */
    static int[] soundDelays = new int[50];
    /** The four XTEA key words of each map region, in region order. */
    static int[][] regionKeys;
    static SceneRenderer2 fileCache;
    static SceneRenderer2 renderer;
    static TextLabel higherStyle = StringTable.create("@gr3@", -10983);
    static TextLabel loggedInText = StringTable.create(" is now online.", -10983);
    static int packet253Count;
    static int packet80Count;

    /** Releases the statics. */
    static final void clearSlot(byte guard) {
        soundDelays = null;
        regionKeys = null;
        fileCache = null;
        renderer = null;
        higherStyle = null;
        loggedInText = null;
    }
}
