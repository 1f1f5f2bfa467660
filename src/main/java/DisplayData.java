/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class DisplayData {
    static int fade;
    static int jitter;
    static int keep;
    static int limit;
    static int mark;
    static int pending;
    static int quantity;
    static int shift;
    static int wait;
}
