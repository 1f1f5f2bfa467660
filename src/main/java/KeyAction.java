/** The random zoom offset picked at login, and counters. */
final class KeyAction {
    static int zoomJitter;
    static int tick, quota, usage, entry, offsetX, gauge, width;
}
