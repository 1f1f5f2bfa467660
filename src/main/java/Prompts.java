/** The prompt shown while the chat box asks for an amount (textCursor 1). */
final class Prompts {
    static TextLabel amountPrompt = StringTable.create("Enter amount:", -10983);
}
