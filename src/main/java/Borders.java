/** The separator between a name and a message in the chat box. */
final class Borders {

	static TextLabel separator = StringTable.create(": ", -10983);
}
