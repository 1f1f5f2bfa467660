/** The prompt of the dialog that removes a name from the ignore list (dialog kind 5). */
final class PanelText {
    static TextLabel removeIgnorePrompt = StringTable.create("Name to take off the ignore list:", -10983);
}
