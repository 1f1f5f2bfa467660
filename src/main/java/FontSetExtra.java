/** The colour tag of a combat level equal to the local player's. */
final class FontSetExtra {
    static TextLabel equalStyle = StringTable.create("@yel@", -10983);
}
