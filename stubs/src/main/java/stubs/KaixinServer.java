/*
 * Stand-in for the Kaixin (kaixin001.com) mobile API server that part 006 talks to over HTTP (JSON
 * replies), loopback only, state in memory, seeded from /stubs/data/kaixin.json. Sign-in is a plain
 * check of the seeded users' e-mail and password (the client sends the password's MD5); the session's
 * verify code is then asked of every call. What the phone posts changes what the next call shows.
 * Avatars and photo thumbnails are served as images: an avatar is a square in the user's colour; a
 * photo is kept as decoded from an upload (or, seeded, drawn once) and shown scaled in the feed.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
		long notetime, birthday;
		Vector friends = new Vector();
	}

	/**
	 * A news item of a user's feed, whose comments make a comment thread; or, marked board, a thread of
	 * a user's guest book, its first comment the message a friend left there.
	 */
	static class Item {
		String id, uid, intro, photo;
		int ntype;
		long ctime;
		boolean board;
		Vector comments = new Vector();
		/** uid -> Integer: the posts of this thread that user has not read */
		Hashtable unread = new Hashtable();
	}

	/** A private conversation (inbox): its users, its messages (Comment) and what each has not read. */
	static class Conversation {
		String mid;
		Vector users = new Vector();
		Vector posts = new Vector();
		Hashtable unread = new Hashtable();
	}

	/** A crop on a plot of a user's farm: ripe from a time on, its yield taken by harvest or thieves. */
	static class Crop {
		int farmnum, left;
		String name, sharename;
		long ripe;
		Vector stolenBy = new Vector();
	}

	/** An animal of a user's ranch: grown from a time on; while producing, its product comes at a time. */
	static class Animal {
		long id, grown, producing;
		String name, product;
		int type;
	}

	/** A heap of products on a user's ranch, waiting for its owner to take it (and friends to steal). */
	static class Product {
		String skey, name;
		int type, count;
		long ctime;
		Vector stolenBy = new Vector();
	}

	/** A system message to a user. */
	static class SystemMessage {
		String smid, uid, appid, content;
		long ctime;
		boolean read;
	}

	static class Comment {
		String cid, uid, text;
		long ctime;
	}

	static class Photo {
		String id, uid, title;
		BufferedImage image;
	}

	final HttpServer http;
	final Vector users = new Vector();
	final Vector items = new Vector();
	final Hashtable photos = new Hashtable();
	final Vector conversations = new Vector();
	final Vector systemMessages = new Vector();
	/** "from uid -> to uid: postscript" of every birthday gift sent */
	final Vector gifts = new Vector();
	/** uid -> Vector of Crop; uid -> Vector of Animal; uid -> Vector of Product; uid -> (name -> Integer) */
	final Hashtable farms = new Hashtable(), animals = new Hashtable(), products = new Hashtable(),
			stores = new Hashtable();
	/** verify code -> uid */
	final Hashtable sessions = new Hashtable();
	int nextId = 1;
	/** the version of the Kaixin suites (main and companion) the upgrade check offers */
	String version = "1.0.0";

	public KaixinServer(int port) throws IOException {
		load();
		http = Http.start(port, this, null);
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
		JSONObject seed = new JSONObject(new String(Http.readAll(in), "UTF-8"));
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
			// a birthday so many days from today, at midnight in China (GMT+8)
			u.birthday = o.has("birthday") ? ((now + 8 * 3600) / 86400 + o.getInt("birthday")) * 86400 - 8 * 3600 : 0;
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
			posts(o, item.comments, item.unread, item.uid);
		}
		a = seed.getJSONArray("boards");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Item thread = post(user(o.getString("owner")), 0, "");
			thread.board = true;
			posts(o, thread.comments, thread.unread, thread.uid);
			thread.ctime = ((Comment) thread.comments.elementAt(0)).ctime;
		}
		a = seed.getJSONArray("messages");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Conversation c = new Conversation();
			c.mid = String.valueOf(nextId++);
			JSONArray us = o.getJSONArray("users");
			for (int j = 0; j < us.length(); j++) {
				c.users.addElement(us.getString(j));
				c.unread.put(us.getString(j), new Integer(0));
			}
			posts(o, c.posts, c.unread, null);
			conversations.addElement(c);
		}
		loadFarms(seed, now);
		a = seed.getJSONArray("sysmsgs");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			systemMessage(o.getString("uid"), o.getString("appid"), o.getString("content")).ctime = now
					- o.getInt("minutes") * 60;
		}
	}

	void loadFarms(JSONObject seed, long now) {
		JSONArray a = seed.getJSONArray("farms");
		for (int i = 0; i < a.length(); i++) {
			JSONArray crops = a.getJSONObject(i).getJSONArray("crops");
			Vector farm = new Vector();
			for (int j = 0; j < crops.length(); j++) {
				JSONObject o = crops.getJSONObject(j);
				Crop c = new Crop();
				c.farmnum = j + 1;
				c.name = o.getString("name");
				c.ripe = now + o.getInt("ripe") * 60;
				c.left = o.getInt("yield");
				c.sharename = o.optString("shared", "");
				farm.addElement(c);
			}
			farms.put(a.getJSONObject(i).getString("uid"), farm);
		}
		a = seed.getJSONArray("ranches");
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.getJSONObject(i);
			Vector herd = new Vector(), heaps = new Vector();
			JSONArray as = r.getJSONArray("animals");
			for (int j = 0; j < as.length(); j++) {
				JSONObject o = as.getJSONObject(j);
				Animal an = new Animal();
				an.id = nextId++;
				an.name = o.getString("name");
				an.product = o.getString("product");
				an.type = o.getInt("type");
				an.grown = now + o.getInt("grown") * 60;
				an.producing = o.has("producing") ? now + o.getInt("producing") * 60 : 0;
				herd.addElement(an);
			}
			JSONArray ps = r.getJSONArray("products");
			for (int j = 0; j < ps.length(); j++) {
				JSONObject o = ps.getJSONObject(j);
				heap(heaps, o.getString("name"), o.getInt("type"), o.getInt("count"));
			}
			animals.put(r.getString("uid"), herd);
			products.put(r.getString("uid"), heaps);
		}
	}

	/** The seed's posts ([author, text, minutes ago]) of a thread, unread by everyone else in it. */
	void posts(JSONObject o, Vector posts, Hashtable unread, String owner) {
		if (!o.has("posts")) {
			return;
		}
		JSONArray a = o.getJSONArray("posts");
		for (int i = 0; i < a.length(); i++) {
			JSONArray p = a.getJSONArray(i);
			Comment c = say(posts, unread, owner, user(p.getString(0)), p.getString(1));
			c.ctime = now() - p.getInt(2) * 60;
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

	/** Sets the version the upgrade check offers. */
	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** Whether version a is later than b (dotted numbers; an empty b is older than anything). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.length() == 0 ? new String[0] : b.split("\\.");
		for (int i = 0; i < x.length; i++) {
			int d = Integer.parseInt(x[i]) - (i < y.length ? Integer.parseInt(y[i]) : -1);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	/** The JAD or the JAR of a suite "Kaixin[HS]-<version>": the JAR holds the manifest the JAD tells. */
	byte[] suite(String file) throws IOException {
		String name = file.substring(0, file.lastIndexOf('.')), v = name.substring(name.indexOf('-') + 1);
		boolean hs = name.startsWith("KaixinHS");
		java.util.jar.Manifest m = new java.util.jar.Manifest();
		java.util.jar.Attributes a = m.getMainAttributes();
		a.putValue("Manifest-Version", "1.0");
		a.putValue("MIDlet-Name", hs ? "Kaixin HS" : "Kaixin");
		a.putValue("MIDlet-Version", v);
		a.putValue("MIDlet-Vendor", "SonyEricsson");
		a.putValue("MIDlet-1", (hs ? "Kaixin HS" : "Kaixin") + ",,com.sonyericsson.kx." + (hs ? "KxHSMIDlet" : "KxMIDlet"));
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		new java.util.jar.JarOutputStream(jar, m).close();
		if (file.endsWith(".jar")) {
			return jar.toByteArray();
		}
		StringBuffer jad = new StringBuffer();
		String[] keys = { "MIDlet-Name", "MIDlet-Version", "MIDlet-Vendor", "MIDlet-1" };
		for (int i = 0; i < keys.length; i++) {
			jad.append(keys[i]).append(": ").append(a.getValue(keys[i])).append('\n');
		}
		jad.append("MIDlet-Jar-URL: ").append(name).append(".jar\nMIDlet-Jar-Size: ").append(jar.size()).append('\n');
		return jad.toString().getBytes("UTF-8");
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

	/** The messages of the conversation between exactly these users, as "author uid: text" lines. */
	public synchronized Vector conversation(String[] uids) {
		Vector v = new Vector();
		for (int i = 0; i < conversations.size(); i++) {
			Conversation c = (Conversation) conversations.elementAt(i);
			if (c.users.size() == uids.length && c.users.containsAll(java.util.Arrays.asList(uids))) {
				lines(c.posts, v);
			}
		}
		return v;
	}

	/** The posts of each guest-book thread on a user's board, as "author uid: text" lines. */
	public synchronized Vector board(String owner) {
		Vector v = new Vector();
		for (int i = 0; i < items.size(); i++) {
			Item t = (Item) items.elementAt(i);
			if (t.board && t.uid.equals(owner)) {
				lines(t.comments, v);
			}
		}
		return v;
	}

	/** The gifts sent, as "from uid -> to uid: postscript" lines. */
	public synchronized Vector gifts() {
		return (Vector) gifts.clone();
	}

	static void lines(Vector posts, Vector into) {
		for (int i = 0; i < posts.size(); i++) {
			Comment c = (Comment) posts.elementAt(i);
			into.addElement(c.uid + ": " + c.text);
		}
	}

	/** The id of a user's newest news item. */
	public synchronized String newestItem(String uid) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = (Item) items.elementAt(i);
			if (item.uid.equals(uid) && !item.board) {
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
			byte[] body = Http.readAll(ex.getRequestBody());
			Hashtable q = Http.params(ex.getRequestURI().getRawQuery());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				Hashtable form = Http.params(new String(body, "UTF-8"));
				q.putAll(form);
			}
			if (path.equals("/upgrade")) {
				// the client's version check (through the CMWAP gateway): newer suite -> its JAD
				String suite = "hs".equals(q.get("kxopt")) ? "KaixinHS" : "Kaixin";
				if (newer(version, get(q, "ver", ""))) {
					ex.getResponseHeaders().set("Location", "http://m.vendor.example/kaixin/" + suite + "-" + version + ".jad");
					ex.sendResponseHeaders(302, -1);
				} else {
					ex.sendResponseHeaders(204, -1);
				}
				ex.close();
				return;
			} else if (path.startsWith("/kaixin/")) {
				reply = suite(path.substring(8));
				type = path.endsWith(".jad") ? "text/vnd.sun.j2me.app-descriptor" : "application/java-archive";
			} else if (path.startsWith("/logo/") || path.startsWith("/thumb/")) {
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
		Http.send(ex, 200, type, reply);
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
		int n = Integer.parseInt(get(q, "n", "10"));
		String cid = get(q, "thread_cid", "");
		if (path.equals("/home/index.php")) {
			home(me, n, o);
		} else if (path.equals("/home/update_status.php")) {
			updateStatus(me.uid, get(q, "state", ""));
		} else if (path.equals("/comment/post.php")) {
			Item item = item(get(q, "id", ""));
			if (item == null || item.board || !item.uid.equals(q.get("ouid"))) {
				return o.put("ret", "0");
			}
			say(item.comments, item.unread, item.uid, me, get(q, "content", ""));
		} else if (path.equals("/msg/index.php")) {
			counts(me, o);
		} else if (path.equals("/msg/inbox2.php")) {
			inbox(me, n, o);
		} else if (path.equals("/msg/view.php")) {
			Conversation c = conversation(me, get(q, "mid", ""));
			if (c == null) {
				return o.put("ret", "0");
			}
			conversation(me, c, o);
		} else if (path.equals("/msg/post.php")) {
			Conversation c = conversation(me, get(q, "mid", ""));
			if (c == null) {
				return o.put("ret", "0");
			}
			say(c.posts, c.unread, null, me, get(q, "msgcont", ""));
		} else if (path.equals("/comment/index.php") || path.equals("/comment/send.php")
				|| path.equals("/comment/uindex.php") || path.equals("/comment/usend.php")) {
			threads(me, path.indexOf("/u") > 0, path.indexOf("index") > 0, n, o);
		} else if (path.endsWith("_view.php") && path.startsWith("/comment/")) {
			Item t = item(cid);
			if (t == null || t.board != (path.indexOf("/u") > 0)) {
				return o.put("ret", "0");
			}
			thread(me, t, o);
		} else if (path.equals("/comment/reply.php")) {
			Item t = item(cid);
			if (t == null) {
				return o.put("ret", "0");
			}
			say(t.comments, t.unread, t.uid, me, get(q, "replycont", ""));
		} else if (path.equals("/msg/sys.php")) {
			systemMessages(me, n, o);
		} else if (path.equals("/msg/birthday.php")) {
			birthdays(me, o);
		} else if (path.equals("/photo/post.php")) {
			Photo p;
			try {
				p = photo(me.uid, get(q, "title", ""), body);
			} catch (IOException e) {
				return o.put("ret", "0");
			}
			post(me, 1, "上传了照片\n" + p.title).photo = p.id;
		} else if (path.equals("/record/post.php")) {
			post(me, 1018, "发表了记录\n" + get(q, "reccont", ""));
		} else if (path.equals("/house/garden/getfriendmature.php") || path.equals("/house/ranch/getfriendproduct2.php")) {
			houses(me, path.indexOf("garden") > 0 ? farms : animals, o);
		} else if (path.startsWith("/house/")) {
			String owner = get(q, "fuid", "").length() == 0 ? me.uid : get(q, "fuid", "");
			if (!owner.equals(me.uid) && !me.friends.contains(owner)
					|| (path.indexOf("garden") > 0 ? farms : animals).get(owner) == null) {
				return o.put("ret", "-7"); // this user has no such house
			}
			if (path.equals("/house/garden/index.php")) {
				garden(me, user(owner), o);
			} else if (path.equals("/house/garden/havest.php")) {
				return harvest(me, owner, Integer.parseInt(get(q, "farmnum", "0")), o);
			} else if (path.equals("/house/ranch/index.php")) {
				ranch(me, user(owner), o);
			} else if (path.equals("/house/ranch/havest.php")) {
				return get(q, "skey", "").length() > 0 ? harvestProduct(me, owner, get(q, "skey", ""), o)
						: harvestAnimal(me, owner, Long.parseLong(get(q, "animalsid", "0")), o);
			} else if (path.equals("/house/ranch/product.php")) {
				return produce(owner, Long.parseLong(get(q, "animalsid", "0")), o);
			} else {
				return null;
			}
		} else if (path.equals("/msg/send_gift.php")) {
			User to = user((String) q.get("fuid"));
			if (to == null || !me.friends.contains(to.uid) || !get(q, "smid", "").equals("b" + to.uid)) {
				return o.put("ret", "0");
			}
			String msg = get(q, "msg", "");
			gifts.addElement(me.uid + " -> " + to.uid + ": " + msg);
			systemMessage(to.uid, "1002", me.name + " 送给你一个生日蛋糕  " + msg);
		} else {
			return null;
		}
		return o;
	}

	JSONObject login(Hashtable q, JSONObject o) {
		User u = null;
		for (int i = 0; i < users.size(); i++) {
			User c = (User) users.elementAt(i);
			if (c.email.equalsIgnoreCase(get(q, "email", "")) && md5(c.password).equals(q.get("password"))) {
				u = c;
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
		o.put("logo", logo(me.uid));
		JSONArray news = new JSONArray();
		for (int i = items.size() - 1; i >= 0 && news.length() < n; i--) {
			Item item = (Item) items.elementAt(i);
			if (!me.friends.contains(item.uid) || item.board) {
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

	/** Adds a post to a thread: everyone else in it (its owner and who posted in it) has one more unread. */
	Comment say(Vector posts, Hashtable unread, String owner, User author, String text) {
		Comment c = new Comment();
		c.cid = String.valueOf(nextId++);
		c.uid = author.uid;
		c.text = text;
		c.ctime = now();
		if (owner != null && !unread.containsKey(owner)) {
			unread.put(owner, new Integer(0));
		}
		unread.put(author.uid, new Integer(0)); // who writes has read the thread
		for (java.util.Enumeration e = unread.keys(); e.hasMoreElements();) {
			String uid = (String) e.nextElement();
			if (!uid.equals(author.uid)) {
				unread.put(uid, new Integer(unread(unread, uid) + 1));
			}
		}
		posts.addElement(c);
		return c;
	}

	/** Conversations or threads, the one with the latest post first. */
	static Vector latestFirst(Vector threads) {
		Vector sorted = new Vector();
		for (int i = 0; i < threads.size(); i++) {
			Object t = threads.elementAt(i);
			int j = 0;
			while (j < sorted.size() && latest(sorted.elementAt(j)) >= latest(t)) {
				j++;
			}
			sorted.insertElementAt(t, j);
		}
		return sorted;
	}

	static long latest(Object t) {
		Vector posts = t instanceof Item ? ((Item) t).comments : ((Conversation) t).posts;
		return posts.isEmpty() ? ((Item) t).ctime : ((Comment) posts.lastElement()).ctime;
	}

	static int unread(Hashtable unread, String uid) {
		Integer n = (Integer) unread.get(uid);
		return n == null ? 0 : n.intValue();
	}

	SystemMessage systemMessage(String uid, String appid, String content) {
		SystemMessage m = new SystemMessage();
		m.smid = String.valueOf(nextId++);
		m.uid = uid;
		m.appid = appid;
		m.content = content;
		m.ctime = now();
		systemMessages.addElement(m);
		return m;
	}

	/** Unread counts: 1 inbox, 2 guest book, 3 comments, 4 system, 5 guest-book replies, 6 comment replies. */
	void counts(User me, JSONObject o) {
		int[] n = new int[7];
		for (int i = 0; i < conversations.size(); i++) {
			n[1] += unread(((Conversation) conversations.elementAt(i)).unread, me.uid);
		}
		for (int i = 0; i < items.size(); i++) {
			Item t = (Item) items.elementAt(i);
			n[(t.board ? 2 : 3) + (t.uid.equals(me.uid) ? 0 : 3)] += unread(t.unread, me.uid);
		}
		for (int i = 0; i < systemMessages.size(); i++) {
			SystemMessage m = (SystemMessage) systemMessages.elementAt(i);
			n[4] += m.uid.equals(me.uid) && !m.read ? 1 : 0;
		}
		JSONArray notices = new JSONArray();
		for (int mtype = 1; mtype <= 6; mtype++) {
			notices.put(new JSONObject().put("mtype", String.valueOf(mtype)).put("n", String.valueOf(n[mtype])));
		}
		o.put("n", "6").put("notices", notices);
	}

	Conversation conversation(User me, String mid) {
		for (int i = 0; i < conversations.size(); i++) {
			Conversation c = (Conversation) conversations.elementAt(i);
			if (c.mid.equals(mid) && c.users.contains(me.uid)) {
				return c;
			}
		}
		return null;
	}

	/** The other users of a conversation, as its fuids and fnames. */
	void others(User me, Conversation c, JSONObject o) {
		JSONArray fuids = new JSONArray(), fnames = new JSONArray();
		for (int i = 0; i < c.users.size(); i++) {
			if (!c.users.elementAt(i).equals(me.uid)) {
				fuids.put(c.users.elementAt(i));
				fnames.put(user((String) c.users.elementAt(i)).name);
			}
		}
		o.put("fuids", fuids).put("fnames", fnames);
	}

	void inbox(User me, int n, JSONObject o) {
		JSONArray msgs = new JSONArray();
		Vector latest = latestFirst(conversations);
		for (int i = 0; i < latest.size() && msgs.length() < n; i++) {
			Conversation c = (Conversation) latest.elementAt(i);
			if (!c.users.contains(me.uid)) {
				continue;
			}
			Comment first = (Comment) c.posts.elementAt(0), last = (Comment) c.posts.lastElement();
			JSONObject m = new JSONObject().put("mid", c.mid).put("fuid", first.uid).put("flogo", logo(first.uid))
					.put("msgnum", String.valueOf(c.posts.size())).put("unread", String.valueOf(unread(c.unread, me.uid)))
					.put("mtype", "1").put("abscont", last.text).put("ctime", String.valueOf(last.ctime));
			others(me, c, m);
			msgs.put(m);
		}
		o.put("n", String.valueOf(msgs.length())).put("msgs", msgs);
	}

	/** A conversation's messages, oldest first; reading it clears what this user had unread. */
	void conversation(User me, Conversation c, JSONObject o) {
		JSONArray msgs = new JSONArray();
		for (int i = 0; i < c.posts.size(); i++) {
			Comment p = (Comment) c.posts.elementAt(i);
			msgs.put(new JSONObject().put("mid", c.mid).put("fuid", p.uid).put("fname", user(p.uid).name)
					.put("flogo", logo(p.uid)).put("abscont", p.text).put("ctime", String.valueOf(p.ctime)));
		}
		c.unread.put(me.uid, new Integer(0));
		others(me, c, o);
		o.put("n", String.valueOf(msgs.length())).put("msgnum", String.valueOf(msgs.length())).put("mid", c.mid)
				.put("usernum", String.valueOf(c.users.size())).put("msgs", msgs);
	}

	static final String[] KINDS = { "1", "照片", "2", "日记", "3", "状态", "1018", "记录" };

	static String kind(Item t) {
		for (int i = 0; i < KINDS.length; i += 2) {
			if (KINDS[i].equals(String.valueOf(t.ntype))) {
				return KINDS[i + 1];
			}
		}
		return "动态";
	}

	/**
	 * The comment threads (or, board, the guest-book threads) on this user's own items (mine) or those
	 * elsewhere this user posted in, newest first.
	 */
	void threads(User me, boolean board, boolean mine, int n, JSONObject o) {
		JSONArray list = new JSONArray();
		Vector latest = latestFirst(items);
		for (int i = 0; i < latest.size() && list.length() < n; i++) {
			Item t = (Item) latest.elementAt(i);
			if (t.board != board || t.comments.isEmpty() || t.uid.equals(me.uid) != mine
					|| !mine && !t.unread.containsKey(me.uid)) {
				continue;
			}
			Comment first = (Comment) t.comments.elementAt(0), last = (Comment) t.comments.lastElement();
			for (int j = 0; mine && !board && j < t.comments.size() && first.uid.equals(me.uid); j++) {
				first = (Comment) t.comments.elementAt(j);
			}
			User who = user(mine ? first.uid : t.uid), lastOne = user(last.uid);
			list.put(new JSONObject().put("thread_cid", t.id).put("appid", String.valueOf(t.ntype)).put("mtype", board ? "2" : "3")
					.put("title", mine ? "对你的" + kind(t) : user(t.uid).name + "的" + kind(t) + "，我")
					.put("fuid", who.uid).put("fname", who.name).put("flogo", logo(who.uid))
					.put("cnum", String.valueOf(t.comments.size())).put("unread", String.valueOf(unread(t.unread, me.uid)))
					.put("abscont", first.text).put("ctime", String.valueOf(first.ctime))
					.put("thumbnail", t.photo == null ? "" : HOST + "/thumb/" + t.photo + ".png")
					.put("fuid_last", lastOne.uid).put("fname_last", lastOne.name).put("abscont_last", last.text)
					.put("ctime_last", String.valueOf(last.ctime)));
		}
		o.put("n", String.valueOf(list.length())).put("comments", list);
	}

	/**
	 * A thread's posts, oldest first: for a comment thread the commented item comes first; reading it clears
	 * what this user had unread.
	 */
	void thread(User me, Item t, JSONObject o) {
		JSONArray list = new JSONArray();
		Vector posts = (Vector) t.comments.clone();
		if (!t.board) {
			Comment item = new Comment();
			item.cid = t.id;
			item.uid = t.uid;
			item.text = t.intro.substring(t.intro.indexOf('\n') + 1);
			item.ctime = t.ctime;
			posts.insertElementAt(item, 0);
		}
		for (int i = 0; i < posts.size(); i++) {
			Comment p = (Comment) posts.elementAt(i);
			list.put(new JSONObject().put("cid", p.cid).put("fuid", p.uid).put("fname", user(p.uid).name)
					.put("flogo", logo(p.uid)).put("abscont", p.text).put("ctime", String.valueOf(p.ctime)));
		}
		t.unread.put(me.uid, new Integer(0));
		o.put("n", String.valueOf(list.length())).put("thread_cid", t.id).put("mtype", t.board ? "2" : "3")
				.put("flogo", logo(t.uid)).put("cnum", String.valueOf(t.comments.size())).put("more", "0")
				.put("appid", String.valueOf(t.ntype)).put("title", t.board ? "" : user(t.uid).name + "的" + kind(t))
				.put("comments", list);
	}

	/** This user's system messages, newest first; reading them marks them read. */
	void systemMessages(User me, int n, JSONObject o) {
		JSONArray list = new JSONArray();
		for (int i = systemMessages.size() - 1; i >= 0 && list.length() < n; i--) {
			SystemMessage m = (SystemMessage) systemMessages.elementAt(i);
			if (m.uid.equals(me.uid)) {
				list.put(new JSONObject().put("appid", m.appid).put("content", m.content).put("smid", m.smid)
						.put("action", "0").put("ctime", String.valueOf(m.ctime)));
				m.read = true;
			}
		}
		o.put("n", String.valueOf(list.length())).put("sysmsgs", list);
	}

	/** The friends whose birthday comes in the next 30 days, and whether this user sent them a cake. */
	void birthdays(User me, JSONObject o) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < me.friends.size(); i++) {
			User f = user((String) me.friends.elementAt(i));
			if (f.birthday == 0 || f.birthday < now() - 86400 || f.birthday > now() + 30 * 86400) {
				continue;
			}
			boolean sent = false;
			for (int j = 0; j < gifts.size(); j++) {
				sent |= ((String) gifts.elementAt(j)).startsWith(me.uid + " -> " + f.uid + ":");
			}
			list.put(new JSONObject().put("smid", "b" + f.uid).put("fuid", f.uid).put("fname", f.name)
					.put("flogo", logo(f.uid)).put("bday", String.valueOf(f.birthday))
					.put("description", f.name + "的生日快到了，送个蛋糕吧").put("presentSent", sent ? "1" : "0")
					.put("ctime", String.valueOf(f.birthday - 7 * 86400)));
		}
		o.put("n", String.valueOf(list.length())).put("sysmsgs", list);
	}

	// ---- the farm and the ranch ----

	/** The friends with a farm (or a ranch), with how many ripe crops (or heaps of products) they have. */
	void houses(User me, Hashtable houses, JSONObject o) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < me.friends.size(); i++) {
			User f = user((String) me.friends.elementAt(i));
			if (houses.get(f.uid) == null) {
				continue;
			}
			int mature = 0;
			Vector v = houses == farms ? (Vector) farms.get(f.uid) : ranchProducts(f.uid);
			for (int j = 0; j < v.size(); j++) {
				mature += houses != farms || ((Crop) v.elementAt(j)).ripe <= now() ? 1 : 0;
			}
			list.put(new JSONObject().put("fuid", f.uid).put("fname", f.name).put("flogo", logo(f.uid))
					.put("mature", String.valueOf(mature)));
		}
		o.put("n", String.valueOf(list.length())).put("friends", list);
	}

	void house(User owner, JSONObject o) {
		o.put("fuid", owner.uid).put("fname", owner.name).put("flogo", logo(owner.uid)).put("ranktip", "")
				.put("tcharms", "0").put("cash", String.valueOf(stored(owner.uid, null)));
	}

	void garden(User me, User owner, JSONObject o) {
		JSONArray list = new JSONArray();
		Vector farm = (Vector) farms.get(owner.uid);
		for (int i = 0; i < farm.size(); i++) {
			Crop c = (Crop) farm.elementAt(i);
			boolean ripe = c.ripe <= now();
			list.put(new JSONObject().put("cropsid", String.valueOf(c.farmnum)).put("farmnum", String.valueOf(c.farmnum))
					.put("name", c.name).put("status", ripe ? "2" : "1").put("htime", String.valueOf(c.ripe))
					.put("growper", ripe ? "100%" : "") .put("growdesc", ripe ? "剩余" + c.left + "个" : until(c.ripe) + "成熟")
					.put("shared", c.sharename.length() > 0 ? "1" : "0").put("sharename", c.sharename)
					.put("stealed", c.stolenBy.contains(me.uid) ? "1" : "0"));
		}
		house(owner, o);
		o.put("n", String.valueOf(list.length())).put("crops", list);
	}

	/** Harvests a ripe crop of one's own farm (it leaves the field) or steals from a friend's, once. */
	JSONObject harvest(User me, String owner, int farmnum, JSONObject o) {
		Vector farm = (Vector) farms.get(owner);
		for (int i = 0; i < farm.size(); i++) {
			Crop c = (Crop) farm.elementAt(i);
			if (c.farmnum != farmnum) {
				continue;
			}
			if (c.ripe > now()) {
				return o.put("ret", "0").put("retdesc", c.name + "还没有成熟");
			}
			if (owner.equals(me.uid)) {
				farm.removeElementAt(i);
				store(me.uid, c.name, c.left);
				return o.put("retdesc", "收获了" + c.left + "个" + c.name);
			}
			return o.put("retdesc", steal(me, c.stolenBy, c.name, c.left, new int[1]));
		}
		return o.put("ret", "0").put("retdesc", "这块地是空的");
	}

	/** What a friend takes from a heap: a fifth of it (at least one), once; the rest stays. */
	String steal(User me, Vector stolenBy, String name, int left, int[] taken) {
		if (stolenBy.contains(me.uid)) {
			return "你已经偷过" + name + "了，给主人留一点吧";
		}
		if (left <= 1) {
			return name + "已经被偷光了";
		}
		taken[0] = Math.max(1, left / 5);
		stolenBy.addElement(me.uid);
		store(me.uid, name, taken[0]);
		return "偷到了" + taken[0] + "个" + name;
	}

	/** The products of a ranch, after the productions that ended meanwhile have added to them. */
	Vector ranchProducts(String owner) {
		Vector herd = (Vector) animals.get(owner), heaps = (Vector) products.get(owner);
		for (int i = 0; i < herd.size(); i++) {
			Animal an = (Animal) herd.elementAt(i);
			if (an.producing > 0 && an.producing <= now()) {
				an.producing = 0;
				heap(heaps, an.product, an.type, 3);
			}
		}
		return heaps;
	}

	void heap(Vector heaps, String name, int type, int count) {
		Product p = new Product();
		p.skey = "p" + nextId++;
		p.name = name;
		p.type = type;
		p.count = count;
		p.ctime = now();
		heaps.addElement(p);
	}

	void ranch(User me, User owner, JSONObject o) {
		JSONArray ps = new JSONArray(), as = new JSONArray();
		Vector heaps = ranchProducts(owner.uid), herd = (Vector) animals.get(owner.uid);
		for (int i = 0; i < heaps.size(); i++) {
			Product p = (Product) heaps.elementAt(i);
			ps.put(new JSONObject().put("skey", p.skey).put("name", p.name).put("type", String.valueOf(p.type))
					.put("pnum", String.valueOf(p.count)).put("htime", String.valueOf(p.ctime))
					.put("pdesc", p.count + "个" + p.name).put("stealed", p.stolenBy.contains(me.uid) ? "1" : "0"));
		}
		for (int i = 0; i < herd.size(); i++) {
			Animal an = (Animal) herd.elementAt(i);
			boolean grown = an.grown <= now();
			as.put(new JSONObject().put("animalsid", an.id).put("name", an.name).put("status", grown ? "2" : "1")
					.put("bproduct", an.producing > 0 ? "1" : "2")
					.put("htime", String.valueOf(an.producing > 0 ? an.producing : an.grown))
					.put("growper", grown ? "已长大，可以收获" : (100 - (an.grown - now()) / 360) + "%")
					.put("growdesc", an.producing > 0 ? "正在生产" + an.product + "，" + until(an.producing) : "可以生产" + an.product));
		}
		house(owner, o);
		o.put("n", String.valueOf(as.length())).put("animals", as).put("products", ps);
	}

	/** Takes a heap of products of one's own ranch into the store, or steals from a friend's, once. */
	JSONObject harvestProduct(User me, String owner, String skey, JSONObject o) {
		Vector heaps = ranchProducts(owner);
		for (int i = 0; i < heaps.size(); i++) {
			Product p = (Product) heaps.elementAt(i);
			if (!p.skey.equals(skey)) {
				continue;
			}
			if (owner.equals(me.uid)) {
				heaps.removeElementAt(i);
				store(me.uid, p.name, p.count);
				return o.put("retdesc", "收获了" + p.count + "个" + p.name);
			}
			int[] taken = new int[1];
			o.put("retdesc", steal(me, p.stolenBy, p.name, p.count, taken));
			p.count -= taken[0];
			return o;
		}
		return o.put("ret", "0").put("retdesc", "没有这些东西了");
	}

	/** Takes a grown animal of one's own ranch into the store: it leaves the ranch. */
	JSONObject harvestAnimal(User me, String owner, long id, JSONObject o) {
		Vector herd = (Vector) animals.get(owner);
		for (int i = 0; i < herd.size(); i++) {
			Animal an = (Animal) herd.elementAt(i);
			if (an.id == id && owner.equals(me.uid) && an.grown <= now()) {
				herd.removeElementAt(i);
				store(me.uid, an.name, 1);
				return o.put("retdesc", "收获了1只" + an.name);
			}
		}
		return o.put("ret", "0").put("retdesc", "还不能收获");
	}

	/** Sets an animal producing: its product comes in half an hour. */
	JSONObject produce(String owner, long id, JSONObject o) {
		Vector herd = (Vector) animals.get(owner);
		for (int i = 0; i < herd.size(); i++) {
			Animal an = (Animal) herd.elementAt(i);
			if (an.id == id && an.producing == 0) {
				an.producing = now() + 30 * 60;
				return o.put("retdesc", an.name + "开始生产" + an.product + "，30分钟后可以收获");
			}
		}
		return o.put("ret", "0").put("retdesc", "正在生产，请稍后再来");
	}

	void store(String uid, String name, int count) {
		Hashtable store = (Hashtable) stores.get(uid);
		if (store == null) {
			stores.put(uid, store = new Hashtable());
		}
		store.put(name, new Integer(stored(uid, name) + count));
	}

	/** How many of a thing (or, for null, of everything) a user has in the store. */
	public synchronized int stored(String uid, String name) {
		Hashtable store = (Hashtable) stores.get(uid);
		int n = 0;
		for (java.util.Enumeration e = store == null ? null : store.keys(); e != null && e.hasMoreElements();) {
			Object k = e.nextElement();
			n += name == null || name.equals(k) ? ((Integer) store.get(k)).intValue() : 0;
		}
		return n;
	}

	/** A user's newest photo as "title widthxheight". */
	public synchronized String newestPhoto(String uid) {
		Photo p = (Photo) photos.get(item(newestItem(uid)).photo);
		return p.title + " " + p.image.getWidth() + "x" + p.image.getHeight();
	}

	/** The text of a news item. */
	public synchronized String text(String itemId) {
		return item(itemId).intro;
	}

	String until(long time) {
		long m = Math.max(0, (time - now()) / 60);
		return "还有" + (m >= 60 ? m / 60 + "小时" : "") + m % 60 + "分";
	}

	static String logo(String uid) {
		return HOST + "/logo/" + uid + ".png";
	}

	/** An avatar (/logo/<uid>.png) or a photo's thumbnail (/thumb/<id>.png). */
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
			img = scaled(img, 80, 80 * img.getHeight() / img.getWidth());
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
}
