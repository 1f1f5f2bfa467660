/**
 * Holds shared client state (text labels, a 2000-entry varps array, 50 sound-effect slots and a
 * map cache) together with static helpers. The helpers check character codes, add right-click menu
 * entries for another player, install the kit archives and paint the screen image onto the canvas.
 * Each method catches any RuntimeException and rethrows it through MapRegionLoader2.wrapException
 * with a string naming the call and its arguments, where object arguments appear only as "{...}"
 * or "null". An instance only holds the byte array given to its constructor. resetState nulls most
 * of the shared references, so any code that reads them afterwards sees null.
 */
final class ContextMenu extends Entity {
  static int drawCount;
  static int actionCount;
  static int workerCountdown;
  private static TextLabel preparedText;
  static TextLabel activeText;
  static int chatInterfaceId;
  /**
   * Set straight from the constructor argument; nothing else in this class writes it.
   */
  byte[] data;
  static ConfigCache mapCache;
  static int[] varps;
  static ModelLoader[] soundEffects;
  static TextLabel lastText;
  static int dragMode;
  static int checkCount;
  static int unusedCount;
  private static TextLabel continueText;
  static int chatHoverId;
  static int callCount;
  static int frameCount;
  static int pendingCount;
  static int graphicsCount;
  /** Height above the ground of the point the camera is turned to look at. */
  static int cameraLookHeight;
  

  static {
    workerCountdown = 0;
    chatInterfaceId = -1;
    preparedText = StringTable.create("Prepared visibility map", -10983);
    // activeText and lastText start as references to the same label objects as preparedText and
    // continueText, so they stay set after resetState nulls those two.
    activeText = preparedText;
    soundEffects = new ModelLoader[50];
    dragMode = 0;
    continueText = StringTable.create("Click to continue", -10983);
    // Sized once here; resetState replaces it with null rather than clearing its entries.
    varps = new int[2000];
    chatHoverId = -1;
    lastText = continueText;
  }

  /**
   * Commutative, so the argument order does not matter, e.g. bitAnd(13, 6) keeps only the shared
   * bit and gives 4.
   */
  static int bitAnd(int value, int mask) {
    try {
      return mask & value;
    } catch (RuntimeException exception) {
      throw MapRegionLoader2.wrapException(exception, "p.E(" + value + ',' + mask + ')');
    }
  }

  ContextMenu(byte[] gameFont) {
    try {
      this.data = gameFont;
    } catch (RuntimeException exception) {
      throw MapRegionLoader2.wrapException(exception, "p.<init>(" + ((gameFont != null) ? "{...}" : "null") + ')');
    }
  }

  // Rejects control character codes.
  static final boolean isValidCode(int code, int check) {
    try {
      // Counts every call, whether the code is accepted or rejected.
      checkCount++;
      if (check != 8159) {
        lastText = null;
      }
      // ~code > -33 holds exactly when code < 32, so negative codes and 0 to 31 return false.
      if (~code > -33) {
        return false;
      }
      // ~code == -128 is the same test as code == 127.
      if (~code == -128) {
        return false;
      }
      // ~code >= -160 means code <= 159, so 129 to 159 are rejected while 128 and 160 upward pass;
      // for example 65 returns true and 150 returns false.
      if (code >= 129 && ~code >= -160) {
        return false;
      }
      return true;
    } catch (RuntimeException exception) {
      throw MapRegionLoader2.wrapException(exception, "p.A(" + code + ',' + check + ')');
    }
  }

  /**
   * With resetAll false it first calls itself once with true, which clears the same fields; that
   * inner call stops recursing because its flag is true.
   */
  public static void resetState(boolean resetAll) {
    try {
      activeText = null;
      lastText = null;
      mapCache = null;
      varps = null;
      if (!resetAll) {
        resetState(true);
      }
      preparedText = null;
      continueText = null;
      soundEffects = null;
    } catch (RuntimeException exception) {
      throw MapRegionLoader2.wrapException(exception, "p.D(" + resetAll + ')');
    }
  }

