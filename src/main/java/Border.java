import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The base of the sound output streams, and the mixer they pull from: the sound effects that
 * play. Also the map-region packet, the usage message
 * of the command line and a few labels.
 */
abstract class Border {
	/** The sample streams that play, mixed by mixSamples; a stream that ends is taken out. */
	static final List<SampleSource> streams = Collections.synchronizedList(new ArrayList<SampleSource>());
	/** Put before an item amount. */
	static TextLabel amountSpacer = StringTable.create(" ", -10983);
	/** The walk option of the 3D view (menu code 13), also put before a player's name there. */
	static TextLabel walkOption = StringTable.create("Walk", -10983);
	/** Between "To" and the name in a private message sent. */
	static TextLabel prefixLabel = StringTable.create(" ", -10983);
	/** Between "Use" and the item's name in the menu. */
	static TextLabel useSpacer = StringTable.create(" ", -10983);

	private static int[] scratch = new int[256];

	Border(int size) {
	}

	/** Fills buf[0..n) with the next n samples of all the streams added together. */
	static final void mixSamples(int[] buf, int n) {
		Arrays.fill(buf, 0, n, 0);
		synchronized (streams) {
			for (int i = streams.size() - 1; i >= 0; i--) {
				SampleSource stream = streams.get(i);
				stream.mix(buf, 0, n);
				if (!stream.active) {
					streams.remove(i);
				}
			}
		}
	}

	/** Moves every stream on by n samples without output (while the line is being reopened). */
	static final void skipSamples(int n, int check) {
		if (scratch.length < n) {
			scratch = new int[n];
		}
		mixSamples(scratch, n);
	}

	/** The command line was wrong: prints its usage and ends the program. */
	static final void fail(int check) {
		System.out.println("Usage: worldid, [live/office/local], [live/rc/wip], [lowmem/highmem], [free/members]");
		System.exit(1);
	}

	/**
	 * Reads a map-region packet (127 a plain map area, 17 an instanced one made of chunks) and
	 * starts the map build (state 25). It holds the centre chunk x and y (2 bytes each); for an
	 * instanced area then, in bits, for each level, chunk x and chunk y (4 by 13 by 13) one bit
	 * "present" and a 26-bit template (level << 24 | chunk x << 14 | chunk y << 3 | rotation << 1);
	 * then the four XTEA key ints of each map region used, in the order the client lists them:
	 * region x, then region y, ascending (for an instanced area, in the order first met).
	 */
	static final void readMapRegion(int check, boolean instanced) {
		PacketBuffer in = Bits.inBuffer;
		int chunkX = in.readShortBE(-1);
		int chunkY = in.readShortBE(-1);
		int[] regions = new int[676];
		int count = 0;
		if (instanced) {
			in.align(17591);
			for (int level = 0; level < 4; level++) {
				for (int x = 0; x < 13; x++) {
					for (int y = 0; y < 13; y++) {
						int template = in.readBits(1, 0) == 1 ? in.readBits(26, 0) : -1;
						WidgetRenderer.tileColors[level][x][y] = template;
						if (template != -1) {
							int region = (template >> 14 & 1023) / 8 << 8 | (template >> 3 & 2047) / 8;
							int i = 0;
							while (i < count && regions[i] != region) {
								i++;
							}
							if (i == count) {
								regions[count++] = region;
							}
						}
					}
				}
			}
			in.skipToByte(0);
		} else {
			for (int x = (chunkX - 6) / 8; x <= (chunkX + 6) / 8; x++) {
				for (int y = (chunkY - 6) / 8; y <= (chunkY + 6) / 8; y++) {
					regions[count++] = x << 8 | y;
				}
			}
		}
		Anchor.packedCoords = Arrays.copyOf(regions, count);
		ActiveSlot.regionKeys = new int[count][4];
		NodeCache.terrainFileIds = new int[count];
		MapIndex.locationFileIds = new int[count];
		FileArchive.terrainData = new byte[count][];
		HeightBuffer.locFiles = new byte[count][];
		for (int r = 0; r < count; r++) {
			for (int k = 0; k < 4; k++) {
				ActiveSlot.regionKeys[r][k] = in.readInt(-708753192);
			}
			TextLabel x = Clock.toLabel(regions[r] >> 8, 10);
			TextLabel y = Clock.toLabel(regions[r] & 255, 10);
			NodeCache.terrainFileIds[r] = MapRegionLoader2.mapArchive.getGroupId(
					PacketBuffer.joinLabels((byte)-71, new TextLabel[] {MapRegionLoader2.mapFilePrefix, x, ConstantsTable.coordSeparator, y}), -22814);
			MapIndex.locationFileIds[r] = MapRegionLoader2.mapArchive.getGroupId(
					PacketBuffer.joinLabels((byte)-71, new TextLabel[] {CollisionMap.locFilePrefix, x, ConstantsTable.coordSeparator, y}), -22814);
		}
		int dx = (chunkX - 6) * 8 - Icon.baseX;
		int dy = (chunkY - 6) * 8 - LinkedNodeList.baseY;
		Icon.baseX += dx;
		LinkedNodeList.baseY += dy;
		BlurBuffer.centerChunkX = chunkX;
		RegionState.centerChunkY = chunkY;
		SkillIcons.enabled = instanced;
		for (int i = 0; i < GameActionHandler.players.length; i++) {
			shift(GameActionHandler.players[i], dx, dy);
		}
		for (int i = 0; i < EntityTable.npcs.length; i++) {
			shift(EntityTable.npcs[i], dx, dy);
		}
		if (CameraState.localPlayer != null && GameActionHandler.players[2047] != CameraState.localPlayer) {
			shift(CameraState.localPlayer, dx, dy);
		}
		ItemConfigs.groundItems = new LinkedNodeList[4][104][104];
		BlurBuffer.setGameState((byte)67, 25);
	}

	/** Moves an entity's tile path and fine position by the change of the map base. */
	private static void shift(MobEntity entity, int dx, int dy) {
		if (entity != null) {
			for (int i = 0; i < 10; i++) {
				entity.stepX[i] -= dx;
				entity.stepY[i] -= dy;
			}
			entity.screenX -= dx * 128;
			entity.screenY -= dy * 128;
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearBorder(int check) {
		amountSpacer = null;
		walkOption = null;
		prefixLabel = null;
		useSpacer = null;
		scratch = null;
	}
}
