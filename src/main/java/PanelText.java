/** The prompt of the dialog that removes a name from the ignore list (dialog kind 5). */
final class PanelText {
    static TextLabel secondInputPrompt = StringTable.create("Enter name of player to delete from list", -10983);
}
