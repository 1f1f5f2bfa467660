/** Staff display switches: the fps and memory overlay, and showing hidden interface containers. */
final class DebugOptions {
    static boolean showFps;
    static boolean showHiddenWidgets;
}
