/** The prompt of the dialog that removes a name from the friend list (dialog kind 2). */
final class Texts {
    static TextLabel removeFriendPrompt = StringTable.create("Name of the friend to remove:", -10983);
}
