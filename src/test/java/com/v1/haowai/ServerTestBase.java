package com.v1.haowai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.v1.haowai.httpmanager.RequestManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import server.ContentServer;

/**
 * Base of the app's tests: one content server replacement on 127.0.0.1 for the whole run, the app's
 * haowai.server setting pointed at it, and the app's static singletons (database, DB services)
 * dropped before each test, since Robolectric gives every test a fresh application and database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static ContentServer server;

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
		AppContext.urlRequest.clear();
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
