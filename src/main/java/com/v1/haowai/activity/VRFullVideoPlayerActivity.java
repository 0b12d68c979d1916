/*
 * Plays a VR video full screen, fetching its address first. Extras from the launching intent fill
 * the article id, title, URL, prefer and read count. initData builds a UVMediaPlayer inside the
 * play view. When the player hands over its surface through createEnv, a signed request fetches
 * the video address and caches it in Constant.cacheUrl under the aid. createVideoPlay then sets up
 * the player on the main handler and starts the source. Player events drive the loading animation,
 * seek bar and time text, and any error or failed request closes the screen with a toast.
 */
package com.v1.haowai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.utovr.player.UVEventListener;
import com.utovr.player.UVInfoListener;
import com.utovr.player.UVMediaPlayer;
import com.utovr.player.UVMediaType;
import com.utovr.player.UVPlayerCallBack;
import com.utovr.player.UVReaderType;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.VideoUrlCacheEntry;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.VisitAsk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * As the UVPlayerCallBack, the player calls createEnv with its render surface and updateProgress
 * with the current position in milliseconds.
 */
public class VRFullVideoPlayerActivity extends Activity implements UVPlayerCallBack {

	protected ToggleButton gyroBtn;
	protected ToggleButton screenBtn;
	private ToggleButton playpauseBtn;
	protected SeekBar time_Seekbar;
	private ImageView imgBuffer;
	protected TextView time_TextView;
	
	//视频地址
	private String videoUrl;
	//视频标题
	private String titleStr;
	private UVMediaPlayer mMediaplayer = null;
	private Handler handler = null;
	//视频时间字符串
	private String videoTimeString = null;
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Stays true while the loading animation may be showing, so that the next ready state or
	 * load-completed hides it just once; it starts true so the first ready state clears the
	 * initial spinner.
	 */
	private boolean bufferResume = true;//是否缓存好了，用于后期显示缓存进度条
	/**
	 * Set only after setSource succeeds, so a buffering state reported before any source is set
	 * never shows the spinner.
	 */
	private boolean needBufferAnim = false;//是否显示缓存loading
	private String Path = Environment.getExternalStorageDirectory().toString()+"/25614337-2.mp4";
	//请求视频地址的参数
	private String aid;
	private String prefer;
	
	private static int changeReadnum = 500;
	private int readnum = 0;
	
