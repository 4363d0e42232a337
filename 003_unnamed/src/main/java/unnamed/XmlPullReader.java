package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The kXML2 pull parser under the names the parsers of this part call: nextEvent is next,
 * nextName is getName, nextText is the text of the current TEXT event, expect and require
 * check the current event; parse errors come out as IOException.
 */
public class XmlPullReader extends KXmlParser {

	public XmlPullReader(Reader reader) {
		try {
			setInput(reader);
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public int next() throws IOException {
		try {
			return super.next();
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public int nextEvent() throws IOException {
		return next();
	}

	public String nextName() {
		return getName();
	}

	public String nextText() {
		return getText();
	}

	public void expect(int type, String name) throws IOException {
		try {
			require(type, null, name);
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	public void require(int type, String name) throws IOException {
		expect(type, name);
	}
}
