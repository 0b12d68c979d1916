/*
 * Every field is public and static, and screens read and write it directly. Only isLogin and
 * isShare have setters, and those only assign. The image-loader options are built once, when the
 * class first loads, and each one shows a single drawable for loading, empty url and failure.
 */
package com.v1.haowai;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.v1.haowai.activity.SharePlatformActionListener2;
import com.v1.haowai.domain.VideoUrlCacheEntry;
import com.v1.haowai.view.CustomVideoCom;
import com.v1.haowai.view.VideoComHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide values shared by every screen. Most are written at run time: the request values in
 * AppContext.onCreate, the city group by AppContext.saveCurCity/readCurCity, the ad switches by
 * SplashActivity and the visit times by VisitAsk.
 */
public class Constant {

	/** 产品代码："01" + UMENG_CHANNEL，AppContext.onCreate里设置 */
	public static String PCODE = "";
	/** 版本号 */
	public static String PVERSION = "";
	/** 设备号 */
	public static String DEVID = "";
	/** 内容访问统计的channel，频道访问统计用"channel" */
	public static String CHANNEL = "content";

	/** 当前城市 */
	public static String CurCityCode = "";
	/**
	 * Filled together with CurCityCode as one group; each starts empty until a city is saved or
	 * read.
	 */
	public static String CurCityName = "";
	public static String CurWeatherCode = "";
	public static String CurTypeid = "";
	public static String CurMoJiWeatherCode = "";
	public static String CurAdType = "";
	public static String CurAndroidKey = "";
	public static String CurADJSON = "";

	/** 定位到的城市 */
	public static String KE_CurCityCode = "";
	/**
	 * Kept apart from the Cur group, so writing one group leaves the other unchanged.
	 */
	public static String KE_CurCityName = "";
	public static String KE_CurWeatherCode = "";
	public static String KE_CurTypeid = "";
	public static String KE_CurMoJiWeatherCode = "";
	public static String KE_CurAdType = "";
	public static String KE_CurAndroidKey = "";
	public static String KE_Cur_CT_AD_JSON = "";

	/** 访问时长统计，毫秒数的文本 */
	public static String START_TIME = "";
	/**
	 * These hold milliseconds as text like START_TIME, so they must be parsed before any
	 * arithmetic with the long TIME_LIMIT.
	 */
	public static String END_TIME = "";
	public static String PAUSE_TIME = "";
	public static String RESUME_TIME = "";
	/** 后台停留超过这个时长(毫秒)当作两次启动 */
	public static long TIME_LIMIT = 30 * 1000;
	/** 按home键或锁屏时置为true，上传成功后重置 */
	public static boolean closeApp = false;

	/** 上次启动时间 yyyyMMddHHmmss */
	public static String APP_LAST_START_TIME = "";

	/** 广告开关，启动页配置里取 */
	public static boolean OpenAd = false;
	public static boolean OpenDetailAd = false;
	/** 每个列表最多显示的广告条数 */
	public static int AD_DISPLAY_COUNT = 3;
	/** 新取到的条数多于这个数才插入广告 */
	public static int Ad_NUM_CONTROL = 3;
	/**
	 * Ad slot ids start empty and stay empty until assigned at run time.
	 */
	public static String FLASH_SLOT_ID = "";
	public static String TUIJIAN_AD = "";
	public static String HOT_AD = "";
	public static String JINXUAN_AD = "";
	public static String adviewTuijian = "YOUR_TUIJIAN_AD_KEY";
	public static String Detail_Page_ADKey = "YOUR_DETAIL_PAGE_AD_KEY";

	/** 排行榜 */
	public static String PAI_HB_CODE = "";
	/**
	 * Name of the ranking whose code is PAI_HB_CODE; both start empty.
	 */
	public static String PAI_HB_NAME = "";

	/** 相关文章收藏时没有typeid用这个 */
	public static String RELATE_COLLECT_TYPEID = "relate";

