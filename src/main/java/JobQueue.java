/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class JobQueue {
    static int base;
    static int flags;
    static int jump;
    static int key;
    static int length;
    static int rate;
    static int selected;
    static int tick;
}
