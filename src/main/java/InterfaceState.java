/** A redraw flag set when the split-chat setting changes, and the hovered inventory component. */
final class InterfaceState {
    static boolean dirty;
    static int hoveredComponent;
}
