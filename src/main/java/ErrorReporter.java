/**
 * Holds the archive that SceneRenderer.setContexts hands over, and counters that
 * GameStateReset resets.
 */
final class ErrorReporter {
	static FileArchive sourceArchive;
	static int activeId, base, current, height, joints, offsetX, offsetZ, order, yawJitter;
}
