/**
 * Chat-box labels: the last item-search text seen, the name shown when the local player has
 * none, and the prompt of the name entry (textCursor 2).
 */
final class UiLabels {
    static TextLabel lastSearchText;
    static TextLabel unknownName = StringTable.create("Unknown", -10983);
    static TextLabel namePrompt = StringTable.create("Enter name:", -10983);
}
