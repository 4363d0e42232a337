package stubs;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the phone's SMS service (JSR-120 wireless messaging). The served
 * microemu-jsr-120 jar holds the javax.wireless.messaging API, but its sms:// connection does
 * nothing. Named on MicroEmulator's command line as "--impl stubs.Sms", this serves sms:// in
 * memory: a client connection ("sms://number[:port]") sends text messages, which are kept in
 * sent(); a server connection ("sms://:port") receives what deliver() hands to its port.
 */
public class Sms extends ConnectorAdapter implements ImplementationInitialization {

	private static Vector sent = new Vector();
	private static Hashtable listening = new Hashtable();

	public void registerImplementation(Map params) {
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart() {
	}

	/** The program's connections close with it. */
	public void notifyMIDletDestroyed() {
		Vector open = new Vector();
		for (Enumeration e = listening.elements(); e.hasMoreElements();) {
			open.addElement(e.nextElement());
		}
		for (int i = 0; i < open.size(); i++) {
			((Conn) open.elementAt(i)).close();
		}
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		return new Conn(name);
	}

	/** The messages sent so far, each a String[] {address, text}, in send order. */
	public static Vector sent() {
		return sent;
	}

	public static void clear() {
		sent.removeAllElements();
	}

	/** Hands an incoming text message from a number to the connection listening on this port. */
	public static void deliver(int port, String from, String text) {
		Conn c = (Conn) listening.get(new Integer(port));
		if (c == null) {
			throw new IllegalStateException("nothing listens on sms port " + port);
		}
		c.arrive(new Text("sms://" + from, text));
	}

	static class Text implements TextMessage {
		private String address;
		private String text;
		private Date time = new Date();

		Text(String address, String text) {
			this.address = address;
			this.text = text;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return time;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}

	static class Conn implements MessageConnection {
		private String address;
		private Integer port;
		private Vector inbox = new Vector();
		private MessageListener listener;
		private boolean closed;

		Conn(String url) throws IOException {
			address = url;
			if (url.startsWith("sms://:")) {
				port = Integer.valueOf(url.substring(7));
				if (listening.containsKey(port)) {
					throw new IOException("sms port " + port + " is in use");
				}
				listening.put(port, this);
				address = null;
			}
		}

		public Message newMessage(String type) {
			return new Text(address, null);
		}

		public Message newMessage(String type, String address) {
			return new Text(address, null);
		}

		public int numberOfSegments(Message m) {
			return 1;
		}

		public void send(Message m) throws IOException {
			if (m.getAddress() == null || m.getAddress().equals("sms://")) {
				throw new IllegalArgumentException("no address");
			}
			sent.addElement(new String[] { m.getAddress(), ((TextMessage) m).getPayloadText() });
			System.out.println("sms to " + m.getAddress() + ": " + ((TextMessage) m).getPayloadText());
		}

		public synchronized Message receive() throws IOException {
			while (inbox.isEmpty() && !closed) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
			if (closed) {
				throw new IOException("closed");
			}
			Message m = (Message) inbox.elementAt(0);
			inbox.removeElementAt(0);
			return m;
		}

		public void setMessageListener(MessageListener l) {
			listener = l;
		}

		void arrive(Message m) {
			synchronized (this) {
				inbox.addElement(m);
				notifyAll();
			}
			if (listener != null) {
				listener.notifyIncomingMessage(this);
			}
		}

		public synchronized void close() {
			closed = true;
			if (port != null) {
				listening.remove(port);
			}
			notifyAll();
		}
	}
}
