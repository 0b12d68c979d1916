/*
 * Static helpers for a weather service: URL templates and credentials, a request key built from
 * them, an air-quality label lookup, and a mapping from weather code to drawable id.
 */
package com.v1.haowai.weather;

import android.content.Context;
import android.content.res.Resources;

import com.v1.haowai.util.MD5;

public class MoJiWeartherUtils {
	public static final String forecastUrl = "http://cdn.moji.com/html5/moji_weather/weather/index.html?download_logo=1&&download_complex=0&&cityid=%1$s&channelno=5596&platform=haowai";
	public static final String postUrl = "http://wdj.mojichina.com/whapi/json/weather";
	
	public static final String password = "YOUR_MOJI_PASSWORD";
	public static final String token = "YOUR_MOJI_TOKEN";
	
	/**
	 * 根据墨迹的要求获取一个key值
	 * @param time
	 * @param code
	 * @return
	 */
	public static String GetKey(String time,String code)
	{
		// The string order is password, then time, then code; the server-side key only matches if
		// the same order is hashed.
		String str = password+time+code;
		String key = MD5.getMessageDigest(str);
		return key;
	}
	
	
	
	/**
	 * 返回一个空气质量等级描述
	 * @param level
	 * @return String
	 */
	public static String getAqiLevelDesc(int level){
		// Each bound is exclusive, so 50 gives the first label "优" and 51 gives "良"; negatives and
		// values above 100000 fall to the catch-all labels at either end.
		return level < 0?"其它":
			level < 51?"优":
				level < 101?"良":
					level < 151?"轻度":
						level < 201?"中度":
							level < 301?"重度":
								level < 501?"严重":
									level < 100001?"爆表":
										"错误值";
	}
	
    /**
     * 根据天气代码获取对应的图标资源id
     * @param cxt
     * @param wcode
     * @return
     */
	public static int getWeartherIcon(Context cxt,String wcode) {
		Resources resources = cxt.getResources();
		// The resource name is "w" plus the code, so wcode "3" looks up drawable w3; Android
		// returns 0 when no such drawable exists in the package named here.
		int id = resources.getIdentifier("w"+wcode, "drawable", "com.v1.haowai");
		return id;
	}
	
}
