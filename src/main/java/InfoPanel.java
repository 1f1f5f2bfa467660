/** The sidebar background. */
final class InfoPanel {

	static IndexedSprite backgroundSprite;
}
