/** The object-model caches, emptied once a new map is built so that the old region's models go. */
final class SceneCache {

	static SceneCache instance = new SceneCache();

	final void reset(boolean check) {
		SkillIcons.modelCache.reset(check);
		FrameFactory.baseModelCache.reset(check);
		FrameDelta.modelCache.reset(check);
	}
}
