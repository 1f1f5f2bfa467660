/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class DataBuffer {
    static int extent;
    static int jump;
    static int mode;
    static int phase;
    static int quota;
}
