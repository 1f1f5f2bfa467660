/**
 * A setting (varp) definition, decoded from group 16 of the config archive by SettingLookup.
 * type says what a change of the setting's value does (MobEntity.applySetting); 0 is nothing.
 * The statics are shared interface state: the loaded component lists and the click highlight.
 */
final class ActiveWidget extends Entity {

    /** The components of each loaded interface, [interface][child]; null while not loaded. */
    static InputDispatch[][] widgetLists;
    /** Prefix of a moderator's name in chat. */
    static TextLabel modCrown = StringTable.create("@mod@", -10983);
    static TextLabel modTag = StringTable.create("@mod@", -10983);
    static TextLabel tradeRequestText = StringTable.create("would like to trade.", -10983);
    /**
     * Where the slot of the last item action is drawn faded (Bits.selectedSlot of
     * FrameDelta.selectedComponent): 1 a full-screen interface, 2 the sidebar, 3 the chat box; 0
     * none. The tick ends it BaseScene.selectCycle ticks after the action.
     */
    static int highlightMode;
    /**
     * Set when a continue button (action type 6) sends 72; cleared when the server opens or
     * closes an interface. While set the button is not offered and shows altText.
     */
    static boolean awaitingResponse;
    static TextLabel altText = StringTable.create("Please wait...", -10983);
    static boolean flagSet;

    int type;

    /**
     * Reads the setting file (our own layout): u8 field bits, then when bit 1 is set the u16
     * type. A file of one 0 byte leaves type 0.
     */
    final void decode(PacketBuffer buffer) {
        if ((buffer.readOptionalUnsignedByte(true) & 1) != 0) {
            type = buffer.readShortBE(-1);
        }
    }

    /** Releases the statics, as client.resetGame asks. */
    static final void clearWidget(boolean check) {
        widgetLists = null;
        modCrown = null;
        modTag = null;
        tradeRequestText = null;
        altText = null;
    }
}
