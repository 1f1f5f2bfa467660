/** The header sprite of the game frame. */
final class HeaderArt {

	static IndexedSprite sprite;
}
