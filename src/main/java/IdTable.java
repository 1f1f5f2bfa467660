/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class IdTable {
    static int offsetX;
    static int order;
    static int phase;
    static int quota;
    static int rate;
    static int tick;
    static int value;
    static int width;
}
