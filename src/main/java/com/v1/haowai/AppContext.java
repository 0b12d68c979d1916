/*
 * Sets up the app, but only in its main process: it loads the channel code, version, device id and
 * saved city settings into Constant, then starts image loading, location, vibration, push, the SDK
 * activity hooks and broadcast listening. After that it serves the whole process through
 * getInstance. The static preference helpers and the lazily opened database master and session
 * reach storage through that instance, so they depend on onCreate having run in the main process
 * first. The city, channel and start-time methods keep their data as strings in default
 * SharedPreferences. Old collection aids can be sent to the server and stored again, each paired
 * with the encrypted aid it returns.
 */
package com.v1.haowai;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.SplashActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.baiduloc.LocationService;
import com.v1.haowai.db.dao.DaoMaster;
import com.v1.haowai.db.dao.DaoSession;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.service.CacheDB;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.domain.AidEncryptEntry;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.CustomChannelLst;
import com.v1.haowai.domain.MaiPaigeLiveInfo;
import com.v1.haowai.httpmanager.MemoryCache;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.ResolvingImageDownloader;
import com.v1.haowai.util.DeviceUtils;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WatchUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AppContext extends Application {

	private boolean isreport = false;
	/**
	 * Minimum request interval in milliseconds: 1000 * 5 = 5000.
	 */
	public static Long requestSmallerTime = (long) (1000 * 5);// 请求最小时间
	public static HashMap<String, Long> urlRequest = new HashMap<>();
	/**
	 * Set only when onCreate runs in the main process; it stays null in any other process.
	 */
	private static AppContext mInstance = null;
	private static DaoMaster mDaoMaster;
	private static DaoSession mDaoSession;
	public static Bitmap bitmapHead = null;

	public LocationService locationService;
	public Vibrator mVibrator;
	private CategoryEntry mChannelLst;
	private MemoryCache mMemeryCache;
	/** 直播信息 */
	private MaiPaigeLiveInfo mLiveInfo;

	/**
	 * Matches this pid against the running processes and returns its name, or "" when none
	 * matches.
	 */
	private String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String processName = getCurProcessName(this);
		// Application.onCreate runs once per process, so a process with another name skips all of
		// the setup below.
		if (processName.equals("com.v1.haowai")) {
			System.currentTimeMillis();
			isreport = true;
			// Must be set before readCurCity, which reads preferences through getInstance().
			mInstance = this;
			// Prefixes the channel meta-data value with "01"; for example, "abc" gives "01abc".
			Constant.PCODE = "01" + Utils.getMetaValue(AppContext.this, "UMENG_CHANNEL");
			Constant.PVERSION = getVersion();
			Constant.DEVID = DeviceUtils.getDeviceId(this);
			readCurCity();
			System.currentTimeMillis();
			try {
				// Disc cache of 26214400 bytes (25 * 1024 * 1024) capped at 50 files, a 1 MB weak
				// memory cache, 3 threads, and newest tasks served first.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
						.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache())
						.discCacheSize(26214400).memoryCacheSize(1024 * 1024).discCacheFileCount(50).threadPoolSize(3)
						.imageDownloader(new ResolvingImageDownloader(getApplicationContext()))
						.writeDebugLogs().build();
				ImageLoader.getInstance().init(config);
			} catch (Exception e) {
				// A failed image-loader setup is only printed; startup goes on.
				e.printStackTrace();
			}
			System.currentTimeMillis();
			locationService = new LocationService(getApplicationContext());
			mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			PushManager.getInstance().initialize(getApplicationContext());
			
			System.currentTimeMillis();

			MMUSDKFactory.getMMUSDK().init(this);
			
			MMLog.DEBUG = true;
			MMUSDKFactory.registerAcvitity(SplashActivity.class);
			MMUSDKFactory.registerAcvitity(MainActivity.class);
			MMUSDKFactory.registerAcvitity(WebViewContentActivityQuery.class);

			// 初始化广播监听
			WatchUtil.getInstant(this);
			WatchUtil.registerListener();
			// Releases any video helper already held and clears it, so the field starts out null.
			if(Constant.PublicVideoHelper != null){
				Constant.PublicVideoHelper.release();
				Constant.PublicVideoHelper=null;
			}
		}
	}

	/**
	 * 获取上次启动的时间，并且写入当前时间
	 */
	private void getAppLastStartTime() {

		// Stores the previous launch time in Constant and then overwrites it with the current
		// time. If the key is missing, getPreference returns "", so that is what a first call
		// reads.
		Constant.APP_LAST_START_TIME = AppContext.getPreference("APP_LAST_START_TIME");
		Long timestamp = System.currentTimeMillis();
		String time = Utils.getParseTime(timestamp, "yyyyMMddHHmmss");
		AppContext.savePreference("APP_LAST_START_TIME", time);
	}

	/**
	 * Works like getAppLastStartTime, but with one key per type; for example, Typeid "3" uses
	 * "APP_LAST_START_TIME_3". It returns the stored value from before this call and records the
	 * current time.
	 */
	public String getAppLastStartTimeByTypeid(String Typeid) {
		String lastime = AppContext.getPreference("APP_LAST_START_TIME_" + Typeid);

		Long timestamp = System.currentTimeMillis();
		String time = Utils.getParseTime(timestamp, "yyyyMMddHHmmss");
		AppContext.savePreference("APP_LAST_START_TIME_" + Typeid, time);
		return lastime;
	}

	/**
	 * 获取app版本号
	 * 
	 * @return
	 */
	public String getVersion() {
		// Returns the package's versionName, or "" if the lookup throws.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 单例模式中获取唯一的ApplicationnContext
	 * 
	 * @return
	 */
	public static AppContext getInstance() {
		return mInstance;
	}

	public static Bitmap getHeadBitmap() {
		if (bitmapHead != null) {
			return bitmapHead;
		}
		return null;
	}

	public static void setHeadBitmap(Bitmap bm) {
		// The old bitmap is recycled before it is replaced, so callers must stop drawing anything
		// they got earlier from getHeadBitmap.
		if (bitmapHead != null) {
			bitmapHead.recycle();
			bitmapHead = null;
		}
		bitmapHead = bm;
	}

	public static DaoMaster getDaoMaster() {
		// Opens the writable "v1video-db" database on first use and reuses that master from then
		// on.
		if (mDaoMaster == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getInstance(), "v1video-db", null);
			mDaoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return mDaoMaster;
	}

	public static DaoSession getDaoSession() {
		if (mDaoSession == null) {
			// Every caller shares one session, created from the shared master.
			mDaoSession = getDaoMaster().newSession();
		}
		return mDaoSession;
	}

	public void saveCurCity(String CityCode, String CityName, String WeatherCode, String Typeid, String MoJiWeatherCode,
			String AdType, String AndroidKey, String ad_json) {
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getInstance());
		// commit() writes to disk synchronously. After that the same eight values are mirrored
		// into Constant, so readers get them without reading preferences again. The ad JSON is
		// stored under the key "Ad_json".
		sf.edit().putString("CityCode", CityCode).putString("CityName", CityName)
				.putString("WeatherCode", WeatherCode).putString("Typeid", Typeid)
				.putString("MoJiWeatherCode", MoJiWeatherCode).putString("AdType", AdType)
				.putString("AndroidKey", AndroidKey).putString("Ad_json", ad_json).commit();
		Constant.CurCityCode = CityCode;
		Constant.CurCityName = CityName;
		Constant.CurWeatherCode = WeatherCode;
		Constant.CurTypeid = Typeid;
		Constant.CurMoJiWeatherCode = MoJiWeatherCode;
		Constant.CurAdType = AdType;
		Constant.CurAndroidKey = AndroidKey;
		Constant.CurADJSON = ad_json;
	}

	/**
	 * Saves the four given values; the other four keep what Constant holds now.
	 */
	public void saveCurCity(String CityCode, String CityName, String WeatherCode, String Typeid) {
		saveCurCity(CityCode, CityName, WeatherCode, Typeid, Constant.CurMoJiWeatherCode, Constant.CurAdType,
				Constant.CurAndroidKey, Constant.CurADJSON);
	}

	/**
	 * Loaded once from CacheDB, so entries written with putDB outlive the process.
	 */
	public MemoryCache getMemeryCache() {
		// The map is cached for the life of the process after its first load.
		if (mMemeryCache == null) {
			mMemeryCache = CacheDB.getInstance().getLoadCache();
		}
		return mMemeryCache;
	}

	public void setLiveInfo(MaiPaigeLiveInfo liveInfo) {
		mLiveInfo = liveInfo;
	}

	private void readCurCity() {
		// For each key, the stored value is used when present; otherwise the value Constant
		// already holds is kept.
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getInstance());

		Constant.CurCityCode = sf.getString("CityCode", Constant.CurCityCode);
		Constant.CurCityName = sf.getString("CityName", Constant.CurCityName);
		Constant.CurWeatherCode = sf.getString("WeatherCode", Constant.CurWeatherCode);
		Constant.CurTypeid = sf.getString("Typeid", Constant.CurTypeid);
		Constant.CurMoJiWeatherCode = sf.getString("MoJiWeatherCode", Constant.CurMoJiWeatherCode);
		Constant.CurAdType = sf.getString("AdType", Constant.CurAdType);
		Constant.CurAndroidKey = sf.getString("AndroidKey", Constant.CurAndroidKey);
		Constant.CurADJSON = sf.getString("Ad_json", Constant.CurADJSON);
	}

	public CategoryEntry getChannels() {
		try {
			Gson gson = new Gson();
			String key = "chennels";
			String json = getPreference(key);
			// Every exception is swallowed; on failure the field keeps whatever an earlier
			// successful call loaded.
			mChannelLst = gson.fromJson(json, CategoryEntry.class);
		} catch (Exception e) {

		}
		return mChannelLst;
	}

	public CustomChannelLst getChannels2() {
		// This local shadows the field, so the field is never changed here. The method returns
		// null when nothing is stored or parsing fails.
		CustomChannelLst mChannelLst = null;
		try {
			Gson gson = new Gson();
			String key = "chennels2";
			String json = getPreference(key);
			if (!TextUtils.isEmpty(json)) {
				mChannelLst = gson.fromJson(json, CustomChannelLst.class);
			}
		} catch (Exception e) {

		}
		return mChannelLst;
	}

	public ArrayList<CategoryEntry.CategoryData> getVideoChannels() {
		try {
			Gson gson = new Gson();
			String key = "videoChannels";
			String json = getPreference(key);
			// Returns the stored category list, or null when nothing is stored or parsing throws.
			if (!TextUtils.isEmpty(json)) {
				CategoryEntry entry = gson.fromJson(json, CategoryEntry.class);
				return entry.getCategory_list();
			}
		} catch (Exception e) {

		}
		return null;
	}

	public static void savePreference(String key, String value) {
		// Calls with an empty key or value are ignored, so an empty string cannot be stored
		// through this method.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getInstance());
			sf.edit().putString(key, value).commit();
		}
	}

	/**
	 * Returns "" for an empty key or an absent key; otherwise it returns the stored string.
	 */
	public static String getPreference(String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(getInstance());
		if (!sf.contains(key)) {
			return "";
		}
		return sf.getString(key, "");
	}

	/**
	 * Holds the old aids joined by commas; UpdateOldData splits it again to pair each aid with its
	 * encrypted form.
	 */
	String aids = "";

	private void ChangeOldAid() {

		ArrayList<MyCollectionTB> listData = MyCollectionDB.getInstance().getAllOldData();
		if (listData != null) {
			// Joins the old aids with commas; for example, 5, 8 and 13 give "5,8,13". The result
			// is appended to whatever aids already holds.
			for (int i = 0; i < listData.size(); i++) {
				if (i == 0) {
					aids += listData.get(i).getAid();
				} else {
					aids += "," + listData.get(i).getAid();
				}
			}
			if (!TextUtils.isEmpty(aids)) {
				getEncryptAids(aids);
			}
		}
	}

	private void UpdateOldData(ArrayList<AidEncryptEntry.EncryptData> encryptData) {

		// Pairs by position: entry i of the response goes with old aid i, giving
		// "encryptedAid,oldAid". This needs the response in the same order as the request and at
		// least as long.
		String[] oldDatas = aids.split(",");
		ArrayList<String> newAids = new ArrayList<>();
		for (int i = 0; i < oldDatas.length; i++) {
			AidEncryptEntry.EncryptData encrptop = encryptData.get(i);
			String newData = encrptop.getAid() + "," + oldDatas[i];
			newAids.add(newData);
		}
		MyCollectionDB.getInstance().updateOldData(newAids);
	}

	private void getEncryptAids(String aids) {
		ParamList param = new ParamList();
		String url = "http://api.news-app.example/api/app/encrypt";
		// The comma-joined old aids are sent together with the device id, version and product
		// code.
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aidList", aids));

		RequestManager.getInstance().getRequest(this, url, param, "1", new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int statusCode, String errorMsg, String sign) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					Gson gson = new Gson();
					try {
						AidEncryptEntry aidEncrypt = gson.fromJson(object.toString(), AidEncryptEntry.class);
						// Only a result code of 1 rewrites the stored aids. Parse errors and
						// failed requests change nothing.
						if (aidEncrypt.getResult().getCode() == 1) {
							UpdateOldData(aidEncrypt.getAidList());
						}
					} catch (Exception e) {
					}

				}
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
			}
		});
	}

	public void GetWXVersionCode() {
		PackageManager manager = this.getPackageManager();
		try {
			// Reads the given package's major version number. For example, versionName "7.0.3" is
			// split on literal dots and 7 is stored in Constant.WEIXIN_VER.
			PackageInfo info = manager.getPackageInfo("com.tencent.mm", 0);
			if (info != null) {
				String version = info.versionName.toString();
				if (!TextUtils.isEmpty(version)) {
					String[] vars = version.split("\\.");
					if (vars.length > 0) {
						try {
							// A part that is not a number leaves WEIXIN_VER unchanged.
							int ver = Integer.parseInt(vars[0]);
							Constant.WEIXIN_VER = ver;
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not installed, the stack trace is printed and WEIXIN_VER keeps its
			// value.
			e.printStackTrace();
		}
	}
}
