/**
 * Reads a server answer front to back: each call takes the text up to a mark. Tags are found
 * in the order they are asked for. An empty text is returned as "" itself.
 */
public class XmlParser {
	private String source = "";
	private int position = 0;

	public void reset() {
		source = "";
		position = 0;
	}

	public void setSource(String text) {
		source = text;
		position = 0;
	}

	/** The text from here to the mark ("" if there is no mark); with consume, reading goes on after the mark. */
	public String readUntil(String mark, boolean consume) {
		int end = source.indexOf(mark, position);
		if (end < 0) {
			return "";
		}
		String text = source.substring(position, end);
		position = consume ? end + mark.length() : end;
		return text.length() == 0 ? "" : text;
	}

	public int readIntUntil(String mark, boolean consume) {
		return Integer.parseInt(readUntil(mark, consume).trim());
	}

	/** The number written before the mark, as in "1" of "1.2". */
	public int indexOf(String mark, boolean consume) {
		return readIntUntil(mark, consume);
	}

	/** The number written at the reading position, as in "2" of "1.2" once "1." is read. */
	public int getPosition() {
		return Integer.parseInt(readRemaining().trim());
	}

	public int countOf(String mark) {
		int count = 0;
		int i = source.indexOf(mark, position);
		while (i >= 0) {
			count++;
			i = source.indexOf(mark, i + mark.length());
		}
		return count;
	}

	public String readRemaining() {
		String text = source.substring(position);
		position = source.length();
		return text.length() == 0 ? "" : text;
	}
}
