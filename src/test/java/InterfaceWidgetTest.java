import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Interface jobs: a dialog's continue button (action type 6, menu code 22) sends 72 and is not
 * offered again until an interface packet; packet 128 spins a model over the frames; a setting
 * packet of kind 1 changes the brightness and empties the item icons; the slot of an item action
 * is drawn faded until the tick ends the mark; a value of 999999999 or more shows as the prompt
 * marker (LocDefinition2.toText); and in an area the child hovered there
 * (GameSession.buildMenu) takes its hover colour and shows its tooltip, where the child
 * numbered as the area reveals no hidden container.
 */
public class InterfaceWidgetTest extends GameConnection {
  @Before
  public void openWidgets() {
    ActiveWidget.widgetLists = new InputDispatch[5][];
    BlurBuffer.out = new PacketBuffer(5000);
  }

  @After
  public void closeWidgets() {
    ActiveWidget.widgetLists = null;
    MapRegionLoader2.sidebarInterfaceId = -1;
  }

  /** A component of type, w x h at x,y, a child of parent. */
  private static InputDispatch component(int type, int x, int y, int w, int h, int parent) {
    InputDispatch c = new InputDispatch();
    c.type = type;
    c.x = x;
    c.y = y;
    c.width = w;
    c.height = h;
    c.parentId = parent;
    return c;
  }

  /** Builds the chat box's menu over dialog 3 (as buildMenu does) and chooses its code-22 entry, if offered. */
  private static boolean clickContinue() {
    SceneCount.optionCount = 0;
    MobEntity.hitTestInterface(357, 0, 100, 3, 17, 496, -1, 3, true, 453, 397);
    for (int i = 0; i < SceneCount.optionCount; i++) {
      if (Clock.entryCodes[i] == 22) {
        SectorStore.dispatchAction(i, (byte) 0);
        return true;
      }
    }
    return false;
  }

  @Test(timeout = 10000)
  public void theContinueButtonSendsAgainAfterAnInterfacePacket() throws Exception {
    InputDispatch button = component(4, 40, 30, 400, 20, -1);
    button.actionType = 6;
    button.tooltip = StringTable.create("Continue", -10983);
    ActiveWidget.widgetLists[3] = new InputDispatch[] {button};
    ActiveWidget.awaitingResponse = false;
    assertTrue(clickContinue());
    assertFalse(clickContinue());
    read(15);
    assertTrue(clickContinue());
    assertArrayEquals(new byte[] {72, 72}, Arrays.copyOf(BlurBuffer.out.data, BlurBuffer.out.position));
  }

  @Test(timeout = 10000)
  public void packet128SpinsAModelOverTheFrames() throws Exception {
    InputDispatch model = component(6, 0, 0, 80, 80, -1);
    ActiveWidget.widgetLists[4] = new InputDispatch[] {model};
    // 128: component 4:0 (int), about x 4 and about y 16 (u16 each, low byte + 128, high)
    read(128, 0, 4, 0, 0, 132, 0, 144, 0);
    Clock.elapsedCycles = 1;
    for (int frame = 0; frame < 3; frame++) {
      assertTrue(GameActionHandler.animateComponents(4, -1));
    }
    assertEquals(12, model.rotationX);
    assertEquals(48, model.rotationY);
  }

  @Test(timeout = 10000)
  public void aBrightnessSettingPacketChangesThePictureAndEmptiesTheItemIcons() throws Exception {
    FileArchive configs = FileArchiveTest.oneGroupArchive(16, 1);
    configs.files[16] = FileArchiveTest.container(new byte[] {1, 0, 1});
    ArchiveStore.configArchive = configs;
    ContextMenu.varps[0] = 0;
    BaseScene.itemSpriteCache.put((byte) 123, new Bitmap(1, 1), 5);
    int grey = Renderer.palette[64];
    // 145: setting 0 (u16, low byte + 128) to 4 (int, bytes 2 3 0 1)
    read(145, 0, 128, 0, 4, 0, 0);
    assertNotEquals(grey, Renderer.palette[64]);
    assertNull(BaseScene.itemSpriteCache.get(0, 5));
    assertNotNull(Npc.gameConnection);
    GameState.refreshDisplay(1);
    Renderer.setBrightness(0.8);
    ((TextureCache) Renderer.textureProvider).setBrightness(0.8, true);
  }

