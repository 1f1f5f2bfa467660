import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import javax.sound.midi.Sequencer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The music scheduler: a song's events reach the sink at the times its ticks and tempo give; a
 * song started later (LinkedNodeList.playDelayed) sets the fade of the one that plays; the MIDI
 * player plays again after the music is stopped (WorldRenderer.stopMusic).
 */
public class SoundSequencerTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** Records each event written with its time in ms since the last reset; plays at 4 times speed. */
  static class RecordingSink extends SoundSink {
    final List<int[]> events = new ArrayList<>();
    int time;
    long start;
    void open(byte check) {}
    synchronized void reset(boolean check) { events.clear(); time = 0; start = System.currentTimeMillis(); }
    synchronized void write(int[] pairs, int count) {
      for (int i = 0; i < count; i += 2) {
        time += pairs[i];
        events.add(new int[] {time, pairs[i + 1]});
      }
    }
    synchronized int getBufferedTime(int check) { return time - (int) (System.currentTimeMillis() - start) * 4; }
    void close(boolean check) {}
    synchronized List<String> notes() {
      List<String> notes = new ArrayList<>();
      for (int[] e : events) {
        if ((e[1] & 0xE0) == 0x80) notes.add(e[0] + ":" + Integer.toHexString(e[1] & 0xFFFF));
      }
      return notes;
    }
  }

  /** One track of 96 ticks a beat: notes at ticks 0-96 and 192-288, the tempo doubled at 192. */
  static byte[] song() {
    int[] track = {
      0, 0x90, 60, 100,
      96, 0x80, 60, 0,
      96, 0xFF, 0x51, 3, 0x03, 0xD0, 0x90,
      0, 0x90, 62, 100,
      96, 0x80, 62, 0,
      0, 0xFF, 0x2F, 0};
    int[] header = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, track.length};
    byte[] smf = new byte[header.length + track.length];
    for (int i = 0; i < header.length; i++) smf[i] = (byte) header[i];
    for (int i = 0; i < track.length; i++) smf[header.length + i] = (byte) track[i];
    return smf;
  }

  @Test(timeout = 20000)
  public void eventsAreWrittenAtTheirTickTimesAndATempoChangeKeepsTimeContinuous() throws Exception {
    String home = System.getProperty("user.home");
    System.setProperty("user.home", folder.getRoot().getPath());
    TaskQueue queue;
    try {
      queue = new TaskQueue(null, InetAddress.getLoopbackAddress(), 99, 0);
    } finally {
      System.setProperty("user.home", home);
    }
    RecordingSink sink = new RecordingSink();
    SoundSequencer sequencer = new SoundSequencer(queue, sink);
    List<String> expected = List.of("0:3c90", "500:3c80", "1000:3e90", "1250:3e80");
    for (int round = 0; round < 2; round++) {  // the second song starts at time 0 again
      sequencer.load(256, song(), 0, false);
      while (sink.notes().size() < 4) Thread.sleep(50);
      assertEquals(expected, sink.notes());
    }
    sequencer.shutdown(699);
  }

  @Test
  public void theMidiPlayerPlaysASongAgainAfterTheMusicIsStopped() throws Exception {
    MidiPlayer player = new MidiPlayer();
    ArchiveLoader.musicBackend = player;
    try {
      WorldRenderer.stopMusic(false);
      player.load(256, song(), 0, false);
      Field sequencer = MidiPlayer.class.getDeclaredField("sequencer");
      sequencer.setAccessible(true);
      assertTrue(((Sequencer) sequencer.get(null)).isRunning());
    } finally {
      ArchiveLoader.musicBackend = null;
      player.shutdown(699);
    }
  }

  @Test
  public void aSongStartedLaterOverAPlayingOneFadesItOutInTheDelayLessTwentyTicks() {
    ArchiveLoader.musicBackend = new ConstantsTable(null);
    try {
      Bits.level = 0;
      LinkedNodeList.playDelayed(100, -1, false, song(), 256);
      assertEquals(0, FrameDelta.fadeStep);
      Bits.level = 256;
      LinkedNodeList.playDelayed(100, -1, false, song(), 256);
      assertEquals(80, BufferFlusher.delay);
      assertEquals((79 + 256 + 3600) / 80, FrameDelta.fadeStep);
    } finally {
      ArchiveLoader.musicBackend = null;
      Bits.level = 0;
      BufferFlusher.delay = 0;
      SceneRenderer2.pendingData = null;
    }
  }
}
