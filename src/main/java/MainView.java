/** Image buffer of the viewport (512 by 334). */
final class MainView {

	static ConfigCache mainImage;
}
