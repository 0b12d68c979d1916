/*
 * Tests RequestManager's callbacks and URL rewriting using a JDK HttpServer on a loopback port
 * picked by the system. The server answers every path with the same JSON reply and records the
 * request URI. Each test points the server setting at that port or at a closed one, sends a
 * request whose listener stores what it receives in fields, then runs the main looper until done
 * is set. tearDown stops the server and clears the setting, so the next test's resolveUrl sees no
 * override.
 */
package com.v1.haowai.httpmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Error paths of RequestManager against a local server; the haowai.server setting points every
 * request at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {

	/**
	 * The result code is 0, not 1, so when onSuccess receives this body it shows that a non-1 code
	 * is not sent to onFailure.
	 */
	private static final String REPLY = "{\"result\":{\"code\":0,\"message\":\"没有更多内容了\"}}";

	private HttpServer server;
	/**
	 * This field is volatile because the server's handler thread writes it and the test thread
	 * reads it.
	 */
	private volatile String seenUri;

	/** What the listener got: body on success, message on failure. */
	private Object body;
	private String message;
	private boolean failed;
	/**
	 * waitForCallback loops on done; the listener sets it on both paths, only after the other
	 * fields.
	 */
	private boolean done;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the operating system pick a free port, and a backlog of 0 takes the system
		// default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				seenUri = exchange.getRequestURI().toString();
				byte[] data = REPLY.getBytes("UTF-8");
				// The content length is the UTF-8 byte count, not the string length, because each
				// Chinese character takes three bytes.
				exchange.sendResponseHeaders(200, data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty(RequestManager.SERVER_PROPERTY);
	}

	@Test
	public void resultCodeNotOneStillReachesOnSuccess() {
		// Only scheme, host and port are rewritten, so the path and the aid query must reach the
		// local server, as seenUri checks.
		System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("aid", "42"));
		RequestManager.getInstance().getRequest(RuntimeEnvironment.getApplication(),
				"http://api.newsapp.example/api/article/get_video_url", params, "appcontext", listener());
		waitForCallback();

		assertTrue(!failed);
		assertEquals(REPLY, body);
		assertEquals("没有更多内容了", message);
		assertEquals("/api/article/get_video_url?aid=42", seenUri);
	}

	@Test
	public void refusedConnectionGivesOnFailure() throws IOException {
		// Binding port 0 and closing the socket at once gives a port with nothing listening, so
		// the request's connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int freePort = socket.getLocalPort();
		socket.close();
		System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + freePort);
		RequestManager.getInstance().postRequest(RuntimeEnvironment.getApplication(),
				"http://api.newsapp.example/api/user/register", new ParamList(), 1004, listener());
		waitForCallback();

		assertTrue(failed);
		assertNull(body);
		assertNotNull(message);
		assertTrue(message.length() > 0);
	}

	@Test
	public void settingRewritesHostButKeepsPathAndQuery() {
		String url = "https://api.newsfeed.example/api/category/get_list?devid=1&pcode=01x";
		// Without the setting, the URL passes through unchanged. With it, scheme, host and port
		// are replaced, whether the original host is a name or an IP with its own port.
		assertEquals(url, RequestManager.resolveUrl(url));
		System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:8080");
		assertEquals("http://127.0.0.1:8080/api/category/get_list?devid=1&pcode=01x", RequestManager.resolveUrl(url));
		assertEquals("http://127.0.0.1:8080/www/dynamic.php?mod=mob&act=index",
				RequestManager.resolveUrl("http://203.0.113.105:81/www/dynamic.php?mod=mob&act=index"));
	}

	private RequestManager.OnResponseListener listener() {
		return new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String msg, String keyId) {
				body = object;
				message = msg;
				done = true;
			}

			@Override
			public void onFailure(int code, String msg) {
				failed = true;
				message = msg;
				done = true;
			}
		};
	}

	/** The request runs on a worker thread and posts to the main looper, which the test idles. */
	private void waitForCallback() {
		// The wait is capped at ten seconds. Each pass runs the pending main-looper messages, then
		// sleeps 20 ms so the worker thread can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// On interruption the wait ends, and the assertion below fails unless the callback
				// has already come.
				return;
			}
		}
		assertTrue("no callback", done);
	}
}
