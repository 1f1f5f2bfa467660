import java.io.IOException;
import java.net.Socket;

/**
 * The login exchange, one step a frame: in state 20 (a login from the login box) and 40 (a
 * reconnect after a lost connection). The exchange is described at LoginState.
 */
final class FontSetMc {
	/**
	 * The first two message lines of the login box for each response code (index code + 3): the
	 * label for the answer where it has one, alone on the middle line as the
	 * connecting message stands; a code without an entry shows SpriteDefinition.unexpectedResponseText.
	 */
	private static final TextLabel[][] MESSAGES = {
		{null, MidiChannelController.connectionErrorText},
		{null, GameLoop.noResponseLabel},
		{null, MidiChannelController.connectionErrorText},
		null, null, null,
		{StringTable.create("Wrong username or password.", -10983), null},
		{LinkedNodeList.messageCentreText, SkillIcons.supportLabel},
		{null, IntHashTable.justLeftWorldText},
		{StringTable.create("A newer client is needed.", -10983),
				StringTable.create("Restart the client to update it.", -10983)},
		{null, ArchiveLoader.worldFullText},
		{StringTable.create("The account server is down.", -10983),
				StringTable.create("Try again later.", -10983)},
		{StringTable.create("Too many logins from one address.", -10983),
				StringTable.create("Close another session first.", -10983)},
		{null, LinkedNodeList.badSessionText},
		{StringTable.create("The account server refused you.", -10983),
				StringTable.create("Try logging in again.", -10983)},
		{null, LocDefinition.cachedLabel},
		{StringTable.create("The login did not finish.", -10983),
				StringTable.create("Try another world.", -10983)},
		{null, PacketBuffer.serverUpdatingText},
		null,
		{StringTable.create("Too many failed logins.", -10983),
				StringTable.create("Wait a minute, then log in again.", -10983)},
		{null, InterfaceWidget.membersLabel}};

	/** Runs the step of the login exchange that is due (guard: -117 in state 20, -56 in 40). */
	static final void runLoginStep(int guard) {
		ListTable connection = Npc.gameConnection;
		try {
			if (LoginState.step == 0) {
				closeConnection();
				LoginState.request = IntHashTable.platform.requestConnection(InterfaceWidget.nextUpdatePort, (byte)100);
				next(1);
			}
			if (LoginState.step == 1) {
				if (LoginState.request.status == 2) {
					fail(-1);
					return;
				}
				if (LoginState.request.status != 1) {
					waitOrFail();
					return;
				}
				connection = Npc.gameConnection = new ListTable((Socket)LoginState.request.result, IntHashTable.platform);
				LoginState.request = null;
				connection.send(new byte[] {14}, 1, 0, true);
				next(2);
			}
			if (LoginState.step == 2) {
				if (connection.available(false) < 9) {
					waitOrFail();
					return;
				}
				int status = connection.read(0);
				if (status != 0) {
					fail(status);
					return;
				}
				byte[] key = new byte[8];
				connection.read((byte)32, 8, key, 0);
				sendLoginBlock(connection, new PacketBuffer(key).readLong(7));
				next(3);
			}
			if (LoginState.step == 3) {
				if (connection.available(false) < 1) {
					waitOrFail();
					return;
				}
				int code = connection.read(0);
				if (code != 2 && code != 15) {
					fail(code);
					return;
				}
				next(4);
			}
			if (LoginState.step == 4) {
				if (connection.available(false) < 1) {
					waitOrFail();
					return;
				}
				BufferUtil.playerRights = connection.read(0);
				loggedIn(connection);
			}
			if (LoginState.step == 5) {
				// Logged in from the login box: the game's packets are read until the map packet
				// starts the map build (state 25).
				for (int i = 0; i < 100 && ItemConfigs.gameState == 20 && PacketDispatcher.handleServerOpcode(0); i++) {
				}
				BufferFlusher.flush(0);
				if (ItemConfigs.gameState != 20) {
					LoginState.step = 0;
				}
			}
		} catch (IOException ex) {
			fail(-3);
		}
	}

	/** Builds the login block in LoginState.stream and sends it. */
	private static void sendLoginBlock(ListTable connection, long sessionKey) throws IOException {
		PacketBuffer block = LoginState.stream;
		block.position = 0;
		block.writeByteOpt(0, 10);
		block.writeLong(false, sessionKey);
		block.writeBuffer(WorldRenderer.usernameInput, (byte)-62);
		block.writeBuffer(WorldRenderer.passwordInput, (byte)-62);
		block.encryptRsa(LoginState.RSA_MODULUS, LoginState.RSA_EXPONENT, (byte)-29);
		PacketBuffer login = new PacketBuffer(new byte[block.position + 7]);
		login.writeByteOpt(0, ItemConfigs.gameState == 40 ? 18 : 16);
		login.writeByteOpt(0, block.position + 5);
		login.writeInt((byte)-66, 414);
		login.writeByteOpt(0, StatusFlags.active ? 1 : 0);
		login.writeBytesFrom(-8366, block.data, block.position, 0);
		connection.send(login.data, login.position, 0, true);
	}

	/** The login succeeded: the buffers and opcode history start afresh, and the game begins. */
	private static void loggedIn(ListTable connection) {
		SessionState.current = connection;
		LoginState.username = WorldRenderer.usernameInput;
		Bits.inBuffer.position = 0;
		BlurBuffer.out.position = 0;
		ByteSource.packetOpcode = -1;
		AsyncLoader.lastOpcode = -1;
		BlurBuffer.secondLastOpcode = -1;
		FontSetF.thirdLastOpcode = -1;
		SpriteDefinition.packetIdleCycles = 0;
		Session.logoutDelay = 0;
		MainLoop.mainIdle = 0;
		if (ItemConfigs.gameState == 40) {
			LoginState.step = 0;
			BlurBuffer.setGameState((byte)67, 30);
		} else {
			GameStateReset.resetGameState(0);
			LoginState.step = 5;
		}
	}

	private static void next(int step) {
		LoginState.step = step;
		LoginState.stepTime = System.currentTimeMillis();
	}

	/** A step gets 30 seconds; then the login fails as if the server did not answer. */
	private static void waitOrFail() {
		if (System.currentTimeMillis() - LoginState.stepTime > 30000L) {
			fail(-2);
		}
	}

	/**
	 * The login failed with code (-1 no connection, -2 no response, -3 connection lost, else the
	 * server's code): the connection closes, the next attempt uses the other port, the login box
	 * shows the code's message, and the game returns to the title screen (state 10).
	 */
	private static void fail(int code) {
		closeConnection();
		LoginState.request = null;
		LoginState.step = 0;
		InterfaceWidget.nextUpdatePort = InterfaceWidget.nextUpdatePort == NodeCache.primaryPort ? BaseScene.alternatePort : NodeCache.primaryPort;
		TextLabel[] lines = code + 3 >= 0 && code + 3 < MESSAGES.length ? MESSAGES[code + 3] : null;
		if (lines == null) {
			lines = new TextLabel[] {null, SpriteDefinition.unexpectedResponseText};
		}
		Projectile.setLoginMessages(lines[0], lines[1], null, -4774);
		BlurBuffer.setGameState((byte)67, 10);
	}

	/** Closes the login connection (Npc.gameConnection) if there is one. */
	private static void closeConnection() {
		if (Npc.gameConnection != null) {
			Npc.gameConnection.close(-2);
			Npc.gameConnection = null;
		}
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearFontsMc(int check) {
		LoginState.stream = null;
		LoginState.request = null;
	}
}
