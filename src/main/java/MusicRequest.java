/** The music archive group of the waiting song request. */
final class MusicRequest {
	static int fileId;
}
