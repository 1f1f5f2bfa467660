/** Holds the highlighted name of the selected item, shown in the "use item on" menu texts. */
final class HighlightText {
    static TextLabel prefix = StringTable.create("", -10983);
}
