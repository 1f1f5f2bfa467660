/** The flag SceneRenderer.setPanels stores beside the archives it is given. */
final class FlagState {
	static boolean pendingFlag;
}
