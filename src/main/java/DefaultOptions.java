/** The default ground option 2 of items. */
final class DefaultOptions {
    static TextLabel groundOption = StringTable.create("Take", -10983);
}
