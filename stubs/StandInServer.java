/*
 * StandInServer: a plain stand-in for the game's update server (the cache service on port
 * 40000+N / 50000+N that the client's GameView.pumpNetwork reads), its login server (the exchange
 * FontSetMc runs) and its game server (the packets PacketDispatcher reads), for world N in the
 * client's "local" mode. It is not the game's server: it only lets the client's code run.
 *
 * It builds a blank cache in code at start (no binary files): the master table 255/255, a
 * version-5 reference table per archive 0..11, and groups as uncompressed containers: blank
 * sprites and fonts under the names the client looks up (archive 8), a title picture (archive
 * 10), empty configs (archive 2).
 *
 * Usage: java StandInServer [world] [--refuse CODE] [--packets FILE]
 *   world       world number N (default 1): ports 40000+N and 50000+N on InetAddress.getLocalHost()
 *   --refuse    answer the login with this response code instead of success (2)
 *   --packets   after login, send the packets of FILE, one a line: opcode then payload bytes,
 *               decimal or hex (0x..); '#' starts a comment
 *               (the bytes after the opcode are sent as written: for a packet of variable size
 *               the line holds its size byte or short too, as SpriteDefinition.lookupTable says)
 * Everything it does is printed to stdout.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class StandInServer {
	/** The private half of the login RSA key (from impl/rsa-private.txt); LoginState holds the public half. */
	static final BigInteger RSA_MODULUS = new BigInteger("119332374616888843523015250041344823402043153247129821344569789065009301820598539407003294289790415817281341192786142447367298538785580095208911655658100032744419962905130809131929053405407140336992817670583431605204279819070635978542046951641000023629017715663080306422635533652392944859973758956958475010153");
	static final BigInteger RSA_PRIVATE = new BigInteger("14992794491591966943383242578092272699275574466894532080369678855627913868361511413053162720022800613996590679790059003488446773095510421654182806242104391254686779777306793477499144917024815181931520131476302872321150253409754281296022720537529150838270590509196823241557096026570531640607862839621623068073");
	static final int REVISION = 414;

	static int refuseCode = -1;
	static String packetFile;

	/** archive -> group -> container (without version tail). archive 255 holds the reference tables. */
	static final Map<Integer, Map<Integer, byte[]>> cache = new HashMap<>();
	static byte[] masterTable;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int world = 1;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--refuse")) {
				refuseCode = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--packets")) {
				packetFile = args[++i];
			} else {
				world = Integer.parseInt(args[i]);
			}
		}
		buildCache();
		InetAddress host = InetAddress.getLocalHost();
		for (int port : new int[] {40000 + world, 50000 + world}) {
			ServerSocket server = new ServerSocket(port, 50, host);
			log("listening on " + host + ":" + port);
			Thread t = new Thread(() -> acceptLoop(server), "accept-" + port);
			t.start();
		}
	}

	static synchronized void log(String s) {
		System.out.println("[stand-in] " + s);
		System.out.flush();
	}

	static void acceptLoop(ServerSocket server) {
		while (true) {
			try {
				Socket s = server.accept();
				s.setTcpNoDelay(true);
				new Thread(() -> serve(s), "conn-" + s.getPort()).start();
			} catch (IOException e) {
				log("accept failed: " + e);
			}
		}
	}

	static void serve(Socket s) {
		String who = s.getInetAddress().getHostAddress() + ":" + s.getPort();
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			int service = in.readUnsignedByte();
			if (service == 15) {
				updateService(who, in, out);
			} else if (service == 14) {
				loginService(who, in, out);
			} else {
				log(who + ": unknown service byte " + service + ", closing");
			}
		} catch (IOException e) {
			log(who + ": connection ended (" + e.getMessage() + ")");
		} catch (RuntimeException e) {
			log(who + ": error " + e);
			e.printStackTrace(System.out);
		}
	}

	// ---------------------------------------------------------------- update service

	static void updateService(String who, DataInputStream in, OutputStream out) throws IOException {
		int revision = in.readInt();
		log(who + ": update service, revision " + revision);
		out.write(revision == REVISION ? 0 : 6);
		out.flush();
		if (revision != REVISION) {
			return;
		}
		int xorKey = 0;
		while (true) {
			int op = in.readUnsignedByte();
			int a = in.readUnsignedByte();
			int key = in.readUnsignedShort();
			if (op == 0 || op == 1) {
				byte[] response = response(a, key);
				if (response == null) {
					log(who + ": " + (op == 0 ? "urgent" : "prefetch") + " " + a + "/" + key + " -> not in the blank cache, no answer");
					continue;
				}
				log(who + ": " + (op == 0 ? "urgent" : "prefetch") + " " + a + "/" + key + " -> " + (response.length - 5) + " bytes");
				byte[] framed = frame(a, key, response);
				if (xorKey != 0) {
					for (int i = 0; i < framed.length; i++) {
						framed[i] ^= xorKey;
					}
				}
				out.write(framed);
				out.flush();
			} else if (op == 4) {
				xorKey = a;
				log(who + ": xor key " + a);
			} else if (op == 2 || op == 3) {
				log(who + ": client " + (op == 2 ? "logged in" : "logged out"));
			} else {
				log(who + ": op " + op + " " + a + "/" + key + " ignored");
			}
		}
	}

	/** The container for archive/group: [compression][length i32][data]. */
	static byte[] response(int archive, int group) {
		if (archive == 255 && group == 255) {
			return masterTable;
		}
		Map<Integer, byte[]> groups = cache.get(archive);
		return groups == null ? null : groups.get(group);
	}

	/** Header [archive][group u16][container], with 0xFF before each further 512-byte block. */
	static byte[] frame(int archive, int group, byte[] container) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		raw.write(archive);
		raw.write(group >> 8);
		raw.write(group);
		raw.write(container, 0, container.length);
		byte[] b = raw.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int blockPos = 0;
		for (byte x : b) {
			if (blockPos == 512) {
				out.write(0xff);
				blockPos = 1;
			}
			out.write(x);
			blockPos++;
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- blank cache

	static class Group {
		final int id;
		final String name;
		final List<byte[]> files = new ArrayList<>();

		Group(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	static void buildCache() throws IOException {
		Map<Integer, List<Group>> archives = new LinkedHashMap<>();
		for (int a = 0; a < 12; a++) {
			archives.put(a, new ArrayList<>());
		}
		// archive 2, configs: groups 0..36, each one empty definition (opcode 0 ends it)
		for (int g = 0; g <= 36; g++) {
			Group group = new Group(g, null);
			group.files.add(new byte[] {0});
			archives.get(2).add(group);
		}
		// archive 8, sprites, by the names the client looks up (file name "")
		List<Group> sprites = archives.get(8);
		String[] fonts = {"p11_full", "p12_full", "b12_full", "q8_full", "font_small", "font_plain", "font_fancy"};
		int[] fontSizes = {11, 12, 12, 10, 11, 12, 10};
		for (int i = 0; i < fonts.length; i++) {
			addNamed(sprites, fonts[i], font(fontSizes[i], i == 2));
		}
		String[][] named = {
			{"titlebox", "360", "200"}, {"logo", "200", "60"}, {"cross", "16", "16", "8"},
			{"headicons_pk", "16", "16", "8"}, {"headicons_prayer", "16", "16", "8"},
			{"frame_bottom_left", "16", "16"}, {"frame_bottom", "16", "16"}, {"frame_bottom_right", "16", "16"},
			{"frame_centre", "16", "16"}, {"chatback", "479", "96"}, {"scrollbar", "16", "16", "2"},
			{"scrollknob", "16", "16"}, {"mapedge", "16", "16"}, {"compass", "33", "33"}, {"mapback", "172", "156"},
			{"backbase1", "190", "261"}, {"frame_top", "16", "16"}, {"frame_top_right", "16", "16"},
			{"frame_left", "16", "16"}, {"frame_right", "16", "16"}, {"divider", "16", "16"}, {"tl", "16", "16"},
			{"backbase2", "16", "16"}, {"backhmid1", "16", "16"}, {"sideicons", "16", "16", "14"},
			{"mapfunction", "16", "16", "64"}, {"hitmarks", "16", "16", "4"}, {"mapscene", "16", "16", "64"},
			{"mapmarker", "16", "16", "2"}, {"mapdots", "4", "4", "4"}, {"mod_icons", "16", "16", "2"},
			{"redstone1", "16", "16"}, {"redstone2", "16", "16"}, {"redstone3", "16", "16"},
			{"backleft1", "16", "16"},
			// the same art under the newer names of the client
			{"frame_corner_bottom_left", "16", "16"}, {"frame_edge_bottom", "16", "16"}, {"scroll_handle", "16", "16"},
			{"frame_corner_bottom_right", "16", "16"}, {"frame_middle", "16", "16"}, {"side_panel_background", "479", "96"},
			{"scroll_bar", "16", "16", "2"}, {"scroll_arrow", "16", "16", "2"}, {"header_art", "16", "16"}, {"frame_edge_left", "16", "16"},
			{"frame_edge_right", "16", "16"}, {"panel_divider", "16", "16"}, {"frame_corner_top_left", "16", "16"}, {"footer_art", "33", "33"},
			{"map_panel_background", "172", "156"}, {"info_panel_background", "190", "261"}, {"frame_edge_top", "16", "16"},
			{"frame_corner_top_right", "16", "16"}, {"backright1", "16", "16"}, {"backtop1", "16", "16"},
		};
		for (String[] n : named) {
			int count = n.length > 3 ? Integer.parseInt(n[3]) : 1;
			addNamed(sprites, n[0], sprite(Integer.parseInt(n[1]), Integer.parseInt(n[2]), count));
		}
		// archive 10, binary: the title picture
		addNamed(archives.get(10), "title.jpg", titleJpeg());
		addNamed(archives.get(10), "title_background.jpg", titleJpeg());

		// archive 5, maps: flat empty regions around the start chunk (terrain all zero bytes:
		// each tile ends at once; locations: a single 0, no objects), named as Border.refresh looks
		// them up ("m" / "l", region x, separator, region y), under both separators
		for (int rx = 49; rx <= 50; rx++) {
			for (int ry = 49; ry <= 50; ry++) {
				for (String sep : new String[] {"_", "."}) {
					addNamed(archives.get(5), "m" + rx + sep + ry, new byte[4 * 64 * 64]);
					addNamed(archives.get(5), "l" + rx + sep + ry, new byte[] {0});
				}
			}
		}

		masterTable = null;
		ByteArrayOutputStream master = new ByteArrayOutputStream();
		Map<Integer, byte[]> tables = new HashMap<>();
		for (int a = 0; a < 12; a++) {
			List<Group> groups = archives.get(a);
			Map<Integer, byte[]> containers = new HashMap<>();
			int[] crcs = new int[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				byte[] c = container(pack(groups.get(i).files));
				containers.put(groups.get(i).id, c);
				crcs[i] = crc(c);
			}
			cache.put(a, containers);
			byte[] table = container(referenceTable(groups, crcs));
			tables.put(a, table);
			writeInt(master, crc(table));
			log("archive " + a + ": " + groups.size() + " groups, reference table " + table.length + " bytes");
		}
		cache.put(255, tables);
		masterTable = container(master.toByteArray());
	}

	static void addNamed(List<Group> groups, String name, byte[] file) {
		Group g = new Group(groups.size(), name);
		g.files.add(file);
		groups.add(g);
	}

	/** One file as it is; several files as one chunk followed by the delta sizes and the chunk count. */
	static byte[] pack(List<byte[]> files) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (files.size() == 1) {
			return files.get(0);
		}
		for (byte[] f : files) {
			out.write(f, 0, f.length);
		}
		int prev = 0;
		for (byte[] f : files) {
			writeInt(out, f.length - prev);
			prev = f.length;
		}
		out.write(1);
		return out.toByteArray();
	}

	/** The version-5 layout FileArchive.loadIndex reads. Group version 1 each. */
	static byte[] referenceTable(List<Group> groups, int[] crcs) {
		boolean named = false;
		for (Group g : groups) {
			named |= g.name != null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(5);
		out.write(named ? 1 : 0);
		writeShort(out, groups.size());
		int prev = 0;
		for (Group g : groups) {
			writeShort(out, g.id - prev);
			prev = g.id;
		}
		if (named) {
			for (Group g : groups) {
				writeInt(out, g.name == null ? 0 : nameHash(g.name));
			}
		}
		for (int c : crcs) {
			writeInt(out, c);
		}
		for (int i = 0; i < groups.size(); i++) {
			writeInt(out, 1);
		}
		for (Group g : groups) {
			writeShort(out, g.files.size());
		}
		for (Group g : groups) {
			for (int f = 0; f < g.files.size(); f++) {
				writeShort(out, f == 0 ? 0 : 1);
			}
		}
		if (named) {
			for (Group g : groups) {
				for (int f = 0; f < g.files.size(); f++) {
					writeInt(out, 0); // the file name "" hashes to 0
				}
			}
		}
		return out.toByteArray();
	}

	/** TextLabel.nameHash: h = 31 * h + byte over the name's bytes. */
	static int nameHash(String name) {
		int h = 0;
		for (byte b : name.getBytes(StandardCharsets.ISO_8859_1)) {
			h = (b & 0xff) + (h << 5) - h;
		}
		return h;
	}

	static byte[] container(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		writeInt(out, data.length);
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	static int crc(byte[] b) {
		CRC32 c = new CRC32();
		c.update(b, 0, b.length);
		return (int) c.getValue();
	}

	/**
	 * A sprite file as MapRegionLoader2.decodeTileData reads it: per frame [mode 0][w*h palette
	 * indices], then the palette (entries 1..), then [maxW][maxH][palette size - 1], offsets x,
	 * offsets y, widths, heights, and the frame count.
	 */
	static byte[] spriteFile(int[] widths, int[] heights, int[] offX, int[] offY, byte[][] pixels, int[] palette, int maxW, int maxH) {
		int n = widths.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < n; i++) {
			out.write(0);
			out.write(pixels[i], 0, pixels[i].length);
		}
		for (int i = 1; i < palette.length; i++) {
			out.write(palette[i] >> 16);
			out.write(palette[i] >> 8);
			out.write(palette[i]);
		}
		writeShort(out, maxW);
		writeShort(out, maxH);
		out.write(palette.length - 1);
		for (int v : offX) {
			writeShort(out, v);
		}
		for (int v : offY) {
			writeShort(out, v);
		}
		for (int v : widths) {
			writeShort(out, v);
		}
		for (int v : heights) {
			writeShort(out, v);
		}
		writeShort(out, n);
		return out.toByteArray();
	}

	/** count blank frames w x h: a dark box with a lighter border. */
	static byte[] sprite(int w, int h, int count) {
		int[] ws = new int[count], hs = new int[count], ox = new int[count], oy = new int[count];
		byte[][] px = new byte[count][];
		for (int i = 0; i < count; i++) {
			ws[i] = w;
			hs[i] = h;
			px[i] = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					px[i][y * w + x] = (byte) (x == 0 || y == 0 || x == w - 1 || y == h - 1 ? 2 : 1);
				}
			}
		}
		return spriteFile(ws, hs, ox, oy, px, new int[] {0, 0x3a3228, 0x7a6a50}, w, h);
	}

	/** A font of 256 glyphs drawn in code with a JDK font; glyph pixels are palette index 1. */
	static byte[] font(int size, boolean bold) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		Font f = new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size);
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		int h = fm.getAscent() + fm.getDescent();
		int[] ws = new int[256], hs = new int[256], ox = new int[256], oy = new int[256];
		byte[][] px = new byte[256][];
		for (int c = 0; c < 256; c++) {
			int w = (c >= 33 && c < 256) ? Math.max(1, fm.charWidth((char) c)) : 0;
			if (w == 0) {
				ws[c] = 0;
				hs[c] = 0;
				px[c] = new byte[0];
				continue;
			}
			BufferedImage glyph = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D gg = glyph.createGraphics();
			gg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			gg.setFont(f);
			gg.setColor(Color.WHITE);
			gg.drawString(String.valueOf((char) c), 0, fm.getAscent());
			gg.dispose();
			ws[c] = w;
			hs[c] = h;
			px[c] = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					px[c][y * w + x] = (byte) ((glyph.getRGB(x, y) >>> 24) > 128 ? 1 : 0);
				}
			}
		}
		g.dispose();
		return spriteFile(ws, hs, ox, oy, px, new int[] {0, 0xffffff}, 16, h);
	}

	/** A dark 765x503 JPEG made with ImageIO for the title background. */
	static byte[] titleJpeg() throws IOException {
		BufferedImage img = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x10, 0x18, 0x20));
		g.fillRect(0, 0, 765, 503);
		g.setColor(new Color(0x30, 0x40, 0x50));
		g.drawString("stand-in title background", 20, 490);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v >>> 8);
		out.write(v);
	}

	// ---------------------------------------------------------------- login and game service

	static void loginService(String who, DataInputStream in, OutputStream out) throws IOException {
		log(who + ": login service");
		long serverKey = new java.util.Random().nextLong();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0);
		for (int i = 7; i >= 0; i--) {
			b.write((int) (serverKey >>> (i * 8)));
		}
		out.write(b.toByteArray());
		out.flush();
		int type = in.readUnsignedByte();
		int length = in.readUnsignedByte();
		byte[] block = new byte[length];
		in.readFully(block);
		DataInputStream bin = new DataInputStream(new java.io.ByteArrayInputStream(block));
		int revision = bin.readInt();
		int lowMem = bin.readUnsignedByte();
		int rsaLength = bin.readUnsignedByte();
		byte[] rsa = new byte[rsaLength];
		bin.readFully(rsa);
		byte[] plain = new BigInteger(rsa).modPow(RSA_PRIVATE, RSA_MODULUS).toByteArray();
		String user = "?", pass = "?";
		long key = 0;
		if (plain.length >= 9 && plain[0] == 10) {
			for (int i = 1; i <= 8; i++) {
				key = key << 8 | (plain[i] & 0xff);
			}
			int p = 9;
			int e = p;
			while (e < plain.length && plain[e] != 0) {
				e++;
			}
			user = new String(plain, p, e - p, StandardCharsets.ISO_8859_1);
			p = e + 1;
			e = p;
			while (e < plain.length && plain[e] != 0) {
				e++;
			}
			if (p <= plain.length) {
				pass = new String(plain, p, Math.max(0, e - p), StandardCharsets.ISO_8859_1);
			}
		} else {
			log(who + ": RSA block does not start with 10 (wrong key?)");
		}
		log(who + ": login type " + type + ", revision " + revision + ", low memory " + lowMem + ", user \"" + user + "\", password of "
				+ pass.length() + " chars, key " + (key == serverKey ? "matches" : "DOES NOT match"));
		if (refuseCode >= 0) {
			log(who + ": refusing with code " + refuseCode);
			out.write(refuseCode);
			out.flush();
			return;
		}
		int success = type == 18 ? 15 : 2;
		out.write(success);
		out.write(0); // rights
		out.flush();
		log(who + ": accepted (code " + success + ", rights 0)");
		gameService(who, in, out);
	}

	/** The start chunk: region 50,50 (chunk 400,400); the client asks for regions 49..50 by 49..50. */
	static final int START_CHUNK_X = 400, START_CHUNK_Y = 400;

	static void gameService(String who, DataInputStream in, OutputStream out) throws IOException {
		// region packet 127 (size -2 in SpriteDefinition.lookupTable: a u16 length): centre chunk x,
		// y, then four XTEA key ints (all 0) per region, as Border.refresh reads them
		ByteArrayOutputStream region = new ByteArrayOutputStream();
		writeShort(region, START_CHUNK_X);
		writeShort(region, START_CHUNK_Y);
		int regions = ((START_CHUNK_X + 6) / 8 - (START_CHUNK_X - 6) / 8 + 1) * ((START_CHUNK_Y + 6) / 8 - (START_CHUNK_Y - 6) / 8 + 1);
		for (int i = 0; i < regions * 4; i++) {
			writeInt(region, 0);
		}
		byte[] body = region.toByteArray();
		out.write(127);
		out.write(body.length >> 8);
		out.write(body.length);
		out.write(body);
		out.flush();
		log(who + ": sent region packet 127, chunk " + START_CHUNK_X + "," + START_CHUNK_Y + ", " + regions + " regions, " + body.length + " bytes");
		if (packetFile != null) {
			for (String line : Files.readAllLines(Paths.get(packetFile))) {
				int hash = line.indexOf('#');
				if (hash >= 0) {
					line = line.substring(0, hash);
				}
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				String[] parts = line.split("[\\s,]+");
				byte[] packet = new byte[parts.length];
				for (int i = 0; i < parts.length; i++) {
					packet[i] = (byte) Integer.decode(parts[i]).intValue();
				}
				out.write(packet);
				log(who + ": sent opcode " + (packet[0] & 0xff) + ", " + (packet.length - 1) + " payload bytes");
			}
			out.flush();
		}
		InputStream raw = in;
		byte[] buf = new byte[5000];
		while (true) {
			int op = raw.read();
			if (op < 0) {
				log(who + ": game connection closed by client");
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			int avail = Math.min(raw.available(), buf.length);
			int n = avail > 0 ? raw.read(buf, 0, avail) : 0;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < Math.min(n, 32); i++) {
				sb.append(' ').append(buf[i] & 0xff);
			}
			log(who + ": client packet opcode " + op + ", " + n + " bytes after it:" + sb + (n > 32 ? " ..." : ""));
		}
	}
}
