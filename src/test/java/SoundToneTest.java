import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** Sound-effect synthesis: envelopes and a tone read from bytes as the sound archive holds them. */
public class SoundToneTest {
  /** An envelope: shape, start and end level, then the points (time of 65536, level). */
  private static void envelope(DataOutputStream out, int shape, int start, int end, int... points) throws Exception {
    out.writeByte(shape);
    out.writeInt(start);
    out.writeInt(end);
    out.writeByte(points.length / 2);
    for (int p : points) out.writeShort(p);
  }

  @Test
  public void envelopeRampsLinearlyBetweenItsPointsOverTheSamples() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    envelope(new DataOutputStream(bytes), 1, 0, 0, 0, 0, 65535, 9900);
    Envelope e = new Envelope();
    e.readEnvelope(new PacketBuffer(bytes.toByteArray()));
    e.reset();
    int[] values = new int[100];
    for (int i = 0; i < 100; i++) values[i] = e.nextSample(100);
    assertEquals(0, values[0]);
    assertEquals(5000, values[50]);
    assertEquals(9800, values[98]);
  }

  @Test
  public void squareToneHasThePitchLevelInHertzAndTheVolumeAsAmplitude() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    envelope(out, 1, 1000, 1000, 0, 0, 65535, 0);       // pitch: square wave at 1000 Hz
    envelope(out, 0, 0, 0, 0, 32768, 65535, 32768);     // volume: half of full, all along
    out.writeByte(0);                                    // no vibrato
    out.writeByte(0);                                    // no tremolo
    out.writeByte(0);                                    // no gate
    out.writeByte(100);                                  // one harmonic at 100%,
    out.writeByte(64);                                   // no detune,
    out.writeByte(0);                                    // no delay
    out.writeByte(0);                                    // end of the harmonics
    out.writeByte(0);                                    // echo delay
    out.writeByte(0);                                    // echo feedback
    out.writeShort(100);                                 // length, ms
    out.writeShort(40);                                  // start delay, ms
    out.writeByte(0);                                    // no filter
    SoundTone tone = new SoundTone();
    tone.load(new PacketBuffer(bytes.toByteArray()));
    assertEquals(100, tone.length);
    assertEquals(40, tone.delay);

    int[] samples = tone.generateSamples(2205, 100);
    int rising = 0;
    for (int i = 0; i < 2205; i++) {
      assertEquals(16384, Math.abs(samples[i]));
      if (i > 0 && samples[i - 1] < 0 && samples[i] > 0) rising++;
    }
    assertTrue(samples[0] > 0 && samples[16] < 0 && samples[23] > 0);
    assertEquals(99, rising);  // 100 cycles in 100 ms; the first starts high
  }
}
