/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class QuestData {
    static int anchor;
    static int margin;
    static int queue;
    static int scale;
    static int total;
    static int volume;
    static int weight;
}
