/** The inventory slot under the mouse while an item is dragged. */
final class DragTarget {
    static int hoverIndexCheck;
}
