/** The list replaced at login, the player option flags, and counters the reset zeroes. */
final class MessageQueue {
    static NodeList pendingList = new NodeList();
    static boolean[] enabled = new boolean[5];
    static int current, delta, extent, flags, height, mode;
}
