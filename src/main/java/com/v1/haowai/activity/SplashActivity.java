/*
 * Shows a splash screen, fades it in, then decides whether to show a full-screen welcome ad before
 * opening MainActivity. When the one-second fade on rlSplash ends with a usable connection, it
 * posts device details and fetches the remote config; with no connection it goes straight to the
 * main screen. The config response sets static ad flags and ad data on Constant. It then either
 * attaches the ad SDK's welcome screen, whose close callback opens the main screen, or opens the
 * main screen at once. Request failures, empty bodies and parse errors fall back to loginHomeUI,
 * whose isFinishing check makes repeat calls do nothing.
 */
package com.v1.haowai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMUWelcomeListener;
import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.AdOpenEntry;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.PhoneUtil;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity
{
	private ImageView iv_loading;
	private AlphaAnimation start_anima;
	private MMUSDK mmuSDK;
	private LinearLayout rlSplash;
	private View advieLogo;
	private FrameLayout telnenor_layout_iv;

	/**
	 * Message code 100 opens the main screen through loginHomeUI; any other code is ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 100:
				
				loginHomeUI();
				break;
			default:
				break;
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The same page label is passed to onPageEnd in onPause so the stats library can pair
		// start and end for the splash page.
		StatService.onPageStart(this, "开屏");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "startPage");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPageEnd(this, "开屏");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData()
	{
		
		// Fades the splash from 30% to full opacity over 1000 ms; the network check and the next
		// step wait for this fade to end.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(1000);
		findViewById(R.id.rlSplash).startAnimation(start_anima);

		// The listener is attached in the same main-thread pass as startAnimation, before the
		// first animated frame, so onAnimationEnd still reaches it.
		start_anima.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Connectivity is checked when the fade ends, not when the screen opens, so a
				// connection lost during the second counts as offline.
				if (Helper.checkConnectionIsGood(SplashActivity.this))// 判断是否有网络
				{
					
					reportDevInfo();// 上报设备信息
                    getAppConfig();  //广告
				}
				else
				{
					loginNoWorkHomeUI();
				}
			}
		});

	}

	@Override
	protected void initView()
	{
		telnenor_layout_iv=(FrameLayout)findViewById(R.id.telnenor_layout_iv);
		rlSplash=(LinearLayout)findViewById(R.id.rlSplash);
		advieLogo=findViewById(R.id.advieLogo);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is not passed to super, so it does not close the splash while the config request or
		// ad is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Collects device details, signs them and posts them; both response callbacks are empty, so
	 * the result never affects the splash flow, which continues through getAppConfig.
	 */
	private void reportDevInfo()
	{
		Logger.i("init", "reportDevInfo");
		PhoneUtil putil = PhoneUtil.getInstance(AppContext.getInstance());

		String accesstype = putil.getCurrentNetType();// 联网方式2g,3g,4g,wifi
		String brand = PhoneUtil.getBrand();// 手机品牌
		String mac = putil.getMacAddress();// mac地址
		String model = PhoneUtil.getModel();// 手机型号
		String operation = putil.getSimOperatorInfo();// 运营商
		String osversion = PhoneUtil.getVersion();// 系统版本
		String resolution = putil.getScreenDpi();// 手机分辨率
		String imei = putil.getIMEI();// IMEI（国际移动设备身份码）

		// Nulls become empty strings so the concatenation below does not embed the text "null" in
		// the signed string.
		if (TextUtils.isEmpty(accesstype)) accesstype = "";
		if (TextUtils.isEmpty(brand)) brand = "";
		if (TextUtils.isEmpty(mac)) mac = "";
		if (TextUtils.isEmpty(model)) model = "";
		if (TextUtils.isEmpty(operation)) operation = "";
		if (TextUtils.isEmpty(osversion)) osversion = "";
		if (TextUtils.isEmpty(resolution)) resolution = "";
		if (TextUtils.isEmpty(imei)) imei = "";

		// Keys appear in alphabetical order; idfa carries the IMEI, name and openudid are empty,
		// and each value matches the one posted in param below.
		String url = "accesstype=" + accesstype + "&brand=" + brand + "&devid=" + Constant.DEVID + "&idfa=" + imei
				+ "&mac=" + mac + "&model=" + PhoneUtil.getModel() + "&name=" + "&openudid=" + "&operation=" + operation
				+ "&os=Android" + "&osversion=" + osversion + "&pcode=" + Constant.PCODE + "&resolution=" + resolution
				+ "&version=" + Constant.PVERSION + "&YOUR_SIGN_SALT";

		// The MD5 of the whole string, salt part included, is sent as the sign parameter.
		String sign = MD5.getMessageDigest(url);

		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));

		param.add(new Parameter("accesstype", accesstype));
		param.add(new Parameter("idfa", imei));
		param.add(new Parameter("openudid", ""));
		param.add(new Parameter("brand", brand));

		param.add(new Parameter("mac", mac));
		param.add(new Parameter("model", model));
		param.add(new Parameter("name", ""));
		param.add(new Parameter("operation", operation));
		param.add(new Parameter("osversion", osversion));
		param.add(new Parameter("os", "Android"));
		param.add(new Parameter("resolution", resolution));
		param.add(new Parameter("sign", sign));

		RequestManager.getInstance().postRequest(AppContext.getInstance(), "http://api.appserver.example/api/app/get_hw_device", param,
				"appDevinfo", new RequestManager.OnResponseListener()
				{

					@Override
					public void onSuccess(Object object, int code, String message, String keyId)
					{

					}

					@Override
					public void onFailure(int code, String message)
					{
					}
				});

	}

	private void loginHomeUI()
	{
		if (isFinishing()) return;// 已跳转过首页（开屏正在关闭）时不再重复打开
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		// 淡入淡出切换
		SplashActivity.this.overridePendingTransition(R.anim.taobao_xp_cm_fade_in, R.anim.taobao_xp_cm_fade_out);
		// Finishing removes the splash from the back stack, so back from MainActivity does not
		// return here, and it makes isFinishing true for later calls.
		finish();
	}

	/**
	 * Opens the main screen from the offline branch with the same fade transition.
	 */
	private void loginNoWorkHomeUI()
	{
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		// 淡入淡出切换
		SplashActivity.this.overridePendingTransition(R.anim.taobao_xp_cm_fade_in, R.anim.taobao_xp_cm_fade_out);
		finish();
	}
	
	private void setupMMU(Activity context,String SlotId) {

		mmuSDK = MMUSDKFactory.getMMUSDK();
		// The SDK is initialised with the application rather than the activity context.
		mmuSDK.init(getApplication());
		
		// The slot id selects the ad; the listener below receives the ad's lifecycle events.
		WelcomeProperties mmu = new WelcomeProperties(context, SlotId, 0, 3000, adsMogoWelcomeListener);
		 
		mmu.setStyle(R.style.welcome_dialog_style);
		mmu.setAnimations(R.style.welcome_dialog_animation);//设置动画
		
		// Inflates a fresh copy of the splash layout as the ad's container, separate from the view
		// tree already on screen.
		ViewGroup handleContainer = (ViewGroup)getLayoutInflater().inflate(R.layout.activity_splash, null);
		mmu.setWelcomeContainer(handleContainer);

		mmu.setAcct(MmuProperties.ACCT.VIEW);//数据回传方式

		// Attaching starts the welcome ad; navigation then waits for onWelcomeClose.
		mmuSDK.attach(mmu);

	}
	
	/**
	 * Only ad success and close take action; errors and clicks are ignored here.
	 */
	MMUWelcomeListener adsMogoWelcomeListener = new MMUWelcomeListener() {
		/**请求成功*/
		@Override
		public void onWelcomeSucceed() {
		}
		/**点击事件*/
		@Override
		public void onWelcomeClickAd() {
		}

		@Override
		public void onWelcomeRealClickAd() {
			
		}

		@Override
		public void onRequestAdSuccess(MMUAdInfo adInfo) {
			// Clears the placeholder container in this activity's own layout, not in the inflated
			// copy passed to the SDK.
			telnenor_layout_iv.removeAllViews();
		}

		@Override
		public void onWelcomeError(String error) {
			
		}
		
		@Override
		public void onWelcomeClose() {
			
			// Closing the ad opens the main screen; loginHomeUI ignores any repeat once the splash
			// is finishing.
			loginHomeUI();
		}
	};
	
	
	
	/**
	 * 获取配置信息
	 * */
	private void getAppConfig() {
		// Only devid, version and pcode are sent.
		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		RequestManager.getInstance().getRequest(this, "http://api.appserver.example/api/app/get_initial_config", param, "appcontext", new RequestManager.OnResponseListener()
		{

			@Override
			public void onSuccess(Object object, int code, String message, String keyId)
			{
				// A null or empty body skips all ads and opens the main screen.
				if(null != object && !TextUtils.isEmpty(object.toString()))
				{
					Gson gson = new Gson();
					try 
					{
						// 配置信息
						JSONObject jsonobj = new JSONObject(object.toString()).getJSONObject("config");
						// getString throws when a key is missing, which lands in the catch below
						// and turns both flags off.
						String ad = jsonobj.getString("ad");
						String ad_detail = jsonobj.getString("ad_detail");
						// Only the exact string "1" enables detail ads; "0", "true" or an empty
						// value disable them.
						if(!TextUtils.isEmpty(ad_detail)&&ad_detail.equals("1"))
						{
							Constant.OpenDetailAd=true;
						}else
						{
							Constant.OpenDetailAd=false;
						}
						if(!TextUtils.isEmpty(ad)&&ad.equals("1"))
						{
							Constant.OpenAd = true;
							JSONObject ad_list=jsonobj.getJSONObject("ad_list");
							// Each ad section's data string is stored in Constant, or "" when that
							// section is missing.
							Constant.TUIJIAN_AD=getSlpshAliJson(ad_list,"commend");
							Constant.HOT_AD=	getSlpshAliJson(ad_list, "hot");
							Constant.JINXUAN_AD= getSlpshAliJson(ad_list, "video");
							
							String openstr = ad_list.getString("open");
							 // The "open" entry is parsed a second time with Gson into AdOpenEntry
							 // for the welcome-ad decision.
							 AdOpenEntry openEntry = gson.fromJson(openstr.toString(), AdOpenEntry.class);
							 // Defaults to 0, so a blank adtype counts as type 0 and allows the
							 // welcome ad; a non-numeric adtype throws and falls to the catch.
							 int adopen_type=0;
							if(openEntry.getOpen().getAndroid()!=null)
							{
								if(!TextUtils.isEmpty(openEntry.getOpen().getAndroid().getAdtype()))
								{
								 adopen_type=Integer.valueOf(openEntry.getOpen().getAndroid().getAdtype());
								}
								if(openEntry.getOpen().getAndroid().getData()!=null)
								{
									if(!TextUtils.isEmpty(openEntry.getOpen().getAndroid().getData().getKey()))
									{
									// A blank key leaves FLASH_SLOT_ID at its previous value.
									Constant.FLASH_SLOT_ID = openEntry.getOpen().getAndroid().getData().getKey();
									}
									// The ad is shown only for type 0 with ads still enabled and a
									// good connection; for example, adtype "1" opens the main
									// screen directly.
									if(Constant.OpenAd&&adopen_type==0&&Helper.checkConnectionIsGood(SplashActivity.this))
									{
										setupMMU(SplashActivity.this, Constant.FLASH_SLOT_ID);
									} else
									{
										loginHomeUI();
									}
								} else
								{
									loginHomeUI();
								}
							} else
							{
								loginHomeUI();
							}
						} else
						{
							Constant.OpenAd = false;
							loginHomeUI();
						}
					}catch (Exception e)
					{
						// Any parse error turns both static flags off before leaving.
						Constant.OpenAd = false;
						Constant.OpenDetailAd = false;
						loginHomeUI();
					}

				} else
				{
					loginHomeUI();
				}
			}

			@Override
			public void onFailure(int code, String message)
			{
				// Resets both static flags so they do not keep a true value from an earlier
				// response.
				Constant.OpenAd = false;
				Constant.OpenDetailAd = false;
				loginHomeUI();
			}
		});

	}
	
	
	
	 /**
	  * Returns ad_list[key].down4.android.data as a string, or "" when any level is missing,
	  * because getJSONObject throws and the catch handles it.
	  */
	 private String getSlpshAliJson(JSONObject ad_list,String key) 
	 {
		 String adstr="";
		 try {
			 JSONObject homead=	 ad_list.getJSONObject(key);
			 if(homead.getJSONObject("down4")!=null)
				{
					JSONObject down4=homead.getJSONObject("down4").getJSONObject("android");
					if(down4!=null)
					{ 
						adstr = down4.getString("data");
					}
				}
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
                // Turning OpenAd off here also blocks the welcome ad, because getAppConfig checks
                // Constant.OpenAd again before attaching it; loginHomeUI finishes the activity, so
                // its later calls do nothing.
                Constant.OpenAd = false;
			 	Constant.OpenDetailAd = false;
			loginHomeUI();
		}
		 return adstr;
	}
	 
                
}
