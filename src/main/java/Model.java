import java.util.Arrays;
import java.util.HashMap;

/**
 * A 3D model: vertices, triangles with 16-bit HSL colours, and the labels that animation frames
 * move. Loaded from the models archive, copied, recoloured and transformed by the definitions,
 * lit once, then drawn into the scene (applyViewport) or at a fixed camera (drawModel). Heights
 * grow downwards: y = -100 is above y = 0.
 * <p>
 * The model file (our own layout; numbers big-endian): u16 vertex count V, u16 face count F,
 * u8 flags (1 vertex labels, 2 face types, 4 face alpha, 8 face labels follow); V times s16 x,
 * s16 y, s16 z; F times u16 corner a, u16 corner b, u16 corner c (vertex indices, clockwise
 * seen from the front) and u16 HSL colour; then, each only when its flag is set: V u8 vertex
 * labels, F u8 face types (bit 0 flat shaded), F u8 face alphas (0 opaque), F u8 face labels.
 * <p>
 * Optional section (our own, flag 16, after the others): F times u16 texture (texture id + 1, 0 for
 * a face in its colour), then for each textured face, in face order, six u8: the texture
 * coordinates u, v at corner a, at corner b and at corner c, in texels of the 128 x 128 texture
 * (wrapping every 128). A textured face is drawn with TextureCache's texture in perspective, in
 * the brightness copy that its lit colour's lightness picks.
 */
final class Model extends GameState {

	static int[] sinTable = CacheUtil.sinTable;

	static int[] cosTable = CacheUtil.cosTable;

	/** Screen point tested against every drawn face while pickMouse is set (the viewport mouse). */
	static boolean pickMouse;

	static int mouseX;

	static int mouseY;

	/** The uids of the models drawn under the mouse in the last scene draw. */
	static int[] hoverUids = new int[1000];

	static int hoverCount;

	private static int[] screenX = new int[1];

	private static int[] screenY = new int[1];

	private static int[] depth = new int[1];

	/** The faces to fill of the model being drawn, depth-sorted (rasterise). */
	private static long[] faceOrder = new long[1];

	int vertexCount;

	int[] verticesX;

	int[] verticesY;

	int[] verticesZ;

	private int faceCount;

	private int[] faceA;

	private int[] faceB;

	private int[] faceC;

	/** HSL colour of each face before lighting. */
	private int[] faceColour;

	/** Per face: bit 0 set = flat shaded; null = all smooth. */
	private int[] faceType;

	/** Per face transparency, 0 opaque; null = all opaque. */
	private int[] faceAlpha;

	private int[] vertexLabels;

	private int[] faceLabels;

	/** Per face the texture id, -1 for none; null = no textured faces. */
	private int[] faceTexture;

	/** The texture coordinates of face f's corners a, b, c at 3f, 3f+1, 3f+2. */
	private int[] textureU;

	private int[] textureV;

	/** The lit colours at each face's corners; colourC -1 means flat in colourA. */
	private int[] colourA;

	private int[] colourB;

	private int[] colourC;

	boolean lit;

	/** Set for models that stand on one tile (NPCs of size 1). */
	boolean aliased;

	/** Height above the origin of the highest vertex, after computeBounds. */
	int height;

	/** The same height, as prepare leaves it for the actor's overhead drawing. */
	int preparedHeight;

	private Model() {
	}

