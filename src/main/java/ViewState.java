/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ViewState {
    static int bound;
    static int capacity;
    static int depth;
    static int kind;
    static int level;
    static int offsetX;
    static int offsetY;
    static int offsetZ;
}