  @Test
  public void theSlotOfAnItemActionIsDrawnFadedUntilTheMarkEnds() {
    InputDispatch grid = component(2, 0, 0, 2, 1, -1);
    grid.itemIds = new int[] {1, 1};
    grid.itemCounts = new int[] {1, 1};
    grid.slotOffsetX = new int[20];
    grid.slotOffsetY = new int[20];
    ActiveWidget.widgetLists[4] = new InputDispatch[] {null, grid};
    Bitmap icon = new Bitmap(32, 32);
    Arrays.fill(icon.pixels, 0xffffff);
    icon.fullHeight = -1;
    BaseScene.itemSpriteCache.put((byte) 123, icon, 0);
    SceneCount.optionCount = 0;
    Menu.addOption((4 << 16) + 1, 1, 36, 0, null, 0);
    SectorStore.dispatchAction(0, (byte) 0);
    int[] pixels = draw();
    assertEquals(0xffffff, pixels[8 + 10 * 64]);
    assertEquals(0x7f7f7f, pixels[40 + 10 * 64]);
    GameConnection.enterGame();
    SavedState.clickButton = 0;
    for (int tick = 0; tick < FontSetC.MARK_TICKS; tick++) {
      FontSetC.runGameTick((byte) 0);
    }
    assertEquals(0xffffff, draw()[40 + 10 * 64]);
  }

  /** Draws interface 4 as the sidebar (area 1) into a 64 x 64 target and gives its pixels. */
  private static int[] draw() {
    ConfigCache target = ImageFactory.create(null, 64, 64, false);
    target.setAsTarget(-1);
    assertTrue(WidgetRenderer.drawComponent(0, 64, -1, 1, 0, 4, (byte) 99, 64, 0));
    return target.pixels;
  }

  @Test
  public void theHoveredChildOfTheSidebarTakesItsHoverColourAndTooltipWhereTheAreasNumberRevealsNothing() {
    // 0, a rectangle hovering itself; 1, a hidden container holding 2, a rectangle; 3, a tooltip over 0
    InputDispatch button = component(3, 0, 0, 20, 10, -1);
    button.hoverId = 0;
    button.color = 0x305030;
    button.hoverColor = 0x60c060;
    InputDispatch hidden = component(0, 40, 0, 20, 10, -1);
    hidden.hidden = true;
    InputDispatch inside = component(3, 0, 0, 20, 10, 1);
    inside.color = 0xff00ff;
    InputDispatch tooltip = component(8, 0, 0, 20, 10, -1);
    tooltip.label = StringTable.create("tip", -10983);
    ActiveWidget.widgetLists[4] = new InputDispatch[] {button, hidden, inside, tooltip};
    int[] advances = new int[256];
    Arrays.fill(advances, 6);
    Npc.sharedCache = new Panel(new int[256], new int[256], advances, advances, new byte[256][36]);
    MapRegionLoader2.sidebarInterfaceId = 4;
    MapRegionLoader2.splitPrivateChat = 0;
    ContextMenu.dragMode = 0;
    GameLoop.windowInterfaceId = -1;
    GameStateReset.mouseX = 553 + 5;
    InputDispatch.pointerY = 205 + 5;
    GameSession.buildMenu(0);
    int[] pixels = draw();
    assertEquals(0x60c060, pixels[5 + 5 * 64]);
    assertEquals(0, pixels[50 + 5 * 64]);
    assertTrue(Arrays.stream(pixels).anyMatch(p -> p == 0xffffa0));
    // the outermost hit test away from the tooltip says that none is hovered
    MobEntity.hitTestInterface(205, 0, 553 + 100, 1, 553, 743, -1, 4, false, 466, 205 + 5);
    assertEquals(-1, MobEntity.hoverIndex);
  }

  @Test
  public void aValueOfNineNinesOrMoreShowsThePromptMarker() {
    InputDispatch text = new InputDispatch();
    text.scripts = new int[][] {{3, 0, 0}};
    DataArea.skillExperience[0] = 999999999;
    TextLabel shown = Npc.substituteTokens(text, -1, StringTable.create("$1", -10983));
    DataArea.skillExperience[0] = 0;
    assertEquals(GameSession.promptText.toString(), shown.toString());
  }
}
