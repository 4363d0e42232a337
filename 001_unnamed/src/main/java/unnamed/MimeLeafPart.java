package unnamed;

import java.util.Vector;

/**
 * 邮件结构中的一个叶子部分，格式同 IMAP BODYSTRUCTURE：
 * "TYPE" "SUBTYPE" ("CHARSET" "x" "NAME" "y") NIL NIL "ENCODING" size
 */
final class MimeLeafPart {
	public String mainType = "";
	public String subType = "";
	public String encoding = "";
	public String size = "0";
	public Params params = new Params();

	static final class Params {
		public String name;
		public String charset;
	}

	public MimeLeafPart(PushMailClient owner, String leafText) {
		Vector fields = new Vector();
		parseList(leafText, 0, fields);
		this.mainType = field(fields, 0);
		this.subType = field(fields, 1);
		this.encoding = field(fields, 5);
		this.size = field(fields, 6);
		if (fields.size() > 2 && fields.elementAt(2) instanceof Vector) {
			Vector pairs = (Vector) fields.elementAt(2);
			for (int i = 0; i + 1 < pairs.size(); i += 2) {
				if ("NAME".equalsIgnoreCase((String) pairs.elementAt(i))) {
					this.params.name = (String) pairs.elementAt(i + 1);
				} else if ("CHARSET".equalsIgnoreCase((String) pairs.elementAt(i))) {
					this.params.charset = (String) pairs.elementAt(i + 1);
				}
			}
		}
	}

	private static String field(Vector fields, int i) {
		return i < fields.size() && fields.elementAt(i) instanceof String ? (String) fields.elementAt(i) : "";
	}

	/** Reads quoted strings, atoms and parenthesised lists into out up to the closing parenthesis; returns the position after it. */
	private static int parseList(String s, int pos, Vector out) {
		while (pos < s.length()) {
			char c = s.charAt(pos);
			if (c == ')') {
				return pos + 1;
			} else if (c == '(') {
				Vector inner = new Vector();
				pos = parseList(s, pos + 1, inner);
				out.addElement(inner);
			} else if (c == '"') {
				int end = s.indexOf('"', pos + 1);
				if (end < 0) {
					end = s.length();
				}
				out.addElement(s.substring(pos + 1, end));
				pos = end + 1;
			} else if (c == ' ') {
				pos++;
			} else {
				int end = pos;
				while (end < s.length() && " ()".indexOf(s.charAt(end)) < 0) {
					end++;
				}
				String atom = s.substring(pos, end);
				out.addElement(atom.equalsIgnoreCase("NIL") ? null : atom);
				pos = end;
			}
		}
		return pos;
	}
}
