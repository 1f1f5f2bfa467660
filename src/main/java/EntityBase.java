/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class EntityBase {
    static int base;
    static int current;
    static int delta;
    static int extent;
    static int flags;
    static int gauge;
    static int index;
    static int length;
    static int tick;
}
