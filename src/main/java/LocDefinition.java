/*
 * Holds the attributes of an animated, NPC-like definition and turns them into a lit, recoloured,
 * animated model, plus several static client helpers that share this class. decodeFrom reads
 * opcode-tagged attributes from a PacketBuffer into the fields through decodeOpcode. When childIds
 * is set, getChild uses a varbit or varp value to choose which child definition stands in for this
 * one, and both model builders pass the work to that child. The static helpers count loaded
 * interface entries, draw the chat-mode bar, ease the camera toward the local player and draw the
 * title screen; most methods bump a static call counter and wrap a RuntimeException with their
 * arguments.
 */
import java.awt.Graphics;

final class LocDefinition extends Entity {

	int turnRightAnim;
	/**
	 * Key for this definition's lit base model in PacketBuffer.npcModelCache;
	 * buildModelFromSprites reads and writes the cache under it.
	 */
	int cacheKey;
	int brightness;
	int turnLeftAnim;
	int walkAnim;
	/**
	 * The seven values an NPC entity copies from its definition (SkillIcons): stand, walk and
	 * size, then the turn-around, turn-right and turn-left animations, and the turn speed.
	 */
	int standAnim;
	/**
	 * Opcode 12 sets both size and brightness to the same byte.
	 */
	int size = 1;
	int turnSpeed = 32;
	static int packet64Count, packet166Count, packet212Count, packet213Count;
	boolean visible;
	int scaleY;
	static int gx = 1;
	boolean flagSet;
	int turnAroundAnim;
	static TextLabel cachedLabel;
	/**
	 * Filled by opcode 40 at the same length as colorsFrom; colorsFrom[i] is recoloured to
	 * colorsTo[i].
	 */
	private int[] colorsTo;
	static TextLabel pendingLabel;
	private int[] modelIdsAlt;
	private int[] modelIds;
	boolean interactable;
	int combatLevel;
	private int contourSize;
	static int hintCount;
	TextLabel name;
	static int modelCalls2;
	private int varpId;
	private static TextLabel subscribeNotice;
	private int[] colorsFrom;
	private static TextLabel loginLabel = StringTable.create("Login", -10983);
	static int pendingCount;
	static int readCalls;
	private int horizontalScale;
	static int spareCounter;
	private int verticalScale;
	private int scaleFactor;
	static int boundsCalls;
	/**
	 * From opcode 106, holding count + 1 ids; a non-null array makes getChild and both model
	 * builders defer to a child definition.
	 */
	int[] childIds;
	static int unusedTotal;
	int headIcon;
	private int varbitId;
	static int lookupCalls;
	static int hitCounter;
	static int tickCounter;
	static int scaleCalls;
	static int updateCount;
	static int modelListCalls;
	static int drawCalls;
	static int cameraUpdateCalls;
	static int opcodeCalls;
	static int flagCountCalls;
	static int drawState;

	static {
		subscribeNotice = StringTable.create("Please subscribe)1 or use a different world)3", -10983);
		cachedLabel = subscribeNotice;
		drawState = 0;
		pendingLabel = loginLabel;
	}

	public LocDefinition() {
		this.interactable = true;
		this.standAnim = -1;
		// Five slots, one for each of opcodes 30 to 34.
		this.actions = new TextLabel[5];
		this.flagSet = false;
		this.turnRightAnim = -1;
		this.varbitId = -1;
		this.scaleFactor = 0;
		this.contourSize = 0;
		this.combatLevel = -1;
		this.headIcon = -1;
		// 128 on the horizontal and vertical scales means no scaling; -1 in the id fields means none.
		this.horizontalScale = this.verticalScale = 128;
		this.scaleY = 32;
		this.walkAnim = -1;
		this.visible = true;
		this.varpId = -1;
		this.brightness = 1;
		this.turnAroundAnim = -1;
		this.name = DefaultTexts.defaultText;
		this.turnLeftAnim = -1;
	}

	TextLabel[] actions;

