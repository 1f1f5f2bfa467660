/**
 * The file name looked up inside the title sprite groups (the empty name, the group's only
 * file), and which keys are held, by the client's key code (96-99 are the arrow keys).
 */
final class InputState {
    static TextLabel groupName = StringTable.create("", -10983);
    static boolean[] keysDown = new boolean[128];
}
