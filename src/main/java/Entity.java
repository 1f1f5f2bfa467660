/**
 * The cacheable node: the base of the definitions and other objects that the node caches
 * (SceneRenderer2) hold. It also keeps the character of the key event being handled.
 */
class Entity extends BaseScene {
	/** The character of the key taken from the key queue, for the text fields. */
	static int keyChar;
	/** The same character, as the title-screen login box reads it. */
	static int typedChar;
	/** The number of sprites in the sprite group being decoded (MapRegionLoader2.decodeSprites). */
	static int spriteCount;
	static int packet252Count;

	/** Hands the queued key presses to the focused text field (UiController.processInput). */
	static final void processInput(int check) {
		UiController.processInput(true);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearEntity(byte check) {
		keyChar = 0;
		typedChar = 0;
		spriteCount = 0;
	}
}
