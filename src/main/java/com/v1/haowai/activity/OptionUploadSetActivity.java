/*
 * Settings screen for choosing whether uploads may use any network or only Wi-Fi. initData reads
 * the stored choice from the OptionInfo singleton and draws the two selection icons. Tapping
 * either row flips both flags and icons and saves the new value at once through setUploadAny and
 * saveData. Pressing back reports the choice to the caller as result code PASS_NET_WIFI or
 * PASS_NET_ANY, while the header close view finishes without setting a result.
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

/**
 * 上传设置方法类
 */
public class OptionUploadSetActivity extends BaseActivity 
{
	@SuppressWarnings("unused")
	private final String TAG = OptionUploadSetActivity.class.getSimpleName();
	
	/**
	 * Result codes sent by the private setResult(): 1011 when any network is allowed, 1012 for
	 * Wi-Fi only.
	 */
	public static final int PASS_NET_ANY = 1011;
	public static final int PASS_NET_WIFI = 1012;

	/**
	 * Holds the activity so the click listeners can pass it to OptionInfo, since inside a listener
	 * this refers to the listener.
	 */
	private OptionUploadSetActivity instance;
	private ImageView view_btn_return;
	TextView text_title;
	private RelativeLayout layoutAnyInternet;
	private RelativeLayout layoutOnlyWifi;
	private ImageView btnAnyInternet;
	private ImageView btnOnlyWifi;
	/**
	 * isAnyInternet and isOnlyWifi are kept opposite: every branch that sets one sets the other to
	 * its negation, and together they mirror OptionInfo.isUploadAny().
	 */
	public boolean isAnyInternet = false;
	public boolean isOnlyWifi = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_upload_set);
		instance = this;									
	}

	@Override
	protected void initView() 
	{
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		text_title = (TextView) findViewById(R.id.tv_title);
		
		btnAnyInternet = (ImageView) findViewById(R.id.option_upload_any_click);
		btnOnlyWifi = (ImageView) findViewById(R.id.option_upload_only_click);
		
		layoutAnyInternet = (RelativeLayout) findViewById(R.id.option_upload_any_back);
		layoutOnlyWifi = (RelativeLayout) findViewById(R.id.option_upload_wifi_back);
	}

	@Override
	protected void initData() 
	{
		text_title.setText(R.string.option_item_upload);
		// A stored "upload any" value selects the first row; otherwise Wi-Fi only is selected,
		// which also matches the field defaults.
		if(OptionInfo.getInstance(this).isUploadAny())
		{
			btnAnyInternet.setImageResource(R.drawable.btn_select_on_option);
			isAnyInternet = true;
			btnOnlyWifi.setImageResource(R.drawable.btn_select_down_option);
			isOnlyWifi = false;
		}
		else
		{
			btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
			isAnyInternet = false;
			btnOnlyWifi.setImageResource(R.drawable.btn_select_on_option);
			isOnlyWifi = true;
		}
	}

	/**
	 * 添加事件
	 */
	@Override
	protected void setListener() 
	{
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		btnInfoReceiveOnclick();
	}
	
	/**
	 * 编辑点击上传设置事件
	 * 
	 * @return void
	 */
	private void btnInfoReceiveOnclick()
	{
		layoutAnyInternet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Tapping this row when it is already selected switches to Wi-Fi only, so each tap
				// toggles rather than selects; the choice is saved right away.
				if(isAnyInternet)
				{
					btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
					isAnyInternet = false;
					btnOnlyWifi.setImageResource(R.drawable.btn_select_on_option);
					isOnlyWifi = true;
					
					OptionInfo.getInstance(instance).setUploadAny(false);
					OptionInfo.getInstance(instance).saveData(instance);
				} 
				else 
				{
					btnAnyInternet.setImageResource(R.drawable.btn_select_on_option);
					isAnyInternet = true;
					btnOnlyWifi.setImageResource(R.drawable.btn_select_down_option);
					isOnlyWifi = false;
					
					OptionInfo.getInstance(instance).setUploadAny(true);
					OptionInfo.getInstance(instance).saveData(instance);
				}
			}
		});
		
		layoutOnlyWifi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Mirror of the other row: with Wi-Fi only selected, a tap switches to any network
				// and stores true through setUploadAny.
				if(isOnlyWifi)
				{
					btnOnlyWifi.setImageResource(R.drawable.btn_select_down_option);
					isOnlyWifi = false;
					btnAnyInternet.setImageResource(R.drawable.btn_select_on_option);
					isAnyInternet = true;
					
					OptionInfo.getInstance(instance).setUploadAny(true);
					OptionInfo.getInstance(instance).saveData(instance);
				} 
				else 
				{
					btnOnlyWifi.setImageResource(R.drawable.btn_select_on_option);
					isOnlyWifi = true;
					btnAnyInternet.setImageResource(R.drawable.btn_select_down_option);
					isAnyInternet = false;
					
					OptionInfo.getInstance(instance).setUploadAny(false);
					OptionInfo.getInstance(instance).saveData(instance);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		// Does not call super; the private setResult finishes the activity after setting the
		// result code.
		setResult();
	}
	
	private void setResult()
	{
		Intent intent = new Intent();
		intent.setClass(OptionUploadSetActivity.this, PersonalOptionActivity.class);
		
		// Example: leaving Wi-Fi only selected returns code 1012 to the caller, while choosing any
		// network returns 1011.
		if(isOnlyWifi)
		{
			setResult(PASS_NET_WIFI, intent);
		}
		else
		{
			setResult(PASS_NET_ANY, intent);
		}
		
		finish();
	}
}
