/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class LevelEntry {
    static int base;
    static int delta;
    static boolean dirty;
    static int flags;
    static int height;
    static int key;
    static int step;
    static int usage;
    static int value;
}
