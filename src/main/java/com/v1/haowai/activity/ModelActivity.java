/*
 * Sets up a pull-to-refresh list that can be pulled from both ends, with scrolling blocked while a
 * refresh runs. Pulling down writes the current date and time into the refresh header's
 * last-updated label. GetDataAsync wraps a background step between showing and cancelling a
 * progress dialog and shows any error text it collects as a toast.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.util.Utils;

public class ModelActivity extends BaseActivity {

	private final String TAG = "ModelActivity";
	PullToRefreshListView refreshView_model = null;
	private ListView listView_model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model);
	}

	@Override
	protected void initView() {
		refreshView_model = (PullToRefreshListView) findViewById(R.id.model_listview);
		refreshView_model.setScrollingWhileRefreshingEnabled(false);
		refreshView_model.setMode(PullToRefreshBase.Mode.BOTH);
		listView_model = refreshView_model.getRefreshableView();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		refreshView_model.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Combines the date and the time with abbreviated month and weekday names,
				// formatted for the device locale.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	/**
	 * The dialog is shown on the UI thread before the background step and cancelled after it.
	 * errorMsg stays empty, so no toast appears, unless the background step throws.
	 */
	private class GetDataAsync extends AsyncTask<Void, Void, Boolean> {

		private String errorMsg = "";

		public GetDataAsync() {

		}

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(ModelActivity.this,
					ModelActivity.this.getResources().getString(R.string.get_data), this);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				new NetEngine();

			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			if (!errorMsg.equals("")) {
				toast(errorMsg);
			}
		}

	}
}
