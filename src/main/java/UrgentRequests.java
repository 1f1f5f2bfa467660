/** How many requests sent with opcode 0 await their reply, and the varbit definitions. */
final class UrgentRequests {
	static int sentinelValue;
	private static SceneRenderer2 varbits = new SceneRenderer2(64);

	/**
	 * The varbit definition id from group 14 of the config archive: opcode 1 gives the varp and
	 * its lowest and highest bit, 0 ends the record.
	 */
	static final VarbitDefinition lookupVarbit(byte check, int id) {
		VarbitDefinition varbit = (VarbitDefinition) varbits.get(0, id);
		if (varbit != null) {
			return varbit;
		}
		varbit = new VarbitDefinition();
		byte[] data = ArchiveStore.configArchive.fetchFile(14, true, id);
		if (data != null) {
			PacketBuffer buffer = new PacketBuffer(data);
			for (int opcode = buffer.readOptionalUnsignedByte(true); opcode != 0; opcode = buffer.readOptionalUnsignedByte(true)) {
				if (opcode == 1) {
					varbit.varpIndex = buffer.readShortBE(-1);
					varbit.leastSignificantBit = buffer.readOptionalUnsignedByte(true);
					varbit.mostSignificantBit = buffer.readOptionalUnsignedByte(true);
				}
			}
		}
		varbits.put((byte) 123, varbit, id);
		return varbit;
	}
}
