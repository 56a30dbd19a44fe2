/*
 * Each test runs downloads against a local server and checks what crossed the wire or was kept on
 * disk. The first test requires cookies set by earlier replies to be sent back together on later
 * requests, so cookies must outlive a single FileDownloader. The second test stores a file
 * permanently through one CacheControler. It then asks a fresh CacheControler, built as after a
 * restart, whether that file is still cached.
 */
package pl.norroria.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs FileDownloader and CacheControler, joined as FileDownloader joins them, against a server that
 * answers /<name> with the body "<name>" and the cookie "<name>=1; Path=/; HttpOnly", and records the
 * Cookie header of each request. The device has its SD card mounted.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	private final List<String> cookies = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The name is the path without its leading slash. For example, a request for /logo
			// gets the body "logo" and the cookie "logo=1".
			String name = exchange.getRequestURI().getPath().substring(1);
			// getFirst gives null when the request carries no Cookie header, as on the very first
			// download, and that null is recorded as it is.
			cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
			exchange.getResponseHeaders().add("Set-Cookie", name + "=1; Path=/; HttpOnly");
			byte[] body = name.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void cookiesFromTwoRepliesGoBackAsTwoCookies() {
		new FileDownloader(base + "a").download();
		new FileDownloader(base + "b").download();
		new FileDownloader(base + "c").download();

		// Only the third request is checked. By then the replies to /a and /b have set a=1 and
		// b=1, and both must come back in one header in the order they were set.
		assertEquals("a=1; b=1", cookies.get(2));
	}

	@Test
	public void permanentFileOutlivesARestart() {
		CacheControler cache = new CacheControler(RuntimeEnvironment.getApplication());
		cache.initialize();
		byte[] logo = new FileDownloader(base + "logo", "logo.png", cache, FileDownloader.CacheMode.MODE_PERMANENT).download();
		// download returns the bytes as well as storing them, and the body of /logo is the text
		// "logo".
		assertEquals("logo", new String(logo));

		// the app starts again
		cache = new CacheControler(RuntimeEnvironment.getApplication());
		// The new instance only knows what initialize can recover. isFileCached passing therefore
		// shows that the file and its record were kept outside the first object's memory.
		cache.initialize();

		assertTrue(cache.isFileCached("logo.png", FileDownloader.CacheMode.MODE_PERMANENT));
	}
}
