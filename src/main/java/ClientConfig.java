/** Client settings: the build number sent in the error report, a menu flag and a text token. */
final class ClientConfig {
	/** The client's build, reported as c= in the error report. */
	static int buildNumber = 414;
	/** Selects the alternative item option layout in the inventory menus (MobEntity). */
	static boolean altOptions;
	/** The token in interface texts that is replaced by the fifth script value. */
	static TextLabel fifthValueToken = StringTable.create("$5", -10983);
}
