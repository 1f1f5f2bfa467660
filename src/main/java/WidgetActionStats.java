/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class WidgetActionStats {
    static int packet107Count;
}
