import java.awt.Component;
import java.lang.reflect.Method;

/**
 * Holds Component.setFocusTraversalKeysEnabled, looked up by reflection so that the canvas can be
 * told to hand Tab to the key listener (PacketDispatcher.attachInputListeners); null when the
 * runtime lacks it.
 */
final class StringTable2 {
	static Method focusTraversalSetter;

	static {
		try {
			focusTraversalSetter = Component.class.getMethod("setFocusTraversalKeysEnabled", boolean.class);
		} catch (Exception ex) {
			focusTraversalSetter = null;
		}
	}
}
