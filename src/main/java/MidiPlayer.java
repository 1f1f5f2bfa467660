/*
 * Plays MIDI songs from byte arrays through the Java Sound sequencer, and routes every sequencer
 * event through this object before it reaches the system's default receiver. The constructor opens
 * the sequencer and the receiver. Both are static, so all instances share them. load parses a song
 * and starts it; reset, process and shutdown stop or release the devices; and the level methods
 * change controllers between events. Most methods return early once the sequencer field is null,
 * so nothing plays after reset(false) or shutdown until a new instance is built.
 */
import java.io.ByteArrayInputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;

final class MidiPlayer extends MidiChannelController implements Receiver {
    /**
     * These are static, so constructing a second MidiPlayer replaces the sequencer and receiver
     * that the first one used.
     */
    private static Sequencer sequencer = null;
    private static Receiver receiver = null;

    /**
     * Parses data as a standard MIDI file and starts it from the beginning. Any checked exception
     * from parsing or starting is swallowed, so a bad file leaves nothing playing.
     */
    final void load(int volume, byte data[], int guard, boolean loop) {
        try {
            if (sequencer == null) {
                return;
            }
            try {
                Sequence sequence =
                    MidiSystem.getSequence(new ByteArrayInputStream(data));
                sequencer.setSequence(sequence);
                if (guard != 0) {
                    receiver = null;
                }
                // -1 is Sequencer.LOOP_CONTINUOUSLY, so loop repeats the song without end; 0 plays
                // it once.
                sequencer.setLoopCount(loop ? -1 : 0);
                // This runs before start, so it is in place before the sequencer's thread begins
                // sending events.
                this.updateVolume(0, (byte) 106, volume, -1L);
                sequencer.start();
            } catch (Exception exception) {
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    final void reset(boolean keepSequencer) {
        try {
            if (sequencer == null) {
                return;
            }
            // Stops playback and calls resetAllControllers. With keepSequencer false the field is
            // then cleared, and later calls return at their null checks.
            sequencer.stop();
            this.resetAllControllers(-1L, 127);
            if (!keepSequencer) {
                sequencer = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    final synchronized void adjustLevel(int volume, int channel, byte guard) {
        try {
            if (null == sequencer) {
                return;
            }
            // Throws for guard values that do not come from the game.
            int check = -18 % ((guard - -20) / 50);
            updateVolume(channel, (byte) 97, volume, -1L);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    /** The song plays on the sequencer's own thread, so a tick has nothing to send. */
    final void process(int guard) {
        try {
            if (guard > -90) {
                // Any guard above -90 stops the song and drops the sequencer through reset(false).
                reset(false);
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    final synchronized void setLevel(int channel, byte guard) {
        try {
            if (sequencer == null) {
                return;
            }
            this.resetChannelControllers(channel, -1L, (byte) 20);
            if (guard != 50) {
                receiver = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    /**
     * Receiver.close is required by the interface but does nothing here; the shared devices are
     * closed only in shutdown.
     */
    public final void close() {
    }

    final void shutdown(int guard) {
        try {
            // Only 699 gets past this point. Both devices are then closed and cleared, so every
            // other instance loses them as well.
            if (guard != 699) {
                return;
            }
            if (null != sequencer) {
                sequencer.close();
                sequencer = null;
            }
            if (null != receiver) {
                receiver.close();
                receiver = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    /**
     * The sequencer's transmitter, wired up in the constructor, calls this for each event of the
     * playing song. Messages of at least three bytes go first to handleControlChange, and any
     * message it claims is dropped. All other messages go on to the system receiver.
     */
    public final synchronized void send
            (MidiMessage message, long time) {
        byte[] bytes = message.getMessage();
        if (bytes.length >= 3) {
            if (this.handleControlChange
                    (bytes[0], bytes[1], bytes[2], time)) {
                return;
            }
        }
        receiver.send(message, time);
    }

    /**
     * Builds a three-byte short message and sends it straight to the system receiver, bypassing
     * send. Data that setMessage rejects is dropped silently.
     */
    final void sendControl(int status, int controller, int value,
                    long time) {
        try {
            ShortMessage shortmessage = new ShortMessage();
            shortmessage.setMessage(status, controller, value);
            receiver.send(shortmessage, time);
        } catch (InvalidMidiDataException e) {
        }
    }

    MidiPlayer() {
        try {
            try {
                // getSequencer(false) leaves the sequencer unconnected to the default device, so
                // its events reach the device only through this object's send.
                receiver = MidiSystem.getReceiver();
                sequencer = MidiSystem.getSequencer(false);
                sequencer.getTransmitter().setReceiver(this);
                sequencer.open();
                this.resetAllControllers(-1L, 127);
            } catch (Exception exception) {
                // Any failure while opening the devices ends here and hands off to
                // SoundManager.reset.
                SoundManager.reset((byte) 127);
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
}
