import static org.junit.Assert.*;

import java.net.InetAddress;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sound effects: an effect queued as packet 154 queues it is loaded from the sound archive by the
 * tick (CollisionMap.tickSoundQueue), started when its delay is up, and written to the output line
 * by the output's pump (AudioStreamBuffer), mixed with the other streams (Border.mixSamples).
 */
public class SoundEffectTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** A line of 2048 frames that plays at the output rate; it keeps the loudest sample written. */
  static class RecordingLine extends AudioStreamBuffer {
    volatile int loudest;
    private int queued;
    private long countedAt = System.nanoTime();

    RecordingLine() throws Exception {
      super(0);
    }

    int readSample() {
      int played = (int) ((System.nanoTime() - countedAt) * AudioConfig.sampleRate / 1000000000L);
      countedAt += played * 1000000000L / AudioConfig.sampleRate;
      queued = Math.max(0, queued - played);
      return 2048 - queued;
    }

    void writeOutput() {
      queued += 256;
      for (int i = 0; i < 256; i++) {
        loudest = Math.max(loudest, Math.abs(mixBuffer[i]));
      }
    }

    void encodeBlock(int block) {
    }

    void recover() {
    }
  }

  @Test(timeout = 20000)
  public void aQueuedEffectReachesTheLine() throws Exception {
    StandInServer.buildCache();
    ConfigCache.soundArchive = FileArchiveTest.archive(StandInServer.cache.get(255).get(4));
    ConfigCache.soundArchive.files[1] = StandInServer.cache.get(4).get(1);
    String home = System.getProperty("user.home");
    System.setProperty("user.home", folder.getRoot().getPath());
    TaskQueue platform;
    try {
      platform = new TaskQueue(null, InetAddress.getLoopbackAddress(), 99, 0);
    } finally {
      System.setProperty("user.home", home);
    }
    // The output counts as open, so that no sound device is opened: the recording line plays instead.
    SoundManager.stream = new SoundManager();
    RecordingLine line = new RecordingLine();
    line.start(platform, 2048);
    try {
      // effect 1, once, no delay
      MenuText.queuedSoundIds[0] = 1;
      InterfaceWidget.scratchInts[0] = 1;
      ActiveSlot.soundDelays[0] = 0;
      ContextMenu.soundEffects[0] = null;
      SceneRenderer3.queuedCount = 1;
      for (int tick = 0; tick < 10; tick++) {
        CollisionMap.tickSoundQueue(256);
        Thread.sleep(20);
      }
      for (int wait = 0; wait < 100 && line.loudest == 0; wait++) {
        Thread.sleep(20);
      }
      assertNotEquals(0, line.loudest);
    } finally {
      line.requestStop();
      SoundManager.stream = null;
      SceneRenderer3.queuedCount = 0;
    }
  }
}
