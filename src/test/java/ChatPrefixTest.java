import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Public chat as UiController.processInput sends it on Enter (key code 84): packet 103 with a
 * colour code and an effect code taken from the prefixes the line starts with, then the text.
 */
public class ChatPrefixTest {
  @Before
  public void setUp() {
    BlurBuffer.out = new PacketBuffer(5000);
    SceneCount.currentId = -1;
    GameView.redrawFlag = false;
    IntHashTable.textCursor = 0;
    ContextMenu.chatInterfaceId = -1;
    GameLoop.windowInterfaceId = -1;
    BufferUtil.playerRights = 0;
    GameLoop.publicChatMode = 0;
  }

  /** Submits line and returns the packet: opcode, size, colour, effect, text bytes. */
  private byte[] send(TextLabel line) {
    WorldRenderer.dialogText = line;
    NodeCache.pushKey(84, 0);
    UiController.processInput(true);
    return java.util.Arrays.copyOf(BlurBuffer.out.data, BlurBuffer.out.position);
  }

  private static TextLabel join(TextLabel... parts) {
    return PacketBuffer.joinLabels((byte) -42, parts);
  }

  @Test
  public void plainLineHasColourAndEffectZeroAndIsClearedAfterSending() {
    byte[] p = send(StringTable.create("hi", -10983));
    assertEquals(103, p[0] & 255);
    assertEquals(p.length - 2, p[1]);
    assertEquals(0, p[2]);
    assertEquals(0, p[3]);
    assertSame(WorldRenderer.defaultDialogText, WorldRenderer.dialogText);
  }

  @Test
  public void colourPrefixGivesItsCodeAndIsTakenOff() {
    byte[] plain = send(StringTable.create("hi", -10983));
    BlurBuffer.out.position = 0;
    byte[] p = send(join(BufferUtil.violetPrefix, StringTable.create("hi", -10983)));
    assertEquals(4, p[2]);
    assertEquals(0, p[3]);
    assertArrayEquals(java.util.Arrays.copyOfRange(plain, 4, plain.length), java.util.Arrays.copyOfRange(p, 4, p.length));
  }

  @Test
  public void effectPrefixFollowsTheColourPrefix() {
    byte[] p = send(join(MobEntity.flash3EffectPrefix, BufferFlusher.driftPrefix, StringTable.create("hi", -10983)));
    assertEquals(8, p[2]);
    assertEquals(4, p[3]);
  }
}
