/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class RenderState {
    static int angle;
    static boolean busy;
    static int capacity;
    static int extent;
    static int height;
    static int length;
    static int offsetY;
    static int phase;
    static int rate;
    static int step;
    static int value;
    static int width;
}
