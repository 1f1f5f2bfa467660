/** The inventory slot whose item is dragged. */
final class DragTarget {
    static int dragSlot;
}
