/*
 * Describes one video as a bean whose TableColumn-annotated fields become columns of its table.
 * The constructor hands its arguments to initData, cursorToBean fills the same eleven columns from
 * a query row, and beanToValues writes them back as ContentValues, so these three lists must
 * change together with the annotations. Fields without the annotation, including infoState, live
 * only in memory and are lost on a round trip through the table. JSON conversion returns null in
 * both directions.
 */
package com.v1.haowai.headline.zerodelivery;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import org.json.JSONObject;

//视频
public class ZeroVideoInfo extends BaseBean<ZeroVideoInfo> {

	private static final long serialVersionUID = 1L;

	public ZeroVideoInfo() {
	}

	/**
	 * Delegates to initData so both creation paths set the same fields.
	 */
	public ZeroVideoInfo(String videoId, String title, String publishtime,
			int type, String downurl, String duration, String downLoadtime,
			long curSize, String videoName, String videoExName,
			String videoFilePath, long totalsize) {
		initData(videoId, title, publishtime, type, downurl, duration,
				downLoadtime, curSize, videoName, videoExName, videoFilePath,
				totalsize);
	}

	/**
	 * Parameter names differ from the fields: videoId goes to aid, publishtime to create_time and
	 * downurl to video; downLoadtime and curSize are set here but are not columns.
	 */
	public void initData(String videoId, String title, String publishtime,
			int type, String downurl, String duration, String downLoadtime,
			long curSize, String videoName, String videoExName,
			String videoFilePath, long totalsize) {
		this.aid = videoId;
		this.title = title;
		this.create_time = publishtime;
		this.type = type;
		this.video = downurl;
		this.duration = duration;
		this.downLoadtime = downLoadtime;
		this.curSize = curSize;
		this.videoName = videoName;
		this.videoExName = videoExName;
		this.videoFilePath = videoFilePath;
		this.totalsize = totalsize;
	}

	@TableColumn(isIndex = true, isNotNull = true, type = TableColumn.Types.TEXT)
	public String aid = "";
	@TableColumn(type = TableColumn.Types.TEXT)
	public String title = "";
	@TableColumn(type = TableColumn.Types.TEXT)
	public String create_time = "";
	@TableColumn(type = TableColumn.Types.TEXT)
	public int type = 1;
	@TableColumn(type = TableColumn.Types.TEXT)
	public String video = "";

	/**
	 * thumburl, picpath and playurl have no TableColumn, so cursorToBean and beanToValues skip
	 * them.
	 */
	public String thumburl = "";
	public String picpath = "";
	public String playurl = "";

	@TableColumn(type = TableColumn.Types.TEXT)
	public String duration = "";

	public String downLoadtime = "";
	public long curSize = 0;
	public String intro = "";
	public String href = "";

	@TableColumn(type = TableColumn.Types.TEXT)
	public String videoFilePath = ""; // 视频存放路径
	@TableColumn(type = TableColumn.Types.TEXT)
	public String videoName = ""; // 视频名
	@TableColumn(type = TableColumn.Types.TEXT)
	public String videoExName = ""; // 视频文件后缀eg.mp4
	/**
	 * Declared as a TEXT column; cursorToBean reads it as a string and parses it, so a NULL value
	 * in that column raises NumberFormatException.
	 */
	@TableColumn(type = TableColumn.Types.TEXT)
	public long totalsize = 0;// 视频总大小
	@TableColumn(type = TableColumn.Types.TEXT)
	public int state = 0;
	public String image = "";
	public InfoState infoState = InfoState.normal;

	@Override
	public ZeroVideoInfo parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	public enum InfoState {
		normal, edit, delete,
	}

	@Override
	public ZeroVideoInfo cursorToBean(Cursor cursor) {
		// Each column is looked up by name, so the cursor must include all eleven; type and state
		// come back through getInt.
		this.aid = cursor.getString(cursor.getColumnIndex("aid"));
		this.title = cursor.getString(cursor.getColumnIndex("title"));
		this.create_time = cursor.getString(cursor
				.getColumnIndex("create_time"));
		this.type = cursor.getInt(cursor.getColumnIndex("type"));
		this.video = cursor.getString(cursor.getColumnIndex("video"));
		this.duration = cursor.getString(cursor.getColumnIndex("duration"));
		this.videoName = cursor.getString(cursor.getColumnIndex("videoName"));
		this.videoExName = cursor
				.getString(cursor.getColumnIndex("videoExName"));
		this.videoFilePath = cursor.getString(cursor
				.getColumnIndex("videoFilePath"));
		this.state = cursor.getInt(cursor.getColumnIndex("state"));
		this.totalsize = Long.parseLong(cursor.getString(cursor.getColumnIndex("totalsize")));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Leaves out downLoadtime and curSize, so a bean filled by cursorToBean keeps whatever
		// values those two already had.
		ContentValues values = new ContentValues();
		values.put("aid", aid);
		values.put("title", title);
		values.put("create_time", create_time);
		values.put("type", type);
		values.put("video", video);
		values.put("duration", duration);
		values.put("videoName", videoName);
		values.put("videoExName", videoExName);
		values.put("videoFilePath", videoFilePath);
		values.put("totalsize", totalsize);
		values.put("state", state);
		return values;
	}

}
