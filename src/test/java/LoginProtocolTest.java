import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The login block and the player update, through the client's own classes: the RSA part of the
 * block that FontSetMc sends in the login exchange opens with the stand-in server's private key,
 * and the player update the stand-in sends is read whole by UpdateCounters.updatePlayers.
 */
public class LoginProtocolTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 20000)
	public void rsaPartOfTheLoginBlockOpensWithTheServersKey() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String home = System.getProperty("user.home");
			// The home directory points at the temporary folder only while the TaskQueue is built;
			// the finally block restores it even if construction throws.
			System.setProperty("user.home", folder.getRoot().getPath());
			try {
				IntHashTable.platform = new TaskQueue(null, InetAddress.getLoopbackAddress(), 99, 0);
			} finally {
				System.setProperty("user.home", home);
			}
			InterfaceWidget.nextUpdatePort = server.getLocalPort();
			WorldRenderer.usernameInput = StringTable.create("tester", -10983);
			WorldRenderer.passwordInput = StringTable.create("secret", -10983);
			ItemConfigs.gameState = 20;
			LoginState.step = 0;
			byte[][] block = new byte[1][];
			// The thread reads one byte, replies status 0 and the 8-byte key 0x0102030405060708,
			// then reads an opcode byte and the length-prefixed login block before refusing with
			// 3.
			Thread side = new Thread(() -> {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					in.readUnsignedByte();
					out.writeByte(0);
					out.writeLong(0x0102030405060708L);
					in.readUnsignedByte();
					block[0] = new byte[in.readUnsignedByte()];
					in.readFully(block[0]);
					out.writeByte(3); // refused: the exchange ends
				} catch (Exception e) {
				}
			});
			side.start();
			// This loop steps until the server thread has finished and the login step is back at
			// 0, so the refusal is read before the asserts.
			while (side.isAlive() || LoginState.step != 0) {
				FontSetMc.runLoginStep(-117);
				Thread.sleep(5);
			}
			// int 414, the low-memory flag, the RSA part's length and the RSA part
			assertEquals(414, new BigInteger(Arrays.copyOf(block[0], 4)).intValue());
			// Six header bytes come before the RSA part: the 4-byte int, the flag and this length
			// byte.
			assertEquals(block[0].length - 6, block[0][5] & 0xff);
			byte[] plain = new BigInteger(Arrays.copyOfRange(block[0], 6, block[0].length))
					.modPow(StandInServer.RSA_PRIVATE, StandInServer.RSA_MODULUS).toByteArray();
			// The plaintext is 10, the eight key bytes 1 to 8 from writeLong, then the name and
			// password, each ending in 0.
			byte[] expected = {10, 1, 2, 3, 4, 5, 6, 7, 8, 't', 'e', 's', 't', 'e', 'r', 0, 's', 'e', 'c', 'r', 'e', 't', 0};
			assertArrayEquals(expected, plain);
			// After the refusal, the game state is back at 10.
			assertEquals(10, ItemConfigs.gameState);
		}
	}

	@Test
	public void playerUpdatePlacesTheLocalPlayerAndEndsOnThePacketSize() {
		CameraState.localPlayer = GameActionHandler.players[2047] = new FrameDelta();
		byte[] packet = StandInServer.placePlayer("tester");
		// The copy is padded to 5000 bytes, while packetSize carries the real length.
		Bits.inBuffer = new PacketBuffer(Arrays.copyOf(packet, 5000));
		Bits.inBuffer.position = 0;
		ArchiveLoader.packetSize = packet.length;

		UpdateCounters.updatePlayers();

		assertEquals(packet.length, Bits.inBuffer.position);
		assertEquals(StandInServer.START_LOCAL_X, CameraState.localPlayer.stepY[0]);
		assertEquals(StandInServer.START_LOCAL_Y, CameraState.localPlayer.stepX[0]);
		assertTrue(CameraState.localPlayer.name.toString().equalsIgnoreCase("tester"));
		assertEquals(3, CameraState.localPlayer.combatLevel);
	}
}
