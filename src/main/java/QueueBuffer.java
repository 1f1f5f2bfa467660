/** The appearance that is reset at login, and counters. */
final class QueueBuffer {
    static AnimationState handler = new AnimationState();
    static int length, quota, flags, key, number, base, phase, index, rate;
}
