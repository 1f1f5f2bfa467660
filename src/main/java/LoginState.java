import java.math.BigInteger;

/**
 * The login exchange's settings and state: the RSA public key of the login server, the buffer
 * the login block is built in, the step of the exchange (FontSetMc.runLoginStep runs it) and the
 * name logged in with. The other statics are counters that the login reset zeroes.
 *
 * <p>The exchange: the client sends byte 14; the server answers a status byte (0 goes on, any
 * other is a response code as below) and an 8-byte session key. The client sends the login
 * block: type (16 a new login, 18 a reconnect), the length of the rest, int 414, the low-memory
 * flag, then the RSA block (PacketBuffer.encryptRsa of: byte 10, the session key, the username
 * and the password as strings). The server answers a response code; 2 (or 15 on a reconnect) is
 * success and is followed by the player's rights byte.
 */
final class LoginState {
	/** The login server's RSA modulus (1024 bits). */
	static final BigInteger RSA_MODULUS = new BigInteger("119332374616888843523015250041344823402043153247129821344569789065009301820598539407003294289790415817281341192786142447367298538785580095208911655658100032744419962905130809131929053405407140336992817670583431605204279819070635978542046951641000023629017715663080306422635533652392944859973758956958475010153");
	/** The login server's RSA public exponent. */
	static final BigInteger RSA_EXPONENT = BigInteger.valueOf(65537);

	/** The buffer the login block is built in. */
	static PacketBuffer stream = new PacketBuffer(new byte[5000]);
	/** The name of the player logged in (for the error reports). */
	static TextLabel username;
	/** The step of the exchange: 0 connect, then waits for the socket, the key, the response. */
	static int step;
	/** The socket request of step 1. */
	static LinkedNode request;
	/** When the current step began, for its 30-second time-out. */
	static long stepTime;

	static int index;
	static int key;
	static int length;
	static int mode;
	static int offsetX;
	static int amount;
	static int order;
	static int base;
	static int height;
	static int extent;
	static int jump;
}
