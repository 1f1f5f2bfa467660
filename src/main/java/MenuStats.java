/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class MenuStats {
    static int optionCount;
}
