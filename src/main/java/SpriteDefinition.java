/**
 * Holds one frame-sequence definition decoded from an opcode stream: decodeAll reads opcodes until
 * a 0 and hands each to decodeOpcode, then updateFlags replaces the -1 left in groupId and
 * animationMode. The animate methods index frameIds, split each entry into a definition id in the
 * top 16 bits and a frame in the low 16, fetch the definition through AsyncLoader.getDefinition,
 * copy the model and apply one or two frames to it. A definition that is not available gives a
 * plain copy instead. Static fields hold shared tables, text and call counters; the static
 * initializer fills them and releaseAll clears them.
 */
final class SpriteDefinition extends Entity {

	int slotFiveOverride;
	int animationMode;
	int groupId;
	int slotThreeOverride;
	int heightOffset;
	/**
	 * Set only by opcode 3, with one slot more than the count read so that its last entry is
	 * 9999999. It stays null otherwise; whether it is null decides the defaults in updateFlags,
	 * and it is passed on to applyBlendedFrames.
	 */
	private int[] alternateIds;
	int loopOffset;
	int weight;
	int layerCount;
	/**
	 * Set together with frameIds by opcode 1, with one entry per frame and the same length.
	 */
	int[] frameLengths;
	/**
	 * Packed like frameIds and set by opcode 12; it may be null or shorter than frameIds, which
	 * animateWithOverlay checks before use.
	 */
	private int[] overlayFrameIds;
	/**
	 * Each entry packs a definition id in the top 16 bits and a frame number in the low 16. Every
	 * animate method indexes it directly, so an index outside it throws and is wrapped.
	 */
	int[] frameIds;
	boolean flipped;
	private static TextLabel textD;
	private static TextLabel spriteText;
	static int bitmapRequestCount;
	/** Progress of the click cross animation, in hundredths of its four frames. */
	static int crossCycle;
	/** Cycles since the last game packet arrived. */
	static int packetIdleCycles;
	static int rotationCount;
	private static TextLabel textX;
	static int resetCount;
	static int frameIndex = 0;
	static CacheLoader cacheLoader;
	static Bitmap currentModel;
	static byte[][] rawData;
	static byte[][][] overlayIds;
	static TextLabel loadingSpritesText;
	static int buildCount;
	static int mapCount;
	static int type;
	static int decodeCount;
	static int overlayBuildCount;
	static int flagUpdateCount;
	static ListTable updateServerStream;
	static int pendingValue;
	static int[] buffer;
	static int[] menuIds;
	static int[] friendWorlds;
	static Bitmap flamesLeft;
	static int[] packetSizes;
	static TextLabel unexpectedResponseText;
	static int decodeAllCount;
	static int blendCount;
	static int sharedCopyCount;
	static int[][] colourTables;
	static TextLabel messageText;

