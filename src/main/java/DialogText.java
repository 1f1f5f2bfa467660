/** Texts of the friend dialog and chat options, and the display that refreshDisplay refreshes. */
final class DialogText {
    static DialogText display;
    static TextLabel friendPrompt = StringTable.create("Name of the friend to add:", -10983);
    static TextLabel acceptTradeText = StringTable.create("Accept trade", -10983);

    /** Nothing is kept per display, so there is nothing to refresh. */
    final void refresh(boolean full) {
    }
}
