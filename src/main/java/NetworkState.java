/** A flag that debug builds flip on every login, and counters. */
final class NetworkState {
    static boolean inverted;
    static int order, group, bound, priority, frame, entry, mode, width, margin, offsetZ, base, nodes, capacity,
            quota, amount, tick, offsetX, offsetY, gauge, phase, key, jump, number, hits, flags, depth, step, usage,
            index, kind, delta;
}
