/** The hit-splat font, and an input value the listener side hands over under SceneRenderer.syncLock. */
final class SharedResources {

	static Panel hitFont;

	static int cacheSource;
}
