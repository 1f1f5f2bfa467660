/** The crown prefix put before the names of administrators in chat. */
final class ItemConfigs2 {
	static TextLabel adminCrown = StringTable.create("@adm@", -10983);
}
