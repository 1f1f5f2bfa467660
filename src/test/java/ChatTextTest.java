import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import org.junit.Test;

/**
 * Chat text as InputDispatch.dispatchText writes it and DataArea.decodeMessage reads it, and the
 * game codes under which BufferFlusher queues the keys pressed.
 */
public class ChatTextTest {
  private static String roundTrip(String text) {
    PacketBuffer out = new PacketBuffer(200);
    InputDispatch.dispatchText(StringTable.create(text, -10983), out, 0);
    PacketBuffer in = new PacketBuffer(out.data);
    ArchiveLoader.packetSize = out.position;
    return DataArea.decodeMessage(in, 0).toString();
  }

  @Test
  public void textComesBackAsItWasTypedWithoutControlCharactersAndAtMostEightyCharacters() {
    assertEquals("Hello, world 42!", roundTrip("Hello, world 42!"));
    assertEquals("ab", roundTrip("a\nb\u0001"));
    assertEquals(80, roundTrip("x".repeat(120)).length());
  }

  @Test
  public void aPressedKeyIsQueuedUnderItsOwnGameCode() {
    while (NodeCache.pollKey(false)) {}
    new BufferFlusher().keyPressed(new KeyEvent(new Canvas(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
    assertTrue(NodeCache.pollKey(false));
    assertEquals(13, Settings.keyCode);
  }
}
