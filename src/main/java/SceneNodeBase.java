/**
 * Abstract BaseScene subtype that adds only an int priority field.
 */
abstract class SceneNodeBase extends BaseScene {

	int priority;

	public SceneNodeBase() {
	}

}
