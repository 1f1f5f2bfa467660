/** The random pitch offset picked at login, and counters. */
final class EffectController {
    static int pitchJitter;
    static int width;
    static int phase, current, angle, base, length, key;
}
