/** The font the chat-settings bar is drawn with. */
final class CacheState {

	static Panel smallFont;
}
