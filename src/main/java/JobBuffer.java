/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class JobBuffer {
    static int active;
    static int block;
    static int event;
    static int input;
    static int jitter;
    static int object;
    static int slot;
    static int timer;
}
