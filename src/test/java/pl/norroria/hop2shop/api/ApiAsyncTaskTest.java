/*
 * Each test queues the server's replies in order and runs one API method through run. It then
 * compares the raw paths the server saw with the expected sequence, so the order of requests is
 * what the tests pin down: a login before the call, and a repeated call after a new login. The
 * server answers on its own threads, which is why the reply queue and the record of paths are
 * concurrent or synchronized.
 */
package pl.norroria.hop2shop.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.api.methods.Authenticate;
import pl.norroria.hop2shop.api.methods.GetCities;
import pl.norroria.hop2shop.api.methods.GetScans;
import pl.norroria.hop2shop.api.responseobjects.CitiesResponse;
import pl.norroria.hop2shop.api.responseobjects.GetScansResponse;

/**
 * Runs ApiAsyncTask and Request, joined to H2SApp as the app joins them, against a server that
 * answers each request with the next of the bodies queued by a test and records what it was asked.
 * Authenticate's segments reach the wire encoded twice (URLEncoder, then Request's encodeQuery).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAsyncTaskTest {

	private final Deque<String> replies = new ConcurrentLinkedDeque<String>();
	private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private H2SApp app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the port is read back below so that Request
		// points at this server under /api/.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// getRawPath keeps the percent escapes as sent, which is how the double encoding of
			// the email shows. For example, '@' becomes %40 and then %2540 once its '%' is encoded
			// again.
			asked.add(exchange.getRequestURI().getRawPath());
			// poll returns null once the queue is empty, so a request beyond those queued throws
			// here instead of being answered. Each test must therefore queue exactly one reply per
			// request it expects.
			byte[] body = replies.poll().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		app = (H2SApp) RuntimeEnvironment.getApplication();
		Request.init("http://127.0.0.1:" + server.getAddress().getPort() + "/api/", app.getMapper());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Gives the task the app so that it can read the stored login data and session. It then runs
	 * the method and blocks for at most 10 seconds for the response, which must be a
	 * GenericResponse or one of its subclasses.
	 */
	private GenericResponse run(ApiMethod method) throws Exception {
		ApiAsyncTask<ApiMethod, Void, GenericResponse> task = new ApiAsyncTask<ApiMethod, Void, GenericResponse>(app);
		ApiAsyncTask.execute(task, method);
		GenericResponse response = task.get(10, TimeUnit.SECONDS);
		// Runs whatever was posted to the main looper before the test reads app state such as the
		// session id. Without this, those callbacks would not have run yet.
		shadowOf(Looper.getMainLooper()).idle();
		return response;
	}

	@Test
	public void replyIsMappedIntoTheMethodsResponseClass() throws Exception {
		replies.add("{\"result\":\"OK\",\"cities\":[{\"id\":3,\"name\":\"Gdansk\"}]}");

		CitiesResponse response = (CitiesResponse) run(new GetCities());

		assertEquals(Arrays.asList("/api/getCities"), asked);
		assertEquals(GenericResponse.ResultEnum.OK, response.getResult());
		assertEquals(3, response.getCities().get(0).getId());
		assertEquals("Gdansk", response.getCities().get(0).getName());
	}

	@Test
	public void failedFirstLoginIsTheResultAndTheCallIsNotSent() throws Exception {
		app.setLoginData(new Authenticate("ann@example.com", "pw"));
		replies.add("{\"result\":\"NOT_OK\",\"error_code\":\"WRONG_PASSWORD\"}");

		// Only the authenticate path is recorded, which shows that GetScans is never sent after a
		// failed login. The NOT_OK result and the error code of the login reply come back as the
		// call's response.
		GenericResponse response = run(new GetScans(7));

		assertEquals(Arrays.asList("/api/authenticate/email/ann%2540example.com/password/pw"), asked);
		assertEquals(GenericResponse.ResultEnum.NOT_OK, response.getResult());
		assertEquals("WRONG_PASSWORD", response.getErrorCode());
	}

	@Test
	public void sessionInvalidLogsInAgainAndRepeatsTheCall() throws Exception {
		app.setLoginData(new Authenticate("ann@example.com", "pw"));
		app.setSessionId("old");
		// The first reply is plain text rather than JSON, and the task treats it as an expired
		// session. It logs in again with the stored Authenticate data, and the second reply gives
		// the new session and the sampling time. It then repeats GetScans with the new session id,
		// and the third reply becomes the result.
		replies.add("SESSION INVALID");
		replies.add("{\"result\":\"OK\",\"sessionId\":\"new\",\"samplingTime\":2500}");
		replies.add("{\"result\":\"OK\",\"name\":\"Corner shop\"}");

		GetScansResponse response = (GetScansResponse) run(new GetScans(7));

		assertEquals(Arrays.asList("/api/getScans/partner/7;sessionId=old",
				"/api/authenticate/email/ann%2540example.com/password/pw",
				"/api/getScans/partner/7;sessionId=new"), asked);
		assertEquals("Corner shop", response.getName());
		// The stored session and the sampling time come from the authenticate reply, not from the
		// repeated call.
		assertEquals("new", app.getSessionId());
		assertEquals(2500, app.getSamplingTime());
	}
}
