/**
 * Abstract base for streaming audio output. Mixes samples into
 * 256-element blocks and writes them through the subclass's backend,
 * growing the block size on repeated overruns up to 16384.
 */
abstract class AudioStreamBuffer extends Border implements Runnable {

    // ────────────────────────────────────────────────────────────
    //  State
    // ────────────────────────────────────────────────────────────

    /** Shared 256-sample mixing scratch buffer. Reused across all streams. */
    static int[] mixBuffer = new int[256];

    /** Set to ask the background thread to stop. */

    private boolean stopRequested = false;


    /** Millisecond timestamp of the next block write. */
    private long position;
    /** Millisecond timestamp of the last successful block write. */
    private long lastSyncTime;

    /**
     * Timestamp (ms) for the next resync attempt, or 0 when the
     * position/lastSyncTime fields are in a normal running state.
     */
    private long deadline = 0L;


    /** Block size passed to the backend on resync; grows by 2048 on overrun. */
    private int blockSize;
    /** Backend level reported by the last {@link #readSample} call. */
    private int lastSample;
    /** Level at or above which another block is written. */
    private int targetLevel;

    /** Overrun score; the block size grows once it reaches 100. */
    private int errorCount;

    // ────────────────────────────────────────────────────────────
    //  Deviation history
    // ────────────────────────────────────────────────────────────

    private int windowSum;

    private int maxDelta;
    private int minDelta;

    /** Rolling log index for the deviation delta array. */
    private int historyIndex;

    /** 512-entry deviation delta history for auto-correction computations. */
    private int[] history;

    /**
     * Reopens the backend with the current block size, writes blocks until
     * its level drops below the target and resets the timing state.
     */
    private final void resync(long now) throws Exception {
        // Hand the current block size to the backend
        encodeBlock(blockSize);

        // Write blocks while the backend level is at or above the target
        while (readSample() >= targetLevel) {
            // The loop ends because readSample falls below targetLevel, which is at least 256.
            writeOutput();
        }

        errorCount = 0;
        lastSample = 0;
        position = now;
        lastSyncTime = now;
    }

    /** Background thread entry point. */
    public final void run() {
        try {
            while (true) {
                synchronized (this) {
                    if (stopRequested) {
                        if (deadline == 0L) {
                            // recover runs here only when no resync is pending, since a pending
                            // one has already recovered.
                            recover();
                        }
                        // Clearing the flag is what requestStop waits for.
                        stopRequested = false;
                        return;
                    }
                    update(System.currentTimeMillis());
                }
                // Sleeping outside the lock lets requestStop set the flag.
                PacketBuffer.writeLongDigits(5L, true);
            }
        } catch (Exception e) {
            Npc.reportError(true, null, e);
        }
    }

    /**
     * Hook for subclasses, called when the backend fails or stalls and when
     * the stream is stopped while running normally.
     */
    abstract void recover();

    // ────────────────────────────────────────────────────────────
    //  Static cleanup
    // ────────────────────────────────────────────────────────────

    /** Release the shared mixing buffer. */
    public static void releaseBuffers() {
        mixBuffer = null;
    }

    /**
     * Core drain loop. Handles deadline-based resync, skips samples for
     * missed time, reads the backend level, and writes mixed blocks while
     * the level is at or above the corrected target.
     */
    private final void pump(long now) {
        // Deadline pending: skip sample blocks until caught up
        if (deadline != 0L) {
            // While a resync is pending, audio for the missed time is discarded so the mixer keeps
            // pace with the clock.
            while (position < now) {
                // Skip samples to keep position synchronized
                Border.skipSamples(256, 3328);
                // One step is 256 samples in milliseconds. At 22050 Hz, 256000 / 22050 truncates
                // to 11.
                position += 256000 / AudioConfig.sampleRate;
            }

            if (now < deadline) {
                return;
            }

            try {
                resync(now);
            } catch (Exception e) {
                recover();
                // After a failed resync the next attempt waits 5 seconds.
                deadline += 5000L;
                return;
            }
            deadline = 0L;
        }

        // Main drain loop: write 256-sample blocks while the backend level allows
        while (position < now) {
            // The step must stay positive or this loop never ends, which requires sampleRate no
            // greater than 250880. At 22050 Hz it is 11.
            position += 250880 / AudioConfig.sampleRate;

            int sample;
            try {
                sample = readSample();
            } catch (Exception e) {
                recover();
                // deadline = now makes the next pump attempt a resync right away.
                deadline = now;
                return;
            }

            // Update the derivative delta history and recompute bounds
            recordSample(sample);

            // Lower the target level by a correction derived from the
            // deviation history, clamped to [0, maxDelta].
            int correction = (windowSum * 3) / 512 - minDelta * 2;
            if (correction < 0) {
                correction = 0;
            } else if (correction > maxDelta) {
                correction = maxDelta;
            }

            // With blockSize 2048 and correction 70 the target is 1722. It never falls below 256.
            targetLevel = blockSize - 256 - correction;
            if (targetLevel < 256) {
                targetLevel = 256;
            }

            // While the block size is below 16384, each reading at or above
            // the block size adds 5 to the error count; at 100 the block
            // size grows by 2048 and a resync is scheduled.
            if (blockSize < 16384) {
                if (sample >= blockSize) {
                    // Overruns add 5 and each changed lower reading subtracts 1. Twenty overruns
                    // with no decrements reach 100.
                    errorCount += 5;
                    if (errorCount >= 100) {
                        recover();
                        // Growth stops once blockSize reaches 16384, e.g. 14336 grows to 16384 and
                        // then stays. The new size reaches the backend at the next resync.
                        blockSize += 2048;
                        deadline = now;
                        return;
                    }
                } else if (sample != lastSample && errorCount > 0) {
                    errorCount--;
                }
            }

            lastSample = sample;

            // Stop once the level is below the target
            if (sample < targetLevel) {
                break;
            }

            Border.mixSamples(mixBuffer, 256); // mix the next 256 samples
            try {
                writeOutput();
            } catch (Exception e) {
                recover();
                deadline = now;
                return;
            }

            lastSyncTime = now;
            // The written block is counted against the last reading, so the next reading compares
            // against the expected level.
            lastSample -= 256;
        }

        // Stall detection: 5 seconds without a write triggers resync
        if (now >= lastSyncTime + 5000L) {
            recover();
            deadline = now;

            // Clear the deviation delta rolling history
            for (int i = 0; i < 512; i++) {
                history[i] = 0;
            }

            windowSum = 0;
            maxDelta = 0;
            minDelta = 0;
        }
    }

