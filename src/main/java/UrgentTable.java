/** The requests waiting in InterfaceWidget.scratchCache to be sent with opcode 0, by key. */
final class UrgentTable {
	static Cache table = new Cache();
}
