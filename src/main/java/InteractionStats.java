/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class InteractionStats {
    static int packet121Count;
    static int packet242Count;
}
