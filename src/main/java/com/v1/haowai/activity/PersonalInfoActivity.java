/*
 * Shows a user's profile entirely from the launching Intent's extras: nickname, sex, region,
 * signature and a head image. onCreate sets the layout, then init fills every view, so the empty
 * initView, initData and setListener overrides add nothing here. When an "imgUrl" extra is
 * present, ImageLoader fetches it with a display option set chosen by the "sex" extra and replaces
 * the result with a round bitmap. Without a URL, a bundled avatar drawable chosen by the same sex
 * value is shown.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.util.Utils;

/**
 * @ClassName: PersonalInfoActivity
 * @Description: 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements OnClickListener {

	private TextView txt_detail;
	private ImageView headImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content,
		// otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_infomation);
		// init runs only after setContentView because every findViewById call in it needs the
		// inflated layout.
		init();
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_result: // 返回
			onBackPressed();
			break;
		}
	}

	private void init() {
		Intent intent = getIntent();

		((TextView) findViewById(R.id.person_info_nickname_name)).setText(intent.getStringExtra("userName")); // 昵称
		((TextView) findViewById(R.id.person_info_sex)).setText(intent.getStringExtra("sex")); // 性别
		((TextView) findViewById(R.id.person_info_region)).setText(intent.getStringExtra("region")); // 地区
		
		((TextView) findViewById(R.id.tv_title)).setText(R.string.option_item_personal_info);

		txt_detail = (TextView) findViewById(R.id.person_info_sign); // 个性签名
		// txt_detail is assigned on the line above first because setTextDetail writes straight
		// into it.
		setTextDetail(intent.getStringExtra("sign"));

		headImg = (ImageView) findViewById(R.id.person_info_head_img); // 头像

		// 返回
		findViewById(R.id.lay_result).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String sex = intent.getStringExtra("sex");

		String imgUrl = intent.getStringExtra("imgUrl");
		// A null or empty URL falls through to the drawable branch below, so no network load is
		// attempted.
		if (imgUrl != null && !imgUrl.equals("")) {
			// Null is tested before any equals call, since calling equals on a null sex would
			// throw NullPointerException; null shares the OTHER option set with unmatched values.
			if (sex == null) {
				ImageLoader.getInstance().displayImage(intent.getStringExtra("imgUrl"), headImg,
						Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ImageView iv = (ImageView) view;
								// The view passed back is headImg, so the bitmap ImageLoader
								// displayed is overwritten with Utils.toRoundBitmap's copy once
								// loading finishes.
								iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
							}
						});
			} else if (sex.equals("男")) {
				ImageLoader.getInstance().displayImage(intent.getStringExtra("imgUrl"), headImg,
						Constant.IMAGE_OPTIONS_FOR_USER, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
							}
						});
			} else if (sex.equals("女")) {
				ImageLoader.getInstance().displayImage(intent.getStringExtra("imgUrl"), headImg,
						Constant.IMAGE_OPTIONS_FOR_USER_FEMALE, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
							}
						});
			} else if (sex.equals("保密")) {
				ImageLoader.getInstance().displayImage(intent.getStringExtra("imgUrl"), headImg,
						Constant.IMAGE_OPTIONS_FOR_USER_SECRET, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
							}
						});
			} else {
				ImageLoader.getInstance().displayImage(intent.getStringExtra("imgUrl"), headImg,
						Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
							}
						});
			}
		} else {
			// Same mapping as above with local drawables: null and any unmatched sex both get
			// anonymous_avatar, the three known values get their own avatar.
			if (sex == null) {
				headImg.setImageResource(R.drawable.anonymous_avatar);												
			} else if (sex.equals("男")) {
				headImg.setImageResource(R.drawable.male_avatar);
			} else if (sex.equals("女")) {
				headImg.setImageResource(R.drawable.female_avatar);
			} else if (sex.equals("保密")) {
				headImg.setImageResource(R.drawable.secret_avatar);												
			} else {
				headImg.setImageResource(R.drawable.anonymous_avatar);												
			}
		}
	}

	private void setTextDetail(String detail) {
		// A null or empty signature shows a placeholder in dark_gray; real text is shown in
		// gray_bg.
		if (detail != null && !detail.equals("")) {
			txt_detail.setText(detail);
			txt_detail.setTextColor(getResources().getColor(R.color.gray_bg));
		} else {
			txt_detail.setText("Ta很懒，什么都没说");
			txt_detail.setTextColor(getResources().getColor(R.color.dark_gray));
		}
	}

	/**
	 * Only messages with what == 0 are acted on, and their obj must be a Bitmap or the cast throws
	 * ClassCastException; the no-argument Handler binds to the Looper of the thread that builds
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				headImg.setImageBitmap((Bitmap) msg.obj);
				break;
			}

			}
		}
	};

}
