package unnamed;

/**
 * 手机厂商与路径、文本行的格式
 */
public final class TextFormatter {
	public static String vendor = "";

	public static String toRootPrefix(String root) {
		return PathUtils.toRootPath(root);
	}

	public static String rootToUrl(String root) {
		return PathUtils.toRootPath(root);
	}

	public static String format(String line) {
		return PathUtils.normalizeLine(line);
	}

	private TextFormatter() {
	}
}
