/*
 * StandInServer: a plain stand-in for the game's update server (the cache service on port
 * 40000+N / 50000+N that the client's GameView.pumpNetwork reads), its login server (the exchange
 * FontSetMc runs) and its game server (the packets PacketDispatcher reads), for world N in the
 * client's "local" mode. It is not the game's server: it only lets the client's code run.
 *
 * It builds a blank cache in code at start (no binary files): the master table 255/255, a
 * version-5 reference table per archive 0..11, and groups as uncompressed containers: blank
 * sprites and fonts under the names the client looks up (archive 8; the names are taken from
 * the client's own constants), a title picture (archive 10), empty configs (archive 2),
 * interfaces (archive 3: interface 0, one inventory component 4 x 7 whose items can be used,
 * dropped and dragged; interface 1, a full-screen test interface whose one rectangle is a close button;
 * interface 2, a chat-box close button; 3, a dialog whose text is a continue button; 4, a
 * sidebar interface with a model, a hidden container, a hover colour and a tooltip; 5, a magic
 * tab with two spell buttons; 40 and 41, a friends and an ignore list whose rows the client
 * fills), placeholder models
 * (archive 7, model 0: one triangle; 1-3: boxes, box 3 textured), one texture (archive 9,
 * texture 0: a two-colour checker sprite made in code), two NPC and one loc definition and setting
 * 0, the brightness (archive 2),
 * sound placeholders (archives 4, 6, 11) and flat map regions (archive 5), in the layouts of
 * the client's decoders (their Javadocs give each layout). A spot animation (config group 13) is
 * model 4 with sequence 0 (config group 12), whose frames (archive 1, on base 0 of archive 0)
 * sway the tops of the boxes: NPCs and players play it too when an update block asks.
 *
 * Usage: java StandInServer [world] [--refuse CODE] [--rights N] [--packets FILE]
 *   world       world number N (default 1): ports 40000+N and 50000+N on InetAddress.getLocalHost()
 *   --refuse    answer the login with this response code instead of success (2)
 *   --rights    the rights byte of the login answer (default 0; 1 moderator, 2 administrator)
 *   --packets   after login, send the packets of FILE (example: stubs/packets.txt), one a line:
 *               the opcode, then the payload as decimal or hex (0x..) bytes and "quoted text"
 *               (its bytes and a 0 byte, the string layout the client reads); '#' starts a
 *               comment. The server puts in the size byte or short of a variable-size packet
 *               itself, as the client's size table (SpriteDefinition.packetSizes) says. A line
 *               "wait MS" pauses MS milliseconds before the next line.
 *
 * After login it sends the region packet (127), a player update (225) that places the player
 * with its appearance (it looks like NPC 1, a blue box) and a second player beside it, and an NPC
 * update (6) that adds NPC 0 (a red box) beside it; region 50,50 holds loc 0 (a green box) and
 * loc 1 (a wall, the box as its model, with an option); the second player wears head icons. NPC
 * 0, loc 0 and items 0-2 have names of our own, NPC 0 two options, item 2 a ground option. Archives 4, 6 and 11 hold sound
 * effect 1, song 1 and jingle 1 (the layouts of ModelLoader and the music backend). Then it sends a player update that
 * keeps both players every 600 ms while the client is connected; after a walk packet (a click on
 * the ground or the minimap, a walk before a menu option) each of them walks the local player a
 * tile straight toward the tile walked to. NPC 0 and the player walk with sequence 0. A public
 * chat line (packet 103) comes back in the next of them as the local player's chat block.
 * The client's packets are printed as they arrive: the client has no size table for its own
 * packets, so each read is printed as the opcode and the bytes that came with it.
 * The answer to a packet 97 (the reflection checks, ConstantsTable.CHECK_REPLY_OPCODE) and a swap of
 * two inventory slots (packet 91) are decoded.
 * After the NPC update, packet 50 gives the local player its server index (LOCAL_INDEX, 2).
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
	/** The private half of the login RSA key (made with the key pair); LoginState holds the public half. */
	static final BigInteger RSA_MODULUS = new BigInteger("119332374616888843523015250041344823402043153247129821344569789065009301820598539407003294289790415817281341192786142447367298538785580095208911655658100032744419962905130809131929053405407140336992817670583431605204279819070635978542046951641000023629017715663080306422635533652392944859973758956958475010153");
	static final BigInteger RSA_PRIVATE = new BigInteger("14992794491591966943383242578092272699275574466894532080369678855627913868361511413053162720022800613996590679790059003488446773095510421654182806242104391254686779777306793477499144917024815181931520131476302872321150253409754281296022720537529150838270590509196823241557096026570531640607862839621623068073");
	static final int REVISION = 414;

	static int refuseCode = -1;
	static int rights;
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
			} else if (args[i].equals("--rights")) {
				rights = Integer.parseInt(args[++i]);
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
			new Thread(() -> acceptLoop(server), "accept-" + port).start();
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
				loginService(who, s, in, out);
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
			int group = in.readUnsignedShort();
			if (op == 0 || op == 1) {
				byte[] response = response(a, group);
				if (response == null) {
					log(who + ": " + (op == 0 ? "urgent" : "prefetch") + " " + a + "/" + group + " -> not in the blank cache, no answer");
					continue;
				}
				log(who + ": " + (op == 0 ? "urgent" : "prefetch") + " " + a + "/" + group + " -> " + (response.length - 5) + " bytes");
				byte[] framed = frame(a, group, response);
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
				log(who + ": op " + op + " " + a + "/" + group + " ignored");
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
		// archive 8, sprites, by the names the client looks up (file name ""), from its constants
		List<Group> sprites = archives.get(8);
		Object[][] fonts = {
			{FontNames.smallFontName, 11}, {FontNames.mainFontName, 12}, {GameView.boldFontName, 12}, {FontNames.quillFontName, 10},
		};
		for (Object[] f : fonts) {
			addNamed(sprites, name(f[0]), font((Integer) f[1], f[0] == GameView.boldFontName));
		}
		Object[][] named = {
			{CollisionMap.titleBox, 360, 200}, {HudIcons.iconName, 16, 16}, {FileArchive.logoName, 200, 60}, {ArchiveLoader.crossName, 16, 16, 8},
			{GameStateReset.headIconsName, 16, 16, 8}, {IconSprites.prayerName, 16, 16, 8}, {LocDefinition2.chatBackLabel, 479, 96}, {GameLoop.scrollbarText, 16, 16, 2},
			{GameView.mapedgeName, 16, 16}, {GameSession.compassLabel, 33, 33}, {SceneRenderer3.sideIconsLabel, 16, 16, 14},
			{SceneRenderer3.mapFunctionLabel, 16, 16, 64}, {GameView.mapdotsName, 4, 4, 4}, {SceneRenderer.modIconsSprite, 16, 16, 2},
			{Npc.redstoneSprite, 16, 16}, {GameView.runesName, 16, 16},
			{TextLabel.infoPanelName, 190, 261}, {ClientAssets.sidePanelName, 479, 96}, {SpriteNames.mapPanelName, 172, 156},
			{HeaderInfo.headerName, 16, 16}, {SpriteNames.footerName, 33, 33}, {SceneRenderer2.dividerName, 16, 16},
			{SceneRenderer2.topLeftName, 34, 156}, {TopRightArt.topRightName, 43, 156}, {BitmapLoader.bottomLeftName, 17, 96},
			{BottomRightArt.bottomRightName, 20, 109}, {TopEdgeArt.topEdgeName, 765, 4}, {BottomEdgeArt.bottomEdgeName, 516, 19},
			{RightBar.leftEdgeName, 4, 334}, {RightEdgeArt.rightEdgeName, 22, 261}, {CentreArt.centreName, 37, 261},
			{ImageFactory.arrowName, 16, 16, 2}, {Fonts.barName, 16, 16, 2}, {BottomRight.knobName, 16, 16},
			{PanelLabels.baseLowerName, 496, 50}, {CounterLabels.tabHighlightAName, 33, 37}, {WidgetLabels.tabHighlightBName, 33, 37},
			{InterfaceSprites.panelMiddleAcrossName, 16, 16}, {InterfaceSprites.panelLeftAName, 16, 16}, {FrameLabels.panelRightAName, 16, 16},
			{ChunkLabels.panelRightBName, 16, 16}, {MapKeys.panelTopName, 16, 16}, {BorderText.panelMiddleDownAName, 16, 16}, {FactoryLabels.panelMiddleDownBName, 16, 16},
		};
		for (Object[] n : named) {
			int count = n.length > 3 ? (Integer) n[3] : 1;
			addNamed(sprites, name(n[0]), sprite((Integer) n[1], (Integer) n[2], count));
		}
		// the hit splats (one a hit type) and the hint arrows (0 over an NPC or a tile, 1 over a player)
		addNamed(sprites, name(ActorRegistry.hitSplatGroupName), sprite(24, 24, 4));
		addNamed(sprites, name(SceneBuilder.headiconsHint), sprite(24, 24, 2));
		// archive 3, interfaces: interface 0, one inventory component (type 2, at 0,0, 4 x 7
		// slots, the items section 512 only: no flags, no spacing, no actions, no slot sprites),
		// the layout of InputDispatch.decode
		Group iface = new Group(0, null);
		iface.files.add(new byte[] {2, 0, 0, 0, 0, 0, 4, 0, 7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		iface.files.get(0)[11] = 15; // its items flags: drag (1), options and drop (2), Use (4), use (8); 1 or 8 lets a press drag
		archives.get(3).add(iface);
		// interface 1, a full-screen test interface (packet 196): one filled rectangle (type 3)
		// 365 x 200 at 200,150 that hovers itself (section 1) with action type 3 (a close button,
		// MobEntity.hitTestInterface) and its colours (sections 4 and 32)
		Group close = new Group(1, null);
		close.files.add(new byte[] {3, 0, (byte) 200, 0, (byte) 150, 1, 109, 0, (byte) 200, 0, 37, 0, 0, 0, 1, 3, 0,
			0, 0x30, 0x50, (byte) 0xa0, 0, 0x30, 0x50, (byte) 0xa0, 0, 0x40, 0x60, (byte) 0xb0, 0, 0x40, 0x60, (byte) 0xb0});
		archives.get(3).add(close);
		// interface 2, a chat-box test interface (packet 25): the same close button, 80 x 24 at 380,20
		Group chatClose = new Group(2, null);
		chatClose.files.add(close.files.get(0).clone());
		System.arraycopy(new byte[] {1, 124, 0, 20, 0, 80, 0, 24}, 0, chatClose.files.get(0), 1, 8);
		archives.get(3).add(chatClose);
		// interface 3, a dialog (packet 138, drawn in the chat box): a text component 400 x 20 at
		// 40,30 that hovers itself (section 1), a continue button (action type 6, tooltip
		// "Continue"), blue and red when hovered (section 32: the colours without conditions are
		// the first and the fourth), centred in font 1 (section 64); the texts are our own
		Group dialog = new Group(3, null);
		dialog.files.add(component(4, 40, 30, 400, 20, 1 | 4 | 32 | 64, (short) 0, (short) 1, (byte) 6, "Continue",
			0x0000ff, 0x0000ff, 0xff0000, 0xff0000, (short) 1, (byte) 0, (byte) 0, (byte) 1, "Click here to continue", ""));
		archives.get(3).add(dialog);
		// interface 4, a sidebar interface (packet 63; GameLoop animates only this one of the
		// sidebar, so packet 128 spins its model): 0, model 1 (the red box, section 256) 80 x 80 at
		// 55,10; 1, a hidden container (section 2, flags 1) 150 x 40 at 20,110 holding 2, a magenta
		// rectangle; 3, a green rectangle 150 x 30 at 20,170 that hovers itself and turns light
		// green; 4, a tooltip (type 8) over it, its text our own
		Group sidebar = new Group(4, null);
		sidebar.files.add(component(6, 55, 10, 80, 80, 256, (short) 2, (short) 0, (short) 0, (short) 1500, (short) 0, (short) 0));
		sidebar.files.add(component(0, 20, 110, 150, 40, 2, (short) 0, (byte) 0, (byte) 1));
		sidebar.files.add(component(3, 0, 0, 150, 40, 1 | 32, (short) 2, (short) 0, 0xff00ff, 0xff00ff, 0xff00ff, 0xff00ff));
		sidebar.files.add(component(3, 20, 170, 150, 30, 1 | 32, (short) 0, (short) 4, 0x305030, 0x305030, 0x60c060, 0x60c060));
		sidebar.files.add(component(8, 20, 170, 150, 30, 64, (short) 1, (byte) 0, (byte) 0, (byte) 0, "A tooltip of our own", ""));
		archives.get(3).add(sidebar);
		// interface 5, a magic tab (packets.txt puts it on tab 6): two spell buttons, texts (type 4)
		// of action type 2 (a spell) whose action name is "Cast" and spell names our own; "Spark" has
		// target mask 31, all five kinds of target (ground items 1, NPCs 2, locs 4, players 8, items
		// 16), "Glow" mask 16, items alone, which turns the sidebar to the inventory when chosen
		Group magic = new Group(5, null);
		for (int i = 0; i < 2; i++) {
			String name = i == 0 ? "Spark" : "Glow";
			magic.files.add(component(4, 10, 10 + 20 * i, 80, 14, 4 | 8 | 32 | 64, (byte) 2, "", "Cast", name, (short) (i == 0 ? 31 : 16),
				0x80c0ff, 0x80c0ff, 0x80c0ff, 0x80c0ff, (short) 1, "", "", "", name, ""));
		}
		archives.get(3).add(magic);
		// archive 7, models: model 0, one triangle (the example of Model's layout); models 1-3,
		// boxes of one colour each: red (the NPC), blue (the player), green (the object)
		Group model = new Group(0, null);
		model.files.add(new byte[] {0, 3, 0, 1, 0, 0, 0, (byte) 0xff, (byte) 0x9c, 0, 0, 0, 0x32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x32,
			0, 0, 0, 1, 0, 2, 0x12, 0x34});
		archives.get(7).add(model);
		int[] boxColours = {0x03c0, 0xafc0, 0x57c0};
		for (int i = 0; i < 3; i++) {
			Group box = new Group(1 + i, null);
			box.files.add(box(48, 160, boxColours[i], i == 2));
			archives.get(7).add(box);
		}
		// archive 9, textures (TextureAnimation's layout, group = texture id, file 0): texture 0,
		// one layer, a 64 x 64 two-colour checker sprite of our own made in code (archive 8), no
		// tint, scrolled in direction 1 at speed 1
		int checker = sprites.size();
		addNamed(sprites, "texture checker", checker());
		Group texture = new Group(0, null);
		texture.files.add(new byte[] {0, 0, 0, 1, (byte) (checker >> 8), (byte) checker, 0, 0, 0, 0, 1, 1});
		archives.get(9).add(texture);
		// a spot animation (config group 13, ByteUtil's layout): spot animation 0 is model 4 (a
		// small yellow box) with sequence 0 (config group 12, SpriteDefinition's opcodes: 1 four
		// frames of 40 ticks in frame group 0, 2 looped from frame 0, 10 group 1: it doesn't hold
		// an actor that walks, Npc.stepTowardTarget); its frames (archive 1,
		// AnimationFrames' layout: u16 base, step count, flags, smart shifts) move label 1 (the
		// top of each box) right, up and left by base 0 (archive 0, MapRegionLoader's layout: one
		// step, a move of label 1)
		Group spotModel = new Group(4, null);
		spotModel.files.add(box(16, 40, 0x2bc0, false));
		archives.get(7).add(spotModel);
		archives.get(2).get(13).files.set(0, new byte[] {3, 0, 4, 0, 0});
		archives.get(2).get(12).files.set(0, new byte[] {1, 4, 0, 40, 0, 40, 0, 40, 0, 40, 0, 0, 0, 1, 0, 2, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0,
			2, 0, 4, 10, 1, 0});
		Group frameBase = new Group(0, null);
		frameBase.files.add(new byte[] {1, 1, 1, 1});
		archives.get(0).add(frameBase);
		Group frames = new Group(0, null);
		for (byte[] frame : new byte[][] {{0, 0, 1, 0}, {0, 0, 1, 1, 64 + 40}, {0, 0, 1, 2, 64 - 48}, {0, 0, 1, 1, 64 - 40}}) {
			frames.files.add(frame);
		}
		archives.get(1).add(frames);
		// config group 9, NPCs (the opcodes GameLoop.loadCachedEntry's LocDefinition reads): NPC 0
		// is model 1, NPC 1 model 2 (the player looks like it); group 6, locs (LocDefinition2):
		// loc 0 is model 3 as shape 10, loc 1 model 3 as shape 0 (a wall) with one option
		// NPC 0 walks with sequence 0 (opcode 14), is named (opcode 2) and has two options
		// (opcodes 30, 31); the names and options are our own. Group 10, items (Npc.decode): items 0-2 are named (opcode 2); loc 0 too
		archives.get(2).get(9).files.set(0, definition(new byte[] {1, 1, 0, 1, 14, 0, 0}, 2, "Red box", 30, "Greet", 31, "Poke"));
		archives.get(2).get(9).files.add(new byte[] {1, 1, 0, 2, 0});
		archives.get(2).get(6).files.set(0, definition(new byte[] {1, 1, 0, 3, 10}, 2, "Green crate", 33, "Search")); // option slot 3 (opcode 33), our own
		archives.get(2).get(6).files.add(definition(new byte[] {1, 1, 0, 3, 0}, 2, "Door", 30, "Open")); // loc 1: a wall (shape 0)
		String[] items = {"Flat stone", "Blue thread", "Stone cup"};
		archives.get(2).get(10).files.clear();
		for (String item : items) {
			archives.get(2).get(10).files.add(definition(new byte[0], 2, item));
		}
		archives.get(2).get(10).files.set(2, definition(new byte[0], 2, items[2], 30, "Tip over")); // item 2: a ground option of our own, slot 0
		// config group 16, settings (ActiveWidget.decode): setting 0 is of kind 1, the brightness
		archives.get(2).get(16).files.set(0, new byte[] {1, 0, 1});
		// config group 1, floors (SceneBuilder.decode): floor 0 (underlay 1) is opcode 1, an
		// RGB colour (a dull green) as 3 bytes
		archives.get(2).get(1).files.set(0, new byte[] {1, 0x50, 0x70, 0x38, 0});
		// archives 4, 6, 11: sound effect 1, song 1 and jingle 1, placeholders in the layouts the client reads
		Group effect = new Group(1, null);
		effect.files.add(hex("00 00 00 00 01 01 00 00 01 B8 00 00 01 B8 02 00 00 00 00 FF FF 00 00 00 00 00 00 00 00 00"
				+ " 00 00 02 00 00 9C 40 FF FF 00 00 00 00 00 64 40 00 00 00 00 01 2C 00 28 00"));
		archives.get(4).add(effect);
		byte[] song = hex("4D 54 68 64 00 00 00 06 00 00 00 01 00 60 4D 54 72 6B 00 00 00 4B 00 C0 00 00 B0 07 64 00"
				+ " 90 3C 64 60 80 3C 00 00 90 3D 64 60 80 3D 00 00 90 3E 64 60 80 3E 00 00 90 3F 64 60 80 3F"
				+ " 00 00 90 40 64 60 80 40 00 00 90 41 64 60 80 41 00 00 90 42 64 60 80 42 00 00 90 43 64 60"
				+ " 80 43 00 00 FF 2F 00");
		for (int a : new int[] {6, 11}) {
			Group g = new Group(1, null);
			g.files.add(song);
			archives.get(a).add(g);
		}
		// archive 10, binary: the title picture
		addNamed(archives.get(10), name(TextLabel.titleImageName), titleJpeg());

		// archive 5, maps: flat regions around the start chunk (FLAT_TERRAIN; locations: a single
		// 0, no objects), named as Border.readMapRegion looks
		// them up ("m" / "l", region x, the client's separator, region y); region 50,50 holds the object
		String sep = name(ConstantsTable.coordSeparator);
		for (int rx = 49; rx <= 50; rx++) {
			for (int ry = 49; ry <= 50; ry++) {
				addNamed(archives.get(5), name(MapRegionLoader2.mapFilePrefix) + rx + sep + ry, FLAT_TERRAIN);
				addNamed(archives.get(5), name(CollisionMap.locFilePrefix) + rx + sep + ry, rx == 50 && ry == 50 ? OBJECT_FILE : new byte[] {0});
			}
		}

		// interfaces 40 and 41, a friends and an ignore list (put on tabs by packet 242): rows of
		// text whose content the client fills (Viewport.updateWidget): friend names 1-5 and their
		// worlds 101-105, ignored names 401-405; and the buttons of content 201/202 (add/remove a
		// friend) and 501/502 (add/remove an ignore); the button texts are our own
		Group friends = new Group(40, null), ignores = new Group(41, null);
		for (int i = 0; i < 5; i++) {
			friends.files.add(listText(10, 10 + 16 * i, 110, 1 + i, ""));
			friends.files.add(listText(130, 10 + 16 * i, 50, 101 + i, ""));
			ignores.files.add(listText(10, 10 + 16 * i, 170, 401 + i, ""));
		}
		friends.files.add(listText(10, 220, 80, 201, "Add friend"));
		friends.files.add(listText(100, 220, 80, 202, "Del friend"));
		ignores.files.add(listText(10, 220, 80, 501, "Add ignore"));
		ignores.files.add(listText(100, 220, 80, 502, "Del ignore"));
		archives.get(3).add(friends);
		archives.get(3).add(ignores);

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

	/** A definition file: the head bytes, then each opcode with its string (bytes and a 0), then the ending 0. */
	static byte[] definition(byte[] head, Object... strings) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head, 0, head.length);
		for (int i = 0; i < strings.length; i += 2) {
			out.write((Integer) strings[i]);
			byte[] text = ((String) strings[i + 1]).getBytes(StandardCharsets.ISO_8859_1);
			out.write(text, 0, text.length);
			out.write(0);
		}
		out.write(0);
		return out.toByteArray();
	}

	/** The text of one of the client's name constants (a TextLabel). */
	static String name(Object label) {
		return label.toString();
	}

	static void addNamed(List<Group> groups, String name, byte[] file) {
		Group g = new Group(groups.size(), name);
		g.files.add(file);
		groups.add(g);
	}

	/** One file as it is; several files as one chunk followed by the delta sizes and the chunk count. */
	static byte[] pack(List<byte[]> files) {
		if (files.size() == 1) {
			return files.get(0);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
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

	/** The hash the client's index keeps for name (TextLabel.nameHash). */
	static int nameHash(String name) {
		return StringTable.create(name, -10983).nameHash((byte) 0);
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
	 * A sprite file as MapRegionLoader2.decodeSprites reads it: per frame [mode 0][w*h palette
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

	/** One 64 x 64 frame of 8 x 8 squares in two colours (palette 1 and 2). */
	static byte[] checker() {
		byte[] px = new byte[64 * 64];
		for (int i = 0; i < px.length; i++) {
			px[i] = (byte) (1 + (((i & 63) >> 3 ^ i >> 9) & 1));
		}
		return spriteFile(new int[] {64}, new int[] {64}, new int[1], new int[1], new byte[][] {px}, new int[] {0, 0xe0c040, 0x304080}, 64, 64);
	}

	/**
	 * A text component (type 4, InputDispatch.decode's layout) w x 14 at x,y: content type
	 * content, action type 1 with text as tooltip, orange, in font 1, with text as its text.
	 */
	static byte[] listText(int x, int y, int w, int content, String text) {
		return component(4, x, y, w, 14, 2 | 4 | 32 | 64, (short) content, (byte) 0, (byte) 0, (byte) 1, text,
			0xff9040, 0xff9040, 0xff9040, 0xff9040, (short) 1, (byte) 0, (byte) 0, (byte) 0, text, "");
	}

	/**
	 * An interface component in InputDispatch.decode's layout: type, x, y, width, height and the
	 * sections as u16, then the sections' fields: a Byte as u8, a Short as u16, an Integer as
	 * i32, a String as its bytes and a 0.
	 */
	static byte[] component(int type, int x, int y, int w, int h, int sections, Object... fields) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(type);
		for (int v : new int[] {x, y, w, h, sections}) {
			writeShort(b, v);
		}
		for (Object f : fields) {
			if (f instanceof String) {
				byte[] t = ((String) f).getBytes(StandardCharsets.ISO_8859_1);
				b.write(t, 0, t.length);
				b.write(0);
			} else if (f instanceof Byte) {
				b.write((Byte) f);
			} else if (f instanceof Short) {
				writeShort(b, (Short) f);
			} else {
				writeInt(b, (Integer) f);
			}
		}
		return b.toByteArray();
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
			if (c < 33) {
				px[c] = new byte[0];
				continue;
			}
			int w = Math.max(1, fm.charWidth((char) c));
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

	/**
	 * A flat region's terrain (HeightBuffer's layout): on plane 0 every tile has field bit 8 and underlay 1
	 * (floor 0); planes 1-3 are bare tiles (one 0 byte each).
	 */
	static final byte[] FLAT_TERRAIN = new byte[2 * 64 * 64 + 3 * 64 * 64];

	static {
		for (int i = 0; i < 64 * 64; i++) {
			FLAT_TERRAIN[2 * i] = 8;
			FLAT_TERRAIN[2 * i + 1] = 1;
		}
	}

	/**
	 * The location file of region 50,50 (InterfaceWidget.parseLocations): id delta 1 (loc 0),
	 * position 7 * 64 + 7 (x 7, y 7, level 0: three tiles from the player on each axis) + 1 as a
	 * two-byte smart (0x8000 + value), shape 10 rotation 0 (10 << 2), then 0 ends the positions;
	 * id delta 1 (loc 1, the wall), position 8 * 64 + 2 (x 2, y 8) + 1, shape 0 rotation 1 (on
	 * the tile's north edge), 0; then 0 ends the ids.
	 */
	static final byte[] OBJECT_FILE = {1, (byte) 0x81, (byte) 0xc8, 40, 0, 1, (byte) 0x82, 3, 1, 0, 0};

	/** Bytes from hex pairs separated by spaces. */
	static byte[] hex(String s) {
		String[] parts = s.trim().split("\\s+");
		byte[] b = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			b[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return b;
	}

	/**
	 * A box model (Model's layout, no optional parts): half width w around the origin, height h
	 * upwards (y negative), 12 faces of one HSL colour, corners clockwise seen from outside. With
	 * textured, every face also carries texture 0 (Model's optional flag-16 section), each side
	 * mapped once over the texture's 128 x 128 texels.
	 * Its vertex labels (flag 1) are 0 at the bottom and 1 at the top, which the frames move.
	 */
	static byte[] box(int w, int h, int hsl, boolean textured) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeShort(out, 8);
		writeShort(out, 12);
		out.write(textured ? 17 : 1);
		for (int i = 0; i < 8; i++) {
			writeShort(out, (i & 1) == 0 ? -w : w);
			writeShort(out, (i & 2) == 0 ? 0 : -h);
			writeShort(out, (i & 4) == 0 ? -w : w);
		}
		int[][] quads = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}};
		for (int[] q : quads) {
			for (int[] t : new int[][] {{q[0], q[1], q[2]}, {q[0], q[2], q[3]}}) {
				for (int v : t) {
					writeShort(out, v);
				}
				writeShort(out, hsl);
			}
		}
		for (int i = 0; i < 8; i++) {
			out.write((i & 2) == 0 ? 0 : 1);
		}
		if (textured) {
			for (int f = 0; f < 12; f++) {
				writeShort(out, 1);
			}
			for (int f = 0; f < 12; f++) {
				out.write(f % 2 == 0 ? new byte[] {0, 0, (byte) 128, 0, (byte) 128, (byte) 128} : new byte[] {0, 0, (byte) 128, (byte) 128, 0, (byte) 128}, 0, 6);
			}
		}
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

	static void loginService(String who, Socket socket, DataInputStream in, OutputStream out) throws IOException {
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
			int e = stringEnd(plain, 9);
			user = new String(plain, 9, e - 9, StandardCharsets.ISO_8859_1);
			int p = e + 1;
			if (p <= plain.length) {
				pass = new String(plain, p, stringEnd(plain, p) - p, StandardCharsets.ISO_8859_1);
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
		out.write(rights);
		out.flush();
		log(who + ": accepted (code " + success + ", rights " + rights + ")");
		gameService(who, socket, user, in, out);
	}

	/** Where the string at start in b ends: its 0 byte, or the end of b. */
	static int stringEnd(byte[] b, int start) {
		int e = start;
		while (e < b.length && b[e] != 0) {
			e++;
		}
		return e;
	}

	/** The start chunk: region 50,50 (chunk 400,400); the client asks for regions 49..50 by 49..50. */
	static final int START_CHUNK_X = 400, START_CHUNK_Y = 400;

	/** Where the player is placed in the 104 x 104 map area (the centre of region 50,50). */
	static final int START_LOCAL_X = 52, START_LOCAL_Y = 52;

	/** The server index of the local player (player 1 is the other one), sent in packet 50 after login. */
	static final int LOCAL_INDEX = 2;

	static void gameService(String who, Socket socket, String user, DataInputStream in, OutputStream out) throws IOException {
		// region packet 127: centre chunk x, y, then four XTEA key ints (all 0) per region, as
		// Border.readMapRegion reads them
		ByteArrayOutputStream region = new ByteArrayOutputStream();
		writeShort(region, START_CHUNK_X);
		writeShort(region, START_CHUNK_Y);
		int regions = ((START_CHUNK_X + 6) / 8 - (START_CHUNK_X - 6) / 8 + 1) * ((START_CHUNK_Y + 6) / 8 - (START_CHUNK_Y - 6) / 8 + 1);
		for (int i = 0; i < regions * 4; i++) {
			writeInt(region, 0);
		}
		send(out, 127, region.toByteArray());
		log(who + ": sent region packet 127, chunk " + START_CHUNK_X + "," + START_CHUNK_Y + ", " + regions + " regions");
		send(out, 225, placePlayer(user));
		log(who + ": sent player update 225, player \"" + user + "\" at " + START_LOCAL_X + "," + START_LOCAL_Y + ", player 1 \"" + OTHER_PLAYER + "\" beside it");
		send(out, 6, placeNpc());
		log(who + ": sent NPC update 6, NPC 0 as index 1 at " + (START_LOCAL_X + 2) + "," + (START_LOCAL_Y - 2));
		send(out, 50, new byte[] {LOCAL_INDEX, 0});
		log(who + ": sent packet 50, the local player's index " + LOCAL_INDEX + " (u16 LE)");
		if (packetFile != null) {
			for (String line : Files.readAllLines(Paths.get(packetFile))) {
				if (line.startsWith("wait ")) {
					try {
						Thread.sleep(Long.parseLong(line.split("\\s+")[1]));
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				byte[] packet = parsePacketLine(line);
				if (packet != null) {
					byte[] payload = java.util.Arrays.copyOfRange(packet, 1, packet.length);
					send(out, packet[0] & 0xff, payload);
					log(who + ": sent opcode " + (packet[0] & 0xff) + ", " + payload.length + " payload bytes");
				}
			}
		}
		out.flush();
		socket.setSoTimeout(600);
		byte[] buf = new byte[5000];
		// the local player's tile and the tile it walks to, in the map area's tiles (stepX, stepY)
		int[] walk = {START_LOCAL_Y, START_LOCAL_X, START_LOCAL_Y, START_LOCAL_X};
		// the body of the last public chat line (103): colour, effect, text; null once echoed
		byte[] chat = null;
		while (true) {
			int op;
			try {
				op = in.read();
			} catch (java.net.SocketTimeoutException e) {
				send(out, 225, walkPlayer(walk, chat));
				chat = null;
				continue;
			}
			if (op < 0) {
				log(who + ": game connection closed by client");
				return;
			}
			if (op == 164 || op == 248 || op == 165) {
				// a walk (ConstantsTable.walkTo): [u16 x][u16 y] of the first turn, (dx, dy) of the
				// others, a run byte (and 14 more bytes after a minimap click); the last turn is
				// the tile walked to
				byte[] body = new byte[in.readUnsignedByte()];
				in.readFully(body);
				int last = 4 + 2 * ((body.length - 5 - (op == 248 ? 14 : 0)) / 2 - 1);
				walk[2] = ((body[0] & 0xff) << 8 | body[1] & 0xff) - (START_CHUNK_X - 6) * 8 + (last > 2 ? body[last] : 0);
				walk[3] = ((body[2] & 0xff) << 8 | body[3] & 0xff) - (START_CHUNK_Y - 6) * 8 + (last > 2 ? body[last + 1] : 0);
				log(who + ": client packet opcode " + op + ", walk to " + walk[2] + "," + walk[3]);
				continue;
			}
			if (op == 103) {
				chat = new byte[in.readUnsignedByte()];
				in.readFully(chat);
				log(who + ": client packet opcode 103, public chat colour " + chat[0] + ", effect " + chat[1] + ": \""
						+ new String(chat, 2, chat.length - 2, StandardCharsets.ISO_8859_1) + "\"");
				continue;
			}
			if (op == 91) {
				// an item dragged onto another slot (AnimationState.processDrag): component, two slots
				DataInputStream swap = new DataInputStream(new java.io.ByteArrayInputStream(in.readNBytes(8)));
				int component = swap.readInt();
				log(who + ": client packet opcode 91, swap of component " + (component >> 16) + ":" + (component & 0xffff)
						+ " slots " + swap.readUnsignedShort() + " and " + swap.readUnsignedShort());
				continue;
			}
			if (op == ConstantsTable.CHECK_REPLY_OPCODE) {
				byte[] body = new byte[in.readUnsignedByte()];
				in.readFully(body);
				log(who + ": " + checkReply(body));
				continue;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			int avail = Math.min(in.available(), buf.length);
			int n = avail > 0 ? in.read(buf, 0, avail) : 0;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < Math.min(n, 32); i++) {
				sb.append(' ').append(buf[i] & 0xff);
			}
			log(who + ": client packet opcode " + op + ", " + n + " bytes after it:" + sb + (n > 32 ? " ..." : ""));
		}
	}

	/**
	 * The client's answer to the reflection checks of a packet 97 (FontSet.answerChecks) in words: its
	 * version, then per check the value, "none", "an object" or the error code.
	 */
	static String checkReply(byte[] body) throws IOException {
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
		StringBuilder sb = new StringBuilder("reflection-check answer, version " + in.readInt() + ":");
		for (int i = 0; in.available() > 0; i++) {
			int code = in.readByte();
			sb.append(" [").append(i).append("] ");
			if (code == 1) {
				sb.append(in.readLong());
			} else if (code == 2) {
				sb.append('"');
				for (int c = in.read(); c > 0; c = in.read()) {
					sb.append((char) c);
				}
				sb.append('"');
			} else {
				sb.append(code == 0 ? "none" : code == 3 ? "an object" : "error " + code);
			}
		}
		return sb.toString();
	}

	/**
	 * Sends one packet: the opcode, the size byte or short when the client's size table
	 * (SpriteDefinition.packetSizes) gives -1 or -2 for it, and the payload.
	 */
	static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
		int size = SpriteDefinition.packetSizes[opcode];
		out.write(opcode);
		if (size == -1) {
			out.write(payload.length);
		} else if (size == -2) {
			out.write(payload.length >> 8);
			out.write(payload.length);
		} else if (size != payload.length) {
			log("warning: opcode " + opcode + " has size " + size + " in the client's table, the line gives " + payload.length);
		}
		out.write(payload);
		out.flush();
	}

	/** The tokens of a packet-file line: a quoted text, a comment, or a number. */
	static final java.util.regex.Pattern PACKET_TOKEN = java.util.regex.Pattern.compile("\"([^\"]*)\"|#.*|[^\\s,\"#]+");

	/** One line of the packet file as [opcode, payload...], or null for a blank or comment line. */
	static byte[] parsePacketLine(String line) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		java.util.regex.Matcher m = PACKET_TOKEN.matcher(line);
		while (m.find()) {
			String t = m.group();
			if (t.startsWith("#")) {
				break;
			}
			if (m.group(1) != null) {
				byte[] text = m.group(1).getBytes(StandardCharsets.ISO_8859_1);
				b.write(text, 0, text.length);
				b.write(0);
			} else {
				b.write(Integer.decode(t));
			}
		}
		return b.size() == 0 ? null : b.toByteArray();
	}

	/**
	 * The player update (packet 225) that places the local player, as UpdateCounters.updatePlayers
	 * reads it. Bits: 1 (an update), type 3 (2 bits), y (7), 1 (the mask list holds the local
	 * player), x (7), 1 (placed at once), plane (2); 0 other players (8); player 1 added
	 * (AsyncLoader.addPlayers: index 11, 1 (in the mask list), x offset 2 (5), 1 (placed at
	 * once), y offset 0 (5)); 2047 (11: no more added). Then bytes, for the local player and
	 * player 1: mask 4 (an appearance), its length and the appearance block.
	 */
	static byte[] placePlayer(String user) {
		BitWriter bits = new BitWriter();
		bits.write(1, 1);
		bits.write(2, 3);
		bits.write(7, START_LOCAL_Y);
		bits.write(1, 1);
		bits.write(7, START_LOCAL_X);
		bits.write(1, 1);
		bits.write(2, 0);
		bits.write(8, 0);
		bits.write(11, 1);
		bits.write(1, 1);
		bits.write(5, 2);
		bits.write(1, 1);
		bits.write(5, 0);
		bits.write(11, 2047);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = bits.toBytes();
		out.write(head, 0, head.length);
		for (String name : new String[] {user, OTHER_PLAYER}) {
			byte[] look = appearance(name);
			out.write(4);
			out.write(look.length);
			out.write(look, 0, look.length);
		}
		return out.toByteArray();
	}

	/** The name of the second player (our own), placed beside the local one. */
	static final String OTHER_PLAYER = "Visitor";

	/**
	 * The player update sent every 600 ms: the local player does not move (1 bit 0), one other
	 * player is kept (count 1 in 8 bits) and does not move (1 bit 0); no players added.
	 */
	static final byte[] KEEP_PLAYERS = {0, (byte) 0x80};

	/**
	 * The player update sent every 600 ms: while the local player is not on the tile it walks to,
	 * one step (1 bit 1, type 1 in 2 bits, the direction in 3 bits as MobEntity.pushStep takes it,
	 * no masks) straight toward it, with no collision; then KEEP_PLAYERS' other player. With a
	 * chat line (the body of a packet 103) the local player is in the mask list (type 0 when it
	 * stands, the mask bit after a step), the list of players added ends (2047 in 11 bits), and
	 * its masks are 128 and 2 (the second mask byte's chat block, UpdateCounters.updatePlayers):
	 * the line's colour and effect, the login's rights, its text and a 0 byte.
	 */
	static byte[] walkPlayer(int[] walk, byte[] chat) {
		int dx = Integer.signum(walk[2] - walk[0]);
		int dy = Integer.signum(walk[3] - walk[1]);
		if (dx == 0 && dy == 0 && chat == null) {
			return KEEP_PLAYERS;
		}
		walk[0] += dx;
		walk[1] += dy;
		BitWriter bits = new BitWriter();
		bits.write(1, 1);
		if (dx == 0 && dy == 0) {
			bits.write(2, 0);
		} else {
			bits.write(2, 1);
			bits.write(3, new int[] {5, 6, 7, 3, 0, 4, 0, 1, 2}[(dy + 1) * 3 + dx + 1]);
			bits.write(1, chat == null ? 0 : 1);
		}
		bits.write(8, 1);
		bits.write(1, 0);
		if (chat == null) {
			return bits.toBytes();
		}
		bits.write(11, 2047);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = bits.toBytes();
		out.write(head, 0, head.length);
		out.write(new byte[] {(byte) 128, 2, chat[0], chat[1], (byte) rights}, 0, 5);
		out.write(chat, 2, chat.length - 2);
		out.write(0);
		return out.toByteArray();
	}

	/**
	 * The appearance block (FrameDelta.load): looks like NPC 1 (the blue box), no icons (the other
	 * player: prayer icon 0 and skull icon 0), 5 colours 0, 7 animations (walk sequence 0, the others none), the name, combat level 3, skill total 0.
	 */
	static byte[] appearance(String user) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(2);
		out.write(user.equals(OTHER_PLAYER) ? 0 : -1);
		out.write(user.equals(OTHER_PLAYER) ? 0 : -1);
		writeShort(out, 1);
		for (int i = 0; i < 5; i++) {
			out.write(0);
		}
		for (int i = 0; i < 7; i++) {
			writeShort(out, i == 2 ? 1 : 0);
		}
		byte[] name = user.getBytes(StandardCharsets.ISO_8859_1);
		out.write(name, 0, name.length);
		out.write(0);
		out.write(3);
		writeShort(out, 0);
		return out.toByteArray();
	}

	/**
	 * The NPC update (packet 6) that adds NPC 0 (the red box) as index 1, as NpcMovement,
	 * SkillIcons.readNewNpcs and NpcMasks read it: 0 NPCs kept (8 bits); index 1 (14), x
	 * offset 2 and y offset -2 from the player (5 each), definition 0 (13), no masks (1), placed
	 * at once (1); no mask bytes. The list ends without the 14-bit 16383: the reader stops by
	 * itself when fewer than 26 bits are left, and the 1 padding bit is fewer.
	 */
	static byte[] placeNpc() {
		BitWriter bits = new BitWriter();
		bits.write(8, 0);
		bits.write(14, 1);
		bits.write(5, 2);
		bits.write(5, -2 & 31);
		bits.write(13, 0);
		bits.write(1, 0);
		bits.write(1, 1);
		return bits.toBytes();
	}

	/** Writes values most significant bit first, the order PacketBuffer.readBits reads. */
	static final class BitWriter {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current, count;

		void write(int bits, int value) {
			for (int i = bits - 1; i >= 0; i--) {
				current = current << 1 | (value >> i & 1);
				if (++count == 8) {
					out.write(current);
					current = count = 0;
				}
			}
		}

		/** The bytes written, the last one padded with 0 bits. */
		byte[] toBytes() {
			if (count > 0) {
				out.write(current << (8 - count));
				current = count = 0;
			}
			return out.toByteArray();
		}
	}
}
