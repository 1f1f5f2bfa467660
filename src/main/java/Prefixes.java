/** The marker in front of a moderator's name in a chat line (crown 1). */
final class Prefixes {

	static TextLabel modTag = StringTable.create("@mod@", -10983);
}
