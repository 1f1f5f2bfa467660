/** Two sprite names the start-up loader counts. */
final class InterfaceSprites {

	static TextLabel backHmidSprite = StringTable.create("backhmid1", -10983);

	static TextLabel backLeftSprite = StringTable.create("backleft1", -10983);
}
