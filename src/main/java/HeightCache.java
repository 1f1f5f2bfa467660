/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class HeightCache {
    static Object heightCache;
}