	/**
	 * Set by onBackPressed; every player and network callback checks it first and returns, so
	 * nothing is started or redrawn once the user has backed out.
	 */
	boolean isfinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_full_screen);
		// Order matters: initView reads the intent extras, and initData needs aid and prefer from
		// them for the visit report; setListener needs the views that initView found.
		initView();
		initData();
		setListener();
		// Created in onCreate on the UI thread, so runnables posted by createVideoPlay and toast
		// run on the main thread.
		handler = new Handler();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// keep the screen on while the video plays on screen (released in onPause, taken again in onResume)
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
		// Without reference counting, the acquires in onCreate and onResume are undone by the
		// single release in onPause.
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the fields are refreshed here; the new aid is used when createEnv next runs
		// getVideoUrl.
		getExtraData(intent);
	}
	/**
	 * A field changes only when its extra is present, so values from an earlier intent remain for
	 * missing keys.
	 */
	private void getExtraData(Intent intent) {
		if(intent.hasExtra("aid")){
			aid = intent.getStringExtra("aid");
		}
		if(intent.hasExtra("title")){
			titleStr = intent.getStringExtra("title");
		}
		if(intent.hasExtra("videourl")){
			videoUrl = intent.getStringExtra("videourl");
		}
		if(intent.hasExtra("prefer")){
			prefer = intent.getStringExtra("prefer");
		}
		if(intent.hasExtra("readnum")){
			String readNum = intent.getStringExtra("readnum");
			// A "readnum" extra that is not a decimal integer makes parseInt throw
			// NumberFormatException.
			readnum = Integer.parseInt(readNum);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
		
		//不要删除
		if (mMediaplayer != null) {
			mMediaplayer.onResume(this);
		}	
	}
	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
		//不要删除
		if(mMediaplayer != null){
			mMediaplayer.onPause();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//不要删除
		try{
			mWakeLock.release();
			if (mMediaplayer != null) {
				mMediaplayer.release();
			}
		} catch (Exception e) {}
	}
	
	private void finishPage(){
		finish();
	}
	
	@Override
	public void onBackPressed() {
		Log.i("VRPlayer", "vr key down");
		isfinish = true;
		finish();
	}
	
	@Override
	public void createEnv(final Surface surface) {
		if(!isfinish){
			getVideoUrl(surface);
		}
	}
	
	private void createVideoPlay(final Surface surface) {
		// If the player is already initialised, it gets the new surface at once; the posted
		// runnable below still runs as well.
		if (mMediaplayer != null && mMediaplayer.isInited()) {
			mMediaplayer.setSurface(surface);
		}
		// The setup is deferred to the main thread and skipped if the user has backed out by the
		// time it runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isfinish) {
						return;
					}
					if (mMediaplayer != null) {
						// initPlayer must come before the listeners, surface and source are
						// attached.
						mMediaplayer.initPlayer();
						mMediaplayer.setListener(mListener);
						mMediaplayer.setSurface(surface);
						mMediaplayer.setInfoListener(mInfoListener);
						try {
							HashMap<String, String> header = new HashMap<String, String>();
							header.put("Referer", "videoapp.example");
							// The address is the entry that getVideoUrl stored under this aid.
							// With no entry, get returns null, the exception is logged by the
							// catch below and needBufferAnim stays false.
							mMediaplayer.setSource(UVMediaType.UVMEDIA_TYPE_MP4, Constant.cacheUrl.get(aid).getVideourls());
							needBufferAnim = true;
						} catch (Exception e) {
							Log.e("utovr", "media setSource failed");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					Log.e("utovr", e.getMessage(), e);
				}
			}
		});
	}
	
	/**
	 * 请求视频地址
	 */
	private void getVideoUrl(final Surface surface) {
		ParamList param = new ParamList();
		// The same millisecond value is sent as "t" and fed into the sign, so both have to come
		// from this one Date.
		Date de = new Date();
		Long time = de.getTime();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		param.add(new ParamList.Parameter("t", ""+time));
		param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(aid, ""+time)));
		RequestManager.getInstance().getRequest(this, "http://api.videoapp.example/api/article/get_video_url", param, "appcontext", new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message,
					String keyId) {
				// An empty response, or a screen already closed by back, ends quietly without a
				// toast.
				if(object == null || TextUtils.isEmpty(object.toString()) || isfinish){
					return;
				}
				Gson gson = new Gson();
				VideoUrlCacheEntry entry = gson.fromJson(object.toString(), VideoUrlCacheEntry.class);
				// Any result code other than 1 is treated as unplayable and closes the screen.
				if(entry == null || entry.getResult().getCode() != 1){
					finishPage();
					Toast.makeText(VRFullVideoPlayerActivity.this, "该视频无法播放", Toast.LENGTH_SHORT).show();
					return;
				}
				// Clearing before put leaves the cache holding only the current aid's entry.
				Constant.cacheUrl.clear();
				Constant.cacheUrl.put(aid, entry);
				createVideoPlay(surface);
			}
			@Override
			public void onFailure(int code, String message) {
				if(isfinish){
					return;
				}
				finishPage();
				Toast.makeText(VRFullVideoPlayerActivity.this, "该视频无法播放", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private UVEventListener mListener = new UVEventListener() {

		@Override
		public void onRenderTypeChanged(UVReaderType readerType) {
		}

		@Override
		public void onGyroCtrl(int State, String msg) {
			if(isfinish){
				return;
			}
			// State 1 unchecks play/pause and state 2 checks it, matching the click listener,
			// where checked means paused.
			switch (State) {
			case 1:
				playpauseBtn.setChecked(false);
				break;
			case 2:
				playpauseBtn.setChecked(true);
				break;
			}
		}

		@Override
		public void onStateChanged(int playbackState) {
			if(isfinish){
				return;
			}
			// 5 triggers replay, so playback loops. 4 refreshes the duration and hides the spinner
			// once. 3 shows the spinner only after a source is set and while the player reports
			// playing.
			switch (playbackState) {
			case 5:
				mMediaplayer.replay();
				break;
			case 4:
				setInfo();
				if (bufferResume) {
					bufferResume = false;
					setBufferVisibility(false);
				}
				break;
			case 3:
				if (needBufferAnim) {
					if (mMediaplayer != null && mMediaplayer.isPlaying()) {
						bufferResume = true;
						setBufferVisibility(true);
					}
				}
			}
		}

		@Override
		public void onError(Exception e, int ErrType) {
			if(isfinish){
				return;
			}
			switch (ErrType) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
			default:
				break;
			}
			// Every error type ends the same way, whatever case matched.
			finishPage();
			Toast.makeText(VRFullVideoPlayerActivity.this, "该视频无法播放", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onVideoSizeChanged(int videoWidth, int videoHeight) {
		}
	};
	
	@Override
	public void updateProgress(long CurPostion) {
		if(isfinish){
			return;
		}
		// The position is narrowed to int for arg1 and handled in handleProgress, which updates
		// the seek bar and time text.
		Message msg = handleProgress.obtainMessage(0, (int)CurPostion,0);
		handleProgress.sendMessage(msg);
	}
	
	private UVInfoListener mInfoListener = new UVInfoListener() {

		@Override
		public void onLoadStarted() {
		}
		@Override
		public void onLoadCompleted() {
			if(isfinish){
				return;
			}
			if (bufferResume) {
				bufferResume = false;
				setBufferVisibility(false);
			}
			// The secondary progress is the buffered position, in the same milliseconds as the max
			// that setInfo sets.
			time_Seekbar.setSecondaryProgress((int) mMediaplayer.getBufferedPosition());
		}
		@Override
		public void onBandwidthSample(int elapsedMs, long bytes,
				long bitrateEstimate) {
			
		}
	};
	
	private void initView() {
		gyroBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_gyro);
		screenBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_screen);
		playpauseBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_playpause);
		time_Seekbar = (SeekBar) findViewById(R.id.video_toolbar_time_seekbar);
		imgBuffer = (ImageView) findViewById(R.id.video_imgBuffer);
		time_TextView = (TextView) findViewById(R.id.video_toolbar_time_tv);
		getExtraData(getIntent());
	}
	
	private void initData() {
		RelativeLayout rlPlayView = (RelativeLayout) findViewById(R.id.video_rlPlayView);

		try {
			// If construction throws, mMediaplayer stays null; the later uses are behind null
			// checks and the screen stays open after the toast.
			mMediaplayer = new UVMediaPlayer(this, rlPlayView);
			RelativeLayout rlToolbar = (RelativeLayout) findViewById(R.id.video_rlToolbar);
			RelativeLayout rlTitlebar = (RelativeLayout) findViewById(R.id.video_rlTitlebar);
			mMediaplayer.setToolbar(rlToolbar, rlTitlebar,null);
		} catch (Exception e) {
			Toast.makeText(this, "播放器创建失败！请关闭后重新尝试！", Toast.LENGTH_SHORT)
					.show();
		}
		// The visit is reported only when both prefer and aid are non-empty.
		if(!TextUtils.isEmpty(prefer) && !TextUtils.isEmpty(aid)){
			VisitAsk.contentVisit(this, aid, prefer);
		}
	}
	
	private void setListener() {
		gyroBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMediaplayer != null) {
					// Toggles the gyro, then reads the player's state back so the button shows
					// what actually took effect.
					mMediaplayer.setGyroEnabled(!mMediaplayer.isGyroEnabled());
					gyroBtn.setChecked(mMediaplayer.isGyroEnabled());

				}
			}
		});

		screenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMediaplayer != null) {
					boolean isScreen = false;
					// Dual screen on forces the gyro on and locks its button; dual screen off
					// turns the gyro off and unlocks it.
					if (mMediaplayer.isDualScreenEnabled()) {
						isScreen = false;
						mMediaplayer.setDualScreenEnabled(isScreen);
					} else {
						isScreen = true;
						mMediaplayer.setDualScreenEnabled(isScreen);
					}
					if (isScreen) {
						mMediaplayer.setGyroEnabled(true);
						gyroBtn.setChecked(true);
						gyroBtn.setEnabled(false);
					} else {
						mMediaplayer.setGyroEnabled(false);
						gyroBtn.setChecked(false);
						gyroBtn.setEnabled(true);
					}
				}
			}
		});

		playpauseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click has already flipped the toggle, so checked here means the user asked
				// to pause.
				if (((ToggleButton) v).isChecked()) {
					if (mMediaplayer != null && mMediaplayer.isInited()) {
						mMediaplayer.pause();
					}
				} else {
					if (mMediaplayer != null && mMediaplayer.isInited()) {
						mMediaplayer.play();
					}
				}
			}
		});
		time_Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mMediaplayer != null && mMediaplayer.isInited()) {
					// Seeks only when the finger lifts; progress is in milliseconds because
					// setInfo sets the max to the duration.
					mMediaplayer.seekTo(seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

	}

	/**
	 * Resets the bar only when the duration differs from the current max, so repeated ready states
	 * keep the progress. For example, a duration of 90000 gives max 90000 and the text
	 * "00:00:00/00:01:30".
	 */
	public void setInfo() {
		int duration = 0;
		if (mMediaplayer != null) {
			duration = (int) mMediaplayer.getDuration();
		}
		if (duration != time_Seekbar.getMax()) {
			time_Seekbar.setProgress(0);
			time_Seekbar.setMax(duration);
			videoTimeString = Utils.getShowTime(duration);
			time_TextView.setText("00:00:00" + '/'+videoTimeString);
		}
	}

	private void toast(final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(VRFullVideoPlayerActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void setBufferVisibility(boolean Visible) {
		if (Visible) {
			imgBuffer.setVisibility(View.VISIBLE);
			Utils.startImageAnim(imgBuffer, R.anim.loading);
		} else {
			Utils.stopImageAnim(imgBuffer);
			imgBuffer.setVisibility(View.GONE);
		}
	}
	
	private static class Utils{
		/**
		 * Formats milliseconds as a clock in GMT. 90000 is 1 minute, under 60, so the pattern with
		 * a literal "00" hour gives "00:01:30". 3725000 is 62 minutes, so "HH:mm:ss" gives
		 * "01:02:05". HH is the hour of the day, so 25 hours shows as "01".
		 */
		public static String getShowTime(long milliseconds) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(milliseconds); 
			SimpleDateFormat dformat;
			if(milliseconds/60000 >= 60){				
				dformat = new SimpleDateFormat("HH:mm:ss");
			}else{
				dformat = new SimpleDateFormat("00:mm:ss");			
			}
			// format the duration itself, not a local wall-clock time
			dformat.setTimeZone(TimeZone.getTimeZone("GMT"));
			return dformat.format(c.getTime());
		}
		/**
		 * If the resource does not inflate to an AnimationDrawable, the cast fails and is caught;
		 * the image stays visible without animating.
		 */
		public static void startImageAnim(ImageView Img, int anim){
			Img.setVisibility(View.VISIBLE); 
			try {
				Img.setImageResource(anim);
				AnimationDrawable animationDrawable = (AnimationDrawable) Img
						.getDrawable();
				animationDrawable.start();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * A drawable that is not an AnimationDrawable is only logged, and the view is hidden
		 * either way.
		 */
		public static void stopImageAnim(ImageView Img){
			try{
				AnimationDrawable animationDrawable = (AnimationDrawable) Img.getDrawable();
				animationDrawable.stop();
			}catch(ClassCastException e){
				e.printStackTrace();
			}
			Img.setVisibility(View.GONE);
		}
	}
	/**
	 * Created with the activity on the UI thread, so messages from updateProgress are handled
	 * there.
	 */
	public Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.arg1;
			// Negative positions are dropped; positions also wait until setInfo has set
			// videoTimeString, so progress before the duration is known is not shown.
			if (position >= 0) {
				if (videoTimeString != null) {
					time_Seekbar.setProgress(position);
					String cur = "";
					cur = Utils.getShowTime(position);
					time_TextView.setText(cur+'/'+videoTimeString);
				} 
			}
		}
	};
}
