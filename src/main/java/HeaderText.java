/** Heading of the middle chat setting. */
final class HeaderText {

	static TextLabel privateChatHeading = StringTable.create("Private chat", -10983);
}
