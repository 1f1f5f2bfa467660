/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class CursorState {
    static int amount;
    static int current;
    static int delta;
    static int extent;
    static int flags;
    static int mode;
}
