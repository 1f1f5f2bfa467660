/** What follows a name in the chat box. */
final class Suffixes {

	static TextLabel suffixLabel = StringTable.create(":", -10983);
}
