/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class NameArray {
    static int anchor;
    static int cycle;
    static int nodes;
    static int spanX;
    static int spanZ;
    static int volume;
}
