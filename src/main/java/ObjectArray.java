/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ObjectArray {
    static int anchor;
    static int buffer;
    static int margin;
    static int range;
    static int volume;
}
