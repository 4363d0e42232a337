/*
 * Stand-in for JSR-211 (CHAPI) javax.microedition.content.Registry, the phone's content-handler registry
 * (a host function). It lets an application take its server object and register a listener, records
 * every invocation an application sends (there are no other applications here to receive them), and
 * lets a test hand an application an incoming invocation (request). A run hands one in at start with
 * -Dstubs.content.request=<url>, as the phone's "send to" does when it starts the handler.
 */
package javax.microedition.content;

import java.util.Hashtable;
import java.util.Vector;

public class Registry {

	/** The invocations the applications sent, oldest first. */
	public static final Vector sent = new Vector();

	static final Hashtable servers = new Hashtable();

	public static Registry getRegistry(String classname) {
		return new Registry();
	}

	public static synchronized ContentHandlerServer getServer(String classname) {
		Server s = (Server) servers.get(classname);
		if (s == null) {
			s = new Server(classname);
			servers.put(classname, s);
			String url = System.getProperty("stubs.content.request");
			if (url != null) {
				s.requests.addElement(new Invocation(url, null, "stubs.content.request"));
			}
		}
		return s;
	}

	public boolean invoke(Invocation invocation) {
		invocation.status = 8; // INITIATED: handed on, no response asked
		sent.addElement(invocation);
		return false;
	}

	/** Hands the application of this class an invocation, as another application invoking it does. */
	public static void request(String classname, Invocation invocation) {
		Server s = (Server) getServer(classname);
		s.requests.addElement(invocation);
		if (s.listener != null) {
			s.listener.invocationRequestNotify(s);
		}
	}

	static class Server implements ContentHandlerServer {

		String classname;
		Vector requests = new Vector();
		RequestListener listener;

		Server(String classname) {
			this.classname = classname;
		}

		public String getAppName() {
			return classname;
		}

		public synchronized Invocation getRequest(boolean wait) {
			if (requests.isEmpty()) {
				return null;
			}
			Invocation i = (Invocation) requests.elementAt(0);
			requests.removeElementAt(0);
			i.status = 2; // ACTIVE
			return i;
		}

		public boolean finish(Invocation invocation, int status) {
			invocation.status = status;
			return false;
		}

		public void setListener(RequestListener listener) {
			this.listener = listener;
		}
	}
}
