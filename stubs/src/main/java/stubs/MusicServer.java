package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the operator music store of part 005 (com.sohu.ui.Main): the XML-over-HTTP service
 * the client reaches through the JVM proxy under its placeholder host names. Loopback only, state in
 * memory, seeded from /stubs/data/music-catalog.txt with the files of /stubs/data/music/. One user
 * (the phone): nickname, club level, ring-back tone, products, favourites, online playlists and
 * comments change with the requests. Billing answers "not ordered" unless a test's own call
 * setPaying(true) marks the user as paying; 试听 (saletype 1) is free.
 */
public class MusicServer implements HttpHandler {

	static final int PAGE = 3;

	private HttpServer server;
	private Vector catalogs = new Vector();
	private Vector contents = new Vector();
	private Vector products = new Vector();
	private Hashtable subscribed = new Hashtable();
	private Vector favourites = new Vector();
	private Vector playlists = new Vector();
	private Hashtable comments = new Hashtable();
	private int nextPlaylist = 1;
	private String nickname = "乐迷";
	private int clubLevel;
	private boolean ringBack;
	private boolean paying;
	private String version = "1.30";
	private boolean forced;
	private Vector ranges = new Vector();
	private int slow;

	public MusicServer(int port) throws IOException {
		LineNumberReader in = new LineNumberReader(new InputStreamReader(MusicServer.class.getResourceAsStream("/stubs/data/music-catalog.txt"), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("#") || line.trim().length() == 0) {
				continue;
			}
			String[] f = split(line);
			if (f[0].equals("catalog")) {
				catalogs.addElement(f);
			} else if (f[0].equals("content")) {
				contents.addElement(f);
			} else if (f[0].equals("product")) {
				products.addElement(f);
			}
		}
		in.close();
		// a slow music file (setSlow) holds no other request up
		server = Http.start(port, this, Executors.newCachedThreadPool());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Test control: marks the user as paying (or not); orders then go through. */
	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	/** Test control: the current client version, and whether the upgrade to it is forced. */
	public void setVersion(String version, boolean forced) {
		this.version = version;
		this.forced = forced;
	}

	/** Test control: music files are sent in 1 KB pieces this many milliseconds apart. */
	public void setSlow(int ms) {
		slow = ms;
	}

	/** The Range headers of the file downloads so far. */
	public Vector ranges() {
		return ranges;
	}

	public Vector favourites() {
		return favourites;
	}

	/** Each playlist is {id, name, Vector of content ids}. */
	public Vector playlists() {
		return playlists;
	}

	public int clubLevel() {
		return clubLevel;
	}

	public boolean ringBack() {
		return ringBack;
	}

	public String nickname() {
		return nickname;
	}

	public static void main(String[] args) throws IOException {
		new MusicServer(Integer.parseInt(args[0]));
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Hashtable q = Http.params(ex.getRequestURI().getRawQuery());
		byte[] body = Http.readAll(ex.getRequestBody());
		try {
			if (path.startsWith("/music/") || path.startsWith("/pic/") || path.startsWith("/lrc/") || path.startsWith("/logo/")) {
				file(ex, path);
				return;
			}
			if (ex.getRequestHeaders().getFirst("UCMUSIC_PLATFORM") == null) {
				Http.send(ex, 400, "text/plain", "no UCMUSIC headers".getBytes("UTF-8"));
				return;
			}
			String api = path.substring(1, path.length() - (path.endsWith("/") ? 1 : 0));
			String xml = answer(api, q, new String(body, "UTF-8"));
			if (xml == null) {
				Http.send(ex, 404, "text/plain", new byte[0]);
			} else {
				Http.send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + xml + "</response>").getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			Http.send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private synchronized String answer(String api, Hashtable q, String body) throws IOException {
		StringBuffer b = new StringBuffer();
		if (api.equals("getcatalog")) {
			for (int i = 0; i < catalogs.size(); i++) {
				String[] c = (String[]) catalogs.elementAt(i);
				if (c[2].equals(q.get("catalogid"))) {
					b.append("<catalog upcatalogid=\"" + c[2] + "\" catalogid=\"" + c[1] + "\" catalogname=\"" + esc(c[3]) + "\" catalogtype=\"" + c[4] + "\"/>");
				}
			}
		} else if (api.equals("getcontents")) {
			Vector found = new Vector();
			String id = (String) q.get("catalogid");
			if ("4".equals(q.get("catalogtype"))) {
				Vector items = (Vector) playlist(id)[2];
				for (int i = 0; i < items.size(); i++) {
					found.addElement(content((String) items.elementAt(i)));
				}
			} else {
				for (int i = 0; i < contents.size(); i++) {
					String[] c = (String[]) contents.elementAt(i);
					if (c[2].equals(id)) {
						found.addElement(c);
					}
				}
			}
			page(b, found, id, (String) q.get("pageno"));
		} else if (api.equals("search")) {
			String by = attr(body, "srchby");
			String word = unesc(between(body, "<keyword>", "</keyword>"));
			Vector found = new Vector();
			for (int i = 0; i < contents.size(); i++) {
				String[] c = (String[]) contents.elementAt(i);
				String field = by.equals("1") ? c[3] : by.equals("2") ? c[4] : c[5];
				if (word.length() > 0 && field.indexOf(word) != -1) {
					found.addElement(c);
				}
			}
			page(b, found, "", attr(body, "pageno"));
		} else if (api.equals("getcontentinfo")) {
			String[] c = content((String) q.get("contentid"));
			b.append("<contentinfo contentid=\"" + c[1] + "\" contenttype=\"1\" info=\"" + esc(c[10]) + "\" sender=\"\"/>");
			b.append(buy(c[1], 1, 1, "", "免费试听30秒"));
			b.append(buy(c[1], 1, 4, "", "整曲下载，2元/首"));
			b.append(buy(c[1], 2, 4, "", "振铃下载，1元/首"));
			b.append(buy(c[1], 3, 2, "P2", "设为炫铃，2元/首"));
			b.append("<attach pictype=\"png\" picurl=\"http://music-service.example/pic/" + c[1] + ".png\" lyricurl=\""
					+ (c[9].length() > 0 ? "http://music-service.example/lrc/" + c[1] + ".lrc" : "") + "\"/>");
		} else if (api.equals("order")) {
			String[] c = content((String) q.get("contentid"));
			String sale = (String) q.get("saletype");
			if (!sale.equals("1") && !paying) {
				b.append("<errdesc>您尚未订购该业务，请先开通后再使用</errdesc>");
			} else if (sale.equals("1") || sale.equals("3")) {
				b.append("<info>开始播放</info><url>rtsp://music-service.example/stream/" + c[1] + "</url>");
			} else if (sale.equals("4")) {
				b.append("<info>订购成功</info><url>http://music-service.example/music/" + c[7] + "</url>");
			} else {
				b.append("<info>订购成功</info>");
			}
		} else if (api.equals("docollect")) {
			String id = (String) q.get("contentid");
			if ("1".equals(q.get("optype"))) {
				if (!favourites.contains(id)) {
					favourites.addElement(id);
				}
				b.append("<info>收藏成功</info>");
			} else {
				favourites.removeElement(id);
				b.append("<info>删除成功</info>");
			}
		} else if (api.equals("qrycollect")) {
			for (int i = 0; i < favourites.size(); i++) {
				String[] c = content((String) favourites.elementAt(i));
				b.append("<collect contentid=\"" + c[1] + "\" contenttype=\"1\" title=\"" + esc(c[3]) + "\" singer=\"" + esc(c[4]) + "\" duration=\"" + c[6] + "\"/>");
			}
		} else if (api.equals("qryplaylist")) {
			for (int i = 0; i < playlists.size(); i++) {
				Object[] p = (Object[]) playlists.elementAt(i);
				b.append("<playlist playlistid=\"" + p[0] + "\" name=\"" + esc((String) p[1]) + "\"/>");
			}
		} else if (api.equals("doplaylist")) {
			String op = (String) q.get("optype");
			if (op.equals("1")) {
				String id = String.valueOf(nextPlaylist++);
				playlists.addElement(new Object[] { id, q.get("name"), new Vector() });
				b.append("<playlist info=\"创建成功\" playlistid=\"" + id + "\"></playlist>");
			} else if (op.equals("2")) {
				playlists.removeElement(playlist((String) q.get("playlistid")));
				b.append("<playlist info=\"删除成功\" playlistid=\"" + q.get("playlistid") + "\"></playlist>");
			} else {
				playlist((String) q.get("playlistid"))[1] = q.get("name");
				b.append("<playlist info=\"修改成功\" playlistid=\"" + q.get("playlistid") + "\"></playlist>");
			}
		} else if (api.equals("playlist")) {
			Vector items = (Vector) playlist((String) q.get("playlistid"))[2];
			String id = (String) q.get("contentid");
			if ("1".equals(q.get("optype"))) {
				if (!items.contains(id)) {
					items.addElement(id);
				}
				b.append("<info>已添加到播放列表</info>");
			} else {
				items.removeElement(id);
				b.append("<info>已从播放列表删除</info>");
			}
		} else if (api.equals("qrycomment")) {
			String id = (String) q.get("contentid");
			b.append("<comments contentid=\"" + id + "\" contenttype=\"1\">");
			Vector list = (Vector) comments.get(id);
			for (int i = 0; list != null && i < list.size(); i++) {
				String[] c = (String[]) list.elementAt(i);
				b.append("<comment mdn=\"" + c[0] + "\" nickname=\"" + esc(c[1]) + "\" content=\"" + esc(c[2]) + "\" timestamp=\"" + c[3] + "\"/>");
			}
			b.append("</comments>");
		} else if (api.equals("comment")) {
			String id = attr(body, "contentid");
			Vector list = (Vector) comments.get(id);
			if (list == null) {
				comments.put(id, list = new Vector());
			}
			list.addElement(new String[] { "138****0000", nickname, unesc(between(body, "<comm>", "</comm>")),
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) });
			b.append("<info>评论成功</info>");
		} else if (api.equals("help")) {
			if ("4".equals(q.get("class"))) {
				b.append("<name>炫铃服务</name><info>开通后，朋友来电时听到您设置的歌曲，5元/月。</info>");
			} else if ("2".equals(q.get("subclass"))) {
				b.append("<name>高级会员</name><info>高级会员每月15元，整曲下载八折。</info>");
			} else {
				b.append("<name>普通会员</name><info>普通会员每月5元，享受会员专区。</info>");
			}
		} else if (api.equals("getproductinfo")) {
			for (int i = 0; i < products.size(); i++) {
				String[] p = (String[]) products.elementAt(i);
				b.append("<product productid=\"" + p[1] + "\" productname=\"" + esc(p[2]) + "\" productdesc=\"" + esc(p[3]) + "\" status=\""
						+ (subscribed.get(p[1]) != null ? "1" : "0") + "\"/>");
			}
		} else if (api.equals("updateproductinfo")) {
			if (!paying) {
				b.append("<errdesc>您尚未开通付费业务，无法变更订购</errdesc>");
			} else if ("1".equals(q.get("optype"))) {
				subscribed.put(q.get("productid"), "1");
				b.append("<info>订购成功</info>");
			} else {
				subscribed.remove(q.get("productid"));
				b.append("<info>退订成功</info>");
			}
		} else if (api.equals("submc")) {
			String op = (String) q.get("optype");
			if (op.equals("3")) {
				b.append("<info>" + (clubLevel == 0 ? "您还不是音乐俱乐部会员" : clubLevel == 1 ? "您是普通会员" : "您是高级会员") + "</info>");
			} else if (op.equals("2")) {
				clubLevel = 0;
				b.append("<info>会员已注销</info>");
			} else if (!paying) {
				b.append("<errdesc>您尚未开通付费业务，无法加入音乐俱乐部</errdesc>");
			} else {
				clubLevel = Integer.parseInt((String) q.get("level"));
				b.append("<info>" + (clubLevel == 1 ? "已开通普通会员" : "已开通高级会员") + "</info>");
			}
		} else if (api.equals("subrbt")) {
			if ("2".equals(q.get("optype"))) {
				ringBack = false;
				b.append("<info>炫铃服务已注销</info>");
			} else if (!paying) {
				b.append("<errdesc>您尚未开通付费业务，无法开通炫铃服务</errdesc>");
			} else {
				ringBack = true;
				b.append("<info>炫铃服务已开通</info>");
			}
		} else if (api.equals("updateuserinfo")) {
			nickname = (String) q.get("nickname");
			b.append("<info>昵称修改成功</info>");
		} else if (api.equals("qryupdate") || api.equals("getuserinfo")) {
			b.append("<needupdate>" + (version.equals(q.get("version")) ? "0" : forced ? "2" : "1") + "</needupdate><updateversion>" + version
					+ "</updateversion><updateinfo>" + (version.equals(q.get("version")) ? "已是最新版本" : "新版本" + version + "，修正了一些问题")
					+ "</updateinfo><updateurl>http://update.example/download/UCMUSIC_" + version + ".jad</updateurl>");
			if (api.equals("getuserinfo")) {
				b.append("<member>" + clubLevel + "</member><nickname>" + esc(nickname) + "</nickname><catalogstamp>1</catalogstamp>");
			}
		} else if (api.equals("self/info")) {
			b.append("<cluburl>http://wap.club.example/</cluburl><timestamp>20091112</timestamp><width>176</width><url>http://music-service.example/logo/176.png</url>"
					+ "<width>240</width><url>http://music-service.example/logo/240.png</url><extension>.mp3</extension><extension>.3gp</extension>");
		} else {
			return null;
		}
		return b.toString();
	}

	private void page(StringBuffer b, Vector found, String catalog, String pageno) {
		int page = Integer.parseInt(pageno);
		for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) {
			String[] c = (String[]) found.elementAt(i);
			b.append("<content catalogid=\"" + (catalog.length() > 0 ? catalog : c[2]) + "\" contentid=\"" + c[1] + "\" contenttype=\"1\" title=\"" + esc(c[3])
					+ "\" singer=\"" + esc(c[4]) + "\" duration=\"" + c[6] + "\"/>");
		}
		b.append("<last>" + (page * PAGE >= found.size() ? "1" : "0") + "</last>");
	}

	private static String buy(String id, int src, int sale, String product, String desc) {
		return "<buytype subcontentid=\"" + id + "\" srctype=\"" + src + "\" saletype=\"" + sale + "\" productid=\"" + product + "\" desc=\"" + desc + "\"/>";
	}

	private String[] content(String id) {
		for (int i = 0; i < contents.size(); i++) {
			String[] c = (String[]) contents.elementAt(i);
			if (c[1].equals(id)) {
				return c;
			}
		}
		throw new IllegalArgumentException("no content " + id);
	}

	private Object[] playlist(String id) {
		for (int i = 0; i < playlists.size(); i++) {
			Object[] p = (Object[]) playlists.elementAt(i);
			if (p[0].equals(id)) {
				return p;
			}
		}
		throw new IllegalArgumentException("no playlist " + id);
	}

	/** Serves the music files (with Range), covers, lyrics and the logo. */
	private void file(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/pic/") || path.startsWith("/lrc/")) {
			String[] c = content(name.substring(0, name.indexOf('.')));
			name = path.startsWith("/pic/") ? c[8] : c[9];
		} else if (path.startsWith("/logo/")) {
			name = "logo.png";
		}
		InputStream in = MusicServer.class.getResourceAsStream("/stubs/data/music/" + name);
		if (in == null || name.length() == 0) {
			Http.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		byte[] data = Http.readAll(in);
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && path.startsWith("/music/")) {
			ranges.addElement(range);
			int from = Integer.parseInt(range.substring(range.indexOf('=') + 1, range.indexOf('-')));
			byte[] part = new byte[data.length - from];
			System.arraycopy(data, from, part, 0, part.length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
			ex.sendResponseHeaders(from == 0 ? 200 : 206, part.length);
			OutputStream out = ex.getResponseBody();
			try {
				for (int i = 0; i < part.length; i += 1024) {
					out.write(part, i, Math.min(1024, part.length - i));
					out.flush();
					Thread.sleep(slow);
				}
				out.close();
			} catch (Exception e) {
				// the phone closed the connection (paused or cancelled)
			}
		} else {
			Http.send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".lrc") ? "text/plain" : "audio/mpeg", data);
		}
	}

	private static String[] split(String line) {
		Vector v = new Vector();
		int start = 0;
		int bar;
		while ((bar = line.indexOf('|', start)) != -1) {
			v.addElement(line.substring(start, bar));
			start = bar + 1;
		}
		v.addElement(line.substring(start));
		String[] f = new String[v.size()];
		v.copyInto(f);
		return f;
	}

	private static String attr(String xml, String name) {
		return between(xml, name + "=\"", "\"");
	}

	private static String between(String s, String from, String to) {
		int a = s.indexOf(from);
		if (a == -1) {
			return "";
		}
		a += from.length();
		return s.substring(a, s.indexOf(to, a));
	}

	private static String esc(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			b.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : String.valueOf(c));
		}
		return b.toString();
	}

	private static String unesc(String s) {
		return s.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
	}
}
