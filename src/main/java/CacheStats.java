/** The value SceneRenderer.latchInput copies from SharedResources.cacheSource under its syncLock. */
final class CacheStats {
	static int cacheCounter;
}
