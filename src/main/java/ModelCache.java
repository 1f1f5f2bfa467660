/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ModelCache {
    static int gauge;
    static int height;
    static int index;
    static int jump;
    static int key;
    static int length;
    static int quota;
    static int tick;
}
