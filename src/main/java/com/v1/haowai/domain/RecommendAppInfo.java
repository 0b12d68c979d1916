/*
 * Represents a recommended app together with its local download record: metadata from the server,
 * download and install progress, and a set of status codes. beanToValues and cursorToBean map the
 * same fifteen persisted fields to and from a database row by column name, so both lists must stay
 * in step with the TableColumn annotations. The copy constructor fills a record from a
 * RecommendInfoApp. Runtime-only fields (a download runnable, a Handler and a current size
 * counter) sit beside the persisted ones but are left out of both mappings.
 */
package com.v1.haowai.domain;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;
import com.v1.haowai.option.util.DownloadAppUtil;

import org.json.JSONObject;

public class RecommendAppInfo extends BaseBean<RecommendAppInfo> {
	/**
	 * Fixed serialization version, so serialized records stay compatible while the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 应用名称
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String appName = "";
	/**
	 * 应用描述
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String appDetail = "";
	/**
	 * 应用图标
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String imgUrl = "";
	/**
	 * 应用地址
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String appUrl = "";
	/**
	 * 应用包名
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String packageName = "";
	/**
	 * App 类型
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String appType = "";
	/**
	 * 创建时间
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String create_date = "";
	/**
	 * app 大小
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String appSize = "";
	/**
	 * 保存到本地的路径
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String saveFilePath = "";

	/*************** 本地额外添加的属性 ******************/
	/**
	* APP 标 题
	*/
	@TableColumn(type = TableColumn.Types.TEXT)
	public String appTitle = "";

	/**
	 * 总大小
	 */
	@TableColumn(type = TableColumn.Types.INTEGER)
	public int totalSize = 0;
	
	/**
	 *包路径
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public String classMain = "";
	
	/**
	 *下载状态
	 */
	@TableColumn(type = TableColumn.Types.INTEGER)
	public int state = 0;
	
	/**
	 *安装状态
	 */
	@TableColumn(type = TableColumn.Types.INTEGER)
	public int status = 0;

	/**
	 * 进度
	 */
	@TableColumn(type = TableColumn.Types.INTEGER)
	public int progress = 0;
	/**
	 * Codes 1 to 7 form one numbering; this class only declares them and never assigns any of them
	 * to status or state itself.
	 */
	public static final int STATUS_DOWNNING = 1;
	public static final int STATUS_STOP = 2;
	/**
	 * 下成功后APK信息
	 */
	public static final int STATUS_DOWNED = 3;
	/**
	 * 下载失败
	 */
	public static final int STATUS_FAILED = 4;
	
	public static final int STATUS_DELETE = 5;
	
	/**
	 * 已下载APK,去安装
	 */
	public static final int STATUS_GO_DOWN = 6;
	/**
	 * 去下载
	 */
	public static final int STATUS_GO_START = 7;

	/**
	 * Copies fourteen fields from a RecommendInfoApp; progress is not copied and keeps 0, and the
	 * runtime fields stay null or 0. Whatever the getters return replaces the empty-string
	 * defaults, null included, and a null info throws NullPointerException on the first getter
	 * call.
	 */
	public RecommendAppInfo(RecommendInfoApp info) {
		this.appDetail = info.getAppDetail();
		this.appName = info.getAppName();
		this.appSize = info.getAppSize();
		this.imgUrl = info.getImgUrl();
		this.appUrl = info.getAppUrl();
		this.appTitle = info.getAppTitle();
		this.appType = info.getAppType();
		this.packageName = info.getPackageName();
		this.create_date = info.getCreate_date();
		this.saveFilePath = info.getSaveFilePath();
		this.totalSize = info.getTotalSize();
		this.classMain = info.getClassMain();
		this.status = info.getStatus();
		this.state = info.getState();	
	}
	/**
	 * Leaves every persisted string empty and every int 0, ready to be filled by the setters or by
	 * cursorToBean.
	 */
	public RecommendAppInfo() {
	}

	/**
	 * Keys are the column names and each matches its field name, so renaming a field means
	 * renaming the key here and in cursorToBean; runner, Handler and currSize are not written.
	 */
	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("appName", appName);
		values.put("appDetail", appDetail);
		values.put("imgUrl", imgUrl);
		values.put("appUrl", appUrl);
		values.put("packageName", packageName);
		values.put("appType", appType);
		values.put("appSize", appSize);
		values.put("create_date", create_date);
		values.put("saveFilePath", saveFilePath);
		values.put("status", status);
		values.put("appTitle", appTitle);
		values.put("totalSize", totalSize);
		values.put("classMain", classMain);
		values.put("state", state);
		values.put("progress", progress);
		return values;
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must already have moved it onto
	 * a row. Columns are found by name and getColumnIndex returns -1 for a missing one, so all
	 * fifteen columns must be present in the query. Fills this instance in place and returns it,
	 * rather than creating a new object.
	 */
	@Override
	public RecommendAppInfo cursorToBean(Cursor cursor) {
		this.appName = cursor.getString(cursor.getColumnIndex("appName"));
		this.appDetail = cursor.getString(cursor.getColumnIndex("appDetail"));
		this.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
		this.appUrl = cursor.getString(cursor.getColumnIndex("appUrl"));
		this.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
		this.appType = cursor.getString(cursor.getColumnIndex("appType"));
		this.create_date = cursor.getString(cursor.getColumnIndex("create_date"));
		this.appSize = cursor.getString(cursor.getColumnIndex("appSize"));
		this.saveFilePath = cursor.getString(cursor.getColumnIndex("saveFilePath"));
		this.status = cursor.getInt(cursor.getColumnIndex("status"));
		this.appTitle = cursor.getString(cursor.getColumnIndex("appTitle"));
		this.totalSize = cursor.getInt(cursor.getColumnIndex("totalSize"));
		this.classMain = cursor.getString(cursor.getColumnIndex("classMain"));
		this.state = cursor.getInt(cursor.getColumnIndex("state"));
		this.progress = cursor.getInt(cursor.getColumnIndex("progress"));
		return this;
	}


	/**
	 * Runtime-only download state: the task running the download, a Handler for posting updates
	 * and currSize, a counter that starts at 0; none of these are stored in the database.
	 */
	public DownloadAppUtil.DownAppRunnable runnable;
	public Handler mHandler;
	public long currSize = 0;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecommendAppInfo parseJSON(JSONObject jsonObj) {
		return null;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppDetail() {
		return appDetail;
	}

	public void setAppDetail(String appDetail) {
		this.appDetail = appDetail;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}
	
	public String getClassMain() {
		return classMain;
	}
	public void setClassMain(String classMain){
		this.classMain = classMain;
	}
	
	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
