/*
 * Takes a user id from the "userId" extra, falling back to the logged-in user, and shows zeroed
 * counts at once. It highlights the count chosen by "flag", then loads the user's center data on a
 * background task. countViews holds the four count views in a fixed order, and the flag index, the
 * labels and the counts in showCounts all share that order. The loaded data then fills in name,
 * signature, head and counts.
 */
package com.v1.haowai.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.MyCenterInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.engine.NetEngine;

/**
 * A user's home page: head, name, signature and the four counts video, collect, attention and
 * fans (NetEngine.getMyCenter). Extra "userId" names the user (none: the logged-in user); extra
 * "flag" 0-3 marks the count block that was tapped, in that order.
 */
public class PersonalHomeActivity extends BaseActivity {

	private String userId;
	/**
	 * Order: video, collect, attention, fans; the flag index and the arrays in showCounts depend
	 * on it.
	 */
	private TextView[] countViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_home);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_caption)).setText(R.string.screens_personal_home);
		countViews = new TextView[] { (TextView) findViewById(R.id.tv_home_video), (TextView) findViewById(R.id.tv_home_collect),
				(TextView) findViewById(R.id.tv_home_attention), (TextView) findViewById(R.id.tv_home_fans) };
	}

	@Override
	protected void initData() {
		userId = getIntent().getStringExtra("userId");
		if (TextUtils.isEmpty(userId)) {
			userId = LoginInfo.getInstance().getUserId();
		}
		showCounts(null);
		int flag = getIntent().getIntExtra("flag", 0);
		// A missing flag defaults to 0, the video count, and an out-of-range flag highlights
		// nothing. Example: flag 3 colours the fans count.
		if (flag >= 0 && flag < countViews.length) {
			countViews[flag].setTextColor(getResources().getColor(R.color.main_color));
		}
		new GetDataTask().execute();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showCounts(MyCenterInfo info) {
		String[] labels = { getString(R.string.screens_count_video), getString(R.string.screens_count_collect),
				getString(R.string.screens_count_attention), getString(R.string.screens_count_fans) };
		// With null info every entry is null, so each view reads its label followed by 0. An empty
		// count from the server also shows as 0.
		String[] counts = info == null ? new String[4]
				: new String[] { info.getReleaseCounts(), info.getCollectionCounts(), info.getFocusOnCounts(), info.getFansCounts() };
		for (int i = 0; i < countViews.length; i++) {
			countViews[i].setText(labels[i] + " " + (TextUtils.isEmpty(counts[i]) ? "0" : counts[i]));
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, MyCenterInfo> {

		@Override
		protected MyCenterInfo doInBackground(Void... params) {
			try {
				return new NetEngine().getMyCenter(userId);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(MyCenterInfo info) {
			// A result that arrives after the page started closing is dropped.
			if (isFinishing()) {
				return;
			}
			if (info == null) {
				Toast.makeText(PersonalHomeActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Uses the nickname when present, otherwise the user name; the signature falls back to
			// a fixed text.
			String name = TextUtils.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname();
			((TextView) findViewById(R.id.tv_home_name)).setText(name);
			((TextView) findViewById(R.id.tv_home_detail)).setText(TextUtils.isEmpty(info.getDetail()) ? "Ta很懒，什么都没说" : info.getDetail());
			new SetHead().setHead(info.getUserImg(), info.getSex(), (ImageView) findViewById(R.id.iv_home_head));
			showCounts(info);
		}
	}
}
