/** The colour tag put before an item name in the item menu texts. */
final class Colors {
    static TextLabel itemColor = StringTable.create(" @lre@", -10983);
}
