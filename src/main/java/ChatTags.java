/** The marker in front of a staff member's name in a chat line (crown 2). */
final class ChatTags {

	static TextLabel adminTag = StringTable.create("@adm@", -10983);
}
