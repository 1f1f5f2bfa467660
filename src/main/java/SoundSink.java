import java.util.ArrayDeque;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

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

	/**
	 * The milliseconds from the play position to the last event written (below 0 once that event
	 * has played): the scheduler's clock, lastTime less this is the play position.
	 */
	abstract int getBufferedTime(int check);

	/** Closes the device. */
	abstract void close(boolean check);

	/**
	 * The sink of this platform: the events go to the system's MIDI receiver (the default
	 * synthesizer), each at its time, from a thread of the sink's own.
	 */
	static final class Synth extends SoundSink implements Runnable {
		private final Receiver receiver;
		/** Events not sent yet: pairs of the time due (ms) and the event. */
		private final ArrayDeque<long[]> queue = new ArrayDeque<long[]>();
		/** The time due of the last event written. */
		private long lastDue = System.currentTimeMillis();
		private boolean closed;

		/** Opens the system receiver; throws when there is none. */
		Synth() throws Exception {
			receiver = MidiSystem.getReceiver();
		}

		final void open(byte check) {
			Thread thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}

		final synchronized void reset(boolean check) {
			queue.clear();
			lastDue = System.currentTimeMillis();
		}

		final synchronized void write(int[] events, int count) {
			for (int i = 0; i + 1 < count; i += 2) {
				lastDue += events[i];
				queue.add(new long[] {lastDue, events[i + 1]});
			}
			notifyAll();
		}

		final synchronized int getBufferedTime(int check) {
			return (int)(lastDue - System.currentTimeMillis());
		}

		final synchronized void close(boolean check) {
			closed = true;
			queue.clear();
			notifyAll();
			receiver.close();
		}

		/** Sends each event when it is due; an event the receiver refuses is dropped. */
		public final void run() {
			while (true) {
				int event;
				synchronized (this) {
					if (closed) {
						return;
					}
					long wait = queue.isEmpty() ? 100 : queue.peek()[0] - System.currentTimeMillis();
					if (wait > 0) {
						try {
							wait(wait);
						} catch (InterruptedException ex) {
						}
						continue;
					}
					event = (int)queue.poll()[1];
				}
				try {
					receiver.send(new ShortMessage(event & 255, event >> 8 & 255, event >> 16 & 255), -1L);
				} catch (Exception ex) {
				}
			}
		}
	}
}
