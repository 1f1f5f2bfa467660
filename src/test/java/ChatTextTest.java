import static org.junit.Assert.*;

import org.junit.Test;

/** Chat text as InputDispatch.dispatchText writes it and DataArea.decodeMessage reads it. */
public class ChatTextTest {
  private static String roundTrip(String text) {
    PacketBuffer out = new PacketBuffer(200);
    InputDispatch.dispatchText(StringTable.create(text, -10983), out, 0);
    PacketBuffer in = new PacketBuffer(out.data);
    ArchiveLoader.pendingCount = out.position;
    return DataArea.decodeMessage(in, 0).toString();
  }

  @Test
  public void textComesBackAsItWasTyped() {
    assertEquals("Hello, world 42!", roundTrip("Hello, world 42!"));
  }

  @Test
  public void controlCharactersAreNotSent() {
    assertEquals("ab", roundTrip("a\nb\u0001"));
  }

  @Test
  public void atMostEightyCharactersAreSent() {
    String text = "x".repeat(120);
    assertEquals(80, roundTrip(text).length());
  }
}
