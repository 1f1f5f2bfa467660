/** Counters the login reset zeroes. */
final class PlayerRegistry {
    static int current, height, length, mode, offsetY, offsetZ, quota, spanY;
}
