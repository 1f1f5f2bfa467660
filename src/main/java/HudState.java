/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class HudState {
    static int origin;
    static int priority;
    static int queue;
    static int range;
    static int spanX;
    static int spanY;
    static int total;
    static int volume;
    static int weight;
}
