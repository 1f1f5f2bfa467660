/** Holds the latched input value copied under SceneRenderer.syncLock; nothing reads it yet. */
final class CacheStats {
	static int cacheCounter;
}
