package com.v1.haowai.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.v1.haowai.R;
import com.v1.haowai.widgets.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Utility {

	/**
	 * 是否有网络连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Prompt with content, cancel and ok (dialog_promt_cancel_action). The caller sets the texts
	 * and listeners and shows it.
	 */
	public static MyDialog createDialog(Context context, int theme) {
		return createMyDialog(context, theme, R.layout.dialog_promt_cancel_action);
	}

	/**
	 * A dialog of the given style holding the given layout, stretched to the window width.
	 */
	public static MyDialog createMyDialog(Context context, int theme, int layoutId) {
		MyDialog dialog = new MyDialog(context, theme);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		view.setMinimumWidth(10000);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 将Emoji过滤掉：drops surrogate pairs and the symbol blocks 0x2600-0x27BF from the input.
	 */
	public static InputFilter[] GetEmojiFilter() {
		InputFilter emojiFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = removeEmoji(source.subSequence(start, end));
				if (text.length() == end - start) {
					return null;
				}
				return text;
			}
		};
		return new InputFilter[] { emojiFilter };
	}

	/**
	 * Strips any emoji still found in the text after each change.
	 */
	public static void AddTextWatcher(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = s.length() - 1; i >= 0; i--) {
					if (i < s.length() && isEmoji(s.charAt(i))) {
						s.delete(i, i + 1);
					}
				}
			}
		});
	}

	private static String removeEmoji(CharSequence source) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!isEmoji(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isEmoji(char c) {
		return Character.isHighSurrogate(c) || Character.isLowSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
	}

	/**
	 * 视频时长，秒数转成 mm:ss
	 */
	public static String getDuration(String duration) {
		return Utils.parseSecondsTime(duration);
	}

	/**
	 * File path of a picture picked from the album; a file:// uri gives its own path.
	 */
	public static String getPicPathFromUri(Uri uri, Context context) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 保存请求的内容 to the app's files folder, replacing what was there.
	 */
	public static void CacheData(Context context, String fileName, String jsonStr) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(jsonStr.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * Reads back what CacheData saved, or "" when there is no such file.
	 */
	public static String ReadTxtFile(Context context, String fileName) {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			closeQuietly(fis);
		}
	}

	/**
	 * Closes the stream if there is one; a failure to close is ignored.
	 */
	static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}
}
