/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class WorldData {
    static int base;
    static int current;
    static int height;
    static int index;
}
