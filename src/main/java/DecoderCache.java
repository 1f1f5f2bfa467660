/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class DecoderCache {
    static int base;
    static int index;
    static int key;
}
