/** Status word of a chat channel that is off (drawn red). */
final class ErrorText {

	static TextLabel redLabel = StringTable.create("Off", -10983);
}
