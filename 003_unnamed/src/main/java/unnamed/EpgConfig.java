/*
 * Holds request and response state as public fields on one lazily created instance, plus static
 * identifiers, a protocol version string and a shared program cache that exist apart from the
 * instance; other code reads and writes all of them directly.
 */
package unnamed;

import java.util.Vector;

public class EpgConfig {

	private static EpgConfig instance = null;


	public static String clientId = "0";
	public static String sessionId = "0";

	public int resultCode = 0;

	public String message = null;

	public byte type = 0;

	public String content = null;

	public long timestamp = 0;

	public static String protocolVersion = "1.0";
	public static Vector cachedPrograms = new Vector();

	private EpgConfig() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EpgConfig getInstance() {
		if (null == instance) {
			instance = new EpgConfig();
		}
		return instance;
	}

	public String serviceUrl = "http://203.0.113.10:8088/service/getepg.do";
	public String responseBody = null;
	public int pageIndex = 0;
	public String channelName = null;
	public String dateText = null;
	public int channelIndex = 0;
	public String lastError = null;
	public String token = null;
	public Program[] programs = null;

	public String extra = null;
}
