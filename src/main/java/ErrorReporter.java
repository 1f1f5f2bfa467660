/**
 * Holds the archive that SceneRenderer.setContexts hands over, and counters that
 * GameStateReset resets.
 */
final class ErrorReporter {
	static FileArchive sourceArchive;
	/** An interface slot that GameStateReset releases; -1 means none, as in the other slots. */
	static int activeId = -1;
	static int base, current, height, joints, offsetX, offsetZ, order, yawJitter;
}
