/** The sender of each of the 100 chat lines (FileArchive.chatMessages holds their texts); null for none. */
final class ChatHistory {
	static TextLabel[] messageSenders = new TextLabel[100];
}
