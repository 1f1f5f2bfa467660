/**
 * Holds input values latched once per frame: the pending mouse value, the flags that choose the
 * offered menu options, and the id of the selected player.
 */
final class TextFactory {
	static int defaultText;
	static int flags;
	static int selectedId;
}
