package com.v1.haowai.oldhome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.v1.haowai.ServerTestBase;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.OptionInfo;
import com.v1.haowai.engine.NetEngine;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Logged-out start, fresh accounts on the server replacement (it lives for the whole run) and delayed posts for this package's tests. */
abstract class OldHomeTestBase extends ServerTestBase {

	/** The LoginInfo and OptionInfo singletons outlive a test; each test starts logged out with unread options. */
	@Before
	public void loggedOut() throws Exception {
		LoginInfo.setInstance(null);
		for (String f : new String[] { "instance", "loaded" }) {
			Field field = OptionInfo.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, f.equals("loaded") ? (Object) false : null);
		}
	}

	/** GETs the path from the server and returns the body. */
	static String http(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Registers a new phone user on the server; returns its phone number. */
	static String register() throws Exception {
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
		http("/api/user/get_mobile_code?mobileno=" + phone);
		http("/api/user/register?mobile=" + phone + "&pwd=123456&mobilecode=" + server.issuedCode(phone));
		return phone;
	}

	/** A new user (see register) logged in the app as the login screens do; returns its LoginInfo. */
	static LoginInfo login() throws Exception {
		String phone = register();
		LoginInfo info = new NetEngine().getLoginInfo(RuntimeEnvironment.getApplication(), phone, "123456");
		info.saveInstance(RuntimeEnvironment.getApplication());
		return info;
	}

	/** Lets delayed posts (the lists' first pull-down) run, then the answers arrive. */
	static void later() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		settle(1500);
	}
}
