/** The NPC count cleared at login, and counters the reset zeroes. */
final class NpcRegistry {
    static int number;
    static int amount, current, flags, height, key, order, phase, quota, rate, tick, usage;
}
