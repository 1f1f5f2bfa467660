/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class OptionStats {
    static int actionCount;
    static int dropCount;
    static int ignoreOptions;
}
