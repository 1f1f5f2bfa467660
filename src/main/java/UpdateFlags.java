/** A low-memory flag that SceneRenderer3.resetFlags clears for high memory. */
final class UpdateFlags {
	static boolean active = true;
}
