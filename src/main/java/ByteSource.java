/** The opcode of the server packet being read, with statics of the camera and the sprite decoder. */
final class ByteSource {
	/** The opcode of the packet being read, -1 between packets. */
	static int packetOpcode = -1;
	/** Set while the server places the camera (packets 118 and 253). */
	static boolean cameraLocked;
	/** The camera's height (z). */
	static int cameraZ;
	/** The x offsets of the sprites last decoded. */
	static int[] spriteOffsetsX;
	/** The tab widget last hovered. */
	static int hoverWidget;

	/** Releases the statics, as client.resetGame asks. */
	static final void clearSource(int check) {
		spriteOffsetsX = null;
	}
}
