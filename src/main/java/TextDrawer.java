/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class TextDrawer {
    static int elapsed;
    static int event;
    static int extra;
    static int gap;
    static int hold;
    static int jitter;
    static int keep;
    static int mark;
    static int retry;
    static int timer;
    static int zone;
}
