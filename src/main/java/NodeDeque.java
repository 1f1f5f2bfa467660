/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class NodeDeque {
    static int angle;
    static int base;
    static int bound;
    static int current;
    static int delta;
    static int extent;
    static int flags;
    static int gauge;
    static int group;
    static int height;
    static int number;
    static int offsetY;
    static int quota;
    static int step;
    static int usage;
}
