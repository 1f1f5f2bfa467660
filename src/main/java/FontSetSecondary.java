/** The colour tag of a combat level 6 to 9 above the local player's. */
final class FontSetSecondary {
    static TextLabel lowerStyle = StringTable.create("@rd3@", -10983);
}
