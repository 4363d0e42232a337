package unnamed;

/**
 * The scene that last took the keys (the file browser sets itself here).
 */
public class KeyDispatcher {
	public static Scene listener;
}
