/**
 * Holds the image buffer of the top edge of the game frame.
 */
final class ClientError {
	static ConfigCache topEdgeImage;
}
