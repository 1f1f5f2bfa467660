/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class NameBuffer {
    static int base;
    static int delta;
    static int extent;
    static int gauge;
    static int index;
    static int key;
    static int mode;
}
