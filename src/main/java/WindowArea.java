/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class WindowArea {
    static int anchor;
    static int buffer;
    static int elapsed;
    static boolean shown;
    static int spanY;
}
