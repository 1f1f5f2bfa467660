/** Sets the minimap mode at login, and counters. */
final class EnvironmentState {
    static int level, interval, offsetX, origin, depth, priority, cycle;

    /**
     * Sets the minimap mode: 0 shows the minimap and takes clicks on it; any other value stops
     * minimap walking (SceneRenderer3 checks it).
     */
    static final void setMapMode(int mode, int guard) {
        ClientState.overlayState = mode;
    }
}
