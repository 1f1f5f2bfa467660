/** One of the open-interface ids released at login, and counters. */
final class PacketArray {
    static int activeId = -1;
    static int pointer, layer, item, row, notice, quality, zoom, job, access, object, mask;
}
