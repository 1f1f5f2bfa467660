/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class HitBar {
    static int amount;
    static int capacity;
    static int current;
    static int index;
    static int jump;
    static int mode;
    static int quota;
    static int rate;
    static int step;
}