  /**
   * Adds menu entries for the player target at the mouse position through Menu.addOption, passing
   * playerIndex so an entry can be tied back to that player. At most one branch of the options
   * block runs when debugFlag is false: the single use entry when InterfaceWidget.instanceCount is
   * 1, otherwise the player option slots unless BaseScene.spellSelectionState is 1, otherwise the
   * spell entry.
   */
  static final void buildContextMenu(int mouseX, byte checkByte, FrameDelta target, int mouseY, int playerIndex) {
    boolean debugFlag = client.debugFlag;

    try {
      callCount++;
      // No entries are built for the local player.
      if (CameraState.localPlayer == target) {
        return;
      }

      // Once 400 entries exist, no more are added.
      if (SceneCount.optionCount >= 400) {
        return;
      }

      TextLabel targetLabel;
      // ~skillLevel == -1 means skillLevel is 0; the label then shows the combat level, styled by
      // comparing it with the local player's level. Otherwise it shows the skill prefix and skill
      // level.
      if (~target.skillLevel == -1) {
        targetLabel = PacketBuffer.joinLabels((byte) -103, new TextLabel[] {target.nameLabel, FileArchive.selectStyleByDistance(0, target.combatLevel, CameraState.localPlayer.combatLevel), GameView.altSprite, Camera.levelPrefix, Clock.toLabel(target.combatLevel, 10), UiController.statusLine});
        if (debugFlag) {
          targetLabel = PacketBuffer.joinLabels((byte) -106, new TextLabel[] {
              target.nameLabel, GameView.altSprite, ArchiveLoader.skillPrefix,
              Clock.toLabel(target.skillLevel, 10), UiController.statusLine});
        }
      } else {
        targetLabel = PacketBuffer.joinLabels((byte) -106, new TextLabel[] {target.nameLabel, GameView.altSprite, ArchiveLoader.skillPrefix, Clock.toLabel(target.skillLevel, 10), UiController.statusLine});
      }

      options: {
        if (InterfaceWidget.instanceCount == 1) {
          // Action code 31 with the use text joined to the target label.
          Menu.addOption(mouseY, mouseX, 31, playerIndex, PacketBuffer.joinLabels((byte) -124, new TextLabel[] {TextLabel.usePrefix, Border.useSpacer, Anchor.useText, Palette.targetSeparator, targetLabel}), -56);
          Npc.renderCount++;
          if (!debugFlag) {
            break options;
          }
        }

        if (BaseScene.spellSelectionState != 1) {
          // Slots run from 4 down to 0, so slot 4's entry is added first.
          for (int slot = 4; slot >= 0; --slot) {
            if (MenuText.playerOptions[slot] != null) {
              int priorityOffset = 0;

              priority: {
                if (MenuText.playerOptions[slot].equalsText(Anchor.attackOption, (byte) 3)) {
                  // Negated comparison: true when the local player's combat level is below the
                  // target's, which lifts the attack entry by 2000.
                  if (~CameraState.localPlayer.combatLevel > ~target.combatLevel) {
                    priorityOffset = 2000;
                  }

                  // If either player has team 0, the level-based offset is kept.
                  if ((-1 == ~CameraState.localPlayer.team) || (target.team == 0)) {
                    break priority;
                  }
                  // On equal nonzero teams the offset becomes 2000; on different nonzero teams the
                  // next assignment resets it to 0, whatever the combat levels.
                  if (CameraState.localPlayer.team == target.team) {
                    priorityOffset = 2000;
                    if (!debugFlag) {
                      break priority;
                    }
                  }
                  priorityOffset = 0;
                  if (!debugFlag) {
                    break priority;
                  }
                }

                // Options that are not attack get the 2000 offset when flagged in
                // lowPriorityOptions.
                if (Palette.lowPriorityOptions[slot]) {
                  priorityOffset = 2000;
                }
              }

              int actionCode = 0;

              ++FontSetC.menuCounter;
              // Base codes by slot are 52, 47, 19, 5 and 25 for slots 0 to 4, plus the offset; for
              // example a low-priority slot 0 gives 2052.
              if (-1 == ~slot) {
                actionCode = priorityOffset + 52;
              }
              if (slot == 1) {
                actionCode = priorityOffset + 47;
              }
              if (-3 == ~slot) {
                actionCode = priorityOffset + 19;
              }
              if (~slot == -4) {
                actionCode = priorityOffset + 5;
              }
              if (4 == slot) {
                actionCode = priorityOffset + 25;
              }

              Menu.addOption(mouseY, mouseX, actionCode, playerIndex, PacketBuffer.joinLabels((byte) -48, new TextLabel[] {MenuText.playerOptions[slot], HeightBuffer.optionSpacer, targetLabel}), -87);
            }
          }

          if (!debugFlag) {
            break options;
          }
        }

        // True only when bit 8 of the chosen spell's target mask is set.
        if (~(8 & StringTable.spellTargetMask) == -9) {
          Menu.addOption(mouseY, mouseX, 54, playerIndex, PacketBuffer.joinLabels((byte) -86, new TextLabel[] {GameView.spellText, Palette.targetSeparator, targetLabel}), -50);
          ++MenuText.flagOptionCount;
        }
      }

      // Only a checkByte below -16 reaches the relabeling loop.
      if (checkByte >= -16) {
        return;
      }

      // Replaces the label of the first existing entry whose code is 13 (~code == -14) with the
      // walk text and the target label, then returns; later entries with code 13 keep their
      // labels.
      for (int index = 0; index < SceneCount.optionCount || (debugFlag && index == 0); ++index) {
        if (~Clock.entryCodes[index] == -14) {
          ArchiveLoader2.labels[index] = PacketBuffer.joinLabels((byte) -126, new TextLabel[] {Border.walkOption, HeightBuffer.optionSpacer, targetLabel});
          return;
        }
      }
    } catch (RuntimeException exception) {
      throw MapRegionLoader2.wrapException(exception, "p.B(" + mouseX + ',' + checkByte + ','
          + ((target != null) ? "{...}" : "null") + ',' + mouseY + ',' + playerIndex + ')');
    }

  }

