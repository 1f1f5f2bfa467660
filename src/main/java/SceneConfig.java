/** Whether the waiting song request loops. */
final class SceneConfig {
	static boolean loop;
}
