/** The footer sprite of the game frame. */
final class FooterArt {

	static IndexedSprite sprite;
}
