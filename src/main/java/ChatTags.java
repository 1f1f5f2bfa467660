/** The marker in front of a staff member's name in a chat line (crown 2). */
final class ChatTags {

	static TextLabel suffixText = StringTable.create("@adm@", -10983);
}
