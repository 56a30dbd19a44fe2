/*
 * Stand-in for the app's own server, which can't be had here: a small working replacement on 127.0.0.1
 * (port 8089 by default: the app's api_url http://127.0.0.1:8089/api/ and version_check_url .../version).
 * It keeps its state in memory (State, seeded from stubs/data/server.json), answers the app's API methods
 * (Part1, Part2) from that state, serves the version code at /version and solid-colour placeholder PNGs at
 * /img/<rrggbb>/<name>.png. What it would send to a person (a new password, an SMS code) it prints here.
 * Run: java -cp <app classes + Jackson> server.ApiServer [port]; in-process: ApiServer.start(port) / stop().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.responseobjects.SimpleResponse;

public class ApiServer {

	/** Methods the app sends without a session id; the last three find their player by the cookie set at login. */
	static final Set<String> OPEN = Set.of("authenticate", "authenticateFacebook", "addAccountData", "getCities", "getDistricts", "sendPassword");
	static final Set<String> BY_COOKIE = Set.of("updateAccountData", "addPageToFavourite", "removePageFromFavourite");
	static final String COOKIE = "player";

	private static HttpServer server;
	private static ExecutorService executor;
	private static volatile State state;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	/**
	 * Listens on 127.0.0.1:port with a fresh state from the data file. When it already runs, only the state
	 * is renewed, so a second start is harmless and resets it.
	 */
	public static synchronized void start(int port) throws IOException {
		String file = System.getProperty("h2s.server.data", "stubs/data/server.json");
		state = new State(file, server == null ? port : server.getAddress().getPort());
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", ApiServer::api);
		server.createContext("/version", ex -> send(ex, "text/plain", String.valueOf(state.d.version)));
		server.createContext("/img/", ApiServer::image);
		executor = Executors.newFixedThreadPool(8);
		server.setExecutor(executor);
		server.start();
		System.out.println("server: stand-in for the app's server, " + state.base + "/api/ (data " + file + ")");
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
		state = null;
	}

	static void log(String text) {
		System.out.println("server: " + text);
	}

	/** An error reply: {"result":"NOT_OK","error_code":code}; the app shows the string error<code>. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code) {
			super(code);
			this.code = code;
		}
	}

	/** One API call: its method, the path after the method name, and its player. */
	static class Call {
		final String method, rest, session;
		final Map<String, String> params = new HashMap<>();
		State.Player player;
		/** A new session to hand back as the cookie. */
		String cookie;

		Call(String method, String rest, String session) {
			this.method = method;
			this.rest = rest;
			this.session = session;
		}

		/**
		 * Reads "/key/value" pairs in the given order. A value runs up to the next key found, so it may hold
		 * "/", "?" or ";"; keys not found are left out.
		 */
		Call keys(String... keys) {
			int[] at = new int[keys.length];
			int pos = 0;
			for (int i = 0; i < keys.length; i++) {
				at[i] = rest.indexOf("/" + keys[i] + "/", pos);
				if (at[i] >= 0)
					pos = at[i] + keys[i].length() + 2;
			}
			for (int i = 0; i < keys.length; i++) {
				if (at[i] < 0)
					continue;
				int end = rest.length();
				for (int j = keys.length - 1; j > i; j--)
					if (at[j] >= 0)
						end = at[j];
				params.put(keys[i], rest.substring(at[i] + keys[i].length() + 2, end));
			}
			return this;
		}

		/** A value the app appends as it is: decoded once. Null when absent or the text "null". */
		String text(String key) {
			return decode(params.get(key), 1);
		}

		/** A value the app encodes itself before the whole URL is encoded again: decoded twice. */
		String text2(String key) {
			return decode(params.get(key), 2);
		}

		long num(String key) {
			try {
				return Long.parseLong(text(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		private static String decode(String s, int times) {
			// "+" is a plus here, never a space.
			for (int i = 0; i < times && s != null; i++)
				s = URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
			return s == null || s.equals("null") ? null : s;
		}
	}

	private static void api(HttpExchange ex) throws IOException {
		State st = state;
		Object reply;
		Call c = null;
		try {
			URI uri = ex.getRequestURI();
			String target = uri.getRawPath().substring("/api/".length()) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			String session = null;
			int i = target.lastIndexOf(";sessionId=");
			if (i >= 0) {
				session = target.substring(i + ";sessionId=".length());
				target = target.substring(0, i);
			}
			int slash = target.indexOf('/');
			String method = slash < 0 ? target : target.substring(0, slash);
			synchronized (st) {
				if (BY_COOKIE.contains(method))
					session = cookie(ex);
				c = new Call(method, slash < 0 ? "" : target.substring(slash), session);
				c.player = st.player(session);
				if (c.player == null && !OPEN.contains(method))
					reply = "SESSION INVALID";
				else if ((reply = Part1.handle(st, c)) == null && (reply = Part2.handle(st, c)) == null)
					throw new Fail("_unknown");
			}
		} catch (Fail e) {
			reply = error(e.code);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = error("_unknown");
		}
		if (c != null && c.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + c.cookie + "; Path=/");
		if (reply instanceof String)
			send(ex, c != null && c.method.equals("getHTML") ? "text/html" : "text/plain", (String) reply);
		else {
			GenericResponse r = (GenericResponse) reply;
			if (r.getResult() == null)
				r.setResult(GenericResponse.ResultEnum.OK);
			else
				log((c == null ? "?" : c.method) + " -> " + r.getErrorCode());
			send(ex, "application/json", State.MAPPER.writeValueAsString(r));
		}
	}

	static GenericResponse error(String code) {
		SimpleResponse r = new SimpleResponse();
		r.setResult(GenericResponse.ResultEnum.NOT_OK);
		r.setErrorCode(code);
		return r;
	}

	private static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null)
			for (String header : headers)
				for (String part : header.split(";"))
					if (part.trim().startsWith(COOKIE + "="))
						return part.trim().substring(COOKIE.length() + 1);
		return null;
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		send(ex, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A solid 240x240 PNG, coloured by the path's first segment (rrggbb) or else by a hash of the path. */
	private static void image(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] parts = path.split("/");
		int rgb = parts.length > 2 && parts[2].matches("[0-9a-fA-F]{6}") ? Integer.parseInt(parts[2], 16) : path.hashCode() & 0xffffff;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < 240; y++) {
			pixels.write(0);
			for (int x = 0; x < 240; x++) {
				pixels.write(rgb >> 16);
				pixels.write(rgb >> 8);
				pixels.write(rgb);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			z.write(pixels.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(240).putInt(240).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(png, "IDAT", zipped.toByteArray());
		chunk(png, "IEND", new byte[0]);
		send(ex, "image/png", png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		png.writeBytes(name);
		png.writeBytes(data);
		png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
