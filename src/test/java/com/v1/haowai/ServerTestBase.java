package com.v1.haowai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.v1.haowai.httpmanager.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.ContentServer;

/**
 * Base of the app's tests: one content server replacement on 127.0.0.1 for the whole run, the app's
 * haowai.server setting pointed at it, and the app's static singletons
 * (database, DB services, preferences, login, the shared video player and toast, Constant's values; ImageLoader after each test) reset before each test, since
 * Robolectric gives every test a fresh application and database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static ContentServer server;
	/** The server that {@link #serve} starts for one test. */
	private HttpServer stub;
	/** Constant's static fields as the first test found them, restored before each test. */
	private static final Map<Field, Object> constants = new HashMap<Field, Object>();

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = ContentServer.start(0);
		}
		System.setProperty(RequestManager.SERVER_PROPERTY, server.baseUrl());
	}

	@Before
	public void resetSingletons() throws Exception {
		String[] names = { "AppContext", "db.service.CacheDB", "db.service.NewStatesDB", "db.service.MyCollectionDB",
				"db.service.NewMasterDB", "db.service.NewRecommendDB", "db.service.HotPointDB", "db.service.NewsDB",
				"db.service.RecommendDB", "db.service.VideoDB", "db.service.StatisticsDB", "db.service.OperateDB" };
		for (String name : names) {
			for (Field f : Class.forName("com.v1.haowai." + name).getDeclaredFields()) {
				String type = f.getType().getSimpleName();
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& ((f.getName().equals("mInstance") && !name.equals("AppContext")) || type.equals("DaoMaster") || type.equals("DaoSession"))) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		for (String[] f : new String[][] { { "util.SharedPreUtil", "mInstant" }, { "domain.LoginInfo", "instance" },
				{ "Constant", "PublicVideoHelper" }, { "Constant", "PublicVideoCom" }, { "util.ToastAlone", "mToast" } }) {
			Field field = Class.forName("com.v1.haowai." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		for (Field f : Constant.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				if (!constants.containsKey(f)) {
					constants.put(f, f.get(null));
				}
				f.set(null, constants.get(f));
			}
		}
		Constant.cacheUrl.clear();
		Constant.isLogin = false;
		AppContext.urlRequest.clear();
	}

	/**
	 * Lets the requests a test started finish before the next test, so that their answers, which
	 * Robolectric then drops with the test's main looper, do not reach the next test's screens.
	 */
	@After
	public void finishRequests() throws Exception {
		ThreadPoolExecutor[] pools = { requestPool(), (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR };
		long end = System.currentTimeMillis() + 10000;
		for (ThreadPoolExecutor pool : pools) {
			while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		}
		// the test's windows go, so that what the app's own threads post later (countdowns, time-outs)
		// lays out no screen of this test in the next one's set-up, before its application exists
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
		// ImageLoader ignores a second init(): drop it so the next test's AppContext sets it up afresh
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		if (stub != null) {
			stub.stop(0);
		}
		System.setProperty(RequestManager.SERVER_PROPERTY, server.baseUrl());
	}

	/** The threads on which RequestManager runs the app's requests. */
	protected static ThreadPoolExecutor requestPool() throws Exception {
		Field f = RequestManager.class.getDeclaredField("mExecutor");
		f.setAccessible(true);
		return (ThreadPoolExecutor) f.get(RequestManager.getInstance());
	}

	/** Pauses, stops and destroys the screen while its requests are in flight, then lets them finish and their answers arrive. */
	protected static void destroyBeforeTheAnswers(ActivityController<?> c) throws Exception {
		c.pause().stop().destroy();
		ThreadPoolExecutor requests = requestPool();
		assertTrue(waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()));
		settle(0);
	}

	/** Every request gets the answer {"result":{"code":0,"message":msg,"msg":msg}} until the test ends. */
	protected void refuse(String msg) throws Exception {
		serve("{\"result\":{\"code\":0,\"message\":\"" + msg + "\",\"msg\":\"" + msg + "\"}}");
	}

	/** Every request gets this answer until the test ends or serves another. */
	protected void serve(String body) throws Exception {
		if (stub != null) {
			stub.stop(0);
		}
		stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.createContext("/", ex -> {
			byte[] b = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		stub.start();
		System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + stub.getAddress().getPort());
	}

	/** The screen that the caller started for a result, with the caller paused and stopped under it, as on a device. */
	protected static <T extends Activity> ActivityController<T> over(Activity caller, IntentForResult r, Class<T> screen) {
		Instrumentation m = new Instrumentation();
		m.callActivityOnPause(caller);
		ActivityController<T> c = Robolectric.buildActivity(screen, r.intent).setup();
		m.callActivityOnStop(caller);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return c;
	}

	/** Back from the screen: its result reaches the caller, which is restarted and resumed. */
	protected static void back(Activity caller, IntentForResult r, ActivityController<?> c) {
		c.pause();
		shadowOf(caller).receiveResult(r.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
		Instrumentation m = new Instrumentation();
		m.callActivityOnRestart(caller);
		m.callActivityOnStart(caller);
		m.callActivityOnResume(caller);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** The list's own adapter, inside the wrapper that header views (a pull-to-refresh list's among them) bring. */
	protected static ListAdapter adapter(ListView l) {
		return l.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
	}

	/** The child that shows the list's position (header views counted, a pull-to-refresh list's own among them), or null when it is off screen. */
	protected static View child(ListView l, int position) {
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	/** Runs the main looper, letting background requests finish, until the condition holds (10 s at most). */

	protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Runs the main looper for the given time, so that answers to requests in flight arrive. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
