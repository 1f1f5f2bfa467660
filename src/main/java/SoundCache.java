/** A list emptied at login, and counters the reset zeroes. */
final class SoundCache {
    static LinkedNodeList channels = new LinkedNodeList();
    static int base, delta, gauge, index;
}