    // ────────────────────────────────────────────────────────────
    //  Construction
    // ────────────────────────────────────────────────────────────

    /** Creates the stream; {@code size} is passed to the superclass. */
    AudioStreamBuffer(int size) throws Exception {
        super(size);
        windowSum = 0;
        minDelta = 0;
        historyIndex = 0;
        // 512 entries match the & 511 index mask, so the size must stay a power of two.
        history = new int[512];
        maxDelta = 0;
        targetLevel = 256;
    }

    /**
     * Track a deviation sample and recompute min/max bounds.
     *
     * <p>Stores {@code diff = sample - targetLevel} in a 512-entry rolling
     * history. When the overwritten delta was at the current bound, the
     * history is rescanned from {@code keepIndex} up to the current index.
     */
    private final void recordSample(int sample) {
        // The deviation is taken against the target from the previous pass; pump recomputes the
        // target afterwards.
        int diff = sample - targetLevel;

        // Remove the oldest entry from the rolling window sum
        int oldDelta = history[historyIndex];
        history[historyIndex] = diff;
        // windowSum stays the sum of all 512 entries by replacing the overwritten one.
        windowSum += diff - oldDelta;

        // Advance the rolling index with 512-entry wrapping
        int keepIndex = historyIndex + 1 & 511;

        // Update bounds immediately if the new delta exceeds them
        if (diff > maxDelta) {
            maxDelta = diff;
        }
        if (diff < minDelta) {
            minDelta = diff;
        }

        // If the removed delta was at the current maximum,
        // rescan the log to find the next-highest value
        if (oldDelta == maxDelta) {
            // The rescan starts from the new value and stops early once the old bound is met,
            // since no entry can exceed it.
            int newMax = diff;
            for (int idx = keepIndex; idx != historyIndex && newMax < maxDelta; idx = 511 & idx + 1) {
                int value = history[idx];
                if (value > newMax) {
                    newMax = value;
                }
            }
            maxDelta = newMax;
        }

        // Same for minimum bounds
        if (oldDelta == minDelta) {
            int newMin = diff;
            for (int idx = keepIndex; idx != historyIndex && newMin > minDelta; idx = 511 & idx + 1) {
                int value = history[idx];
                if (value < newMin) {
                    newMin = value;
                }
            }
            minDelta = newMin;
        }

        // The index advances last, so the rescans above exclude the slot just written.
        historyIndex = keepIndex;
    }

    // ────────────────────────────────────────────────────────────
    //  Public API
    // ────────────────────────────────────────────────────────────

    /** Request shutdown and block until the background thread exits. */
    final void requestStop() {
        synchronized (this) {
            stopRequested = true;
        }
        while (true) {
            synchronized (this) {
                if (!stopRequested) {
                    return;
                }
            }
            PacketBuffer.writeLongDigits(50L, true);
        }
    }

    /**
     * Return the backend's current buffer level.
     *
     * <p>Used by {@link #pump} to decide whether another block is written.
     */
    abstract int readSample() throws Exception;

    /**
     * Pumps the stream up to the given time and keeps the position from
     * falling behind it.
     */
    final synchronized void update(long now) {
        pump(now);
        // Time the drain loop did not fill is dropped, so a stall never produces a burst of
        // catch-up blocks.
        if (position < now) {
            position = now;
        }
    }

    /**
     * Start the stream with the given block size.
     * Triggers an immediate resync and schedules this runnable on the queue.
     */
    final void start(TaskQueue queue, int size) throws Exception {
        blockSize = size;
        // If the first resync throws, start fails before the thread is scheduled.
        resync(System.currentTimeMillis());
        queue.startThread(this, 0, 10);
    }

    /**
     * Write one block to the backend.
     *
     * <p>Subclass-specific. Called by {@link #pump} and {@link #resync}.
     */
    abstract void writeOutput() throws Exception;

    /**
     * Called on resync with the current block size.
     */
    abstract void encodeBlock(int block) throws Exception;
}
