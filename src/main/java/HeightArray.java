/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class HeightArray {
    static int base;
    static int current;
    static int flags;
    static int gauge;
    static int height;
    static int jump;
}
