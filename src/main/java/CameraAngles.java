/** The camera yaw, 0 to 2047, turned by the arrow keys. */
final class CameraAngles {
    static int yaw;
}
