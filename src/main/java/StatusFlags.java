/** A low-memory flag that SceneRenderer3.resetFlags clears for high memory. */
final class StatusFlags {
	static boolean active = true;
}
