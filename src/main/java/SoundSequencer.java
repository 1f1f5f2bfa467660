/**
 * Replays events from a {@link SequencePlayer} against wall-clock time,
 * packing them into an event buffer that is written to a {@link SoundSink}.
 * Runs as a background {@link Runnable} scheduled on a {@link TaskQueue}
 * and is stopped with {@link #shutdown}.
 */
final class SoundSequencer extends MidiChannelController implements Runnable {

    // ────────────────────────────────────────────────────────────
    //  Output channel and playback state
    // ────────────────────────────────────────────────────────────

    /** Audio output channel. */
    private static SoundSink output;

    /** When {@code true} the sequencer thread has been asked to stop. */
    private static boolean stopRequested;
    /** When {@code true} the sequence loops indefinitely. */
    private static boolean looping;
    /** Timestamp (ms) of the most recently buffered event. */
    private static int lastTime;
    /** Write position into {@link #eventBuffer}. */
    private static int bufferPos;
    /** The sequence player providing note data. */
    private SequencePlayer sequence = new SequencePlayer();
    /** Encoded event buffer. Two ints per event: time delta and packed message. */
    private static int[] eventBuffer = new int[256];

    /**
     * Appends an encoded event to the buffer, flushing to the audio backend
     * first if the buffer is full.
     *
     * <p>The event is stored as the time since the previous event followed by
     * {@code channel}, {@code status << 8} and {@code data << 16} combined.
     * A {@code marker} other than 1000 moves the write position to 53.</p>
     */
    private static final void writeEvent(int channel, int marker, int now, int status, int data) {
        // Events are two ints and bufferPos stays even with marker 1000, so the buffer flushes
        // once all 256 entries (128 events) are used.
        if (eventBuffer.length <= bufferPos) {
            output.write(eventBuffer, bufferPos);
            bufferPos = 0;
        }

        // The delta is taken before lastTime moves on. Events at 100 and 130 store 30 for the
        // second.
        eventBuffer[bufferPos++] = now + -lastTime; // delta time since last event

        if (marker != 1000) {
            bufferPos = 53;
        }

        lastTime = now;
        // Java uses only the low five bits of an int shift count, so these shifts are by 8 and 16,
        // matching status << 8 and data << 16.
        eventBuffer[bufferPos++] = LocDefinition2.bitOr(
                LocDefinition2.bitOr(status << -968658296, channel),
                data << 1659845136);
    }

    /**
     * Flushes the event buffer to the audio backend if it is non-empty.
     * Nothing happens unless {@code b} is greater than 72.
     */
    private static final void flushBuffer(byte b) {
        // All callers in this class pass 117, 126 or 107, so a non-empty buffer is flushed.
        if (b <= 72) {
            return;
        }
        if (bufferPos <= 0) {
            return;
        }

        output.write(eventBuffer, bufferPos);
        bufferPos = 0;
    }

    /**
     * Queues a MIDI event (status, data1, data2) for time in ms; the Icon contract's
     * sendControl. Delegates to {@link #writeEvent} with marker 1000.
     */
    final void sendControl(int channel, int status, int data, long time) {
        // The long time is truncated to int.
        writeEvent(channel, 1000, (int) time, status, data);
    }

    // ────────────────────────────────────────────────────────────
    //  Sequence control
    // ────────────────────────────────────────────────────────────

    /**
     * Loads a sequence, sets the master volume to data, dispatches every
     * event at time zero and flushes. An empty sequence is reset and
     * released unless looping is requested, which then fails.
     */
    final synchronized void load(int volume, byte[] bytes, int attenuation, boolean loop) {
        sequence.load(bytes);
        looping = loop;
        lastTime = 0;
        output.reset(false);
        updateVolume(attenuation, (byte) 112, volume, lastTime);

        int trackCount = sequence.getTrackCount();
        boolean hasEnded = true;

        // ~track > ~trackCount is equivalent to track < trackCount.
        for (int track = 0; ~track > ~trackCount; track++) {
            sequence.restoreTrackPosition(track);
            while (!sequence.isEnded()) {
                sequence.addDelay(track);
                // Zero-delay events are dispatched at once. The first non-zero delay stops this
                // track and marks the sequence as not ended.
                if (sequence.trackTimes[track] != 0) {
                    hasEnded = false;
                    break;
                }
                dispatchEvent(attenuation ^ 0x70, 0L, track);
            }
            // The saved position lets processEvents resume each track where this loop stopped.
            sequence.saveTrackPosition(track);
        }

        if (hasEnded) {
            if (looping) {
                // A looping sequence with nothing after time zero is rejected.
                throw new RuntimeException();
            }
            resetAllControllers(lastTime, 127);
            sequence.release();
        }

        flushBuffer((byte) 117);
    }

    /**
     * Sets the master volume to {@code volume}, puts every channel's volume
     * back to its default, and flushes the event buffer.
     */
    final synchronized void setLevel(int volume, byte b) {
        if (b != 50) {
            dispatchEvent(-79, -26L, -124);
        }
        resetChannelControllers(volume, lastTime, (byte) 20);
        output.write(eventBuffer, bufferPos);
        bufferPos = 0;
    }

    // ────────────────────────────────────────────────────────────
    //  Real-time note processing
    // ────────────────────────────────────────────────────────────

