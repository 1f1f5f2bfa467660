import static org.junit.Assert.*;

import org.junit.Test;

/** The byte buffer under the update-server header and the game packets. */
public class PacketBufferTest {
  @Test
  public void readsBackTheUpdateHeaderItWrote() {
    // The 8-byte response header GameView.pumpNetwork reads: archive, group, compression, length.
    PacketBuffer out = new PacketBuffer(8);
    out.writeByteOpt(0, 7);
    out.writeMedium(0x123456, (byte) -77);
    out.writeMediumTriple((byte) -66, 70000);
    assertEquals(8, out.position);
    PacketBuffer in = new PacketBuffer(out.data);
    assertEquals(7, in.readOptionalUnsignedByte(true));
    assertEquals(0x1234, in.readShortBE(-1));
    assertEquals(0x56, in.readOptionalUnsignedByte(true));
    assertEquals(70000, in.readInt(-708753192));
  }

  @Test
  public void bitModeReadsAcrossBytesAndReturnsToTheNextWholeByte() {
    PacketBuffer buffer = new PacketBuffer(new byte[] {(byte) 0b10110011, (byte) 0b01000000, 9});
    buffer.align(0);
    assertEquals(0b1, buffer.readBits(1, 0));
    assertEquals(0b01100110, buffer.readBits(8, 0));
    assertEquals(24 - 9, buffer.availableBits(3, 0));
    buffer.skipToByte(0);
    assertEquals(9, buffer.readOptionalUnsignedByte(true));
  }

  @Test
  public void locAnimationReadsItsFourBytesSoABatchGoesOn() {
    // Packet 18 in a batch (169): shape, animation id (u16 LE), tile; a tile off the map places
    // nothing, and the next sub-packet starts at byte 4.
    Bits.inBuffer = new PacketBuffer(new byte[] {(byte) 168, 0, 0, (byte) 247, 1});
    Clock.regionOriginX = HeightBuffer.regionOriginY = 100;
    ByteSource.packetOpcode = 18;
    AnimationState.updateObjects(true);
    assertEquals(4, Bits.inBuffer.position);
  }
}
