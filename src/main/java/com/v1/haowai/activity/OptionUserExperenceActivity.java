/*
 * Settings screen with two on/off switches backed by the OptionInfo singleton, one for the
 * double-click-close option and one for the horizontal-flip option. initData reads each stored
 * value into its flag and switch icon. Each row tap inverts its flag, redraws the icon and writes
 * the new value with its setter followed by saveData. Back and the header close view both just
 * finish, so no result code is set.
 */
package com.v1.haowai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.domain.OptionInfo;

public class OptionUserExperenceActivity extends BaseActivity {
	
	@SuppressWarnings("unused")
	private final String TAG = OptionUserExperenceActivity.class.getSimpleName();
	
	/**
	 * Kept for the click listeners, which pass it to OptionInfo as the context.
	 */
	private OptionUserExperenceActivity instance;
	private ImageView view_btn_return;
	TextView text_title;
	private RelativeLayout layoutAroundSlide;
	private RelativeLayout layoutDoubleClick;
	private ImageView btnAroundSlide;
	private ImageView btnDoubleClick;
	LinearLayout layout_head = null;
	RelativeLayout layout_head_title  = null;
	/**
	 * initData overwrites these defaults with the stored values.
	 */
	public boolean isDoubleClick = true;
	public boolean isAroundSlide = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option_user_experence);
		instance = this;
	}

	@Override
	protected void initView() 
	{
		layout_head = (LinearLayout) findViewById(R.id.option_user_top_back);
		layout_head_title = (RelativeLayout) findViewById(R.id.head_top_back);
		view_btn_return = (ImageView) findViewById(R.id.head_btn_back);
		text_title = (TextView) findViewById(R.id.head_title);
		
		btnDoubleClick = (ImageView) findViewById(R.id.option_user_btn_click);
		btnAroundSlide = (ImageView) findViewById(R.id.option_user_btn_slide);
		
		layoutDoubleClick = (RelativeLayout) findViewById(R.id.option_user_click_back);
		layoutAroundSlide = (RelativeLayout) findViewById(R.id.option_user_slide_back);
	}

	@Override
	protected void initData() 
	{
		// Makes the header bar visible so the title set next is shown.
		layout_head_title.setVisibility(View.VISIBLE);
		text_title.setText(R.string.option_item_users_experience);
		// Each icon and flag follow the stored option: switch_on with true, switch_off with false.
		if(OptionInfo.getInstance(this).isDoubleClickClose()){
			btnDoubleClick.setImageResource(R.drawable.switch_on);
			isDoubleClick = true;
		}else{
			btnDoubleClick.setImageResource(R.drawable.switch_off);
			isDoubleClick = false;
		}
		
		if(OptionInfo.getInstance(this).isHorizontalFlip()){
			btnAroundSlide.setImageResource(R.drawable.switch_on);
			isAroundSlide = true;
		}else{
			btnAroundSlide.setImageResource(R.drawable.switch_off);
			isAroundSlide = false;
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
	 * 设置开关点击事件
	 * 
	 * @return void
	 */
	private void btnInfoReceiveOnclick()
	{
		layoutDoubleClick.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Each tap inverts the flag, so the saved value is the new state: a switch that
				// was on stores false.
				if(isDoubleClick){
					btnDoubleClick.setImageResource(R.drawable.switch_off);
					isDoubleClick = false;
					// The setter changes the in-memory option and saveData persists it; both calls
					// run on every tap.
					OptionInfo.getInstance(instance).setDoubleClickClose(isDoubleClick);
					OptionInfo.getInstance(instance).saveData(instance);
				}else{
					btnDoubleClick.setImageResource(R.drawable.switch_on);
					isDoubleClick = true;
					OptionInfo.getInstance(instance).setDoubleClickClose(isDoubleClick);
					OptionInfo.getInstance(instance).saveData(instance);
				}
			}
		});
		
		layoutAroundSlide.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Same toggle for the horizontal-flip option, stored through setHorizontalFlip.
				if(isAroundSlide){
					btnAroundSlide.setImageResource(R.drawable.switch_off);
					isAroundSlide = false;
					OptionInfo.getInstance(instance).setHorizontalFlip(isAroundSlide);
					OptionInfo.getInstance(instance).saveData(instance);
				}else{
					btnAroundSlide.setImageResource(R.drawable.switch_on);
					isAroundSlide = true;
					OptionInfo.getInstance(instance).setHorizontalFlip(isAroundSlide);
					OptionInfo.getInstance(instance).saveData(instance);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		// Default back handling; unlike the upload settings screen, no result code is set before
		// closing.
		super.onBackPressed();
	}
}
