/** The x of the point the camera follows, eased toward the local player (LocDefinition.updateCamera). */
final class CameraPosition {

	static int cameraX;

	/** a ^ b. */
	static final int xor(int a, int b) {
		return a ^ b;
	}
}
