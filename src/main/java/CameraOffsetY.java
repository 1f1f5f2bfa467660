/** The y offset of the camera target from the local player. */
final class CameraOffsetY {
    static int offsetY;
}
