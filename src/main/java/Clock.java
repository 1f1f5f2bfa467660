import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Unpacks the cache's containers, holds the files of archives 0 to 11 and a few shared values:
 * the menu action codes, the zone origin, the cycles of the frame and the update-server back-off.
 */
final class Clock {
	/** The index files of archives 0 to 11. */
	static ChunkTable[] chunkStreams = new ChunkTable[12];
	/** The action code of each menu row. */
	static int[] entryCodes = new int[500];
	static int regionOriginX;
	/** Ticks the update-server connection waits before the next try. */
	static int delayTicks;
	/** Ticks run since the last frame (MenuText.run), for the clocks of the animations drawn. */
	static int elapsedCycles;

	/**
	 * Unpacks a container: u8 type (0 plain, 1 bzip2, 2 gzip), i32 length, for types 1 and 2 an
	 * i32 unpacked length, then length bytes. bzip2 data is stored without its "BZh1" header.
	 * Bytes after the data (the version of a stored group) are ignored. Bad data throws a
	 * RuntimeException.
	 */
	static final byte[] decompress(byte check, byte[] container) {
		PacketBuffer buffer = new PacketBuffer(container);
		int type = buffer.readOptionalUnsignedByte(true);
		int length = buffer.readInt(-708753192);
		if (length < 0 || length > container.length - 5) {
			throw new RuntimeException("container length " + length);
		}
		if (type == 0) {
			byte[] data = new byte[length];
			ArrayUtil.copy(container, 5, data, 0, length);
			return data;
		}
		int unpackedLength = buffer.readInt(-708753192);
		if (unpackedLength < 0 || length > container.length - 9) {
			throw new RuntimeException("container length " + unpackedLength);
		}
		byte[] data = new byte[unpackedLength];
		try {
			InputStream in;
			if (type == 1) {
				byte[] bzip = new byte[length + 4];
				bzip[0] = 'B';
				bzip[1] = 'Z';
				bzip[2] = 'h';
				bzip[3] = '1';
				ArrayUtil.copy(container, 9, bzip, 4, length);
				in = new BZip2CompressorInputStream(new ByteArrayInputStream(bzip));
			} else if (type == 2) {
				in = new GZIPInputStream(new ByteArrayInputStream(container, 9, length));
			} else {
				throw new RuntimeException("container type " + type);
			}
			new DataInputStream(in).readFully(data);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return data;
	}

	/** value in decimal. */
	static final TextLabel toLabel(int value, int check) {
		return StringTable.create(Integer.toString(value), -10983);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearClock(int check) {
		chunkStreams = null;
		entryCodes = null;
	}
}
