import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An item pressed in the sidebar's inventory (interface 0, child 0, 4 x 7 slots whose items can be
 * dragged and used) through the game tick, FontSetC.runGameTick: a press held while the mouse moves
 * and let go over another slot swaps the two and writes packet 91; a short press runs the top
 * option. And a spell chosen with its button is offered on an NPC, a player and an item.
 */
public class ItemDragTest {
  private InputDispatch inventory;

  @Before
  public void setUp() {
    GameConnection.enterGame();
    ChunkTable.menuOpen = false;
    ContextMenu.dragMode = 0;
    InterfaceWidget.instanceCount = 0;
    BaseScene.spellSelectionState = 0;
    BlurBuffer.out = new PacketBuffer(5000);
    UiController.sharedCache = new SceneRenderer2(64);
    UiController.sharedCache.put((byte) 123, new Npc(), 0);
    inventory = new InputDispatch();
    inventory.type = 2;
    inventory.width = 4;
    inventory.height = 7;
    inventory.itemIds = new int[28];
    inventory.itemCounts = new int[28];
    inventory.slotOffsetX = new int[20];
    inventory.slotOffsetY = new int[20];
    inventory.itemsUsable = true;
    inventory.allowsDrag = true;
    inventory.itemIds[1] = 1;
    inventory.itemCounts[1] = 5;
    ActiveWidget.widgetLists = new InputDispatch[][] {{inventory}};
    ActorRegistry.tabInterfaceIds[Camera.selectedTab] = 0;
    // the menu under the mouse over slot 1 (sidebar origin 553, 205), as the frame builds it
    GameStateReset.mouseX = 553 + 32 + 16;
    InputDispatch.pointerY = 205 + 16;
    GameSession.buildMenu(69);
  }

  @After
  public void leaveTheGame() {
    ItemConfigs.gameState = 0;
    ContextMenu.dragMode = 0;
  }

  /** One game tick with this click (1 left) and held button, the mouse at x, y. */
  private static void tick(int click, int held, int x, int y) {
    SavedState.clickButton = click;
    CollisionMap.clickX = x;
    AnimationState.clickY = y;
    TextFactory.mouseButton = held;
    GameStateReset.mouseX = x;
    InputDispatch.pointerY = y;
    FontSetC.runGameTick((byte) 0);
  }

  @Test
  public void anItemDroppedOnAnotherSlotSwapsThemAndTellsTheServer() {
    tick(1, 1, 601, 221);
    for (int i = 1; i <= 8; i++) {
      tick(0, 1, 601 + 4 * i, 221 + 4 * i);
    }
    tick(0, 0, 633, 253);
    assertEquals(0, ContextMenu.dragMode);
    assertEquals(0, inventory.itemIds[1]);
    assertEquals(1, inventory.itemIds[6]);
    assertEquals(5, inventory.itemCounts[6]);
    byte[] sent = java.util.Arrays.copyOf(BlurBuffer.out.data, BlurBuffer.out.position);
    assertArrayEquals(new byte[] {91, 0, 0, 0, 0, 0, 1, 0, 6}, sent);
  }

  @Test
  public void aShortPressRunsTheTopOption() {
    tick(1, 1, 601, 221);
    tick(0, 0, 601, 221);
    assertEquals(0, ContextMenu.dragMode);
    // the top option is "Use" (27): the item is chosen
    assertEquals(1, InterfaceWidget.instanceCount);
    assertEquals(1, SceneCount.selectedItemSlot);
  }

  @Test
  public void aChosenSpellIsOfferedOnAnNpcAndAPlayer() {
    InputDispatch spell = new InputDispatch();
    spell.type = 4;
    spell.actionType = 2;
    spell.width = 80;
    spell.height = 14;
    spell.targetMask = 31;
    ActiveWidget.widgetLists = new InputDispatch[][] {{spell}};
    GameStateReset.mouseX = 560;
    InputDispatch.pointerY = 210;
    GameSession.buildMenu(69);
    assertEquals(4, Clock.entryCodes[SceneCount.optionCount - 1]);
    tick(1, 0, 560, 210);
    assertEquals(1, BaseScene.spellSelectionState);

    SceneCount.optionCount = 0;
    GameActionHandler.players = new FrameDelta[2048];
    GameActionHandler.players[3] = new FrameDelta();
    GameActionHandler.players[3].nameLabel = StringTable.create("other", -10983);
    EntityTable.npcs[5] = new SceneRenderer3();
    EntityTable.npcs[5].definition = new LocDefinition();
    Model.hoverUids = new int[] {0x20000005, 3};
    Model.hoverCount = 2;
    InputDispatch.processViewport(false);
    assertArrayEquals(new int[] {13, 50, 54}, java.util.Arrays.copyOf(Clock.entryCodes, SceneCount.optionCount));
    assertArrayEquals(new int[] {0, 5, 3}, java.util.Arrays.copyOf(SpriteDefinition.menuIds, SceneCount.optionCount));
    assertTrue(ArchiveLoader2.labels[2].toString().startsWith(GameView.spellText.toString()));

    // and on an item of an inventory whose items have options
    inventory.itemsInteractable = true;
    ActiveWidget.widgetLists = new InputDispatch[][] {{inventory}};
    GameStateReset.mouseX = 601;
    InputDispatch.pointerY = 221;
    GameSession.buildMenu(69);
    assertEquals(49, Clock.entryCodes[SceneCount.optionCount - 1]);
  }
}
