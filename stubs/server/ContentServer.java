package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's content server, which cannot be had: a small HTTP server on 127.0.0.1 that answers, by
 * path and whatever the Host, the requests the app makes (the api/ and appsite_api/ JSON calls, the NetEngine
 * calls, the older mindex/dynamic.php and service backends, stats, H5 pages and images). Its data set is the JSON
 * file stubs/server/content.json (relative to the working directory, or the file named by the system property
 * haowai.server.data); users, tokens, comments, follows, counts and profile edits are kept in memory.
 * Signatures are not checked. Start in-process with {@code ContentServer.start(0)} (0 = any free port) and stop
 * with {@link #stop()}, or run {@code java server.ContentServer [port]}.
 */
public final class ContentServer {

	public static final String DATA_PROPERTY = "haowai.server.data";
	static final String DEFAULT_DATA = "stubs/server/content.json";

	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** An answer sent as text/html. */
	static final class Html {
		final String text;

		Html(String text) {
			this.text = text;
		}
	}

	/** One request: its path and the parameters from the query string, a form body and the cookies. */
	static final class Req {
		final String method, path;
		final Map<String, String> params = new HashMap<String, String>();
		byte[] body = new byte[0];

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					int i = c.indexOf('=');
					if (i > 0) {
						params.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
					}
				}
			}
			parse(ex.getRequestURI().getRawQuery());
			body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String query) throws UnsupportedEncodingException {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}

		/** The first non-empty of the named parameters, or "". */
		String p(String... names) {
			for (String n : names) {
				String v = params.get(n);
				if (v != null && v.length() > 0) {
					return v;
				}
			}
			return "";
		}

		long n(String name, long def) {
			try {
				return Long.parseLong(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		int i(String name, int def) {
			return (int) n(name, def);
		}
	}

	private final HttpServer http;
	private final Store store;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final OldApi old;

	private ContentServer(int port, String dataPath) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store(dataPath, "http://127.0.0.1:" + http.getAddress().getPort());
		new NewsApi(store).routes(routes);
		new UserApi(store).routes(routes);
		old = new OldApi(store);
		old.routes(routes);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port) and prints its address. */
	public static ContentServer start(int port) throws IOException {
		ContentServer s = new ContentServer(port, System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
		s.http.start();
		System.out.println("ContentServer listening on " + s.baseUrl());
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port — the value for the app's haowai.server setting. */
	public String baseUrl() {
		return store.base;
	}

	public void stop() {
		http.stop(0);
	}

	/** The SMS code last issued for the phone (the stand-in sends no SMS), or null. */
	public String issuedCode(String phone) {
		synchronized (store) {
			return store.codes.get(phone);
		}
	}

	/** Whether the account name was submitted through weixin/save. */
	public boolean submitted(String weixin) {
		synchronized (store) {
			return store.submitted.contains(weixin);
		}
	}

	/** Disables the account (state "1"), as the operators would: get_state then reports it and login refuses it. */
	public void disableUser(String userId) {
		synchronized (store) {
			store.users.get(userId).state = "1";
		}
	}

	public static void main(String[] args) throws IOException {
		final ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				s.stop();
			}
		});
	}

	private void answer(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex);
			Object out;
			synchronized (store) {
				out = dispatch(r);
			}
			if (out == null) {
				send(ex, 404, "application/json;charset=UTF-8", Store.GSON.toJson(Store.fail("没有这个接口：" + r.path)).getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof Html) {
				send(ex, 200, "text/html;charset=UTF-8", ((Html) out).text.getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[]) {
				send(ex, 200, r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", (byte[]) out);
			} else {
				send(ex, 200, "application/json;charset=UTF-8", Store.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Object dispatch(Req r) throws Exception {
		Route route = routes.get(r.path);
		if (route != null) {
			return route.handle(r);
		}
		if (r.path.startsWith("/www/mod/mob/")) {
			return old.mindex(r);
		}
		if (r.path.startsWith("/img/") || r.path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
			byte[] upload = store.uploads.get(r.path);
			return upload != null ? upload : png(r.path.hashCode());
		}
		if (r.path.startsWith("/download/") && r.path.endsWith(".apk")) {
			byte[] apk = new byte[8192]; // a package file stand-in: 8 KB of bytes made from its name
			new java.util.Random(r.path.hashCode()).nextBytes(apk);
			return apk;
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** A 120x90 PNG in one soft colour chosen by the seed. */
	static byte[] png(int seed) throws IOException {
		int w = 120, h = 90;
		int r = 150 + (seed & 0x3f), g = 150 + ((seed >> 6) & 0x3f), b = 150 + ((seed >> 12) & 0x3f);
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, k = 0; y < h; y++) {
			raw[k++] = 0;
			for (int x = 0; x < w; x++) {
				raw[k++] = (byte) r;
				raw[k++] = (byte) g;
				raw[k++] = (byte) b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
