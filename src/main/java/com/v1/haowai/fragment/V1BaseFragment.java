package com.v1.haowai.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the content fragments. Pages that hold several of them call refresh on the one shown
 * and hand activity results on through onResult; both do nothing unless a fragment overrides
 * them.
 */
public class V1BaseFragment extends Fragment {

	/**
	 * 刷新数据
	 */
	public void refresh(Object data) {
	}

	/**
	 * 父页面收到的onActivityResult转给当前页
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	public void clickStatistics(String id, String label) {
		MobclickAgent.onEvent(getActivity(), id, label);
	}
}
