/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class PlayerMenuStats {
    static int packet98Count;
}
