/** The random camera offset picked at login, and counters. */
final class CameraEffect {
    static int offsetJitter;
    static int phase, joints, hits, origin, range, queue, gap, index, frame, extent;
}
