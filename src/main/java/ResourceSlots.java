/** Closes the interfaces held open when the game is reset at login. */
final class ResourceSlots {

    static int amount, base, current, number, phase;

    /** Unloads interface id; -1 means none. */
    static final void release(int check, int id) {
        InputDispatch.unload(id);
    }
}
