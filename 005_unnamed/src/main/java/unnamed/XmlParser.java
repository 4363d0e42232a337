package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;

/**
 * Pull parser of the server's XML replies, on kXML 2. next() passes over the white space between
 * tags, nextText() gives the text the parser stands on without moving on, and the attributes of the
 * last start tag stay readable after next().
 */
public final class XmlParser {
	private KXmlParser parser = new KXmlParser();
	private Hashtable attributes = new Hashtable();

	public XmlParser(Reader reader) throws IOException {
		try {
			parser.setInput(reader);
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	/** 1 ends the document, 2 starts a tag, 3 ends one, 4 is text. */
	public final int next() throws IOException {
		try {
			int type = parser.next();
			while (type == 4 && parser.isWhitespace()) {
				type = parser.next();
			}
			if (type == 2) {
				attributes.clear();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
			}
			return type;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	public final int getEventType() throws IOException {
		try {
			return parser.getEventType();
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	public final String getName() {
		return parser.getName();
	}

	public final String getAttributeValue(String name) {
		return (String) attributes.get(name);
	}

	public final String nextText() throws IOException {
		return getEventType() == 4 ? parser.getText() : "";
	}
}
