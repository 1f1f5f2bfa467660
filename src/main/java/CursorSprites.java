/** The click crosses: four frames of the yellow cross, then four of the red. */
final class CursorSprites {

	static Bitmap[] crosses;
}
