/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class GameArea {
    static int delta;
    static int mode;
}
