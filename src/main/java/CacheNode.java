/**
 * A cacheable node with a long key, the base of the update-server request nodes.
 */
class CacheNode extends Entity {
	/** A definition cache that GameView.resetCaches empties. */
	static SceneRenderer2 sceneCache = new SceneRenderer2(64);

	long key;
}
