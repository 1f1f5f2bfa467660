/**
 * Gives out the byte arrays that PacketBuffer holds; also keeps the flipped arrow sprite.
 */
final class BufferPool {
	static IndexedSprite arrowFlipped;

	/** A new zeroed array of size bytes. */
	static final byte[] allocate(boolean check, int size) {
		return new byte[size];
	}
}
