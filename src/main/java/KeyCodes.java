/** One of the open-interface ids released at login, and counters. */
final class KeyCodes {
    static int activeId = -1;
    static int height, length, rate, phase, delta;
}
