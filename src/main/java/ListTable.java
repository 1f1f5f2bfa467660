import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A socket connection to the update server or the game server: blocking reads of whole byte
 * counts, writes, and the count of bytes that can be read at once.
 */
final class ListTable {
	/** The chat colour prefix of code 2. */
	static TextLabel limePrefix = StringTable.create("lime:", -10983);

	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;
	private boolean closed;

	/** Wraps a connected socket; a read that waits 30 seconds fails. */
	ListTable(Socket socket, TaskQueue platform) throws IOException {
		this.socket = socket;
		socket.setSoTimeout(30000);
		socket.setTcpNoDelay(true);
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	/** The number of bytes that can be read without waiting (0 once closed). */
	final int available(boolean check) throws IOException {
		if (closed) {
			return 0;
		}
		return in.available();
	}

	/** Reads one byte, waiting for it. The end of the stream is an EOFException. */
	final int read(int check) throws IOException {
		if (closed) {
			return 0;
		}
		int value = in.read();
		if (value < 0) {
			throw new EOFException();
		}
		return value;
	}

	/** Reads exactly length bytes into buffer from offset, waiting for them. */
	final void read(byte check, int length, byte[] buffer, int offset) throws IOException {
		if (closed) {
			return;
		}
		while (length > 0) {
			int count = in.read(buffer, offset, length);
			if (count <= 0) {
				throw new EOFException();
			}
			offset += count;
			length -= count;
		}
	}

	/** Writes length bytes of buffer from offset. */
	final void send(byte[] buffer, int length, int offset, boolean check) throws IOException {
		if (closed) {
			return;
		}
		out.write(buffer, offset, length);
		out.flush();
	}

	/** Closes the connection; later reads and writes do nothing. */
	final void close(int check) {
		closed = true;
		try {
			socket.close();
		} catch (IOException ex) {
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearList(int check) {
		limePrefix = null;
	}
}
