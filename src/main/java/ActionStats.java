/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ActionStats {
    static int actionCount;
    static int count;
    static int packet147Count;
    static int packet5Count;
}
