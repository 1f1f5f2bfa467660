import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A first-in first-out queue of nodes, linked through their prev and next fields around a head
 * node. Also a holder of shared statics.
 */
final class FontSet {
	/** Set when the chat-settings bar must be drawn again. */
	static boolean chatDirty;
	/** Per camera axis, whether a server camera shake is active. */
	static boolean[] cameraShaking = new boolean[5];
	static int cameraPitch = 128;
	static int itemNoticeCount;
	/** The top of the open menu. */
	static int menuX;
	/** The reflection-check requests waiting for their reply. */
	static FontSet resourceSink = new FontSet();
	static TextLabel slightlyLowerStyle = StringTable.create("@rd2@", -10983);

	private final BaseScene head = new BaseScene();

	FontSet() {
		head.next = head;
		head.prev = head;
	}

	FontSet(int capacity) {
		this();
	}

	/** Puts node at the back of the queue, taking it out of any list it was in. */
	final void add(BaseScene node, int check) {
		if (node.prev != null) {
			node.unlink((byte) 39);
		}
		node.next = head;
		node.prev = head.prev;
		node.prev.next = node;
		head.prev = node;
	}

	final void registerKinds(BaseScene node, byte check) {
		add(node, check);
	}

	/** Takes the node at the front of the queue, or null when it is empty. */
	final BaseScene take(int check) {
		BaseScene node = head.next;
		if (node == head) {
			return null;
		}
		node.unlink((byte) 39);
		return node;
	}

	/**
	 * Called once a frame: answers the queued reflection checks (SceneRenderer3.readReflectionChecks),
	 * front first, once TaskQueue has looked up all of a request's fields and methods. Type 0 reads
	 * the static field, 1 sets it to the int sent, 2 reads its modifiers, 3 calls the static method
	 * with the arguments sent (serialized objects) and 4 reads the method's modifiers. The answer,
	 * opcode ConstantsTable.CHECK_REPLY_OPCODE and a size byte, holds the request's version int and
	 * per check a code byte: the error code (-1 to -5 as readReflectionChecks sets them; here too -2 a
	 * security, -3 a null, -4 another exception, such as a failed look-up, -5 another throwable),
	 * or 0 for no value, 1 and a long for a number, 2 and a string, 3 for another object.
	 */
	static final void answerChecks(boolean check) {
		for (BaseScene node = resourceSink.head.next; node != resourceSink.head; node = resourceSink.head.next) {
			ResourceKind request = (ResourceKind) node;
			for (int i = 0; i < request.count; i++) {
				LinkedNode handle = request.typeCodes[i] < 3 ? request.fieldLookups[i] : request.methodLookups[i];
				if (handle != null && handle.status == 0) {
					return;
				}
			}
			resourceSink.take(0);
			PacketBuffer out = BlurBuffer.out;
			out.putOpcode(ConstantsTable.CHECK_REPLY_OPCODE, true);
			out.writeByteOpt(0, 0);
			int start = out.position;
			out.writeInt((byte) -66, request.version);
			for (int i = 0; i < request.count; i++) {
				int code = request.errorCodes[i];
				Object value = null;
				if (code == 0) {
					try {
						value = runCheck(request, i);
					} catch (SecurityException ex) {
						code = -2;
					} catch (NullPointerException ex) {
						code = -3;
					} catch (Exception ex) {
						code = -4;
					} catch (Throwable ex) {
						code = -5;
					}
				}
				out.writeByteOpt(0, code < 0 ? code : value == null ? 0 : value instanceof Number ? 1 : value instanceof String ? 2 : 3);
				if (code == 0 && value instanceof Number) {
					out.writeLong(false, ((Number) value).longValue());
				} else if (code == 0 && value instanceof String) {
					out.writeBuffer(StringTable.create((String) value, -10983), (byte) -62);
				}
			}
			out.writeByteAt(-1, out.position - start);
		}
	}

	/** Carries out check index of request with its looked-up field or method; the value it gives, or null. */
	private static Object runCheck(ResourceKind request, int index) throws Exception {
		int type = request.typeCodes[index];
		LinkedNode handle = type < 3 ? request.fieldLookups[index] : request.methodLookups[index];
		if (handle.status == 2) {
			// TaskQueue keeps no reason: the member isn't there or can't be looked at.
			throw new ReflectiveOperationException();
		}
		if (type == 0) {
			return ((Field) handle.result).get(null);
		} else if (type == 1) {
			((Field) handle.result).setInt(null, request.intValues[index]);
			return null;
		} else if (type == 2) {
			return ((Field) handle.result).getModifiers();
		} else if (type == 4) {
			return ((Method) handle.result).getModifiers();
		}
		byte[][] payloads = request.payloads[index];
		Object[] arguments = new Object[payloads.length];
		for (int arg = 0; arg < arguments.length; arg++) {
			arguments[arg] = new ObjectInputStream(new ByteArrayInputStream(payloads[arg])).readObject();
		}
		return ((Method) handle.result).invoke(null, arguments);
	}

	/** Releases the statics, as client.resetGame asks. */
	static final void clearFonts(int check) {
		cameraShaking = null;
		resourceSink = null;
		slightlyLowerStyle = null;
	}
}
