/*
 * Lets the user frame a picked image inside a fixed crop box and returns the cropped result as the
 * head bitmap. initData1 resolves the intent Uri to a file path and decodes the image downsampled
 * toward 640x596. It then rotates the image by its EXIF orientation. About 100 ms later
 * cutRunnable reads the crop box and container bounds and passes them, with the bitmap, to the
 * touch view; 30 ms after that it triggers the view's up-gesture processing. On confirm, setResult
 * snapshots the container, cuts out the crop rectangle and stores it in AppContext before
 * finishing.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.PicUtils;
import com.v1.haowai.widgets.MakePhoCompleteTouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PersonHeadTailorlActivity extends BaseActivity {
	
	private final String		TAG = PersonHeadTailorlActivity.class.getSimpleName();
	
	/**
	 * Holds the intent extra stored under fromFlag, or 101 when the intent has none.
	 */
	private int					fromState = 0;
	
	private TextView			btnCancel = null;
	private TextView			btnSel    = null;
	private int					resultCode = 0;
	
	private ImageView			viewCutContainer = null;
	private RelativeLayout		viewPhotoContainer = null;
	
	MakePhoCompleteTouchView	completeTouchView = null;
	
	/**
	 * Starts as the decoded and possibly rotated image; setResult replaces it with the cropped
	 * snapshot, and cancel recycles it.
	 */
	Bitmap						bitmapHead = null;
	private PersonHeadTailorlActivity instance;
	
	// 剪切区域
	private int cutPx; // 位置
	private int cutPy;
	
	private int cutWidth; // 宽高
	private int cutHeight;
	
	/**
	 * Crop box bounds relative to the crop view's parent, filled by cutRunnable; setResult cuts
	 * this same rectangle out of the container snapshot.
	 */
	private int cutRight;
	private int cutBottom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_head_tailor);

		Logger.i(TAG, "onCreate方法执行了");
		
		// Used as the Context for the result intent in setResult.
		instance = this;
		
		// On restore, the bitmap is decoded again from the intent Uri rather than kept in the
		// saved state.
		if(savedInstanceState != null){
			initView1();
			setListener1();
			
			// initData1 also schedules the delayed crop setup, since view bounds read zero
			// until layout has run.
			initData1();
		}else{
			initView1();
			initData1();
			setListener1();
		}
		
	}

	protected void onSaveInstanceState(Bundle outState) {
		Logger.i(TAG, "onSaveInstanceState---");
		// The bitmap is not kept in the state bundle; it is decoded again from the intent Uri.
		super.onSaveInstanceState(outState);
	}
	
	protected void initView1() {
		
		btnCancel = (TextView) findViewById(R.id.person_head_btn_cancel);
		btnSel    = (TextView) findViewById(R.id.person_head_btn_sel);
		viewCutContainer = (ImageView) findViewById(R.id.head_photo_cut);
		viewPhotoContainer = (RelativeLayout) findViewById(R.id.head_photo_back);
		completeTouchView = (MakePhoCompleteTouchView) findViewById(R.id.head_makephoto_pic);
	}
	
	protected void initData1() {
		
		Logger.i(TAG, "initData方法执行了");
		
		Cursor cursor = null;
		InputStream is = null;
		BufferedInputStream bin = null;
		try {
			Intent intents=getIntent();
			Uri uri = intents.getData();
			
			fromState = intents.getIntExtra(fromFlag, 101);

			// 获取图片的路径
  	    	String[] proj = { MediaStore.Images.Media.DATA };
			getContentResolver();
	  	    // The MediaStore DATA column supplies a file path, which readPictureDegree needs for
	  	    // ExifInterface. A null cursor or a missing column throws and lands in the catch,
	  	    // which finishes the activity.
	  	    cursor = getContentResolver().query(uri, proj, null, null, null);
	  	    // 获得图片路径所在列的索引值
	  	    int column_index = cursor
	  	    		.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	  	    //将光标移至开头 ，这个很重要，不小心很容易引起越界
	  	    cursor.moveToFirst();
	  	    //最后根据索引值获取图片路径
	  	    String fileStrPreBigBack2 = cursor.getString(column_index);
	  	    Logger.i(TAG, "图片路径=" + fileStrPreBigBack2);
	  	    
            is   = getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            bin = new BufferedInputStream(is);
            // The first pass only fills outWidth and outHeight and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bin, null, opts);
            
            Logger.i(TAG, "opts.outWidth=" + opts.outWidth + "_opts.outHeight=" + opts.outHeight);
            
            double wlim = 640;// 限制尺寸,大于此值将压缩显示
            double hlim = 596;
            int i = opts.outWidth * opts.outHeight;
            if (opts.outWidth > wlim || opts.outHeight > hlim) { 
                // Integer division picks the smaller factor, so neither side drops much below its
                // limit. For 3264x2448, zoom1 = 5 and zoom2 = 4, which gives inSampleSize 4. For
                // 800x500, zoom1 = 1 and zoom2 = 0, and the zero guard turns that into 1.
                int zoom1 = (int) (opts.outWidth / wlim); // 小图-大图压缩倍数
                int zoom2 = (int) (opts.outHeight / hlim);
                
                Logger.i(TAG, "zoom1=" + zoom1);
                Logger.i(TAG, "zoom2=" + zoom2);
                
                if (zoom1 > zoom2) { // 取较小的压缩倍数
                    opts.inSampleSize = zoom2 > 0 ? zoom2 : 1; // 设置缩放比例
                } else {
                    opts.inSampleSize = zoom1 > 0 ? zoom1 : 1; // 设置缩放比例
                }
                opts.inSampleSize = opts.inSampleSize > 0 ? opts.inSampleSize : 1;
                
                Logger.i(TAG, "图片过大，被缩放 1/" + opts.inSampleSize);
            }
            // Cleared so that the second decode returns real pixels.
            opts.inJustDecodeBounds = false;
            
            // The bounds pass has consumed the stream, so it is closed and the Uri is reopened for
            // the full decode.
            if(is != null){
            	is.close();
            }
            if(bin != null){
            	bin.close();
            }
          
            is   = getContentResolver().openInputStream(uri);
            bin = new BufferedInputStream(is);
            bitmapHead  = BitmapFactory.decodeStream(bin, null, opts);
            
            // If decoding fails, bitmapHead is null, and this line throws into the catch, which
            // finishes the activity.
            Logger.i(TAG, "bitmapHead.width=" + bitmapHead.getWidth() + "_bitmapHead.height=" + bitmapHead.getHeight());
            
            // The orientation comes from the file path, not the stream.
            int degree = readPictureDegree(fileStrPreBigBack2);
            Logger.i(TAG, "读取图片的旋转角度=" + degree);
            if(degree != 0){
            	Logger.i(TAG, "下来将旋转图片");
            	bitmapHead  = PicUtils.rotate2(bitmapHead, degree);
            }
            
            if(is != null){
            	is.close();
            }
            if(bin != null){
            	bin.close();
            }
            
            // The Handler is created on the UI thread, so cutRunnable and the view calls inside it
            // run there.
            Handler cutHandler = new Handler();
			cutHandler.postDelayed(cutRunnable, 100);
			
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		} finally{
			// The finally block also covers the paths where an exception skipped the earlier
			// closes.
			if (cursor != null){
				cursor.close();
			}
			try {
				if(bin != null){
					bin.close();
				}
				if(is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void setListener1() {
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel frees the bitmap and finishes without setting a result.
				PicUtils.RecycledBitmap(bitmapHead);
				finish();
			}
		});
		
		btnSel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult();
			}
		});
	}
	
	private Runnable cutRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.i(TAG, "r执行了...");
			
			cutPx = viewCutContainer.getLeft();
			cutPy = viewCutContainer.getTop();
			
			cutRight  = viewCutContainer.getRight();
			cutBottom = viewCutContainer.getBottom();
			
			cutWidth  = viewCutContainer.getWidth();
			cutHeight = viewCutContainer.getHeight();
			
			int pWidth  = viewPhotoContainer.getWidth();
			int pHight  = viewPhotoContainer.getHeight();
			completeTouchView.init(PersonHeadTailorlActivity.this, pWidth, pHight, bitmapHead, cutPx, cutPy, cutWidth, cutHeight,
					cutRight, cutBottom);
			completeTouchView.setHoleRelativeLayout(viewPhotoContainer);
			completeTouchView.setTheMinMesure(viewCutContainer.getMeasuredWidth(), viewPhotoContainer.getLeft(), viewCutContainer.getLeft(),viewCutContainer);
			
			// The second delay lets init take effect before motionEventActionUpProcess is run
			// once.
			Handler hand = new Handler();
			hand.postDelayed(motionUpRunnable, 30);
		}
	};
	
	private Runnable motionUpRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.i(TAG, "r1执行了444444444444");
			completeTouchView.motionEventActionUpProcess();
		}
	};
	
	@Override
	protected void onStop() {
		Logger.i(TAG, "onStop方法执行了");
		super.onStop();
	}

	public void finish() {
		super.finish();
		Logger.i(TAG, "finish方法执行");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
//	D 名称：setResult                                    
//	I 功能：向上一个界面返回数据。                                   
//	I 参数：""                                            
	private void setResult() {
		Intent intents=new Intent();
		intents.setClass(instance, PersonInfoActivity.class);
		
		// The value 4 is View.INVISIBLE, so the crop frame is left out of the container snapshot.
		viewCutContainer.setVisibility(4);
		viewPhotoContainer.setDrawingCacheEnabled(true);
		viewPhotoContainer.buildDrawingCache();
		// When the drawing cache is null, the uncropped decoded bitmap is passed on instead.
		Bitmap tempCache = viewPhotoContainer.getDrawingCache();
		
		Logger.i(TAG, "complete_cutPy=" + cutPy);
		
		if(tempCache != null){
			// The rectangle comes from the crop view's bounds that cutRunnable recorded.
			Bitmap convertBack = Bitmap.createBitmap(tempCache, cutPx, cutPy, cutWidth, cutHeight);
			bitmapHead = convertBack;
		}
		
		// The bitmap reaches the caller through AppContext; the intent only names
		// PersonInfoActivity.
		AppContext.setHeadBitmap(bitmapHead);
		this.setResult(RESULT_OK, intents);
		this.finish();	
	}
	
	/**
     * 读取图片属性：旋转的角度
     * 
     * @param path
     * @return degree
     */
    public static int readPictureDegree(String path) {
        ExifInterface exifInterface;
        int degree = 0;
		try {
			exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {  // 获取图片的旋转角度  
		        case ExifInterface.ORIENTATION_ROTATE_90:  
		            degree = 90;  
		            break;  
		        case ExifInterface.ORIENTATION_ROTATE_180:  
		            degree = 180;  
		            break;  
		        case ExifInterface.ORIENTATION_ROTATE_270:  
		            degree = 270;  
		            break;
		        default:
		        	break;
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}  
        
        return degree;  
    } 
	
    /**
     * The key under which initData1 reads fromState from the launching intent.
     */
    public static String fromFlag = "fromState";
    
	/**
	 * These base-class hooks stay empty; onCreate calls initView1, initData1 and setListener1
	 * instead.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setListener() {
	}

}
