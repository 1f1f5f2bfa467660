/** Counts the spell-selection menu entries. */
final class WidgetActions {
    static int spareCounter;
}
