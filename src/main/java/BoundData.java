/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class BoundData {
    static int cycle;
    static int elapsed;
    static int gap;
    static int keep;
    static int origin;
    static int priority;
    static int range;
    static int scale;
}
