import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Arrays;
import org.junit.Test;

/**
 * The login block and the player update, through the client's own classes: the RSA part that
 * FontSetMc builds opens with the stand-in server's private key, and the player update the
 * stand-in sends is read whole by UpdateCounters.updatePlayers.
 */
public class LoginProtocolTest {

	@Test
	public void rsaPartOfTheLoginBlockOpensWithTheServersKey() {
		PacketBuffer block = new PacketBuffer(new byte[5000]);
		block.writeByteOpt(0, 10);
		block.writeLong(false, 0x0102030405060708L);
		block.writeBuffer(StringTable.create("tester", -10983), (byte) -62);
		block.writeBuffer(StringTable.create("secret", -10983), (byte) -62);
		block.encryptRsa(LoginState.RSA_MODULUS, LoginState.RSA_EXPONENT, (byte) -29);

		int length = block.data[0] & 0xff;
		assertEquals(block.position, length + 1);
		byte[] rsa = Arrays.copyOfRange(block.data, 1, 1 + length);
		byte[] plain = new BigInteger(rsa).modPow(StandInServer.RSA_PRIVATE, StandInServer.RSA_MODULUS).toByteArray();
		byte[] expected = {10, 1, 2, 3, 4, 5, 6, 7, 8, 't', 'e', 's', 't', 'e', 'r', 0, 's', 'e', 'c', 'r', 'e', 't', 0};
		assertArrayEquals(expected, plain);
	}

	@Test
	public void playerUpdatePlacesTheLocalPlayerAndEndsOnThePacketSize() {
		CameraState.localPlayer = GameActionHandler.entities[2047] = new FrameDelta();
		byte[] packet = StandInServer.placePlayer("tester");
		Bits.inBuffer = new PacketBuffer(Arrays.copyOf(packet, 5000));
		Bits.inBuffer.position = 0;
		ArchiveLoader.pendingCount = packet.length;

		UpdateCounters.updatePlayers();

		assertEquals(packet.length, Bits.inBuffer.position);
		assertEquals(StandInServer.START_LOCAL_X, CameraState.localPlayer.stepY[0]);
		assertEquals(StandInServer.START_LOCAL_Y, CameraState.localPlayer.stepX[0]);
		assertTrue(CameraState.localPlayer.name.toString().equalsIgnoreCase("tester"));
		assertEquals(3, CameraState.localPlayer.combatLevel);
	}

	@Test
	public void emptyPlayerUpdateMovesNoOne() {
		CameraState.localPlayer = GameActionHandler.entities[2047] = new FrameDelta();
		Bits.inBuffer = new PacketBuffer(new byte[5000]);
		Bits.inBuffer.position = 0;
		ArchiveLoader.pendingCount = 2;

		UpdateCounters.updatePlayers();

		assertEquals(2, Bits.inBuffer.position);
		assertEquals(0, FontSetF.writeIndex);
		assertEquals(0, ConfigLoader.playerCount);
	}
}
