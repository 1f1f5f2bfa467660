/**
 * Draws per-frame overlays at projected actor positions: head icons, hint markers, overhead text,
 * a two-colour bar sized by healthCurrent over healthMax, and up to four hit splats. It also holds
 * static helpers that copy pending input under a lock, store archive and panel references, and
 * null cached state. drawEntities projects each actor with WidgetRenderer.projectEntity and reads
 * the screen point back from FileArchive.projectedX and MapRegionLoader.projectedY, so each draw
 * must come right after its own projection. Overhead texts are only queued into MapRegionLoader2
 * arrays during the actor pass. A second pass then draws them, first lifting each one clear of the
 * labels queued before it.
 */
final class SceneRenderer extends GameState {

	int itemCount;
	static TextLabel modIconsSprite = StringTable.create("mod_icons", -10983);

	/**
	 * Returns null for any argument below 60; otherwise builds from the definition for itemId
	 * at itemCount.
	 */
	final Model clearScene(int dummy) {
		try {
			renderCount++;
			if (dummy < 60) {
				return null;
			}
			return InterfaceWidget.loadDefinition((byte) 121, itemId).buildModel(itemCount, (byte) 59, true);
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown as the exception wrapException returns, tagged with
			// the method tag and the argument; the other methods here do the same.
			throw MapRegionLoader2.wrapException(e, "dd.P(" + dummy + ')');
		}
	}

	static int idleTicks;
	/**
	 * latchInput holds this monitor while it copies the pending values; releaseAll sets it to
	 * null.
	 */
	static SceneCount syncLock = new SceneCount();
	/**
	 * Copies the pending values into their live fields as one step under syncLock, then zeroes
	 * pendingClickButton so each saved value is taken only once.
	 */
	static final void latchInput(boolean animate) {
		try {
			entryCount++;
			synchronized (syncLock) {
				TextFactory.mouseButton = SequenceSource.pendingButton;
				GameStateReset.mouseX = CounterStore.pendingMouseX;
				IdleState.lastIdle = MainLoop.mainIdle;
				SavedState.clickButton = CounterStore.pendingClickButton;
				CollisionMap.clickX = PendingBits.pendingClickX;
				AnimationState.clickY = SavedState.pendingClickY;
				CacheStats.cacheCounter = SharedResources.cacheSource;
				// animate only decides whether currentLabel2 is cleared; every copy above happens
				// either way.
				if (animate) {
					currentLabel2 = null;
				}
				CounterStore.pendingClickButton = 0;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "dd.D(" + animate + ')');
		}
	}

