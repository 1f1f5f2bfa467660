/** The lowest pitch of the follow camera, times 256, eased toward what the nearby ground's height asks for. */
final class ZoomState {
    static int pitchFloor;
}
