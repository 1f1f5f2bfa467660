/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class UserAction {
    static int height;
    static int selected;
}
