/** Skill experience, the private-message history index, and the packed chat text decoder. */
final class DataArea {
	/** The experience of each skill, from packet 11. */
	static int[] skillExperience = new int[25];
	/** Where the next private-message id goes in ArchiveLoader.recentTimes (0 to 99). */
	static int recentMessageIndex;

	/**
	 * The characters of packed chat text, by code: codes below 13 take four bits, the others
	 * eight bits as 0xC0 + code.
	 */
	private static final char[] CHARS = {
		' ', 'e', 't', 'a', 'o', 'i', 'h', 'n', 's', 'r', 'd', 'l', 'u', 'm', 'w', 'c', 'y', 'f',
		'g', 'p', 'b', 'v', 'k', 'x', 'j', 'q', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8',
		'9', ' ', '!', '?', '.', ',', ':', ';', '(', ')', '-', '&', '*', '\\', '\'', '@', '#', '+',
		'=', '\u00a3', '$', '%', '"', '[', ']'};

	/**
	 * Decodes the packed chat text from the buffer's position to the end of the packet
	 * (ArchiveLoader.pendingCount), at most 100 characters.
	 */
	static final TextLabel decodeMessage(PacketBuffer buffer, int check) {
		StringBuilder text = new StringBuilder();
		int high = -1;
		while (buffer.position < ArchiveLoader.pendingCount && text.length() < 100) {
			int value = buffer.data[buffer.position++] & 255;
			for (int shift = 4; shift >= 0; shift -= 4) {
				int nibble = value >> shift & 15;
				if (high == -1) {
					if (nibble < 13) {
						text.append(CHARS[nibble]);
					} else {
						high = nibble;
					}
				} else {
					int code = (high << 4) + nibble - 195;
					text.append(code >= 0 && code < CHARS.length ? CHARS[code] : ' ');
					high = -1;
				}
			}
		}
		return StringTable.create(text.toString(), -10983);
	}
}
