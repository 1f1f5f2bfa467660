/**
 * The yaw of the camera that follows the player, 0 to 2047, turned by the arrow keys; the minimap
 * turns with it and a minimap walk sends it.
 */
final class CameraControl {
    static int yawOffset;
}
