/**
 * Numbers as text.
 */
final class NumberText {
	/** The decimal text of value, with a minus sign when negative (as Clock.toLabel gives it). */
	static final TextLabel fromInt(byte check, int value) {
		return Clock.toLabel(value, 10);
	}
}
