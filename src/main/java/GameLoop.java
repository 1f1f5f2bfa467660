/**
 * Draws each frame of the game screen, handles clicks and typed keys on the login box, adds
 * right-click options for list rows, and loads cached definitions. drawGame reads dirty flags that
 * other code sets and that its own checks raise. It clears each flag just before redrawing the
 * sidebar, chat box, tab icons or chat-mode bar, and draws the minimap and 3D viewport on every
 * call. handleLoginBox acts on clicks and keys according to BufferUtil.loginStage, which only
 * moves between 0, 2 and 3 here, and leaves the login by setting game state 20. loadCachedEntry
 * decodes a definition only when it is not already cached, and reset nulls the static references.
 */
final class GameLoop {
	static boolean[] enabledFlags;
	static Bitmap minimapImage;
	static TextLabel loadingTitleLabel;
	static int frameCounter;
	static int windowInterfaceId = -1;
	/** Cleared when the server opens a number or name prompt (packets 89 and 135). */
	static boolean promptActive;
	static int publicChatMode;
	static Bitmap pendingMessage;
	static int useCounter;
	static TextLabel noResponseLabel;
	static ConfigCache activePanel;
	static TextLabel scrollbarText;
	static int inputTickCount;
	private static TextLabel noResponseText;
	static ConfigCache bottomEdgeFrame;
	static int kitCount;
	static int loadCount;
	static int lastAction;
	static int spareCounter;
	private static TextLabel loadingTitleText;
	static ConfigCache rightFlames;

	static {
		// Indices 0 to 20 and 22 are set to true, while 21, 23 and 24 keep Java's default of
		// false.
		boolean[] flags = new boolean[25];
		flags[0] = true;
		flags[1] = true;
		flags[2] = true;
		flags[3] = true;
		flags[4] = true;
		flags[5] = true;
		flags[6] = true;
		flags[7] = true;
		flags[8] = true;
		flags[9] = true;
		flags[10] = true;
		flags[11] = true;
		flags[12] = true;
		flags[13] = true;
		flags[14] = true;
		flags[15] = true;
		flags[16] = true;
		flags[17] = true;
		flags[18] = true;
		flags[19] = true;
		flags[20] = true;
		flags[22] = true;
		enabledFlags = flags;
		noResponseText = StringTable.create("No response from server)3", -10983);
		scrollbarText = StringTable.create("scrollbar", -10983);
		loadingTitleText = StringTable
				.create("Loading title screen )2 ", -10983);
		// The public labels point to the same objects as the private fields, and reset nulls both
		// copies.
		noResponseLabel = noResponseText;
		loadingTitleLabel = loadingTitleText;
	}

