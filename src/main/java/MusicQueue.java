/** Set while a song request waits to be loaded (WorldRenderer.flushPending). */
final class MusicQueue {
	static boolean pending;
}
