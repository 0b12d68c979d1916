/*
 * Shows the bundled userProtocol.html asset in a WebView under the user-protocol title, and closes
 * when the back area is tapped. initView must run before initData and setListener, since those use
 * the views it looks up.
 */
package com.v1.haowai.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.haowai.R;

public class AboutUserProtocolActivity extends BaseActivity {

	private final String TAG="AboutUserProtocolActivity";
	
	private AboutUserProtocolActivity instance;
	private ImageView view_btn_return;
	TextView text_title;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_user_protocol);
		instance = this;
	}

	@Override
	protected void initView() {
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		text_title=(TextView) findViewById(R.id.tv_title) ;
		webView=(WebView) findViewById(R.id.web_view);		
	}

	@Override
	protected void initData() {
		text_title.setText(R.string.about_title_users_protocol);;
		webView.loadUrl("file:///android_asset/userProtocol.html");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling, so the activity closes even if that
		// handling did not close it.
		finish();
	}

	
}
