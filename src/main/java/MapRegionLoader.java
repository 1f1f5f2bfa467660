final class MapRegionLoader extends BaseScene {

	int baseId;
	private int groupCount;
	int[][] labels;
	int[] types;
	static int projectedY = -1;
	/** The y of the open right-click menu within its area. */
	static int menuY;
	static Panel cachedFont;
	static Bitmap cachedModel;
	static int sendCount;
	static int spareCount = 0;
	static int ledUpdateCount;
	static int lookupCount;
	static int tickCount;
	static int updateCount;
	static boolean initialized = false;

	static final void setMusicVolume(int volume, int mode) {
		try {
			sendCount++;
			if (!Projectile.checkReady(17754)) {
				return;
			}
			if (mode != 17324) {
				setMusicVolume(-69, -46);
			}
			// While a flush is running the volume is only stored in client.songVolume instead of
			// updating the selection.
			if (BufferFlusher.flushing) {
				client.songVolume = volume;
			} else {
				UiController.setSongVolume(true, volume);
			}
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "gd.B(" + volume + ',' + mode + ')');
		}
	}

	static final void drawSidebar(boolean refresh) {
		try {
			updateCount++;
			LinkedNodeList.wholeScreenDrawn = refresh;
			Projectile.beginSidebar((byte) 117);
			// With no sidebar interface the selected tab's interface is drawn instead; a failed draw
			// of either sets redrawSidebar.
			if (MapRegionLoader2.sidebarInterfaceId == -1) {
				if (ActorRegistry.tabInterfaceIds[Camera.selectedTab] != -1 && !WidgetRenderer.drawComponent(0, 190, -1, 1, 0, ActorRegistry.tabInterfaceIds[Camera.selectedTab], (byte) 99, 261, 0)) {
					BufferFlusher.redrawSidebar = true;
				}
			} else if (!WidgetRenderer.drawComponent(0, 190, -1, 1, 0, MapRegionLoader2.sidebarInterfaceId, (byte) 99, 261, 0)) {
				BufferFlusher.redrawSidebar = true;
			}
			// ~state == -2 means state is 1.
			if (ChunkTable.menuOpen && ~FontSetC.menuArea == -2) {
				ChunkTable.drawOpenMenu((byte) 77);
			}
			Viewport.paintSidebar(-18443);
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "gd.C(" + refresh + ')');
		}
	}

	static final int computeCameraPlane(int mode) {
		try {
			lookupCount++;
			if (mode != 0) {
				return -95;
			}
			int currentLevel = FileArchive.interpolateHeight(CollisionMap.cameraX, -6, TextLabel.plane, Viewport.cameraY);
			// The first test means height minus ByteSource.cameraZ is below 800. Both shift counts
			// reduce to 7 because int shifts use only the low five bits. Bit value 4 of the tile
			// flags must also be set, otherwise 3 is returned.
			if (~(-ByteSource.cameraZ + currentLevel) > -801 && ((4 & (SceneRenderer.tileFlags[TextLabel.plane][CollisionMap.cameraX >> 1004126663][Viewport.cameraY >> -1448853721])) != 0)) {
				return TextLabel.plane;
			}
			return 3;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "gd.A(" + mode + ')');
		}
	}

	static boolean debugEnabled = false;
	static TextLabel defaultText;
	private static TextLabel textStorage = StringTable.create("and choose the (Wcreate account(W", -10983);
	
	public static void clearCaches(boolean clear) {
		try {
			textStorage = null;
			cachedFont = null;
			cachedModel = null;
			if (!clear) {
				setMusicVolume(-127, -128);
			}
			defaultText = null;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "gd.D(" + clear + ')');
		}
	}

	static final void updateForcedMovement(MobEntity entity, int index) {
		try {
			// ~moveState != -1 means moveState is not 0, and the last test means animDelay + 1 is
			// greater than the current frame's opcode value.
			if (ConstantsTable.tick == entity.targetX || entity.focusIndex == -1 || ~entity.moveState != -1 || (~(entity.animDelay + 1) < ~ArchiveLoader.loadDefinition(9, entity.focusIndex).frameLengths[entity.frame])) {
				// Linear blend from the start tile to the current tile, weighted scaleX/scaleY.
				// For example, start 100, end 300, scaleX 5 and scaleY 10 give (300*5 + 100*5)/10
				// = 200. A scaleY of zero throws ArithmeticException, which the catch wraps.
				int scaleX = ConstantsTable.tick - entity.baseX;
				int scaleY = -entity.baseX + entity.targetX;
				int startX = 64 * entity.tileScale + 128 * entity.tileOffsetX;
				int startY = 64 * entity.tileScale + 128 * entity.tileOffsetY;
				entity.screenX = ((64 * entity.tileScale + 128 * entity.currentTileX) * scaleX + (-scaleX + scaleY) * startX) / scaleY;
				entity.screenY = ((64 * entity.tileScale + 128 * entity.currentTileY) * scaleX + startY * (scaleY - scaleX)) / scaleY;
			}
			entity.moveProgress = 0;
			ledUpdateCount++;
			// Modes 0 to 3 face 1024, 1536, 0 and 512 (north, east, south, west), at once; any
			// other mode keeps the previous facing.
			if (~entity.mode == -1) {
				entity.facing = 1024;
			}
			if (~entity.mode == -2) {
				entity.facing = 1536;
			}
			if (~entity.mode == -3) {
				entity.facing = 0;
			}
			if (~entity.mode == -4) {
				entity.facing = 512;
			}
			if (0 == 87 / ((-index + 40) / 60)) {
				// throws ArithmeticException when the divisor is zero
			}
			entity.baseFacing = entity.facing;
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex, "gd.E(" + ((entity != null) ? "{...}" : "null") + ',' + index + ')');
		}
	}

	static {
		defaultText = textStorage;
	}

	/**
	 * Layout: one unsigned byte groupCount, then groupCount types, then groupCount label list
	 * sizes, then each list's bytes in group order. For example, bytes 2,5,7,1,2,10,20,30 give
	 * types {5,7} and labels {{10},{20,30}}. Every value is 0..255. A zero group count
	 * reads one byte and leaves empty arrays. Data that runs short surfaces as a wrapped
	 * RuntimeException.
	 */
	MapRegionLoader(int baseId, byte[] data) {
		PacketBuffer packet = null;
		try {
			this.baseId = baseId;
			packet = new PacketBuffer(data);
			groupCount = packet.readOptionalUnsignedByte(true);
			labels = new int[groupCount][];
			types = new int[groupCount];
			int i = 0;
			do {
				if (groupCount <= i) {
					break;
				}
				types[i] = packet.readOptionalUnsignedByte(true);
				i++;
			} while (true);
			i = 0;
			do {
				if (groupCount <= i) {
					break;
				}
				// All sizes must be read before any list contents, because the contents follow the
				// whole size block.
				labels[i] = new int[packet.readOptionalUnsignedByte(true)];
				i++;
			} while (true);
			i = 0;
			do {
				if (groupCount <= i) {
					break;
				}
				int count = labels[i].length;
				for (int j = 0; count > j; j++) {
					labels[i][j] = packet.readOptionalUnsignedByte(true);
				}
				i++;
			} while (true);
		} catch (RuntimeException ex) {
			throw MapRegionLoader2.wrapException(ex,
					"gd.<init>(" + baseId + ',' + ((data != null) ? "{...}" : "null") + ')');
		}
	}
}
