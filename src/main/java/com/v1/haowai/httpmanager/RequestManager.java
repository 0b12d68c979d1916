/*
 * Runs HTTP GET and POST requests on a four-thread pool and posts each outcome back to the main
 * thread. Every public request method leads to send(). send opens the connection through open(),
 * which applies resolveUrl, the timeouts and any form body. It reads the body only for status 200
 * and optionally parses it with Gson. It then pulls result.message out of the JSON for the
 * callback. A failure at the connection, status or parse stage becomes onFailure with the HTTP
 * status or -1 and a user-facing text.
 */
package com.v1.haowai.httpmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理：请求在后台线程发出，结果回到主线程的 OnResponseListener。
 * HTTP 200 时 onSuccess 收到响应正文（带 Class 的重载收到 Gson 解析后的对象），result.code 由调用方自己判断；
 * 连接失败、非 200 或解析失败时 onFailure 收到可提示给用户的文字。
 * 同一请求的限流（AppContext.urlRequest / requestSmallerTime）由调用方在发请求前自己做，这里不再重复。
 */
public class RequestManager {

	/** 设置后（如 http://127.0.0.1:8080）所有请求的协议、主机和端口都换成它 */
	public static final String SERVER_PROPERTY = "haowai.server";

	/**
	 * Milliseconds; used for both the connect and the read timeout, so one request can wait up to
	 * about 15 s for each.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Created lazily under the lock in getInstance, so every caller shares one pool and one
	 * main-thread handler.
	 */
	private static RequestManager mInstance;

	/**
	 * At most four requests run at once; further ones wait in the pool's queue in submission
	 * order.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
	/**
	 * Bound to the main looper, so listener callbacks can touch views directly.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnResponseListener {
		/**
		 * @param object 响应正文（String），或带 Class 的请求解析出的对象
		 * @param code HTTP 状态码
		 * @param message 响应里的 result.message（没有时为 result.msg 或空串）
		 * @param keyId 请求地址（原样）的 MD5
		 */
		void onSuccess(Object object, int code, String message, String keyId);

