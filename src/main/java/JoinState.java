/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class JoinState {
    static int cycle;
    static int duration;
    static int fade;
    static int gap;
    static int jitter;
    static int keep;
    static int margin;
    static int priority;
    static int queue;
    static int range;
    static int spanX;
    static int total;
    static int volume;
}
