/** Holds the platform helper that the error report (Npc.reportError) sends through. */
final class AppletHost {
	static TaskQueue platform;
}
