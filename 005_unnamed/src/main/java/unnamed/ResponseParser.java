/*
 * Turns the server's XML responses, read through XmlParser from an InputStream, into
 * SelectableList entries whose fields are joined with "|". Each method runs the same loop: it
 * advances the parser until event 1 and, on each event 2 (start tag), branches on the tag name. It
 * reads attributes straight off the tag, or steps once with next() and takes nextText() for
 * element text. All methods except parseClubInfo add an errdesc tag as an "errdesc|text" entry, so
 * callers can spot failures by the first field. Only parseContentPage needs an instance, for the
 * two lookup arrays, and parseClubInfo also writes into MusicAppState.settingsStore.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
 * Parses the XML responses of the server into result lists.
 * Parser event 1 ends the document, event 2 starts a tag.
 * */

public final class ResponseParser {
	/**
	 * Indexed by srctype minus one in parseContentPage, so only srctype values 1 to 4 find an
	 * entry; any other value throws ArrayIndexOutOfBoundsException.
	 */
	private String[] sourceTypes = {"\u6574\u66f2", "\u632f\u94c3", "\u70ab\u94c3", "MV"};
	/**
	 * Indexed by saletype minus one, so saletype must be 1 to 4; parseContentPage swaps the label
	 * of the first entry for a fixed string.
	 */
	private String[] saleTypes = {"\u8bd5\u542c", "\u8ba2\u8d2d", "\u5728\u7ebf\u6b23\u8d4f", "\u4e0b\u8f7d"};

	//parses a content list page; adds a next page entry when the list goes on.
	public static SelectableList parseLastPage(InputStream in, String prevColumnWidth) throws IOException {
		// Entries are appended in document order, and an input with no matching tags yields an
		// empty list.
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		// Event 1 ends the loop, so the whole stream is consumed before the list is returned.
		while (xpp.next() != 1) {

			if (xpp.getEventType() == 2) {
				
				if (xpp.getName().equals("content")) {
					//song details
					String duration = xpp.getAttributeValue("duration");
					// A missing or empty duration becomes "0" so parseInt below does not throw; a
					// non-numeric value still throws NumberFormatException.
					if (duration == null) duration = "0";
					else {
						if (duration.equals("")) duration = "0";
					}
					// Six fields, catalogid|contentid|contenttype|title|singer|time; the duration
					// in seconds is scaled by 1000*1000 before formatTime, so 215 becomes
					// 215000000, and the int product only fits for durations up to 2147 seconds.
					// Absent attributes are concatenated as the text "null".
					list.add(xpp.getAttributeValue("catalogid") + "|" + xpp.getAttributeValue("contentid") + "|" + xpp.getAttributeValue("contenttype") + "|" + xpp.getAttributeValue("title") + "|" + xpp.getAttributeValue("singer") + "|" + StringUtil.formatTime(Integer.parseInt(duration) * 1000 * 1000));
				} else if (xpp.getName().equals("last")) {
					// Steps past the start tag once before nextText(), the pattern every text
					// element in these methods uses.
					xpp.next();
					//test if a next page is there
					String t = xpp.nextText();
					// A "0" in the last tag adds a trailing entry of six fields: prevColumnWidth,
					// two empty fields, a fixed label in the title position, then two empty
					// fields.
					if (t != null && t.equals("0")) {
						list.add(prevColumnWidth + "|||\u4e0b\u4e00\u9875||");
					}
				} else if (xpp.getName().equals("errdesc")) {
					xpp.next();
					list.add("errdesc|" + xpp.nextText());
				}

			}
		}
		return list;
	}