	/**
	 * A guard other than 17 clears rightFlames. The guard is also folded into values passed on:
	 * with 17 these are -124 for the scrollbar, 117 for the second scrollbar, 32 for processInput
	 * and -14659 for drawTabs.
	 */
	final static void drawGame(int guard) {
		try {
			// A full redraw raises every region flag, so the sidebar, chat box, chat modes and
			// tabs are all repainted this frame.
			if (SceneRenderer2.fullRedraw) {
				SceneRenderer2.fullRedraw = false;
				WorldRenderer.drawFramePieces(false);
				LinkedNodeList.dirty = true;
				BufferFlusher.redrawSidebar = true;
				FontSet.chatDirty = true;
				GameSession.redrawTabs = true;
			}
			frameCounter++;
			FontSet.answerChecks(true);
			// In ~x == -2, x equals 1, so an open menu in area 1 forces a sidebar redraw. In the
			// chat-box checks below, area 2 does the same for the chat box.
			if (ChunkTable.menuOpen && ~FontSetC.menuArea == -2)
				BufferFlusher.redrawSidebar = true;
			if (guard != 17)
				rightFlames = null;
			if (MapRegionLoader2.sidebarInterfaceId != -1
					&& GameActionHandler.animateComponents(
							MapRegionLoader2.sidebarInterfaceId, -1))
				BufferFlusher.redrawSidebar = true;
			if (ActiveWidget.highlightMode == 2)
				BufferFlusher.redrawSidebar = true;
			// This means dragMode == 2. Mode 3 marks the chat box instead, and highlightMode
			// follows the same 2 and 3 split.
			if (~ContextMenu.dragMode == -3)
				BufferFlusher.redrawSidebar = true;
			if (BufferFlusher.redrawSidebar) {
				BufferFlusher.redrawSidebar = false;
				MapRegionLoader.drawSidebar(true);
			}

			// In ~x == 0, x equals -1, so this runs only when no chat interface is open. scrollY
			// holds the distance from the bottom: with contentHeight 300 and scrollOffset 50 it is
			// 300 - 77 - 50 = 173.
			if (~ContextMenu.chatInterfaceId == 0) {
				MobEntity.scrollbar.scrollY = (ActorRegistry.contentHeight - (77 + FrameFactory.scrollOffset));
				// Same as mouseX 449 to 559 and pointerY above 332.
				if (~GameStateReset.mouseX < -449
						&& GameStateReset.mouseX < 560
						&& ~InputDispatch.pointerY < -333)
					PendingIndex.handleScrollbar((-357 + InputDispatch.pointerY), 77, guard - 141, -1,
							463, MobEntity.scrollbar, GameStateReset.mouseX - 17,
							0, ActorRegistry.contentHeight);
				// Turns the scrollbar value back into an offset from the top, so 300 - 77 - 173
				// gives 50 again. It is then clamped to the range 0 to contentHeight - 77.
				int scroll = ActorRegistry.contentHeight - 77 - MobEntity.scrollbar.scrollY;
				if (scroll < 0)
					scroll = 0;
				if (scroll > -77 + ActorRegistry.contentHeight)
					scroll = ActorRegistry.contentHeight - 77;
				// Comparing complements is the same as comparing the values. Only a real change
				// marks the chat box dirty.
				if (~FrameFactory.scrollOffset != ~scroll) {
					FrameFactory.scrollOffset = scroll;
					LinkedNodeList.dirty = true;
				}
			}
			// A result list under the same conditions scrolls by a direct offset, not an inverted
			// one. Its height is 7 plus 14 pixels per row, so 10 results give 147 pixels and a
			// maximum scroll of 70.
			if (~ContextMenu.chatInterfaceId == 0 && IntHashTable.textCursor == 3) {
				int contentHeight = 7 + Palette.resultCount * 14;
				MobEntity.scrollbar.scrollY = BlurBuffer.scrollY;
				if (~GameStateReset.mouseX < -449
						&& ~GameStateReset.mouseX > -561
						&& ~InputDispatch.pointerY < -333)
					PendingIndex.handleScrollbar((-357 + InputDispatch.pointerY), 77, guard ^ 0x64,
							-1, 463, MobEntity.scrollbar, -17 + GameStateReset.mouseX,
							0, contentHeight);
				int scroll = MobEntity.scrollbar.scrollY;
				if (scroll < 0)
					scroll = 0;
				if (scroll > -77 + contentHeight)
					scroll = contentHeight - 77;
				if (scroll != BlurBuffer.scrollY) {
					LinkedNodeList.dirty = true;
					BlurBuffer.scrollY = scroll;
				}
			}
			if (ContextMenu.chatInterfaceId != -1
					&& GameActionHandler.animateComponents(
							ContextMenu.chatInterfaceId, -1))
				LinkedNodeList.dirty = true;
			if (~ActiveWidget.highlightMode == -4)
				LinkedNodeList.dirty = true;
			if (ContextMenu.dragMode == 3)
				LinkedNodeList.dirty = true;
			if (UiController.cachedLabel != null)
				LinkedNodeList.dirty = true;
			if (ChunkTable.menuOpen && ~FontSetC.menuArea == -3)
				LinkedNodeList.dirty = true;
			if (LinkedNodeList.dirty) {
				LinkedNodeList.dirty = false;
				GameView.drawChatBox(-17910);
			}
			MapView.drawMinimap();
			// The 3D view is drawn every frame.
			CollisionMap2.drawViewport();
			Entity.processInput(guard ^ 0x31);
			// Setting the tab flag while a tab flashes repaints the tabs every frame, so the blink
			// below can alternate.
			if (ActiveSlot.flashingTab != -1)
				GameSession.redrawTabs = true;
			if (GameSession.redrawTabs) {
				// Once the flashing tab becomes the selected tab, flashing stops and packet 225
				// reports that tab index once.
				if (ActiveSlot.flashingTab != -1 && ~ActiveSlot.flashingTab == ~Camera.selectedTab) {
					ActiveSlot.flashingTab = -1;
					FontSetC.moveCount++;
					BlurBuffer.out.putOpcode(225, true);
					BlurBuffer.out.writeByteOpt(0, Camera.selectedTab);
				}
				GameSession.redrawTabs = false;
				LinkedNodeList.iconsRedrawn = true;
				// The pending slot blinks: it is passed on only in the second half of every 20 ticks
				Settings.drawTabs((ConstantsTable.tick % 20 >= 10 ? ActiveSlot.flashingTab : -1),
						guard - 14676, ActorRegistry.displayMode, Camera.selectedTab,
						(MapRegionLoader2.sidebarInterfaceId == -1));
			}
			if (FontSet.chatDirty) {
				LinkedNodeList.iconsRedrawn = true;
				FontSet.chatDirty = false;
				LocDefinition.drawChatModes(PacketDispatcher.tradeChatMode, InputDispatch.privateChatMode,
						publicChatMode, (byte) 90, CacheState.smallFont);
			}
			// The update count starts again from zero for each frame.
			LabelTable.updateCount = 0;
		} catch (RuntimeException runtimeexception) {
			// The wrapped exception carries the method tag and the guard value for context.
			throw MapRegionLoader2.wrapException(runtimeexception, "kc.C("
					+ guard + ')');
		}
	}