	/** 图片高宽比 */
	public static float PIC_RATE = 0.75f;
	/** 图片宽度占屏宽的比例 */
	public static float PIC_SCREEN_SCATE = 0.3f;
	/** 列表里的视频左右留边 */
	public static int LIST_VIDEO_PADDING = 15;

	/** 列表共用的播放器 */
	public static VideoComHelper PublicVideoHelper = null;
	/**
	 * Both player fields start null, so readers check them before use.
	 */
	public static CustomVideoCom PublicVideoCom = null;
	/** 当前视频时长(毫秒) */
	public static int Duration = 0;
	/** 真实播放地址缓存，按aid，只保留一份 */
	public static Map<String, VideoUrlCacheEntry> cacheUrl = new HashMap<String, VideoUrlCacheEntry>();

	public static boolean exit = false;
	public static boolean isDownLoadedImg = false;
	public static boolean isRequestRed = false;
	public static boolean isUploadOfSubscribeMy = false;
	public static boolean isUploadOfSubscribeSelection = false;
	public static boolean isUploadOfSubscribeTime = false;
	public static int WEIXIN_VER = 0;

	/** 微信回调用：分享优先于登录 */
	public static boolean isLogin = false;
	public static boolean isShare = false;
	/**
	 * One listener instance is created when the class loads and is shared through this field.
	 */
	public static SharePlatformActionListener2 listenerShare = new SharePlatformActionListener2();

	/**
	 * Each option set is a separate object even when the drawable matches, e.g. VIDEO_9_16_OPTION
	 * and IMAGE_OPTIONS_FOR_VIDEO.
	 */
	public static DisplayImageOptions VIDEO_9_16_OPTION = buildOptions(R.drawable.video9_16_loading);
	public static DisplayImageOptions IMAGE_OPTIONS_FOR_VIDEO = buildOptions(R.drawable.video9_16_loading);
	public static DisplayImageOptions IMAGE_OPTIONS_FOR_HOME_ADVERTISEMENT = buildOptions(R.drawable.icon_carousel_bg);
	public static DisplayImageOptions IMAGE_OPTIONS_FOR_DISCOVERY_ADVERTISEMENT = buildOptions(R.drawable.icon_carousel_bg);
	public static DisplayImageOptions HUATI_HEAD_IMG = buildOptions(R.drawable.video9_16_loading);
	public static DisplayImageOptions ZHIBO_HEAD_IMG = buildOptions(R.drawable.video9_16_loading);
	/** 头像：男、女、保密、其他 */
	public static DisplayImageOptions IMAGE_OPTIONS_FOR_USER = buildOptions(R.drawable.male_avatar);
	/**
	 * USER_OTHER and USER_COMMON both fall back to the anonymous avatar.
	 */
	public static DisplayImageOptions IMAGE_OPTIONS_FOR_USER_FEMALE = buildOptions(R.drawable.female_avatar);
	public static DisplayImageOptions IMAGE_OPTIONS_FOR_USER_SECRET = buildOptions(R.drawable.secret_avatar);
	public static DisplayImageOptions IMAGE_OPTIONS_FOR_USER_OTHER = buildOptions(R.drawable.anonymous_avatar);
	public static DisplayImageOptions IMAGE_OPTIONS_FOR_USER_COMMON = buildOptions(R.drawable.anonymous_avatar);

	/**
	 * The same placeholder shows while loading, for an empty url and on failure.
	 */
	private static DisplayImageOptions buildOptions(int imgRes) {
		// RGB_565 stores two bytes per pixel instead of four and drops alpha; EXACTLY scales the
		// image down to the target size; the memory and disc caches are both on.
		return new DisplayImageOptions.Builder().showImageOnLoading(imgRes).showImageForEmptyUri(imgRes)
				.showImageOnFail(imgRes).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Only assigns; nothing here clears the flag after the callback has run.
	 */
	public static void setLogin(boolean login) {
		isLogin = login;
	}

	public static void setShare(boolean share) {
		isShare = share;
	}
}
