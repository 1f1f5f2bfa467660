/**
 * Bit helpers.
 */
final class BitOps {
	/** a XOR b: takes a byte through the update server's XOR key. */
	static final int xor(int a, int b) {
		return a ^ b;
	}
}
