/** The minimap rotation offset, sent with a minimap walk. */
final class CameraControl {
    static int yawOffset;
}
