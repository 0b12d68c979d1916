/*
 * Presents three mutually exclusive auto-play choices (any network, Wi-Fi only, never) as tappable
 * rows whose check images mirror three boolean flags. initData reads the stored choice from the
 * OptionInfo singleton, and each row's click listener updates the flags and images together,
 * writes two OptionInfo settings and calls saveData at once. The views must be bound in initView
 * before initData or the listeners use them. Pressing back returns a result code derived from the
 * Wi-Fi flag.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.domain.OptionInfo;

public class OptionAutoSetActivity extends BaseActivity {
	private final String TAG = OptionAutoSetActivity.class.getSimpleName();
	/**
	 * Set in onCreate and used as the Context inside the anonymous listeners, where this would
	 * refer to the listener.
	 */
	private OptionAutoSetActivity instance;

	TextView text_title;
	private RelativeLayout layoutAnyInternet;
	private RelativeLayout layoutOnlyWifi;
	private RelativeLayout layoutAutoPlayNo;

	private ImageView btnAnyInternet;
	private ImageView btnOnlyWifi;
	private ImageView btnAutoPlayNo;
	
	/** 任何网络情况下 */
	public static final int PASS_NET_ANY = 1011;
	/** 只有wifi情况下 */
	public static final int PASS_NET_WIFI = 1012;

	/**
	 * initData and every click handler leave exactly one of these three flags true; the defaults
	 * here are overwritten before any click is possible.
	 */
	public boolean isAnyInternet = false;
	public boolean isOnlyWifi = true;
	public boolean isAutoPlayNo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_auto_set);
		this.instance = this;
	}

	@Override
	protected void initView() {
		text_title = (TextView) findViewById(R.id.tv_title);
		btnAnyInternet = (ImageView) findViewById(R.id.option_autoplay_all_click);
		btnOnlyWifi = (ImageView) findViewById(R.id.option_autoplay_only_click);
		layoutAnyInternet = (RelativeLayout) findViewById(R.id.option_autoplay_all_back);
		layoutOnlyWifi = (RelativeLayout) findViewById(R.id.option_autoplay_wifi_back);
		layoutAutoPlayNo = (RelativeLayout) findViewById(R.id.option_autoplay_no_back);
		btnAutoPlayNo = (ImageView) findViewById(R.id.option_autoplay_no_click);
	}

	@Override
	protected void initData() {
		text_title.setText(R.string.option_video_auto_set);
		//获取是否允许自动播放 否则就显示初始化设置
		if (OptionInfo.getInstance(this).isVideoDetailPageAutoPlay()){
			//被允许了
			if (OptionInfo.getInstance(this).isVideoAutoPlayAny()){
				//任何情况都播放
				isAnyInternet = true;
				isOnlyWifi = false;
				isAutoPlayNo = false;
				btnAutoPlayNo.setImageResource(R.drawable.btn_select_down_option);
				btnAnyInternet.setImageResource(R.drawable.btn_select_on_option);
				btnOnlyWifi.setImageResource(R.drawable.btn_select_down_option);
			} else {
				//仅仅wifi下播放
				isAnyInternet = false;
				isOnlyWifi = true;
				isAutoPlayNo = false;
				btnAutoPlayNo.setImageResource(R.drawable.btn_select_down_option);
				btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
				btnOnlyWifi.setImageResource(R.drawable.btn_select_on_option);
			}
		} else {
			//不自动播放
			isAnyInternet = false;
			isOnlyWifi = false;
			isAutoPlayNo = true;
			btnAutoPlayNo.setImageResource(R.drawable.btn_select_on_option);
			btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
			btnOnlyWifi.setImageResource(R.drawable.btn_select_down_option);
		}
	}

	@Override
	protected void setListener() {
		// This path calls finish() directly, without setResult, so no result code is set here.
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnInfoReceiveOnclick();
	}
	
	/**
	 * 自动播放选项点击事件
	 * */
	private void btnInfoReceiveOnclick() {
		//任何网络情况下
		layoutAnyInternet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the already selected "any" row does not clear every choice; it falls
				// back to Wi-Fi only (auto-play true, any false).
				if (isAnyInternet) {
					btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
					isAnyInternet = false;
					
					btnOnlyWifi.setImageResource(R.drawable.btn_select_on_option);
					isOnlyWifi = true;
					
					isAutoPlayNo = false;
					btnAutoPlayNo.setImageResource(R.drawable.btn_select_down_option);
					
					// Saved on each tap rather than on exit, so the choice survives even when the
					// screen is left through the title bar.
					OptionInfo.getInstance(instance).setVideoDetailPageAutoPlay(true);
					OptionInfo.getInstance(instance).setVideoAutoPlayAny(false);
					OptionInfo.getInstance(instance).saveData(instance);
				} else {
					btnAnyInternet.setImageResource(R.drawable.btn_select_on_option);
					isAnyInternet = true;
					
					btnOnlyWifi.setImageResource(R.drawable.btn_select_down_option);
					btnAutoPlayNo.setImageResource(R.drawable.btn_select_down_option);
					isOnlyWifi = false;
					isAutoPlayNo = false;
					
					OptionInfo.getInstance(instance).setVideoDetailPageAutoPlay(true);
					OptionInfo.getInstance(instance).setVideoAutoPlayAny(true);
					OptionInfo.getInstance(instance).saveData(instance);
				}
			}
		});

		//只有wifi环境下自动播放
		layoutOnlyWifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the Wi-Fi row when it is already selected does nothing, so at least one
				// row always stays selected.
				if (!isOnlyWifi) {
					btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
					isOnlyWifi = true;
					
					btnOnlyWifi.setImageResource(R.drawable.btn_select_on_option);
					btnAutoPlayNo.setImageResource(R.drawable.btn_select_down_option);
					isAnyInternet = false;
					isAutoPlayNo = false;
					
					OptionInfo.getInstance(instance).setVideoDetailPageAutoPlay(true);
					OptionInfo.getInstance(instance).setVideoAutoPlayAny(false);
					OptionInfo.getInstance(instance).saveData(instance);
				}
			}
		});
		
		//不自动自动播放
		layoutAutoPlayNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Like the "any" row, tapping the selected "never" row falls back to Wi-Fi only
				// instead of leaving no row selected.
				if (isAutoPlayNo){
					//视频自动播放取反
					//界面变化
					btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
					isAnyInternet = false;
					
					btnOnlyWifi.setImageResource(R.drawable.btn_select_on_option);
					isOnlyWifi = true;
					
					isAutoPlayNo = false;
					btnAutoPlayNo.setImageResource(R.drawable.btn_select_down_option);
					
					//缓存
					OptionInfo.getInstance(instance).setVideoDetailPageAutoPlay(true);
					OptionInfo.getInstance(instance).setVideoAutoPlayAny(false);
					OptionInfo.getInstance(instance).saveData(instance);
				} else {
					//不自动播放为true
					//界面变化
					btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
					isAnyInternet = false;
					
					btnOnlyWifi.setImageResource(R.drawable.btn_select_down_option);
					btnAutoPlayNo.setImageResource(R.drawable.btn_select_on_option);
					isOnlyWifi = false;
					isAutoPlayNo = true;
					
					//不自动播放时，将是否能否自动播放算法关掉
					OptionInfo.getInstance(instance).setVideoDetailPageAutoPlay(false);
					
					// Any-network is also cleared, so re-enabling auto-play later starts from the
					// Wi-Fi-only state unless "any" is chosen.
					OptionInfo.getInstance(instance).setVideoAutoPlayAny(false);
					OptionInfo.getInstance(instance).saveData(instance);
				} 
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; setResult() both sets the result and finishes the
		// activity.
		setResult();
	}

	private void setResult() {
		Intent infoIntent = new Intent();
		infoIntent.setClass(this, PersonalOptionActivity.class);
		// The code depends only on isOnlyWifi: for example, with "never" selected isOnlyWifi is
		// false, so PASS_NET_ANY (1011) is returned, the same as for "any".
		if (isOnlyWifi) {
			setResult(PASS_NET_WIFI, infoIntent);
		} else {
			setResult(PASS_NET_ANY, infoIntent);
		}
		finish();
	}
}
