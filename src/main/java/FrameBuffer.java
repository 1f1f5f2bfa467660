/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class FrameBuffer {
    static int base;
    static int current;
    static int extent;
    static int flags;
    static int jump;
}
