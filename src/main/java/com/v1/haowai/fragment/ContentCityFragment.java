package com.v1.haowai.fragment;

import android.os.Bundle;

/**
 * The city channel of the older channel home (MainPageActivity): like ContentCityNoVideoFragment,
 * with that home's channel list (ContentFragment2N3) and its ad key.
 */
public class ContentCityFragment extends ContentCityNoVideoFragment {

	public static ContentCityFragment newInstance(String typeid, String androidKey) {
		ContentCityFragment fragment = new ContentCityFragment();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("androidKey", androidKey);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected V1BaseFragment createPage(Bundle args) {
		return ContentFragment2N3.newInstance(args.getString("typeid"), args.getString("androidKey"));
	}
}