  /**
   * Palette.mainArchive must be assigned before the getFileCount call, because kitCount is read
   * from that field rather than from the parameter.
   */
  static final void setKitArchives(byte checkByte, FileArchive configArchive, FileArchive modelArchive) {
    try {
      Palette.mainArchive = configArchive;
      IntHashTable.colorTable = modelArchive;
      actionCount++;
      GameLoop.kitCount = Palette.mainArchive.getFileCount(3, false);
      // The archives and kitCount are set either way; only checkByte -59 leaves workerCountdown
      // unchanged, and any other value sets it to 83.
      if (checkByte == -59) {
        return;
      }
      workerCountdown = 83;
    } catch (RuntimeException exception) {
      throw MapRegionLoader2.wrapException(exception, "p.C(" + checkByte + ','
          + ((configArchive != null) ? "{...}" : "null")
          + ',' + ((modelArchive != null) ? "{...}" : "null")
          + ')');
    }
  }

  /**
   * Paints LabelTable.screenImage onto the canvas's Graphics at offset (4, 4).
   */
  static final void redrawScreen(int check) {
    try {
      graphicsCount++;

      try {
        if (check != 4) {
          redrawScreen(83);
        }

        LabelTable.screenImage.paint(-5917, 4, 4, WidgetRenderer.canvas.getGraphics());
      } catch (Exception exception) {
        // If painting throws any Exception, a repaint request to the canvas is the fallback.
        WidgetRenderer.canvas.repaint();
      }
    } catch (RuntimeException exception) {
      throw MapRegionLoader2.wrapException(exception, "p.F(" + check + ')');
    }
  }
}
