/** The speed of the server-driven camera look-at (packet 253); 100 and above turns at once. */
final class IdleController {

	static int cameraLookAcceleration;
}
