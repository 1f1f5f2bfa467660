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
  public void textComesBackAsItWasTypedWithoutControlCharactersAndAtMostEightyCharacters() {
    assertEquals("Hello, world 42!", roundTrip("Hello, world 42!"));
    assertEquals("ab", roundTrip("a\nb\u0001"));
    assertEquals(80, roundTrip("x".repeat(120)).length());
  }
}
