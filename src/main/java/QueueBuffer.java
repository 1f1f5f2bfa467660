/**
 * The character designer's appearance: reset to the default look at login (GameStateReset),
 * edited by the designer buttons and drawn by interface models of type 5; and counters.
 */
final class QueueBuffer {
    static AnimationState designAppearance = new AnimationState();
    static int length, quota, flags, key, number, base, phase, index, rate;
}
