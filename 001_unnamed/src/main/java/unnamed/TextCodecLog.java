package unnamed;

/**
 * 解码调试日志
 */
public final class TextCodecLog {

	public static void log(String message) {
		System.out.println(message);
	}

	private TextCodecLog() {
	}
}
