/** The pitch speed of the camera, eased by the up and down arrow keys. */
final class PitchControl {
    static int pitchSpeed;
}
