/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ItemBag {
    static int action;
    static int cache;
    static int decay;
    static int edge;
    static int focus;
    static int glow;
    static int hue;
    static int icon;
    static int kernel;
    static int query;
    static int rotation;
    static int zenith;
}
