/*
 * Shows a web page sized to the full screen height as the first header of a list, followed by a
 * second header and ten placeholder rows, and decides which of the two scrolls during a vertical
 * drag. The scroll listener records whether list position 1 (the second header) is on screen. The
 * web view's touch listener combines that flag with the drag direction and `isAtBottom` to let the
 * list take over or to keep the gesture in the page. The page loads from `TEMPLATE_URL`. Its
 * script bridge `photoSwipe` posts a delayed message that opens `GestureImageviewActivity`, but
 * only while the current page's host matches the template's host.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.v1.haowai.R;
import com.v1.haowai.util.WindowUtils;

import java.net.URLDecoder;

public class TestWebView extends BaseActivity {

	private WebView webView;
	private ListView listview1;
	private Button button1;
	private LayoutInflater mInflater;
	private MyAdapter myAdapter;
	private boolean isvisible = false;
	private float mLastMotionY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.test_webview);
	}

	@Override
	protected void initView() {
		listview1 = (ListView) findViewById(R.id.listView1);
		button1 = (Button) findViewById(R.id.button1);
		View header = mInflater.inflate(R.layout.test_webview_header, null);
		View splite = mInflater.inflate(R.layout.new_xinagugan_title, null);
		webView = (WebView) header.findViewById(R.id.webview);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				WindowUtils.getScreenHeight(this)));
		listview1.addHeaderView(header);
		listview1.addHeaderView(splite);
		listview1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when position 1 lies inside the visible range. For example, first=0 and
				// count=3 gives 0<=1 and 1<3, so true; first=2 gives false.
				if (firstVisibleItem <= 1
						&& 1 < firstVisibleItem + visibleItemCount) {
					isvisible = true;
				} else {
					isvisible = false;
				}
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// `mLastMotionY` is set only on press, so later moves are compared with the
					// press point, not with the previous move.
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// True while the finger sits below where it pressed, which pulls the page back
					// toward its top.
					isup = y > mLastMotionY;
					break;
				default:
					break;
				}

				Log.i("king", "isvisible:" + isvisible);
				// When the second header is visible the list may intercept. Otherwise the page
				// keeps the drag, unless it is scrolled to its end and the finger moves up; then
				// the list takes over and scrolls on to its rows.
				if (isvisible) {
					listview1.requestDisallowInterceptTouchEvent(false);
				} else {
					if (isAtBottom()) {
						if (isup) {
							listview1.requestDisallowInterceptTouchEvent(true);
						} else {
							listview1.requestDisallowInterceptTouchEvent(false);
						}
					} else {
						listview1.requestDisallowInterceptTouchEvent(true);
					}
				}
				// Returning false lets the WebView still handle every touch itself.
				return false;
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content height times scale gives the page height in pixels, and adding 0.5
				// before the cast rounds it. For example, 1000 × 1.5 = 1500.
				float webcontent = webView.getContentHeight() * webView.getScale();
				
				webView.scrollTo(0, (int) (0.5f+webcontent));
				// The list holds two headers and ten rows (positions 0 to 11), so this moves
				// toward its end.
				listview1.smoothScrollToPosition(12);
			}
		});
	}

	private boolean isup = false;

	private static final String TEMPLATE_URL = "http://qa.news.example/api/article/get_template?template=content&devid=YOUR_DEVICE_ID&version=3.398&pcode=01100010&aid=ju3gXm2OcCY0=&collected=0";

	/**
	 * Compares hosts only, so any path or query on the template's host passes. A null URL gives
	 * false.
	 */
	private static boolean isTemplateHost(String url) {
		return url != null && TextUtils.equals(Uri.parse(url).getHost(),
				Uri.parse(TEMPLATE_URL).getHost());
	}

	private boolean isAtBottom() {
		float webcontent = webView.getContentHeight() * webView.getScale();
		float webnow = webView.getHeight() + webView.getScrollY();
		float diff = webcontent - webnow;
		// Allows one pixel of slack. For example, content 2000, height 800 and scrollY 1199 leave
		// diff 1, which counts as the bottom.
		if (diff <= 1.0f)
			return true;
		else
			return false;
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		myAdapter = new MyAdapter();
		listview1.setAdapter(myAdapter);
		WebSettings settings = webView.getSettings();
		// 设置是否能进行缩放
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setDisplayZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLoadWithOverviewMode(true);
		// Exposes only the `@JavascriptInterface`-annotated methods of this object to page
		// scripts, under the name `Hw`.
		webView.addJavascriptInterface(new JavascriptInterface(
				getApplicationContext()), "Hw");
		webView.loadUrl(TEMPLATE_URL);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every followed link inside this WebView; returning true marks the load as
				// handled here.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed row count with no data behind it. Recycled views are reused as they are.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.fragment_item_cover, null);
			}
			return convertView;
		}
	}

	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		// 点击图片显示观看
		@android.webkit.JavascriptInterface
		public void photoSwipe(String data) {
			// WebView calls bridge methods off the main thread. Posting to `handler`, which was
			// created with the activity, moves the work back to the main thread. Null or empty
			// data is ignored.
			if (!TextUtils.isEmpty(data)) {
				Message msg = handler.obtainMessage(111);
				try {
					String udata = URLDecoder.decode(data, "utf-8");
					msg.obj = udata;
					handler.sendMessageDelayed(msg, 500);
				} catch (Exception e) {
					msg.obj = data;
					handler.sendMessageDelayed(msg, 500);
				}
			}
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				// Drops the request when the page has navigated to another host, or when
				// `getUrl()` is null.
				if (!isTemplateHost(webView.getUrl())) {
					break;
				}
				Intent intent = new Intent(TestWebView.this,
						GestureImageviewActivity.class);
				intent.putExtra("imageEntry", msg.obj.toString());
				startActivity(intent);
				break;
			}

		}
	};
}
