/**
 * Holds input values latched once per frame: the pending mouse value, the flags that choose the
 * offered menu options.
 */
final class TextFactory {
	static int defaultText;
	static int flags;
}
