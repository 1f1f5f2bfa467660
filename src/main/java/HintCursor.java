/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class HintCursor {
    static int angle;
    static int bound;
    static int extent;
    static int frame;
    static int order;
    static int rate;
    static int width;
}
