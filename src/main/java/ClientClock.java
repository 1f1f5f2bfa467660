/** Holds two constant caches that SceneRenderer.clearCaches drops. */
final class ClientClock {
	static int[] constantCache;
	static int[] constantMap;
}
