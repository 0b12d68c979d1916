package com.v1.haowai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.v1.haowai.Constant;
import com.v1.haowai.R;

/**
 * The city channel of the home tab: the ordinary channel list (ContentMasterNoVideoFragment) of
 * the city's typeid, held as a child page. changeCity() swaps it for the list of the city the user
 * switched to (Constant.CurTypeid). Refreshes and results go through to the list.
 */
public class ContentCityNoVideoFragment extends V1BaseFragment {

	private V1BaseFragment page;

	public static ContentCityNoVideoFragment newInstance(String typeid, String is_addpublish) {
		ContentCityNoVideoFragment fragment = new ContentCityNoVideoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("is_addpublish", is_addpublish);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** The list of the city channel whose typeid the arguments hold. */
	protected V1BaseFragment createPage(Bundle args) {
		return ContentMasterNoVideoFragment.newInstance(args.getString("typeid"), Constant.CurADJSON, args.getString("is_addpublish"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_city_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		page = (V1BaseFragment) getChildFragmentManager().findFragmentById(R.id.city_page_content);
		if (page == null) {
			page = createPage(getArguments());
			getChildFragmentManager().beginTransaction().add(R.id.city_page_content, page).commit();
		}
	}

	/** 切换数据: shows the list of the current city (Constant.Cur*). */
	public void changeCity() {
		Bundle args = getArguments();
		args.putString("typeid", Constant.CurTypeid);
		args.putString("androidKey", Constant.CurAndroidKey);
		page = createPage(args);
		getChildFragmentManager().beginTransaction().replace(R.id.city_page_content, page).commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();
		page.refresh("");
	}

	/** On being shown (TabHomeFragment.onPageSelected): a city switched while this page was not shown is loaded now. */
	@Override
	public void refresh(Object tag) {
		if (page != null && Constant.CurTypeid.length() > 0 && !Constant.CurTypeid.equals(getArguments().getString("typeid"))) {
			changeCity();
		} else if (page != null) {
			page.refresh(tag);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (page != null) {
			page.setUserVisibleHint(isVisibleToUser);
		}
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (page != null) {
			page.onResult(requestCode, resultCode, data);
		}
	}

	/** The list starts its detail pages through this fragment (its parent), so results land here. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onResult(requestCode, resultCode, data);
	}
}
