/** Small joining texts: the colon after a chat sender and the space between verb and target. */
final class TextConstants {
    static TextLabel colonText = StringTable.create(":", -10983);
    static TextLabel separator = StringTable.create(" ", -10983);
}
