/** The "add ignore" option of the chat-line menu. */
final class MenuLabels {
    static TextLabel addIgnoreText = StringTable.create("Add ignore", -10983);
}
