/*
 * Keeps a static registry of app packages to download, keyed by package name, and downloads each
 * APK on its own thread into a fixed folder on external storage, resuming partial files with HTTP
 * range requests. startDownThread checks free space, registers the entry and starts a
 * DownAppRunnable. The runnable probes the file size, streams the body into the save file, and
 * saves status through RecommendAppDbUtil. Progress, stop and finish are posted to outerHandler
 * with the list position in arg1. A finished download is also posted to updateHandler, which opens
 * the package installer.
 */
package com.v1.haowai.option.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.v1.haowai.domain.RecommendAppInfo;
import com.v1.haowai.domain.RecommendInfoApp;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.option.db.RecommendAppDbUtil;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class DownloadAppUtil {
	private static final String TAG = "DownloadAppUtil";
	/**
	 * Built once when the class loads, so it uses whatever external storage path existed at that
	 * moment.
	 */
	public static final String DOWNLOADDIR = Environment
			.getExternalStorageDirectory().getPath() + "/" + "V1" + "/" + "Video" + "/"
			+ "apk";
	
	public static final int	STATE_START = 0;
	public static final int	STATE_DOING = 1;
	public static final int	STATE_SUCC = 2;
	public static final int	STATE_FAIL = 3;
	public static final int	STATE_FAIL_NET = 4;
	public static final int	STATE_FAIL_STORE = 5;
	public static final int	STATE_FAIL_NULL = 6; //没有获取到文件长度
	public static final int	STATE_FAIL_OTHER = 7; //其他错误
	public static final int	STATE_OVER = 8; //下载完成
	public static final int	STATE_FAIL_NET_SET = 9;
	
	/**
	 * Receives UI updates: what 1 carries progress in arg2, what 2 means failed or stopped, what 3
	 * means finished, each with the list position in arg1. While this is null, every update is
	 * dropped.
	 */
	public static Handler	outerHandler = null;
	/**
	 * Only fills in what; callers that need the position use the Message overload.
	 */
	private static void sendToOuterHandler(int what){
		if(outerHandler != null) {
			Message msg = outerHandler.obtainMessage();
			msg.what = what;
			outerHandler.sendMessage(msg);
		}
	}

	private static void sendToOuterHandler(Message msg){
		if(outerHandler != null) {
			outerHandler.sendMessage(msg);
		}
	}

	/**
	 * Shared by the UI thread and every download thread, with no locking around it.
	 */
	public static HashMap<String, RecommendAppInfo> downloadList = new HashMap<String, RecommendAppInfo>(); // 下载列表
	
	/**
	 * Kept for updateHandler to launch the installer. addDownloadTask sets it only when it is
	 * null, while startDownThread replaces it on every call.
	 */
	static Context context = null;
	private static int count = 0;
	public static void clearDownloadList() {
		downloadList.clear();
	}
	
	/**
	 * Registers the entry without starting a thread. Returns false for null or an already listed
	 * package, and returns true even when filling in the path throws.
	 */
	public static boolean addDownloadTask(Context ctx, RecommendAppInfo info) {
		if(info == null) return false;
		if(isRepeatDownload(info)) {
			return false;
		}
		
		if(context == null) context = ctx;
		
		try {
			if("".equals(StringUtil.StrTrim(info.saveFilePath))){
				info.saveFilePath = calcSaveFilePath("apk", info.packageName);
			}
			
			if(!isRepeatDownload(info)) {
				downloadList.put(info.getPackageName(), info);
			}
		}catch(Exception e){e.printStackTrace();}
		
		return true;
	}
	
	/**判断是否重复下载**/
	public static boolean isRepeatDownload(RecommendAppInfo info){
		// Only the package name is compared. Two entries with the same package but different URLs
		// count as one.
		return downloadList.containsKey(info.getPackageName());
	}
	
	/**
	 * 停止下载
	 * @param info
	 */
	public static void stopDownLoad(RecommendAppInfo info){
		if(info == null || TextUtils.isEmpty(info.getPackageName())){
			return;
		}
		// Looks up the listed instance, not the caller's object, since only the listed instance
		// holds the running runnable. The loop sees the flag after its next read, so the download
		// stops one chunk later.
		RecommendAppInfo tmpInfo = downloadList.get(info.getPackageName());
		if(tmpInfo != null){
			if(tmpInfo.runnable != null){
				tmpInfo.runnable.isStop = true;
			}
		}
	}
	

	/**
	 * Returns false after a toast and an outer what 2 when the package name is empty or space runs
	 * short. Otherwise it starts a thread and returns true. When the package is already listed,
	 * the stored instance is restarted and takes over this call's progress and handler. Later
	 * updates then land on that stored instance, not on appInfo.
	 */
	public static boolean startDownThread(Context ctx, final RecommendAppInfo appInfo, Handler hd, int pos) {
		if(TextUtils.isEmpty(appInfo.packageName)){
			Toast.makeText(ctx, "网络请求异常，请稍后再试！", Toast.LENGTH_SHORT).show();
			if(outerHandler != null) {
				Message msg = outerHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = pos;
				sendToOuterHandler(msg);
			}
			return false;
		}
		
		context = ctx;
		Logger.i(TAG, "startDownThread_downloadList.size==" + downloadList.size());
		if("".equals(StringUtil.StrTrim(appInfo.saveFilePath))){
			appInfo.saveFilePath = calcSaveFilePath("apk", appInfo.packageName);
		}
		// Free space is measured on external storage when it is mounted, else on the data
		// partition.
		File path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long storesize = availableBlocks * blockSize;
		
		long size = appInfo.currSize;
		// Requires 10 MiB of headroom beyond currSize. For example, with currSize 2,000,000 and
		// 12,000,000 bytes free, 12,485,760 >= 12,000,000, so the download is refused.
		if (10 * 1024 * 1024 + size >= storesize) {
			Toast.makeText(ctx, "当前可用存储空间不足，下载失败！",Toast.LENGTH_SHORT).show();
			
			if(outerHandler != null) {
				Message msg = outerHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = pos;
				sendToOuterHandler(msg);
			}
			
			return false;
		}
		if (!isRepeatDownload(appInfo)){
			downloadList.put(appInfo.packageName, appInfo);
			
			appInfo.status = 1;
			Logger.i(TAG, "start_downhread_下来就要开启线程 了");
			appInfo.totalSize = 0;
			
			appInfo.mHandler = hd;
			
			if(outerHandler != null) {
				Message msg = outerHandler.obtainMessage();
				msg.what = STATE_DOING;
				msg.arg1 = pos;
				msg.arg2 = appInfo.progress;
				sendToOuterHandler(msg);
			}
			
			// Stops any earlier runnable before replacing it. The new thread then waits on the
			// entity's lock, in run, until the old one leaves downloadFile.
			if(appInfo.runnable != null){
				appInfo.runnable.isStop = true;
			}
			appInfo.runnable = new DownAppRunnable(ctx, appInfo, pos);
			new Thread(appInfo.runnable).start();
		} else {
			RecommendAppInfo tmpInfo = downloadList.get(appInfo.getPackageName());
			
			tmpInfo.status = 1;
			Logger.i(TAG, "start_downhread_下来就要开启线程 了");
			tmpInfo.totalSize = 0;
			
			tmpInfo.mHandler = hd;
			tmpInfo.progress = appInfo.progress;
			if(outerHandler != null) {
				Message msg = outerHandler.obtainMessage();
				msg.what = STATE_DOING;
				msg.arg1 = pos;
				msg.arg2 = tmpInfo.progress;
				sendToOuterHandler(msg);
			}
			
			if(tmpInfo.runnable != null){
				tmpInfo.runnable.isStop = true;
			}
			tmpInfo.runnable = new DownAppRunnable(ctx, tmpInfo, pos);
			new Thread(tmpInfo.runnable).start();
		}
		return true;
	}
	
	/**
	 * 获取下载存储路径
	 * @param exName
	 * @param fileId
	 * @return
	 */
	public static String calcSaveFilePath(String exName, String fileId) {
		// An empty extension gives an empty path, which downloadFile treats as a failure. ("apk",
		// "com.x") gives DOWNLOADDIR + "/com.x.apk", and as a side effect the folder is created.
		String filePath = "";
		if(!TextUtils.isEmpty(exName)) {
			File f = new File(DOWNLOADDIR);
			if(!f.exists()) f.mkdirs();
			filePath = DOWNLOADDIR +"/" + fileId + "." + exName;
		}
		
		return filePath;
	}
	
	/**
	 * 获取下载回来的app是否存在
	 * @param recommendApp
	 * @return
	 */
	public static int isExist(RecommendInfoApp recommendApp){
		int downloadStatus = 0;
		try {
			File dir = new File(DownloadAppUtil.DOWNLOADDIR);
			if (!dir.exists()) {
				downloadStatus = 0;
				return downloadStatus;
			}
			File file = new File(recommendApp.saveFilePath);
			if (!file.exists()) {
				downloadStatus = 0;
				return downloadStatus;
			}
			Logger.i(TAG, "file.length()=="+file.length());
			Logger.i(TAG, "info.totalSize=="+recommendApp.totalSize);
			// Returns 0 when the folder or file is missing, 2 when the file reaches a known
			// positive totalSize, and 1 otherwise. With totalSize 0 an existing file is always 1.
			// Any exception leaves the value at 0.
			if (file.length() >= recommendApp.totalSize&&recommendApp.totalSize>0) {
				downloadStatus = 2;
			} else {
				downloadStatus = 1;
			}
		} catch (Exception e) {
		}
		return downloadStatus;
	}
	
	/**
	 * 获取下载回来的app是否存在
	 * @param mEntity
	 * @return
	 */
	public static int isExist(RecommendAppInfo mEntity){
		int downloadStatus = 0;
		try {
			File dir = new File(DownloadAppUtil.DOWNLOADDIR);
			if (!dir.exists()) {
				downloadStatus = 0;
				return downloadStatus;
			}
			
			File file = new File(mEntity.saveFilePath);
			if (!file.exists()) {
				downloadStatus = 0;
				return downloadStatus;
			}
			Logger.i(TAG, "file.length()111=="+file.length());
			Logger.i(TAG, "info.totalSize1111=="+mEntity.totalSize);
			// Same test as the RecommendInfoApp overload, applied to a listed entry.
			if (file.length() >= mEntity.totalSize && mEntity.totalSize > 0) {
				downloadStatus = 2;
			} else {
				downloadStatus = 1;
			}
		} catch (Exception e) {
		}
		return downloadStatus;
	}
	
	/**
	 * 安装app
	 * @param context
	 * @param fileName
	 */
	public static void installApk(Context context, String fileName){
		File apkfile = new File(fileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
		context.startActivity(i);
	}
	
	/**
	 * 下载app的类
	 */
	public static class DownAppRunnable implements Runnable {

		RecommendAppInfo mEntity = null;
		Context mContext = null;
		/**
		 * Volatile because other threads set it while this one reads it in the copy loop.
		 */
		public volatile boolean isStop = false;
		public int pos = 0;

		public DownAppRunnable(Context ctx, RecommendAppInfo entity, int pos) {
			mEntity = entity;
			mContext = ctx;
			// obtainMessage on updateHandler needs the class to be initialized, so constructing a
			// runnable also creates updateHandler.
			message = updateHandler.obtainMessage();
			this.pos = pos;
		}

		@Override
		public void run() {
			// Locking on the entity makes runnables for the same entry take turns, so two never
			// write the same file at once.
			synchronized (mEntity) {
				downloadFile();
			}
		}
		Message message;
		/**
		 * Returns true only when the file is complete. Stop, HTTP error, short body and exception
		 * all return false.
		 */
		public boolean downloadFile(){
			HttpURLConnection connection = null;
			InputStream is = null;
			FileOutputStream fo = null;
			try {
				if (mEntity.saveFilePath.equals("")) {
					message = updateHandler.obtainMessage();
					message.what = 3;
					message.obj = mEntity;
					updateHandler.sendMessage(message);
					return false;
				}
				File dir = new File(DOWNLOADDIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(mEntity.saveFilePath);
				if (!file.exists()) {
					file.createNewFile();
				}
				// Resumes from the bytes already on disk, which makes the file length the source
				// of truth for currSize.
				mEntity.currSize = file.length();
				// Probes the size only when it is unknown. A non-200 reply leaves totalSize
				// unchanged and falls through to the download request.
				if (mEntity.totalSize <= 0) { 
					String url = StringUtil.StrTrim(mEntity.appUrl);
					if (!"".equals(url)) {
						URL myURL = new URL(RequestManager.resolveUrl(url));
						HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
						try {
						int code = conn.getResponseCode();
						if (200 == code) {
							// Zero or a negative length (unknown) stops with what 6 on
							// updateHandler. No outer message is sent for this case.
							mEntity.totalSize = conn.getContentLength();
							if (mEntity.totalSize <= 0) {
								message = updateHandler.obtainMessage();
								message.what = 6;
								message.obj = mEntity;
								updateHandler.sendMessage(message);
								return false;
							}
							RecommendAppDbUtil.addAppInfo(mContext, mEntity);
						}
						} finally {
						if (conn != null) {
							conn.disconnect();
						}
						}
					}
				}
				// A file already at full size is reported finished without opening a download
				// connection. The finish goes to updateHandler, which installs, and to
				// outerHandler as what 3.
				if (mEntity.totalSize > 0
						&& mEntity.currSize >= mEntity.totalSize) {
					mEntity.progress = 100;
					mEntity.status = 3;
					RecommendAppDbUtil.addAppInfo(mContext, mEntity);

					message = updateHandler.obtainMessage();
					message.what = 2;
					message.obj = mEntity;
					updateHandler.sendMessage(message);
					if(DownloadAppUtil.outerHandler != null) {
						Message outerMsg = DownloadAppUtil.outerHandler.obtainMessage();
						outerMsg.what = 3;
						outerMsg.arg1 = pos;
						DownloadAppUtil.sendToOuterHandler(outerMsg);
					}
					return true;
				} else {
					Logger.i(TAG, "下面开始下载 ");
					String url = StringUtil.StrTrim(mEntity.appUrl);
					URL myURL = new URL(RequestManager.resolveUrl(url));
					connection = (HttpURLConnection) myURL.openConnection();
					connection.setConnectTimeout(200000);
					connection.setReadTimeout(200000);
					connection.setRequestProperty("Connection", "Keep-Alive");
					// For example, currSize 2000 and totalSize 10000 send "bytes=2000-10000".
					if (mEntity.totalSize > 0) {
						String s = "bytes=" + mEntity.currSize + "-"
								+ mEntity.totalSize;
						connection.setRequestProperty("RANGE", s);
					}
					int code = connection.getResponseCode();
					if (!(code == 200 || code == 206)) {
						Logger.i(TAG, "获取响应码有问题="+code+"");
						mEntity.status = 2;
						RecommendAppDbUtil.addAppInfo(mContext, mEntity);
						message = updateHandler.obtainMessage();
						message.what = 3;
						message.obj = mEntity;
						updateHandler.sendMessage(message);
						if (DownloadAppUtil.outerHandler != null) {
							Message msg = DownloadAppUtil.outerHandler.obtainMessage();
							msg.arg1 = pos;
							msg.arg2 = mEntity.progress;
							msg.what = 2;
							DownloadAppUtil.sendToOuterHandler(msg);
						}
						return false;
					} else {
						Logger.i(TAG, "获取到响应码=="+code+"");
						is = connection.getInputStream();
						// 206 means the server honored the range, so bytes are appended. A 200
						// resends the whole body, so the file is truncated and the counters reset
						// to zero.
						if (code == 206) { // 断点续传
							fo = new FileOutputStream(file, true);
						} else {
							fo = new FileOutputStream(file, false);
							mEntity.currSize = 0;
							mEntity.progress = 0;
						}
						int i;
						// The read buffer is one tenth of the total size. With totalSize 5,000,000
						// each read can return up to 500,000 bytes.
						byte[] buffer = new byte[mEntity.totalSize / 10]
								;
						// 3,000,000 of 6,000,000 bytes gives (3,000,000 * 100) / 6,000,000 = 50.
						int preProg = (int) (mEntity.currSize * 100 / mEntity.totalSize);
						
						int prog = preProg;
						if (DownloadAppUtil.outerHandler != null) {
							Message msg = DownloadAppUtil.outerHandler.obtainMessage();
							msg.arg1 = pos;
							msg.arg2 = prog;
							msg.what = 1;
							DownloadAppUtil.sendToOuterHandler(msg);
						}
						mEntity.status = DownloadAppUtil.STATE_DOING;
						RecommendAppDbUtil.addAppInfo(mContext, mEntity);
						while ((i = is.read(buffer)) > 0) {
							// Status 5, set on the entity from outside, also ends the loop. It
							// marks the runnable stopped, so the method returns false with no
							// database write or outer message.
							if(mEntity.status == 5) {
								isStop = true;
								break;
							}
							if (!isStop) {
								mEntity.status = DownloadAppUtil.STATE_DOING;
								fo.write(buffer, 0, i);
								mEntity.currSize += i;
								prog = (int) (mEntity.currSize * 100 / mEntity.totalSize);
								// Progress never moves backward. After the clamp to 100, it is
								// only posted when the whole percent changes, which limits outer
								// messages to about one per percent.
								if(prog < mEntity.progress) prog = mEntity.progress;
								mEntity.progress = prog >= 100 ? 100 : prog;
								Logger.i(TAG, mEntity.getPackageName()+"的progress=="+prog);
								if (DownloadAppUtil.outerHandler != null) {
									if(preProg != prog) {
										preProg = prog;
										Message msg = DownloadAppUtil.outerHandler.obtainMessage();
										msg.arg1 = pos;
										msg.arg2 = prog;
										msg.what = 1;
										DownloadAppUtil.sendToOuterHandler(msg);
									}
								} else {
									Logger.i(TAG, "outerHandler == null");
								}
							} else {
								// A stop saves status 2 along with the current progress, so a
								// later start can resume from the partial file.
								mEntity.status = 2;
								Logger.i(TAG, "保存时mEntity.progress==" + mEntity.progress);
								RecommendAppDbUtil.addAppInfo(mContext, mEntity);
								if (DownloadAppUtil.outerHandler != null) {
									Message msg = DownloadAppUtil.outerHandler.obtainMessage();
									msg.what = 2;
									msg.arg1 = pos;
									DownloadAppUtil.sendToOuterHandler(msg);
								}
								break;
							}
						}
						if (!isStop) {
							// A stream that ends early has no isStop set. Throwing routes it to
							// the catch block, which reports a failure instead of a finish.
							if (mEntity.currSize < mEntity.totalSize) { // 服务器提前断开，文件不完整
								throw new IOException("download ended at " + mEntity.currSize + " of " + mEntity.totalSize + " bytes");
							}
							mEntity.status = 3;
							RecommendAppDbUtil.addAppInfo(mContext,mEntity);
							message = updateHandler.obtainMessage();
							message.what = 2;
							message.obj = mEntity;
							updateHandler.sendMessage(message);
							if(DownloadAppUtil.outerHandler != null) {
								Message msg = DownloadAppUtil.outerHandler.obtainMessage();
								msg.what = 3;
								msg.arg1 = pos;
								DownloadAppUtil.sendToOuterHandler(msg);
							}
							return true;
						}
						return false;
					}
				}
			} catch (Exception e) {
				Logger.i(TAG, "爆异常了");
				// Every error path saves status 2 and sends what 3 to updateHandler, plus what 2
				// with the last progress to outerHandler.
				mEntity.status = 2;
				RecommendAppDbUtil.addAppInfo(mContext,mEntity);
				message = updateHandler.obtainMessage();
				message.what = 3;
				message.obj = mEntity;
				updateHandler.sendMessage(message);
				if (DownloadAppUtil.outerHandler != null) {
					Message msg = DownloadAppUtil.outerHandler.obtainMessage();
					msg.arg1 = pos;
					msg.arg2 = mEntity.progress;
					msg.what = 2;
					DownloadAppUtil.sendToOuterHandler(msg);
				}
				if (e != null) {
					e.printStackTrace();
				}
				return false;
			} finally {
				// Runs on every return, including the early size-probe and stop paths.
				if (connection != null) connection.disconnect();
				try {
					if (is != null) is.close();
					if (fo != null) fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Its onClick does nothing.
	 */
	public static class OnClickListenerEx implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor during class initialization, so it is bound
	 * to the Looper of the thread that first initializes DownloadAppUtil.
	 */
	static Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message log_msg) {
			try {
				RecommendAppInfo entity = (RecommendAppInfo) log_msg.obj;
				String key = entity.packageName;
				
				// Only what 2 (finished) acts, by installing from the saved path with the static
				// context. What 3 and 6 are received and ignored.
				switch (log_msg.what) {
				case 1:
					break;
				case 2:
					installApk(context, entity.saveFilePath);
					break;
				case 3:
					break;
				case 6:
					break;
				}
			} catch (Exception e) {
				Logger.i(TAG, "handler爆异常了");
				e.printStackTrace();
			}
		}
	};
	
}