	/** Decodes a model file in the layout the class comment gives. */
	Model(byte[] data) {
		PacketBuffer buffer = new PacketBuffer(data);
		vertexCount = buffer.readShortBE(-1);
		faceCount = buffer.readShortBE(-1);
		int flags = buffer.readOptionalUnsignedByte(true);
		verticesX = new int[vertexCount];
		verticesY = new int[vertexCount];
		verticesZ = new int[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] = (short) buffer.readShortBE(-1);
			verticesY[v] = (short) buffer.readShortBE(-1);
			verticesZ[v] = (short) buffer.readShortBE(-1);
		}
		faceA = new int[faceCount];
		faceB = new int[faceCount];
		faceC = new int[faceCount];
		faceColour = new int[faceCount];
		for (int f = 0; f < faceCount; f++) {
			faceA[f] = buffer.readShortBE(-1);
			faceB[f] = buffer.readShortBE(-1);
			faceC[f] = buffer.readShortBE(-1);
			faceColour[f] = buffer.readShortBE(-1);
		}
		if ((flags & 1) != 0) {
			vertexLabels = readBytes(buffer, vertexCount);
		}
		if ((flags & 2) != 0) {
			faceType = readBytes(buffer, faceCount);
		}
		if ((flags & 4) != 0) {
			faceAlpha = readBytes(buffer, faceCount);
		}
		if ((flags & 8) != 0) {
			faceLabels = readBytes(buffer, faceCount);
		}
		if ((flags & 16) != 0) {
			faceTexture = new int[faceCount];
			textureU = new int[faceCount * 3];
			textureV = new int[faceCount * 3];
			for (int f = 0; f < faceCount; f++) {
				faceTexture[f] = buffer.readShortBE(-1) - 1;
			}
			for (int f = 0; f < faceCount; f++) {
				if (faceTexture[f] >= 0) {
					for (int i = f * 3; i < f * 3 + 3; i++) {
						textureU[i] = buffer.readOptionalUnsignedByte(true);
						textureV[i] = buffer.readOptionalUnsignedByte(true);
					}
				}
			}
		}
	}

	private static int[] readBytes(PacketBuffer buffer, int count) {
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = buffer.readOptionalUnsignedByte(true);
		}
		return values;
	}

	/** The model file with this id (group id, file 0), or null while it is not loaded. */
	static final Model load(FileArchive archive, int id, int file) {
		byte[] data = archive.fetchFile(id, true, file);
		return data == null ? null : new Model(data);
	}

	/** Joins count unlit parts into one model; null parts are left out. */
	Model(Model[] parts, int count) {
		this(parts, count, false);
	}

	/**
	 * Joins count parts into one model. With lit true the parts' lit colours are joined as well
	 * (an actor and its spot animation).
	 */
	Model(Model[] parts, int count, boolean lit) {
		this.lit = lit;
		boolean types = false;
		boolean alpha = false;
		boolean vLabels = false;
		boolean fLabels = false;
		boolean textures = false;
		for (int i = 0; i < count; i++) {
			Model part = parts[i];
			if (part != null) {
				vertexCount += part.vertexCount;
				faceCount += part.faceCount;
				types |= part.faceType != null;
				alpha |= part.faceAlpha != null;
				vLabels |= part.vertexLabels != null;
				fLabels |= part.faceLabels != null;
				textures |= part.faceTexture != null;
			}
		}
		verticesX = new int[vertexCount];
		verticesY = new int[vertexCount];
		verticesZ = new int[vertexCount];
		vertexLabels = vLabels ? new int[vertexCount] : null;
		faceA = new int[faceCount];
		faceB = new int[faceCount];
		faceC = new int[faceCount];
		faceColour = new int[faceCount];
		faceType = types ? new int[faceCount] : null;
		faceAlpha = alpha ? new int[faceCount] : null;
		faceLabels = fLabels ? new int[faceCount] : null;
		if (textures) {
			faceTexture = new int[faceCount];
			Arrays.fill(faceTexture, -1);
			textureU = new int[faceCount * 3];
			textureV = new int[faceCount * 3];
		}
		if (lit) {
			colourA = new int[faceCount];
			colourB = new int[faceCount];
			colourC = new int[faceCount];
		}
		int v = 0;
		int f = 0;
		for (int i = 0; i < count; i++) {
			Model part = parts[i];
			if (part == null) {
				continue;
			}
			for (int j = 0; j < part.faceCount; j++, f++) {
				faceA[f] = part.faceA[j] + v;
				faceB[f] = part.faceB[j] + v;
				faceC[f] = part.faceC[j] + v;
				faceColour[f] = part.faceColour[j];
				if (part.faceType != null) {
					faceType[f] = part.faceType[j];
				}
				if (part.faceAlpha != null) {
					faceAlpha[f] = part.faceAlpha[j];
				}
				if (part.faceLabels != null) {
					faceLabels[f] = part.faceLabels[j];
				}
				if (part.faceTexture != null) {
					faceTexture[f] = part.faceTexture[j];
					System.arraycopy(part.textureU, j * 3, textureU, f * 3, 3);
					System.arraycopy(part.textureV, j * 3, textureV, f * 3, 3);
				}
				if (lit) {
					colourA[f] = part.colourA[j];
					colourB[f] = part.colourB[j];
					colourC[f] = part.colourC[j];
				}
			}
			System.arraycopy(part.verticesX, 0, verticesX, v, part.vertexCount);
			System.arraycopy(part.verticesY, 0, verticesY, v, part.vertexCount);
			System.arraycopy(part.verticesZ, 0, verticesZ, v, part.vertexCount);
			if (part.vertexLabels != null) {
				System.arraycopy(part.vertexLabels, 0, vertexLabels, v, part.vertexCount);
			}
			v += part.vertexCount;
		}
	}

	/**
	 * A lit model for one placed object: its own heights when copyHeights (the object follows the
	 * ground), its own lit colours when copyColours; the rest is shared with source.
	 */
	Model(Model source, boolean copyHeights, boolean copyColours) {
		shareFrom(source);
		if (copyHeights) {
			verticesY = source.verticesY.clone();
		}
		if (copyColours && colourA != null) {
			colourA = colourA.clone();
			colourB = colourB.clone();
			colourC = colourC.clone();
		}
	}

	/**
	 * An unlit model over source for an object definition to change: the vertices are copied
	 * unless shareVertices, the colours unless shareColours, the alpha unless shareAlpha.
	 */
	Model(Model source, boolean shareVertices, boolean shareColours, boolean shareAlpha) {
		shareFrom(source);
		if (!shareVertices) {
			verticesX = source.verticesX.clone();
			verticesY = source.verticesY.clone();
			verticesZ = source.verticesZ.clone();
		}
		if (!shareColours) {
			faceColour = source.faceColour.clone();
		}
		if (!shareAlpha && faceAlpha != null) {
			faceAlpha = faceAlpha.clone();
		}
	}

	private void shareFrom(Model source) {
		vertexCount = source.vertexCount;
		verticesX = source.verticesX;
		verticesY = source.verticesY;
		verticesZ = source.verticesZ;
		faceCount = source.faceCount;
		faceA = source.faceA;
		faceB = source.faceB;
		faceC = source.faceC;
		faceColour = source.faceColour;
		faceType = source.faceType;
		faceAlpha = source.faceAlpha;
		vertexLabels = source.vertexLabels;
		faceLabels = source.faceLabels;
		faceTexture = source.faceTexture;
		textureU = source.textureU;
		textureV = source.textureV;
		colourA = source.colourA;
		colourB = source.colourB;
		colourC = source.colourC;
		lit = source.lit;
		aliased = source.aliased;
		height = source.height;
		preparedHeight = source.preparedHeight;
		scrollX = source.scrollX;
	}

	/**
	 * A copy for an animation frame to move: its own vertices, and its own face alpha unless
	 * shareAlpha (a frame without alpha changes leaves it shared).
	 */
	final Model copy(boolean shareAlpha) {
		Model model = new Model();
		model.shareFrom(this);
		model.verticesX = verticesX.clone();
		model.verticesY = verticesY.clone();
		model.verticesZ = verticesZ.clone();
		if (!shareAlpha && faceAlpha != null) {
			model.faceAlpha = faceAlpha.clone();
		}
		return model;
	}

	final void recolor(int from, int to) {
		for (int f = 0; f < faceCount; f++) {
			if (faceColour[f] == from) {
				faceColour[f] = to;
			}
		}
	}

	/** Scales each axis by n / 128. */
	final void scale(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] = verticesX[v] * x / 128;
			verticesY[v] = verticesY[v] * y / 128;
			verticesZ[v] = verticesZ[v] * z / 128;
		}
	}

	final void translate(int x, int y, int z) {
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] += x;
			verticesY[v] += y;
			verticesZ[v] += z;
		}
	}

	/** A quarter turn about the vertical axis. */
	final void rotate90() {
		for (int v = 0; v < vertexCount; v++) {
			int x = verticesX[v];
			verticesX[v] = verticesZ[v];
			verticesZ[v] = -x;
		}
	}

	final void rotate180() {
		for (int v = 0; v < vertexCount; v++) {
			verticesX[v] = -verticesX[v];
			verticesZ[v] = -verticesZ[v];
		}
	}

	final void rotate270() {
		for (int v = 0; v < vertexCount; v++) {
			int z = verticesZ[v];
			verticesZ[v] = verticesX[v];
			verticesX[v] = -z;
		}
	}

	/** Tilts the model about the x axis by angle (2048 a turn), as a projectile's climb. */
	final void rotateX(int angle) {
		int sin = sinTable[angle & 0x7ff];
		int cos = cosTable[angle & 0x7ff];
		for (int v = 0; v < vertexCount; v++) {
			int y = verticesY[v];
			int z = verticesZ[v];
			verticesY[v] = y * cos - z * sin >> 16;
			verticesZ[v] = y * sin + z * cos >> 16;
		}
	}

	/** Mirrors the model front to back; the faces are turned round to keep their front. */
	final void mirror() {
		for (int v = 0; v < vertexCount; v++) {
			verticesZ[v] = -verticesZ[v];
		}
		for (int f = 0; f < faceCount; f++) {
			int a = faceA[f];
			faceA[f] = faceC[f];
			faceC[f] = a;
			if (faceTexture != null) {
				int u = textureU[f * 3];
				textureU[f * 3] = textureU[f * 3 + 2];
				textureU[f * 3 + 2] = u;
				int v = textureV[f * 3];
				textureV[f * 3] = textureV[f * 3 + 2];
				textureV[f * 3 + 2] = v;
			}
		}
	}

	/** Joins vertices at the same point, so that lighting shades across the parts' seams. */
	final void smooth() {
		HashMap<Long, Integer> seen = new HashMap<>();
		int[] map = new int[vertexCount];
		for (int v = 0; v < vertexCount; v++) {
			long key = ((long) verticesX[v] & 0xfffff) << 40 | ((long) verticesY[v] & 0xfffff) << 20
					| verticesZ[v] & 0xfffff;
			Integer first = seen.putIfAbsent(key, v);
			map[v] = first == null || vertexLabels != null && vertexLabels[first] != vertexLabels[v] ? v : first;
		}
		for (int f = 0; f < faceCount; f++) {
			faceA[f] = map[faceA[f]];
			faceB[f] = map[faceB[f]];
			faceC[f] = map[faceC[f]];
		}
	}

	/**
	 * Lights the model with the light from (x, y, z): each corner gets the face colour at a
	 * lightness of ambient plus 65536 / contrast at full light, over 128. Flat faces (type bit 0)
	 * take the light of their own plane. The model keeps its colours for drawing after this.
	 */
	final void applyLighting(int ambient, int contrast, int x, int y, int z, boolean flat) {
		int length = (int) Math.sqrt(x * x + y * y + z * z);
		int[] normalX = new int[vertexCount];
		int[] normalY = new int[vertexCount];
		int[] normalZ = new int[vertexCount];
		int[] planeLight = new int[faceCount];
		for (int f = 0; f < faceCount; f++) {
			int a = faceA[f];
			int b = faceB[f];
			int c = faceC[f];
			int ux = verticesX[b] - verticesX[a];
			int uy = verticesY[b] - verticesY[a];
			int uz = verticesZ[b] - verticesZ[a];
			int vx = verticesX[c] - verticesX[a];
			int vy = verticesY[c] - verticesY[a];
			int vz = verticesZ[c] - verticesZ[a];
			// Outward normal of a face whose corners run clockwise on the screen.
			long nx = (long) vy * uz - (long) uy * vz;
			long ny = (long) vz * ux - (long) uz * vx;
			long nz = (long) vx * uy - (long) ux * vy;
			double size = Math.sqrt(nx * nx + ny * ny + nz * nz);
			if (size == 0.0D) {
				size = 1.0D;
			}
			int sx = (int) (nx * 256 / size);
			int sy = (int) (ny * 256 / size);
			int sz = (int) (nz * 256 / size);
			planeLight[f] = light(ambient, contrast, length, x, y, z, sx, sy, sz);
			for (int corner = 0; corner < 3; corner++) {
				int vertex = corner == 0 ? a : corner == 1 ? b : c;
				normalX[vertex] += sx;
				normalY[vertex] += sy;
				normalZ[vertex] += sz;
			}
		}
		colourA = new int[faceCount];
		colourB = new int[faceCount];
		colourC = new int[faceCount];
		for (int f = 0; f < faceCount; f++) {
			int hsl = faceColour[f];
			if (faceType != null && (faceType[f] & 1) != 0) {
				colourA[f] = LocDefinition.adjustHsl(31920, planeLight[f], hsl);
				colourC[f] = -1;
				continue;
			}
			colourA[f] = LocDefinition.adjustHsl(31920, vertexLight(faceA[f], ambient, contrast, length, x, y, z, normalX, normalY, normalZ), hsl);
			colourB[f] = LocDefinition.adjustHsl(31920, vertexLight(faceB[f], ambient, contrast, length, x, y, z, normalX, normalY, normalZ), hsl);
			colourC[f] = LocDefinition.adjustHsl(31920, vertexLight(faceC[f], ambient, contrast, length, x, y, z, normalX, normalY, normalZ), hsl);
		}
		lit = true;
		computeBounds();
	}

	private static int vertexLight(int v, int ambient, int contrast, int length, int x, int y, int z,
			int[] nx, int[] ny, int[] nz) {
		double size = Math.sqrt((double) nx[v] * nx[v] + (double) ny[v] * ny[v] + (double) nz[v] * nz[v]);
		if (size == 0.0D) {
			return ambient;
		}
		return light(ambient, contrast, length, x, y, z, (int) (nx[v] * 256 / size), (int) (ny[v] * 256 / size),
				(int) (nz[v] * 256 / size));
	}

	private static int light(int ambient, int contrast, int length, int x, int y, int z, int nx, int ny, int nz) {
		if (length == 0) {
			return ambient;
		}
		int dot = (x * nx + y * ny + z * nz) / length;
		return ambient + dot * 256 / contrast;
	}

	/** Height above the origin of the highest vertex (heights grow downwards). */
	final void computeBounds() {
		int top = 0;
		for (int v = 0; v < vertexCount; v++) {
			if (-verticesY[v] > top) {
				top = -verticesY[v];
			}
		}
		height = top;
		scrollX = top;
	}

	/** Computes the bounds and leaves the height in preparedHeight for the actor. */
	final void prepare() {
		computeBounds();
		preparedHeight = height;
	}

	/** Moves the vertices by one frame of frameSet; id -1 or no frame set leaves them. */
	final void applyFrame(WidgetRenderer frameSet, int id) {
		if (frameSet == null || id == -1) {
			return;
		}
		applyFrame(frameSet.frames[id]);
	}

	/** Moves the vertices (and face alpha) by the steps of one frame. */
	final void applyFrame(AnimationFrames frame) {
		applyFrame(frame, null, false);
	}

	/**
	 * The steps of one frame; with a list, only the steps whose labels are in it (inList) or not
	 * in it (!inList). Origin steps (type 0) always apply.
	 */
	private void applyFrame(AnimationFrames frame, int[] list, boolean inList) {
		origin[0] = origin[1] = origin[2] = 0;
		for (int i = 0; i < frame.frameCount; i++) {
			int t = frame.frameIds[i];
			int type = frame.owner.types[t];
			int[] labels = frame.owner.labels[t];
			if (list == null || type == 0 || listed(list, labels) == inList) {
				transform(type, labels, frame.shiftX[i], frame.shiftY[i], frame.shiftZ[i]);
			}
		}
	}

	/**
	 * Applies frame idA of setA to the labels outside the list only (the list ends at the first
	 * value 9999999 or its end), and frame idB of setB to the labels in it: an upper-body action
	 * over a walk.
	 */
	final void applyBlendedFrames(WidgetRenderer setA, int idA, WidgetRenderer setB, int idB, int[] list) {
		if (idA == -1) {
			return;
		}
		if (list == null || idB == -1) {
			applyFrame(setA, idA);
			return;
		}
		applyFrame(setA.frames[idA], list, false);
		applyFrame(setB.frames[idB], list, true);
	}

	private static boolean listed(int[] list, int[] labels) {
		for (int label : labels) {
			for (int entry : list) {
				if (entry == 9999999) {
					break;
				}
				if (entry == label) {
					return true;
				}
			}
		}
		return false;
	}

	private static final int[] origin = new int[3];

	/**
	 * One step of a frame on the vertices (faces for type 5) carrying the labels: 0 takes their
	 * centre as the origin (plus the shifts), 1 moves them, 2 turns them about the origin by the
	 * shifts in 256ths of a turn (roll, then pitch, then yaw), 3 scales them about it by n / 128,
	 * 5 adds 8 * x to the faces' alpha.
	 */
	private void transform(int type, int[] labels, int x, int y, int z) {
		if (type == 5) {
			if (faceLabels == null || faceAlpha == null) {
				return;
			}
			for (int f = 0; f < faceCount; f++) {
				if (has(labels, faceLabels[f])) {
					faceAlpha[f] = Math.max(0, Math.min(255, faceAlpha[f] + x * 8));
				}
			}
			return;
		}
		if (vertexLabels == null) {
			return;
		}
		if (type == 0) {
			int count = 0;
			origin[0] = origin[1] = origin[2] = 0;
			for (int v = 0; v < vertexCount; v++) {
				if (has(labels, vertexLabels[v])) {
					origin[0] += verticesX[v];
					origin[1] += verticesY[v];
					origin[2] += verticesZ[v];
					count++;
				}
			}
			if (count > 0) {
				origin[0] = origin[0] / count + x;
				origin[1] = origin[1] / count + y;
				origin[2] = origin[2] / count + z;
			} else {
				origin[0] = x;
				origin[1] = y;
				origin[2] = z;
			}
			return;
		}
		for (int v = 0; v < vertexCount; v++) {
			if (!has(labels, vertexLabels[v])) {
				continue;
			}
			if (type == 1) {
				verticesX[v] += x;
				verticesY[v] += y;
				verticesZ[v] += z;
			} else if (type == 2) {
				int vx = verticesX[v] - origin[0];
				int vy = verticesY[v] - origin[1];
				int vz = verticesZ[v] - origin[2];
				int roll = (z & 0xff) * 8;
				int pitch = (x & 0xff) * 8;
				int yaw = (y & 0xff) * 8;
				if (roll != 0) {
					int t = vy * sinTable[roll] + vx * cosTable[roll] >> 16;
					vy = vy * cosTable[roll] - vx * sinTable[roll] >> 16;
					vx = t;
				}
				if (pitch != 0) {
					int t = vy * cosTable[pitch] - vz * sinTable[pitch] >> 16;
					vz = vy * sinTable[pitch] + vz * cosTable[pitch] >> 16;
					vy = t;
				}
				if (yaw != 0) {
					int t = vz * sinTable[yaw] + vx * cosTable[yaw] >> 16;
					vz = vz * cosTable[yaw] - vx * sinTable[yaw] >> 16;
					vx = t;
				}
				verticesX[v] = vx + origin[0];
				verticesY[v] = vy + origin[1];
				verticesZ[v] = vz + origin[2];
			} else if (type == 3) {
				verticesX[v] = (verticesX[v] - origin[0]) * x / 128 + origin[0];
				verticesY[v] = (verticesY[v] - origin[1]) * y / 128 + origin[1];
				verticesZ[v] = (verticesZ[v] - origin[2]) * z / 128 + origin[2];
			}
		}
	}

	private static boolean has(int[] labels, int label) {
		for (int l : labels) {
			if (l == label) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the model in the scene: turned by rotation (2048 a turn) about its vertical axis, its
	 * origin at (x, z, y) from the camera (z is height), seen through the camera's pitch and yaw
	 * (sines and cosines scaled by 65536). uid is recorded when the model is drawn under the mouse.
	 */
	void applyViewport(int rotation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int z, int y,
			int uid) {
		int sin = sinTable[rotation & 0x7ff];
		int cos = cosTable[rotation & 0x7ff];
		prepareScratch();
		for (int v = 0; v < vertexCount; v++) {
			int vx = verticesX[v];
			int vz = verticesZ[v];
			if (rotation != 0) {
				int t = vz * sin + vx * cos >> 16;
				vz = vz * cos - vx * sin >> 16;
				vx = t;
			}
			project(v, vx + x, verticesY[v] + z, vz + y, yawSin, yawCos, pitchSin, pitchCos);
		}
		rasterise(uid);
	}

	/**
	 * Draws the model alone around the projection centre: turned by yaw and roll (and rotX about
	 * the x axis), moved by (x, y, z), then seen from a camera pitched down by pitch.
	 */
	final void drawModel(int rotX, int yaw, int roll, int pitch, int x, int y, int z) {
		prepareScratch();
		int pitchSin = sinTable[pitch & 0x7ff];
		int pitchCos = cosTable[pitch & 0x7ff];
		int rollSin = sinTable[roll & 0x7ff];
		int rollCos = cosTable[roll & 0x7ff];
		int yawSin = sinTable[yaw & 0x7ff];
		int yawCos = cosTable[yaw & 0x7ff];
		int rotXSin = sinTable[rotX & 0x7ff];
		int rotXCos = cosTable[rotX & 0x7ff];
		for (int v = 0; v < vertexCount; v++) {
			int vx = verticesX[v];
			int vy = verticesY[v];
			int vz = verticesZ[v];
			if (roll != 0) {
				int t = vy * rollSin + vx * rollCos >> 16;
				vy = vy * rollCos - vx * rollSin >> 16;
				vx = t;
			}
			if (yaw != 0) {
				int t = vz * yawSin + vx * yawCos >> 16;
				vz = vz * yawCos - vx * yawSin >> 16;
				vx = t;
			}
			if (rotX != 0) {
				int t = vy * rotXCos - vz * rotXSin >> 16;
				vz = vy * rotXSin + vz * rotXCos >> 16;
				vy = t;
			}
			project(v, vx + x, vy + y, vz + z, 0, 65536, pitchSin, pitchCos);
		}
		rasterise(-1);
	}

	private void prepareScratch() {
		if (screenX.length < vertexCount) {
			screenX = new int[vertexCount];
			screenY = new int[vertexCount];
			depth = new int[vertexCount];
		}
		if (faceOrder.length < faceCount) {
			faceOrder = new long[faceCount];
		}
	}

	/** Camera yaw, then pitch, then the perspective divide; depth below 50 is behind the near plane. */
	private static void project(int v, int x, int y, int z, int yawSin, int yawCos, int pitchSin, int pitchCos) {
		int cx = (int) ((long) z * yawSin + (long) x * yawCos >> 16);
		int cz = (int) ((long) z * yawCos - (long) x * yawSin >> 16);
		int cy = (int) ((long) y * pitchCos - (long) cz * pitchSin >> 16);
		cz = (int) ((long) y * pitchSin + (long) cz * pitchCos >> 16);
		depth[v] = cz;
		if (cz >= 50) {
			screenX[v] = CacheUtil.centerX + (cx << 9) / cz;
			screenY[v] = CacheUtil.centerY + (cy << 9) / cz;
		}
	}

	/**
	 * Fills the projected faces far to near. A face is drawn when all its corners are in front of
	 * the near plane and its corners run clockwise on the screen.
	 */
	private void rasterise(int uid) {
		long[] order = faceOrder;
		int count = 0;
		for (int f = 0; f < faceCount; f++) {
			int a = faceA[f];
			int b = faceB[f];
			int c = faceC[f];
			if (depth[a] < 50 || depth[b] < 50 || depth[c] < 50 || colourC != null && colourC[f] == -2) {
				continue;
			}
			long turn = (long) (screenX[b] - screenX[a]) * (screenY[c] - screenY[a])
					- (long) (screenY[b] - screenY[a]) * (screenX[c] - screenX[a]);
			if (turn <= 0) {
				continue;
			}
			order[count++] = (long) (depth[a] + depth[b] + depth[c]) << 20 | f;
		}
		Arrays.sort(order, 0, count);
		boolean hovered = false;
		for (int i = count - 1; i >= 0; i--) {
			int f = (int) (order[i] & 0xfffff);
			int a = faceA[f];
			int b = faceB[f];
			int c = faceC[f];
			int alpha = faceAlpha == null ? 0 : faceAlpha[f];
			int ca;
			int cb;
			int cc;
			if (colourA == null) {
				ca = cb = cc = faceColour[f];
			} else if (colourC[f] == -1) {
				ca = cb = cc = colourA[f];
			} else {
				ca = colourA[f];
				cb = colourB[f];
				cc = colourC[f];
			}
			int[] texels = faceTexture == null || faceTexture[f] < 0 ? null
					: ((TextureCache) Renderer.textureProvider).getTexels(faceTexture[f]);
			if (texels != null) {
				int t = f * 3;
				CacheUtil.fillTexturedTriangle(screenX[a], screenY[a], screenX[b], screenY[b], screenX[c], screenY[c],
						depth[a], depth[b], depth[c], textureU[t], textureV[t], textureU[t + 1], textureV[t + 1], textureU[t + 2], textureV[t + 2], texels,
						TextureCache.copyFor(ca), alpha);
			} else {
				CacheUtil.fillTriangle(screenX[a], screenY[a], screenX[b], screenY[b], screenX[c], screenY[c], ca, cb, cc,
						alpha);
			}
			if (pickMouse && !hovered && uid != -1 && inside(a, b, c)) {
				hovered = true;
			}
		}
		if (hovered && hoverCount < hoverUids.length) {
			hoverUids[hoverCount++] = uid;
		}
	}

	private static boolean inside(int a, int b, int c) {
		long ab = (long) (screenX[b] - screenX[a]) * (mouseY - screenY[a]) - (long) (screenY[b] - screenY[a]) * (mouseX - screenX[a]);
		long bc = (long) (screenX[c] - screenX[b]) * (mouseY - screenY[b]) - (long) (screenY[c] - screenY[b]) * (mouseX - screenX[b]);
		long ca = (long) (screenX[a] - screenX[c]) * (mouseY - screenY[c]) - (long) (screenY[a] - screenY[c]) * (mouseX - screenX[c]);
		return ab >= 0 && bc >= 0 && ca >= 0;
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearModels() {
		hoverUids = null;
		screenX = null;
		screenY = null;
		depth = null;
		faceOrder = null;
	}
}