	//parses the details of a content and its buy types
	public final SelectableList parseContentPage(InputStream in, String catalogID, String mask,  String buytypes) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		// Stays null until a contentinfo tag is read, so contentinfo must precede every buytype
		// tag, because the sender check dereferences it.
		String sender = null;
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName().equals("contentinfo")) {
					// Layout contentinfo|contentid|contenttype|catalogID|mask|buytypes|info, with
					// the three middle fields taken from the caller rather than the XML.
					list.add("contentinfo|" + xpp.getAttributeValue("contentid") + "|" + xpp.getAttributeValue("contenttype") + "|" + catalogID + "|" + mask +"|"+ buytypes +"|"+ xpp.getAttributeValue("info"));
					sender = xpp.getAttributeValue("sender");
					list.add("sender|"+ sender);
				} else if (xpp.getName().equals("buytype")) {
					// Joins two lookups, so srctype "2" with saletype "3" gives sourceTypes[1]
					// followed by saleTypes[2]; a missing attribute makes parseInt throw
					// NumberFormatException.
					String sale = sourceTypes[Integer.parseInt(xpp.getAttributeValue("srctype")) - 1] + saleTypes[Integer.parseInt(xpp.getAttributeValue("saletype")) - 1];
					// For saletype 1 the label is replaced by a fixed string, dropping the
					// source-type part.
					if (saleTypes[Integer.parseInt(xpp.getAttributeValue("saletype")) - 1].equals("\u8bd5\u542c")) sale = "\u514d\u8d39\u8bd5\u542c";
					// A non-empty sender puts a fixed prefix before the label; both branches give
					// subcontentid|srctype|saletype|productid|label|desc.
					if (!sender.equals(""))
						list.add(xpp.getAttributeValue("subcontentid") + "|" + xpp.getAttributeValue("srctype") + "|" + xpp.getAttributeValue("saletype") + "|" + xpp.getAttributeValue("productid") + "|" + "\u63a5\u53d7"+sale + "|" + xpp.getAttributeValue("desc"));
					else
						list.add(xpp.getAttributeValue("subcontentid") + "|" + xpp.getAttributeValue("srctype") + "|" + xpp.getAttributeValue("saletype") + "|" + xpp.getAttributeValue("productid") + "|" + sale + "|" + xpp.getAttributeValue("desc"));
				} else if(xpp.getName().equals("attach")){
					// The attach entry keeps its three URL-related attributes in the order
					// pictype, picurl, lyricurl.
					list.add("attach|" + xpp.getAttributeValue("pictype") + "|" + xpp.getAttributeValue("picurl") + "|" + xpp.getAttributeValue("lyricurl"));
				} else if (xpp.getName().equals("errdesc")) {
					xpp.next();
					list.add("errdesc|" + xpp.nextText());
				}
			}
		}
		return list;
	}

	//parses the collects list found.
	public static SelectableList parseCollect(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName().equals("collect")) {
					String duration = xpp.getAttributeValue("duration");
					if (duration == null) duration = "0";
					else {
						if (duration.equals("")) duration = "0";
					}
					// The first field is empty where content lists carry catalogid, so collect
					// entries keep the same six-field positions as parseLastPage entries.
					list.add("" + "|" + xpp.getAttributeValue("contentid") + "|" + xpp.getAttributeValue("contenttype") + "|" + xpp.getAttributeValue("title") + "|" + xpp.getAttributeValue("singer") + "|" + StringUtil.formatTime(Integer.parseInt(duration) * 1000 * 1000));
				} else if (xpp.getName().equals("errdesc")) {
					xpp.next();
					list.add("errdesc|" + xpp.nextText());
				}
			}
		}
		return list;
	}

	//parses the order result.
	public static SelectableList parseOrderInfo(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				// Guards against a null tag name before the equals calls; the content, collect,
				// playlist-list, product and comment parsers call equals without this check.
				if (xpp.getName() != null) {
					if (xpp.getName().equals("info")) {
						xpp.next();
						list.add("info|" + xpp.nextText());
					} else if (xpp.getName().equals("errdesc")) {
						xpp.next();
						list.add("errdesc|" + xpp.nextText());
					} else if (xpp.getName().equals("url")) {
						xpp.next();
						list.add("url|" + xpp.nextText());
					} else if (xpp.getName().equals("orderdesc")) {
						xpp.next();
						list.add("orderdesc|" + xpp.nextText());
					}
				}
			}
		}
		return list;
	}

	// parses the playlist found from the user
	public static SelectableList parsePlaylist(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName() != null) {
					if (xpp.getName().equals("playlist")) {
						xpp.next();
						// Each playlist tag yields two entries, info first and then playlistid,
						// both read after the parser has been stepped once.
						list.add("info|" + xpp.getAttributeValue("info"));
						list.add("playlistid|" + xpp.getAttributeValue("playlistid"));
						
					} else if (xpp.getName().equals("errdesc")) {
						xpp.next();
						list.add("errdesc|" + xpp.nextText());
					} else if (xpp.getName().equals("url")) {
						xpp.next();
						list.add("url|" + xpp.nextText());
					}
				}
			}
		}
		return list;
	}

	//parses the playlist names found from the user
	public static SelectableList parsePlaylistList(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName().equals("playlist")) {
					// One entry per playlist, playlistid|name, with no tag prefix.
					list.add(xpp.getAttributeValue("playlistid") + "|" + xpp.getAttributeValue("name"));
				} else if (xpp.getName().equals("errdesc")) {
					xpp.next();
					list.add("errdesc|" + xpp.nextText());
				}
			}
		}
		return list;
	}

	//parses the products found from the user
	public static SelectableList parseProducts(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName().equals("product")) {
					// One entry per product, productid|productname|productdesc|status, with no tag
					// prefix.
					list.add(xpp.getAttributeValue("productid") + "|" + xpp.getAttributeValue("productname") + "|" + xpp.getAttributeValue("productdesc") + "|" + xpp.getAttributeValue("status"));
				} else if (xpp.getName().equals("errdesc")) {
					xpp.next();
					list.add("errdesc|" + xpp.nextText());
				}
			}
		}
		return list;
	}
	
	//parses whether the program needs to update or not
	public static SelectableList parseUpdateCheck(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName() != null) {
					// Each update tag's text becomes tagname|text, so callers find values by the
					// first field instead of by position.
					if (xpp.getName().equals("needupdate")) {
						xpp.next();
						list.add("needupdate|" + xpp.nextText());
					} else if (xpp.getName().equals("updateversion")) {
						xpp.next();
						list.add("updateversion|" + xpp.nextText());
					} else if (xpp.getName().equals("updateinfo")) {
						xpp.next();
						list.add("updateinfo|" + xpp.nextText());
					} else if (xpp.getName().equals("updateurl")) {
						xpp.next();
						list.add("updateurl|" + xpp.nextText());
					} else if (xpp.getName().equals("errdesc")) {
						xpp.next();
						list.add("errdesc|" + xpp.nextText());
					}
				}
			}
		}
		return list;
	}

	//parses the user details found from the user for login
	public static SelectableList parseUserInfo(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName() != null) {
					// Recognises the same four update tags as parseUpdateCheck plus member,
					// nickname and catalogstamp, so one login response can carry update data as
					// well.
					if (xpp.getName().equals("needupdate")) {
						xpp.next();
						list.add("needupdate|" + xpp.nextText());
					} else if (xpp.getName().equals("updateversion")) {
						xpp.next();
						list.add("updateversion|" + xpp.nextText());
					} else if (xpp.getName().equals("updateinfo")) {
						xpp.next();
						list.add("updateinfo|" + xpp.nextText());
					} else if (xpp.getName().equals("updateurl")) {
						xpp.next();
						list.add("updateurl|" + xpp.nextText());
					} else if (xpp.getName().equals("errdesc")) {
						xpp.next();
						list.add("errdesc|" + xpp.nextText());
					} else if (xpp.getName().equals("member")) {
						xpp.next();
						list.add("member|" + xpp.nextText());
					} else if (xpp.getName().equals("nickname")) {
						xpp.next();
						list.add("nickname|" + xpp.nextText());
					} else if (xpp.getName().equals("catalogstamp")) {
						xpp.next();
						list.add("catalogstamp|" + xpp.nextText());
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Parses a content list exactly as parseLastPage does, including the zero-duration default and
	 * the next-page entry when the last tag holds "0".
	 */
	public static SelectableList parseContentInfo(InputStream in, String prevColumnWidth) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {

			if (xpp.getEventType() == 2) {
				
				if (xpp.getName().equals("content")) {
					String duration = xpp.getAttributeValue("duration");
					if (duration == null) duration = "0";
					else {
						if (duration.equals("")) duration = "0";
					}
					list.add(xpp.getAttributeValue("catalogid") + "|" + xpp.getAttributeValue("contentid") + "|" + xpp.getAttributeValue("contenttype") + "|" + xpp.getAttributeValue("title") + "|" + xpp.getAttributeValue("singer") + "|" + StringUtil.formatTime(Integer.parseInt(duration) * 1000 * 1000));
				} else if (xpp.getName().equals("last")) {
					xpp.next();
					String t = xpp.nextText();
					if (t != null && t.equals("0")) {
						list.add(prevColumnWidth + "|||\u4e0b\u4e00\u9875||");
					}
				} else if (xpp.getName().equals("errdesc")) {
					xpp.next();
					list.add("errdesc|" + xpp.nextText());
				}
			}
		}
		return list;
	}

	//parses comments found from the user for song
	public static SelectableList parseComments(InputStream in) throws IOException {
			SelectableList list = new SelectableList();
			InputStreamReader isr = new InputStreamReader(in);
			XmlParser xpp = new XmlParser(isr);
			while (xpp.next() != 1) {
				if (xpp.getEventType() == 2) {
					if (xpp.getName().equals("comments")) {
						// A header entry comments|contentid|contenttype, followed by one
						// mdn|nickname|content|timestamp entry for each comment tag.
						list.add("comments|" + xpp.getAttributeValue("contentid") + "|" + xpp.getAttributeValue("contenttype"));
					} else if(xpp.getName().equals("comment")){
						list.add(xpp.getAttributeValue("mdn") + "|" + xpp.getAttributeValue("nickname") + "|" + xpp.getAttributeValue("content") + "|" + xpp.getAttributeValue("timestamp"));
					} else if (xpp.getName().equals("errdesc")) {
						xpp.next();
						list.add("errdesc|" + xpp.nextText());
					}
				}
			}
			return list;
	}
	
	//parses the club details; stores the media extensions in the settings.
	public static SelectableList parseClubInfo(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		// Counts the audio extensions stored so far and also forms the key suffix, giving audio0,
		// audio1 and so on.
		int i = 0;
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName() != null) {
					if (xpp.getName().equals("cluburl")) {
						xpp.next();
						list.add("cluburl|" + xpp.nextText());
					} else if (xpp.getName().equals("timestamp")) {
						xpp.next();
						list.add("timestamp|" + xpp.nextText());
					} else if (xpp.getName().equals("width")) {
						xpp.next();
						String width = xpp.nextText();
						//the url follows the width matching the screen
						if (width.equals(MusicAppState.screenWidth + "")) {
							xpp.next();
							xpp.next();
							xpp.next();
							list.add("url|" + xpp.nextText());
						}
					} else if (xpp.getName().equals("extension")){
						xpp.next();
						String extension = xpp.nextText();
						// An extension ending in ".3gp" sets the "vedio" count to 1 and writes the
						// single slot "vedio0"; a later one overwrites the same keys.
						if(extension.endsWith(".3gp")){
							MusicAppState.settingsStore.putInt("vedio",1);
							MusicAppState.settingsStore.putString("vedio0",".3gp");
						} else {
							// Other extensions go to the next audio slot, and the counter advances
							// only here.
							MusicAppState.settingsStore.putString("audio" + i,xpp.nextText());
							i++;
						}
					}
				}
			}
		}
		// Writes the audio count after the loop, so readers of audio0 up to audio(i-1) know how
		// many exist; it is written as 0 when no audio extension was found.
		MusicAppState.settingsStore.putInt("audio",i);
		return list;
	}
	
	//parses the info and name returned by the server
	public static SelectableList parseNameInfo(InputStream in) throws IOException {
		SelectableList list = new SelectableList();
		InputStreamReader isr = new InputStreamReader(in);
		XmlParser xpp = new XmlParser(isr);
		while (xpp.next() != 1) {
			if (xpp.getEventType() == 2) {
				if (xpp.getName() != null) {
					// Only info, errdesc and name tags become entries, each stored as
					// tagname|text.
					if (xpp.getName().equals("info")) {
						xpp.next();
						list.add("info|" + xpp.nextText());
					} else if (xpp.getName().equals("errdesc")) {
						xpp.next();
						list.add("errdesc|" + xpp.nextText());
					} else if (xpp.getName().equals("name")) {
						xpp.next();
						list.add("name|" + xpp.nextText());
					}
				}
			}
		}
		return list;
	}
}
