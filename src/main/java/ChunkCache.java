/** Junk counters and flags: the only uses are writes (counts, resets), nothing reads them. */
final class ChunkCache {
    static int anchor;
    static int buffer;
    static Object chunkCache;
    static int column;
    static int density;
    static int duration;
    static int fade;
    static int grid;
    static int item;
    static int job;
    static int margin;
    static int offset;
    static int priority;
    static int range;
    static int upper;
    static int volume;
    static int weight;
    static int zone;
}
