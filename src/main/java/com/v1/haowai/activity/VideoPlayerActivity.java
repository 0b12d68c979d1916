/*
 * Plays the entries of a video list taken from the launching intent, starting at a given list
 * index and millisecond offset, and shows an auto-hiding control overlay. initData reads the
 * intent and loads an entry; the prepared callback sets the seekbar range, seeks to the saved
 * offset, and starts or pauses according to the auto-play option; the completion callback moves on
 * through the list and exits when the list is done. One main-thread handler runs a 500 ms progress
 * loop, the overlay fade-out and the info-text fade. Vertical drags change the music volume and
 * horizontal drags seek, and on exit the last offset goes back to the caller as a result.
 */
package com.v1.haowai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AbsActivity;
import com.v1.haowai.R;
import com.v1.haowai.domain.OptionInfo;
import com.v1.haowai.domain.VideoBaseInfo;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;
import com.v1.haowai.view.CustomVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class VideoPlayerActivity extends AbsActivity implements
		View.OnClickListener {

	protected static final String TAG = "VideoPlayerActivity";
	private CustomVideoView vv_video;         // 视频控件
    private TextView infoTv,titleTv,timeTv,lengthTv;
    private View mOverlayHeader,mOverlay;
    private SeekBar seekbar;
    private ImageView playVideoIv;
	private ImageView volumeSilence;
	private ImageView volumePercent;// 音量

	// 当前屏幕尺寸
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	private View operation_volume_brightness;

	/**
	 * Raw screen coordinates at ACTION_DOWN; every ACTION_MOVE is measured from them, so a drag is
	 * judged from where it started, not from the previous move.
	 */
	private float mTouchX, mTouchY;
	private final static int FADE_OUT = 1;
	private final static int OVERLAY_TIMEOUT = 3000;
	private final static int SHOW_PROGRESS = 2; // 更新进度条
	private final static int SURFACE_SIZE = 3;
	private final static int FADE_OUT_INFO = 4;
	private final static int PAUSE = 5;
	/**
	 * True while the header and bottom bars are visible; only showOverlay and hideOverlay change
	 * it, and a tap uses it to choose between them.
	 */
	boolean overlayShowing;
	private boolean isPrepared = false;   // 视频加载完毕
	private AudioManager mAudioManager;

	/**
	 * 判断是否改变声音
	 */
	private boolean mIsAudioChanged;

	/**
	 * 用于延迟隐藏操作面板
	 */
	private static final int HANDLE_HIDE_PLAYER_VOLUME = 0;

	private int mAudioDisplayRange;

	/**
	 * -1 means no drag is active; ACTION_DOWN stores the real stream volume and endGesture puts -1
	 * back.
	 */
	private int currentVolume = -1;  //当前的音量
	private int maxVolume;
	/**
	 * Pixel height of the full volume bar image; the filled bar's height is scaled against it in
	 * changeVol.
	 */
	private int fullVolHeight; //完全音量的高
	private boolean isOnline=false;  //默认是本地视频
	private View playIv;//手动开始,时间到后应该隐藏
	/**
	 * Last known playback offset in ms, shared by the progress loop, pause, seeking and back();
	 * zero readings from the player never overwrite it, so the bar does not jump back to 0 while a
	 * stream loads.
	 */
	private int position=0; //记录当前position
	private Uri uri;
	private boolean ddfinish=false;//标示着全部视频播放完毕
	private int loadRate = -1;    // 视频的缓冲进度
	private boolean isAutoPlay;
	private ArrayList<VideoBaseInfo> playList;


	/**
	 * Created during activity construction, so its messages run on the main thread and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case FADE_OUT_INFO: {
				// The fade runs only if the text is showing, but the text is made invisible in
				// either case.
				if (infoTv.getVisibility() == View.VISIBLE)
					infoTv.startAnimation(AnimationUtils
							.loadAnimation(VideoPlayerActivity.this,
									android.R.anim.fade_out));
				infoTv.setVisibility(View.INVISIBLE);
				break;
			}
			case SHOW_PROGRESS: {
				int pos = vv_video.getCurrentPosition();
				// A stall check: when two ticks 500 ms apart read the same offset (say 12000 and
				// 12000) and the big play icon is hidden, playback is taken as buffering and the
				// spinner is shown.
				if(position==pos){
					//如果position不变,则播放出网络延时,显示圆圈
					if(!playIv.isShown()){
						//如果暂停播放按钮没在显示,则显示圆圈
						waitingLl.setVisibility(View.VISIBLE);
					}
				}else{
					waitingLl.setVisibility(View.GONE);
				}
				if (pos != 0) {
					position = pos;
				}
				Logger.i(TAG, "currentPosition=="+pos);

				// Every branch here ends up showing position: a 0 reading shows the remembered
				// offset, or 0 if nothing is remembered yet.
				if (pos == 0) {
					//如果更新进度条返回0
					if (position != 0) {
						//如果本地记录不为0,还是设置进度条为position
						seekbar.setProgress(position);
					} else {
						seekbar.setProgress(0);
					}
				} else {
					seekbar.setProgress(position);
				}
				if(isOnline){
					int percent = vv_video.getBufferPercentage();
					// Maps the buffer percentage onto the bar's ms scale, multiplying before
					// dividing so integer division keeps precision: max 180000 and 40 percent give
					// 72000.
					int secondPercent = seekbar.getMax()*percent/100;
					seekbar.setSecondaryProgress(secondPercent);
				}else{
					seekbar.setSecondaryProgress(0);
				}

				timeTv.setText(Utils.millisToString(position));

				// 0.5秒后再次更新底部进度条
				sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
				break;
			}
			case FADE_OUT:{
				//控制栏,渐隐渐现消失
				hideOverlay(false);
				waitingLl.setVisibility(View.GONE);//隐藏由于网络卡顿而转圈的控件
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏,保持屏幕常亮
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_player);
	}

	@Override
	protected void initView() {
		vv_video = (CustomVideoView) findViewById(R.id.vv);

		infoTv = (TextView) findViewById(R.id.player_overlay_info);
		mOverlayHeader = findViewById(R.id.player_overlay_header);
		titleTv = (TextView) findViewById(R.id.player_overlay_title);
		mOverlay = findViewById(R.id.player_overlay);
		timeTv = (TextView) findViewById(R.id.player_overlay_time);
		lengthTv = (TextView) findViewById(R.id.player_overlay_length);
		seekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
		playVideoIv = (ImageView)findViewById(R.id.player_overlay_media_play);
		video_play_ly = findViewById(R.id.video_play_ly);
		operation_volume_brightness = findViewById(R.id.operation_volume_brightness);
		// Reads the height the layout sets for the empty volume bar; changeVol sizes the filled
		// bar as a fraction of it.
		fullVolHeight=findViewById(R.id.iv_progress_bottom).getLayoutParams().height;
		volumePercent =  (ImageView)findViewById(R.id.iv_progress_top);
		volumeSilence = (ImageView)findViewById(R.id.player_overlay_silence);
		playIv=findViewById(R.id.player_overlay_play);
		waitingLl = (LinearLayout)findViewById(R.id.waiting_ll);
		//底部操作栏
		optionOverlay = (LinearLayout)findViewById(R.id.ll_option_overlay);
		iv_result = (ImageView) findViewById(R.id.iv_result);
		video_result_ly = findViewById(R.id.video_result_ly);

	}

	@Override
	protected void initData() {
	    ///注册锁屏的广播接收者，并过滤其内容
	    IntentFilter mIntentFilter = new IntentFilter();
	    mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
	    lockScreenReceiver = new LockScreenReceiver();
	    registerReceiver(lockScreenReceiver, mIntentFilter);

		getScreenSize();//像素
		isAutoPlay = OptionInfo.getInstance(this).isVideoDetailPageAutoPlay();


		// A true "isPause" extra overrides the saved auto-play option, so the entry loads paused.
		boolean isCanPlay = getIntent().getBooleanExtra("isPause", false);
		if (isCanPlay) {
			isAutoPlay = false;
		}

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 最大音量
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		positionInVideoList = getIntent().getIntExtra("positionInVideoList", 0);// 获取在ListView中的position
		position = getIntent().getIntExtra("position", 0);
		Logger.i(TAG, "得到的position=" + position);
        playList = (ArrayList<VideoBaseInfo>) getIntent().getSerializableExtra( "videoList");

        // When set, an analytics event is sent and the previous, next and home bar is shown along
        // with the overlay.
        isShowOptionOverlay = getIntent().getBooleanExtra("showOption",false);//是否显示底部操作栏
        if(isShowOptionOverlay){
        	optionOverlay.setVisibility(View.VISIBLE);
        	MobclickAgent.onEvent(this, "zeroFlowPlay_id");
        }else{
        	optionOverlay.setVisibility(View.GONE);
        }

		// Shows the resume point before the source is prepared; onPrepared later replaces the max
		// with the real duration.
		int duration = getIntent().getIntExtra( "videoDuration", 0);
		if (duration > 0 && seekbar!=null) {
			seekbar.setMax(duration);
			seekbar.setProgress(position);
		}

		// An absent, empty or out-of-range list shows a toast and calls back(), which finishes the
		// screen unless the screen-off flag is set.
		if (playList != null && !playList.isEmpty() && positionInVideoList < playList.size()) {
			setVideoPath(playList.get(positionInVideoList).getVideo());
			titleTv.setText(playList.get(positionInVideoList).getTitle());
		} else {
			ToastAlone.showToast(this, R.string.no_play_video_msg, Toast.LENGTH_LONG);
			back(); //执行后退
		}

	}

	@Override
	protected void setListener() {

		video_play_ly.setOnClickListener(this);
		volumeSilence.setOnClickListener(this);
		playIv.setOnClickListener(this);
		findViewById(R.id.video_reverse_ly).setOnClickListener(this);
		video_result_ly.setOnClickListener(this);
		findViewById(R.id.option_overlay_media_pre).setOnClickListener(this);
		findViewById(R.id.option_overlay_media_next).setOnClickListener(this);
		findViewById(R.id.option_overlay_home).setOnClickListener(this);
		// Dragging the bar cancels the pending overlay fade and releasing it restarts the 3 s
		// countdown; the handler's own setProgress calls also reach onProgressChanged, so only
		// changes with fromUser set seek.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
            }
            public void onStartTrackingTouch(SeekBar bar) {
                mHandler.removeMessages(FADE_OUT);
            }
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                if (fromUser) {
                    vv_video.seekTo(progress);
                    timeTv.setText(millisToString(progress));
                    position = progress;
                }
            }
        });



		setListenerForVideoview();//设置监听器
	}

	private void setListenerForVideoview() {

			vv_video.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {
				}
			});

			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener and the list does not advance on an error.
			vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					if (vv_video != null) {
						// 释放资源
						vv_video.stopPlayback();
						switch (extra) {
						// On a timeout the same entry is loaded again; position is kept, so
						// onPrepared seeks back to where playback stopped.
						case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
							// 重新播放
							if (playList != null && !playList.isEmpty()
									&& positionInVideoList < playList.size()) {
								setVideoPath(playList.get(positionInVideoList)
										.getVideo());
								titleTv.setText(playList.get(positionInVideoList).getTitle());
								ToastAlone.showToast(VideoPlayerActivity.this,
										"视频播放出错，正在重新请求", Toast.LENGTH_LONG);
							}
							break;

						case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
							ToastAlone.showToast(VideoPlayerActivity.this,
									"视频格式不支持", Toast.LENGTH_LONG);
							break;
						case MediaPlayer.MEDIA_ERROR_IO:
							ToastAlone.showToast(VideoPlayerActivity.this,
									"视频源或网络错误", Toast.LENGTH_LONG);
							break;
						case MediaPlayer.MEDIA_ERROR_MALFORMED:
							ToastAlone.showToast(VideoPlayerActivity.this,
									"视频编码或文件错误", Toast.LENGTH_LONG);
							break;

						default:
							ToastAlone.showToast(VideoPlayerActivity.this,
									"视频播放未知错误", Toast.LENGTH_LONG);
							break;
						}
					}
					return true;
				}
			});

			// Recomputes the aspect fit whenever the view reports a new video size.
			vv_video.setSizeChangeLinstener(new CustomVideoView.SizeChangeLinstener() {

				@Override
				public void doMyThings() {
				    //请注意修改0与1代表的意思
					setVideoScale(1);
				}
			});

			// Sets isPrepared, which back() needs before it reports a pause; from here the real
			// duration is known.
			vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) { // 准备就绪状态表示播放器是已经连接了文件,并准备好了让数据流过它
					isPrepared = true;

					if (!overlayShowing) {
						showOverlay();//showOverlay()中又调用了showOverlay(int millis)
					}

					Logger.i(TAG, "vv_video.setOnPreparedListener了了了了了子");
					// 宽高比缩放
					setVideoScale(1);

					// 设置seekbar最大值
					duration = vv_video.getDuration();
					Logger.d(TAG, "duration=" + duration);
					seekbar.setMax(duration);
					// Seeks to the remembered offset; when that offset is 0 a second seek to 1 ms
					// follows.
					vv_video.seekTo(position);
					if(position==0){
						vv_video.seekTo(1);
					}

					timeTv.setText(Utils.millisToString(position));

					lengthTv.setText(Utils.millisToString(duration));

					// The auto-play option decides whether the new entry plays; videoPause also
					// stores the current offset.
					if (isAutoPlay) {
						videoStart();
					} else {
						videoPause();
					}
				}
			});

			vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					// Reset so the next entry starts from the beginning.
					position = 0;

					int videoListSize = playList.size();
					positionInVideoList++;
					if (positionInVideoList < videoListSize) {
						setVideoPath(playList.get(positionInVideoList)
								.getVideo());
						titleTv.setText(playList.get(positionInVideoList).getTitle());
						if (isAutoPlay) {
							videoStart();
						} else {
							videoPause();
						}
					} else {// 如果播放完毕播放列表
						isAutoPlay = false;
						ddfinish = true;
						back();
					}
				}
			});

			vv_video.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {		
				@Override
				public void onBufferingUpdate(MediaPlayer player, int percent) {
					loadRate = percent;
				}
			});

		}

	/**
	 * Toggles on the player's own state, not on isPause.
	 */
	private void updatePausePlay() {
		// 如果在播放
		if (vv_video.isPlaying()) {
			videoPause();
		} else {
			videoStart();
		}
	}

	private void videoStart() {
		vv_video.start();
		isPause = false;
		updateVideoPalyerUI(true);
	}

	private void videoPause() {
		// The offset is stored before pausing so back() and a later re-prepare can resume at it.
		position = vv_video.getCurrentPosition();
		vv_video.pause();
		isPause = true;
		updateVideoPalyerUI(false);
	}

	private void updateVideoPalyerUI(boolean isPlay) {
        // Any pending tick is removed first, so playing restarts exactly one progress loop;
        // pausing leaves the loop stopped, which freezes the time text.
        mHandler.removeMessages(SHOW_PROGRESS);    // 移除显示进度
		if (isPlay) {
			playVideoIv.setImageResource(R.drawable.v1_video_pause);// 暂停
 			playIv.setVisibility(View.GONE);
			waitingLl.setVisibility(View.GONE);
 			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		} else {

			waitingLl.setVisibility(View.GONE);
			playVideoIv.setImageResource(R.drawable.v1_video_start);// 播放
			playIv.setVisibility(View.VISIBLE);

		}
	}


	/**
	 * 设置视频显示尺寸
	 *
	 * 全屏模式：铺满屏幕；默认模式：按视频宽高比缩放
	 *
	 * @param flag
	 */
	private void setVideoScale(int flag) {

		// In default mode the screen box shrinks on one side to match the video's aspect, using
		// cross-multiplication to avoid floats: a 1920x1080 screen with 640x480 video compares
		// 691200 with 921600, so the width becomes 1080*640/480 = 1440, giving 1440x1080; an
		// unknown size (0) leaves the full screen.
		switch (flag) {

		case SCREEN_FULL: // 全屏模式
			Logger.d("ControllerActivity", "screenWidth: " + screenWidth + " screenHeight: "
					+ screenHeight);
			vv_video.setVideoScale(screenWidth, screenHeight);
			break;
		case SCREEN_DEFAULT: // 默认模式
			int videoWidth = vv_video.getVideoWidth();
			int videoHeight = vv_video.getVideoHeight();
			int mWidth = screenWidth;
			int mHeight = screenHeight;

			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			vv_video.setVideoScale(mWidth, mHeight);
			break;
		}

	}

	/**
	 * Flag values for setVideoScale; the callbacks here pass 1, the aspect-fit mode.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	private static final int SCREEN_MINI = 2;

	/**
	 * 得到屏幕尺寸参数
	 */
	private void getScreenSize() {
		// Takes the display size at the time of the call, so it matches the orientation the screen
		// has in initData.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		screenHeight = mDisplay.getHeight();
		screenWidth = mDisplay.getWidth();
		Logger.i(TAG, "screenHeight=" + screenHeight + "__screenWidth="
				+ screenWidth);
	}

	private void showOverlay() {
		showOverlay(OVERLAY_TIMEOUT);
	}

	private void showOverlay(int timeout) {

		// Restarts the progress loop, which hideOverlay stopped, so the time text is current while
		// the bars are showing.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		if (!overlayShowing) {
			overlayShowing = true;
			mOverlayHeader.setVisibility(View.VISIBLE);
			mOverlay.setVisibility(View.VISIBLE);
			if(isShowOptionOverlay){
				optionOverlay.setVisibility(View.VISIBLE);
			}else{
				optionOverlay.setVisibility(View.GONE);
			}
		}
		Message msg = mHandler.obtainMessage(FADE_OUT);
		// A timeout of 0 shows the bars without scheduling a hide; any other value replaces a
		// pending fade, so the countdown starts again.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}

	}

	/**
	 * 控制栏,渐隐渐现消失
	 * @param fromUser
	 */
	private void hideOverlay(boolean fromUser) {
		if (overlayShowing) {
			// While the bars are hidden the progress loop stops, so no off-screen updates run.
			mHandler.removeMessages(SHOW_PROGRESS);

			// A tap (fromUser) hides the bars at once; the timed hide fades them out first.
			if (!fromUser) {
				mOverlayHeader.startAnimation(AnimationUtils.loadAnimation(
						VideoPlayerActivity.this, android.R.anim.fade_out));//渐隐
				mOverlay.startAnimation(AnimationUtils.loadAnimation(
						VideoPlayerActivity.this, android.R.anim.fade_out));
				if(isShowOptionOverlay){
					optionOverlay.startAnimation(AnimationUtils.loadAnimation(
						VideoPlayerActivity.this, android.R.anim.fade_out));
				}
			}
			mOverlayHeader.setVisibility(View.INVISIBLE);
			mOverlay.setVisibility(View.INVISIBLE);
			if(isShowOptionOverlay){
				optionOverlay.setVisibility(View.INVISIBLE);
			}else{
				optionOverlay.setVisibility(View.GONE);//不显示底部操作栏
			}
			overlayShowing = false;
		}
	}

	/**
	 * Fades the drag info text after the given delay; hideInfo() fades it at the next handler
	 * turn.
	 */
	private void hideInfo(int delay) {
		mHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, delay);
	}

	private void hideInfo() {
		hideInfo(0);
	}

	/**
	 * 滑动手势放开,把音量控制框体隐藏
	 */
	private void endGesture() {
		currentVolume = -1;
		// 隐藏
		mDismissHandler.removeMessages(HANDLE_HIDE_PLAYER_VOLUME);
		mDismissHandler.sendEmptyMessageDelayed(HANDLE_HIDE_PLAYER_VOLUME, 1000);
	}
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			operation_volume_brightness.setVisibility(View.GONE);
		}
	};
    /**
     * Pixels taken off a horizontal drag before it is turned into a seek.
     */
    private int WHEEL_DEAD_ZONE = 7;
    /**
     * -1 means no seek target; otherwise the ms offset to apply when the finger lifts.
     */
    private int mSeekTo = -1; //滑动后要跳转到的位置
    //展示网络加载时的等待显示
    private LinearLayout waitingLl;
    //底部操作栏
	private LinearLayout optionOverlay;
	private View video_play_ly;
	private ImageView iv_result;
	private View video_result_ly;
	private boolean isShowOptionOverlay;
	private boolean isPause = false;
	private int duration=0;


	/**
	 * 接受屏幕滑动事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

	    switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 获取当前触摸点的坐标,并赋值于mTouchY,mTouchX
			mTouchY = event.getRawY();
			mTouchX = event.getRawX();
			// 记录当前音量
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mIsAudioChanged = false;
			break;
		case MotionEvent.ACTION_MOVE:

			final float y = event.getRawY();
			final float x = event.getRawX();
			// Moves within 50 px of the touch point count as a tap. Beyond that a vertical move
			// wins over a horizontal one.
			if (Math.abs(y - mTouchY) > 50 || Math.abs(x - mTouchX) > 50) {

				if (Math.abs(y - mTouchY) > 50) {
					// Upward drags are positive: 300 px on a 1920 px screen gives about 0.156.
					final float percent = (mTouchY - y) / screenHeight;
					onVolumeSlide(percent);
				} else if (Math.abs(x - mTouchX) > 50) {
					// Each pixel past the dead zone is 100 ms: a 207 px drag gives change 200,
					// that is +20000 ms from the current position, clamped to [0, duration]; past
					// the 50 px threshold the dead-zone test always passes.
					int diff = (int) (x - mTouchX);
					if (vv_video != null && Math.abs(diff) >= WHEEL_DEAD_ZONE) {
						int change = (int) (diff - Math.signum(diff) * WHEEL_DEAD_ZONE);
						
						mSeekTo = Math.max(0, vv_video.getCurrentPosition()
								+ change * 100);
						mSeekTo = Math.min(vv_video.getDuration(), mSeekTo);
					}
					if (mSeekTo >= 0) {
						showInfo(millisToString(mSeekTo));
					}
				}
				// Set for seek drags as well as volume drags; it marks that the touch was a
				// gesture, not a tap.
				mIsAudioChanged = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (!mIsAudioChanged) {
				if (!overlayShowing) {
					showOverlay(); //显示控制栏
				} else {
					hideOverlay(true); //隐藏
				}
			} else {
				endGesture();
				// The seek is applied only while the video plays; then the target resets to -1.
				if (vv_video != null && vv_video.isPlaying()
						&& mSeekTo != -1) {
					if (mSeekTo < 0) {
						mSeekTo = 0;
					}
					vv_video.seekTo(mSeekTo);
					timeTv.setText(millisToString(mSeekTo));//底部进度
					mSeekTo = -1;
				}
				hideInfo();
			}
			break;
		}
		// Returns true only for gestures, so a tap that did not drag is not marked as consumed.
		return mIsAudioChanged;
	}

	private void showInfo(String text) {
		infoTv.setVisibility(View.VISIBLE);
		infoTv.setText(text);
		// Any pending fade is removed so the text stays up during the drag; hideInfo at ACTION_UP
		// fades it later.
		mHandler.removeMessages(FADE_OUT_INFO);
	}

	/**
	 * 滑动改变声音大小
	 *
	 */
	private void onVolumeSlide(float percent) {

		if (currentVolume < 0) {
			currentVolume = 0;
		}
		//更新悬浮控件(magic)
		operation_volume_brightness.setVisibility(View.VISIBLE);
		// Adds the drag's share of the full range to the volume at touch-down: with max 15 and
		// percent 0.156, (int)2.34 = 2 steps up, clamped to [0, max].
		int index = (int) (maxVolume * percent) + currentVolume;

		if (index > maxVolume)
			index = maxVolume;
		else if (index < 0)
			index = 0;

		// 变更声音
		changeVol(index);

	}

	private void changeVol(int index){
		//更新悬浮控件(magic)
		if(index==0){
			volumeSilence.setBackgroundResource(R.drawable.ic_lock_silent_mode);

		}else{
			volumeSilence.setBackgroundResource(R.drawable.ic_lock_silent_mode_off);

		}
		// Flag 0 changes the stream volume without showing the system volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		ViewGroup.LayoutParams lp=volumePercent.getLayoutParams();
		// Integer scaling: a full height of 200, index 5 and max 15 give 66 px.
		lp.height=fullVolHeight*index/maxVolume;
		volumePercent.setLayoutParams(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls start on every resume; for an entry still loading, onPrepared may then pause it
		// when auto-play is off.
		videoStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.sendEmptyMessage(PAUSE);
		// Stores the offset so a later resume or back() reports the right position.
		videoPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAudioManager = null;
		// Stops both timed loops so no handler message touches the views after teardown.
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
        if (vv_video.isPlaying()) {
            vv_video.stopPlayback();
        }

        if (playList != null) {
            playList.clear();
        }
        // Pairs with the registration in initData; the receiver is registered once per instance.
        unregisterReceiver(lockScreenReceiver);
        lockScreenReceiver = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_overlay_play://播放暂停图标
		case R.id.video_play_ly:
			updatePausePlay();
			break;
		case R.id.player_overlay_silence:
			// The silence button mutes the music stream by setting its volume to 0.
			changeVol(0);
			break;
        case R.id.video_result_ly:
		case R.id.video_reverse_ly:
			back();
			break;
		case R.id.player_overlay_media_play:
			updatePausePlay();
			break;
		//底部操作栏点击事件
		case R.id.option_overlay_media_pre:
			playPre();
			break;
		case R.id.option_overlay_media_next:
			playNext();
			break;
		case R.id.option_overlay_home:
			backToHome();
			break;
		}

	}

    private boolean lockflag = false;
	private int positionInVideoList;
	private LockScreenReceiver lockScreenReceiver;

	/**
	 * 屏幕事件接收者
	 *
	 */
	private class LockScreenReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        lockflag = true;
	        Logger.i(TAG, "锁屏了");
	    }
	}
	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
	    if (lockflag) {
            lockflag = false;
        } else {
            Logger.i(TAG, "下面执行setResult");
            setResult(RESULT_OK,
                    new Intent().putExtra("position", position)
                            .putExtra("isFinish", ddfinish)
                            .putExtra("isPause", vv_video.isPlaying()||!isPrepared?false:true)
                            );
            finish();
        }
	}

	//退到首页
	private void backToHome(){
		finish();
	}

	long lastTimem;
	/**
	 * Previous and next share lastTimem, so any tap within 800 ms of the last accepted one is
	 * ignored.
	 */
	private static long CLICK_INTERVAL = 800;
	private void playPre(){
		long current = System.currentTimeMillis();
		if(current - lastTimem<CLICK_INTERVAL)return;
		lastTimem = current;
		int videoListSize = playList.size();
		positionInVideoList--;
		// Before the first entry the index is put back to 0 and a toast is shown; otherwise the
		// new entry starts at 0 and the fade countdown restarts.
		if (positionInVideoList >= 0 && positionInVideoList < videoListSize) {
			position = 0;
			String playUri = playList.get(positionInVideoList).getVideo();
			setVideoPath(playUri);
			titleTv.setText(playList.get(positionInVideoList).getTitle());

			mHandler.removeMessages(FADE_OUT);
			mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
		}else{
			positionInVideoList = 0;
			ToastAlone.showToast(VideoPlayerActivity.this,
					R.string.front_video_msg, Toast.LENGTH_SHORT);
		}
	}
	private void playNext(){
		long current = System.currentTimeMillis();
		if(current - lastTimem<CLICK_INTERVAL)return;
		lastTimem = current;
		if (playList == null || playList == null) {
			return;
		}

		int videoListSize = playList.size();
		positionInVideoList++;
		if (positionInVideoList < videoListSize && positionInVideoList >= 0) {
			position = 0;
			String playUri = playList.get(positionInVideoList).getVideo();
			setVideoPath(playUri);
			titleTv.setText(playList.get(positionInVideoList).getTitle());
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
		} else {
			ToastAlone.showToast(VideoPlayerActivity.this, R.string.last_video_msg,
					Toast.LENGTH_SHORT);
			// Past the end the index steps back to the last entry, so a later previous still
			// works.
			if(positionInVideoList>0){
				positionInVideoList--;
			}

		}
	}

	private void setVideoPath(String videoPath){
		// Only the prefix http: marks the source online, which turns on the buffer display; any
		// other string goes to setVideoPath.
		if(videoPath.startsWith("http:")){
			isOnline = true;
			vv_video.setVideoURI(Uri.parse(videoPath) );
		}else{    //本地视频
			isOnline = false;
			vv_video.setVideoPath(videoPath);
		}
	}
	
	/**
	 * Formats 3725000 ms as 3725 s, 62 min, hours 1, sec 5, min 2, giving "01:02:05"; under an
	 * hour 65000 gives "01:05".
	 */
	private String millisToString(int millis) {
		int totalSec = millis / 1000;
		int min = totalSec / 60;
		int hours = min / 60;
		int sec = totalSec % 60;
		min %= 60;
		if (hours > 0) {
			return String.format("%02d:%02d:%02d", hours, min, sec);
		}
		return String.format("%02d:%02d", min, sec);
	}
	public void takepic (View v){
        new Thread(){
        	// Grabs the frame on a background thread so the decode and file write stay off the
        	// main thread; the returned bitmap is not used here, only the file.
        	public void run() {
        		videoFrame(playList.get(positionInVideoList).getVideo(), vv_video.getCurrentPosition());
        	};
        }.start();
	}
	
	/**
	 * The ms offset is multiplied by 1000 because getFrameAtTime takes microseconds;
	 * OPTION_CLOSEST_SYNC returns the nearest sync frame, which may not be the exact offset.
	 */
	public Bitmap videoFrame(String uri, long msec) {  
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
	      
	    Bitmap bitmap = null;  
	    try {  
	        //根据文件路径获取缩略图    
	    	retriever.setDataSource(uri);
	        bitmap = retriever.getFrameAtTime(msec * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	        } catch (IllegalArgumentException e) {  
	            e.printStackTrace();  
	        } catch (RuntimeException e) {  
	            e.printStackTrace();  
	        } finally {  
	            try {  
	                retriever.release();  
	            } catch (Exception e) {            
	            }  
	        }  
	    // The file goes to the external storage root, named by the current millisecond time; when
	    // no frame was read, no file is written and null is returned.
	    String filePath = Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + ".jpg";// 保存图片的路径
		FileOutputStream out = null;
		try {
			if (bitmap != null) {
				out = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	    
	    return bitmap;  
	}
}
