/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ObjectBuffer {
    static int flags;
    static int height;
    static int mode;
    static int usage;
}
