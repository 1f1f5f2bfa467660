/** The colour tag of a combat level 4 to 6 below the local player's. */
final class FontSetTertiary {
    static TextLabel slightlyHigherStyle = StringTable.create("@gr2@", -10983);
}
