/** The fade of the waiting song request, -1 for none. */
final class FadeSettings {
	static int fadeValue = -1;
}