	static final void resetClientState(int check) {
		try {
			ClientState.current.reset(true);
			resetCount++;
			if (check == -32536) {
				return;
			}
			resetClientState(68);
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.B(" + check + ')');
		}
	}

	/**
	 * Opcodes compare through ~, so ~opcode != -2 means opcode is not 1. Mapping: 1 frame lists, 2
	 * loopOffset, 3 alternateIds, 4 flipped, 5 heightOffset, 6 slotFiveOverride, 7 slotThreeOverride, 8
	 * weight, 9 animationMode, 10 groupId, 11 layerCount, 12 overlayFrameIds. Any other opcode
	 * reads nothing, so the bytes after it are read as the next opcode.
	 */
	private final void decodeOpcode(int key, int opcode, PacketBuffer streamer) {
		try {
			if (~opcode != -2) {
				if (~opcode != -3) {
					if (~opcode == -4) {
						// Reads len bytes, then stores 9999999 in the extra last slot; for len 2
						// and bytes 4, 7 the array becomes {4, 7, 9999999}.
						int len = streamer.readOptionalUnsignedByte(true);
						alternateIds = new int[len - -1];
						for (int i = 0; ~len < ~i; i++) {
							alternateIds[i] = streamer.readOptionalUnsignedByte(true);
						}
						alternateIds[len] = 9999999;
					} else if (~opcode == -5) {
						flipped = true;
					} else if (~opcode != -6) {
						if (opcode == 6) {
							slotFiveOverride = streamer.readShortBE(-1);
						} else if ((~opcode != -8)) {
							if ((~opcode != -9)) {
								if (~opcode == -10) {
									animationMode = streamer.readOptionalUnsignedByte(true);
								} else if ((opcode != 10)) {
									if (~opcode == -12) {
										layerCount = streamer.readOptionalUnsignedByte(true);
									} else if (~opcode == -13) {
										// Two passes over len entries: the low halves first, then
										// the high halves added into the top 16 bits, the same
										// layout as frameIds.
										int len = streamer.readOptionalUnsignedByte(true);
										overlayFrameIds = new int[len];
										for (int i = 0; ~len < ~i; i++) {
											overlayFrameIds[i] = streamer.readShortBE(key - 7745);
										}
										for (int i = 0; ~i > ~len; i++) {
											overlayFrameIds[i] += streamer.readShortBE(FlagHolder.xor(key, -7745)) << 1719416720;
										}
									}
								} else {
									groupId = streamer.readOptionalUnsignedByte(true);
								}
							} else {
								weight = streamer.readOptionalUnsignedByte(true);
							}
						} else {
							slotThreeOverride = streamer.readShortBE(-1);
						}
					} else {
						heightOffset = streamer.readOptionalUnsignedByte(true);
					}
				} else {
					loopOffset = streamer.readShortBE(-1);
				}
			} else {
				// Three blocks of len unsigned shorts: frameLengths, the low halves of frameIds,
				// then their high halves shifted into the top 16 bits. For example, low 5 and high
				// 3 give (3 << 16) + 5 = 196613.
				int len = streamer.readOptionalUnsignedByte(true);
				frameLengths = new int[len];
				for (int i = 0; ~i > ~len; i++) {
					frameLengths[i] = streamer.readShortBE(-1);
				}
				frameIds = new int[len];
				for (int i = 0; ~len < ~i; i++) {
					frameIds[i] = streamer.readShortBE(-1);
				}
				for (int i = 0; i < len; i++) {
					frameIds[i] += streamer.readShortBE(-1) << -740610096;
				}
			}
			decodeCount++;
			// Key 7744, which decodeAll always passes, skips the call below.
			if (key != 7744) {
				animateRotated(false, null, 35, 36);
			}
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.J(" + key + ',' + opcode + ',' + ((streamer != null) ? "{...}" : "null") + ')');
		}
	}

	final void decodeAll(PacketBuffer packet, int flag) {
		try {
			do {
				// An opcode of 0 ends the definition, and any other value is decoded along with
				// its payload. A stream with no trailing 0 reads past its end and throws.
				int count = packet.readOptionalUnsignedByte(true);
				if (count == 0) {
					break;
				}
				decodeOpcode(7744, count, packet);
			} while (true);
			decodeAllCount++;
			// Any flag below 102 also clears the shared currentModel.
			if (flag < 102) {
				currentModel = null;
			}
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.C(" + ((packet != null) ? "{...}" : "null") + ',' + flag + ')');
		}
	}

	final void updateFlags(int flag) {
		try {
			// ~groupId == 0 means groupId still holds the -1 set by the constructor. It then
			// becomes 2 when alternateIds were decoded, else 0, and animationMode below follows
			// the same rule, so this should run after decodeAll.
			if (~groupId == 0) {
				if (alternateIds == null) {
					groupId = 0;
				} else {
					groupId = 2;
				}
			}
			if (105 / ((flag - -59) / 48) == 0) {
				// throws ArithmeticException when the divisor is zero
			}
			if (~animationMode == 0) {
				if (alternateIds != null) {
					animationMode = 2;
				} else {
					animationMode = 0;
				}
			}
			flagUpdateCount++;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.A(" + flag + ')');
		}
	}

	final Model animate(int id, Model model, int check) {
		try {
			if (check != 16578) {
				computeRotation(-99, 53, 39, 72, -96, -108, 6);
			}
			buildCount++;
			// Each frameIds entry packs a definition id in the top 16 bits and a frame in the low
			// 16, and every shift count here reduces to 16. An index outside frameIds throws and
			// is wrapped.
			id = frameIds[id];
			WidgetRenderer sprite = AsyncLoader.getDefinition((byte) 120, id >> -871734928);
			id &= 65535;
			// A missing definition gives an unchanged copy of the model.
			if (sprite == null) {
				return model.copy(true);
			}
			Model resultModel = model.copy(!sprite.isSpriteHidden(true, id));
			resultModel.applyFrame(sprite, id);
			return resultModel;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.I(" + id + ',' + ((model != null) ? "{...}" : "null") + ',' + check + ')');
		}
	}

	final Model animateShared(Model model, byte flag, int id) {
		try {
			id = frameIds[id];
			sharedCopyCount++;
			WidgetRenderer sprite = AsyncLoader.getDefinition((byte) 118, id >> -1119525808);
			// A flag of 16 or less also clears the shared overlayIds; apart from that the result
			// is built as in animate.
			if (flag <= 16) {
				overlayIds = null;
			}
			id &= 65535;
			if (sprite == null) {
				return model.copy(true);
			}
			Model resultModel = model.copy(!sprite.isSpriteHidden(true, id));
			resultModel.applyFrame(sprite, id);
			return resultModel;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.K(" + ((model != null) ? "{...}" : "null") + ',' + flag + ',' + id + ')');
		}
	}

	static final int computeRotation(int width, int localY, int check, int rotation, int flags, int length, int localX) {
		try {
			// Only the low two bits of rotation count, so 5 acts as 1.
			rotation &= 3;
			// Odd flags swap width and length before the formulas below use them.
			if ((flags & 1) == 1) {
				int temp = width;
				width = length;
				length = temp;
			}
			rotationCount++;
			if (rotation == 0) {
				return localX;
			}
			if (~rotation == -2) {
				return localY;
			}
			// The x formula applies only when check equals ~rotation, so for rotation 2 the check
			// must be -3; localX 2 and width 3 then give 7 - 2 - 2 = 3. Every other case,
			// including rotation 3, uses the y formula with length.
			if (check == ~rotation) {
				return 7 - localX - (width - 1);
			}
			return 7 + -localY - (-1 + length);
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.L(" + width + ',' + localY + ',' + check + ',' + rotation + ',' + flags + ',' + length + ',' + localX + ')');
		}
	}

	final Model animateBlended(int id, Model model, int secondId, int shift, SpriteDefinition other) {
		try {
			id = frameIds[id];
			blendCount++;
			// Unlike the other methods, the first id is shifted by the shift argument rather than
			// a fixed 16.
			WidgetRenderer sprite = AsyncLoader.getDefinition((byte) 97, id >> shift);
			id &= 65535;
			if (sprite == null) {
				// With no first definition, the result comes from other.animate on secondId alone.
				return other.animate(secondId, model, shift ^ 0x59c3b0d2);
			}
			secondId = other.frameIds[secondId];
			WidgetRenderer spr2 = AsyncLoader.getDefinition((byte) 118, secondId >> 912699536);
			secondId &= 65535;
			// With no second definition, only this definition's frame is applied.
			if (spr2 == null) {
				Model model1 = model.copy(!sprite.isSpriteHidden(true, id));
				model1.applyFrame(sprite, id);
				return model1;
			}
			// The copy flag is true only if neither frame is hidden. Both frames and alternateIds
			// then go to applyBlendedFrames.
			Model blendedModel = model.copy(!sprite.isSpriteHidden(true, id) & !spr2.isSpriteHidden(true, secondId));
			blendedModel.applyBlendedFrames(sprite, id, spr2, secondId, alternateIds);
			return blendedModel;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex,
					"ge.G(" + id + ',' + ((model != null) ? "{...}" : "null") + ',' + secondId + ',' + shift + ',' + ((other != null) ? "{...}" : "null") + ')');
		}
	}

	public static void releaseAll(int mode) {
		try {
			friendWorlds = null;
			unexpectedResponseText = null;
			loadingSpritesText = null;
			textD = null;
			menuIds = null;
			colourTables = null;
			flamesLeft = null;
			spriteText = null;
			// Mode 0 also drops the remaining shared tables, buffers and text; other modes keep
			// them.
			if (mode == 0) {
				currentModel = null;
				cacheLoader = null;
				buffer = null;
				textX = null;
				overlayIds = null;
				updateServerStream = null;
				packetSizes = null;
				messageText = null;
				rawData = null;
			}
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.H(" + mode + ')');
		}
	}

	final Model animateWithOverlay(Model model, int id, int check) {
		try {
			overlayBuildCount++;
			int spriteId = frameIds[id];
			WidgetRenderer sprite = AsyncLoader.getDefinition((byte) 101, spriteId >> 2122625040);
			spriteId &= 65535;
			if (sprite == null) {
				return model.copy(true);
			}
			int spriteId2 = 0;
			WidgetRenderer overlaySprite = null;
			if (81 % ((-28 - check) / 55) == 0) {
				// throws ArithmeticException when the divisor is zero
			}
			// The overlay is optional. With no overlayFrameIds, an id past their end, or a low half
			// of 65535, only the base frame is applied.
			if (overlayFrameIds != null && id < overlayFrameIds.length) {
				spriteId2 = overlayFrameIds[id];
				overlaySprite = AsyncLoader.getDefinition((byte) 127, spriteId2 >> 1420360880);
				spriteId2 &= 65535;
			}
			if (overlaySprite == null || spriteId2 == 65535) {
				Model model1 = model.copy(!sprite.isSpriteHidden(true, spriteId));
				model1.applyFrame(sprite, spriteId);
				return model1;
			}
			// Both frames go onto one copy, the base frame first and the overlay after it.
			Model resultModel = model.copy(!sprite.isSpriteHidden(true, spriteId) & !overlaySprite.isSpriteHidden(true, spriteId2));
			resultModel.applyFrame(sprite, spriteId);
			resultModel.applyFrame(overlaySprite, spriteId2);
			return resultModel;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex,
					"ge.D(" + ((model != null) ? "{...}" : "null") + ',' + id + ',' + check + ')');
		}
	}

	final Model animateRotated(boolean reset, Model model, int orientation, int id) {
		try {
			// A false reset also clears the shared packetSizes table, and reset is passed on to
			// isSpriteHidden as well.
			if (!reset) {
				packetSizes = null;
			}
			id = frameIds[id];
			WidgetRenderer spr = AsyncLoader.getDefinition((byte) 127, id >> 240785296);
			id &= 65535;
			mapCount++;
			if (spr == null) {
				return model.copy(true);
			}
			Model loc = model.copy(!spr.isSpriteHidden(reset, id));
			// The model is turned to the orientation, the frame is applied, then the inverse turn
			// restores it, so the frame acts in the rotated space. For orientation 1 that is
			// rotate90, the frame, then rotate270; orientation 0 applies the frame with no turns.
			orientation &= 3;
			if (~orientation == -2) {
				loc.rotate90();
			}
			if (~orientation == -3) {
				loc.rotate180();
			}
			if (~orientation == -4) {
				loc.rotate270();
			}
			loc.applyFrame(spr, id);
			if (orientation == 1) {
				loc.rotate270();
			}
			if (~orientation == -3) {
				loc.rotate180();
			}
			if (orientation == 3) {
				loc.rotate90();
			}
			return loc;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex,
					"ge.F(" + reset + ',' + ((model != null) ? "{...}" : "null") + ',' + orientation + ',' + id + ')');
		}
	}

	static final IndexedSprite loadIndexedSprite(int id, int check, FileArchive archive) {
		try {
			bitmapRequestCount++;
			if (check > -116) {
				loadIndexedSprite(94, 90, null);
			}
			// Returns null while ResourceKind.isReady reports id as not ready in archive;
			// otherwise it returns the sprite from GameSession.createSprite(0).
			if (!ResourceKind.isReady(13530, id, archive)) {
				return null;
			}
			return GameSession.createSprite(0);
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "ge.E(" + id + ',' + check + ',' + ((archive != null) ? "{...}" : "null") + ')');
		}
	}

	public SpriteDefinition() {
		// Defaults are weight 99, heightOffset 5 and layerCount 2. The -1 values mark fields as
		// unset, and updateFlags replaces the -1 in groupId and animationMode.
		weight = 99;
		slotFiveOverride = -1;
		animationMode = -1;
		groupId = -1;
		slotThreeOverride = -1;
		loopOffset = -1;
		flipped = false;
		heightOffset = 5;
		layerCount = 2;
	}

	static {
		textX = StringTable.create("Unexpected loginserver response)3", -10983);
		spriteText = StringTable.create("Loading sprites )2 ", -10983);
		// Fixed-size shared arrays: 250 raw data slots, 500 menu ids, 128 buffer ints and, further
		// down, 200 friend worlds.
		rawData = new byte[250][];
		menuIds = new int[500];
		unexpectedResponseText = textX;
		buffer = new int[128];
		textD = StringTable.create("Message", -10983);
		loadingSpritesText = spriteText;
		messageText = textD;
		pendingValue = 0;
		type = 0;
		// packetSizes is indexed by a value from 0 to 255, and every index not set here stays 0.
		int[] table = new int[256];
		table[2] = 8;
		table[6] = -2;
		table[10] = 4;
		table[11] = 6;
		table[13] = 6;
		table[17] = -2;
		table[18] = 4;
		table[25] = 2;
		table[26] = 2;
		table[40] = 4;
		table[46] = 1;
		table[50] = 2;
		table[61] = 4;
		table[63] = 2;
		table[69] = -2;
		table[75] = -1;
		table[76] = 4;
		table[77] = 6;
		table[78] = 6;
		table[92] = 5;
		table[97] = -2;
		table[98] = 5;
		table[100] = 15;
		table[108] = 7;
		table[114] = 4;
		table[118] = 6;
		table[122] = -1;
		table[125] = 1;
		table[127] = -2;
		table[128] = 8;
		table[129] = 10;
		table[136] = 14;
		table[138] = 2;
		table[139] = -2;
		table[142] = 2;
		table[145] = 6;
		table[147] = 1;
		table[150] = 6;
		table[154] = 5;
		table[157] = 1;
		table[158] = 4;
		table[161] = 1;
		table[163] = 3;
		table[164] = 2;
		table[169] = -2;
		table[174] = 10;
		table[182] = 5;
		table[183] = -2;
		table[184] = 3;
		table[196] = 4;
		table[197] = 4;
		table[200] = -1;
		table[209] = 2;
		table[211] = 2;
		table[215] = 2;
		table[217] = 3;
		table[221] = -1;
		table[222] = 8;
		table[225] = -2;
		table[231] = 6;
		table[232] = 2;
		table[238] = 6;
		table[241] = 6;
		table[242] = 3;
		table[247] = 6;
		table[249] = 7;
		table[252] = 2;
		table[253] = 6;
		table[254] = 1;
		table[255] = -2;
		packetSizes = table;
		// Five rows of differing lengths, with 12, 16, 16, 6 and 8 entries.
		colourTables = new int[][] { { 6798, 107, 10283, 16, 4797, 7744, 5799, 4634, 33697, 22433, 2983, 54193 }, { 8741, 12, 64030, 43162, 7735, 8404, 1701, 38430, 24094, 10153, 56621, 4783, 1341, 16578, 35003, 25239 }, { 25238, 8742, 12, 64030, 43162, 7735, 8404, 1701, 38430, 24094, 10153, 56621, 4783, 1341, 16578, 35003 }, { 4626, 11146, 6439, 12, 4758, 10270 }, { 4550, 4537, 5681, 5673, 5790, 6806, 8076, 4574 } };
		friendWorlds = new int[200];
	}
}
