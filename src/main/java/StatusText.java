/** Status word of a chat channel that is on (drawn green). */
final class StatusText {

	static TextLabel greenLabel = StringTable.create("On", -10983);
}
