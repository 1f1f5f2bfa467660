/** The tag that ends a trade request among the game messages. */
final class Signals {
	static TextLabel tradeRequestTag = StringTable.create(":trade request:", -10983);
}
