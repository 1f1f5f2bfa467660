/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ResourcePool {
    static void clearPool(int guard) {
    }
}
