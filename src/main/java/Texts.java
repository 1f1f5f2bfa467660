/** The prompt of the dialog that removes a name from the friend list (dialog kind 2). */
final class Texts {
    static TextLabel ignorePrompt = StringTable.create("Enter name of friend to delete from list", -10983);
}
