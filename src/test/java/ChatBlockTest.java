import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/**
 * The public chat block of the player update (UpdateCounters.updatePlayers): the line goes over
 * the player's head and into the chat box under its name; a sender on the ignore list is dropped
 * unless its rights are above 1.
 */
public class ChatBlockTest {
  private FrameDelta visitor;

  /** The stand-in's first player update: the local player and player 1 with their names. */
  @Before
  public void placePlayers() {
    CameraState.localPlayer = GameActionHandler.players[2047] = new FrameDelta();
    read(StandInServer.placePlayer("tester"));
    visitor = GameActionHandler.players[1];
    BufferFlusher.ignoreCount = 0;
  }

  private static void read(byte[] packet) {
    Bits.inBuffer = new PacketBuffer(Arrays.copyOf(packet, 5000));
    ArchiveLoader.packetSize = packet.length;
    UpdateCounters.updatePlayers();
  }

  /**
   * A player update in which player 1 says "hi there" (bits: local 0, count 1, player 1 with
   * masks, 2047; masks 128 and 2: colour, effect, rights, the text and a 0 byte).
   */
  private static void say(int rights) {
    read(new byte[] {0, (byte) 0xcf, (byte) 0xfe, (byte) 128, 2, 1, 3, (byte) rights, 'h', 'i', ' ', 't', 'h', 'e', 'r', 'e', 0});
  }

  @Test
  public void aChatLineGoesOverTheHeadAndUnderTheNameInTheChatBox() {
    say(0);
    assertEquals("Hi there", visitor.label.toString());
    assertEquals(1, visitor.iconType);
    assertEquals(3, visitor.tickCode);
    assertSame(visitor.label, FileArchive.chatMessages[0]);
    assertSame(visitor.name, ChatHistory.messageSenders[0]);
    assertEquals(2, ChatTypes.messageTypes[0]);
  }

  @Test
  public void anIgnoredSenderIsDroppedUnlessAnAdministrator() {
    MapRegionLoader2.ignoredNames[BufferFlusher.ignoreCount++] = visitor.name.toBase37(0);
    FileArchive.chatMessages[0] = null;
    say(1);
    assertNull(visitor.label);
    assertNull(FileArchive.chatMessages[0]);
    say(2);
    assertEquals("Hi there", FileArchive.chatMessages[0].toString());
    assertTrue(ChatHistory.messageSenders[0].startsWith(ItemConfigs2.adminCrown, 0));
    assertEquals(1, ChatTypes.messageTypes[0]);
  }
}