    /**
     * Periodic tick that dispatches every event that is due and flushes
     * the buffer.
     */
    final synchronized void process(int mode) {
        if (!sequence.isLoaded()) {
            return;
        }

        // This equals lastTime + 200 - bufferedTime. For example 1000 and 300 give 900, scaled by
        // 1000 * division to match timeAt values.
        long now = (long) (lastTime - (-200 - -output.getBufferedTime(-29810)))
                * (1000 * sequence.division);

        while (true) {
            int track = sequence.findNextTrack();
            int timeIndex = sequence.trackTimes[track];
            long eventTime = sequence.timeAt(timeIndex);

            // Event is still in the future: stop here
            if (now < eventTime) {
                if (mode > -90) {
                    output = null;
                }
                flushBuffer((byte) 126);
                return;
            }

            // Dispatch all events scheduled at this exact time
            while (~timeIndex == ~sequence.trackTimes[track]) {
                sequence.restoreTrackPosition(track);
                dispatchEvent(126, eventTime, track);

                if (sequence.isEnded()) {
                    sequence.saveTrackPosition(track);
                    if (sequence.isFinished()) {
                        if (looping) {
                            // After a reset the outer loop picks the next track again from the
                            // restarted sequence.
                            sequence.reset(eventTime);
                            break; // restart processing from the top
                        }
                        resetAllControllers((int) (eventTime / (sequence.division * 1000)), 127);
                        sequence.release();
                        flushBuffer((byte) 107);
                        return;
                    }
                    break; // advance to next time slot
                }

                sequence.addDelay(track);
                sequence.saveTrackPosition(track);
            }
        }
    }

    /**
     * Stops all playback. Unless {@code keep} is set an extra event is
     * written first; then the channels are reset, the buffer is flushed and
     * the sequence is released.
     */
    final synchronized void reset(boolean keep) {
        output.reset(false);

        if (!keep) {
            writeEvent(115, 57, -61, -76, 126);
        }

        resetAllControllers(lastTime, 127);
        output.write(eventBuffer, bufferPos);
        bufferPos = 0;
        sequence.release();
    }

    // ────────────────────────────────────────────────────────────
    //  Background thread
    // ────────────────────────────────────────────────────────────

    /**
     * Sets the stop flag, waits for the background task to clear it and
     * then closes the output.
     */
    final void shutdown(int mode) {
        synchronized (this) {
            // run clears stopRequested and returns, so the output below closes
            // only after the background loop has exited.
            stopRequested = true;
        }

        while (true) {
            synchronized (this) {
                if (!stopRequested) {
                    break;
                }
            }
            // The lock is not held while sleeping, so run can take it and clear the flag.
            PacketBuffer.writeLongDigits(20L, true);
        }

        if (mode != 699) {
            bufferPos = 48;
        }
        output.close(true);
    }

    /**
     * Background task loop. Checks {@link #stopRequested}, processes any due
     * note events, and sleeps for 100 ms between passes.
     */
    public final void run() {
        try {
            while (true) {
                synchronized (this) {
                    if (stopRequested) {
                        stopRequested = false;
                        return;
                    }
                    // processEvents is synchronized too; the lock is reentrant, so calling it here
                    // does not block.
                    process(-126);
                }
                // Sleeping outside the lock lets halt and the playback methods get in between
                // passes.
                PacketBuffer.writeLongDigits(100L, true);
            }
        } catch (Exception e) {
            Npc.reportError(true, null, e);
        }
    }

    /**
     * Reads the next event from the given track and buffers it unless the
     * channel controller handles it.
     */
    private final void dispatchEvent(int mode, long time, int track) {
        int event = sequence.nextEvent(track);

        // An event value of 1 resets the sequence position
        if (~event != -2) {
            if ((event & 0x80) != 0) {
                // Scale the event time by the sequence division
                int ticks = (int) (time / (sequence.division * 1000));
                int channel = event & 0xff;
                // The shift counts reduce to 16 and 8 under Java's five-bit rule.
                int value = (0xffe7d5 & event) >> -1174595120;
                int control = (0xfff6 & event) >> 542411112;

                if (!handleControlChange(channel, control, value, ticks)) {
                    writeEvent(channel, 1000, ticks, control, value);
                }
            }
        } else {
            sequence.resetPosition();
        }

        if (mode >= 104) {
            return;
        }
        bufferPos = 23;
    }

    /**
     * Constructs the sequencer with the given output channel and task queue.
     */
    SoundSequencer(TaskQueue queue, SoundSink sink) {
        // output is static, so a second sequencer replaces the sink used by every instance.
        output = sink;
        output.open((byte) 96);
        output.reset(false);
        resetAllControllers(lastTime, 127);
        output.write(eventBuffer, bufferPos);
        bufferPos = 0;
        // The thread starts last, after the sink is opened, reset and flushed.
        queue.startThread(this, 0, 10);
    }

    // ────────────────────────────────────────────────────────────
    //  Event buffering
    // ────────────────────────────────────────────────────────────

    /**
     * Sets the master volume to {@code volume} attenuated by {@code attenuation}
     * hundredths of a decibel, at the time of the last buffered event.
     */
    final synchronized void adjustLevel(int volume, int attenuation, byte b) {
        updateVolume(attenuation, (byte) 106, volume, lastTime);
        int quotient = 73 / ((b - -20) / 50); // division guard
    }
}
