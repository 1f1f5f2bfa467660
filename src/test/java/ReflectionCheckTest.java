import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;

import org.junit.Test;

/**
 * The server's reflection checks (packet 97, read by SceneRenderer3.readReflectionChecks) are answered
 * by FontSet.answerChecks once their look-ups are done: the version, then one result per check.
 */
public class ReflectionCheckTest {
	@Test
	public void checksAreAnsweredInOrderAndLeaveTheQueue() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream packet = new DataOutputStream(bytes);
		packet.writeByte(3);
		packet.writeInt(12345);
		packet.writeByte(1);
		packet.writeBytes("SceneRenderer3\0accessCount\0");
		packet.writeInt(9);
		packet.writeByte(0);
		packet.writeBytes("SceneRenderer3\0accessCount\0");
		packet.writeByte(0);
		packet.writeBytes("NoSuchClass\0x\0");
		FontSet.resourceSink = new FontSet();
		SceneRenderer3.readReflectionChecks(43, 0, new PacketBuffer(bytes.toByteArray()),
				new TaskQueue(null, InetAddress.getLoopbackAddress(), 99, 0));
		BlurBuffer.out = new PacketBuffer(5000);
		for (int wait = 0; wait < 250 && BlurBuffer.out.position == 0; wait++) {
			Thread.sleep(20);
			FontSet.answerChecks(true);
		}

		// opcode, size, version; set: none; read: 1 and the long 9; the missing class: -1
		byte[] answer = { ConstantsTable.CHECK_REPLY_OPCODE, 15, 0, 0, 0x30, 0x39, 0, 1, 0, 0, 0, 0, 0, 0, 0, 9, -1 };
		assertArrayEquals(answer, java.util.Arrays.copyOf(BlurBuffer.out.data, BlurBuffer.out.position));
		assertNull(FontSet.resourceSink.take(0));
	}
}
