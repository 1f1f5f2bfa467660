import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/**
 * The in-game tick's time-outs and the end of a session: a connection silent too long goes to
 * the reconnect state, a loss while a logout is pending and a long idle both go to the title.
 */
public class SessionTimeoutTest {

	@Before
	public void inGame() {
		Npc.gameConnection = null;
		ItemConfigs.gameState = 30;
		Session.logoutDelay = 0;
		IdleState.lastIdle = 0;
		SpriteDefinition.packetIdleCycles = 0;
	}

	@Test
	public void silentConnectionGoesToTheReconnectState() {
		SpriteDefinition.packetIdleCycles = FontSetC.PACKET_TIMEOUT;

		assertFalse(FontSetC.timeouts());

		assertEquals(40, ItemConfigs.gameState);
	}

	@Test
	public void lossWhileALogoutIsPendingIsTheLogout() {
		SessionState.current = null;
		Session.logoutDelay = 250;

		ArchiveLoader2.dropConnection(21254);

		assertEquals(10, ItemConfigs.gameState);
		assertNull(SessionState.current);
	}

	@Test
	public void idlePlayerIsLoggedOut() {
		IdleState.lastIdle = FontSetC.IDLE_LIMIT;

		assertFalse(FontSetC.timeouts());

		assertEquals(10, ItemConfigs.gameState);
	}

	@Test
	public void systemUpdateCountdownStopsAtZero() {
		ArchiveLoader2.countdown = 2;

		for (int tick = 0; tick < 3; tick++) {
			FontSetC.timeouts();
		}

		assertEquals(0, ArchiveLoader2.countdown);
	}
}
