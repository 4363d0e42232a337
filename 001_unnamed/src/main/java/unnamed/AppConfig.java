/*
 * Holds a title string copied from AppResources when the class loads, plus a settable flag.
 */
package unnamed;

public final class AppConfig {
	public static final String title;
	public static byte flag;
	static {
		title = AppResources.pushMailRoot;
	}
}
