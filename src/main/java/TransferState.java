/** How far the current update-server reply is into its 512-byte block (0 at a block boundary). */
final class TransferState {
	static int progress;
}
