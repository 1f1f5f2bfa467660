/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class GameData {
    static boolean enabled;
    static int hits;
    static int level;
    static int value;
    static int width;
}
