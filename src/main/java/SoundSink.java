/**
 * A MIDI event output for SoundSequencer (TaskQueue.openSoundSink): it takes events as pairs of
 * ints, the milliseconds since the event before and status | data1 << 8 | data2 << 16.
 */
abstract class SoundSink {
	/** Opens the device. */
	abstract void open(byte check);

	/** Drops the queued events; the next event's delay counts from now. */
	abstract void reset(boolean check);

	/** Queues count ints of events (count / 2 events). */
	abstract void write(int[] events, int count);

	/** The milliseconds of the events written that have not played yet. */
	abstract int getBufferedTime(int check);

	/** Closes the device. */
	abstract void close(boolean check);
}
