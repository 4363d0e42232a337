/*
 * Sends a login request to the server and turns the XML reply into settings stored in shared
 * configuration objects. logon posts an XmlHelper header with an empty Body to service/login.do
 * and passes the UTF-8 reply to parseLogonResponse. That method checks for the InterWBSC root and
 * hands Body to parseBodyElement. parseBodyElement writes the update type and URL to the EpgConfig
 * instance, sets the clock offset from ServerTime, and sends AfficheList to parseAfficheElement,
 * which recurses into each Affiche. All the parse methods advance one shared reader, so each
 * caller's loop resumes wherever the nested call stopped.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LogonResponse {

	/**
	 * The object from EpgConfig.getInstance(); parsed update type, URL and affiche text are
	 * written here, so readers of that object see them.
	 */
	public EpgConfig appData = EpgConfig.getInstance();
	
	public UserInfo preferences = UserInfo.getInstance();

	// parser events: 2 = start tag, 3 = end tag, 4 = text
	public static void parseAfficheElement(XmlPullReader parser,
			String afficheTag, LogonResponse parent, TextPair item) {

		try {
			// The reader must be on the opening afficheTag before its children are read.
			parser.require(2, afficheTag);
			int event = parser.nextEvent();
			// Loops until the end event (3) of the current element; text events (4) between
			// children, such as whitespace, are stepped over.
			while (event != 3) {
				if (event == 4) {
					event = parser.nextEvent();
					continue;
				}
				String fieldName = parser.nextName();
				if (null == fieldName)
					break;
				else if (fieldName.equals("Affiche")) {
					System.out.println("解析Affiche");
					TextPair marker = new TextPair();
					parseAfficheElement(parser, "Affiche", parent, marker);
					EpgConfig.cachedPrograms.addElement(marker);
				}else if (fieldName.equals("AfficheImgUrl")) {
					// Steps from the start tag onto its text before reading it; AfficheImgUrl
					// fills label, while Txt fills value and also responseBody, where the last Txt
					// read wins.
					event = parser.nextEvent();
					String value = parser.nextText();
					item.label = value;
					System.out.println("AfficheImgUrl:"+value);
				} else if (fieldName.equals("Txt")) {
					event = parser.nextEvent();
					String value = parser.nextText();
					item.value = value;
					parent.appData.responseBody = value;
					System.out.println("Txt:"+value);
				} else {
					event = parser.nextEvent();
				}

				// Moves past the field just handled: if the next event is a start tag the loop
				// goes straight to that sibling, otherwise one more step passes the closing tag.
				if (null == parser.nextText() || parser.nextText().length() == 0) {
					event = parser.nextEvent();
				} else {
					event = parser.nextEvent();
					if (event == 2) {
						continue;
					}
					event = parser.nextEvent();
				}
			}
		} catch (IOException e) {
			System.out.println("XMLBuildLogonAffiche ERR:" + e);
		}
	}

	/**
	 * Expects text like "Y-M-D HH:mm:ss"; only the time of day is used. For example, "…10:00:30"
	 * gives (10*60+0)*60+30 = 36030 s = 36030000 ms, and a local reading of 10:01:00 (36060000 ms)
	 * stores an offset of 30000 ms.
	 */
	public static void syncServerTime(String s) {
		try {
			int indexOfL = s.indexOf("-");
			String year = s.substring(0, indexOfL);
			System.out.println("year:" + year);
			int indexOfLast = s.indexOf("-", indexOfL + 1);
			String month = s.substring(indexOfL + 1, indexOfLast);
			System.out.println("moon:" + month);
			indexOfL = indexOfLast + 1;
			// The search for the space starts at index 0, so the day part ends at the first space
			// in the string.
			indexOfLast = s.indexOf(" ");
			String date = s.substring(indexOfL, indexOfLast);
			System.out.println("date:" + date);

			// Keeps what follows the space, trimmed, leaving "HH:mm:ss".
			s = s.substring(indexOfLast, s.length()).trim();

			indexOfL = 0;
			indexOfLast = s.indexOf(":", indexOfL);
			String hour = s.substring(indexOfL, indexOfLast);
			System.out.println("hour:" + hour);

			indexOfL = indexOfLast + 1;
			indexOfLast = s.indexOf(":", indexOfL);
			String min = s.substring(indexOfL, indexOfLast);
			System.out.println("min:" + min);

			indexOfL = indexOfLast + 1;
			String sec = s.substring(indexOfL, s.length());
			System.out.println("sec:" + sec);
			//更新服务器时间
			long serverTime = 0;
			serverTime = (Integer.parseInt(hour) * 60 + Integer.parseInt(min));
			serverTime = serverTime * 60 + Integer.parseInt(sec);
			serverTime = serverTime * 1000;

			// 客户端时间
			Date curDate = new Date(System.currentTimeMillis());
			// Local time is read in a fixed GMT+08:00 zone and dates are ignored, so server
			// 23:59:59 against local 00:00:01 gives 1000 - 86399000 = -86398000 ms.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			calendar.setTime(curDate);
			System.out.println("当前h：" + calendar.get(Calendar.HOUR_OF_DAY));
			System.out.println("当前m：" + calendar.get(Calendar.MINUTE));
			System.out.println("当前s：" + calendar.get(Calendar.SECOND));
			long curTime = 0;
			curTime = calendar.get(Calendar.HOUR_OF_DAY)
					* 60 + calendar.get(Calendar.MINUTE);
			curTime = curTime * 60 + calendar.get(Calendar.SECOND);

			curTime = curTime * 1000;

			System.out.println("相差：" + (curTime - serverTime));
			// The offset is local minus server time, in milliseconds.
			ServerConfig.lastUpdate = curTime - serverTime;

			// Lays out the "time" widget on the "foot" widget: the same y, 3 px taller, and as
			// wide as its image plus text plus 1. It is centred with >>1, so a foot width of 640
			// and a clock width of 100 give x = 270.
			Popup foot = (Popup)Registry.get("foot");

			ListItem timescene = (ListItem) Registry
					.get("time");
			timescene.selected = true;
			timescene.visible = false;
			timescene.setY(foot.getY());
			timescene.setHeight(foot.getHeight() + 3);

			timescene.setName("clock");
			timescene.setFontColor(255);
			timescene.setText(ServerConfig.defaultTime);
			timescene.setWidth(timescene.getImage().getWidth()
					+ AppConfig.smallFont.stringWidth(timescene.getText())
					+ 1);

			timescene.setX((foot.getWidth() - timescene.getWidth()) >> 1);

			// The clock updater starts only after the offset and layout are set; any exception
			// before this line skips it.
			ClockUpdater.start();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Uses the same step-and-skip loop as parseAfficheElement, ending at Body's end event.
	 */
	public static void parseBodyElement(XmlPullReader parser,
			String bodyTag, LogonResponse parent) {
		try {
			parser.require(2, bodyTag);
			int event = parser.nextEvent();
			while (event != 3) {
				if (event == 4) {
					event = parser.nextEvent();
					continue;
				}
				String fieldName = parser.nextName();
				if (null == fieldName)
					break;
				else if (fieldName.equals("ServerTime")) {
					event = parser.nextEvent();
					String value = parser.nextText();
					System.out.println("serverTime="+value);

					syncServerTime(value);
				} else if (fieldName.equals("UpdateType")) {
					event = parser.nextEvent();
					String value = parser.nextText();
					if (null != value) {
						// Non-numeric text throws NumberFormatException, which this method's
						// IOException handler does not catch, so it reaches parseLogonResponse's
						// handler.
						parent.appData.type = Byte.parseByte(value);
					}
					System.out.println("UpdateType="+parent.appData.type);
				} else if (fieldName.equals("UpdateUrl")) {
					event = parser.nextEvent();
					parent.appData.content = parser.nextText();
					System.out.println("UpdateUrl:"+parent.appData.content);
				} else if (fieldName.equals("AfficheList")) {
					System.out.println("解析AfficheList");
					parseAfficheElement(parser, "AfficheList", parent, null);
				} else {
					event = parser.nextEvent();
				}
				event = parser.nextEvent();
				if (event == 2) {
					continue;
				}
				event = parser.nextEvent();
			}
		} catch (IOException e) {
			
		}
	}

	/**
	 * Returns null if the root check or anything earlier throws; after that, a failure returns the
	 * partly filled object.
	 */
	public static LogonResponse parseLogonResponse(XmlPullReader parser) {
		int event = 0;
		LogonResponse logonAffiche = null;
		try {
			event = parser.nextEvent();
			parser.require(2, "InterWBSC");
			logonAffiche = new LogonResponse();
			event = parser.nextEvent();
			while (event != 3) {
				if (event == 4) {
					event = parser.nextEvent();
					continue;
				}
				String fieldName = parser.nextName();
				if (null == fieldName)
					break;
				else if (true == XmlHelper.parseXmlHead(parser, fieldName)) {
				}
				else {
					if ("Body".equals(fieldName)) {
						System.out.println("解析: Body");
						parseBodyElement(parser, "Body", logonAffiche);
					}
				}

				event = parser.nextEvent();
				if (event == 2) {
					continue;
				}
				event = parser.nextEvent();
			}
		} catch (Exception e) {
			System.out.println("logonResponse Err:"+e);
		}
		return logonAffiche;
	}

	/**
	 * Synchronized on the class, so concurrent logins run one at a time.
	 */
	public static synchronized LogonResponse logon() {
		LogonResponse xmlMessage = null;
		EpgConfig data = EpgConfig.getInstance();

		StringBuffer soapBody = new StringBuffer();
		// The request is the XmlHelper header, an empty Body and the closing InterWBSC tag.
		soapBody = XmlHelper.writeXmlHead(soapBody);
		soapBody.append("<Body></Body>").append(
					"</InterWBSC>");
		
		HttpClient bridge = new HttpClient();
		if (bridge == null) {
			return null;
		}

		byte[] bridgeRs;
		try {
			GameCanvas.log("用户登陆地址:" + ServerConfig.serverAddress);
			bridgeRs = bridge.post(ServerConfig.serverAddress,
					"service/login.do", ServerConfig.loading,
					soapBody.toString().getBytes("UTF-8"));

			if (bridgeRs != null) {
				// The reply is decoded, trimmed so no leading whitespace comes before the root,
				// then re-encoded for the reader.
				String xmlStrTemp = new String(bridgeRs, "UTF-8");
				if (xmlStrTemp != null) {
					xmlStrTemp = xmlStrTemp.trim();
				}
				GameCanvas.log("用户登陆返回 :" + xmlStrTemp);
				InputStream in = new ByteArrayInputStream(xmlStrTemp
						.getBytes("UTF-8"));
				InputStreamReader isr = new InputStreamReader(in, "UTF-8");
				XmlPullReader xmlParser = new XmlPullReader(isr);
				xmlMessage = parseLogonResponse(xmlParser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the post returns null or any step throws.
		return xmlMessage;
	}
}
