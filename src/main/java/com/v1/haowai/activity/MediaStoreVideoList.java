/*
 * Lists the device's videos from the media store, newest first, and returns the tapped video's
 * path to the calling activity. VideoListAsync runs getMediaStoreVideos off the main thread behind
 * a progress dialog and hands the result to MyAdapter. For each row, the adapter shows a stored
 * thumbnail through ImageLoader when a thumbnail path is known. Otherwise MyAsyncLoadThumb builds
 * a thumbnail from the video, saves it beside the file, records it in the thumbnails table, and
 * sets it on the row only if the row still shows the same video. Selecting a row finishes with a
 * result intent whose data is that video's path.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 提供了MediaStore 加载缩略图的方法
 */
public class MediaStoreVideoList extends BaseActivity {

    /**
     * Shown while the query runs; set back to null once dismissed.
     */
    private ProgressDialog pd;
    private LayoutInflater inflater;
    
    private ListView mListView;
    private MyAdapter mAdapter;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediastorevideolist);
        
    }
    
    @Override
	protected void initView() {
    	inflater = LayoutInflater.from(this);
    	
    	mListView = (ListView)findViewById(R.id.lv_list);
    	mTvTitle = (TextView)findViewById(R.id.tv_title);
	}
    
    @Override
	protected void initData() {
    	mTvTitle.setText("视频");
    	mAdapter = new MyAdapter();
    	mListView.setAdapter(mAdapter);
    	
    	new VideoListAsync().execute();
	}
    
    @Override
	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a click that comes before the list has loaded or at a position beyond
				// it.
				if(null != mAdapter && null != mAdapter.getmDataLst() && mAdapter.getmDataLst().size() > position){
					VideoInfo item = mAdapter.getmDataLst().get(position);
					Intent in = new Intent();
					in.setData(Uri.parse(item.data));
					// -1 is the value of Activity.RESULT_OK.
					setResult(-1, in);
					finish();
				}
			}
		});
		
		// Closes without setting a result.
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * Queries every external video, then runs a second query per video for its thumbnail path, so
     * one list of n videos costs n + 1 queries. The returned list is empty, never null, when
     * nothing is found. Both cursors are closed in finally blocks even if a lookup throws.
     */
    private List<VideoInfo> getMediaStoreVideos() {
        // 检索设备内所有视频
        Cursor cursor = null;
        List<VideoInfo> infos = new ArrayList<VideoInfo>();
        try {
            String[] projection = { 
                    Video.Media._ID, 
                    Video.Media.DATA,
                    Video.Media.DATE_ADDED,  
                    Video.Media.TITLE,
                    Video.Media.MIME_TYPE,
                    Video.Media.DURATION
            };
        
            cursor = getContentResolver().query(
                    Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    Video.Media.DATE_ADDED + " desc"        	//这里降序排列，时间靠后的视频显示在上面。
                    );
            
            // A null cursor or zero rows falls through to returning the empty list.
            if(null != cursor && cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    String id = cursor.getString(
                            cursor.getColumnIndex(Video.Media._ID));
                    
                    String path = cursor.getString(
                            cursor.getColumnIndex(Video.Media.DATA));
                    
                    // DATE_ADDED holds seconds since the epoch and is kept as a string; getView
                    // parses it and scales it to milliseconds.
                    String date = cursor.getString(
                            cursor.getColumnIndex(Video.Media.DATE_ADDED));
                    
                    String title = cursor.getString(
                            cursor.getColumnIndex(Video.Media.TITLE));
                    
                    String mimetype = cursor.getString(
                            cursor.getColumnIndex(Video.Media.MIME_TYPE));
                    
                    int duration = cursor.getInt(
                            cursor.getColumnIndex(Video.Media.DURATION));
                    
                    Cursor thumbcursor = null;
                    // Stays null when the video has no thumbnail row, which makes the adapter
                    // generate one.
                    String thumb = null;
                    try{
                        String[] projthumb = new String[]{ Video.Thumbnails.DATA };
                        thumbcursor = getContentResolver().query(
                                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                projthumb,       //查询的列
                                Video.Thumbnails.VIDEO_ID + "=?",   //查询的条件
                                new String[]{id},   //查询条件的参数
                                null);  //排序方式
                    
                        if(thumbcursor != null && thumbcursor.getCount() > 0){
                            // Only the first matching thumbnail row is used when several exist.
                            thumbcursor.moveToFirst();
                            thumb = thumbcursor.getString
                                    (thumbcursor.getColumnIndex(Video.Thumbnails.DATA));
                        }
                    }finally{
                        if(null != thumbcursor){
                            thumbcursor.close();
                        }
                    }
                    
                    VideoInfo item = new VideoInfo();
                    item.id = id;
                    item.data = path;
                    item.date = date;
                    item.title = title;
                    item.mimetype = mimetype;
                    item.duration = duration;
                    item.thumb = thumb;
                    infos.add(item);
                }
                return infos;
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        
        return infos;
    }

    
    
    private class PlaceHolder{
        public ImageView image;
        public TextView title;
        public TextView date;
        public TextView duration;
        public FrameLayout thumbfl;
    }
    
    private class MyAdapter extends BaseAdapter{
        /**
         * Replaced by reference in setmDataLst; the click listener reads it directly to find the
         * chosen item.
         */
        private List<VideoInfo> mDataLst = new ArrayList<VideoInfo>();
        public MyAdapter(){
            
        }
        
        public List<VideoInfo> getmDataLst() {
			return mDataLst;
		}


		/**
		 * Swaps in the given list without copying, then redraws every visible row.
		 */
		public void setmDataLst(List<VideoInfo> mDataLst) {
			this.mDataLst = mDataLst;
			notifyDataSetChanged();
		}


		@Override
        public int getCount() {
            return mDataLst.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataLst.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, since the list has no stable key other than order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlaceHolder placeholder = null;
            if(null == convertView){
                placeholder = new PlaceHolder();
                convertView = inflater.inflate(R.layout.activity_mediastorevideolist_item, null);
                placeholder.image = (ImageView)convertView.findViewById(R.id.thumb);
                placeholder.title = (TextView)convertView.findViewById(R.id.title);
                placeholder.date = (TextView)convertView.findViewById(R.id.date);
                placeholder.duration = (TextView)convertView.findViewById(R.id.tv_duration);
                convertView.setTag(placeholder);
            }else{
                placeholder = (PlaceHolder)convertView.getTag();
            }
            
            VideoInfo item = mDataLst.get(position);
            
            // Tags the image view with its current item so a late thumbnail task can tell whether
            // the view has been recycled for another video.
            placeholder.image.setTag(item);
            if(!TextUtils.isEmpty(item.thumb)){
                // Builds a file-scheme URI from the stored thumbnail path so ImageLoader reads it
                // from local storage.
                String uri = "file:///" + item.thumb;
                ImageLoader.getInstance().displayImage(uri, placeholder.image, Constant.VIDEO_9_16_OPTION);
            }else{
                // Stops any pending ImageLoader load so an earlier row's thumbnail cannot land on
                // this recycled view. The image is cleared until the background task delivers its
                // bitmap.
                ImageLoader.getInstance().cancelDisplayTask(placeholder.image);
                placeholder.image.setImageDrawable(null);
                MyAsyncLoadThumb thumbtask = new MyAsyncLoadThumb(
                        MediaStoreVideoList.this ,placeholder.image);
                thumbtask.execute(new VideoInfo[]{item});
            }
            
            placeholder.title.setText(item.title);
            placeholder.date.setText(item.date);
            placeholder.title.setText(item.title);
            // The stored seconds are multiplied by 1000 for Date, so a value of 60 becomes 60000
            // ms, one minute after the epoch.
            String datestr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                    new Date(Long.parseLong(item.date)*1000));
            placeholder.date.setText(datestr);
            
            // A zero or negative duration hides the label instead of showing an empty time.
            if(item.duration > 0){
                placeholder.duration.setVisibility(View.VISIBLE);
                placeholder.duration.setText("  "+Utils.millisToString(item.duration));
            }else{
                placeholder.duration.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
    }
    
    /**
     * Makes a micro-size thumbnail from the video file in the background, saves it as a PNG next
     * to the video, and registers it so later queries find it.
     */
    private class MyAsyncLoadThumb extends AsyncTask<VideoInfo, Void, Bitmap>{
        
        private Context mContext;
        private ImageView mImg;
        private VideoInfo mItem;
        
        public MyAsyncLoadThumb(Context cxt, ImageView img){
            this.mContext = cxt;
            this.mImg = img;
        }

        @Override
        protected Bitmap doInBackground(VideoInfo... params) {
            VideoInfo item = params[0];
            // Kept for onPostExecute, which compares it with the image view's tag.
            mItem = item;
            Bitmap cur = null;
            String movefile = item.data;
            String moveID= item.id;
            // Returns null when no frame can be extracted; in that case nothing is written, and
            // null reaches onPostExecute, which leaves the view blank.
            cur = ThumbnailUtils.createVideoThumbnail(movefile,
                    Video.Thumbnails.MICRO_KIND);
            
            if (null == cur){
                cur = null;
            } else{
                File file = new File(movefile);
                // The file name is cut at its first dot. "/sdcard/DCIM/clip.mp4" gives
                // "/sdcard/DCIM/clipthumb.png", and "a.b.mp4" gives "athumb.png". A name without a
                // dot is kept whole.
                int dot = file.getName().indexOf(".");
                String ThumbnailsPath = file.getParent() + File.separator +
                        (dot < 0 ? file.getName() : file.getName().substring(0,dot)) +"thumb.png";// 保存的地址
                try{
                    OutputStream os = new FileOutputStream(ThumbnailsPath);// 命名
                    // PNG is lossless, so Bitmap.compress ignores the quality value 40.
                    cur.compress(Bitmap.CompressFormat.PNG, 40, os);// 保存
                    os.close();
                    
                    //往Thumbnails数据库插入数据
                    ContentValues values = new ContentValues();  
                    values.put(Video.Thumbnails.VIDEO_ID, moveID);  
                    values.put(Video.Thumbnails.DATA, ThumbnailsPath);  
                    // After this row exists, the next getMediaStoreVideos call picks up the saved
                    // file as the video's thumbnail instead of regenerating it.
                    mContext.getContentResolver().insert(   
                            Video.Thumbnails.EXTERNAL_CONTENT_URI, values);  
                    // Updates the shared item so later getView calls for this row go through
                    // ImageLoader instead of starting another task.
                    item.thumb = ThumbnailsPath;
                }catch(FileNotFoundException e){
                    // A failure to write the file or insert the row is only logged; the bitmap is
                    // still returned and shown.
                    e.printStackTrace();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
            return cur;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            // Compares by identity with the tag set in getView; if the view has since been rebound
            // to another item, the bitmap is dropped so the wrong row is not painted.
            if(null != result && mImg.getTag() == mItem){
                mImg.setImageBitmap(result);
            }
        }
    }
    
    
    /**
     * Holds one media store row: data is the file path, date the DATE_ADDED seconds as text,
     * duration in milliseconds, and thumb the thumbnail path or null.
     */
    private class VideoInfo{
        public String id;
        public String data;
        public String date;
        public String title;
        public String mimetype;
        public int duration;
        public String thumb;
    }
    
    private class VideoListAsync extends AsyncTask<Void, Void, List<VideoInfo>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created in onPreExecute so the dialog appears on the main thread before the query
			// starts.
			pd = Utils.getProgressDialog(MediaStoreVideoList.this, this);
			pd.show();
		}

		@Override
		protected List<VideoInfo> doInBackground(Void... params) {
			return getMediaStoreVideos();
		}

		@Override
		protected void onPostExecute(List<VideoInfo> result) {
			// The dialog is dismissed and released before the list is applied, even if the result
			// is empty.
			if (null != pd) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				pd = null;
			}
			
			// An empty result still replaces the list, leaving zero rows.
			if(null != result && null != mAdapter){
				mAdapter.setmDataLst(result);
			}
		}
    }
}
