/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class GraphicsBuffer {
    static int current;
    static int flags;
    static int gauge;
    static int height;
}
