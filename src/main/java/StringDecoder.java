/**
 * Makes a TextLabel from bytes of a buffer.
 */
final class StringDecoder {
	/** The label of the count bytes of data from start, as they are. */
	static final TextLabel decode(int check, byte[] data, int count, int start) {
		return TextLabel.of(data, start, count);
	}
}