	/**
	 * Returns how many of 19 named entries in group InputState.groupName the archive reports as
	 * loaded, so the result runs from 0 to 19. With flags 100, every call passes -1 as its third
	 * argument: 100 - 101 is -1, and 100 ^ 0xFFFFFF9B is also -1. Any other flags value also
	 * clears pendingLabel.
	 */
	static final int countMatchingFlags(int flags, FileArchive archive) {
		try {
			flagCountCalls++;
			if (flags != 100) {
				pendingLabel = null;
			}
			int count = 0;
			if (archive.isEntryLoadedByName(TextLabel.titleImageName, InputState.groupName, -1)) {
				count++;
			}
			if (archive.isEntryLoadedByName(LocDefinition2.chatBackLabel, InputState.groupName, flags - 101))
				count++;
			if (archive.isEntryLoadedByName(PanelLabels.infoPanelName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(CounterLabels.tabHighlightAName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(PanelLabels.baseLowerName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(InterfaceSprites.panelMiddleAcrossName, InputState.groupName, flags ^ 0xFFFFFF9B))
				count++;
			if (archive.isEntryLoadedByName(InterfaceSprites.panelLeftAName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(SectorStore.pendingText, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(FrameLabels.panelRightAName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(ChunkLabels.panelRightBName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(MapKeys.panelTopName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(TerrainData.mapPanelName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(BorderText.panelMiddleDownAName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(PacketDispatcher.backLabel, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(Projectile.chatRequest, InputState.groupName, flags - 101))
				count++;
			if (archive.isEntryLoadedByName(FactoryLabels.panelMiddleDownBName, InputState.groupName, flags - 101))
				count++;
			if (archive.isEntryLoadedByName(WidgetLabels.tabHighlightBName, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(Npc.redstoneSprite, InputState.groupName, -1))
				count++;
			if (archive.isEntryLoadedByName(SceneRenderer3.sideIconsLabel, InputState.groupName, flags ^ 0xFFFFFF9B))
				count++;
			return count;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("cc.I(").append(flags).append(',').append(archive != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	/**
	 * Only decodeFrom calls this, and it passes offset -9438. With that offset, 9437 + offset and
	 * offset ^ 0x24dd both give -1, and 29794 + offset gives 20356. Every direct readShortBE and
	 * readString call then gets the same argument used elsewhere. An opcode not listed here reads
	 * no bytes.
	 */
	private final void decodeOpcode(int opcode, PacketBuffer packet, int offset) {
		try {
			opcodeCalls++;
			if (offset != -9438)
				turnRightAnim = 111;
			if (opcode == 1) {
				int count = packet.readOptionalUnsignedByte(true);
				this.modelIds = new int[count];
				for (int i = 0; i < count; i++) {
					this.modelIds[i] = packet.readShortBE(9437 + offset);
				}
			} else if (opcode == 2) {
				// The name read here replaces DefaultTexts.defaultText.
				this.name = packet.readString(20356);
			} else if (opcode == 12) {
				this.brightness = this.size = packet.readOptionalUnsignedByte(true);
			} else if (opcode == 13) {
				this.standAnim = packet.readShortBE(offset ^ 0x24dd);
			} else if (opcode == 14) {
				this.walkAnim = packet.readShortBE(-1);
			} else if (opcode == 17) {
				// Opcode 17 reads four shorts in a fixed order: walk, turn-around, turn-right and
				// turn-left.
				this.walkAnim = packet.readShortBE(9437 + offset);
				this.turnAroundAnim = packet.readShortBE(-1);
				this.turnRightAnim = packet.readShortBE(9437 + offset);
				this.turnLeftAnim = packet.readShortBE(-1);
			} else if (opcode >= 30 && opcode < 35) {
				// Opcodes 30 to 34 fill actions slots 0 to 4, the five slots made in the
				// constructor; text equal to the default tag leaves the slot null.
				actions[opcode - 30] = packet.readString(29794 + offset);
				if (actions[opcode - 30].matches(GameActionHandler.defaultHiddenText, (byte) -102)) {
					actions[opcode - 30] = null;
				}
			} else if (opcode == 40) {
				int count = packet.readOptionalUnsignedByte(true);
				this.colorsTo = new int[count];
				this.colorsFrom = new int[count];
				for (int i = 0; i < count; i++) {
					// The colour pairs are read interleaved, source first and then replacement,
					// for each of count entries.
					this.colorsFrom[i] = packet.readShortBE(CameraPosition.xor(offset, 9437));
					this.colorsTo[i] = packet.readShortBE(-1);
				}
			} else if (opcode == 60) {
				// Opcode 60 fills the model list that buildModelList uses, separate from the
				// opcode 1 list that buildModelFromSprites uses.
				int count = packet.readOptionalUnsignedByte(true);
				this.modelIdsAlt = new int[count];
				for (int i = 0; i < count; i++) {
					this.modelIdsAlt[i] = packet.readShortBE(-1);
				}
			} else if (opcode == 93) {
				this.visible = false;
			} else if (opcode == 95) {
				this.combatLevel = packet.readShortBE(-1);
			} else if (opcode == 97) {
				this.horizontalScale = packet.readShortBE(-1);
			} else if (opcode == 98) {
				this.verticalScale = packet.readShortBE(-1);
			} else if (opcode == 99) {
				this.flagSet = true;
			} else if (opcode == 100) {
				// The signed byte is later added to 64 as a lighting value in
				// buildModelFromSprites.
				this.contourSize = packet.readSignedByte(true);
			} else if (opcode == 101) {
				// The signed byte is multiplied by 5 and added to 850 in the lighting call; a byte
				// of -2, for example, gives 840.
				this.scaleFactor = 5 * packet.readSignedByte(true);
			} else if (opcode == 102) {
				this.headIcon = packet.readShortBE(-1);
			} else if (opcode == 103) {
				this.scaleY = packet.readShortBE(offset ^ 0x24dd);
			} else if (opcode == 106) {
				// A read of 65535 is stored as -1, the no-value marker that getChild and
				// hasModelAt test for.
				this.varbitId = packet.readShortBE(-1);
				if (this.varbitId == 65535) {
					this.varbitId = -1;
				}
				this.varpId = packet.readShortBE(-1);
				if (this.varpId == 65535) {
					this.varpId = -1;
				}
				// The loop runs from 0 to count inclusive, so a count of 2 reads three child ids.
				int count = packet.readOptionalUnsignedByte(true);
				this.childIds = new int[count + 1];
				for (int i = 0; i <= count; i++) {
					this.childIds[i] = packet.readShortBE(-1);
					if (childIds[i] == 65535) {
						this.childIds[i] = -1;
					}
				}
			} else if (opcode == 107) {
				this.interactable = false;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("cc.D(").append(opcode).append(',').append(packet != null ? "{...}" : "null").append(',')
					.append(offset).append(')').toString());
		}
	}

	/**
	 * Reads opcodes until a 0 terminator, handing each one to decodeOpcode. The order of opcodes
	 * in the buffer decides which value wins when a field is written twice, for example walkAnim
	 * by opcodes 14 and 17. A check of -7 or more first clears the static labels through
	 * releaseCaches.
	 */
	final void decodeFrom(byte check, PacketBuffer packet) {
		try {
			readCalls++;
			if (check >= -7) {
				releaseCaches(82);
			}
			do {
				int opcode = packet.readOptionalUnsignedByte(true);
				if (opcode == 0) {
					return;
				}
				decodeOpcode(opcode, packet, -9438);
			} while (true);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("cc.E(").append(check).append(',').append(packet != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	/**
	 * Returns true when there are no children. Otherwise the index comes from the varbit, or
	 * failing that the varp, or stays -1. The condition needs variant >= ~index, where ~index is
	 * -(index + 1). With variant 0 and index 2, ~2 is -3, so the test passes if childIds[2] is not
	 * -1.
	 */
	final boolean hasModelAt(int variant) {
		try {
			boundsCalls++;
			if (childIds == null) {
				return true;
			}
			int index = -1;
			if (varbitId != -1) {
				index = GameView.readVarbit(9, varbitId);
			} else if (varpId != -1) {
				index = MenuState.varps[varpId];
			}
			if (variant >= ~index && index < childIds.length && childIds[index] != -1) {
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("cc.A(").append(variant).append(')').toString());
		}
	}

	/**
	 * Scales the low 7 bits of an HSL value while keeping the upper bits. An hsl of -1 returns the
	 * 12345678 marker, and any key other than 31920 returns 7. Worked example: value 100 with hsl
	 * 0x1234 gives 100 * 52 / 128 = 40, and adding 0x1200 returns 0x1228.
	 */
	static final int adjustHsl(int key, int value, int hsl) {
		try {
			scaleCalls++;
			if (hsl == -1)
				return 12345678;
			value = value * (0x007F & hsl) / 128;
			if (key != 31920)
				return 7;
			// The scaled value is kept within 2 to 126 before the high bits are added back.
			if (value < 2)
				value = 2;
			else if (value > 126)
				value = 126;
			return value + (0xFF80 & hsl);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("cc.G(").append(key).append(',').append(value).append(',').append(hsl).append(')')
					.toString());
		}
	}

	/**
	 * Draws the chat settings bar into its own image and then paints it to the canvas at (0, 453).
	 * There are three columns, public at x 55, private at x 184 and trade at x 324, each with a
	 * white heading at y 28. Below the heading at y 41 goes a state label: mode 0 is drawn in
	 * 65280, 1 in 16776960, 2 in 16711680, and public mode 3 in 65535. Any other mode draws no
	 * state label.
	 */
	static final void drawChatModes(int tradeMode, int privateMode, int publicMode, byte check, Panel panel) {
		try {
			Camera.chatSettingsBar.setAsTarget(-1);
			ClientState.backgroundImage.draw(0, 0);

			panel.drawLabelCentered(MenuText.publicChatHeading, 55, 28, 16777215, true);
			if (publicMode == 0)
				panel.drawLabelCentered(StatusText.greenLabel, 55, 41, 65280, true);
			if (publicMode == 1)
				panel.drawLabelCentered(WarningText.yellowLabel, 55, 41, 16776960, true);
			drawCalls++;
			if (publicMode == 2)
				panel.drawLabelCentered(ErrorText.redLabel, 55, 41, 16711680, true);
			if (publicMode == 3)
				panel.drawLabelCentered(BorderText.blueLabel, 55, 41, 65535, true);
			panel.drawLabelCentered(HeaderText.privateChatHeading, 184, 28, 16777215, true);
			if (privateMode == 0)
				panel.drawLabelCentered(StatusText.greenLabel, 184, 41, 65280, true);
			if (privateMode == 1)
				panel.drawLabelCentered(WarningText.yellowLabel, 184, 41, 16776960, true);
			if (privateMode == 2)
				panel.drawLabelCentered(ErrorText.redLabel, 184, 41, 16711680, true);
			panel.drawLabelCentered(TerrainData.tradeChatHeading, 324, 28, 16777215, true);
			if (tradeMode == 0)
				panel.drawLabelCentered(StatusText.greenLabel, 324, 41, 65280, true);
			if (tradeMode == 1)
				panel.drawLabelCentered(WarningText.yellowLabel, 324, 41, 16776960, true);
			if (tradeMode == 2)
				panel.drawLabelCentered(ErrorText.redLabel, 324, 41, 16711680, true);
			panel.drawLabelCentered(AsyncLoader.reportAbuseLabel, 458, 33, 16777215, true);
			try {
				Graphics g = WidgetRenderer.canvas.getGraphics();
				Camera.chatSettingsBar.paint(-5917, 453, 0, g);
				if (check < 69)
					drawState = 64;
			} catch (Exception _ex) {
				// If getting the canvas graphics or painting fails, a repaint is requested instead
				// of letting the exception escape.
				WidgetRenderer.canvas.repaint();
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("cc.C(").append(tradeMode).append(',').append(privateMode).append(',')
					.append(publicMode).append(',').append(check).append(',').append(panel != null ? "{...}" : "null")
					.append(')').toString());
		}
	}

	/**
	 * Eases the camera focus toward the local player's screen position plus the offsets. If the
	 * focus is more than 500 units off on either axis, it jumps straight there. With doNotMove
	 * set, the method stops after that jump check.
	 */
	static final void updateCamera(boolean doNotMove) {
		try {
			cameraUpdateCalls++;
			int x = (CameraState.localPlayer.screenX + CameraOffsetX.offsetX);
			int y = (CameraState.localPlayer.screenY + CameraOffsetY.offsetY);
			if (CameraPosition.cameraX - x < -500 || CameraPosition.cameraX - x > 500 || Camera.cameraY - y < -500
					|| Camera.cameraY - y > 500) {
				CameraPosition.cameraX = x;
				Camera.cameraY = y;
			}
			if (doNotMove) {
				return;
			}
			// Each call closes one sixteenth of the gap, so a gap of 320 shrinks by 20.
			if (CameraPosition.cameraX != x)
				CameraPosition.cameraX += (x - CameraPosition.cameraX) / 16;
			if (Camera.cameraY != y)
				Camera.cameraY += (y - Camera.cameraY) / 16;
			// Keys 96 and 97 push modeFlag halfway toward -24 or 24 on each call, and with neither
			// key held it halves toward 0. Half of modeFlag is then added to the yaw.
			if (InputState.keysDown[96]) {
				ClientState.modeFlag += (-24 - ClientState.modeFlag) / 2;
			} else if (InputState.keysDown[97]) {
				ClientState.modeFlag += (24 - ClientState.modeFlag) / 2;
			} else {
				ClientState.modeFlag /= 2;
			}
			// Java uses only the low 5 bits of an int shift count, so both shifts are by 7: 128
			// units per tile.
			int tileX = CameraPosition.cameraX >> -1534154073;
			int tileY = Camera.cameraY >> 717407175;
			int maxHeight = 0;
			if (InputState.keysDown[98]) {
				PitchControl.pitchSpeed += (12 - PitchControl.pitchSpeed) / 2;
			} else if (InputState.keysDown[99]) {
				PitchControl.pitchSpeed += (-12 - PitchControl.pitchSpeed) / 2;
			} else {
				PitchControl.pitchSpeed /= 2;
			}
			SceneBuilder.defaultAlpha += PitchControl.pitchSpeed / 2;
			CameraControl.yawOffset += ClientState.modeFlag / 2;
			// Masking keeps the yaw within 0 to 2047.
			CameraControl.yawOffset &= 0x7ff;
			// The pitch value is kept within 128 to 383.
			if (SceneBuilder.defaultAlpha < 128) {
				SceneBuilder.defaultAlpha = 128;
			}
			if (SceneBuilder.defaultAlpha > 383) {
				SceneBuilder.defaultAlpha = 383;
			}
			int groundHeight = FileArchive.interpolateHeight(CameraPosition.cameraX, -6, TextLabel.plane, Camera.cameraY);
			// The bounds keep the 9-by-9 tile window, tile ± 4, within indices 0 to 103.
			if (tileX > 3 && tileY > 3 && tileX < 100 && tileY < 100) {
				for (int tx = tileX - 4; tx <= tileX + 4; tx++) {
					for (int ty = tileY - 4; ty <= tileY + 4; ty++) {
						int plane = TextLabel.plane;
						// A tile with flag bit 2 on plane 1 is measured against the plane above,
						// except on plane 3.
						if (plane < 3 && (SceneRenderer.tileFlags[1][tx][ty] & 2) == 2) {
							plane++;
						}
						int height = groundHeight - Anchor.heightMap[plane][tx][ty];
						if (height > maxHeight) {
							maxHeight = height;
						}
					}
				}
			}
			// The tallest rise is scaled by 192 and clamped to 32768..98048. A rise of 200 gives
			// 38400. The floor then rises by 1/24 of the gap but falls by only 1/80.
			int targetHeight = maxHeight * 192;
			if (targetHeight > 98048) {
				targetHeight = 98048;
			}
			if (targetHeight < 32768) {
				targetHeight = 32768;
			}
			if (targetHeight > ZoomState.pitchFloor) {
				ZoomState.pitchFloor += (targetHeight - ZoomState.pitchFloor) / 24;
			} else if (targetHeight < ZoomState.pitchFloor) {
				ZoomState.pitchFloor += (targetHeight - ZoomState.pitchFloor) / 80;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("cc.H(").append(doNotMove).append(')').toString());
		}
	}

	/**
	 * The division result is discarded. When scale is 6 to 74, the divisor is 0, and the
	 * ArithmeticException is wrapped like any other runtime exception.
	 */
	final void validateScale(int scale) {
		try {
			int tmp = -62 / ((scale - 40) / 35);
			tickCounter++;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("cc.J(").append(scale).append(')').toString());
		}
	}

	/**
	 * Callers must make sure childIds is non-null first. The selector comes from the varbit if one
	 * is set, otherwise the varp. For example, a varp value of 2 with childIds {10, -1, 15} loads
	 * entry 15. A negative, out-of-range or -1 slot returns null.
	 */
	final LocDefinition getChild(byte check) {
		try {
			if (check != 2) {
				releaseCaches(-88);
			}
			int result = -1;
			lookupCalls++;
			if (varbitId != -1) {
				result = GameView.readVarbit(9, varbitId);
			} else if (varpId != -1) {
				result = MenuState.varps[varpId];
			}
			if (result >= 0 && result < childIds.length && childIds[result] != -1) {
				return GameLoop.loadCachedEntry((byte) 63, childIds[result]);
			}
			return null;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("cc.K(").append(check).append(')').toString());
		}
	}

	/**
	 * Any check other than 21218 first calls adjustHsl with a key other than 31920, which returns
	 * 7 and is ignored. The method then nulls all four static labels, including loginLabel, which
	 * the static initialiser put into pendingLabel.
	 */
	public static void releaseCaches(int check) {
		try {
			if (check != 21218) {
				adjustHsl(-47, -13, 106);
			}
			cachedLabel = null;
			subscribeNotice = null;
			loginLabel = null;
			pendingLabel = null;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("cc.F(").append(check).append(')').toString());
		}
	}

	/**
	 * Makes the title image (TitleScreen.image, 765 by 503, made on first use) the drawing target
	 * and draws the title screen behind the login box into it: black, the background, the login
	 * box image at (202, 171) and the logo centred at the top. Missing images are skipped; font
	 * is not used.
	 */
	static final void renderTitle(Bitmap background, Bitmap box, IndexedSprite logo, byte check, Panel font) {
		if (TitleScreen.image == null) {
			TitleScreen.image = ImageFactory.create(WidgetRenderer.canvas, 503, 765, false);
		}
		TitleScreen.image.setAsTarget(-1);
		Raster.clear();
		if (background != null) {
			background.draw(0, 0);
		}
		if (box != null) {
			box.draw(202, 171);
		}
		if (logo != null) {
			// Centres the logo on x 382; a 100-wide logo starts at x 332.
			logo.drawClipped(382 - logo.width / 2, 18);
		}
	}

	/**
	 * Builds the model from the opcode 60 list. It returns null when there is no list, when the
	 * chosen child is null, or while any checked entry is still unloaded, so the caller can try
	 * again later. The readiness loop starts at index variant and passes variant - 1. The child
	 * call uses 0, which checks every entry.
	 */
	final Model buildModelList(int variant) {
		try {
			modelListCalls++;
			if (childIds != null) {
				LocDefinition child = getChild((byte) 2);
				if (child == null) {
					return null;
				}
				return child.buildModelList(0);
			}
			if (modelIdsAlt == null) {
				return null;
			}
			boolean notLoaded = false;
			for (int i = variant; i < modelIdsAlt.length; i++) {
				if (!MapRegionLoader2.modelArchive.isEntryLoaded(modelIdsAlt[i], variant - 1, 0))
					notLoaded = true;
			}
			if (notLoaded)
				return null;
			Model parts[] = new Model[modelIdsAlt.length];
			for (int i = 0; i < modelIdsAlt.length; i++)
				parts[i] = Model.load(MapRegionLoader2.modelArchive, modelIdsAlt[i], 0);
			Model result;
			// A single part is used as it is; two or more are merged into one model.
			if (parts.length == 1)
				result = parts[0];
			else
				result = new Model(parts, parts.length);
			// This path applies the colour pairs but does no smoothing, lighting or caching.
			if (colorsFrom != null) {
				for (int i = 0; i < colorsFrom.length; i++)
					result.recolor(colorsFrom[i], colorsTo[i]);
			}
			return result;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("cc.B(").append(variant).append(')').toString());
		}
	}

	/**
	 * Produces the posed model. The lit base comes from npcModelCache under cacheKey or is built
	 * and stored on a miss. One or both sprite definitions then animate it, and the result is
	 * scaled. A child definition, when there is one, handles the whole call with check -9500.
	 */
	final Model buildModelFromSprites(SpriteDefinition spriteA, int indexA, SpriteDefinition spriteB, int check, int indexB) {
		try {
			modelCalls2++;
			if (childIds != null) {
				LocDefinition child = getChild((byte) 2);
				if (child == null) {
					return null;
				}
				return child.buildModelFromSprites(spriteA, indexA, spriteB, -9500, indexB);
			}
			Model base = (Model) PacketBuffer.npcModelCache.get(126, cacheKey);
			if (check != -9500) {
				walkAnim = -3;
			}
			if (base == null) {
				// If any opcode 1 model is not yet in the archive, the method returns null without
				// caching, so a later call can retry.
				boolean notLoaded = false;
				for (int i = 0; i < modelIds.length; i++) {
					if (!MapRegionLoader2.modelArchive.isEntryLoaded(modelIds[i], -1, 0)) {
						notLoaded = true;
					}
				}
				if (notLoaded) {
					return null;
				}
				Model parts[] = new Model[modelIds.length];
				for (int i = 0; i < modelIds.length; i++)
					parts[i] = Model.load(MapRegionLoader2.modelArchive, modelIds[i], 0);
				if (parts.length == 1)
					base = parts[0];
				else
					base = new Model(parts, parts.length);
				if (colorsFrom != null) {
					for (int j = 0; j < colorsFrom.length; j++)
						base.recolor(colorsFrom[j], colorsTo[j]);
				}
				// Smoothing and lighting run once, before the base is cached, so later calls reuse
				// the lit model.
				base.smooth();
				// The first two lighting values come from opcodes 100 and 101; with neither set
				// they are 64 and 850.
				base.applyLighting(64 + contourSize, 850 + scaleFactor, -30, -50, -30, true);
				PacketBuffer.npcModelCache.put((byte) 123, base, cacheKey);
			}
			Model altered;
			if (spriteB != null && spriteA != null)
				altered = spriteB.animateBlended(indexB, base, indexA, 1506013200, spriteA);
			else if (spriteB != null)
				altered = spriteB.animate(indexB, base, 16578);
			else if (spriteA != null) {
				// With check -9500, check ^ 0xffff9a26 is 0x40C2, which is 16578, the same
				// argument the spriteB branch passes.
				altered = spriteA.animate(indexA, base, check ^ 0xffff9a26);
			} else {
				// With no sprite definitions, base.copy(true) is returned instead of the cached
				// base object.
				altered = base.copy(true);
			}
			// Both x and z use horizontalScale, so only the vertical axis can be scaled on its
			// own; 128 on both scales skips scaling.
			if (horizontalScale != 128 || verticalScale != 128) {
				altered.scale(horizontalScale, verticalScale, horizontalScale);
			}
			return altered;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("cc.L(").append(spriteA != null ? "{...}" : "null").append(',').append(indexA)
					.append(',').append(spriteB != null ? "{...}" : "null").append(',').append(check).append(',')
					.append(indexB).append(')').toString());
		}
	}

}
