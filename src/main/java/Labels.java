/** The examine option of the item menu. */
final class Labels {
    static TextLabel infoLabel = StringTable.create("Examine", -10983);
}
