/** A flush the chat box asks for once it is drawn. */
final class OutputFlusher {

	static boolean pendingFlush;

	/** Marks the pending flush done. */
	static final void flush(byte check) {
		pendingFlush = false;
	}
}
