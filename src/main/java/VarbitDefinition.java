/**
 * A varbit: bits leastSignificantBit to mostSignificantBit of setting varpIndex, decoded from
 * group 14 of the config archive (UrgentRequests.lookupVarbit). The static buffer holds the
 * update-server response being read.
 */
final class VarbitDefinition {

    static PacketBuffer buffer;

    int varpIndex;
    int leastSignificantBit;
    int mostSignificantBit;
}
