/** The x offset of the camera target from the local player. */
final class CameraOffsetX {
    static int offsetX;
}
