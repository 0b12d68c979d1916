/*
 * Full-screen camera capture: previews on a SurfaceView, takes a JPEG, turns it upright, saves it
 * to MediaStore as a PNG and returns its content Uri as the "data" extra. surfaceCreated opens and
 * configures the camera once the surface exists; surfaceDestroyed, onBackPressed, ConfirmBtn and
 * onDestroy each stop and release it and set mCamera to null, so a later path skips it. TakePicBtn
 * leads to onPictureTaken, which swaps cameraLay for picLay and shows the saved image through
 * displayPic; CancelBtn restarts the preview and swaps back, and ConfirmBtn releases the camera
 * and returns uri.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.v1.haowai.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomCameraActivity extends Activity implements
		SurfaceHolder.Callback, AdapterView.OnItemSelectedListener, View.OnClickListener,
		Camera.PictureCallback {
	private static final String TAG = "CustomCamera_GetOrSaveImg";
	private SurfaceView mCameraSV;
	private View mCameraLay, mPicLay;
	private Button mTakePicBtn, mChangeHead, mCancelBtn, mConfirmBtn;
	private SurfaceHolder mHolder;
	private Camera mCamera = null;
	private ImageView mPicIV;
	/**
	 * Cleared at each shot, set when the MediaStore insert succeeds and reset to null if writing
	 * fails, so Confirm may return a null extra.
	 */
	private Uri uri;

	/**
	 * 返回时释放摄像头
	 */
	public void onBackPressed() {
		// super finishes the activity; the nulls set here make the same release in onDestroy skip.
		super.onBackPressed();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (mHolder != null) {
			mHolder.removeCallback(this);
			mHolder = null;
		}
		if (mCameraSV != null) {
			mCameraSV = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customcamera);
		mCameraSV = (SurfaceView) findViewById(R.id.cameraSV);
		mCameraLay = findViewById(R.id.cameraLay);
		mCameraLay.setVisibility(View.VISIBLE);
		mPicLay = findViewById(R.id.picLay);
		mTakePicBtn = (Button) findViewById(R.id.TakePicBtn);
		mChangeHead = (Button) findViewById(R.id.ChangeHead);
		mCancelBtn = (Button) findViewById(R.id.CancelBtn);
		mConfirmBtn = (Button) findViewById(R.id.ConfirmBtn);

		mTakePicBtn.setOnClickListener(this);
		mChangeHead.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

		mCameraSV.setFocusable(false);
		mCameraSV.setFocusableInTouchMode(false);
		mCameraSV.setClickable(false);
		mPicIV = (ImageView) findViewById(R.id.picIV);
		mHolder = mCameraSV.getHolder();
		// Needed by camera preview on older platform versions; newer ones ignore it.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera is opened only once the surface exists, in surfaceCreated.
		mHolder.addCallback(this);
	}

	@SuppressLint("NewApi")
	public void surfaceCreated(SurfaceHolder holder) {

		for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			}
		}

		// Camera id 0 comes first; if it throws, the message is toasted and the no-argument open,
		// which picks the first back-facing camera, is tried next.
		try {
			mCamera = Camera.open(0);
		} catch (RuntimeException ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}

		// 打开摄像头失败时
		if (mCamera == null) {
			// 打开后置摄像头
			try {
				mCamera = Camera.open();
			} catch (RuntimeException ex) {
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		// Neither open worked, so the activity closes without a result.
		if (mCamera == null) {
			finish();
			return;
		}

		// 设置摄像头orientation
		setCameraOrientation();

		// Auto flash and continuous-picture focus are set only when listed as supported, because
		// setParameters throws on any unsupported value.
		Camera.Parameters pm = mCamera.getParameters();
		List<String> flashModes = pm.getSupportedFlashModes();
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
			pm.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		}
		List<String> focusModes = pm.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains("continuous-picture")) {
			pm.setFocusMode("continuous-picture");
		}

		mCamera.setParameters(pm);

		// A failed setPreviewDisplay is only logged; startPreview still runs.
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		mCamera.startPreview();
		mTakePicBtn.setEnabled(true);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Camera.Parameters pm = mCamera.getParameters();
		mCamera.setParameters(pm);
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TakePicBtn:
			uri = null;
			mTakePicBtn.setEnabled(false);
			// Only the JPEG callback is given. The button stays disabled until onPictureTaken, so
			// a second capture cannot start while one is in progress.
			mCamera.takePicture(null, null, null, this);
			break;
		case R.id.CancelBtn:
			// Preview stops after a capture, so it must be restarted before showing the camera
			// layout again.
			mCamera.startPreview();

			mPicLay.setVisibility(View.GONE);
			mCameraLay.setVisibility(View.VISIBLE);
			break;
		case R.id.ConfirmBtn:
			if (mCamera != null) {
				// The camera is released before returning so the caller can use it; uri is null if
				// saving failed.
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			if (mHolder != null) {
				mHolder.removeCallback(this);
				mHolder = null;
			}
			if (mCameraSV != null) {
				mCameraSV = null;
			}
			Intent intent = new Intent();
			intent.putExtra("data", uri);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		mTakePicBtn.setEnabled(true);
		mCameraLay.setVisibility(View.GONE);
		mPicLay.setVisibility(View.VISIBLE);

		// Decoded at full size in RGB_565, two bytes a pixel: a 3264x2448 shot takes about 16 MB.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inSampleSize = 1;

		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

		Matrix matrix = new Matrix();
		// Rotates by the orientation the JPEG's EXIF records, as setRotation lets the driver either
		// turn the pixels or only record it there. Below API 24 ExifInterface reads only files, so
		// a copy goes to the cache. At 90 degrees the sides swap: 1600x1200 becomes 1200x1600.
		File jpeg = new File(getCacheDir(), "picture.jpg");
		try {
			FileOutputStream out = new FileOutputStream(jpeg);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If writing the cache file failed, readPictureDegree cannot read it and returns 0, so no
		// rotation is applied.
		matrix.setRotate(readPictureDegree(jpeg.getPath()));
		jpeg.delete();
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);

		ContentResolver res = getContentResolver();

		ContentValues vals = new ContentValues();

		// insert creates an empty entry and returns its Uri; the pixels are written through
		// openOutputStream, and on failure the entry is deleted so no empty image is left.
		vals.put(MediaStore.Images.Media.TITLE, "auto camera title");
		vals.put(MediaStore.Images.Media.DISPLAY_NAME, "test name");

		uri = res.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, vals);

		OutputStream outstream = null;
		try {
			outstream = res.openOutputStream(uri);
			// PNG is lossless, so the quality value 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, outstream);
			outstream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			res.delete(uri, null, null);
			uri = null;
		} catch (IOException e) {
			e.printStackTrace();
			res.delete(uri, null, null);
			uri = null;
		} finally {
			// The stream is closed before displayPic opens the same Uri for reading.
			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 显示图片
			if (uri != null) {
				displayPic(uri);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (mHolder != null) {
			mHolder.removeCallback(this);
			mHolder = null;
		}
		if (mCameraSV != null) {
			mCameraSV = null;
		}
		super.onDestroy();
	}

	/**
	 * Portrait turns the preview 90 degrees with setDisplayOrientation and asks for a 90-degree
	 * JPEG with setRotation. Up to ECLAIR_MR1, where setDisplayOrientation does not exist, the raw
	 * "orientation" parameter is set instead.
	 */
	private void setCameraOrientation() {
		Camera.Parameters pm = mCamera.getParameters();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
				pm.set("orientation", "landscape");
			} else {
				mCamera.setDisplayOrientation(0);
				pm.setRotation(0);
			}
		} else {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
				pm.set("orientation", "portrait");
			} else {
				mCamera.setDisplayOrientation(90);
				pm.setRotation(90);
			}
		}
		mCamera.setParameters(pm);
	}

	private void getSupportedColorEffects() {
		Camera.Parameters pm = mCamera.getParameters();
	}

	/**
	 * Keeps the size whose width and height are both at least the current best and at most the
	 * view's: in a 1920x1080 view, 640x480, 1280x720 and 1920x1080 are taken in turn, while
	 * 1600x1200 is skipped as too tall.
	 */
	private void setCameraHeadSize() {
		int vWidth = mCameraSV.getWidth();
		int vHeight = mCameraSV.getHeight();

		int widthRadio = 0;
		int heightRadio = 0;

		Camera.Parameters pm = mCamera.getParameters();
		List<Camera.Size> sizes = pm.getSupportedPreviewSizes();
		Iterator<Camera.Size> itr = sizes.iterator();

		while (itr.hasNext()) {
			Camera.Size s = itr.next();

			if (s.width >= widthRadio && s.width <= vWidth
					&& s.height >= heightRadio && s.height <= vHeight) {
				widthRadio = s.width;
				heightRadio = s.height;
			}
		}

		if (widthRadio > 0 && heightRadio > 0) {
			pm.setPreviewSize(widthRadio, heightRadio);
			mCamera.setParameters(pm);

			Toast.makeText(
					CustomCameraActivity.this,
					String.format("size:%1s*%2s", widthRadio, heightRadio),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Decodes twice, first only the bounds, then with a sample size equal to the larger rounded-up
	 * ratio, but only when both sides exceed the view. A 2448x3264 image in a 1080x1920 view gives
	 * ratios 3 and 2, so 3, which the decoder rounds down to 2.
	 */
	private void displayPic(Uri uri) {
		int width = mCameraSV.getWidth();
		int height = mCameraSV.getHeight();

		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;

		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, ops);
			} finally {
				closeQuietly(in);
			}

			int widthRate = (int) Math.ceil(ops.outWidth / (float) width);
			int heightRate = (int) Math.ceil(ops.outHeight / (float) height);

			if (widthRate > 1 && heightRate > 1) {
				if (widthRate > heightRate) {
					ops.inSampleSize = widthRate;
				} else {
					ops.inSampleSize = heightRate;
				}
			}

			ops.inJustDecodeBounds = false;
			final Bitmap bp;
			in = getContentResolver().openInputStream(uri);
			try {
				bp = BitmapFactory.decodeStream(in, null, ops);
			} finally {
				closeQuietly(in);
			}

			mPicIV.setImageBitmap(bp);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts null, and only logs a failed close.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a picture on the Timer thread after 5 seconds, then calls itself, replacing the timer
	 * field with a new Timer each round.
	 */
	private void autoPhoto() {
		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mCamera.takePicture(null, null, null, CustomCameraActivity.this);

				autoPhoto();

			}
		}, 5 * 1000);
	}

	Timer timer;

	/**
	 * 读取照片exif信息中的旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
