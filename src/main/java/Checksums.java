import java.util.zip.CRC32;

/** The CRC-32 that checks each update-server reply against its request. */
final class Checksums {
	static final CRC32 crc = new CRC32();
}
