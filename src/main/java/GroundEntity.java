/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class GroundEntity {
    static int active;
    static int event;
    static int extra;
    static int mark;
    static int origin;
    static int queue;
    static int scale;
    static int spanZ;
    static int visible;
    static int volume;
    static int yaw;
    static int zone;
}
