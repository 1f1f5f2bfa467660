/** The examine option of the item menu. */
final class Labels {
    static TextLabel examineLabel = StringTable.create("Examine", -10983);
}
