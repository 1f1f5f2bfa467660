/** Holds the mouse button held down (0 none, 1 left, 2 right), latched once per tick. */
final class TextFactory {
	static int mouseButton;
}
