/** The local player as the chat input line reads its name (set with CameraState.current). */
final class Targets {
    static FrameDelta localPlayer;
}
