/** Per-tile lists and per-player buffers emptied at login, and counters the reset zeroes. */
final class SceneTiles {
    static LinkedNodeList[][][] tiles = new LinkedNodeList[4][104][104];
    static byte[][] buffers = new byte[2048][];
    static byte[][][] sceneTiles;
    static int capacity, hits, kind, number, offsetZ, usage;
}
