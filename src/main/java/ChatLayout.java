/** The word in front of the sender of a private message. */
final class ChatLayout {

	static TextLabel fromText = StringTable.create("From", -10983);
}
