package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Stand-in for part 001's push-mail gateway: its own IMAP-like line protocol on a loopback
 * socket. A session opens with the greeting "* OK" and "AUTH R|S <phone> <vendor/model/app/version> <n>".
 * A phone is not subscribed to the service (answer "NO 104") until a test's own call
 * subscribe() says so; a subscribed phone gets "OK 000", or "OK 001" (version expired) / "OK 002"
 * (newer version) from the versions set with setVersions().
 * Each phone has a mailbox of RFC 822 messages, seeded from /stubs/data/mail-seed.txt (mbox style,
 * "From <phone>" lines) or put in with deliver(). "SACH xR" lists the new ones, newest first, and
 * "FECH <uid> xHA | xB | xHM[n] | xB[n]" hands out the header block, the body structure (IMAP
 * BODYSTRUCTURE order), and a top-level part's headers or encoded content as "{size}" literals.
 */
public class MailServer {

	private ServerSocket server;
	private Vector subscribed = new Vector();
	private Hashtable boxes = new Hashtable();
	private int lastUid = 0;
	private String minimumVersion = "000";
	private String currentVersion = "000";

	public MailServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		seed();
		Thread t = new Thread() {
			public void run() {
				accept();
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws IOException {
		new MailServer(Integer.parseInt(args[0]));
		synchronized (MailServer.class) {
			try {
				MailServer.class.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	/** Test control: the phone's subscription to the mail service. */
	public synchronized void subscribe(String phone) {
		subscribed.addElement(phone);
	}

	/** Test control: versions older than minimum are expired, older than current get the upgrade offer. */
	public synchronized void setVersions(String minimum, String current) {
		minimumVersion = minimum;
		currentVersion = current;
	}

	/** Test control: the messages in the phone's mailbox, oldest first. */
	public synchronized Vector mailbox(String phone) {
		Vector raw = new Vector();
		Vector box = (Vector) boxes.get(phone);
		for (int i = 0; box != null && i < box.size(); i++) {
			raw.addElement(((Message) box.elementAt(i)).raw);
		}
		return raw;
	}

	/** Test control and delivery: puts a message into the phone's mailbox as a new mail. */
	public synchronized void deliver(String phone, byte[] message) throws IOException {
		Vector box = (Vector) boxes.get(phone);
		if (box == null) {
			box = new Vector();
			boxes.put(phone, box);
		}
		box.addElement(new Message(String.valueOf(++lastUid), message));
	}

	private void seed() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/stubs/data/mail-seed.txt"), "ISO-8859-1"));
		String phone = null;
		StringBuffer message = new StringBuffer();
		String line;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("From ")) {
				if (phone != null) {
					deliver(phone, message.toString().getBytes("ISO-8859-1"));
				}
				phone = line.substring(5).trim();
				message.setLength(0);
			} else {
				message.append(line).append("\r\n");
			}
		}
		if (phone != null) {
			deliver(phone, message.toString().getBytes("ISO-8859-1"));
		}
		in.close();
	}

	private synchronized Message find(String phone, String uid) {
		Vector box = (Vector) boxes.get(phone);
		for (int i = 0; box != null && i < box.size(); i++) {
			Message m = (Message) box.elementAt(i);
			if (m.uid.equals(uid)) {
				return m;
			}
		}
		return null;
	}

	/** The UIDs of the mails not listed before, newest first; they count as seen from now on. */
	private synchronized String newMails(String phone) {
		Vector box = (Vector) boxes.get(phone);
		StringBuffer uids = new StringBuffer();
		for (int i = box == null ? -1 : box.size() - 1; i >= 0; i--) {
			Message m = (Message) box.elementAt(i);
			if (!m.seen) {
				m.seen = true;
				uids.append(uids.length() > 0 ? " " : "").append(m.uid);
			}
		}
		return uids.toString();
	}

	private void accept() {
		while (true) {
			final Socket s;
			try {
				s = server.accept();
			} catch (IOException e) {
				return;
			}
			new Thread() {
				public void run() {
					try {
						serve(s.getInputStream(), s.getOutputStream());
					} catch (IOException e) {
					} finally {
						try {
							s.close();
						} catch (IOException e) {
						}
					}
				}
			}.start();
		}
	}

	private void serve(InputStream in, OutputStream out) throws IOException {
		write(out, "* OK PushMail gateway ready\r\n");
		String phone = null;
		String line;
		while ((line = readLine(in)) != null) {
			String[] w = split(line, " ");
			if (w[0].equals("AUTH") && w.length >= 4) {
				phone = w[2];
				String answer = authAnswer(phone, w[3]);
				write(out, answer + "\r\n");
				if (!answer.startsWith("OK")) {
					phone = null;
				}
			} else if (phone != null && w[0].equals("SACH")) {
				String uids = newMails(phone);
				write(out, uids.length() > 0 ? uids + "\r\nOK SACH\r\n" : "OK SACH\r\n");
			} else if (phone != null && w[0].equals("FECH") && w.length == 3) {
				Message m = find(phone, w[1]);
				byte[] literal = m == null ? null : m.fetch(w[2]);
				if (literal == null) {
					write(out, "BAD FECH\r\n");
				} else {
					write(out, "* FECH {" + literal.length + "}\r\n");
					out.write(literal);
					write(out, ")\r\nOK FECH\r\n");
				}
			} else if (phone != null && w[0].equals("DELV") && w.length >= 4) {
				Message original = w[1].equals("F") ? find(phone, w[2]) : null;
				write(out, send(readFields(in, line), original) ? "OK DELV\r\n" : "NO DELV\r\n");
			} else {
				write(out, "BAD " + w[0] + "\r\n");
			}
		}
	}

	/** Reads the "KEY {n} value " pairs that follow "DELV ... FROM {n} ", up to and with "MSG {size} " and its bytes. */
	private static Hashtable readFields(InputStream in, String line) throws IOException {
		Hashtable fields = new Hashtable();
		String key = "FROM";
		int size = Integer.parseInt(line.substring(line.lastIndexOf('{') + 1, line.lastIndexOf('}')));
		while (true) {
			byte[] value = new byte[size];
			for (int i = 0; i < size; i++) {
				value[i] = (byte) in.read();
			}
			fields.put(key, new String(value, "ISO-8859-1"));
			if (key.equals("MSG")) {
				return fields;
			}
			if (size > 0) {
				in.read();
			}
			key = readUntil(in, " {");
			size = Integer.parseInt(readUntil(in, "}"));
			in.read();
		}
	}

	private static String readUntil(InputStream in, String end) throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		while (!sb.toString().endsWith(end) && (c = in.read()) != -1) {
			sb.append((char) c);
		}
		return sb.toString().substring(0, sb.length() - end.length());
	}

	/** Makes a message of the sent fields and MIME body (a forward also gets the original's attachments) and delivers it to every recipient: a phone of this gateway by its number, an outside address in a mailbox of that address. */
	private boolean send(Hashtable f, Message original) throws IOException {
		String body = (String) f.get("MSG");
		if (original != null) {
			String b = "--" + new Part(("Content-Type: " + f.get("CONTENT-TYPE") + "\r\n\r\n").getBytes("ISO-8859-1")).param("Content-Type", "boundary");
			int close = body.lastIndexOf(b + "--");
			StringBuffer parts = new StringBuffer(body.substring(0, close));
			for (int i = 0; i < original.whole.parts.size(); i++) {
				Part p = (Part) original.whole.parts.elementAt(i);
				if (p.param("Content-Type", "name") != null || p.param("Content-Disposition", "filename") != null) {
					parts.append(b).append("\r\n").append(p.header).append("\r\n").append(p.body).append("\r\n");
				}
			}
			body = parts.append(body.substring(close)).toString();
		}
		String date = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
		StringBuffer m = new StringBuffer("Date: " + date + "\r\nFrom: <" + f.get("FROM") + "@mail.example>\r\n");
		if (f.get("TO") != null) {
			m.append("To: ").append(f.get("TO")).append("\r\n");
		}
		if (f.get("CC") != null) {
			m.append("Cc: ").append(f.get("CC")).append("\r\n");
		}
		m.append("Subject: ").append(f.get("SUBJECT")).append("\r\nMIME-Version: 1.0\r\nContent-Type: ");
		m.append(((String) f.get("CONTENT-TYPE")).trim()).append("\r\n\r\n").append(body);
		String[] to = split(f.get("TO") + "," + f.get("CC") + "," + f.get("BCC"), ",");
		boolean delivered = false;
		for (int i = 0; i < to.length; i++) {
			String a = to[i].trim();
			if (a.indexOf('<') >= 0) {
				a = a.substring(a.indexOf('<') + 1, a.indexOf('>'));
			}
			if (a.indexOf('@') > 0 && a.indexOf('@') < a.length() - 1) {
				deliver(a.endsWith("@mail.example") ? a.substring(0, a.indexOf('@')) : a, m.toString().getBytes("ISO-8859-1"));
				delivered = true;
			}
		}
		return delivered;
	}

	private synchronized String authAnswer(String phone, String agent) {
		if (!subscribed.contains(phone)) {
			return "NO 104";
		}
		String version = agent.substring(agent.lastIndexOf('/') + 1);
		if (version.compareTo(minimumVersion) < 0) {
			return "OK 001";
		}
		return version.compareTo(currentVersion) < 0 ? "OK 002" : "OK 000";
	}

	/** One stored message and its MIME parts (top level only). */
	static class Message {
		String uid;
		boolean seen;
		byte[] raw;
		Part whole;

		Message(String uid, byte[] raw) throws IOException {
			this.uid = uid;
			this.raw = raw;
			whole = new Part(raw);
		}

		byte[] fetch(String item) throws IOException {
			if (item.equals("xHA")) {
				return whole.header.getBytes("ISO-8859-1");
			}
			if (item.equals("xB")) {
				return whole.structure().getBytes("ISO-8859-1");
			}
			int n = item.indexOf('[');
			Part p = whole;
			if (n > 0 && item.endsWith("]")) {
				int i = Integer.parseInt(item.substring(n + 1, item.length() - 1));
				if (whole.parts.size() > 0) {
					p = i <= whole.parts.size() ? (Part) whole.parts.elementAt(i - 1) : null;
				} else if (i != 1) {
					p = null;
				}
				item = item.substring(0, n);
			}
			if (p == null) {
				return null;
			}
			if (item.equals("xHM")) {
				return p.contentHeaders().getBytes("ISO-8859-1");
			}
			return item.equals("xB") ? p.body.getBytes("ISO-8859-1") : null;
		}
	}

	/** A MIME entity: its header block, its encoded body and, if multipart, its parts. */
	static class Part {
		String header;
		String body;
		Vector parts = new Vector();

		Part(byte[] raw) throws IOException {
			String text = new String(raw, "ISO-8859-1");
			int end = text.indexOf("\r\n\r\n");
			header = end < 0 ? text : text.substring(0, end + 2);
			body = end < 0 ? "" : text.substring(end + 4);
			String boundary = param("Content-Type", "boundary");
			if (type().startsWith("multipart/") && boundary != null) {
				String[] pieces = split(body, "--" + boundary);
				for (int i = 1; i < pieces.length && !pieces[i].startsWith("--"); i++) {
					String piece = pieces[i].substring(pieces[i].indexOf("\r\n") + 2);
					if (piece.endsWith("\r\n")) {
						piece = piece.substring(0, piece.length() - 2);
					}
					parts.addElement(new Part(piece.getBytes("ISO-8859-1")));
				}
			}
		}

		/** The value of a header field, unfolded, or null. */
		String field(String name) {
			String h = "\r\n" + header;
			int i = h.toLowerCase().indexOf("\r\n" + name.toLowerCase() + ":");
			if (i < 0) {
				return null;
			}
			StringBuffer v = new StringBuffer();
			int p = i + name.length() + 3;
			while (true) {
				int e = h.indexOf("\r\n", p);
				v.append(h.substring(p, e < 0 ? h.length() : e));
				if (e < 0 || e + 2 >= h.length() || " \t".indexOf(h.charAt(e + 2)) < 0) {
					break;
				}
				p = e + 2;
			}
			return v.toString().trim();
		}

		String param(String name, String key) {
			String v = field(name);
			if (v == null) {
				return null;
			}
			int i = v.toLowerCase().indexOf(key.toLowerCase() + "=");
			if (i < 0) {
				return null;
			}
			String s = v.substring(i + key.length() + 1).trim();
			if (s.startsWith("\"")) {
				return s.substring(1, s.indexOf('"', 1));
			}
			int e = s.indexOf(';');
			return (e < 0 ? s : s.substring(0, e)).trim();
		}

		String type() {
			String v = field("Content-Type");
			if (v == null) {
				return "text/plain";
			}
			int e = v.indexOf(';');
			return (e < 0 ? v : v.substring(0, e)).trim().toLowerCase();
		}

		/** The Content-* lines of the header, one line each. */
		String contentHeaders() {
			StringBuffer sb = new StringBuffer();
			String[] names = { "Content-Type", "Content-Transfer-Encoding", "Content-Disposition" };
			for (int i = 0; i < names.length; i++) {
				String v = field(names[i]);
				if (v != null) {
					sb.append(names[i]).append(": ").append(v).append("\r\n");
				}
			}
			return sb.length() > 0 ? sb.toString() : "Content-Type: text/plain\r\n";
		}

		/** The body structure: ("TYPE" "SUBTYPE" (params) NIL NIL "ENCODING" size), or (parts "SUBTYPE"). */
		String structure() {
			String t = type();
			String sub = t.substring(t.indexOf('/') + 1).toUpperCase();
			if (parts.size() > 0) {
				StringBuffer sb = new StringBuffer("(");
				for (int i = 0; i < parts.size(); i++) {
					sb.append(((Part) parts.elementAt(i)).structure());
				}
				return sb.append(" \"").append(sub).append("\")").toString();
			}
			String params = "";
			String charset = param("Content-Type", "charset");
			String name = param("Content-Type", "name");
			if (name == null) {
				name = param("Content-Disposition", "filename");
			}
			if (charset != null) {
				params += "\"CHARSET\" \"" + charset + "\"";
			}
			if (name != null) {
				params += (params.length() > 0 ? " " : "") + "\"NAME\" \"" + name + "\"";
			}
			String encoding = field("Content-Transfer-Encoding");
			return "(\"" + t.substring(0, t.indexOf('/')).toUpperCase() + "\" \"" + sub + "\" "
					+ (params.length() > 0 ? "(" + params + ")" : "NIL") + " NIL NIL \""
					+ (encoding == null ? "7BIT" : encoding.toUpperCase()) + "\" " + body.length() + ")";
		}
	}

	static String[] split(String text, String delimiter) {
		Vector v = new Vector();
		int i = 0;
		int j;
		while ((j = text.indexOf(delimiter, i)) >= 0) {
			v.addElement(text.substring(i, j));
			i = j + delimiter.length();
		}
		v.addElement(text.substring(i));
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), "ISO-8859-1");
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("ISO-8859-1"));
		out.flush();
	}
}
