import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A friends-list row (content type 1): Viewport.updateWidget shows the friend's name, and its
 * "Remove" option (GameLoop.addListRowOptions, action 48) takes the friend off and sends packet 88.
 */
public class FriendListTest {

  @Test
  public void rowShowsTheNameAndItsRemoveOptionSendsThePacket() {
    long bob = StringTable.create("bob", -10983).toNameHash(118);
    EntityTable.friendCount = 1;
    FontSetF.friendNames[0] = bob;
    LabelTable.friendDisplayNames[0] = StringTable.create("Bob", -10983);
    InputDispatch row = new InputDispatch();
    row.contentType = 1;
    Viewport.updateWidget((byte) -61, row);
    assertSame(LabelTable.friendDisplayNames[0], row.label);
    assertEquals(1, row.actionType);
    SceneCount.optionCount = 0;
    assertTrue(GameLoop.addListRowOptions(row, 91));
    BlurBuffer.out = new PacketBuffer(5000);
    SectorStore.dispatchAction(0, (byte) 0);
    assertEquals(0, EntityTable.friendCount);
    PacketBuffer sent = new PacketBuffer(BlurBuffer.out.data);
    assertEquals(88, sent.readOptionalUnsignedByte(true));
    assertEquals(bob, sent.readLong(108));
    Viewport.updateWidget((byte) -61, row);
    assertEquals(0, row.actionType);
  }
}
