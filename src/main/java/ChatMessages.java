/** The label that starts the private-chat line measured for the split chat options ("From "). */
final class ChatMessages {
	static TextLabel messagePrefix = StringTable.create("From ", -10983);
}
