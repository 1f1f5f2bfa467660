/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class LocActionStats {
    static int packet183Count;
}
