/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class InfoEntry {
    static int kind;
    static int nodes;
    static int value;
    static int width;
}
