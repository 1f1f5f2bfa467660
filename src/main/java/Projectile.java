/**
 * Represents a projectile (e.g. arrow, magic missile) in flight,
 * tracking its position, velocity, acceleration, and animation state.
 */
final class Projectile extends GameState {
	static int packet178Count;

	/** ID of the spotanim config for this projectile's visual model */
	private int sourceId;

	/** Tick at which the projectile ends */
	int endTick;

	/** Current X position in world coordinates */
	double posX;

	/** Current height */
	double altitude;

	/** Current Y position in world coordinates */
	double posY;

	/** Starting Y position */
	private int startY;

	/** Starting X position used for the initial offset towards the target */
	private int startX;

	int plane;

	/** Velocity in the X axis (per tick) */
	private double velocityX;

	/** Vertical velocity (per tick) */
	private double verticalVelocity;

	/** Vertical acceleration (per tick squared) */
	private double verticalAcceleration;

	/** Velocity in the Y axis (per tick) */
	private double velocityY;

	/** Scale factor applied to positional offset */
	private int startOffset;

	int startTick;

	/** Initial Y altitude used to compute vertical trajectory */
	private int startAltitude;

	/** Facing angle [0..2047] */
	int facing;

	/** Vertical pitch angle [0..2047] */
	private int pitch;

	/** Vertical face angle */
	private int launchAngle;

	int targetHeight;

	/** Rendering animation definition for this projectile's sprite */
	private SpriteDefinition sequence;

	int targetIndex;

	/** Whether the projectile has started moving */
	private boolean initialized = false;

	/** Used for tracking animation progression */
	private int frameElapsed = 0;

	/** Current frame in the animation loop */
	private int frameIndex = 0;

	/** Combined horizontal velocity magnitude */
	private double speed;

	/** Resamples sound effects from the 22050 Hz they are made at to the output rate. */
	static Bits resampler = new Bits(22050, AudioConfig.sampleRate);
	static IndexedSprite model;
	static TextLabel nullKey;
	static int tickCount;
	static int spawnCount = 0;
	static TextLabel hiddenButtonTag;
	static FileArchive texture;
	static int resetCode = 0;

	static int staticCallCount;

	static TextLabel chatRequest;

	static TextLabel chalreqTag;

	static int frameCallCount;

	static int checkCount;

	static int updateCount;

	static long lastTime;

	static int callCount;

	static int targetUpdates;

	static int hitCount;

	Projectile(int sourceId, int plane, int startY, int startX, int startAltitude, int startTick, int endTick, int launchAngle, int startOffset, int targetIndex, int targetHeight) {
		try {
			this.startAltitude = startAltitude;
			this.launchAngle = launchAngle;
			this.endTick = endTick;
			this.sourceId = sourceId;
			this.targetIndex = targetIndex;
			this.targetHeight = targetHeight;
			this.startY = startY;
			this.initialized = false;
			this.startX = startX;
			this.startOffset = startOffset;
			this.plane = plane;
			this.startTick = startTick;
			int seqId = ConfigLoader.spotAnimation(this.sourceId, -128).animationId;
			// With no sequence, advance never steps frames and frameIndex stays 0.
			if (seqId != -1) {
				this.sequence = ArchiveLoader.loadDefinition(9, seqId);
			} else {
				this.sequence = null;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("jb.<init>(").append(sourceId).append(',').append(plane).append(',').append(startY).append(',')
					.append(startX).append(',').append(startAltitude).append(',').append(startTick).append(',').append(endTick).append(',')
					.append(launchAngle).append(',').append(startOffset).append(',').append(targetIndex).append(',').append(targetHeight).append(')')
					.toString());
		}
	}

