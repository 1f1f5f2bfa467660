/**
 * Sidebar and camera state: the selected tab and redraw requests, the camera's y, the
 * minimap zoom, the music fade level, the palette of the last decoded sprite group and the image
 * buffer of the chat-settings bar.
 */
final class Camera {
    static int selectedTab = 3;
    static boolean redrawPending;
    static boolean alertPending;
    static int fadeLevel;
    static TextLabel levelPrefix = StringTable.create("lvl ", -10983);
    static ConfigCache chatSettingsBar;
    static int cameraY;
    static int minimapZoom;
    static int offset;
    /** The y step of each of the four rotations: 0, -1, 0, 1. */
    static int[] yOffsets = {0, -1, 0, 1};
    /** The palette of the sprite group decoded last; entry 0 is transparent. */
    static int[] palette;

    /** Loads interface id's components when needed; true once they are loaded. */
    static final boolean isLoaded(int id, int guard) {
        return InputDispatch.load(id);
    }

    /** Releases the statics. */
    static final void clearCamera(int guard) {
        levelPrefix = null;
        chatSettingsBar = null;
        yOffsets = null;
        palette = null;
    }
}