	/**
	 * Returns true only when it added options. A guard of 81 or less returns false after
	 * useCounter is counted. With debugFlag off, ids 1 to 100 and 101 to 200 both map to indices 0
	 * to 99, and 701 to 800 and 801 to 900 both map to 100 to 199. Each of these gets two options,
	 * 48 and 55, built from friendDisplayNames. Ids 401 to 500 get one option, 30, built from the
	 * component's own label.
	 */
	final static boolean addListRowOptions(InputDispatch component, int guard) {
		boolean debug = client.debugFlag;
		try {
			useCounter++;
			int itemId = component.contentType;
			if (guard <= 81)
				return false;
			// The complement tests read as itemId from 701 to 900.
			if ((itemId >= 1 && ~itemId >= -201)
					|| (~itemId <= -702 && ~itemId >= -901)) {
				// Map the item id range onto an index into the label table
				offset: {
					// For example, 150 becomes 49, 50 becomes 49, 750 becomes 149 and 850 becomes
					// 149.
					if (itemId < 801) {
						if (itemId < 701) {
							if (itemId >= 101) {
								itemId -= 101;
								if (!debug)
									break offset;
							}
							itemId--;
							if (!debug)
								break offset;
						}
						itemId -= 601;
						if (debug)
							itemId -= 701;
					} else
						itemId -= 701;
				}
				FrameFactory.useCount++;
				Menu.addOption(0, 0, 48, 0, PacketBuffer.joinLabels((byte) -47,
						new TextLabel[] { ArchiveStore.removeOption, ChatText.textSeparator,
								LabelTable.friendDisplayNames[itemId] }), -46);
				MessageStats.count++;
				Menu.addOption(0, 0, 55, 0, PacketBuffer.joinLabels((byte) -91,
						new TextLabel[] { SpriteDefinition.messageText, ChatText.textSeparator,
								LabelTable.friendDisplayNames[itemId] }), -96);
				return true;
			}
			if (itemId >= 401 && ~itemId >= -501) {
				FontSet.itemNoticeCount++;
				Menu.addOption(0, 0, 30, 0, PacketBuffer.joinLabels((byte) -110,
						new TextLabel[] { ArchiveStore.removeOption, ChatText.textSeparator,
								component.label }), -127);
				return true;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw MapRegionLoader2.wrapException(runtimeexception,
					"kc.B("
							+ (component != null ? "{...}" : "null")
							+ ',' + guard + ')');
		}
	}

	/**
	 * Only a guard of -1 clears anything. After that the static arrays and labels are null until
	 * they are set again.
	 */
	public static void reset(int guard) {
		try {
			if (guard != -1)
				return;
			loadingTitleText = null;
			minimapImage = null;
			activePanel = null;
			scrollbarText = null;
			noResponseText = null;
			rightFlames = null;
			bottomEdgeFrame = null;
			loadingTitleLabel = null;
			noResponseLabel = null;
			pendingMessage = null;
			enabledFlags = null;
		} catch (RuntimeException runtimeexception) {
			throw MapRegionLoader2.wrapException(runtimeexception, "kc.D("
					+ guard + ')');
		}
	}

	/**
	 * Input is polled and inputTickCount counted on every call, but the rest runs only when
	 * gameState is 10. Click positions are shifted by (202, 171) into login-box coordinates. Each
	 * button is 150 by 40, centred on its listed x and y.
	 */
	static final void handleLoginBox(int guard) {
		boolean debug = client.debugFlag;
		try {
			ConfigCache.poll(17696);
			inputTickCount++;
			if (~ItemConfigs.gameState != -11)
				return;
			int mouseButton = SavedState.clickButton;
			int mouseX = -202 + CollisionMap.clickX;
			if (guard <= 93)
				activePanel = null;
			int mouseY = (-171 + AnimationState.clickY);
			// This means stage 0. The left button covers x 25 to 175 and y 100 to 140 and opens
			// stage 3.
			if (~BufferUtil.loginStage == -1) {
				int buttonY = 120;
				int leftButtonX = 100;
				if (mouseButton == 1 && ~mouseX <= ~(-75 + leftButtonX)
						&& leftButtonX + 75 >= mouseX
						&& ~mouseY <= ~((-20) + buttonY)
						&& 20 + buttonY >= mouseY) {
					BufferUtil.loginStage = 3;
					InputFocus.focusedField = 0;
				}
				int rightButtonX = 260;
				// The right button at (260, 120) opens stage 2 and puts its default message lines
				// into the login box.
				if ((mouseButton == 1 && ~(rightButtonX - 75) >= ~mouseX
						&& ~(75 + rightButtonX) <= ~mouseX
						&& mouseY >= -20 + buttonY && 20 + buttonY >= mouseY)) {
					BufferUtil.loginStage = 2;
					InputFocus.focusedField = 0;
					WorldRenderer.loginMessage1 = WorldRenderer.defaultLoginMessage1;
					WorldRenderer.loginMessage2 = Bits.loginPrompt;
					WorldRenderer.loginMessage3 = WorldRenderer.defaultLoginMessage3;
					return;
				}
				return;
			}
			// A click at y 75 to 89 focuses field 0 (username), and one at y 90 to 104 focuses
			// field 1 (password).
			if (BufferUtil.loginStage == 2) {
				int okButtonX = 100;
				int rowY = 60;
				int buttonY = 150;
				rowY += 30;
				if (~mouseButton == -2 && ~mouseY <= ~(-15 + rowY)
						&& mouseY < rowY)
					InputFocus.focusedField = 0;
				rowY += 15;
				if (mouseButton == 1 && ~(-15 + rowY) >= ~mouseY
						&& ~mouseY > ~rowY)
					InputFocus.focusedField = 1;
				rowY += 15;
				// The OK button covers x 25 to 175 and y 130 to 170. It normalizes the username,
				// sets the connecting messages and switches to game state 20.
				if (mouseButton == 1 && ~(-75 + okButtonX) >= ~mouseX
						&& ~(75 + okButtonX) <= ~mouseX
						&& ~mouseY <= ~(buttonY - 20)
						&& mouseY <= buttonY + 20) {
					WorldRenderer.usernameInput = WorldRenderer.usernameInput.normalize(-61).sanitize(-14767);
					Projectile.setLoginMessages(WorldRenderer.connectingMessage1, WorldRenderer.connectingMessage2,
							ConstantsTable.loginContext, -4774);
					BlurBuffer.setGameState((byte) 67, 20);
					return;
				}
				int cancelButtonX = 260;
				boolean pollKeys;
				// Cancel, centred at (260, 150), returns to stage 0 and empties both inputs. It
				// does not return, so queued keys are still read this call.
				if (~mouseButton == -2 && ~mouseX <= ~(-75 + cancelButtonX)
						&& ~mouseX >= ~(75 + cancelButtonX)
						&& ~(-20 + buttonY) >= ~mouseY
						&& ~(buttonY - -20) <= ~mouseY) {
					BufferUtil.loginStage = 0;
					WorldRenderer.usernameInput = WorldRenderer.emptyTextAdjacent;
					WorldRenderer.passwordInput = WorldRenderer.emptyTextAdjacent;
					pollKeys = !debug;
				} else
					pollKeys = true;
				// Apply queued key presses to the focused login field
				while (true) {
					if (pollKeys) {
						// Keys are handled one at a time, and the method returns only when the
						// queue is empty.
						if (!NodeCache.pollKey(true))
							return;
						pollKeys = false;
						continue;
					}
					boolean validChar = false;
					int charIndex = 0;
					boolean checkBounds = !debug;
					// A typed char counts only if it occurs in UiController.validChars.
					while (true) {
						if (!checkBounds) {
							if (Entity.typedChar != UiController.validChars.charAt(true, charIndex)) {
								charIndex++;
								checkBounds = true;
								continue;
							}
							validChar = true;
							if (debug) {
								charIndex++;
								checkBounds = true;
								continue;
							}
						} else if (UiController.validChars.count(36) > charIndex) {
							checkBounds = false;
							continue;
						}
						// For the password field, keyCode 85 removes the last character, 84 or 80
						// moves focus to the username, and a valid character is appended only
						// while the length is under 20.
						if (~InputFocus.focusedField != -1) {
							if (InputFocus.focusedField != 1) {
								pollKeys = true;
								break;
							}
							if (Settings.keyCode == 85
									&& ~WorldRenderer.passwordInput.count(36) < -1)
								WorldRenderer.passwordInput = (WorldRenderer.passwordInput
										.substring(-1 + WorldRenderer.passwordInput.count(36),
												true, 0));
							if (~Settings.keyCode == -85
									|| ~Settings.keyCode == -81)
								InputFocus.focusedField = 0;
							if (!validChar
									|| ~WorldRenderer.passwordInput.count(36) <= -21) {
								pollKeys = true;
								break;
							}
							WorldRenderer.passwordInput = (WorldRenderer.passwordInput
									.append(38, Entity.typedChar));
							if (!debug) {
								pollKeys = true;
								break;
							}
						}
						// With focus 0, keyCode 85 removes the last username character, 84 or 80
						// moves focus to the password, and a valid character is appended only
						// while the length is under 12.
						if (Settings.keyCode == 85
								&& ~WorldRenderer.usernameInput.count(36) < -1)
							WorldRenderer.usernameInput = (WorldRenderer.usernameInput
									.substring(-1 + WorldRenderer.usernameInput
											.count(36), true, 0));
						if (Settings.keyCode == 84 || ~Settings.keyCode == -81)
							InputFocus.focusedField = 1;
						if (validChar
								&& WorldRenderer.usernameInput.count(36) < 12)
							WorldRenderer.usernameInput = (WorldRenderer.usernameInput
									.append(38, Entity.typedChar));
						pollKeys = true;
						break;
					}
				}
			}
			// Stage 3 has one button at x 105 to 255 and y 130 to 170, which returns to stage 0.
			if (BufferUtil.loginStage == 3) {
				int buttonY = 150;
				int buttonX = 180;
				if (mouseButton == 1
						&& ~mouseX <= ~(buttonX - 75)
						&& ~(buttonX - -75) <= ~mouseX
						&& ~(-20 + buttonY) >= ~mouseY
						&& ~mouseY >= ~(buttonY + 20)) {
					BufferUtil.loginStage = 0;
					return;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw MapRegionLoader2.wrapException(runtimeexception, "kc.A("
					+ guard + ')');
		}
	}

	/**
	 * A cache hit returns early. On a miss, a guard from -73 to -11 makes the divisor zero, and
	 * the ArithmeticException that follows is wrapped.
	 */
	static final LocDefinition loadCachedEntry(byte guard, int id) {
		try {
			loadCount++;
			LocDefinition def = (LocDefinition) SceneCount.npcDefinitions
					.lookup(111, id);
			if (def != null)
				return def;
			int guardCheck = ((-63) % ((-42 - guard) / 32));
			// The file comes from group 9 of the archive. Null data leaves a default definition,
			// which is still validated and cached, so later lookups get that same object.
			byte[] data = Canvas2.archive.fetchFile(9, true, id);
			def = new LocDefinition();
			def.cacheKey = id;
			if (data != null)
				def.decodeFrom((byte) -110, new PacketBuffer(data));
			def.validateScale(0);
			SceneCount.npcDefinitions.store((byte) 123, def, id);
			return def;
		} catch (RuntimeException runtimeexception) {
			throw MapRegionLoader2.wrapException(runtimeexception, "kc.E("
					+ guard + ',' + id + ')');
		}
	}
}