	/**
	 * Returns the derived animation sprite for this projectile.
	 */
	final Model clearScene(int threshold) {
		try {
			ByteUtil proj = ConfigLoader.spotAnimation(this.sourceId, -125);
			frameCallCount++;
			Model model = proj.getModel((byte) 127, this.frameIndex);
			if (model == null) {
				return null;
			} else {
				model.rotateX(this.pitch);
				if (threshold < 60) {
					this.targetHeight = -60;
				}
				return model;
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("jb.P(").append(threshold).append(')').toString());
		}
	}

	/**
	 * Returns whether the active archive set is loaded.
	 */
	static final boolean checkReady(int code) {
		try {
			// Any other code reports not ready without touching the counter.
			if (code != 17754) {
				return false;
			}
			checkCount++;
			return ArchiveLoader.musicBackend != null;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("jb.C(").append(code).append(')').toString());
		}
	}

	/**
	 * Processes movement or animation step of the projectile over time.
	 */
	final void advance(int gate, int elapsed) {
		try {
			this.posX += elapsed * this.velocityX;
			// Uses the velocity from before this step, so the verticalVelocity update must stay after
			// this line.
			this.altitude += this.verticalVelocity * (double) elapsed + (double) elapsed * (0.5D * this.verticalAcceleration * (double) elapsed);
			this.posY += elapsed * this.velocityY;
			this.verticalVelocity += elapsed * this.verticalAcceleration;
			// Any gate of -15 or more nulls the shared static labels and assets.
			if (gate >= -15) {
				clearStatics((byte) -65);
			}
			tickCount++;
			// After the first step, updateTarget keeps the current position and vertical
			// velocity and only re-aims toward the target.
			this.initialized = true;
			// 325.949 is 2048/(2π), mapping radians to 2048 steps per turn. The addition binds
			// before & 2047, so the sum wraps; atan2 of π/2 gives 512 + 1024 = 1536.
			this.facing = 1024 + (int) (325.949D * Math.atan2(this.velocityY, this.velocityX)) & 2047;
			this.pitch = (int) (325.949D * Math.atan2(this.verticalVelocity, this.speed)) & 2047;
			if (this.sequence != null) {
				this.frameElapsed += elapsed;
				// frameLengths holds per-frame durations. Whole frames are consumed and the index
				// wraps at frameIds.length. A leftover equal to a frame's duration stays on that
				// frame.
				while (this.frameElapsed > this.sequence.frameLengths[this.frameIndex]) {
					this.frameElapsed -= this.sequence.frameLengths[this.frameIndex];
					this.frameIndex++;
					if (this.frameIndex >= this.sequence.frameIds.length) {
						this.frameIndex = 0;
					}
				}
			}
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("jb.A(").append(gate).append(',').append(elapsed).append(')').toString());
		}
	}

	/**
	 * Initializes the projectile's trajectory.
	 */
	final void updateTarget(int resetFlag, int targetAltitude, int targetX, int targetY, int elapsed) {
		try {
			if (!this.initialized) {

				// The first call starts the projectile startOffset units from (startX, startY)
				// along the line to the target. hypot is 0 when the target equals that point.
				double hypot = Math.sqrt((double) (targetY - this.startY) * (double) (targetY - this.startY) + (double) (targetX - this.startX) * (double) (targetX - this.startX));
				this.posX = (double) this.startX + (double) this.startOffset * (double) (targetX - this.startX) / hypot;
				this.posY = (double) this.startY + (double) this.startOffset * (double) (targetY - this.startY) / hypot;
				this.altitude = this.startAltitude;
			}

			if (resetFlag != 0) {
				resetCode = -82;
			}

			updateCount++;
			// Ticks left until arrival. It is positive only while elapsed is at most endTick;
			// at endTick + 1 the divisions below are by zero and yield infinite or NaN
			// doubles.
			double remaining = this.endTick + 1 - elapsed;
			this.velocityY = ((double) targetY - this.posY) / remaining;
			this.velocityX = ((double) targetX - this.posX) / remaining;
			this.speed = Math.sqrt(this.velocityX * this.velocityX + this.velocityY * this.velocityY);

			if (!this.initialized) {
				// Launch pitch is set on the first call only. 0.02454369 is 2π/256, so
				// launchAngle counts 256ths of a turn; 16 gives 22.5°, tan ≈ 0.414, verticalVelocity ≈
				// -0.414*speed.
				this.verticalVelocity = -this.speed * Math.tan(0.02454369D * (double) this.launchAngle);
			}

			// Solves altitude + verticalVelocity*r + 0.5*a*r*r = targetAltitude for a, so the arc lands
			// on the target height after r ticks. With altitude 0, target 100, verticalVelocity 0 and r
			// 10: a = 2*100/100 = 2.
			this.verticalAcceleration = 2.0D * (-(remaining * this.verticalVelocity) + (double) (targetAltitude - this.altitude)) / (remaining * remaining);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("jb.E(").append(resetFlag).append(',').append(targetAltitude).append(',').append(targetX).append(',')
					.append(targetY).append(',').append(elapsed).append(')').toString());
		}
	}

	/**
	 * Returns a progress value for the request with the given key while it is the
	 * active one, otherwise 0.
	 */
	static final int requestProgress(int code, int group, int file) {
		try {
			callCount++;
			// The shift is done in int before widening to long.
			long key = (group << 16) + file;
			if (code != -10601) {
				// This nulls all three WorldRenderer labels.
				setLoginMessages(null, null, null, 33);
			}
			// Progress is 1 to 100 using integer division. Position 50, length 110, versionBytes 10
			// gives 1 + 4950/100 = 50.
			return RequestLoader.current != null && key == RequestLoader.current.key ? 1 + 99 * VarbitDefinition.buffer.position / (VarbitDefinition.buffer.data.length - RequestLoader.current.versionBytes) : 0;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("jb.F(").append(code).append(',').append(group).append(',').append(file).append(')')
					.toString());
		}
	}

	static final void setLoginMessages(TextLabel line1, TextLabel line2, TextLabel line3, int guard) {
		try {
			WorldRenderer.loginMessage3 = line3;
			if (guard != -4774) {
				// beginSidebar returns early for -67, so this only bumps its counter.
				beginSidebar((byte) -67);
			}
			targetUpdates++;
			WorldRenderer.loginMessage2 = line2;
			WorldRenderer.loginMessage1 = line1;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e,
					new StringBuffer("jb.B(").append(line1 != null ? "{...}" : "null").append(',')
					.append(line2 != null ? "{...}" : "null").append(',').append(line3 != null ? "{...}" : "null")
					.append(',').append(guard).append(')').toString());
		}
	}

	static final void beginSidebar(byte mode) {
		try {
			staticCallCount++;

			// Only modes 107 to 127 clear the caches.
			if (mode <= 106) {
				return;
			}

			InterfaceWidget.sidebarImage.setAsTarget(-1);
			GameState.infoPanelSprite.drawClipped(0, 0);
			SkillIcons.sidebarRowOffsets = CacheUtil.applyOffsets(SkillIcons.sidebarRowOffsets);
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("jb.G(").append(mode).append(')').toString());
		}
	}

    static {
        chalreqTag = StringTable.create(":chalreq:", -10983);
        chatRequest = StringTable.create("backhmid2", -10983);
        hiddenButtonTag = StringTable.create("::hiddenbuttontest", -10983);
        nullKey = StringTable.create("null", -10983);
    }

	/**
	 * Clears references to allow GC to collect unused assets.
	 */
	public static void clearStatics(byte mode) {
		try {
			chalreqTag = null;
			chatRequest = null;
			model = null;
			texture = null;
			nullKey = null;
			int remainder = 77 % ((mode - 14) / 32);
			resampler = null;
			hiddenButtonTag = null;
		} catch (RuntimeException e) {
			throw MapRegionLoader2.wrapException(e, new StringBuffer("jb.D(").append(mode).append(')').toString());
		}
	}

}