		/**
		 * code is the HTTP status for a non-200 reply and -1 for a connection, read or parse
		 * failure.
		 */
		void onFailure(int code, String message);
	}

	private RequestManager() {
	}

	public static synchronized RequestManager getInstance() {
		if (mInstance == null) {
			mInstance = new RequestManager();
		}
		return mInstance;
	}

	/**
	 * 系统属性 haowai.server 未设置时原样返回；设置时把 http/https 地址的协议、主机和端口换成它，路径和参数不变。
	 */
	public static String resolveUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// Without the property the address is returned unchanged. A null url also passes straight
		// through.
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		String lower = url.toLowerCase();
		int start;
		if (lower.startsWith("http://")) {
			start = 7;
		} else if (lower.startsWith("https://")) {
			start = 8;
		} else {
			return url;
		}
		int end = url.length();
		for (int i = start; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				end = i;
				break;
			}
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}

	/**
	 * Every overload reduces to send with the method, params (null where none are given) and cls
	 * (null to receive the raw String body).
	 */
	public void getRequest(Context context, String url, ParamList params, String key, OnResponseListener listener) {
		send(false, url, params, null, listener);
	}

	public void getRequest(Context context, String url, ParamList params, int key, OnResponseListener listener) {
		send(false, url, params, null, listener);
	}

	public void getRequest(Context context, String url, String key, OnResponseListener listener) {
		send(false, url, null, null, listener);
	}

	public void getRequest(Context context, String url, Class<?> cls, String key, OnResponseListener listener) {
		send(false, url, null, cls, listener);
	}

	public void getRequest(Context context, String url, Class<?> cls, int key, OnResponseListener listener) {
		send(false, url, null, cls, listener);
	}

	public void getRequest(Context context, String url, ParamList params, Class<?> cls, int requestType, String key,
			OnResponseListener listener) {
		send(false, url, params, cls, listener);
	}

	public void postRequest(Context context, String url, ParamList params, String key, OnResponseListener listener) {
		send(true, url, params, null, listener);
	}

	public void postRequest(Context context, String url, ParamList params, int key, OnResponseListener listener) {
		send(true, url, params, null, listener);
	}

	public void postRequest(Context context, String url, ParamList params, Class<?> cls, int key,
			OnResponseListener listener) {
		send(true, url, params, cls, listener);
	}

	private void send(final boolean post, final String url, final ParamList params, final Class<?> cls,
			final OnResponseListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Hashes the address as the caller passed it, before any resolveUrl rewrite, so
				// keyId stays the same whichever server is configured.
				final String keyId = md5(url);
				String body;
				int status;
				try {
					HttpURLConnection conn = open(post, url, params);
					try {
						status = conn.getResponseCode();
						if (status != HttpURLConnection.HTTP_OK) {
							fail(listener, status, "服务器错误（" + status + "），请稍后再试");
							// The return still runs the finally block below, so the connection is
							// disconnected on this path too.
							return;
						}
						// The body is read fully before disconnect() in the finally block, which
						// is why reading happens inside the inner try.
						body = read(conn.getInputStream());
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
					fail(listener, -1, "网络请求异常，请检查网络");
					return;
				}
				final Object result;
				try {
					result = cls == null ? body : new Gson().fromJson(body, cls);
				} catch (RuntimeException e) {
					e.printStackTrace();
					fail(listener, -1, "数据解析失败");
					return;
				}
				final int code = status;
				// The message is taken from the raw body even when cls was given, so the callback
				// gets it whatever the target class holds.
				final String message = resultMessage(body);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null listener is allowed; the request still runs, and its result is
						// dropped.
						if (listener != null) {
							listener.onSuccess(result, code, message, keyId);
						}
					}
				});
			}
		});
	}

	/**
	 * Posts to the main thread like onSuccess does, so both kinds of callback arrive on the same
	 * thread.
	 */
	private void fail(final OnResponseListener listener, final int code, final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailure(code, message);
				}
			}
		});
	}

	/**
	 * GET 把参数接在地址后面，POST 以表单（UTF-8）发送
	 */
	public static HttpURLConnection open(boolean post, String url, ParamList params) throws IOException {
		String query = params == null ? "" : params.toQueryString();
		String target = url;
		if (!post && query.length() > 0) {
			target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		if (!post) {
			return open("GET", target, null, null);
		}
		// A POST with no params still sends a body: a zero-length byte array, so the
		// Content-Length is 0.
		return open("POST", target, "application/x-www-form-urlencoded;charset=UTF-8", query.getBytes("UTF-8"));
	}

	/**
	 * 以 method 连接 url（经 resolveUrl）；data 不为 null 时作为正文发出，contentType 为 null 时不设
	 */
	public static HttpURLConnection open(String method, String url, String contentType, byte[] data)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		if (data != null) {
			conn.setDoOutput(true);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			// A fixed length sets Content-Length and streams the body without buffering it; it
			// must match data.length exactly.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				// The body is written and the stream closed here, before the caller asks for the
				// response code.
				out.close();
			}
		}
		return conn;
	}

	public static String read(InputStream in) throws IOException {
		return new String(readBytes(in), "UTF-8");
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4 KB chunks until end of stream. The finally block closes the stream even
			// if a read fails.
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 取 {"result":{"message":…}} 里的提示文字，取不到时返回空串
	 */
	private static String resultMessage(String body) {
		try {
			JsonElement root = JsonParser.parseString(body);
			if (root.isJsonObject()) {
				JsonElement result = root.getAsJsonObject().get("result");
				if (result != null && result.isJsonObject()) {
					JsonObject r = result.getAsJsonObject();
					// "message" is preferred whenever the key exists. If its value is JSON null it
					// is not a primitive, so the result is "" rather than falling back to "msg".
					JsonElement msg = r.has("message") ? r.get("message") : r.get("msg");
					if (msg != null && msg.isJsonPrimitive()) {
						// Numbers and booleans come back as text; for example,
						// {"result":{"msg":0}} yields "0".
						return msg.getAsString();
					}
				}
			}
		} catch (RuntimeException e) {
		}
		// Also reached when the body is not JSON at all, since the parse exception is swallowed
		// above.
		return "";
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes as two hex digits (-1 becomes "ff"), so
				// the 16-byte digest always gives 32 lowercase characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return s;
		}
	}
}
