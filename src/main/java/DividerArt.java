/** The divider sprite of the game frame. */
final class DividerArt {

	static IndexedSprite sprite;
}
