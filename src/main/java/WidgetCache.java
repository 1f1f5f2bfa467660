/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class WidgetCache {
    static int active;
    static int input;
    static int keep;
    static int limit;
    static int mark;
    static int upper;
    static int visible;
    static int wait;
}
