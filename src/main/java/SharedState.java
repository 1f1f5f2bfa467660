/**
 * The update-server connection, the colours of the title-screen flames, and a few shared values.
 */
final class SharedState {
	/** The stream to the update server, or null while there is none. */
	static ListTable connection;
	static Object cachedEntry;
	static int[] firePalette = new int[256];
	/** Put after the name in the chat input line. */
	static TextLabel separatorText = StringTable.create(": ", -10983);
	static int timingIndex;
}
