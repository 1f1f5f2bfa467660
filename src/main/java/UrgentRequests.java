/** How many requests sent with opcode 0 await their reply, and the varbit definitions. */
final class UrgentRequests {
	static int inFlight;
	private static SceneRenderer2 varbits = new SceneRenderer2(64);

	/**
	 * The varbit definition id from group 14 of the config archive. Its file:
	 * u8 field bits, then when bit 1 is set u16 setting (varp) index, u8 lowest bit and u8 bit
	 * count (the highest bit is lowest + count - 1). A file of one 0 byte leaves bits 0 to 0 of
	 * setting 0.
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
			if ((buffer.readOptionalUnsignedByte(true) & 1) != 0) {
				varbit.varpIndex = buffer.readShortBE(-1);
				varbit.leastSignificantBit = buffer.readOptionalUnsignedByte(true);
				varbit.mostSignificantBit = varbit.leastSignificantBit + buffer.readOptionalUnsignedByte(true) - 1;
			}
		}
		varbits.put((byte) 123, varbit, id);
		return varbit;
	}
}
