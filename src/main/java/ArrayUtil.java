/**
 * Array helpers.
 */
final class ArrayUtil {
	/** Copies count bytes from source[sourceStart] to target[targetStart]. */
	static final void copy(byte[] source, int sourceStart, byte[] target, int targetStart, int count) {
		System.arraycopy(source, sourceStart, target, targetStart, count);
	}
}
