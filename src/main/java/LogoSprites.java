/** The logo of the title screen. */
final class LogoSprites {

	static IndexedSprite logo;
}
