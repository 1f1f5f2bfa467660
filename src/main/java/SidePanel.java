/** The chat-box background. */
final class SidePanel {

	static IndexedSprite backgroundSprite;
}
