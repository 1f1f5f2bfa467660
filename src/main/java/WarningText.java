/** Status word of a chat channel open to friends only (drawn yellow). */
final class WarningText {

	static TextLabel yellowLabel = StringTable.create("Friends", -10983);
}
