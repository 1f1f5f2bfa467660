/** The inventory slot under the mouse during the menu pass, and a counter. */
final class SelectedSlot {
    static int slot;
    static int useCount;
}
