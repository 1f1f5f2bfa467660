import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The player options that ContextMenu.buildContextMenu adds, and the 2000 offset of low-priority ones. */
public class ContextMenuTest {
  private FrameDelta target;

  @Before
  public void setUp() {
    SceneCount.optionCount = 0;
    InterfaceWidget.instanceCount = 0;
    BaseScene.selectionMode = 0;
    StringTable.targetFlags = 0;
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
    target = (FrameDelta) CameraState.localPlayer;
    assertEquals(0, codes().length);
  }
}
