/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class QueryState {
    static int anchor;
    static int duration;
    static int gap;
    static int hold;
    static int jitter;
    static int mark;
    static int next;
    static int priority;
    static int spanX;
    static int spanY;
    static int spanZ;
    static int total;
    static int volume;
    static int weight;
}
