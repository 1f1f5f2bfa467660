/** When set, the server's reflection checks are answered without looking anything up. */
final class ClientSettings {
	static boolean skipChecks;
}
