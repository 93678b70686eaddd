// Part of the back-end's small working replacement (stubs/server): the HTTP side. The app reaches it
// as its HTTP proxy, so requests carry absolute URIs; they are served by host and path:
//   soap.example       /Service/services/AppWebService  SOAP 1.1 (Backend)
//   cat-sync.example   /app/sync.jsp?method=readAppInfo  EUC-KR XML with <result> (APP_INFO)
//   cdn.example        /Resource/<path>                  file <dataDir>/Resource/<path>
//   app.example        /mobile/contents/TextbookPreview/<code>/th_01.jpg  file <dataDir>/TextbookPreview/...
// Usage: java -cp <classes> server.StubServer <port> <dataDir>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StubServer {
	static final Charset EUC_KR = Charset.forName("EUC-KR");
	static final String NS = "http://vendor.example";
	static final String SOAP_PATH = "/Service/services/AppWebService", JSP_PATH = "/app/sync.jsp";
	static final String RES = "/Resource/", PREVIEW = "/mobile/contents/TextbookPreview/";

	private final Backend backend;
	private final Path dataDir;

	private StubServer(Path dataDir) throws IOException {
		this.dataDir = dataDir.toAbsolutePath().normalize();
		this.backend = new Backend(this.dataDir);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		StubServer s = new StubServer(Path.of(args.length > 1 ? args[1] : "stubs/server/data"));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", s::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("stub server listening on " + port + " (" + s.backend.tableCount() + " tables from " + s.dataDir + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		String note = "";
		int status = 500;
		byte[] out = new byte[0];
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		if (host == null)
			host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		host = host.toLowerCase(Locale.ROOT);
		String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
		String type = "text/plain; charset=utf-8";
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String m = ex.getRequestMethod();
			if (!m.equals("GET") && !m.equals("POST")) {
				status = 405;
			} else if (at(host, "soap.example") && path.equals(SOAP_PATH)) {
				type = "text/xml; charset=utf-8";
				String[] r = soap(body);
				status = r[0] == null ? 200 : 500;
				out = r[1].getBytes(StandardCharsets.UTF_8);
				note = r[2];
			} else if (at(host, "cat-sync.example") && path.equals(JSP_PATH)) {
				type = "text/xml; charset=euc-kr";
				String method = query(uri.getRawQuery()).getOrDefault("method", "");
				String xml = method.equalsIgnoreCase("readAppInfo")
						? "<result>" + esc(backend.appInfo()) + "</result>" : "<error>unknown method</error>";
				out = ("<?xml version=\"1.0\" encoding=\"euc-kr\"?><response>" + xml + "</response>").getBytes(EUC_KR);
				status = 200;
				note = method;
			} else if (at(host, "cdn.example") && path.startsWith(RES)) {
				out = file(dataDir.resolve("Resource"), path.substring(RES.length()));
				status = out == null ? 404 : 200;
			} else if (at(host, "app.example") && path.startsWith(PREVIEW)) {
				out = file(dataDir.resolve("TextbookPreview"), path.substring(PREVIEW.length()));
				status = out == null ? 404 : 200;
			} else {
				status = 404;
			}
			if (status == 200 && (path.startsWith(RES) || path.startsWith(PREVIEW))) {
				String g = URLConnection.guessContentTypeFromName(path);
				type = g == null ? "application/octet-stream" : g;
			}
			if (out == null)
				out = new byte[0];
		} catch (Exception e) {
			status = 500;
			out = new byte[0];
			note = e.toString();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
		System.out.println(ex.getRequestMethod() + " " + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
				+ " -> " + status + " " + out.length + "b" + (note.isEmpty() ? "" : " | " + note));
	}

	/** Returns {fault or null, response envelope, log note}. */
	private String[] soap(byte[] body) {
		String method = "?";
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = f.newDocumentBuilder();
			db.setErrorHandler(null);
			Element env = db.parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element call = firstChild(child(env, "Body"));
			if (call == null)
				throw new IllegalArgumentException("no method element in Body");
			method = local(call);
			Map<String, String> p = new LinkedHashMap<>();
			for (Element e = firstChild(call); e != null; e = next(e)) {
				String k = local(e), v = e.getTextContent();
				p.putIfAbsent(k, k.equals("bInBytes") ? new String(base64(v), EUC_KR) : v);
			}
			Backend.Result r = backend.call(method, p);
			String b64 = Base64.getEncoder().encodeToString(r.reply().getBytes(EUC_KR));
			String env2 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soapenv:Body><ns:" + method + "Response xmlns:ns=\"" + NS + "\"><ns:return>" + b64 + "</ns:return></ns:"
					+ method + "Response></soapenv:Body></soapenv:Envelope>";
			p.computeIfPresent("bInBytes", (k, v) -> v.length() + " chars");
			p.computeIfPresent("sPass", (k, v) -> v.isEmpty() ? v : v.substring(0, Math.min(8, v.length())) + "...");
			return new String[] { null, env2, method + p + " => " + r.reply().charAt(0) + (r.note().isEmpty() ? "" : " (" + r.note() + ")") };
		} catch (Exception e) {
			String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soapenv:Body><soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + esc(e.toString())
					+ "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
			return new String[] { "fault", fault, method + " fault: " + e };
		}
	}

	// ------------------------------------------------------------------------------ helpers

	private static boolean at(String host, String name) {
		return host.equals(name) || host.equals("127.0.0.1") || host.equals("localhost");
	}

	/** File below root; null if missing, a directory, or outside root (".." segments). */
	private static byte[] file(Path root, String rel) throws IOException {
		rel = URLDecoder.decode(rel.replace("+", "%2B"), StandardCharsets.UTF_8);
		for (String seg : rel.split("[/\\\\]"))
			if (seg.trim().equals(".."))
				return null;
		Path f = root.resolve(rel).normalize();
		return f.startsWith(root) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
	}

	/** Lenient base64: other characters dropped, URL-safe letters mapped, padding repaired. */
	private static byte[] base64(String s) {
		String b = s.replace('-', '+').replace('_', '/').replaceAll("[^A-Za-z0-9+/]", "");
		if (b.length() % 4 == 1)
			b = b.substring(0, b.length() - 1);
		return Base64.getDecoder().decode(b + "==".substring(0, (4 - b.length() % 4) % 4));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
				m.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String local(Node n) {
		String l = n.getLocalName();
		return l != null ? l : n.getNodeName().replaceFirst("^.*:", "");
	}

	private static Element child(Element e, String localName) {
		for (Element c = firstChild(e); c != null; c = next(c))
			if (local(c).equals(localName))
				return c;
		return null;
	}

	private static Element firstChild(Node n) {
		if (n == null)
			return null;
		Node c = n.getFirstChild();
		while (c != null && !(c instanceof Element))
			c = c.getNextSibling();
		return (Element) c;
	}

	private static Element next(Element e) {
		Node c = e.getNextSibling();
		while (c != null && !(c instanceof Element))
			c = c.getNextSibling();
		return (Element) c;
	}
}
