/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class BufferEntry {
    static int active;
    static int column;
    static int cycle;
    static int extra;
    static int field;
    static int gap;
    static int hold;
    static int jitter;
    static int limit;
    static int offset;
    static int quantity;
    static int visible;
}
