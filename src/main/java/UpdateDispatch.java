/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class UpdateDispatch {
    static int cycle;
    static int elapsed;
    static int exit;
    static int extra;
    static int hover;
    static int item;
    static int keyState;
    static int limit;
    static int margin;
    static int nodes;
    static int notice;
    static int object;
    static int priority;
    static int slot;
    static int units;
    static int yaw;
}
