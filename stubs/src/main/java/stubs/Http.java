/*
 * What the HTTP stand-ins (DirectoryServer, EpgServer, KaixinServer, MusicServer) share: the server on the
 * loopback address, reading a whole stream, the parameters of a query string and sending a reply.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.concurrent.Executor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

final class Http {

	private Http() {
	}

	/** A started server on 127.0.0.1 that hands every path to the handler; a null executor serves one request at a time. */
	static HttpServer start(int port, HttpHandler handler, Executor executor) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", handler);
		server.setExecutor(executor);
		server.start();
		return server;
	}

	/** All the bytes of the stream, which is then closed. */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The URL-decoded (UTF-8) parameters of a query or form string; none for null. */
	static Hashtable params(String query) throws IOException {
		Hashtable p = new Hashtable();
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				p.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** Sends the reply with its content type and closes the exchange; an empty reply has no body. */
	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
		ex.close();
	}
}
