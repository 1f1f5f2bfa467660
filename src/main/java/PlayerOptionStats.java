/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class PlayerOptionStats {
    static int packet244Count;
}
