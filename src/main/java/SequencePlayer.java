/**
 * Reads multi-track event data held in one byte array through a single shared reader. load indexes
 * the track chunks, and reset reads each track's first delay. restoreTrackPosition and
 * saveTrackPosition move the shared reader between tracks, so a track's bytes must be read between
 * those two calls. findNextTrack picks the track due earliest, nextEvent decodes one event, and
 * timeAt turns ticks into time using the tempo seen so far.
 */
final class SequencePlayer {

	/**
	 * Reads a variable-length delay at the reader and adds it to the track's running tick total,
	 * which findNextTrack compares.
	 */
	final void addDelay(int track) {
		int delay = reader.readBigSmart((byte) 41);
		trackTimes[track] += delay;
	}

	final boolean isEnded() {
		// resetPosition sets -1, so this reports true from then until a position is restored.
		return reader.position < 0;
	}

	final void saveTrackPosition(int track) {
		trackPositions[track] = reader.position;
	}

	final void release() {
		// After this, isLoaded returns false, and the track methods need a new load before use.
		reader.data = null;
		startOffsets = null;
		trackPositions = null;
		trackTimes = null;
		trackEvents = null;
	}

	private final int readEvent(int track) {
		// A byte with its high bit set (negative as a Java byte) is a new status, which is stored
		// for the track and consumed. Otherwise the track's last status is reused, and the byte
		// stays in place as the first data byte.
		byte eventByte = reader.data[reader.position];
		int event;
		if (eventByte < 0) {
			event = eventByte & 255;
			trackEvents[track] = event;
			reader.position++;
		} else {
			event = trackEvents[track];
		}

		// Statuses 240 and 247 carry a length, and the block is skipped with 0 returned. The
		// exception is a non-empty 247 block whose first byte is 241-243, 246, 248, 250-252 or
		// 254, which is decoded as that status.
		if (event == 240 || event == 247) {
			int metaOrSysexLength = reader.readBigSmart((byte) 89);
			if (event == 247 && metaOrSysexLength > 0) {
				int msgType = reader.data[reader.position] & 0xFF;
				if (msgType < 241 || msgType > 243 && msgType != 246 && msgType != 248 && (msgType < 250 || msgType > 252) && msgType != 254) {
					reader.position += metaOrSysexLength;
					return 0;
				}

				event = msgType;
				reader.position++;
				trackEvents[track] = msgType;
			} else {
				reader.position += metaOrSysexLength;
				return 0;
			}
		}

		return decodeEvent(track, event);
	}

	final void load(byte[] data) {
		reader.data = data;
		// Header fields start at offset 10: the track count comes first, then the division.
		reader.position = 10;
		int trackCount = reader.readShortBE(-1);
		division = reader.readShortBE(-1);
		// This tempo applies until a type 81 meta event changes it. Time starts again at 0, as
		// the time-0 events are sent at 0.
		microsecondsPerBeat = 500000;
		currentTime = 0L;
		startOffsets = new int[trackCount];

		int i = 0;
		while (i < trackCount) {
			int chunkType = reader.readInt(-708753192);
			int chunkLength = reader.readInt(-708753192);
			// Only chunks of this type are recorded and counted as tracks. Every chunk is skipped
			// by its length, so the loop runs until trackCount matching chunks have been found.
			if (chunkType == 1297379947) {
				startOffsets[i] = reader.position;
				i++;
			}

			reader.position += chunkLength;
		}

		// The offsets are cloned so startOffsets keeps the chunk starts for reset while
		// trackPositions advances.
		trackPositions = startOffsets.clone();
		trackTimes = new int[trackCount];
		trackEvents = new int[trackCount];
	}

	final void restoreTrackPosition(int track) {
		reader.position = trackPositions[track];
	}

	private PacketBuffer reader = new PacketBuffer(null);
	private int[] trackEvents;
	int division;
	private int[] trackPositions;
	private long currentTime;
	int[] trackTimes;
	private int[] startOffsets;
	private int microsecondsPerBeat;

	final boolean isLoaded() {
		return reader.data != null;
	}

	final void resetPosition() {
		reader.position = -1;
	}

	final int nextEvent(int track) {
		return readEvent(track);
	}

	public static void clearTables() {
		eventLengths = null;
	}

	final boolean isFinished() {
		int trackCount = trackPositions.length;

		for (int i = 0; i < trackCount; i++) {
			// Any track with a non-negative saved position is still playing.
			if (trackPositions[i] >= 0) {
				return false;
			}
		}

		return true;
	}

	final long timeAt(int ticks) {
		// Ticks are multiplied by microseconds per beat and are not divided by division here. The
		// rebasing in decodeEvent keeps this value continuous across tempo changes.
		return currentTime + (long) ticks * (long) this.microsecondsPerBeat;
	}

	final int getTrackCount() {
		return trackPositions.length;
	}

	final void reset(long initialMicros) {
		currentTime = initialMicros;
		int trackCount = trackPositions.length;

		for (int i = 0; i < trackCount; i++) {
			trackTimes[i] = 0;
			trackEvents[i] = 0;
			// Each track begins with a delay, so after reset trackTimes holds that first delay and
			// the saved position points at the first event.
			reader.position = startOffsets[i];
			addDelay(i);
			trackPositions[i] = reader.position;
		}

	}