	/**
	 * Draws the overlays of every actor, then the queued overhead texts; ignored is read only by
	 * the guard division below.
	 */
	static final void drawEntities(byte ignored) {
		boolean clip = client.debugFlag;
		try {
			// drawState counts the texts queued this frame and is the next free index into the
			// MapRegionLoader2 arrays, so it must start at 0.
			LocDefinition.drawState = 0;
			drawCount++;
			// Integer division makes the divisor 0, so this throws ArithmeticException (wrapped by
			// the catch) when ignored is from -88 to -6; ignored 0 gives -47 / 42 = -1 and guard
			// 19.
			int guard = -19 / ((-47 - ignored) / 42);
			int slot = -1;
			// with the flag set the first pass runs before the bound is checked
			while (slot < ActorRegistry.npcCount + ConfigLoader.playerCount || clip && slot == -1) {
				MobEntity actor;
				do {
					// Slot -1 is the local entity; slots below playerCount come from
					// GameActionHandler.players through playerIndices, and higher slots from
					// EntityTable through npcIndices offset by playerCount.
					if (slot == -1) {
						actor = CameraState.localPlayer;
						if (!clip) {
							break;
						}
					}
					if (slot >= ConfigLoader.playerCount) {
						actor = EntityTable.npcs[IntHashTable.npcIndices[-ConfigLoader.playerCount + slot]];
						if (clip) {
							actor = GameActionHandler.players[SectorStore.playerIndices[slot]];
						}
					} else {
						actor = GameActionHandler.players[SectorStore.playerIndices[slot]];
					}
				} while (false);
				if (actor != null && (actor.isIdle(-251272184) || clip)) {
					if (actor instanceof SceneRenderer3) {
						LocDefinition definition = ((SceneRenderer3) actor).definition;
						// A definition with childIds is swapped for the one getChild returns; if
						// that is null the actor gets no overlays. slot is bumped here because
						// continue skips the increment at the end of the loop.
						if (definition.childIds != null) {
							definition = definition.getChild((byte) 2);
						}
						if (definition == null && !clip) {
							slot++;
							continue;
						}
					}
					// When the flag is clear, only slots below playerCount, including the local
					// one, get past this block to the FrameDelta cast.
					do {
						if (slot >= ConfigLoader.playerCount) {
							LocDefinition definition = ((SceneRenderer3) actor).definition;
							// ~headIcon <= -1 holds for headIcon >= 0, so the icon is drawn only
							// when headIcon is a valid index into iconSprites.
							if (~definition.headIcon <= -1 && IconSprites.iconSprites.length > definition.headIcon) {
								WidgetRenderer.projectEntity(actor, 15 + actor.screenOffset, (byte) 127);
								// A negative projectedX after projectEntity means nothing is
								// drawn.
								if (~FileArchive.projectedX < 0) {
									IconSprites.iconSprites[definition.headIcon].draw(FileArchive.projectedX - 12, -30 + MapRegionLoader.projectedY);
								}
							}
							// ~a != ~b is the same as a != b. The marker is drawn only when
							// hintType is 1, this npc's index equals hintNpcIndex, and the tick is
							// in the first half of each 20, so it blinks 10 ticks on and 10 off.
							if (SceneBuilder.hintType != 1 || ~IntHashTable.npcIndices[slot + -ConfigLoader.playerCount] != ~StringTable.hintNpcIndex || ConstantsTable.tick % 20 >= 10) {
								break;
							}
							WidgetRenderer.projectEntity(actor, actor.screenOffset - -15, (byte) -37);
							if (FileArchive.projectedX <= -1) {
								break;
							}
							SceneBuilder.mapTiles[0].draw(-12 + FileArchive.projectedX, -28 + MapRegionLoader.projectedY);
							if (!clip) {
								break;
							}
						}
						// buf is how far above the projected point the next icon goes and grows by
						// 25 per drawn icon. A skull and a prayer icon sit 30 and 55 up, and a
						// hint marker then goes at 80.
						int buf = 30;
						FrameDelta player = (FrameDelta) actor;
						// ~skullIcon != 0 means skullIcon != -1; a value of -1 in either field
						// means no icon.
						if (~player.skullIcon != 0 || player.prayerIcon != -1) {
							WidgetRenderer.projectEntity(actor, 15 + actor.screenOffset, (byte) 126);
							if (FileArchive.projectedX > -1) {
								if (player.skullIcon != -1) {
									IntHashTable.headIconSprites[player.skullIcon].draw(-12 + FileArchive.projectedX, MapRegionLoader.projectedY + -buf);
									buf += 25;
								}
								if (~player.prayerIcon != 0) {
									IconSprites.iconSprites[player.prayerIcon].draw(-12 + FileArchive.projectedX, -buf + MapRegionLoader.projectedY);
									buf += 25;
								}
							}
						}
						// ~hintType == -11 means hintType is 10. slot >= 0 short-circuits, so
						// playerIndices is never read at -1.
						if (slot >= 0 && ~SceneBuilder.hintType == -11 && SectorStore.playerIndices[slot] == LocDefinition2.hintPlayerIndex) {
							WidgetRenderer.projectEntity(actor, actor.screenOffset + 15, (byte) -15);
							if (FileArchive.projectedX > -1) {
								SceneBuilder.mapTiles[1].draw(FileArchive.projectedX - 12, -buf + MapRegionLoader.projectedY);
							}
						}
					} while (false);
					// ~slot <= ~playerCount means slot >= playerCount, so npc labels always
					// qualify. Player labels need publicChatMode 0 or 3, or 1 with matchesAny true
					// for the player's name.
					if (actor.label != null && (~slot <= ~ConfigLoader.playerCount || GameLoop.publicChatMode == 0 || GameLoop.publicChatMode == 3 || ~GameLoop.publicChatMode == -2 && InterfaceWidget.matchesAny(69, ((FrameDelta) actor).name))) {
						WidgetRenderer.projectEntity(actor, actor.screenOffset, (byte) 123);
						// Labels past maxOverheadTexts are dropped for this frame; the queued arrays hold
						// half width, height, x, y, colour code, effect code and timer for each
						// label.
						if (~FileArchive.projectedX < 0 && LocDefinition.drawState < MapRegionLoader2.maxOverheadTexts) {
							MapRegionLoader2.overheadHalfWidths[LocDefinition.drawState] = FontCache.mainFont.measure(actor.label) / 2;
							MapRegionLoader2.overheadHeights[LocDefinition.drawState] = FontCache.mainFont.lineHeight;
							MapRegionLoader2.overheadX[LocDefinition.drawState] = FileArchive.projectedX;
							MapRegionLoader2.overheadY[LocDefinition.drawState] = MapRegionLoader.projectedY;
							MapRegionLoader2.overheadColors[LocDefinition.drawState] = actor.iconType;
							MapRegionLoader2.overheadEffects[LocDefinition.drawState] = actor.tickCode;
							MapRegionLoader2.overheadTimers[LocDefinition.drawState] = actor.levelValue;
							MapRegionLoader2.overheadTexts[LocDefinition.drawState] = actor.label;
							LocDefinition.drawState++;
						}
					}
					if (ConstantsTable.tick < actor.healthTime) {
						WidgetRenderer.projectEntity(actor, 15 + actor.screenOffset, (byte) 126);
						if (FileArchive.projectedX > -1) {
							// The green part scales to 30 pixels and is capped at 30, and red
							// fills the rest: healthCurrent 7 of healthMax 10 gives 21 green and 9
							// red pixels. A healthMax of 0 throws ArithmeticException, which the
							// catch wraps.
							int barWidth = 30 * actor.healthCurrent / actor.healthMax;
							if (~barWidth < -31) {
								barWidth = 30;
							}
							Drawable.fillRect(FileArchive.projectedX - 15, -3 + MapRegionLoader.projectedY, barWidth, 5, 65280);
							Drawable.fillRect(-15 + FileArchive.projectedX - -barWidth, -3 + MapRegionLoader.projectedY, 30 + -barWidth, 5, 16711680);
						}
					}
					// ~slot2 > -5 means slot2 < 4, so four hit slots are checked, each shown while
					// tick is below its hitTimes entry.
					for (int slot2 = 0; ~slot2 > -5; slot2++) {
						if (ConstantsTable.tick < actor.hitTimes[slot2]) {
							// Splats project at half the screenOffset. Slot 0 stays at that point,
							// slot 1 moves 20 up, slot 2 moves 10 up and 15 left, and slot 3
							// (~slot2 == -4) moves 10 up and 15 right.
							WidgetRenderer.projectEntity(actor, actor.screenOffset / 2, (byte) -15);
							if (FileArchive.projectedX > -1) {
								if (slot2 == 1) {
									MapRegionLoader.projectedY -= 20;
								}
								if (slot2 == 2) {
									MapRegionLoader.projectedY -= 10;
									FileArchive.projectedX -= 15;
								}
								if (~slot2 == -4) {
									MapRegionLoader.projectedY -= 10;
									FileArchive.projectedX += 15;
								}
								ActorRegistry.hitSplatSprites[actor.hitIcons[slot2]].draw(-12 + FileArchive.projectedX, MapRegionLoader.projectedY - 12);
								// The value is drawn in black one pixel right of and below the
								// white copy, which gives it a shadow.
								SharedResources.hitFont.drawString(Clock.toLabel(actor.hitValues[slot2], 10), FileArchive.projectedX, 4 + MapRegionLoader.projectedY, 0);
								SharedResources.hitFont.drawString(Clock.toLabel(actor.hitValues[slot2], 10), -1 + FileArchive.projectedX, MapRegionLoader.projectedY - -3, 16777215);
							}
						}
					}
				}
				slot++;
			}
			if (LocDefinition.drawState > 0 || clip) {
				int labelIndex = 0;
				for (; ~labelIndex > ~LocDefinition.drawState || clip && labelIndex == 0; labelIndex++) {
					// x holds the label's bottom y taken from overheadY, and the label spans x -
					// height up to x.
					int x = MapRegionLoader2.overheadY[labelIndex];
					int halfWidth = MapRegionLoader2.overheadHalfWidths[labelIndex];
					int centerX = MapRegionLoader2.overheadX[labelIndex];
					int height = MapRegionLoader2.overheadHeights[labelIndex];
					boolean moved = true;
					// lift the label above every earlier label it overlaps
					while (moved) {
						moved = false;
						for (int other = 0; ~labelIndex < ~other || clip && other == 0; other++) {
							// Labels clash when their vertical spans meet within 2 pixels, their
							// centre ± halfWidth spans cross, and the other's top is above this y;
							// this y then moves to that top. Take y 100 and height 12 against
							// another label at y 105 with height 12: its top 93 is under 102, 88
							// is under 107, so y becomes 93. The loop repeats because a move can
							// cause a new clash with another earlier label.
							if (MapRegionLoader2.overheadY[other] - MapRegionLoader2.overheadHeights[other] < x + 2 && x - height < MapRegionLoader2.overheadY[other] + 2 && centerX - halfWidth < MapRegionLoader2.overheadX[other] + MapRegionLoader2.overheadHalfWidths[other] && halfWidth + centerX > MapRegionLoader2.overheadX[other] - MapRegionLoader2.overheadHalfWidths[other] && MapRegionLoader2.overheadY[other] - MapRegionLoader2.overheadHeights[other] < x) {
								x = MapRegionLoader2.overheadY[other] - MapRegionLoader2.overheadHeights[other];
								moved = true;
							}
						}
					}
					FileArchive.projectedX = MapRegionLoader2.overheadX[labelIndex];
					// The moved y is stored so later labels test against where this one is drawn.
					MapRegionLoader2.overheadY[labelIndex] = x;
					MapRegionLoader.projectedY = x;
					TextLabel string = MapRegionLoader2.overheadTexts[labelIndex];
					// A non-zero displayMode draws every label yellow with a black shadow and
					// ignores the colour and effect codes.
					if (DisplaySettings.displayMode != 0) {
						FontCache.mainFont.drawCentered(string, FileArchive.projectedX, 1 + MapRegionLoader.projectedY, 0);
						FontCache.mainFont.drawCentered(string, FileArchive.projectedX, MapRegionLoader.projectedY, 16776960);
					} else {
						int color = 16776960;
						// Codes 0 to 5 index colorPalette, 6 to 8 flash between two colours every
						// 10 ticks, 9 to 11 follow the fade below, and 12 or more stay yellow.
						if (MapRegionLoader2.overheadColors[labelIndex] < 6) {
							color = SceneState.colorPalette[MapRegionLoader2.overheadColors[labelIndex]];
						}
						if (~MapRegionLoader2.overheadColors[labelIndex] == -7) {
							color = ConstantsTable.tick % 20 < 10 ? 16711680 : 16776960;
						}
						if (MapRegionLoader2.overheadColors[labelIndex] == 7) {
							color = ConstantsTable.tick % 20 < 10 ? 255 : 65535;
						}
						if (~MapRegionLoader2.overheadColors[labelIndex] == -9) {
							color = ConstantsTable.tick % 20 >= 10 ? 8454016 : 45056;
						}
						do {
							if (~MapRegionLoader2.overheadColors[labelIndex] == -10) {
								// fade is 150 minus the stored timer, and 327680 and 1280 are 5
								// shifted into the red and green bytes. Code 9 goes from red to
								// yellow below 50 as green gains 5 per step, then from yellow to
								// green up to 99 as red loses 5 per step. From 100 to 149 green
								// gains 5 blue per step. fade 60 gives red 205 and green 255.
								int fade = -MapRegionLoader2.overheadTimers[labelIndex] + 150;
								if (fade < 50) {
									color = fade * 1280 + 16711680;
									if (!clip) {
										break;
									}
								}
								if (~fade <= -101) {
									if (fade < 150) {
										color = 65280 + (fade - 100) * 5;
										if (clip) {
											color = 16776960 - 327680 * (-50 + fade);
										}
									}
								} else {
									color = 16776960 - 327680 * (-50 + fade);
								}
							}
						} while (false);
						do {
							if (MapRegionLoader2.overheadColors[labelIndex] == 10) {
								int fade = -MapRegionLoader2.overheadTimers[labelIndex] + 150;
								if (fade < 50) {
									color = 16711680 + fade * 5;
									if (!clip) {
										break;
									}
								}
								if (~fade <= -101) {
									if (~fade > -151) {
										// This works out to (fade - 100) * 327680 + 755 - 5 *
										// fade. fade 100 gives 255, pure blue, and each later step
										// adds 5 red and takes away 5 blue. Below 50, blue rises
										// on red; from 50 to 99, red falls away from magenta.
										color = -32768000 - (-(fade * 327680) - 255 - 500 - -(5 * fade));
										if (clip) {
											color = 16711935 + -((-50 + fade) * 327680);
										}
									}
								} else {
									color = 16711935 + -((-50 + fade) * 327680);
								}
							}
						} while (false);
						do {
							if (~MapRegionLoader2.overheadColors[labelIndex] == -12) {
								int fade = -MapRegionLoader2.overheadTimers[labelIndex] + 150;
								// For code 11, white loses 5 red and 5 blue per step below 50,
								// since 327685 covers both bytes. It climbs back from green to
								// white between 50 and 99, and from 100 to 149 it loses 5 red per
								// step toward cyan. fade 120 gives red 155.
								if (fade >= 50) {
									if (~fade > -101) {
										color = 65280 + (fade - 50) * 327685;
										if (!clip) {
											break;
										}
									}
									if (~fade > -151) {
										color = 16777215 - (-32768000 + 327680 * fade);
										if (clip) {
											color = -(fade * 327685) + 16777215;
										}
									}
								} else {
									color = -(fade * 327685) + 16777215;
								}
							}
						} while (false);
						// Effect code 0 draws plain text, 1 and 2 animate with the tick, and 3
						// also passes the elapsed fade.
						if (~MapRegionLoader2.overheadEffects[labelIndex] == -1) {
							FontCache.mainFont.drawCentered(string, FileArchive.projectedX, MapRegionLoader.projectedY - -1, 0);
							FontCache.mainFont.drawCentered(string, FileArchive.projectedX, MapRegionLoader.projectedY, color);
						}
						if (~MapRegionLoader2.overheadEffects[labelIndex] == -2) {
							FontCache.mainFont.drawTextWave(string, FileArchive.projectedX, MapRegionLoader.projectedY - -1, 0, ConstantsTable.tick);
							FontCache.mainFont.drawTextWave(string, FileArchive.projectedX, MapRegionLoader.projectedY, color, ConstantsTable.tick);
						}
						if (MapRegionLoader2.overheadEffects[labelIndex] == 2) {
							FontCache.mainFont.drawTextWave2(string, FileArchive.projectedX, 1 + MapRegionLoader.projectedY, 0, ConstantsTable.tick);
							FontCache.mainFont.drawTextWave2(string, FileArchive.projectedX, MapRegionLoader.projectedY, color, ConstantsTable.tick);
						}
						if (MapRegionLoader2.overheadEffects[labelIndex] == 3) {
							FontCache.mainFont.drawTextShake(string, FileArchive.projectedX, 1 + MapRegionLoader.projectedY, 0, ConstantsTable.tick, 150 - MapRegionLoader2.overheadTimers[labelIndex]);
							FontCache.mainFont.drawTextShake(string, FileArchive.projectedX, MapRegionLoader.projectedY, color, ConstantsTable.tick, 150 + -MapRegionLoader2.overheadTimers[labelIndex]);
						}
						if (~MapRegionLoader2.overheadEffects[labelIndex] == -5) {
							// Code 4 scrolls the text leftward, clipped 50 pixels either side of
							// projectedX. offset grows from 0 to the text width plus 100 as 150
							// minus the timer runs to 150. Width 60 at 75 gives offset 80, which
							// puts the left edge 30 left of projectedX.
							int offset = (100 + FontCache.mainFont.measure(string)) * (-MapRegionLoader2.overheadTimers[labelIndex] + 150) / 150;
							Drawable.setClip(-50 + FileArchive.projectedX, 0, FileArchive.projectedX - -50, 334);
							FontCache.mainFont.drawString(string, 50 + (FileArchive.projectedX - offset), MapRegionLoader.projectedY - -1, 0);
							FontCache.mainFont.drawString(string, FileArchive.projectedX - -50 - offset, MapRegionLoader.projectedY, color);
							Drawable.restoreClip();
						}
						if (~MapRegionLoader2.overheadEffects[labelIndex] == -6) {
							// Code 5 clips to the text's own row. Below progress 25 the shift is
							// progress - 25, so the text drops in from above. From 25 to 125 it
							// holds still, and past 125 it sinks by progress - 125. progress 10
							// gives shift -15.
							int progress = 150 - MapRegionLoader2.overheadTimers[labelIndex];
							Drawable.setClip(0, -1 + (-FontCache.mainFont.lineHeight + MapRegionLoader.projectedY), 512, 5 + MapRegionLoader.projectedY);
							int shift = 0;
							if (~progress <= -26) {
								if (~progress < -126) {
									shift = -125 + progress;
									if (clip) {
										shift = -25 + progress;
									}
								}
							} else {
								shift = -25 + progress;
							}
							FontCache.mainFont.drawCentered(string, FileArchive.projectedX, shift + (MapRegionLoader.projectedY - -1), 0);
							FontCache.mainFont.drawCentered(string, FileArchive.projectedX, shift + MapRegionLoader.projectedY, color);
							Drawable.restoreClip();
							if (clip) {
								FontCache.mainFont.drawCentered(string, FileArchive.projectedX, 1 + MapRegionLoader.projectedY, 0);
								FontCache.mainFont.drawCentered(string, FileArchive.projectedX, MapRegionLoader.projectedY, 16776960);
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "dd.A(" + ignored + ')');
		}
	}

	static int updateCount = 0;
	int itemId;
	/**
	 * Each counter is bumped once per call: renderCount by clearScene, entryCount by latchInput,
	 * drawCount by drawEntities, clearCount by clearCaches, setCount by setContexts, openCount by
	 * setPanels.
	 */
	static int entryCount = 0;
	static int clearCount = 0;
	static int loadCount = 0;
	private static TextLabel enterObjectPrompt = StringTable.create("Enter object name", -10983);
	static int renderCount = 0;
	static int pendingState = 0;
	static int drawCount;
	static int setCount;
	static int openCount;

	/**
	 * Drops the shared cache references and counts the call; fpsToggleLabel is cleared as well
	 * unless sentinel is -3.
	 */
	static final void clearCaches(int sentinel) {
		try {
			StateCounters.cachedEntries = null;
			ChunkCache.chunkCache = null;
			TerrainData.tileHeights = null;
			TileCache.tileHeights = null;
			ClientClock.constantCache = null;
			SceneTiles.sceneTiles = null;
			ClientClock.constantMap = null;
			DataStore.data = null;
			FrameCache.frameCache = null;
			PanelState.itemCache = null;
			HeightCache.heightCache = null;
			clearCount++;
			ConfigStore.configCache = null;
			if (sentinel == -3) {
				return;
			}
			fpsToggleLabel = null;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "dd.B(" + sentinel + ')');
		}
	}

	/**
	 * Stores b in SlotTable.cacheRef and a in ErrorReporter.sourceArchive; any marker other than
	 * -16269 also sets pendingState to 17.
	 */
	static final void setContexts(int marker, FileArchive a, FileArchive b) {
		try {
			SlotTable.cacheRef = b;
			ErrorReporter.sourceArchive = a;
			setCount++;
			if (marker != -16269) {
				pendingState = 17;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "dd.F(" + marker + ',' + (a != null ? "{...}" : "null") + ',' + (b != null ? "{...}" : "null") + ')');
		}
	}

	static TextLabel currentLabel2 = enterObjectPrompt;
	private static TextLabel pageHintLabel = StringTable.create("button near the top of that page)3", -10983);
	static FileArchive activeComponent;
	static TextLabel pageHintText = pageHintLabel;
	static byte[][][] tileFlags = new byte[4][104][104];
	static int pendingTicks;
	/** The speed of the server-driven camera move (packet 118); 100 and above moves at once. */
	static int cameraSpeed;
	static int weight;
	static PacketBuffer responseHeader = new PacketBuffer(8);
	static TextLabel fpsToggleLabel = StringTable.create("::fpson", -10983);
	static int auxCount;

	/**
	 * Any ignored value other than -22 also clears currentLabel2.
	 */
	static final void setPanels(FileArchive panel, byte ignored, boolean flag, FileArchive overlay) {
		try {
			PanelState.activePanel = panel;
			FlagState.pendingFlag = flag;
			openCount++;
			if (ignored != -22) {
				currentLabel2 = null;
			}
			OverlayState.overlay = overlay;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "dd.E(" + (panel != null ? "{...}" : "null") + ',' + ignored + ',' + flag + ',' + (overlay != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Nulls the shared statics, syncLock included, so latchInput cannot run afterward without a
	 * NullPointerException.
	 */
	public static void releaseAll(int marker) {
		try {
			currentLabel2 = null;
			// Any other marker also calls setPanels, which resets activePanel and overlay to null
			// and pendingFlag to false, and clears currentLabel2 again since -50 is not -22.
			if (marker != -17194) {
				setPanels(null, (byte) -50, false, null);
			}
			pageHintText = null;
			pageHintLabel = null;
			enterObjectPrompt = null;
			tileFlags = null;
			modIconsSprite = null;
			responseHeader = null;
			fpsToggleLabel = null;
			activeComponent = null;
			syncLock = null;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, "dd.C(" + marker + ')');
		}
	}
}
