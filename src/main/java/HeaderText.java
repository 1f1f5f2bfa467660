/** Heading of the middle chat setting. */
final class HeaderText {

	static TextLabel headerA = StringTable.create("Private chat", -10983);
}
