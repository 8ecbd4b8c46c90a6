// Stands in for the report server the app talks to: answers POST <any path>/HttpCommunicationServlet
// on 127.0.0.1 from the data set in stubs/server/data (start: see README, "Stand-ins").
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReportServer {
	/** An operation: fills the reply from the request and the data set. */
	public interface Op {
		void answer(Request req, Reply reply) throws Exception;
	}

	static final Map<String, Op> OPS = new HashMap<>();
	private static HttpServer http;
	static Data data;

	static {
		SessionOps.register(OPS);
		FileOps.register(OPS);
		CatalogueOps.register(OPS);
		DataOps.register(OPS);
		ReportOps.register(OPS);
		AdhocOps.register(OPS);
		CubeOps.register(OPS);
		AlertOps.register(OPS);
	}

	/** Starts on 127.0.0.1:port (0 = a free port) and returns the bound port. */
	public static synchronized int start(int port) throws IOException {
		data = new Data(System.getProperty("evtato.server.data", "stubs/server/data"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ReportServer::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		return http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
			http = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Report server stand-in: type this server URL at logon: http://127.0.0.1:" + port + "/evtato");
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().endsWith("/HttpCommunicationServlet")) {
				send(ex, 404, "Not found".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			Map<String, byte[]> form = multipart(ex);
			Request req = new Request(text(form.get("REQUEST_TYPE")), text(form.get("IS_CHUNKED_RESPONSE")),
					text(form.get("TARGET")), requestXml(form.get("REQUEST_XML")));
			Reply reply = new Reply(req);
			Op op = OPS.get(req.type);
			if (op == null) {
				reply.error(10001, "Unknown request type " + req.type);
			} else {
				try {
					op.answer(req, reply);
				} catch (Exception e) {
					e.printStackTrace();
					reply = new Reply(req).error(10002, "Request failed: " + e);
				}
			}
			send(ex, 200, reply.bytes());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 400, ("Bad request: " + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
		ex.close();
	}

	private static String text(byte[] value) {
		return value == null ? "" : new String(value, StandardCharsets.UTF_8).trim();
	}

	/** REQUEST_XML: 16-byte header (byte 2 = deflated), 16-char length, Base64 of the XML bytes. */
	static byte[] requestXml(byte[] part) throws Exception {
		if (part == null || part.length < 32) {
			throw new IOException("REQUEST_XML missing");
		}
		int length = Integer.parseInt(new String(part, 16, 16, StandardCharsets.US_ASCII).trim());
		byte[] xml = Base64.getMimeDecoder().decode(new String(part, 32, part.length - 32, StandardCharsets.US_ASCII).trim());
		if (part[2] == 1) {
			Inflater inflater = new Inflater();
			inflater.setInput(xml);
			byte[] out = new byte[Math.max(length, 1)];
			int n = 0;
			while (n < out.length && !inflater.finished()) {
				n += inflater.inflate(out, n, out.length - n);
			}
			inflater.end();
			return out;
		}
		return xml.length > length ? java.util.Arrays.copyOf(xml, length) : xml;
	}

	/** Splits a multipart/form-data body into its parts by name (values with the line ends kept). */
	static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			throw new IOException("not multipart/form-data");
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || name > split) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}
}
