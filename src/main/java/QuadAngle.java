/** The random angle offset picked at login, and counters. */
final class QuadAngle {
    static int angleOffset;
    static int delta, flags, gauge, base, offsetX, value, amount, index, width, current;
}
