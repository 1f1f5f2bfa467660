import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The right-click menu: the player options that ContextMenu.buildContextMenu adds, the 2000 offset
 * of low-priority ones, and an option chosen from the open menu sending its packet.
 */
public class ContextMenuTest {
  private FrameDelta target;

  @Before
  public void setUp() {
    SceneCount.optionCount = 0;
    InterfaceWidget.instanceCount = 0;
    BaseScene.spellSelectionState = 0;
    StringTable.spellTargetMask = 0;
    MenuText.playerOptions = new TextLabel[5];
    Palette.lowPriorityOptions = new boolean[5];
    CameraState.localPlayer = new FrameDelta();
    CameraState.localPlayer.combatLevel = 10;
    target = new FrameDelta();
    target.nameLabel = StringTable.create("other", -10983);
    target.combatLevel = 10;
  }

  private int[] codes() {
    ContextMenu.buildContextMenu(7, (byte) 0, target, 9, 3);
    return java.util.Arrays.copyOf(Clock.entryCodes, SceneCount.optionCount);
  }

  @Test
  public void slotsAreAddedFromFourDownToZeroWithTheirCodes() {
    MenuText.playerOptions[0] = StringTable.create("a", -10983);
    MenuText.playerOptions[2] = StringTable.create("b", -10983);
    MenuText.playerOptions[4] = StringTable.create("c", -10983);
    assertArrayEquals(new int[] {25, 19, 52}, codes());
  }

  @Test
  public void lowPriorityOptionGets2000() {
    MenuText.playerOptions[1] = StringTable.create("a", -10983);
    Palette.lowPriorityOptions[1] = true;
    assertArrayEquals(new int[] {2047}, codes());
  }

  @Test
  public void attackOnAStrongerPlayerGets2000() {
    MenuText.playerOptions[0] = Anchor.attackOption;
    target.combatLevel = 20;
    assertArrayEquals(new int[] {2052}, codes());
  }

  @Test
  public void noOptionsForTheLocalPlayer() {
    MenuText.playerOptions[0] = StringTable.create("a", -10983);
    target = CameraState.localPlayer;
    assertEquals(0, codes().length);
  }

  /** A click of button (1 left, 2 right) at x, y, as the game view's tick takes it. */
  private static void click(int button, int x, int y) {
    SavedState.clickButton = button;
    CollisionMap.clickX = x;
    AnimationState.clickY = y;
    AnimationState.processClick(110);
  }

  @Test
  public void anNpcOptionChosenFromTheOpenMenuSendsItsPacket() {
    // NPC 5, whose option 0 is "Greet", two tiles from the player, under the mouse in the game view
    LocDefinition definition = new LocDefinition();
    definition.name = StringTable.create("Red box", -10983);
    definition.actions[0] = StringTable.create("Greet", -10983);
    SceneRenderer3 npc = EntityTable.npcs[5] = new SceneRenderer3();
    npc.definition = definition;
    npc.stepX[0] = 54;
    npc.stepY[0] = 50;
    CameraState.localPlayer.stepX[0] = 52;
    CameraState.localPlayer.stepY[0] = 52;
    TextLabel.plane = 0;
    WorldRenderer.selectedElements = new CollisionMap[] {new CollisionMap(104, 104)};
    Model.hoverUids = new int[] {0x20000005};
    Model.hoverCount = 1;
    InputDispatch.processViewport(false);
    int greet = java.util.Arrays.asList(java.util.stream.IntStream.of(Clock.entryCodes).boxed().toArray()).indexOf(33);
    assertTrue(greet >= 0 && greet < SceneCount.optionCount);

    // a right click opens the menu; a left click on the row of "Greet" chooses it
    int[] advances = new int[256];
    java.util.Arrays.fill(advances, 6);
    Npc.sharedCache = new Panel(new int[256], new int[256], advances, advances, new byte[256][]);
    ContextMenu.dragMode = 0;
    ChunkTable.menuOpen = false;
    click(2, 200, 150);
    assertTrue(ChunkTable.menuOpen);
    BlurBuffer.out = new PacketBuffer(5000);
    int row = MapRegionLoader.menuY + 31 + (SceneCount.optionCount - 1 - greet) * 15;
    click(1, 4 + FontSet.menuX + 10, 4 + row - 5);

    byte[] sent = java.util.Arrays.copyOfRange(BlurBuffer.out.data, BlurBuffer.out.position - 3, BlurBuffer.out.position);
    assertArrayEquals(new byte[] {37, (byte) (5 + 128), 0}, sent);
    assertFalse(ChunkTable.menuOpen);
  }
}
