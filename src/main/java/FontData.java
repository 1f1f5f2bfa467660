/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class FontData {
    static int base;
    static int delta;
    static int extent;
    static int length;
}