	private final int decodeEvent(int track, int event) {
		if (event == 255) {
			int metaType = reader.readOptionalUnsignedByte(true);
			int length = reader.readBigSmart((byte) 104);
			if (metaType == 47) {
				reader.position += length;
				return 1;
			} else if (metaType == 81) {
				int tempo = reader.readMedium(16711680);
				length -= 3;
				int elapsed = trackTimes[track];
				// Rebases currentTime so that timeAt gives the same value at this track's tick
				// before and after the change. For example, going from 500000 to 250000 at tick 96
				// adds 96*250000, and timeAt(96) stays 48000000.
				currentTime += (long) elapsed * (long) (microsecondsPerBeat - tempo);
				microsecondsPerBeat = tempo;
				reader.position += length;
				return 2;
			} else {
				reader.position += length;
				return 3;
			}
		} else {
			// The table gives the data byte count for a status. Status 144 reads index 16, which
			// holds 2, so data bytes 60 and 100 pack to 144 | 60<<8 | 100<<16 = 6569104. Because a
			// status is at least 128, these packed values never collide with codes 0 to 3.
			int dataLength = eventLengths[event - 128];
			int result = event;
			if (dataLength >= 1) {
				result = event | reader.readOptionalUnsignedByte(true) << 8;
			}

			if (dataLength >= 2) {
				result |= reader.readOptionalUnsignedByte(true) << 16;
			}

			return result;
		}
	}

	/**
	 * Indexed by status minus 128. Entries that are never set stay 0, so those statuses read no
	 * data bytes.
	 */
	private static byte[] eventLengths = new byte[128];

	final int findNextTrack() {
		int trackCount = trackPositions.length;
		int earliestTrack = -1;
		int earliestTime = Integer.MAX_VALUE;

		for (int i = 0; i < trackCount; i++) {
			// The strict less-than gives ties to the lowest track index. Tracks with negative
			// positions are skipped, and -1 means no track remains.
			if (trackPositions[i] >= 0 && trackTimes[i] < earliestTime) {
				earliestTrack = i;
				earliestTime = trackTimes[i];
			}
		}

		return earliestTrack;
	}

	static {
		eventLengths[0] = 2;
		eventLengths[1] = 2;
		eventLengths[2] = 2;
		eventLengths[3] = 2;
		eventLengths[4] = 2;
		eventLengths[5] = 2;
		eventLengths[6] = 2;
		eventLengths[7] = 2;
		eventLengths[8] = 2;
		eventLengths[9] = 2;
		eventLengths[10] = 2;
		eventLengths[11] = 2;
		eventLengths[12] = 2;
		eventLengths[13] = 2;
		eventLengths[14] = 2;
		eventLengths[15] = 2;
		eventLengths[16] = 2;
		eventLengths[17] = 2;
		eventLengths[18] = 2;
		eventLengths[19] = 2;
		eventLengths[20] = 2;
		eventLengths[21] = 2;
		eventLengths[22] = 2;
		eventLengths[23] = 2;
		eventLengths[24] = 2;
		eventLengths[25] = 2;
		eventLengths[26] = 2;
		eventLengths[27] = 2;
		eventLengths[28] = 2;
		eventLengths[29] = 2;
		eventLengths[30] = 2;
		eventLengths[31] = 2;
		eventLengths[32] = 2;
		eventLengths[33] = 2;
		eventLengths[34] = 2;
		eventLengths[35] = 2;
		eventLengths[36] = 2;
		eventLengths[37] = 2;
		eventLengths[38] = 2;
		eventLengths[39] = 2;
		eventLengths[40] = 2;
		eventLengths[41] = 2;
		eventLengths[42] = 2;
		eventLengths[43] = 2;
		eventLengths[44] = 2;
		eventLengths[45] = 2;
		eventLengths[46] = 2;
		eventLengths[47] = 2;
		eventLengths[48] = 2;
		eventLengths[49] = 2;
		eventLengths[50] = 2;
		eventLengths[51] = 2;
		eventLengths[52] = 2;
		eventLengths[53] = 2;
		eventLengths[54] = 2;
		eventLengths[55] = 2;
		eventLengths[56] = 2;
		eventLengths[57] = 2;
		eventLengths[58] = 2;
		eventLengths[59] = 2;
		eventLengths[60] = 2;
		eventLengths[61] = 2;
		eventLengths[62] = 2;
		eventLengths[63] = 2;
		eventLengths[64] = 1;
		eventLengths[65] = 1;
		eventLengths[66] = 1;
		eventLengths[67] = 1;
		eventLengths[68] = 1;
		eventLengths[69] = 1;
		eventLengths[70] = 1;
		eventLengths[71] = 1;
		eventLengths[72] = 1;
		eventLengths[73] = 1;
		eventLengths[74] = 1;
		eventLengths[75] = 1;
		eventLengths[76] = 1;
		eventLengths[77] = 1;
		eventLengths[78] = 1;
		eventLengths[79] = 1;
		eventLengths[80] = 1;
		eventLengths[81] = 1;
		eventLengths[82] = 1;
		eventLengths[83] = 1;
		eventLengths[84] = 1;
		eventLengths[85] = 1;
		eventLengths[86] = 1;
		eventLengths[87] = 1;
		eventLengths[88] = 1;
		eventLengths[89] = 1;
		eventLengths[90] = 1;
		eventLengths[91] = 1;
		eventLengths[92] = 1;
		eventLengths[93] = 1;
		eventLengths[94] = 1;
		eventLengths[95] = 1;
		eventLengths[96] = 2;
		eventLengths[97] = 2;
		eventLengths[98] = 2;
		eventLengths[99] = 2;
		eventLengths[100] = 2;
		eventLengths[101] = 2;
		eventLengths[102] = 2;
		eventLengths[103] = 2;
		eventLengths[104] = 2;
		eventLengths[105] = 2;
		eventLengths[106] = 2;
		eventLengths[107] = 2;
		eventLengths[108] = 2;
		eventLengths[109] = 2;
		eventLengths[110] = 2;
		eventLengths[111] = 2;
		eventLengths[113] = 1;
		eventLengths[114] = 2;
		eventLengths[115] = 1;
	}

	public SequencePlayer() {
	}
}
