/*
 * Feeds hand-set hover uids to InputDispatch.processViewport and checks the menu entries it adds.
 * The codes land in Clock.entryCodes, and the ids in SpriteDefinition.menuIds,
 * GameSession.sortKeys and WidgetRenderer.menuSlots.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** InputDispatch.processViewport: each uid under the mouse names the NPC, player or ground-item tile its entries are for. */
public class ViewportMenuTest {

  @Test
  public void hoverUidsDecodeToTheirNpcAndPlayer() {
    // The menu counters are static, so each test zeroes them first.
    SceneCount.optionCount = 0;
    InterfaceWidget.instanceCount = 0;
    MenuText.playerOptions = new TextLabel[5];
    MenuText.playerOptions[0] = StringTable.create("a", -10983);
    Palette.lowPriorityOptions = new boolean[5];
    CameraState.localPlayer = new FrameDelta();
    GameActionHandler.players = new FrameDelta[2048];
    GameActionHandler.players[3] = new FrameDelta();
    GameActionHandler.players[3].nameLabel = StringTable.create("other", -10983);
    EntityTable.npcs[5] = new SceneRenderer3();
    EntityTable.npcs[5].definition = new LocDefinition();
    EntityTable.npcs[5].definition.name = StringTable.create("box", -10983);
    // The uids name NPC 5 and player 3, both given names above; the trailing 0 is the third of
    // three counted uids.
    Model.hoverUids = new int[] {0x20000005, 3, 0};
    Model.hoverCount = 3;
    InputDispatch.processViewport(false);
    int n = SceneCount.optionCount;
    // The code-13 entry with id 0 comes first, then NPC 5 (1003), then player 3 (52).
    assertArrayEquals(new int[] {13, 1003, 52}, java.util.Arrays.copyOf(Clock.entryCodes, n));
    assertArrayEquals(new int[] {0, 5, 3}, java.util.Arrays.copyOf(SpriteDefinition.menuIds, n));
  }

  @Test
  public void aGroundItemUidGivesTheItemsOfItsTile() {
    SceneCount.optionCount = 0;
    InterfaceWidget.instanceCount = 0;
    UiController.sharedCache = new SceneRenderer2(64);
    Npc item = new Npc();
    item.groundActions[0] = StringTable.create("a", -10983);
    // Item 7 must be in the shared cache under id 7, because the pile refers to it by pile.itemId.
    UiController.sharedCache.put((byte) 123, item, 7);
    SceneRenderer pile = new SceneRenderer();
    pile.itemId = 7;
    ItemConfigs.groundItems = new LinkedNodeList[4][104][104];
    ItemConfigs.groundItems[TextLabel.plane][2][5] = new LinkedNodeList();
    ItemConfigs.groundItems[TextLabel.plane][2][5].insertBeforeHead(pile, (byte) 79);
    // The uid carries 2 and 5, the tile whose list holds the pile; entry 1 gets 5, 2 and item 7.
    Model.hoverUids = new int[] {0x60000000 | 5 << 7 | 2};
    Model.hoverCount = 1;
    InputDispatch.processViewport(false);
    int n = SceneCount.optionCount;
    assertArrayEquals(new int[] {13, 23, 21, 1005}, java.util.Arrays.copyOf(Clock.entryCodes, n));
    assertEquals(5, GameSession.sortKeys[1]);
    assertEquals(2, WidgetRenderer.menuSlots[1]);
    assertEquals(7, SpriteDefinition.menuIds[1]);
  }
}
