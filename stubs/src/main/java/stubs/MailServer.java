package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Stand-in for part 001's push-mail gateway: its own IMAP-like line protocol on a loopback
 * socket. A session opens with the greeting "* OK" and "AUTH R|S <phone> <vendor/model/app/version> <n>".
 * A phone is not subscribed to the service (answer "NO 104") until a test's own call
 * subscribe() says so; a subscribed phone gets "OK 000", or "OK 001" (version expired) / "OK 002"
 * (newer version) from the versions set with setVersions().
 */
public class MailServer {

	private ServerSocket server;
	private Vector subscribed = new Vector();
	private String minimumVersion = "000";
	private String currentVersion = "000";

	public MailServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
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
			String[] w = split(line);
			if (w[0].equals("AUTH") && w.length >= 4) {
				phone = w[2];
				write(out, authAnswer(phone, w[3]) + "\r\n");
			} else {
				write(out, "BAD " + w[0] + "\r\n");
			}
		}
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

	static String[] split(String line) {
		Vector v = new Vector();
		int i = 0;
		while (i < line.length()) {
			int j = line.indexOf(' ', i);
			if (j < 0) {
				j = line.length();
			}
			if (j > i) {
				v.addElement(line.substring(i, j));
			}
			i = j + 1;
		}
		if (v.isEmpty()) {
			v.addElement("");
		}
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
