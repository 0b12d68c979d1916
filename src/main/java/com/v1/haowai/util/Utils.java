package com.v1.haowai.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainPageNewActivity;
import com.v1.haowai.activity.MediaStoreVideoList;
import com.v1.haowai.domain.SubscribeMyObj;
import com.v1.haowai.domain.VideoInfo4;
import com.v1.haowai.interfaces.OnVideoCameraListener;
import com.v1.haowai.view.CustomActionSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressWarnings("rawtypes")
public class Utils {

	public static MainPageNewActivity mainPageActivity;

	/** 拍摄视频、本地视频的请求码 */
	public static final int REQUEST_VIDEO_CAMERA = 100;
	public static final int REQUEST_VIDEO_LOCAL = 101;

	private static final String SUBSCRIBE_MY_FILE = "SubscribeMyCache.txt";
	private static final String SUBSCRIBE_SELECTION_FILE = "SubscribeSelectionCache.txt";
	private static final String SUBSCRIBE_TIME_FILE = "SubscribeTimeCache.txt";

	/**
	 * Counts a character below 128 as half and any other as one, rounded, as the 140 limit of
	 * the comment boxes does. For example "ab" gives 1 and "好外" gives 2.
	 */
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 128) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 三张图一行时每张图的宽度：屏宽减去两边15dp和两个7dp的间隔，再除以3
	 */
	public static int computeImageWidthTo3(Context context) {
		float density = WindowUtils.getDensity(context);
		return (int) ((WindowUtils.getScreenWidth(context) - 44 * density) / 3);
	}

	/**
	 * 按16:9计算图片高度
	 */
	public static int computeImageHeightWithWidth(int mWidth) {
		return mWidth * 9 / 16;
	}

	/**
	 * Height of each of num pictures laid in one row with 15dp side margins and 7dp gaps.
	 */
	public static int computeImageHeight(Context context, int num) {
		float density = WindowUtils.getDensity(context);
		int width = (int) ((WindowUtils.getScreenWidth(context) - (30 + 7 * (num - 1)) * density) / num);
		return computeImageHeightWithWidth(width);
	}

	public static int getScreenWidth(Context mContext) {
		return WindowUtils.getScreenWidth(mContext);
	}

	public static int getScreenHeight(Context mContext) {
		return WindowUtils.getScreenHeight(mContext);
	}

	/**
	 * Reads an application meta-data value from the manifest, or null when it is absent.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(metaKey) != null) {
				return ai.metaData.get(metaKey).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 毫秒时间转成 yyyy-MM-dd HH:mm
	 */
	public static String getParseTime(long time) {
		return getParseTime(time, "yyyy-MM-dd HH:mm");
	}

	public static String getParseTime(Long timestamp, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(timestamp));
	}

	/**
	 * Shows a millisecond time as how long ago it was: "刚刚", "5分钟前", "3小时前", or the date
	 * from one day on. Text that is not a number is shown as it is.
	 */
	public static String getFormatTime(String createTime) {
		long time;
		try {
			time = Long.parseLong(createTime);
		} catch (NumberFormatException e) {
			return createTime;
		}
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return getParseTime(time);
	}

	/**
	 * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; 65000 gives "01:05".
	 */
	public static String millisToString(int millis) {
		int totalSeconds = millis / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Seconds as text to "mm:ss", e.g. "125" gives "02:05". Other text is returned unchanged.
	 */
	public static String parseSecondsTime(String seconds) {
		try {
			return millisToString(Integer.parseInt(seconds.trim()) * 1000);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	public static ProgressDialog getProgressDialog(Context context, AsyncTask task) {
		return getProgressDialog(context, context.getString(R.string.get_data), task);
	}

	public static ProgressDialog getProgressDialog(Context context, String msg) {
		return getProgressDialog(context, msg, null);
	}

	/**
	 * The dialog is only built, the caller shows it. Cancelling it with back cancels the task,
	 * when one is given.
	 */
	public static ProgressDialog getProgressDialog(Context context, String msg, final AsyncTask task) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(msg);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		if (task != null) {
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					task.cancel(true);
				}
			});
		}
		return pd;
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Bottom sheet with "拍摄视频" and "本地视频". The chosen intent goes to the listener with
	 * REQUEST_VIDEO_CAMERA or REQUEST_VIDEO_LOCAL, for the caller to start for a result.
	 */
	public static void showVideoCameraSheet(final Activity activity, final OnVideoCameraListener listener) {
		CustomActionSheetDialog dialog = new CustomActionSheetDialog(activity, new String[] { "拍摄视频", "本地视频" });
		dialog.setOnActionSheetItemClick(new CustomActionSheetDialog.OnActionSheetItemClick() {
			@Override
			public void onClick(int position, String actionName) {
				if (position == 0) {
					listener.onVideoCamera(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_CAMERA);
				} else {
					listener.onVideoCamera(new Intent(activity, MediaStoreVideoList.class), REQUEST_VIDEO_LOCAL);
				}
			}
		});
		dialog.show();
	}

	/**
	 * A round copy cut from the middle of the bitmap, as wide as its shorter side. Null gives
	 * null.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static List<SubscribeMyObj> getSubscribeMyInfoFromFile(Context context) {
		return readList(context, SUBSCRIBE_MY_FILE, new TypeToken<List<SubscribeMyObj>>() {
		});
	}

	public static void saveSubscribeMyToFile(Context context, String json) {
		Utility.CacheData(context, SUBSCRIBE_MY_FILE, json);
	}

	public static List<VideoInfo4> getSubscribeSelectionInfoFromFile(Context context) {
		return readList(context, SUBSCRIBE_SELECTION_FILE, new TypeToken<List<VideoInfo4>>() {
		});
	}

	public static void saveSubscribeSelectionToFile(Context context, String json) {
		Utility.CacheData(context, SUBSCRIBE_SELECTION_FILE, json);
	}

	public static List<VideoInfo4> getSubscribeTimeInfoFromFile(Context context) {
		return readList(context, SUBSCRIBE_TIME_FILE, new TypeToken<List<VideoInfo4>>() {
		});
	}

	public static void saveSubscribeTimeToFile(Context context, String json) {
		Utility.CacheData(context, SUBSCRIBE_TIME_FILE, json);
	}

	/**
	 * A missing, empty or unreadable file gives null.
	 */
	private static <T> List<T> readList(Context context, String fileName, TypeToken<List<T>> type) {
		String json = Utility.ReadTxtFile(context, fileName);
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
