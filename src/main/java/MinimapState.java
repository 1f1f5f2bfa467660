/** The random minimap offset picked at login, and counters. */
final class MinimapState {
    static int mapJitter;
    static int interval, bound, width, range, tick, level, offsetZ, value, weight, joints, hits, total, offsetY,
            group, frame, depth;
}
