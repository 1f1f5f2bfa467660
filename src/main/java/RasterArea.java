/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class RasterArea {
    static int depth;
    static int entry;
    static int group;
    static int offsetY;
    static int value;
}
