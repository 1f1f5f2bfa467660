/**
 * Decodes a byte array into an ordered list of frame ids, each with X, Y and Z shift values. It
 * uses owner.types to pick default shifts and to insert extra zero-shift entries. One reader walks
 * one flags value per entry after a count read at offset 2. A second reader, placed just past
 * those flags, reads a value for each set flag bit. Entries collect in shared static scratch
 * arrays and are then copied into arrays of exact length.
 */
final class AnimationFrames {

	MapRegionLoader owner = null;

	/**
	 * Shared by every decode, so one decode can emit at most 500 entries, inserted ones included;
	 * releaseBuffers nulls all four.
	 */
	private static int[] frameOrderBuffer = new int[500];

	private static int[] shiftXBuffer = new int[500];

	private static int[] shiftYBuffer = new int[500];

	private static int[] shiftZBuffer = new int[500];

	int frameCount = -1;

	int[] frameIds;

	int[] shiftX;

	int[] shiftY;

	int[] shiftZ;

	boolean hasAlpha = false;

	public static void releaseBuffers() {
		frameOrderBuffer = null;
		shiftXBuffer = null;
		shiftYBuffer = null;
		shiftZBuffer = null;
	}

	AnimationFrames(byte[] data, MapRegionLoader owner) {
		this.owner = owner;
		PacketBuffer reader = new PacketBuffer(data);
		PacketBuffer shiftReader = new PacketBuffer(data);
		reader.position = 2;
		int count = reader.readOptionalUnsignedByte(true);
		int lastBase = -1;
		int outIndex = 0;
		// Shift values follow the flags, so this reader starts count positions after the point
		// where the flags begin.
		shiftReader.position = reader.position + count;
		for (int frame = 0; frame < count; frame++) {
			int flags = reader.readOptionalUnsignedByte(true);
			if (flags > 0) {
				// Before a flagged entry whose owner.types value is non-zero, the nearest
				// earlier entry after the last emitted one whose value is 0 is added with zero
				// shifts.
				if (this.owner.types[frame] != 0) {
					for (int prev = frame - 1; prev > lastBase; prev--) {
						if (this.owner.types[prev] == 0) {
							frameOrderBuffer[outIndex] = prev;
							shiftXBuffer[outIndex] = 0;
							shiftYBuffer[outIndex] = 0;
							shiftZBuffer[outIndex] = 0;
							outIndex++;
							break;
						}
					}
				}
				frameOrderBuffer[outIndex] = frame;
				int defaultValue = 0;
				// Absent shifts default to 128 for a types value of 3, and to 0 otherwise.
				if (this.owner.types[frame] == 3) {
					defaultValue = 128;
				}
				if ((flags & 1) != 0) {
					shiftXBuffer[outIndex] = shiftReader.peekSmart(23138);
				} else {
					shiftXBuffer[outIndex] = defaultValue;
				}
				if ((flags & 2) != 0) {
					shiftYBuffer[outIndex] = shiftReader.peekSmart(23138);
				} else {
					shiftYBuffer[outIndex] = defaultValue;
				}
				if ((flags & 4) != 0) {
					shiftZBuffer[outIndex] = shiftReader.peekSmart(23138);
				} else {
					shiftZBuffer[outIndex] = defaultValue;
				}
				// Marks the last emitted entry, so the backward search never re-adds an entry at
				// or before it.
				lastBase = frame;
				outIndex++;
				if (this.owner.types[frame] == 5) {
					hasAlpha = true;
				}
			}
		}
		// The value bytes must run exactly to the end of the data; any shortfall or surplus
		// throws.
		if (shiftReader.position != data.length) {
			throw new RuntimeException();
		}
		// Entries with flags 0 are dropped and inserted ones are counted, so frameCount can differ
		// from count.
		frameCount = outIndex;
		frameIds = new int[outIndex];
		shiftX = new int[outIndex];
		shiftY = new int[outIndex];
		shiftZ = new int[outIndex];
		for (int idx = 0; idx < outIndex; idx++) {
			frameIds[idx] = frameOrderBuffer[idx];
			shiftX[idx] = shiftXBuffer[idx];
			shiftY[idx] = shiftYBuffer[idx];
			shiftZ[idx] = shiftZBuffer[idx];
		}
	}
}
