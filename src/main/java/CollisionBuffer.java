/** A list emptied at login, and counters the reset zeroes. */
final class CollisionBuffer {
    static LinkedNodeList registry = new LinkedNodeList();
    static int amount, base, current, delta, flags, mode, number, offsetX, offsetZ, order, quota, rate,
            step, tick, usage, width;
}
