/*
 * Shared static settings: default time text, update timestamp, loading and enabled flags, server
 * address and client id.
 */
package unnamed;

public class ServerConfig {
	public static String defaultTime = "00:00  ";
	public static long lastUpdate = 0;
	public static boolean loading = false;
	public static boolean enabled = true;
	public static String serverAddress = "epg.server.example:80";
	public static String clientId = "100302";
}
