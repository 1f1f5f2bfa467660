/**
 * Numbers as text.
 */
final class NumberText {
	/** The decimal text of value, with a minus sign when negative. */
	static final TextLabel fromInt(byte check, int value) {
		return StringTable.create(Integer.toString(value), -10983);
	}
}
