/*
 * Runs the client's top level: main parses five command-line words and init reads named
 * parameters, each setting world, server mode, build, memory and membership globals before
 * launching. openStreams derives the primary and alternate update-server ports and opens the cache
 * files that shutdown later flushes. Each runFrame calls updateConnection, which pumps the network
 * and otherwise drives pollConnection's staged connect and handshake; handleConnectError
 * alternates ports and, after repeated failures, either pauses retries or sets gameState 1000,
 * which stops all further network work. runFrame and drawLoading both dispatch on
 * ItemConfigs.gameState, and resetGame releases statics across the program.
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public final class client
  extends MenuText
{
  /**
   * When true, several branches below fall through instead of stopping: runFrame and drawLoading
   * run more than one state handler, some loops take an extra unchecked first pass, and some
   * argument choices are reversed. resetGame flips it when MenuText.restart is set.
   */
  public static boolean debugFlag;
  static Bitmap flamesRight;
  /**
   * Most of the int counters from here to mainCount are incremented once per call of one method
   * below, such as drawCount in drawLoading and tickCount in updateConnection; this class only
   * increments them.
   */
  static int drawCount;
  static int[] scratchIndices;
  static int updateCount;
  static int tickCount;
  static int initCount;
  static int shutdownCount;
  static int resetCount;
  static int requestCount;
  static int idleCount;
  static int frameCount;
  static int mainCount;
  /** The number of urgent update-server requests waiting to be sent (GameView.pumpNetwork). */
  static int urgentWaiting;
  /** The looked-up host: size is the address, data the host name once known. */
  static LinkedNode hostInfo;
  static boolean muteReportedPlayer;
  /** The base level of each skill, from its experience (packet 11). */
  static int[] skillBaseLevels = new int[25];
  static int[] topRowWidths;
  static int packet86Count;
  static int anchor, buffer, fade, hold, input, keep, next, origin, spanX, spanY, units, volume,
      weight;

  /**
   * Advances the update-server connection using ConstantsTable.connectStage: 0 requests a socket
   * to InterfaceWidget.nextUpdatePort, 1 waits for the request, 2 sends the handshake, 3 waits for
   * the reply, 4 hands the stream to IntHashTable.setConnection and resets to 0. The stage checks
   * are sequential ifs, so several stages can complete in one call.
   */
  private final void pollConnection(byte guard)
  {
    try
    {
      connectCount += 1;
      // Four or more CRC failures, or four I/O retries during startup (gameState 5 or below), are
      // fatal: an error is shown and gameState becomes 1000, which updateConnection then skips.
      if (ArchiveStore.crcFailures >= 4)
      {
        showError("js5crc", 1);
        ItemConfigs.gameState = 1000;
        return;
      }
      if (ResourceRequest.retries >= 4)
      {
        if (ItemConfigs.gameState <= 5)
        {
          showError("js5io", 1);
          ItemConfigs.gameState = 1000;
          return;
        }
        // Past startup the retry limit instead pauses for 3000 calls and drops retries back to 3,
        // so the next failure pauses again rather than ending the client.
        Clock.delayTicks = 3000;
        ResourceRequest.retries = 3;
      }
      // Post-decrement: each call spends one tick of the pause. Example: after delayTicks = 3000,
      // the next 3000 calls return here before any new attempt.
      if (Clock.delayTicks-- > 0) {
        return;
      }
      try
      {
        if (ConstantsTable.connectStage == 0)
        {
          EntityTable.connectRequest = IntHashTable.platform.requestConnection(
              InterfaceWidget.nextUpdatePort, (byte) 100);
          ConstantsTable.connectStage++;
        }
        if (ConstantsTable.connectStage == 1)
        {
          // ~status == -3 means status 2, a failed request; ~status == -2 means status 1, a ready
          // socket. Any other status leaves the stage at 1 for a later call.
          if (~EntityTable.connectRequest.status == -3)
          {
            handleConnectError(19427, -1);
            return;
          }
          if (~EntityTable.connectRequest.status == -2) {
            ConstantsTable.connectStage += 1;
          }
        }
        // Only a guard below -107 gets past the wait stage; updateConnection passes -125.
        if (guard >= -107) {
          return;
        }
        if (ConstantsTable.connectStage == 2)
        {
          SpriteDefinition.updateServerStream = new ListTable(
              (Socket) EntityTable.connectRequest.result,
              IntHashTable.platform);
          // Five bytes: the byte 15 followed by the int 414, sent as one block. The clock for the
          // 30-second timeout starts once it is sent.
          PacketBuffer handshake = new PacketBuffer(5);
          handshake.writeByteOpt(0, 15);
          handshake.writeInt((byte) -66, 414);
          SpriteDefinition.updateServerStream.send(handshake.data, 5, 0, true);
          ConstantsTable.connectStage += 1;
          FontSetC.handshakeStart = System.currentTimeMillis();
        }
        if (ConstantsTable.connectStage == 3)
        {
          // During startup (state 5 or below) the read runs even with nothing buffered; later it
          // runs only when bytes are available, so the frame loop does not wait on it. Any reply
          // other than 0 (~response != -1) goes to handleConnectError as the code.
          if ((ItemConfigs.gameState <= 5)
              || (SpriteDefinition.updateServerStream.available(false) > 0))
          {
            int response = SpriteDefinition.updateServerStream.read(5000);
            if (~response != -1)
            {
              handleConnectError(19427, response);
              return;
            }
            ConstantsTable.connectStage++;
          }
          // the timeout only applies while the reply is still pending
          if (((ConstantsTable.connectStage == 3) || (debugFlag))
              && (System.currentTimeMillis() - FontSetC.handshakeStart > 30000L))
          {
            // Example: with the handshake sent at t = 1000 ms and still no reply at t = 31001 ms,
            // the difference exceeds 30000 and the attempt fails with code -2.
            handleConnectError(19427, -2);
            return;
          }
        }
        if (ConstantsTable.connectStage != 4) {
          return;
        }
        // The stream passes to IntHashTable here; clearing the references and connectAttempts
        // afterwards means the next failure counts from zero and stage 0 starts a fresh request.
        IntHashTable.setConnection(ItemConfigs.gameState > 20,
            (byte) 17, SpriteDefinition.updateServerStream);
        SpriteDefinition.updateServerStream = null;
        EntityTable.connectRequest = null;
        ConstantsTable.connectStage = 0;
        GameSession.connectAttempts = 0;
        return;
      }
      catch (IOException ex)
      {
        // Any I/O failure in stages 0 to 4 becomes code -3, which only counts toward the
        // four-attempt limit in handleConnectError.
        handleConnectError(19427, -3);
        return;
      }
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.P(" + guard + ')');
    }
  }
  
  /**
   * Drops the references this class holds in its static caches; resetGame calls it first, and
   * shutdown calls it for any guard other than 9585.
   */
  public static void clearCaches(int guard)
  {
    try
    {
      progressValues = null;
      flamesRight = null;
      cacheRef = null;
      responseBuffers = null;
      worldStreams = null;
      int ratio = 16 % ((guard - 35) / 40);
      itemColourTag = null;
      scratchIndices = null;
      return;
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.T(" + guard + ')');
    }
  }
  
  /**
   * Per-frame step: bumps ConstantsTable.tick, services the network through updateConnection(3),
   * does frame housekeeping, then runs the handler for the current gameState in two dispatches:
   * states 0 and 5 load configs, 10 shows the login box, 20 runs the login box and a login step,
   * 25 builds the region scene; then 30 and 35 run a game tick and 40 a login step.
   */
  final void runFrame(byte guard)
  {
    try
    {
      ConstantsTable.tick += 1;
      frameCount += 1;
      updateConnection(3);
      FrameFactory.clearFrame(-24160);
      WorldRenderer.flushPending(false);
      ItemConfigs.resetCache((byte) -124);
      if (guard != -113) {
        itemColourTag = null;
      }
      ArchiveStore.flushAll((byte) 93);
      SceneRenderer.latchInput(false);
      // without the debug flag only the first matching state is handled
      frameState:
      {
        // ~gameState == -1 is gameState 0; the block uses the same form for 10 (-11), 20 (-21) and
        // 25 (-26).
        if (~ItemConfigs.gameState == -1)
        {
          InputDispatch.resetInput(true);
          ConfigLoader.loadConfigs((byte) -91);
          if (!debugFlag) {
            break frameState;
          }
        }
        if (ItemConfigs.gameState == 5)
        {
          InputDispatch.resetInput(true);
          ConfigLoader.loadConfigs((byte) -91);
          if (!debugFlag) {
            break frameState;
          }
        }
        if (~ItemConfigs.gameState == -11) {
          GameLoop.handleLoginBox(120);
          if (!debugFlag) {
            break frameState;
          }
        }
        // State 25 alone builds the scene here; state 20 takes the else branch and runs both the
        // login box and a login step.
        if (~ItemConfigs.gameState != -21) {
          if (~ItemConfigs.gameState == -26)
          {
            AsyncLoader.buildRegionScene(-1975);
            if (debugFlag) {
              GameLoop.handleLoginBox(guard ^ 0xFFFFFFEB);
              FontSetMc.runLoginStep(-117);
            }
          }
        } else
        {
          GameLoop.handleLoginBox(guard ^ 0xFFFFFFEB);
          FontSetMc.runLoginStep(-117);
        }
      }
      // This second dispatch runs after the first in every frame; states 0 to 25 match none of its
      // tests, while 30 (~ == -31) and 35 tick the game and 40 (~ == -41) runs another login step.
      if (~ItemConfigs.gameState == -31) {
        FontSetC.runGameTick((byte) -124);
      } else if (ItemConfigs.gameState != 35) {
        if (~ItemConfigs.gameState == -41) {
          FontSetMc.runLoginStep(-56);
        }
      } else
      {
        FontSetC.runGameTick((byte) -111);
      }
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.K(" + guard + ')');
    }
  }
  
  /**
   * Stops the active task, closes the game connection and releases input, sound and model
   * resources, then flushes the cache files that openStreams opened: the shared data file, each
   * group chunk stream and the index file.
   */
  final void shutdown(int guard)
  {
    try
    {
      if (IntHashTable.activeTask != null) {
        IntHashTable.activeTask.running = false;
      }
      shutdownCount += 1;
      IntHashTable.activeTask = null;
      if (Npc.gameConnection != null) {
        Npc.gameConnection.close(-2);
      }
      PacketDispatcher.dropInputListener(125);
      FontSetC.cancel(78);
      WorldRenderer.resetSound((byte) -15);
      MobEntity.clearCachedModels((byte) 119);
      ArchiveLoader2.dispose(guard ^ 0xFFFFA62D);
      if (guard != 9585) {
        clearCaches(57);
      }
      SectorStore.waitForUnlock((byte) 97);
      try
      {
        // An IOException from any flush ends the flushing silently, so files later in this order
        // go unflushed, but shutdown still returns normally.
        if (SectorStore.sharedDataFile != null)
        {
          SectorStore.sharedDataFile.flush(guard ^ 0x2508);
        }
        if (Clock.chunkStreams != null) {
          int index = 0;
          for (;;)
          {
            // with the debug flag set the first entry skips the bounds check
            if ((index >= Clock.chunkStreams.length) && !(debugFlag && index == 0)) {
              break;
            }
            // Null entries are skipped, so a partly filled chunkStreams array still flushes the
            // rest.
            if (Clock.chunkStreams[index] != null)
            {
              Clock.chunkStreams[index].flush(85);
            }
            index++;
          }
        }
        if (CollisionMap.renderer != null) {
          CollisionMap.renderer.flush(96);
        }
      }
      catch (IOException ex) {}
      return;
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.C(" + guard + ')');
    }
  }
  
  /**
   * Command-line entry: expects world id, server (live, office, local give serverMode 0, 1, 2),
   * build (live, rc, wip give modeWhat 0, 1, 2), memory (lowmem, highmem) and membership (free,
   * members). Any other word calls Border.fail(11128).
   */
  public static final void main(String[] args)
  {
    try
    {
      mainCount += 1;
      try
      {
        // ~length != -6 is length != 5.
        if (~args.length != -6) {
          Border.fail(11128);
        }
        MapData.worldId = Integer.parseInt(args[0]);
        if (args[1].equals("live"))
        {
          Viewport.serverMode = 0;
        }
        else if (args[1].equals("office"))
        {
          Viewport.serverMode = 1;
        }
        else if (args[1].equals("local"))
        {
          Viewport.serverMode = 2;
          if (debugFlag) {
            Viewport.serverMode = 1;
          }
        }
        else
        {
          Border.fail(11128);
        }
        if (args[2].equals("live"))
        {
          Palette.modeWhat = 0;
        }
        else if (args[2].equals("rc"))
        {
          Palette.modeWhat = 1;
        }
        else if (args[2].equals("wip"))
        {
          Palette.modeWhat = 2;
          if (debugFlag) {
            Palette.modeWhat = 0;
          }
        }
        else
        {
          Border.fail(11128);
        }
        if (args[3].equals("lowmem"))
        {
          PacketNode.setLowMemory(12855);
        }
        else if (args[3].equals("highmem"))
        {
          SceneRenderer3.resetFlags((byte) 4);
          if (debugFlag) {
            Border.fail(11128);
          }
        }
        else
        {
          Border.fail(11128);
        }
        if (args[4].equals("free"))
        {
          LabelTable.members = false;
        }
        else if (args[4].equals("members"))
        {
          LabelTable.members = true;
          if (debugFlag) {
            Border.fail(11128);
          }
        }
        else
        {
          Border.fail(11128);
        }
        // The launch value 32 - -modeWhat is 32 + modeWhat, the same value init passes; for
        // example, rc gives 33.
        client game = new client();
        game.launch(765, "runescape", 414, 12, InetAddress.getLocalHost(),
            32 - -Palette.modeWhat, -128, 503);
      }
      catch (Exception ex)
      {
        // Any exception during parsing or launch, including a NumberFormatException from a
        // non-numeric world id, goes to Npc.reportError instead of propagating.
        Npc.reportError(true, null, ex);
      }
      return;
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.main(" + (args != null ? "{...}" : "null") + ')');
    }
  }
  
  static boolean pendingLogin = false;
  static int songVolume;
  static CacheHandle cacheRef;
  /**
   * Incremented on every handleConnectError call.
   */
  static int errorCount;
  
  /**
   * Skips all network work in state 1000, the state each fatal connect error sets. Otherwise
   * pumpNetwork(guard ^ 0x6F) runs first, 108 for runFrame's guard 3, and only when it returns
   * false does pollConnection advance the connect stages, with -125 so it passes that method's
   * guard check.
   */
  private final void updateConnection(int guard)
  {
    try
    {
      tickCount += 1;
      if (ItemConfigs.gameState == 1000) {
        return;
      }
      if (!GameView.pumpNetwork(guard ^ 0x6F)) {
        pollConnection((byte) -125);
      }
      // Guard 3 returns here; any other guard also clears worldStreams.
      if (guard == 3) {
        return;
      }
      worldStreams = null;
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.R(" + guard + ')');
    }
  }
  
  /**
   * Splits query into space-separated words and stores every definition whose text contains all of
   * them into NodeCache.searchResults and GameStateReset.searchResultIds.
   */
  static final void searchItems(int offset, TextLabel query)
  {
    try
    {
      menuCount += 1;
      // A null query, or one whose count(36) is zero, yields zero results and leaves the result
      // arrays as they were.
      if ((query == null) || (query.count(36) == 0))
      {
        Palette.resultCount = 0;
        return;
      }
      TextLabel rest = query;
      int count = 0;
      // Holds at most 100 words.
      TextLabel[] words = new TextLabel[100];
      // split the text at spaces into the words to match
      do
      {
        // 32 is the space character code. Example: "red  cape" gives idx 3 and adds "red", keeping
        // " cape"; then idx 0 gives an empty head, which is skipped; then no space remains and
        // "cape" is added, so count is 2.
        int idx = rest.indexOfChar(32, true);
        if (idx == -1)
        {
          rest = rest.trimmed(false);
          if (rest.count(36) <= 0) {
            break;
          }
          words[(count++)] = rest.toLowerCase((byte) -76);
          if (!debugFlag) {
            break;
          }
        }
        TextLabel head = rest.substring(idx, true, 0).trimmed(false);
        if (~head.count(offset ^ 0x24) < -1) {
          words[(count++)] = head.toLowerCase((byte) 126);
        }
        // idx - -1 is idx + 1: the remainder starts just after the space.
        rest = rest.substring(63, idx - -1);
      } while (!debugFlag);
      // Results are written from index offset onward.
      Palette.resultCount = offset;
      // with the debug flag set the first pass skips the bounds check
      for (int k = 0; (debugFlag && k == 0) || (~k > ~ResourceKind.itemCount); k++)
      {
        // Only definitions with bodyIndex -1 (~bodyIndex == 0) and a name are candidates. Names
        // are lowercased like the words, so matching ignores case.
        Npc item = InterfaceWidget.loadDefinition((byte) 121, k);
        if ((~item.bodyIndex == 0) && (item.name != null))
        {
          TextLabel name = item.name.toLowerCase((byte) -122);
          int word = 0;
          for (;;)
          {
            // If every word was blank, count is 0 and each candidate matches at once, so results
            // fill until the array is full.
            if (!(debugFlag && word == 0) && (~word <= ~count))
            {
              // every word matched
              NodeCache.searchResults[Palette.resultCount] = name;
              GameStateReset.searchResultIds[Palette.resultCount] = k;
              Palette.resultCount += 1;
              // Ends the whole search once the results array is full; resultCount then equals its
              // length.
              if (NodeCache.searchResults.length <= Palette.resultCount) {
                return;
              }
              break;
            }
            // indexOf returning -1 (~ == 0) means a word is missing from the name, so the
            // definition is skipped.
            if ((~name.indexOf(offset - 2, words[word]) == 0) && (!debugFlag)) {
              break;
            }
            word++;
          }
        }
      }
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex,
          "client.Q(" + offset + ',' + (query != null ? "{...}" : "null") + ')');
    }
  }
  
  /**
   * Parameter entry: reads worldid, modewhat and modewhere as integers, and treats lowmem and
   * members as on only when equal to "1"; any other or missing value means high memory and free. A
   * missing numeric parameter makes parseInt throw, and the exception is rethrown through
   * wrapException. Nothing is set when checkHost(32000) is false.
   */
  public final void init()
  {
    try
    {
      initCount += 1;
      if (!checkHost(32000)) {
        return;
      }
      MapData.worldId = Integer.parseInt(getParameter("worldid"));
      Palette.modeWhat = Integer.parseInt(getParameter("modewhat"));
      Viewport.serverMode = Integer.parseInt(getParameter("modewhere"));
      String lowmemParam = getParameter("lowmem");
      if ((lowmemParam != null) && (lowmemParam.equals("1")))
      {
        PacketNode.setLowMemory(12855);
        if (debugFlag) {
          SceneRenderer3.resetFlags((byte) 12);
        }
      }
      else
      {
        SceneRenderer3.resetFlags((byte) 12);
      }
      String membersParam = getParameter("members");
      if ((membersParam != null) && (membersParam.equals("1")))
      {
        LabelTable.members = true;
        if (debugFlag) {
          LabelTable.members = false;
        }
      }
      else
      {
        LabelTable.members = false;
      }
      // Passes 32 + modeWhat, as main does.
      launch(765, 0, 503, 414, Palette.modeWhat + 32);
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.init()");
    }
  }
  
  /**
   * Draws the screen for the current gameState: 0 a progress bar at
   * MidiChannelController.loadingPercent, 5, 10 and 20 the title screen, 25 a loading panel, 30
   * the game, 35 the full-screen view and 40 the connection-lost panel; any other state draws
   * nothing.
   */
  final void drawLoading(int guard)
  {
    try
    {
      drawCount += 1;
      // Listeners come off the old canvas before it is recreated and go onto the new one
      // afterwards, so input is wired to the replacement canvas.
      if (BlurBuffer.replaceCanvas)
      {
        FileArchive.removeListeners(WidgetRenderer.canvas, 32);
        Bits.removeMouseListener(WidgetRenderer.canvas, true);
        recreateCanvas((byte) -33);
        PacketDispatcher.attachInputListeners((byte) 126,
            WidgetRenderer.canvas);
        Bits.addMouseListener(90, WidgetRenderer.canvas);
      }
      // without the debug flag each state draws once and leaves the block
      drawState:
      if (ItemConfigs.gameState != 0) {
        if (~ItemConfigs.gameState == -6)
        {
          Palette.drawTitleScreen((byte) -80, ComponentFactory.smallFont,
              BlurBuffer.fontB);
          if (!debugFlag) {
            break drawState;
          }
        }
        // State 10 skips this whole block and reaches the title screen drawn after it.
        if (~ItemConfigs.gameState != -11)
        {
          if (~ItemConfigs.gameState == -21)
          {
            Palette.drawTitleScreen((byte) -59, ComponentFactory.smallFont,
                BlurBuffer.fontB);
            if (!debugFlag) {
              break drawState;
            }
          }
          if (~ItemConfigs.gameState != -26)
          {
            if (ItemConfigs.gameState != 30)
            {
              if (~ItemConfigs.gameState != -36)
              {
                if (ItemConfigs.gameState != 40) {
                  break drawState;
                }
                SectorStore.drawPanel(false, GameSession.reconnectHint, 1932,
                    LabelTable.connectionLostText);
                if (!debugFlag) {
                  break drawState;
                }
              }
              Settings.drawFullScreen(-104);
              if (!debugFlag) {
                break drawState;
              }
            }
            GameLoop.drawGame(17);
            if (!debugFlag) {
              break drawState;
            }
          }
          // Loading fills the bar in two halves: loadStage 1 maps missing map files to 0-50%,
          // loadStage 2 maps missing models to 50-100%, and any other stage shows the panel with
          // no figure.
          if (ArchiveStore.loadStage == 1)
          {
            // The maximum records the largest missing count seen, so progress is measured against
            // that peak. Example: a peak of 20 with 5 still missing gives 50 * 15 / 20 = 37.
            if (Canvas2.maxMissingMapFiles < MapRegionLoader2.missingMapFiles) {
              Canvas2.maxMissingMapFiles = MapRegionLoader2.missingMapFiles;
            }
            int percent = 50 * (Canvas2.maxMissingMapFiles
                - MapRegionLoader2.missingMapFiles) / Canvas2.maxMissingMapFiles;
            SectorStore.drawPanel(true, PacketBuffer.joinLabels((byte) -126,
                new TextLabel[] { GameView.stateSprite,
                    Clock.toLabel(percent, 10),
                    ResourceKind.percentSuffix }), 1932,
                ConstantsTable.loadingTitle);
            if (!debugFlag) {
              break drawState;
            }
          }
          if (ArchiveStore.loadStage != 2) {
            SectorStore.drawPanel(false, null, 1932,
                ConstantsTable.loadingTitle);
            if (!debugFlag) {
              break drawState;
            }
          }
          if (~SectorStore.missingModels < ~ConfigLoader.maxMissingModels) {
            ConfigLoader.maxMissingModels = SectorStore.missingModels;
          }
          // Example: a peak of 40 models with 10 still missing gives 50 * 30 / 40 + 50 = 87.
          int percent = 50 * (-SectorStore.missingModels
              + ConfigLoader.maxMissingModels) / ConfigLoader.maxMissingModels
              + 50;
          SectorStore.drawPanel(true, PacketBuffer.joinLabels((byte) -61,
              new TextLabel[] { GameView.stateSprite,
                  Clock.toLabel(percent, 10),
                  ResourceKind.percentSuffix }), 1932,
              ConstantsTable.loadingTitle);
          if (!debugFlag) {
            break drawState;
          }
        }
        Palette.drawTitleScreen((byte) -11, ComponentFactory.smallFont,
            BlurBuffer.fontB);
        if (debugFlag) {
          EntityTable.drawProgressBar(null, WorldRenderer.defaultFont, 21722,
              MidiChannelController.loadingPercent);
        }
      } else {
        EntityTable.drawProgressBar(null, WorldRenderer.defaultFont, 21722,
            MidiChannelController.loadingPercent);
      }
      if (guard > -28) {
        flamesRight = null;
      }
      // Reset after every draw, whatever the state.
      EntityTable.lastSlot = 0;
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.A(" + guard + ')');
    }
  }
  
  /**
   * Nulled by clearCaches, and by runFrame for any guard other than -113.
   */
  static TextLabel itemColourTag = StringTable.create("@lre@", -10983);
  static int retryCount;
  /**
   * Counts pollConnection calls.
   */
  static int connectCount;
  /**
   * Fifty slots, released by clearCaches.
   */
  static byte[][] responseBuffers = new byte[50][];
  static int sessionCount;
  static int[] progressValues;
  static Bitmap[] worldStreams;
  /**
   * Counts searchItems calls.
   */
  static int menuCount;

  /**
   * Gives progressValues 25 slots; clearCaches later sets it to null.
   */
  static
  {
    idleCount = 0;
    progressValues = new int[25];
  }
  
  /**
   * Clears the pending connection and switches the target between primaryPort and alternatePort, so retries
   * alternate between the two.
   */
  private final void handleConnectError(int guard, int code)
  {
    try
    {
      // Every failure drops the request and stream and returns to stage 0, so the next
      // pollConnection call starts a new request.
      ConstantsTable.connectStage = 0;
      if (guard != 19427) {
        worldStreams = null;
      }
      EntityTable.connectRequest = null;
      errorCount += 1;
      SpriteDefinition.updateServerStream = null;
      // Example: with primary 40005 and alternate 50005, a failure while targeting 40005 switches
      // to 50005, and the next failure switches back.
      if (~NodeCache.primaryPort != ~InterfaceWidget.nextUpdatePort)
      {
        InterfaceWidget.nextUpdatePort = NodeCache.primaryPort;
        if (debugFlag) {
          InterfaceWidget.nextUpdatePort = BaseScene.alternatePort;
        }
      }
      else
      {
        InterfaceWidget.nextUpdatePort = BaseScene.alternatePort;
      }
      // connectAttempts resets only when pollConnection completes the handshake, so failures
      // accumulate across both ports.
      GameSession.connectAttempts += 1;
      // ~attempts <= -3 means attempts >= 2. Codes 7 and 9 can only come from the server's
      // handshake reply; after two attempts they pause retries for 3000 ticks once past startup
      // (~gameState < -6, state above 5) and are fatal during it.
      if ((~GameSession.connectAttempts <= -3) && ((code == 7) || (code == 9)))
      {
        if (~ItemConfigs.gameState < -6)
        {
          Clock.delayTicks = 3000;
        }
        else
        {
          showError("js5connect_full", 1);
          ItemConfigs.gameState = 1000;
        }
      }
      else if ((GameSession.connectAttempts >= 2) && (code == 6))
      {
        // Code 6 with two or more attempts is fatal in every state.
        showError("js5connect_outofdate", 1);
        ItemConfigs.gameState = 1000;
      }
      else if (~GameSession.connectAttempts <= -5)
      {
        // ~attempts <= -5 means four or more attempts with any other code, including -1 (failed
        // request), -2 (timeout) and -3 (I/O error).
        if (ItemConfigs.gameState > 5)
        {
          Clock.delayTicks = 3000;
        }
        else
        {
          // guard - 19426 is 1 for guard 19427, matching the other showError calls.
          showError("js5connect", guard - 19426);
          ItemConfigs.gameState = 1000;
        }
      }
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex,
          "client.U(" + guard + ',' + code + ')');
    }
  }
  
  /**
   * Wraps data in an AsyncRequest with mode 0, position set to type and source set to store,
   * pushes it at the head of CollisionMap.requestQueue, then calls FileArchive.resetTimeout.
   */
  static final void enqueueResponse(byte[] data, int type, byte guard, SectorStore store)
  {
    try
    {
      if (guard <= 87) {
        main(null);
      }
      requestCount += 1;
      AsyncRequest request = new AsyncRequest();
      request.position = type;
      request.data = data;
      request.mode = 0;
      request.source = store;
      // The insert holds the queue's monitor, so it cannot interleave with other code synchronized
      // on the same queue.
      synchronized (CollisionMap.requestQueue)
      {
        CollisionMap.requestQueue.insertBeforeHead(request, (byte) 79);
      }
      FileArchive.resetTimeout((byte) 60);
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(
          ex,
          "client.S(" + (data != null ? "{...}" : "null") + ','
              + type + ',' + guard + ','
              + (store != null ? "{...}" : "null") + ')');
    }
  }
  
  /**
   * Releases this class's statics through clearCaches, then those of many other classes in a fixed
   * sequence.
   */
  final void resetGame(int guard)
  {
    try
    {
      clearCaches(guard ^ 0x6A);
      resetCount += 1;
      TextLabel.reset((byte) 35);
      MenuText.clearAll((byte) 116);
      ConfigLoader.clearLoader(-22505);
      FontSetC.clearTimer(16);
      ConfigCache.clearCache(false);
      Clock.clearClock(guard);
      PacketBuffer.resetStatics((byte) 86);
      ListTable.clearList(guard);
      Canvas2.resetCanvas(1);
      ChunkTable.clearChunks(14);
      SectorStore.reset(0);
      SceneRenderer3.unload((byte) 91);
      FontSet.clearFonts(0);
      Panel.clearPanels();
      CollisionMap2.clearMap();
      CollisionMap.releaseStatics(true);
      FrameDelta.clearPlayers(guard + 12);
      LinkedNodeList.clearMessages((byte) -90);
      InputDispatch.clearInput((byte) -118);
      Bits.clearBits((byte) 111);
      AnimationState.clearStatics((byte) -13);
      MobEntity.releaseStatics(false);
      GameSession.releaseAll(-14531);
      LocDefinition.releaseCaches(21218);
      NodeCache.clearNodes((byte) -30);
      BaseScene.clearScene((byte) -103);
      Anchor.clearAnchors((byte) -31);
      GameLoop.reset(-1);
      Entity.clearEntity((byte) -37);
      FileArchive.clearCaches((byte) -118);
      SceneRenderer2.clearStatics(256);
      SpriteDefinition.releaseAll(0);
      Model.clearModels();
      Palette.resetPalette(guard + 16);
      CameraState.resetCamera(true);
      UiController.releaseResources(guard + -92);
      FontSetF.clearFonts((byte) -125);
      GameState.clearCaches(false);
      StringTable.clearStrings(false);
      PacketDispatcher.releaseStatics(true);
      ObjectRenderer.clearObjects(-88);
      BlurBuffer.clearBuffer((byte) -107);
      ShapeTable.clearStatics();
      BufferFlusher.flush(guard + 92);
      SceneCount.clearCount(27624);
      AsyncLoader.releaseStatics(255);
      WorldRenderer.resetState(guard ^ 0x3A);
      Border.clearBorder(11366);
      Settings.clearSettings(true);
      HeightBuffer.clearHeights(100);
      ButtonSprites.clearSprites(83);
      FontSetMc.clearFontsMc(guard + 10227);
      PacketNode.clearPackets((byte) 27);
      ResourcePool.clearPool(8);
      CacheUtil.flushCache();
      Drawable.clearDrawables();
      IntHashTable.reset((byte) 104);
      Viewport.clearViewport((byte) 108);
      ArchiveLoader.clearAll(1);
      ComponentFactory.clearFactory((byte) 125);
      SceneBuilder.resetCaches(-92);
      BufferUtil.clearBuffers(true);
      LocDefinition2.clearStaticCaches(5);
      Npc.releaseStatics(128);
      WidgetRenderer.reset((byte) 119);
      ByteUtil.clearBytes(-1113687097);
      ArchiveStore.clearStore((byte) -96);
      ActiveWidget.clearWidget(false);
      EntityTable.clearEntities((byte) -104);
      TextureAnimation.releaseScratch();
      Camera.clearCamera(-25704);
      MenuCounter.clearMenu(-15356);
      GameStateReset.clearCaches(106);
      PendingIndex.clearPending((byte) 64);
      SoundTone.releaseBuffers();
      MapRegionLoader2.releaseResources((byte) -61);
      Projectile.clearStatics((byte) -42);
      InterfaceWidget.releaseStatics(-125);
      GameView.unload(true);
      LabelTable.clearLabels(-120);
      SceneRenderer.releaseAll(-17194);
      ArchiveLoader2.clearArchives(guard + 31);
      ByteSource.clearSource(-126);
      MapData.clearMap((byte) -69);
      ItemConfigs.clearItems((byte) 93);
      ActorRegistry.clearActors((byte) -96);
      FlagHolder.clearFlags(guard + 19);
      EnvelopeFilter.clearBuffers();
      ActiveSlot.clearSlot((byte) 126);
      SpriteCache.clear();
      GameActionHandler.cleanup(13087);
      AnimationFrames.releaseBuffers();
      MapRegionLoader.clearCaches(true);
      AsyncRequest.release(guard);
      Icon.clearIcons((byte) 124);
      ContextMenu.resetState(true);
      AudioStreamBuffer.releaseBuffers();
      Pipeline.flush();
      FrameFactory.clearFactory(guard);
      ResourceKind.releaseStatics(true);
      MidiChannelController.reset(29250);
      SequencePlayer.clearTables();
      ConstantsTable.clearConstants((byte) 62);
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.J(" + guard + ')');
    }
    // Runs after the try, so it is reached only when every release call returned; debugFlag ?
    // false : true is !debugFlag.
    if (MenuText.restart) {
      debugFlag = (debugFlag ? false : true);
    }
  }
  
  /**
   * Sets up ports and input listeners, then, for guards of 86 or more, opens the cache files from
   * the platform streams.
   */
  final void openStreams(byte guard)
  {
    try
    {
      // serverMode 0 uses fixed ports 43594 and 443; any other mode offsets both by world id.
      // Example: world 5 in office mode gives primary 40005 and alternate 50005.
      NodeCache.primaryPort = ~Viewport.serverMode != -1 ? 40000
          - -MapData.worldId : 43594;
      // The first connect attempt targets the primary port; handleConnectError switches between
      // the two ports on failure.
      InterfaceWidget.nextUpdatePort = NodeCache.primaryPort;
      updateCount += 1;
      BaseScene.alternatePort = Viewport.serverMode == 0 ? 443 : 50000
          + MapData.worldId;
      AnimationState.initKeyTable(8518);
      PacketDispatcher.attachInputListeners((byte) 85,
          WidgetRenderer.canvas);
      Bits.addMouseListener(104, WidgetRenderer.canvas);
      ResourceKind.resourceFlag = TaskQueue.queueState;
      if (guard < 86) {
        return;
      }
      try
      {
        // Cache files exist only when the platform supplied a data stream: the shared data file,
        // twelve group streams and the index file are wrapped, and a SectorStore is built over the
        // data and index files.
        if (IntHashTable.platform.dataStream != null)
        {
          SectorStore.sharedDataFile = new ChunkTable(
              IntHashTable.platform.dataStream, 5200, 0);
          for (int index = 0;; index++)
          {
            if (index >= 12) {
              break;
            }
            Clock.chunkStreams[index] = new ChunkTable(
                IntHashTable.platform.groupStreams[index], 6000, 0);
          }
          CollisionMap.renderer = new ChunkTable(IntHashTable.platform.indexStream,
              6000, 0);
          ConstantsTable.cacheStore = new SectorStore(255,
              SectorStore.sharedDataFile, CollisionMap.renderer, 500000);
          // The platform fields are cleared once their streams are wrapped; shutdown flushes the
          // wrapped objects.
          IntHashTable.platform.groupStreams = null;
          IntHashTable.platform.dataStream = null;
          IntHashTable.platform.indexStream = null;
        }
      }
      catch (IOException ex)
      {
        // On an I/O error the three cache references are nulled, so later code sees no cache
        // store; group entries already created in Clock.chunkStreams stay set.
        SectorStore.sharedDataFile = null;
        CollisionMap.renderer = null;
        ConstantsTable.cacheStore = null;
      }
      // Servers other than live show the fps overlay from the start (the flag ::fpson sets).
      if (Viewport.serverMode == 0) {
        return;
      }
      DebugOptions.showFps = true;
    }
    catch (RuntimeException ex)
    {
      throw MapRegionLoader2.wrapException(ex, "client.M(" + guard + ')');
    }
  }
}
