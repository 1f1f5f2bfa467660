/** The "add friend" option of the chat-line menu. */
final class ChatView {
    static TextLabel addFriendText = StringTable.create("Add friend", -10983);
}
