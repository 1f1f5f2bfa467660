final class SceneRenderer extends GameState {

	int levelIndex;
	static GameText modIconsSprite = TextFactory.createString("mod_icons", -10983);

	/**
	 * Returns null for any argument below 60; otherwise builds from the definition for planeIndex
	 * at levelIndex.
	 */
	final ModelData clearScene(int dummy) {
		try {
			renderCount++;
			if (dummy < 60) {
				return null;
			}
			return DefinitionLoader.loadDefinition((byte) 121, planeIndex).build(levelIndex, (byte) 59, true);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrapException(e, "dd.P(" + dummy + ')');
		}
	}

	static int idleTicks;
	static SceneCount syncLock = new SceneCount();
	/**
	 * Copies the pending values into their live fields as one step under syncLock, then zeroes
	 * savedValue so each saved value is taken only once.
	 */
	static final void resetState(boolean animate) {
		try {
			entryCount++;
			synchronized (syncLock) {
				TextFactory.defaultText = SequenceSource.sequence;
				StateCounters.stateCounter = CounterStore.counter;
				IdleState.lastIdle = MainLoop.mainIdle;
				SavedState.savedState = CounterStore.savedValue;
				PendingCounts.pendingCount = PendingBits.pendingBits;
				DepthState.pendingZ = SavedState.zSource;
				CacheStats.cacheCounter = SharedResources.cacheSource;
				if (animate) {
					currentLabel2 = null;
				}
				CounterStore.savedValue = 0;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrapException(e, "dd.D(" + animate + ')');
		}
	}

	/**
	 * Draws overhead markers, names, health bars and hit numbers for the local entity and every
	 * listed entity, then lays out and draws the queued name labels.
	 */
	static final void drawEntities(byte ignored) {
		boolean clip = client.debugFlag;
		try {
			ActorConfig.drawState = 0;
			drawCount++;
			// Throws ArithmeticException, reported through the handler below, whenever ignored
			// lies between -88 and -6.
			int guard = -19 / ((-47 - ignored) / 42);
			int slot = -1;
			// with the flag set the first pass runs before the bound is checked
			while (slot < ActorRegistry.actorCount + EntityCounts.extraCount || clip && slot == -1) {
				Entity sprite;
				do {
					// Slot -1 is the local entity; slots below extraCount come from SlotTable
					// through idBuffer, and higher slots from EntityTable through pixelBuffer
					// offset by extraCount.
					if (slot == -1) {
						sprite = SceneState.localEntity;
						if (!clip) {
							break;
						}
					}
					if (slot >= EntityCounts.extraCount) {
						sprite = EntityTable.entities[WidgetData.pixelBuffer[-EntityCounts.extraCount + slot]];
						if (clip) {
							sprite = SlotTable.slots[IdBuffers.idBuffer[slot]];
						}
					} else {
						sprite = SlotTable.slots[IdBuffers.idBuffer[slot]];
					}
				} while (false);
				if (sprite != null && (sprite.isIdle(-251272184) || clip)) {
					if (sprite instanceof ConfiguredEntity) {
						ActorConfig actor = ((ConfiguredEntity) sprite).pendingTarget;
						if (actor.childIds != null) {
							actor = actor.getChild((byte) 2);
						}
						if (actor == null && !clip) {
							slot++;
							continue;
						}
					}
					// When the flag is clear, only slots below extraCount, including the local
					// one, get past this block to the IconEntity cast.
					do {
						if (slot >= EntityCounts.extraCount) {
							ActorConfig actor = ((ConfiguredEntity) sprite).pendingTarget;
							if (~actor.tintColor <= -1 && IconSprites.iconSprites.length > actor.tintColor) {
								ScreenProjector.positionWidget(sprite, 15 + sprite.screenOffset, (byte) 127);
								// A negative lastSelected after positionWidget means nothing is
								// drawn.
								if (~UiComponent.lastSelected < 0) {
									IconSprites.iconSprites[actor.tintColor].draw(UiComponent.lastSelected - 12, -30 + ScreenCoords.selectedIndex);
								}
							}
							// The marker shows only for the selected id, and only during the first
							// 10 ticks of every 20.
							if (SceneMarkers.sceneTick != 1 || ~WidgetData.pixelBuffer[slot + -EntityCounts.extraCount] != ~TextFactory.selectedId || ClientClock.nowTicks % 20 >= 10) {
								break;
							}
							ScreenProjector.positionWidget(sprite, sprite.screenOffset - -15, (byte) -37);
							if (UiComponent.lastSelected <= -1) {
								break;
							}
							SceneMarkers.mapTiles[0].draw(-12 + UiComponent.lastSelected, -28 + ScreenCoords.selectedIndex);
							if (!clip) {
								break;
							}
						}
						// Icons stack upward 25 pixels apiece, so a later marker sits above the
						// icons already drawn.
						int buf = 30;
						IconEntity npc = (IconEntity) sprite;
						if (~npc.iconIndex != 0 || npc.overlayIndex != -1) {
							ScreenProjector.positionWidget(sprite, 15 + sprite.screenOffset, (byte) 126);
							if (UiComponent.lastSelected > -1) {
								if (npc.iconIndex != -1) {
									WidgetData.widgetList[npc.iconIndex].draw(-12 + UiComponent.lastSelected, ScreenCoords.selectedIndex + -buf);
									buf += 25;
								}
								if (~npc.overlayIndex != 0) {
									IconSprites.iconSprites[npc.overlayIndex].draw(-12 + UiComponent.lastSelected, -buf + ScreenCoords.selectedIndex);
									buf += 25;
								}
							}
						}
						if (slot >= 0 && ~SceneMarkers.sceneTick == -11 && IdBuffers.idBuffer[slot] == TargetState.drawState) {
							ScreenProjector.positionWidget(sprite, sprite.screenOffset + 15, (byte) -15);
							if (UiComponent.lastSelected > -1) {
								SceneMarkers.mapTiles[1].draw(UiComponent.lastSelected - 12, -buf + ScreenCoords.selectedIndex);
							}
						}
					} while (false);
					if (sprite.label != null && (~slot <= ~EntityCounts.extraCount || MenuState.menuState == 0 || MenuState.menuState == 3 || ~MenuState.menuState == -2 && DefinitionLoader.matchesAny(69, ((IconEntity) sprite).target))) {
						ScreenProjector.positionWidget(sprite, sprite.screenOffset, (byte) 123);
						// Labels past maxSlots are dropped for this frame; the queued arrays hold
						// half width, height, x, y, colour code, effect code and timer for each
						// label.
						if (~UiComponent.lastSelected < 0 && ActorConfig.drawState < ErrorReporter.maxSlots) {
							ErrorReporter.colorBuffer[ActorConfig.drawState] = FontHolder.font.measure(sprite.label) / 2;
							ErrorReporter.flagArray[ActorConfig.drawState] = FontHolder.font.fontHeight;
							ErrorReporter.orderBuffer[ActorConfig.drawState] = UiComponent.lastSelected;
							ErrorReporter.indexMap[ActorConfig.drawState] = ScreenCoords.selectedIndex;
							ErrorReporter.heightBuffer[ActorConfig.drawState] = sprite.iconType;
							ErrorReporter.slotTimes[ActorConfig.drawState] = sprite.tickCode;
							ErrorReporter.sizeBuffer[ActorConfig.drawState] = sprite.levelValue;
							ErrorReporter.labelTable[ActorConfig.drawState] = sprite.label;
							ActorConfig.drawState++;
						}
					}
					if (ClientClock.nowTicks < sprite.healthTime) {
						ScreenProjector.positionWidget(sprite, 15 + sprite.screenOffset, (byte) 126);
						if (UiComponent.lastSelected > -1) {
							// Example: 45 of 90 gives 15 pixels filled and 15 left; values above
							// the maximum are clamped to the 30-pixel bar.
							int barWidth = 30 * sprite.healthCurrent / sprite.healthMax;
							if (~barWidth < -31) {
								barWidth = 30;
							}
							PixelDrawer.fillRect(UiComponent.lastSelected - 15, -3 + ScreenCoords.selectedIndex, barWidth, 5, 65280);
							PixelDrawer.fillRect(-15 + UiComponent.lastSelected - -barWidth, -3 + ScreenCoords.selectedIndex, 30 + -barWidth, 5, 16711680);
						}
					}
					// Up to four hit numbers per entity; slot 1 is raised 20, slot 2 raised 10 and
					// moved left 15, slot 3 raised 10 and moved right 15.
					for (int slot2 = 0; ~slot2 > -5; slot2++) {
						if (ClientClock.nowTicks < sprite.hitTimes[slot2]) {
							ScreenProjector.positionWidget(sprite, sprite.screenOffset / 2, (byte) -15);
							if (UiComponent.lastSelected > -1) {
								if (slot2 == 1) {
									ScreenCoords.selectedIndex -= 20;
								}
								if (slot2 == 2) {
									ScreenCoords.selectedIndex -= 10;
									UiComponent.lastSelected -= 15;
								}
								if (~slot2 == -4) {
									ScreenCoords.selectedIndex -= 10;
									UiComponent.lastSelected += 15;
								}
								ActorRegistry.spriteTable[sprite.hitIcons[slot2]].draw(-12 + UiComponent.lastSelected, ScreenCoords.selectedIndex - 12);
								SharedResources.hitFont.drawString(TextFormatter.formatNumber(sprite.hitValues[slot2], 10), UiComponent.lastSelected, 4 + ScreenCoords.selectedIndex, 0);
								// Each number is drawn twice, once offset as a shadow and once at
								// the exact position.
								SharedResources.hitFont.drawString(TextFormatter.formatNumber(sprite.hitValues[slot2], 10), -1 + UiComponent.lastSelected, ScreenCoords.selectedIndex - -3, 16777215);
							}
						}
					}
				}
				slot++;
			}
			if (ActorConfig.drawState > 0 || clip) {
				int labelIndex = 0;
				// Each label is placed against the labels already placed before it, so earlier
				// labels keep their spot.
				for (; ~labelIndex > ~ActorConfig.drawState || clip && labelIndex == 0; labelIndex++) {
					int x = ErrorReporter.indexMap[labelIndex];
					int halfWidth = ErrorReporter.colorBuffer[labelIndex];
					int centerX = ErrorReporter.orderBuffer[labelIndex];
					int height = ErrorReporter.flagArray[labelIndex];
					boolean moved = true;
					// lift the label above every earlier label it overlaps
					while (moved) {
						moved = false;
						for (int other = 0; ~labelIndex < ~other || clip && other == 0; other++) {
							// Overlap means within 2 pixels vertically and with intersecting
							// horizontal extents; the label moves up to the top of the other one.
							if (ErrorReporter.indexMap[other] - ErrorReporter.flagArray[other] < x + 2 && x - height < ErrorReporter.indexMap[other] + 2 && centerX - halfWidth < ErrorReporter.orderBuffer[other] + ErrorReporter.colorBuffer[other] && halfWidth + centerX > ErrorReporter.orderBuffer[other] - ErrorReporter.colorBuffer[other] && ErrorReporter.indexMap[other] - ErrorReporter.flagArray[other] < x) {
								x = ErrorReporter.indexMap[other] - ErrorReporter.flagArray[other];
								moved = true;
							}
						}
					}
					UiComponent.lastSelected = ErrorReporter.orderBuffer[labelIndex];
					// The lifted position is written back so later labels avoid it.
					ErrorReporter.indexMap[labelIndex] = x;
					ScreenCoords.selectedIndex = x;
					GameText string = ErrorReporter.labelTable[labelIndex];
					if (DisplaySettings.displayMode != 0) {
						FontHolder.font.drawText(string, UiComponent.lastSelected, 1 + ScreenCoords.selectedIndex, 0);
						FontHolder.font.drawText(string, UiComponent.lastSelected, ScreenCoords.selectedIndex, 16776960);
					} else {
						int color = 16776960;
						// Codes below 6 take a palette colour; codes 6 to 8 flash between two
						// colours every 10 ticks.
						if (ErrorReporter.heightBuffer[labelIndex] < 6) {
							color = SceneState.colorPalette[ErrorReporter.heightBuffer[labelIndex]];
						}
						if (~ErrorReporter.heightBuffer[labelIndex] == -7) {
							color = GameText.flashTick % 20 < 10 ? 16711680 : 16776960;
						}
						if (ErrorReporter.heightBuffer[labelIndex] == 7) {
							color = GameText.flashTick % 20 < 10 ? 255 : 65535;
						}
						if (~ErrorReporter.heightBuffer[labelIndex] == -9) {
							color = GameText.flashTick % 20 >= 10 ? 8454016 : 45056;
						}
						do {
							if (~ErrorReporter.heightBuffer[labelIndex] == -10) {
								// Fade is 150 minus the timer; for example a timer of 130 gives
								// fade 20 and colour 16711680 + 20 * 1280 = 16737280.
								int fade = -ErrorReporter.sizeBuffer[labelIndex] + 150;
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
							if (ErrorReporter.heightBuffer[labelIndex] == 10) {
								int fade = -ErrorReporter.sizeBuffer[labelIndex] + 150;
								if (fade < 50) {
									color = 16711680 + fade * 5;
									if (!clip) {
										break;
									}
								}
								if (~fade <= -101) {
									if (~fade > -151) {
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
							if (~ErrorReporter.heightBuffer[labelIndex] == -12) {
								int fade = -ErrorReporter.sizeBuffer[labelIndex] + 150;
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
						// Effect code 0 draws plain text, 1 and 2 animate with flashTick, and 3
						// also passes the elapsed fade.
						if (~ErrorReporter.slotTimes[labelIndex] == -1) {
							FontHolder.font.drawText(string, UiComponent.lastSelected, ScreenCoords.selectedIndex - -1, 0);
							FontHolder.font.drawText(string, UiComponent.lastSelected, ScreenCoords.selectedIndex, color);
						}
						if (~ErrorReporter.slotTimes[labelIndex] == -2) {
							FontHolder.font.drawTextAnimated(string, UiComponent.lastSelected, ScreenCoords.selectedIndex - -1, 0, GameText.flashTick);
							FontHolder.font.drawTextAnimated(string, UiComponent.lastSelected, ScreenCoords.selectedIndex, color, GameText.flashTick);
						}
						if (ErrorReporter.slotTimes[labelIndex] == 2) {
							FontHolder.font.drawTextEx(string, UiComponent.lastSelected, 1 + ScreenCoords.selectedIndex, 0, GameText.flashTick);
							FontHolder.font.drawTextEx(string, UiComponent.lastSelected, ScreenCoords.selectedIndex, color, GameText.flashTick);
						}
						if (ErrorReporter.slotTimes[labelIndex] == 3) {
							FontHolder.font.drawTextEx(string, UiComponent.lastSelected, 1 + ScreenCoords.selectedIndex, 0, GameText.flashTick, 150 - ErrorReporter.sizeBuffer[labelIndex]);
							FontHolder.font.drawTextEx(string, UiComponent.lastSelected, ScreenCoords.selectedIndex, color, GameText.flashTick, 150 + -ErrorReporter.sizeBuffer[labelIndex]);
						}
						if (~ErrorReporter.slotTimes[labelIndex] == -5) {
							// The text scrolls through a 100-pixel window centred on the label;
							// for example width 60 and timer 75 give offset (160 * 75) / 150 = 80.
							int offset = (100 + FontHolder.font.measure(string)) * (-ErrorReporter.sizeBuffer[labelIndex] + 150) / 150;
							PixelDrawer.setClip(-50 + UiComponent.lastSelected, 0, UiComponent.lastSelected - -50, 334);
							FontHolder.font.drawTextLeft(string, 50 + (UiComponent.lastSelected - offset), ScreenCoords.selectedIndex - -1, 0);
							FontHolder.font.drawTextLeft(string, UiComponent.lastSelected - -50 - offset, ScreenCoords.selectedIndex, color);
							PixelDrawer.resetClip();
						}
						if (~ErrorReporter.slotTimes[labelIndex] == -6) {
							int progress = 150 - ErrorReporter.sizeBuffer[labelIndex];
							// Clipped to the text line so the sliding text vanishes outside it.
							PixelDrawer.setClip(0, -1 + (-FontHolder.font.fontHeight + ScreenCoords.selectedIndex), 512, 5 + ScreenCoords.selectedIndex);
							int shift = 0;
							// Progress below 25 slides the text in from above, 25 to 125 holds it
							// still, and above 125 slides it down.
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
							FontHolder.font.drawText(string, UiComponent.lastSelected, shift + (ScreenCoords.selectedIndex - -1), 0);
							FontHolder.font.drawText(string, UiComponent.lastSelected, shift + ScreenCoords.selectedIndex, color);
							PixelDrawer.resetClip();
							if (clip) {
								FontHolder.font.drawText(string, UiComponent.lastSelected, 1 + ScreenCoords.selectedIndex, 0);
								FontHolder.font.drawText(string, UiComponent.lastSelected, ScreenCoords.selectedIndex, 16776960);
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrapException(e, "dd.A(" + ignored + ')');
		}
	}

	static int updateCount = 0;
	int planeIndex;
	static int entryCount = 0;
	static int clearCount = 0;
	static int loadCount = 0;
	private static GameText enterObjectPrompt = TextFactory.createString("Enter object name", -10983);
	static int renderCount = 0;
	static int pendingState = 0;
	static int drawCount;
	static int setCount;
	static int openCount;

	/**
	 * An argument of -3 returns before fpsToggleLabel is cleared; every other value clears it too.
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
			throw ErrorReporter.wrapException(e, "dd.B(" + sentinel + ')');
		}
	}

	/**
	 * Any marker other than -16269 also sets pendingState to 17.
	 */
	static final void setContexts(int marker, UiComponent a, UiComponent b) {
		try {
			SlotTable.cacheRef = b;
			ErrorReporter.sourceArchive = a;
			setCount++;
			if (marker != -16269) {
				pendingState = 17;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrapException(e, "dd.F(" + marker + ',' + (a != null ? "{...}" : "null") + ',' + (b != null ? "{...}" : "null") + ')');
		}
	}

	static GameText currentLabel2 = enterObjectPrompt;
	private static GameText pageHintLabel = TextFactory.createString("button near the top of that page)3", -10983);
	static UiComponent activeComponent;
	static GameText fallbackLabel = pageHintLabel;
	static byte[][][] tileFlags = new byte[4][104][104];
	static int pendingTicks;
	static NodeTable entityList = new NodeTable(8);
	static GameText fpsToggleLabel = TextFactory.createString("::fpson", -10983);
	static int auxCount;

	static final void setPanels(UiComponent panel, byte ignored, boolean flag, UiComponent overlay) {
		try {
			PanelState.activePanel = panel;
			FlagState.pendingFlag = flag;
			openCount++;
			// Any value other than -22 also clears currentLabel2.
			if (ignored != -22) {
				currentLabel2 = null;
			}
			OverlayState.overlay = overlay;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrapException(e, "dd.E(" + (panel != null ? "{...}" : "null") + ',' + ignored + ',' + flag + ',' + (overlay != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Nulls the shared statics, syncLock included, so resetState cannot run afterward without a
	 * NullPointerException.
	 */
	public static void releaseAll(int marker) {
		try {
			currentLabel2 = null;
			// Only -17194 skips clearing the panel and overlay references.
			if (marker != -17194) {
				setPanels(null, (byte) -50, false, null);
			}
			fallbackLabel = null;
			pageHintLabel = null;
			enterObjectPrompt = null;
			tileFlags = null;
			modIconsSprite = null;
			entityList = null;
			fpsToggleLabel = null;
			activeComponent = null;
			syncLock = null;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrapException(e, "dd.C(" + marker + ')');
		}
	}
}
