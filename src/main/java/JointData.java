/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class JointData {
    static int elapsed;
    static int queue;
    static int total;
    static int units;
    static int volume;
}
