/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class DrawBuffer {
    static int depth;
    static int entry;
    static int hits;
    static int interval;
    static int selected;
    static int value;
    static int width;
}
