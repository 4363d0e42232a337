/*
 * Stand-in for the 116114 yellow-pages server of 004_part: the *.php pages its client reads over HTTP
 * GET, answered in the tag order the client scans. Reached through the JVM's HTTP proxy setting, so the
 * client keeps its host name. Loopback only, state in memory, the directory seeded from
 * /stubs/data/directory.txt. Search parameters come as URL-encoded Base64 of UTF-8 text.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class DirectoryServer {

	private static final int PAGE_SIZE = 10;
	private static final int PRODUCTS_PER_PAGE = 2;
	// the fields of a business line
	private static final int ID = 0, NAME = 1, PROVINCE = 2, CITY = 3, REGION = 4, AREA_CODE = 5, ADDRESS = 6,
			PHONES = 7, CATEGORY = 8, INFO = 9, PRODUCTS = 10, PICTURE = 11;

	private final HttpServer server;
	/** the businesses, each a String[] of the fields above */
	private final Vector businesses = new Vector();
	private String currentVersion = "1.0";

	public DirectoryServer(int port) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				DirectoryServer.class.getResourceAsStream("/stubs/data/directory.txt"), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (line.length() > 0 && !line.startsWith("#")) {
				businesses.addElement(line.split("\t"));
			}
		}
		in.close();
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
		DirectoryServer s = new DirectoryServer(Integer.parseInt(args[0]));
		System.out.println("DirectoryServer on 127.0.0.1:" + s.getPort());
	}

	/** Test control: the version that version.php hands out as the latest. */
	public synchronized void setCurrentVersion(String version) {
		currentVersion = version;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + path + "?" + query;
		String body;
		synchronized (this) {
			body = answer(path.substring(path.lastIndexOf('/') + 1), Http.params(query), self);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		} else {
			Http.send(exchange, 200, "text/plain; charset=utf-8", body.getBytes("UTF-8"));
		}
	}

	private String answer(String page, Hashtable p, String self) throws IOException {
		if (page.equals("")) {
			return "116114";
		}
		if (page.equals("version.php")) {
			return "<VERSION>" + currentVersion + "</VERSION>";
		}
		if (page.equals("searchCo.php") || page.equals("searchHy.php") || page.equals("typeHy.php")) {
			return results(page, p, self);
		}
		String[] b = find((String) p.get("id"));
		if (b == null) {
			return null;
		}
		StringBuffer out = new StringBuffer();
		tag(out, "NAME", b[NAME]);
		if (page.equals("showCo.php") || page.equals("showHy.php")) {
			tag(out, "AREA", b[CITY].equals(b[PROVINCE]) ? b[CITY] : b[PROVINCE] + b[CITY]);
			tag(out, "ADDRESS", b[ADDRESS]);
			tag(out, "PHONE", b[PHONES]);
			// an industry entry's information comes with showHy_info.php
			tag(out, "INFO", page.equals("showCo.php") ? b[INFO] : "");
			tag(out, "ADD_INFO_NUM", "0");
		} else if (page.equals("showHy_info.php")) {
			tag(out, "INFO", b[INFO]);
			tag(out, "INFOIMAGE", picture(b[PICTURE]));
		} else if (page.equals("detailCo_new.php") || page.equals("showHy_prod.php")) {
			String[] products = b[PRODUCTS].split("\\|");
			int n = number(p, "page");
			int pages = (products.length + PRODUCTS_PER_PAGE - 1) / PRODUCTS_PER_PAGE;
			tag(out, "PREV", n > 1 ? withPage(self, n - 1) : "");
			tag(out, "NEXT", n < pages ? withPage(self, n + 1) : "");
			if (page.equals("detailCo_new.php")) {
				tag(out, "INFO", n == 1 ? b[INFO] : "");
				tag(out, "INFOIMAGE", n == 1 ? picture(b[PICTURE]) : "");
			}
			int first = (n - 1) * PRODUCTS_PER_PAGE;
			int last = Math.min(first + PRODUCTS_PER_PAGE, products.length);
			tag(out, "ADD_INFO_NUM", String.valueOf(Math.max(0, last - first)));
			for (int i = first; i < last; i++) {
				int at = products[i].indexOf('@');
				tag(out, "ADD_INFO_TXT", at < 0 ? products[i] : products[i].substring(0, at));
				tag(out, "ADD_INFO_IMG", at < 0 ? "" : picture(products[i].substring(at + 1)));
			}
		} else {
			return null;
		}
		return out.toString();
	}

	/** A page of the businesses matching a number query, a keyword search or a category search. */
	private String results(String page, Hashtable p, String self) {
		String city = text(p, "city");
		String keyword = text(p, "str");
		String area = p.get("area") == null ? "" : (String) p.get("area");
		String type = p.get("type") == null ? "" : (String) p.get("type");
		Vector hits = new Vector();
		for (int i = 0; i < businesses.size(); i++) {
			String[] b = (String[]) businesses.elementAt(i);
			boolean match;
			if (page.equals("typeHy.php")) {
				match = b[CATEGORY].startsWith(type) && (area.length() > 0 ? inRegion(b, area) : inCity(b, city));
			} else {
				match = inCity(b, city) && (b[NAME].indexOf(keyword) >= 0
						|| (page.equals("searchCo.php") ? digits(b[PHONES]).indexOf(digits(keyword)) >= 0
								&& digits(keyword).length() > 0
								: (b[INFO] + b[PRODUCTS]).indexOf(keyword) >= 0));
			}
			if (match) {
				hits.addElement(b);
			}
		}
		StringBuffer out = new StringBuffer();
		tag(out, "total", String.valueOf(hits.size()));
		int n = number(p, "page");
		int first = (n - 1) * PAGE_SIZE;
		int last = Math.min(first + PAGE_SIZE, hits.size());
		if (last <= first) {
			tag(out, "itemNum", "0");
			tag(out, "ERROR", "没有找到" + city + "与“" + keyword + "”相关的信息，请换个关键字再试，或拨打116114查询。");
			return out.toString();
		}
		tag(out, "itemNum", String.valueOf(last - first));
		tag(out, "prev", n > 1 ? withPage(self, n - 1) : "");
		tag(out, "next", last < hits.size() ? withPage(self, n + 1) : "");
		for (int i = first; i < last; i++) {
			String[] b = (String[]) hits.elementAt(i);
			tag(out, "ID", b[ID]);
			tag(out, "NAME", b[NAME]);
		}
		return out.toString();
	}

	/** A city given by name (北京, 北京市, 广州) or by area code (010). */
	private static boolean inCity(String[] b, String city) {
		return city.equals(b[AREA_CODE]) || b[CITY].startsWith(city) || b[PROVINCE].startsWith(city);
	}

	/** A region code: a province (xx0000), a city (xxxx00) or a district takes the businesses inside it. */
	private static boolean inRegion(String[] b, String code) {
		String prefix = code;
		while (prefix.endsWith("00")) {
			prefix = prefix.substring(0, prefix.length() - 2);
		}
		return b[REGION].startsWith(prefix);
	}

	private String[] find(String id) {
		for (int i = 0; i < businesses.size(); i++) {
			String[] b = (String[]) businesses.elementAt(i);
			if (b[ID].equals(id)) {
				return b;
			}
		}
		return null;
	}

	private static void tag(StringBuffer out, String name, String value) {
		out.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
	}

	/** The query's parameters, URL-decoded. */
	/** A text parameter: Base64 of UTF-8, with the spaces the client puts in every 60 characters. */
	private static String text(Hashtable p, String name) {
		String value = (String) p.get(name);
		if (value == null) {
			return "";
		}
		try {
			return new String(Base64.getDecoder().decode(value.replaceAll("\\s", "")), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static int number(Hashtable p, String name) {
		try {
			return Math.max(1, Integer.parseInt((String) p.get(name)));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static String withPage(String url, int page) {
		int at = url.indexOf("&page=");
		return (at < 0 ? url : url.substring(0, at)) + "&page=" + page;
	}

	private static String digits(String text) {
		return text.replaceAll("[^0-9]", "");
	}

	/** A picture of stubs/data as Base64, "" for none. */
	private static String picture(String file) throws IOException {
		InputStream in = DirectoryServer.class.getResourceAsStream("/stubs/data/" + file);
		if (in == null) {
			return "";
		}
		return Base64.getEncoder().encodeToString(Http.readAll(in));
	}
}
