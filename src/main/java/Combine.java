/**
 * Holds the tile x of the hint arrow that the server places.
 */
final class Combine {
	static int hintTileX;
}
