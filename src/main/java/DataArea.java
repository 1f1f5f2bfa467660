/** Skill experience, the private-message history index, and the chat text decoder. */
final class DataArea {
	/** The experience of each skill, from packet 11. */
	static int[] skillExperience = new int[25];
	/** Where the next private-message id goes in ArchiveLoader.recentMessageIds (0 to 99). */
	static int recentMessageIndex;

	/**
	 * Reads chat text as InputDispatch.dispatchText writes it (one byte per character) from the
	 * buffer's position to the end of the packet (ArchiveLoader.packetSize), at most 100
	 * characters; a code below 32 or from 127 to 159 reads as a space.
	 */
	static final TextLabel decodeMessage(PacketBuffer buffer, int check) {
		StringBuilder text = new StringBuilder();
		while (buffer.position < ArchiveLoader.packetSize && text.length() < 100) {
			int c = buffer.data[buffer.position++] & 255;
			text.append(c < 32 || c >= 127 && c < 160 ? ' ' : (char) c);
		}
		return StringTable.create(text.toString(), -10983);
	}
}
