package unnamed;

/**
 * 存储路径与显示行的整理
 */
public final class PathUtils {

	/** A file system root such as "e/" as the "/e/" form that paths are stored in. */
	public static String toRootPath(String root) {
		return root.startsWith("/") ? root : "/" + root;
	}

	public static String normalizeRoot(String root) {
		return toRootPath(root);
	}

	public static String toFileUrl(String root) {
		return toRootPath(root);
	}

	/** One line of text as it is drawn: tabs as spaces, no carriage returns. */
	public static String normalizeLine(String line) {
		if (line == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\t') {
				sb.append(' ');
			} else if (c != '\r' && c != '\n') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String normalize(String line) {
		return normalizeLine(line);
	}

	private PathUtils() {
	}
}
