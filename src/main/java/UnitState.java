/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class UnitState {
    static int angle;
    static int hits;
    static int interval;
    static int joints;
    static int offsetY;
    static int offsetZ;
    static int quota;
    static int rate;
    static int step;
    static int value;
}
