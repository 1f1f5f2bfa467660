/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class MessageStats {
    static int count;
}
