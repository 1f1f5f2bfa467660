import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A cache file for random access, with a read buffer and a write buffer in front of it. Also holds
 * the open-menu state and a few shared values.
 */
final class ChunkTable {
	/** Whether the right-click menu is open. */
	static boolean menuOpen;
	static int cameraLookSpeed;
	/** Between minutes and seconds below ten in the system-update countdown. */
	static TextLabel countdownZeroSeparator = StringTable.create(":0", -10983);
	static int[] values;

	private RandomAccessFile file;
	/** The position of the next read or write. */
	private long position;
	/** The length of the file with the buffered writes. */
	private long length;
	private byte[] readBuffer;
	private long readStart = -1;
	private int readCount;
	private byte[] writeBuffer;
	private long writeStart = -1;
	private int writeCount;

	ChunkTable(RandomAccessFile file, int readSize, int writeSize) throws IOException {
		this.file = file;
		length = file.length();
		readBuffer = new byte[readSize];
		writeBuffer = new byte[writeSize];
	}

	final long length(int check) {
		return length;
	}

	final void seek(int check, long position) {
		this.position = position;
	}

	/** Reads exactly count bytes at the position into buffer; EOFException if the file ends first. */
	final void read(int count, int check, byte[] buffer, int offset) throws IOException {
		if (position + count > length) {
			throw new EOFException();
		}
		if (count > readBuffer.length) {
			flushWrites();
			file.seek(position);
			file.readFully(buffer, offset, count);
			position += count;
			return;
		}
		if (readStart == -1 || position < readStart || position + count > readStart + readCount) {
			flushWrites();
			readStart = position;
			file.seek(position);
			readCount = 0;
			while (readCount < readBuffer.length) {
				int n = file.read(readBuffer, readCount, readBuffer.length - readCount);
				if (n == -1) {
					break;
				}
				readCount += n;
			}
			if (count > readCount) {
				throw new EOFException();
			}
		}
		System.arraycopy(readBuffer, (int) (position - readStart), buffer, offset, count);
		position += count;
	}

	/** Writes count bytes of buffer at the position. */
	final void write(byte[] buffer, int offset, int count, boolean check) throws IOException {
		if (count == 0) {
			return;
		}
		if (readStart != -1 && position < readStart + readCount && readStart < position + count) {
			readStart = -1;
		}
		if (writeCount > 0 && (position != writeStart + writeCount || writeCount + count > writeBuffer.length)) {
			flushWrites();
		}
		if (count > writeBuffer.length) {
			file.seek(position);
			file.write(buffer, offset, count);
		} else {
			if (writeCount == 0) {
				writeStart = position;
			}
			System.arraycopy(buffer, offset, writeBuffer, writeCount, count);
			writeCount += count;
		}
		position += count;
		if (position > length) {
			length = position;
		}
	}

	/** Writes the buffered bytes to the file. */
	final void flush(int check) throws IOException {
		flushWrites();
	}

	private void flushWrites() throws IOException {
		if (writeCount > 0) {
			file.seek(writeStart);
			file.write(writeBuffer, 0, writeCount);
			writeCount = 0;
			writeStart = -1;
		}
	}

	/** Draws the open menu; the sidebar (area 1) and chat-box (area 2) draws call it last. */
	static final void drawOpenMenu(byte check) {
		drawMenu((byte) 91);
	}

	/**
	 * Draws the open menu: a box at FontSet.menuX, MapRegionLoader.menuY of
	 * BufferFlusher.menuWidth by AnimationState.menuHeight, the title, then the options bottom up,
	 * the one under the mouse in yellow.
	 */
	static final void drawMenu(byte check) {
		int x = FontSet.menuX;
		int y = MapRegionLoader.menuY;
		int width = BufferFlusher.menuWidth;
		int height = AnimationState.menuHeight;
		Drawable.fillRect(x, y, width, height, 0x5d5447);
		Drawable.fillRect(x + 1, y + 1, width - 2, 16, 0);
		Drawable.drawRectOutline(x + 1, y + 18, width - 2, height - 19, 0);
		Npc.sharedCache.drawString(WidgetRenderer.currentText, x + 3, y + 14, 0x5d5447);
		int mouseX = GameStateReset.mouseX;
		int mouseY = InputDispatch.pointerY;
		if (FontSetC.menuArea == 0) {
			mouseX -= 4;
			mouseY -= 4;
		}
		if (FontSetC.menuArea == 1) {
			mouseX -= 553;
			mouseY -= 205;
		}
		if (FontSetC.menuArea == 2) {
			mouseX -= 17;
			mouseY -= 357;
		}
		for (int option = 0; option < SceneCount.optionCount; option++) {
			int lineY = y + 31 + (SceneCount.optionCount - 1 - option) * 15;
			int colour = 0xffffff;
			if (mouseX > x && mouseX < x + width && mouseY > lineY - 13 && mouseY < lineY + 3) {
				colour = 0xffff00;
			}
			Npc.sharedCache.drawString(ArchiveLoader2.labels[option], x + 3, lineY, colour);
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearChunks(int check) {
		countdownZeroSeparator = null;
		values = null;
	}
}
