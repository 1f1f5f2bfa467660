/** The prompt of the dialog that adds a name to the ignore list (dialog kind 4), and a counter. */
final class PromptText {
    static TextLabel addIgnorePrompt = StringTable.create("Enter name of player to add to list", -10983);
    static int reportOptions;
}
