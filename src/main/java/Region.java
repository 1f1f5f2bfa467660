/** One of the open-interface ids released at login, and counters. */
final class Region {
    static int activeId = -1;
    static int mode, number, height, extent, current, gauge, flags, length, phase, key, jump, base, order, delta;
}
