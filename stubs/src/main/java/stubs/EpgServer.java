/*
 * Stand-in for the operator EPG server of 003_unnamed (mobile TV): XML posted over HTTP to service/*.do,
 * reached through the JVM's HTTP proxy setting, so the client keeps its host name. Loopback only, state in
 * memory, the catalogue seeded from /stubs/data/epg-catalogue.txt; channel icons and pictures are drawn
 * on request. Sign-in lets every phone in (Ret 0).
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class EpgServer {

	/** the version of the client that the phone sends in UVer */
	private static final String CLIENT_VERSION = "01.22";
	private static final int PAGE_SIZE = 6;

	private final HttpServer server;
	/** seed records, each a String[] of its fields */
	private final Vector records = new Vector();
	private String nickName, level, description;
	private String currentVersion = CLIENT_VERSION;
	private boolean forcedUpdate;
	private int sessions;
	private int transactions;
	/** the time of day the server keeps to, in minutes, or -1 for the clock's */
	private int timeOfDay = -1;
	/** the ids of the live programmes the user booked */
	private final Vector bookings = new Vector();
	/** the ids of the user's favourites, in the order they were added */
	private final Vector favorites = new Vector();
	/** product id -> the date its subscription runs to */
	private final Hashtable subscriptions = new Hashtable();
	/** whether the user's account can pay; no test said so, no order goes through */
	private boolean paying;
	/** what was recommended: "number: words", one per friend, in order */
	private final Vector recommendations = new Vector();
	/** the Range headers of the media requests, in order */
	private final Vector ranges = new Vector();

	public EpgServer(int port) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				EpgServer.class.getResourceAsStream("/stubs/data/epg-catalogue.txt"), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (line.length() > 0 && !line.startsWith("#")) {
				records.addElement(split(line, '|'));
			}
		}
		in.close();
		String[] user = (String[]) find("user", null).elementAt(0);
		nickName = user[1];
		level = user[2];
		description = user[3];
		server = Http.start(port, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		}, null);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		EpgServer s = new EpgServer(Integer.parseInt(args[0]));
		System.out.println("EpgServer on 127.0.0.1:" + s.getPort());
	}

	/** Test control: the time of day (HH:mm, China) the server keeps to, on today's date. */
	public synchronized void setTime(String hhmm) {
		timeOfDay = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	/** Test control: the user's account pays for what is ordered from now on. */
	public synchronized void setPaying(boolean paying) {
		this.paying = paying;
	}

	/** What the server relayed to friends, "number: words" each. */
	public synchronized Vector getRecommendations() {
		return (Vector) recommendations.clone();
	}

	/** The Range header of each media file request so far ("" for none). */
	public synchronized Vector getRanges() {
		return (Vector) ranges.clone();
	}

	/** The bytes of a media file this server hands out: 200 KB made from its name. */
	public static byte[] media(String name) {
		byte[] data = new byte[200 * 1024];
		int seed = name.hashCode();
		for (int i = 0; i < data.length; i++) {
			seed = seed * 1103515245 + 12345;
			data[i] = (byte) (seed >> 16);
		}
		return data;
	}

	/** What the user booked: the ids of the live programmes (channel id, '-', number of the programme). */
	public synchronized Vector getBookings() {
		return (Vector) bookings.clone();
	}

	/** Test control: the client version this server hands out; a newer one than the phone's is offered at login. */
	public synchronized void setCurrentVersion(String version, boolean forced) {
		currentVersion = version;
		forcedUpdate = forced;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] reply;
		String type = "text/xml; charset=utf-8";
		if (path.startsWith("/media/")) {
			exchange.getResponseHeaders().set("Location", "http://epg.server.example/files/" + path.substring(7));
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
			return;
		} else if (path.startsWith("/files/")) {
			sendMedia(exchange, path.substring(7));
			return;
		} else if (path.startsWith("/img/")) {
			reply = picture(path.substring(5), exchange.getRequestURI().getQuery());
			type = "image/png";
		} else {
			String request = new String(Http.readAll(exchange.getRequestBody()), "UTF-8");
			String body;
			synchronized (this) {
				body = answer(path.substring(path.lastIndexOf('/') + 1), request);
			}
			reply = body == null ? null : body.getBytes("UTF-8");
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		} else {
			Http.send(exchange, 200, type, reply);
		}
	}

	/**
	 * Sends a media file from the byte a Range header asks for (206), whole without one (200), 416 past its end;
	 * at the pace of a phone network, 2 KB every 50 ms.
	 */
	private void sendMedia(HttpExchange exchange, String name) throws IOException {
		byte[] data = media(name);
		String range = exchange.getRequestHeaders().getFirst("Range");
		synchronized (this) {
			ranges.addElement(range == null ? "" : range);
		}
		int from = range == null ? 0 : Integer.parseInt(range.substring(range.indexOf('=') + 1, range.indexOf('-')));
		if (from >= data.length) {
			exchange.sendResponseHeaders(416, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "video/3gpp");
		if (range != null) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int i = from; i < data.length; i += 2048) {
				out.write(data, i, Math.min(2048, data.length - i));
				out.flush();
				Thread.sleep(50);
			}
			out.close();
		} catch (InterruptedException e) {
			throw new IOException(e.toString());
		} catch (IOException e) {
			// the phone stopped reading: a paused download
		}
		exchange.close();
	}

	/** The whole reply to a service call: the header the client parses, then the body. */
	private String answer(String service, String request) {
		StringBuffer body = new StringBuffer();
		int ret = 0;
		String session = value(request, "Session");
		if (service.equals("login.do")) {
			session = "S" + (++sessions);
			login(body);
		} else if (service.equals("getuserinfo.do")) {
			element(body, "NickName", nickName);
			element(body, "Level", level);
			element(body, "desc", description);
		} else if (service.equals("getepg.do")) {
			nodeList(body, value(request, "Id"), value(request, "Page"), value(request, "PSize"));
		} else if (service.equals("queryother.do")) {
			details(body, value(request, "CntId"));
		} else if (service.equals("querylivedetail.do")) {
			schedule(body, value(request, "ChannelId"), value(request, "BeginTime").substring(0, 10));
		} else if (service.equals("getplayurl.do")) {
			playUrl(body, value(request, "Id"), value(request, "SvrType"));
		} else if (service.equals("booking.do")) {
			book(body, value(request, "CntId"));
		} else if (service.equals("getproduct.do")) {
			body.append("<ProductList>");
			Vector products = find("product", null);
			for (int i = 0; i < products.size(); i++) {
				product(body, (String[]) products.elementAt(i));
			}
			body.append("</ProductList>");
		} else if (service.equals("subscribe.do")) {
			ret = subscribe(body, value(request, "PId"), value(request, "Action"));
		} else if (service.equals("getfavorite.do")) {
			favorites(body);
		} else if (service.equals("updatefavorite.do")) {
			favorite(body, value(request, "CntId"), value(request, "Action"));
		} else if (service.equals("updateuser.do")) {
			nickName = value(request, "NickName");
			element(body, "Tips", "昵称已改为" + nickName);
		} else if (service.equals("recommend.do")) {
			String words = value(request, "Words");
			int count = 0;
			for (int at = request.indexOf("<Friend>"); at >= 0; at = request.indexOf("<Friend>", at + 1)) {
				recommendations.addElement(value(request.substring(at), "Friend") + ": " + words);
				count++;
			}
			element(body, "Tips", "已通过服务器向" + count + "位好友发送推荐");
		} else if (service.equals("search.do")) {
			search(body, value(request, "Key"), value(request, "CntId"), value(request, "Page"), value(request, "PSize"));
		} else {
			return null;
		}
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?><InterWBSC>");
		element(xml, "Ver", "1.0");
		element(xml, "Client", "100302");
		element(xml, "Session", session == null ? "0" : session);
		element(xml, "TransId", String.valueOf(++transactions));
		element(xml, "Ret", String.valueOf(ret));
		return xml.append("<Body>").append(body).append("</Body></InterWBSC>").toString();
	}

	private void login(StringBuffer body) {
		element(body, "ServerTime", now("yyyy-MM-dd HH:mm:ss"));
		if (currentVersion.compareTo(CLIENT_VERSION) > 0) {
			element(body, "UpdateType", forcedUpdate ? "2" : "1");
			element(body, "UpdateUrl", "http://epg.server.example/download/WonHot_" + currentVersion + ".jad");
		}
		Vector notices = find("notice", null);
		body.append("<AfficheList>");
		for (int i = 0; i < notices.size(); i++) {
			String[] notice = (String[]) notices.elementAt(i);
			body.append("<Affiche>");
			element(body, "AfficheImgUrl", "http://epg.server.example/img/" + notice[1] + ".png?w=200&h=40");
			element(body, "Txt", notice[2]);
			body.append("</Affiche>");
		}
		body.append("</AfficheList>");
	}

	/** One page of the children of a catalogue node; PSize 0 means the server's page size. */
	private void nodeList(StringBuffer body, String id, String page, String size) {
		Vector children = find("node", null);
		for (int i = children.size() - 1; i >= 0; i--) {
			if (!((String[]) children.elementAt(i))[2].equals(id)) {
				children.removeElementAt(i);
			}
		}
		int[] range = page(body, children.size(), page, size);
		body.append("<NodeList>");
		for (int i = range[0]; i < range[1]; i++) {
			String[] node = (String[]) children.elementAt(i);
			body.append("<Node>");
			element(body, "NodeType", node[3]);
			element(body, "FatherId", node[2]);
			element(body, "Id", node[1]);
			element(body, "Name", node[4]);
			element(body, "Icon", node[5]);
			element(body, "Desc", node[6]);
			element(body, "SvrType", "0");
			body.append("</Node>");
		}
		body.append("</NodeList>");
	}

	/** A channel's programmes of one day; on the server's today each is finished (2), on air (1) or to come (0). */
	private void schedule(StringBuffer body, String channel, String date) {
		String[] node = node(channel);
		element(body, "Id", channel);
		element(body, "Name", node == null ? channel : node[4]);
		body.append("<CntList>");
		Vector shows = find("show", channel);
		String today = now("yyyy-MM-dd"), time = now("HH:mm");
		for (int i = 0; i < shows.size(); i++) {
			String[] show = (String[]) shows.elementAt(i);
			int status = date.compareTo(today) < 0 || date.equals(today) && show[3].compareTo(time) <= 0 ? 2
					: date.equals(today) && show[2].compareTo(time) <= 0 ? 1 : 0;
			body.append("<Cnt>");
			element(body, "Id", channel + "-" + i);
			element(body, "Name", show[4]);
			element(body, "Date", date);
			element(body, "STime", show[2]);
			element(body, "ETime", show[3]);
			element(body, "Status", String.valueOf(status));
			body.append("</Cnt>");
		}
		body.append("</CntList>");
	}

	/** The stream of a channel, a programme or a live programme to replay; for paid content not bought, its product. */
	private void playUrl(StringBuffer body, String id, String service) {
		String[] node = node(id.indexOf('-') < 0 ? id : id.substring(0, id.indexOf('-')));
		if (node == null) {
			element(body, "Tips", "该内容不存在");
			return;
		}
		if (!node[7].equals("-") && !subscriptions.containsKey(node[7])) {
			String[] product = (String[]) find("product", node[7]).elementAt(0);
			element(body, "Tips", "请先订购" + product[2]);
			body.append("<ProductList>");
			product(body, product);
			body.append("</ProductList>");
			return;
		}
		if (node[3].equals("3") && id.indexOf('-') < 0) {
			element(body, "PlayUrl", "rtsp://epg.server.example/live/" + id + ".sdp");
		} else {
			element(body, "PlayUrl", "http://epg.server.example/media/" + id + ".3gp");
		}
	}

	private void product(StringBuffer body, String[] product) {
		body.append("<Product>");
		element(body, "PId", product[1]);
		element(body, "PName", product[2]);
		element(body, "ProductType", product[3]);
		element(body, "Confirm", product[4]);
		element(body, "ChargeDesc", product[5]);
		element(body, "DiscountDesc", product[6]);
		element(body, "Status", subscriptions.containsKey(product[1]) ? "1" : "0");
		if (subscriptions.containsKey(product[1])) {
			element(body, "ExpireDate", (String) subscriptions.get(product[1]));
		}
		body.append("</Product>");
	}

	/** Orders (Action 1) or cancels (2) a product; returns the result code: an order needs an account that pays. */
	private int subscribe(StringBuffer body, String id, String action) {
		Vector found = find("product", id);
		if (found.isEmpty()) {
			return 303032;
		}
		String name = ((String[]) found.elementAt(0))[2];
		if (action.equals("2")) {
			if (subscriptions.remove(id) == null) {
				return 303029;
			}
			element(body, "Tips", "已退订" + name);
		} else if (subscriptions.containsKey(id)) {
			return 303028;
		} else if (!paying) {
			return 301011;
		} else {
			Calendar until = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			until.add(Calendar.MONTH, 1);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setTimeZone(until.getTimeZone());
			subscriptions.put(id, format.format(until.getTime()));
			element(body, "Tips", "已订购" + name);
		}
		return 0;
	}

	private void favorites(StringBuffer body) {
		body.append("<CntList>");
		for (int i = 0; i < favorites.size(); i++) {
			String[] node = node((String) favorites.elementAt(i));
			body.append("<Cnt>");
			element(body, "Id", node[1]);
			element(body, "Icon", node[5]);
			element(body, "Name", node[4]);
			element(body, "Type", node[3].equals("2") ? "1" : node[3].equals("3") ? "3" : "2");
			body.append("</Cnt>");
		}
		body.append("</CntList>");
	}

	/** Adds (Action 1) a catalogue node to the favourites or takes it out (any other action). */
	private void favorite(StringBuffer body, String id, String action) {
		String[] node = node(id);
		if (node == null) {
			element(body, "Tips", "该内容不存在");
		} else if (!action.equals("1")) {
			favorites.removeElement(id);
			element(body, "Tips", "已从收藏夹删除" + node[4]);
		} else if (favorites.contains(id)) {
			element(body, "Tips", node[4] + "已在收藏夹中");
		} else {
			favorites.addElement(id);
			element(body, "Tips", "已收藏" + node[4]);
		}
	}

	/** Books a live programme that is still to come. */
	private void book(StringBuffer body, String id) {
		int dash = id.indexOf('-');
		Vector shows = dash < 0 ? new Vector() : find("show", id.substring(0, dash));
		int i = dash < 0 ? -1 : Integer.parseInt(id.substring(dash + 1));
		if (i < 0 || i >= shows.size() || ((String[]) shows.elementAt(i))[2].compareTo(now("HH:mm")) <= 0) {
			element(body, "Tips", "该节目不能预约");
		} else if (bookings.contains(id)) {
			element(body, "Tips", "您已预约过该节目");
		} else {
			bookings.addElement(id);
			String[] show = (String[]) shows.elementAt(i);
			element(body, "Tips", "预约成功：" + show[2] + " " + show[4]);
		}
	}

	/** The server's time (China), in a format. */
	private String now(String pattern) {
		TimeZone china = TimeZone.getTimeZone("GMT+08:00");
		Calendar now = Calendar.getInstance(china);
		if (timeOfDay >= 0) {
			now.set(Calendar.HOUR_OF_DAY, timeOfDay / 60);
			now.set(Calendar.MINUTE, timeOfDay % 60);
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(china);
		return format.format(now.getTime());
	}

	/** Writes PTotal and Page for count items; returns the first and the end index of the page asked for. */
	private static int[] page(StringBuffer body, int count, String page, String size) {
		int pageSize = size == null || Integer.parseInt(size) <= 0 ? PAGE_SIZE : Integer.parseInt(size);
		int pages = Math.max(1, (count + pageSize - 1) / pageSize);
		int current = Math.min(pages, Math.max(1, page == null ? 1 : Integer.parseInt(page)));
		element(body, "PTotal", String.valueOf(pages));
		element(body, "Page", String.valueOf(current));
		return new int[] { (current - 1) * pageSize, Math.min(count, current * pageSize) };
	}

	/** The details of a VOD programme; each query counts as a click. */
	private void details(StringBuffer body, String id) {
		String[] node = node(id);
		Vector found = find("detail", id);
		String[] detail = found.isEmpty() ? null : (String[]) found.elementAt(0);
		element(body, "NeedDRMPack", "0");
		element(body, "DRMPackType", "0");
		if (detail != null) {
			element(body, "PublishArea", detail[2]);
			element(body, "PublishDate", detail[3]);
			element(body, "Feature", detail[4]);
			element(body, "Actors", detail[5]);
			element(body, "Director", detail[6]);
			detail[7] = String.valueOf(Integer.parseInt(detail[7]) + 1);
			element(body, "ClickNum", detail[7]);
		}
		if (node != null) {
			element(body, "Description", node[6]);
		}
		element(body, "Picture", "http://epg.server.example/img/poster" + id + ".png?w=60&h=80");
	}

	/** VOD programmes and live channels whose name or description holds the key, under a category if one is given. */
	private void search(StringBuffer body, String key, String category, String page, String size) {
		Vector hits = find("node", null);
		for (int i = hits.size() - 1; i >= 0; i--) {
			String[] node = (String[]) hits.elementAt(i);
			boolean programme = node[3].equals("2") || node[3].equals("3");
			if (!programme || node[4].indexOf(key) < 0 && node[6].indexOf(key) < 0
					|| category != null && !within(node, category)) {
				hits.removeElementAt(i);
			}
		}
		element(body, "Count", String.valueOf(hits.size()));
		int[] range = page(body, hits.size(), page, size);
		body.append("<CntList>");
		for (int i = range[0]; i < range[1]; i++) {
			String[] node = (String[]) hits.elementAt(i);
			body.append("<Cnt>");
			element(body, "Id", node[1]);
			element(body, "Name", node[4]);
			element(body, "Type", node[3].equals("3") ? "1" : "0");
			element(body, "Level", "1");
			body.append("</Cnt>");
		}
		body.append("</CntList>");
	}

	/** Whether a catalogue node lies under the category, at any depth. */
	private boolean within(String[] node, String category) {
		for (String[] n = node; n != null; n = node(n[2])) {
			if (n[2].equals(category)) {
				return true;
			}
		}
		return false;
	}

	private String[] node(String id) {
		Vector found = find("node", id);
		return found.isEmpty() ? null : (String[]) found.elementAt(0);
	}

	/** A PNG of one colour, taken from the name, the size from the query (w, h; 40 by 40 without). */
	private static byte[] picture(String name, String query) throws IOException {
		int width = parameter(query, "w", 40), height = parameter(query, "h", 40);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(name.hashCode() & 0x7f7f7f | 0x404040));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.drawRect(0, 0, width - 1, height - 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The seed records of a kind, whose second field is key (any when null). */
	private Vector find(String kind, String key) {
		Vector found = new Vector();
		for (int i = 0; i < records.size(); i++) {
			String[] r = (String[]) records.elementAt(i);
			if (r[0].equals(kind) && (key == null || r[1].equals(key))) {
				found.addElement(r);
			}
		}
		return found;
	}

	private static int parameter(String query, String name, int otherwise) {
		String[] pairs = split(query == null ? "" : query, '&');
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].startsWith(name + "=")) {
				return Integer.parseInt(pairs[i].substring(name.length() + 1));
			}
		}
		return otherwise;
	}

	/** The text of the first element name in xml, null when there is none. */
	private static String value(String xml, String name) {
		int start = xml.indexOf("<" + name + ">");
		int stop = xml.indexOf("</" + name + ">");
		return start < 0 || stop < start ? null : xml.substring(start + name.length() + 2, stop).trim();
	}

	private static void element(StringBuffer xml, String name, String text) {
		xml.append('<').append(name).append('>');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			xml.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : String.valueOf(c));
		}
		xml.append("</").append(name).append('>');
	}

	private static String[] split(String line, char separator) {
		Vector fields = new Vector();
		int start = 0;
		for (int end; (end = line.indexOf(separator, start)) >= 0; start = end + 1) {
			fields.addElement(line.substring(start, end));
		}
		fields.addElement(line.substring(start));
		String[] result = new String[fields.size()];
		fields.copyInto(result);
		return result;
	}
}
