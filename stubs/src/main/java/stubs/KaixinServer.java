/*
 * Stand-in for the Kaixin (kaixin001.com) mobile API server that part 006 talks to over HTTP (JSON
 * replies), loopback only, state in memory, seeded from /stubs/data/kaixin.json. Sign-in is a plain
 * check of the seeded users' e-mail and password (the client sends the password's MD5); the session's
 * verify code is then asked of every call. What the phone posts changes what the next call shows.
 * Avatars and photos are served as images: an avatar is a square in the user's colour, a seeded photo
 * a picture drawn once, an uploaded photo the image received.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class KaixinServer implements HttpHandler {

	static final String HOST = "http://ksa2.kaixin001.com";

	static class User {
		String uid, email, password, name, note, color;
		long notetime;
		Vector friends = new Vector();
	}

	/** A news item of a user's feed; its comments make a comment thread. */
	static class Item {
		String id, uid, intro, photo;
		int ntype;
		long ctime;
		Vector comments = new Vector();
	}

	static class Comment {
		String cid, uid, text;
		long ctime;
	}

	static class Photo {
		String id, uid, title;
		byte[] data;
		BufferedImage image;
	}

	final HttpServer http;
	final Vector users = new Vector();
	final Vector items = new Vector();
	final Hashtable photos = new Hashtable();
	/** verify code -> uid */
	final Hashtable sessions = new Hashtable();
	int nextId = 1;

	public KaixinServer(int port) throws IOException {
		load();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		new KaixinServer(Integer.parseInt(args[0]));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	void load() throws IOException {
		InputStream in = KaixinServer.class.getResourceAsStream("/stubs/data/kaixin.json");
		JSONObject seed = new JSONObject(new String(readAll(in), "UTF-8"));
		long now = now();
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.uid = o.getString("uid");
			u.email = o.getString("email");
			u.password = o.getString("password");
			u.name = o.getString("name");
			u.note = o.getString("note");
			u.notetime = now - 3600;
			u.color = o.getString("color");
			JSONArray f = o.getJSONArray("friends");
			for (int j = 0; j < f.length(); j++) {
				u.friends.addElement(f.getString(j));
			}
			users.addElement(u);
		}
		a = seed.getJSONArray("news"); // newest first; the feed lists items in the order they were posted
		for (int i = a.length() - 1; i >= 0; i--) {
			JSONObject o = a.getJSONObject(i);
			Item item = post(user(o.getString("uid")), o.getInt("ntype"), o.getString("intro"));
			item.ctime = now - o.getInt("minutes") * 60;
			if (o.has("photo")) {
				item.photo = photo(item.uid, o.getString("photo"), drawn(item.uid)).id;
			}
		}
	}

	// ---- what the phone's calls do; the public ones are also the tests' controls and views ----

	/** Sets a user's status and tells the friends' feeds (what /home/update_status.php does). */
	public synchronized void updateStatus(String uid, String note) {
		User u = user(uid);
		u.note = note;
		u.notetime = now();
		post(u, 3, "更新了状态\n" + note);
	}

	/** A user's current status. */
	public synchronized String status(String uid) {
		return user(uid).note;
	}

	/** The comments on a news item, as "author uid: text" lines. */
	public synchronized Vector comments(String itemId) {
		Vector v = new Vector();
		Item item = item(itemId);
		for (int i = 0; item != null && i < item.comments.size(); i++) {
			Comment c = (Comment) item.comments.elementAt(i);
			v.addElement(c.uid + ": " + c.text);
		}
		return v;
	}

	/** The id of a user's newest news item. */
	public synchronized String newestItem(String uid) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = (Item) items.elementAt(i);
			if (item.uid.equals(uid)) {
				return item.id;
			}
		}
		return null;
	}

	Item post(User u, int ntype, String intro) {
		Item item = new Item();
		item.id = String.valueOf(nextId++);
		item.uid = u.uid;
		item.ntype = ntype;
		item.intro = intro;
		item.ctime = now();
		items.addElement(item);
		return item;
	}

	Photo photo(String uid, String title, byte[] data) throws IOException {
		Photo p = new Photo();
		p.id = String.valueOf(nextId++);
		p.uid = uid;
		p.title = title;
		p.data = data;
		p.image = ImageIO.read(new ByteArrayInputStream(data));
		if (p.image == null) {
			throw new IOException("not an image");
		}
		photos.put(p.id, p);
		return p;
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex) throws IOException {
		byte[] reply;
		String type = "text/plain; charset=UTF-8";
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			Hashtable q = params(ex.getRequestURI().getRawQuery());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				Hashtable form = params(new String(body, "UTF-8"));
				q.putAll(form);
			}
			if (path.startsWith("/logo/") || path.startsWith("/photo/") || path.startsWith("/thumb/")) {
				reply = image(path);
				type = "image/png";
			} else {
				JSONObject o;
				synchronized (this) {
					o = api(path, q, body);
				}
				if (o == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				reply = ascii(o.toString()).getBytes("US-ASCII");
			}
		} catch (Exception e) {
			reply = e.toString().getBytes("UTF-8");
			ex.sendResponseHeaders(500, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, reply.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply);
		os.close();
	}

	JSONObject api(String path, Hashtable q, byte[] body) throws Exception {
		JSONObject o = new JSONObject();
		if (path.equals("/check/online.php")) {
			return o.put("ret", "1");
		}
		if (path.equals("/login/login.php")) {
			return login(q, o);
		}
		User me = user((String) q.get("uid"));
		if (me == null || !me.uid.equals(sessions.get(q.get("verify")))) {
			return o.put("ret", "-7").put("uid", "");
		}
		o.put("ret", "1").put("uid", me.uid);
		if (path.equals("/home/index.php")) {
			home(me, Integer.parseInt(get(q, "n", "15")), o);
		} else if (path.equals("/home/update_status.php")) {
			updateStatus(me.uid, get(q, "state", ""));
		} else if (path.equals("/comment/post.php")) {
			Item item = item(get(q, "id", ""));
			if (item == null || !item.uid.equals(q.get("ouid"))) {
				return o.put("ret", "0");
			}
			comment(item, me, get(q, "content", ""));
		} else if (path.equals("/msg/index.php")) {
			counts(me, o);
		} else {
			return null;
		}
		return o;
	}

	JSONObject login(Hashtable q, JSONObject o) {
		User u = null;
		if ("auto".equals(q.get("login"))) {
			u = user((String) q.get("uid"));
			if (u != null && !u.uid.equals(sessions.get(q.get("verify")))) {
				u = null;
			}
		} else {
			for (int i = 0; i < users.size(); i++) {
				User c = (User) users.elementAt(i);
				if (c.email.equalsIgnoreCase(get(q, "email", "")) && md5(c.password).equals(q.get("password"))) {
					u = c;
				}
			}
		}
		if (u == null) {
			return o.put("ret", "-1");
		}
		String verify = u.uid + "_" + Long.toHexString(Double.doubleToLongBits(Math.random())).substring(4);
		sessions.put(verify, u.uid);
		return o.put("ret", "1").put("uid", u.uid).put("verify", verify).put("wapverify", verify);
	}

	void home(User me, int n, JSONObject o) {
		o.put("realname", me.name).put("note", me.note).put("notetime", String.valueOf(me.notetime));
		o.put("logo", HOST + "/logo/" + me.uid + ".png");
		JSONArray news = new JSONArray();
		for (int i = items.size() - 1; i >= 0 && news.length() < n; i--) {
			Item item = (Item) items.elementAt(i);
			if (!me.friends.contains(item.uid)) {
				continue;
			}
			JSONObject it = new JSONObject().put("ntype", String.valueOf(item.ntype)).put("intro", item.intro)
					.put("ctime", String.valueOf(item.ctime)).put("id", item.id);
			if (item.photo != null) {
				it.put("thumbnail", HOST + "/thumb/" + item.photo + ".png");
			}
			news.put(new JSONObject().put("fuid", item.uid).put("fname", user(item.uid).name)
					.put("items", new JSONArray().put(it)));
		}
		o.put("n", String.valueOf(news.length())).put("news", news);
	}

	Comment comment(Item item, User author, String text) {
		Comment c = new Comment();
		c.cid = String.valueOf(nextId++);
		c.uid = author.uid;
		c.text = text;
		c.ctime = now();
		item.comments.addElement(c);
		return c;
	}

	void counts(User me, JSONObject o) {
		JSONArray notices = new JSONArray();
		for (int mtype = 1; mtype <= 6; mtype++) {
			notices.put(new JSONObject().put("mtype", String.valueOf(mtype)).put("n", "0"));
		}
		o.put("n", "6").put("notices", notices);
	}

	/** An avatar (/logo/<uid>.png), a photo (/photo/<id>.png) or its thumbnail (/thumb/<id>.png). */
	byte[] image(String path) throws IOException {
		String id = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
		BufferedImage img;
		if (path.startsWith("/logo/")) {
			img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Integer.parseInt(user(id).color, 16)));
			g.fillRect(0, 0, 50, 50);
			g.dispose();
		} else {
			img = ((Photo) photos.get(id)).image;
			if (path.startsWith("/thumb/")) {
				img = scaled(img, 80, 80 * img.getHeight() / img.getWidth());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A picture for a seeded photo: the owner's colour behind a lighter band. */
	byte[] drawn(String uid) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(user(uid).color, 16)));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.white);
		g.fillRect(0, 70, 160, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static BufferedImage scaled(BufferedImage img, int w, int h) {
		BufferedImage s = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = s.createGraphics();
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		return s;
	}

	// ---- helpers ----

	User user(String uid) {
		for (int i = 0; uid != null && i < users.size(); i++) {
			User u = (User) users.elementAt(i);
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	Item item(String id) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String get(Hashtable q, String key, String def) {
		String v = (String) q.get(key);
		return v == null ? def : v;
	}

	static Hashtable params(String query) throws IOException {
		Hashtable q = new Hashtable();
		if (query == null) {
			return q;
		}
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				q.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	/** JSON text with every character past ASCII written as \\uXXXX, whatever charset the phone reads it in. */
	static String ascii(String json) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(0x10000 + c).substring(1));
			}
		}
		return sb.toString();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < d.length; i++) {
				sb.append(Integer.toHexString(0x100 + (d[i] & 0xff)).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
