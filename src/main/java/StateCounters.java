/** Holds a cache that SceneRenderer.clearCaches drops. */
final class StateCounters {
	static int[] cachedEntries;
}
