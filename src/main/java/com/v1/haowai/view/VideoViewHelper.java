/*
 * Drives an inline video player inside a supplied root view: a constructor looks up the title bar,
 * tool bar, seek bar, thin progress bar, buffering indicator and CustomVideoViewNew, then wires
 * MediaPlayer callbacks and click and touch listeners to them. Callers set a source with
 * setVideoURI and then call start, which reapplies the URI if it changed and begins playback
 * unless the connection check fails or the user paused through the play button. One Handler runs
 * all timed work through four message codes: hiding the controls, a one-second seek-bar refresh, a
 * one-second thin-bar refresh while controls are hidden, and a connection poll after an I/O error.
 * Flags such as mPlaying, mStop, mError, isprepared and isChangeSource carry state between these
 * paths. release() sets mRelease, clears every queued message and drops the view references, after
 * which handler messages, touches and play clicks are ignored.
 */
package com.v1.haowai.view;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.activity.VideoPlayerActivity;
import com.v1.haowai.domain.VideoBaseInfo;
import com.v1.haowai.fragment.IControlVideo;
import com.v1.haowai.fragment.V1BaseFragment;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

public class VideoViewHelper {

	private static final String TAG = VideoViewHelper.class.getSimpleName();
	/**
	 * Message codes handled by mHandler; each one starts its own chain of delayed messages.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int SHOW_PROGRESS_TWO = 3;
	private static final int CHECK_NET_WORK_CONNECTION = 4;
	/**
	 * Milliseconds the controls stay up before FADE_OUT hides them; sPrgTimeout is the interval of
	 * both progress loops.
	 */
	private static final int sDefaultTimeout = 3000;
	private static final int sPrgTimeout = 1000;
	/**
	 * Set only by the boolean constructor; when true, initView makes the back area visible.
	 */
	private boolean showback = false;
	private ImageView mVideoPic;

	private TextView lengthTv, timeTv;

	private View mVideoPicLayout;

	private Activity mCxt = null;
	private AppContext mContext = null;
	private ViewStub mViewStub;
	private View mRootView = null;
	private View video_result_ly, iv_back;
	/**
	 * Position captured when the user resumes from the play button, exposed through
	 * getStopPosition.
	 */
	private int stopPostion = 0;
	/**
	 * Only compared against zero in setVideoDefauleScale, where a positive value narrows the
	 * portrait width by 30 dp.
	 */
	private int mVideoPadding = 0;

	private View mBufferingIndicator;
	private ProgressBar mVideoProgressBar;
	private TextView mBufferingMsg;

	private CustomVideoViewNew mVideoView;
	private View mVideoTitleLayout;
	private TextView mVideoTitleTxt;
	private View mVideoPlayLayout;// 播放画面区，用户点选可显示或隐藏控制栏
	private View mVideoControllerLayout;
	private SeekBar mVideoSeekBar;
	private ImageView mPlayIv;
	private ImageView mIvStopState;
	private ImageView iv_video_reverse;
	private View video_play_ly, video_reverse_ly;

	/**
	 * mStop is set by the play-button pause and makes start() do nothing; mError makes the next
	 * play click reload through resetVideoView and blocks touch toggling.
	 */
	private boolean mShowing = false;
	private boolean mPlaying = false;
	private boolean mError = false;
	private boolean mDragging = false;
	private boolean mPause = false;
	private boolean mStop = false;
	private boolean isfinish = false;
	/**
	 * When true, resetVideoView reapplies mVideoUri before starting; set by a new URI, by stop()
	 * and by non-timeout errors.
	 */
	private boolean isChangeSource = false;
	/**
	 * Set in onPrepared and cleared when a URI is reapplied; until then touches don't toggle the
	 * controls and show() schedules no auto-hide.
	 */
	private boolean isprepared = false;
	private String mTitle;
	private String mVideoUri = "";
	private V1BaseFragment mParentFragment;

	/**
	 * Once true, handler messages, touches and play clicks are ignored.
	 */
	private boolean mRelease = false;

	private VideoViewDelegate delegate;

	public void setDelegate(VideoViewDelegate delegate) {
		this.delegate = delegate;
	}

	public interface VideoViewDelegate {
		void back();

		void fullScreen(boolean isfullScreen);

		void finishVideo();
	}

	public CustomVideoViewNew getVideoView() {
		return mVideoView;
	}

	public int getStopPosition() {
		return stopPostion;
	}

	/**
	 * True after a user pause and also after pause(), completion or an error, since each clears
	 * mPlaying.
	 */
	public boolean getIsStop() {
		return mStop || !mPlaying;
	}

	public boolean IsUserStop() {
		return mStop;
	}

	public boolean getIsFinish() {
		return isfinish;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setParentFragment(V1BaseFragment parentFragment) {
		mParentFragment = parentFragment;
	}

	/**
	 * Bound to the looper of the thread that builds the helper. Each progress case reposts itself;
	 * SHOW_PROGRESS ends once dragging or not playing, while SHOW_PROGRESS_TWO runs until it is
	 * removed.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages queued before release() would reach nulled views, so they are dropped.
			if (mRelease)
				return;

			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				setProgress();
				// The loop ends on pause, completion or a drag; show() and onStopTrackingTouch
				// restart it.
				if (!mDragging && mVideoView.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, sPrgTimeout);
				}
				break;
			case SHOW_PROGRESS_TWO:
				// The thin bar shows only while the controls are hidden, so the two progress
				// displays never overlap.
				mVideoProgressBar.setVisibility(isShowing() ? View.GONE
						: View.VISIBLE);
				final int position = mVideoView.getCurrentPosition();
				// A non-positive position leaves the bar where it was instead of resetting it.
				if (position > 0) {
					mVideoProgressBar.setProgress(position);
				}
				msg = obtainMessage(SHOW_PROGRESS_TWO);
				sendMessageDelayed(msg, sPrgTimeout);
				break;
			case CHECK_NET_WORK_CONNECTION:
				// Polls every 3000 ms until the check passes; the error handler already set
				// isChangeSource, so resetVideoView reloads the source.
				if (Helper.checkConnection(mCxt)) {
					resetVideoView();
				} else {
					Message mg = mHandler
							.obtainMessage(CHECK_NET_WORK_CONNECTION);
					mHandler.sendMessageDelayed(mg, 3000);
				}
				break;
			}
		}
	};

	private boolean isShowing() {
		return mShowing;
	}

	public int getCurrentPosition() {

		if (mVideoView != null) {
			return mVideoView.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public void seekTo(int poistion) {
		if (mVideoView != null) {
			mVideoView.seekTo(poistion);
		}
	}

	/**
	 * Only records the URI; playback changes at the next start(). Setting a different non-null URI
	 * marks a source change, the same URI does not, so start() just resumes.
	 */
	public void setVideoURI(String uri) {

		if (uri != null && mVideoUri != null && !mVideoUri.equals(uri)) {
			isChangeSource = true;
		}
		this.mVideoUri = uri;
		// resetVideoView seeks to the thin bar's progress, so zeroing it makes a new source start
		// from the beginning.
		mVideoSeekBar.setProgress(0);
		mVideoProgressBar.setProgress(0);
	}

	public void start() {

		// Without a connection only the error title and bars are shown; mError keeps touches from
		// hiding them.
		if (!Helper.checkConnection(mCxt)) {
			mError = true;
			mShowing = true;
			mVideoTitleLayout.setVisibility(View.VISIBLE);
			mVideoControllerLayout.setVisibility(View.VISIBLE);
			mVideoTitleTxt.setText("视频源或网络错误");
		} else if (!mStop) {
			resetVideoView();
			show();
		}
	}

	/**
	 * Unlike the play-button pause this leaves mStop false, so a later start() resumes.
	 */
	public void pause() {
		if (mVideoView != null) {
			mPlaying = false;
			mPause = true;
			mVideoView.pause();
		}
	}

	/**
	 * Stops playback and the progress updates but keeps the views; a later start() sets the
	 * source again.
	 */
	public void stop() {
		// Clearing all four codes ends both progress loops and any pending connection poll.
		mHandler.removeMessages(FADE_OUT);
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(SHOW_PROGRESS_TWO);
		mHandler.removeMessages(CHECK_NET_WORK_CONNECTION);
		if (mVideoView != null) {
			mPlaying = false;
			// Forces the next start() to reapply the URI, resuming at the thin bar's last
			// progress.
			isChangeSource = true;
			mVideoView.stopPlayback();
		}
	}

	/**
	 * After this mVideoView and mRootView are null, so methods that use views without a null
	 * check, such as setVideoDefauleScale, must not be called.
	 */
	public void release() {
		mRelease = true;

		mHandler.removeMessages(FADE_OUT);
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(SHOW_PROGRESS_TWO);
		mHandler.removeMessages(CHECK_NET_WORK_CONNECTION);

		if (mVideoView != null) {
			mVideoView.setVisibility(View.GONE);
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		if (mRootView != null) {
			mRootView.invalidate();
			mRootView = null;
		}
	}

	/**
	 * Each constructor stores the activity and root, casts the application context to AppContext
	 * and runs initView; this one keeps the padding that narrows the portrait width.
	 */
	public VideoViewHelper(Activity cxt, View rootview, int videoPadding) {
		mVideoPadding = videoPadding;
		mRelease = false;
		mCxt = cxt;
		mRootView = rootview;
		mContext = (AppContext) mCxt.getApplicationContext();
		initView();
	}

	public VideoViewHelper(Activity cxt, View rootview) {
		mVideoPadding = 0;
		mRelease = false;
		mCxt = cxt;
		mRootView = rootview;
		mContext = (AppContext) mCxt.getApplicationContext();
		initView();
	}

	/**
	 * Leaves mVideoPadding at 0 and shows the back area.
	 */
	public VideoViewHelper(Activity cxt, View rootview, boolean showback) {
		this.showback = showback;
		mRelease = false;
		mCxt = cxt;
		mRootView = rootview;
		mContext = (AppContext) mCxt.getApplicationContext();
		initView();
	}

	private void initView() {

		// With a null root nothing is looked up, while most methods dereference these views, so a
		// root holding the expected ids is required.
		if (mRootView != null) {
			video_result_ly = mRootView.findViewById(R.id.video_result_ly);
			iv_back = mRootView.findViewById(R.id.iv_result);
			if (showback) { 
				video_result_ly.setVisibility(View.VISIBLE);
			}
			// Back clicks go to the delegate and do nothing when none is set.
			video_result_ly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (delegate != null) {
						delegate.back();
					}
				}
			});

			mVideoPlayLayout = mRootView.findViewById(R.id.videoPlayLayout);
			mBufferingIndicator = mRootView.findViewById(R.id.waiting_ll);
			mBufferingMsg = (TextView) mRootView.findViewById(R.id.load_rate);
			mVideoProgressBar = (ProgressBar) mRootView
					.findViewById(R.id.playProgress);
			mVideoProgressBar.setProgress(0);
			mVideoView = (CustomVideoViewNew) mRootView
					.findViewById(R.id.SurfaceView);
			mVideoView.setVisibility(View.VISIBLE);

			mVideoTitleLayout = mRootView.findViewById(R.id.titleBar);
			mVideoTitleTxt = (TextView) mRootView.findViewById(R.id.titleTxt);
			mVideoControllerLayout = mRootView.findViewById(R.id.toolBar);
			mVideoSeekBar = (SeekBar) mRootView.findViewById(R.id.seekBar);
			mVideoSeekBar.setProgress(0);
			video_play_ly = mRootView.findViewById(R.id.video_play_ly);
			mPlayIv = (ImageView) mRootView.findViewById(R.id.iv_video_play);
			lengthTv = (TextView) mRootView.findViewById(R.id.tv_end_time);
			timeTv = (TextView) mRootView.findViewById(R.id.tv_begin_time);

			mIvStopState = (ImageView) mRootView.findViewById(R.id.ivStopState);
			mIvStopState.setVisibility(View.GONE);

			video_reverse_ly = mRootView.findViewById(R.id.video_reverse_ly);
			iv_video_reverse = (ImageView) mRootView
					.findViewById(R.id.iv_video_reverse);
			video_reverse_ly.setOnClickListener(onScreenChangeListener);

			mVideoView.setOnPreparedListener(preparedListener);
			mVideoView.setOnBufferingUpdateListener(updateListener);
			mVideoView.setOnTouchListener(touchListener);
			// The same listener on the video and its layout lets a tap on either toggle the
			// controls.
			mVideoPlayLayout.setOnTouchListener(touchListener);
			mVideoView.setOnCompletionListener(completionListener);
			mVideoView.setOnErrorListener(errorListener);
			mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
			mVideoView.setOnSeekCompleteListener(onSeekCompleteListener);

			// A size change recomputes the layout from the new video dimensions.
			mVideoView
					.setSizeChangeLinstener(new CustomVideoViewNew.SizeChangeLinstener() {
						@Override
						public void doMyThings() {
							setVideoDefauleScale();
						}
					});

			mBufferingIndicator.setVisibility(View.VISIBLE);
			mVideoSeekBar.setOnSeekBarChangeListener(mSeekListener);
			video_play_ly.setOnClickListener(playOnClickListener);
			mIvStopState.setOnClickListener(playOnClickListener);

		}

	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// Only ACTION_DOWN toggles; returning true consumes the whole gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!mError && !mRelease) { // toggle controls if no error
					toggleMediaControlsVisiblity();
				}
			}
			return true;
		}

	};

	/**
	 * The duration in milliseconds becomes the max of both bars, so getCurrentPosition values map
	 * straight onto progress. show(FADE_OUT) passes the constant 1 as a timeout, queueing the hide
	 * after 1 ms.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer arg0) {
			if (mVideoView != null) {
				isprepared = true;
				int duration = mVideoView.getDuration();
				mVideoSeekBar.setMax(duration);
				mVideoProgressBar.setMax(duration);
				timeTv.setText(Utils.millisToString(0));
				lengthTv.setText(Utils.millisToString(duration));
				show(FADE_OUT);
				mBufferingIndicator.setVisibility(View.GONE);
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener updateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer arg0, int percent) {

		}
	};

	/**
	 * Ends both loops, zeroes the bars and sets the elapsed text to the total length. The finish
	 * call goes to the parent fragment if one was set, else to the activity, each only when it
	 * implements IControlVideo; the delegate is then notified and, if in full screen, told to
	 * leave it and the layout is rescaled.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			if (mVideoView != null) {

				mHandler.removeMessages(SHOW_PROGRESS);
				mHandler.removeMessages(SHOW_PROGRESS_TWO);
				mVideoSeekBar.setProgress(0);
				mHandler.removeMessages(SHOW_PROGRESS_TWO);
				mVideoProgressBar.setProgress(0);
				mIvStopState.setVisibility(View.VISIBLE);
				mPlayIv.setImageResource(R.drawable.v1_video_start);
				mPlaying = false;
				isfinish = true;
				timeTv.setText(lengthTv.getText());
				if (mParentFragment != null) {
					if (mParentFragment instanceof IControlVideo) {
						((IControlVideo) mParentFragment).finishVideo();
					}
				} else {
					if (mCxt != null && mCxt instanceof IControlVideo) {
						((IControlVideo) mCxt).finishVideo();
					}
				}
				if (delegate != null) {
					delegate.finishVideo();
					if (mFullScreen) {
						mFullScreen = false;
						delegate.fullScreen(mFullScreen);
						setVideoDefauleScale();
					}
				}
			}
		}
	};

	/**
	 * Every finished seek restarts the three-second auto-hide.
	 */
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer arg0) {
			show(sDefaultTimeout);
		}
	};

	/**
	 * Returning true marks the error handled, so MediaPlayer does not go on to call the completion
	 * listener. Exceptions thrown while updating views are swallowed.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			try {

				mHandler.removeMessages(SHOW_PROGRESS_TWO);

				if (mVideoView != null) {
					switch (extra) {
					// A timeout reapplies the same URI and skips the stop block below, leaving the
					// playback flags untouched.
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						// 超时，尝试重新进入播放视频
						Uri uri = Uri.parse(mVideoUri);
						mVideoView.setVideoURI(uri);

						mVideoTitleTxt.setText("视频请求超时，正在重新请求");
						Toast.makeText(mCxt, "视频请求超时，正在重新请求",
								Toast.LENGTH_SHORT).show();
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						mVideoTitleTxt.setText("视频格式不支持");
						Toast.makeText(mCxt, "视频格式不支持",
								Toast.LENGTH_SHORT).show();
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
						mVideoTitleTxt.setText("视频源或网络错误");
						Toast.makeText(mCxt, "视频源或网络错误",
								Toast.LENGTH_SHORT).show();
						// Only I/O errors start the connection poll that later reloads the source.
						Message msg = mHandler
								.obtainMessage(CHECK_NET_WORK_CONNECTION);
						mHandler.sendMessageDelayed(msg, 3000);
						break;
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						mVideoTitleTxt.setText("视频编码或文件错误");
						Toast.makeText(mCxt, "视频编码或文件错误",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						mVideoTitleTxt.setText("视频播放未知错误");
						Toast.makeText(mCxt, "视频播放未知错误",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Every other error stops playback, marks the source for reload and pins the
					// controls visible with the error title.
					if (MediaPlayer.MEDIA_ERROR_TIMED_OUT != extra) {
						mVideoView.stopPlayback();
						isChangeSource = true;
						mHandler.removeMessages(FADE_OUT);
						mHandler.removeMessages(SHOW_PROGRESS);
						mShowing = true;
						mPlaying = false;
						mError = true;
						mVideoProgressBar.setVisibility(View.GONE);
						mBufferingIndicator.setVisibility(View.GONE);
						// Detaching the listener keeps drags from seeking a stopped player;
						// resetVideoView reattaches it.
						mVideoSeekBar.setOnSeekBarChangeListener(null);
						mPlayIv.setImageResource(R.drawable.v1_video_start);
						mVideoTitleLayout.setVisibility(View.VISIBLE);
						mVideoControllerLayout.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {

			}
			return true;
		}
	};

	/**
	 * Cancels a pending connection poll so a manual restart and the poll don't both run. On a
	 * source change the URI is reapplied, isprepared waits for onPrepared, and playback resumes
	 * from the thin bar: after stop() at 42,000 ms it seeks to 42,000, while after setVideoURI the
	 * bar is 0 and no seek happens. The title is rendered as HTML.
	 */
	private void resetVideoView() {
		mHandler.removeMessages(CHECK_NET_WORK_CONNECTION);
		if (mVideoView != null) {
			// 视频源有变化时重新设置地址并恢复进度
			if (isChangeSource) {
				isChangeSource = false;
				mVideoView.setVideoURI(Uri.parse(mVideoUri));
				isprepared = false;
				if (mVideoProgressBar.getProgress() > 0)
					mVideoView.seekTo(mVideoProgressBar.getProgress());
				if (!TextUtils.isEmpty(mTitle)) {
					mVideoTitleTxt.setText(Html.fromHtml(mTitle));
				} else {
					mVideoTitleTxt.setText("");
				}
			}
			mVideoView.start();
			mPlayIv.setImageResource(R.drawable.v1_video_pause);
			mPlaying = true;
			mError = false;
			mVideoSeekBar.setOnSeekBarChangeListener(mSeekListener);
		}
	}

	/**
	 * Ignored until the player is prepared, so the loading state stays as set.
	 */
	private void toggleMediaControlsVisiblity() {
		if (isprepared) {
			if (isShowing()) {
				hide();
			} else {
				show();
			}
		}
	}

	/**
	 * Hiding starts the thin-bar loop and show() stops it, so only one progress display updates at
	 * a time.
	 */
	private void hide() {

		showPlayProgress(true);
		mShowing = false;
		mVideoTitleLayout.setVisibility(View.GONE);
		mVideoControllerLayout.setVisibility(View.GONE);
	}

	/**
	 * Starts the seek-bar loop at once; the auto-hide is scheduled only when prepared.
	 */
	private void show() {

		showPlayProgress(false);
		mShowing = true;
		mVideoTitleLayout.setVisibility(View.VISIBLE);
		mVideoControllerLayout.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		if (isprepared) {
			show(sDefaultTimeout);
		}
	}

	/**
	 * With a delegate, toggles full screen in place and rescales. Without one and not full screen,
	 * it saves state through IControlVideo and opens VideoPlayerActivity with a one-item list, the
	 * position, duration (0 if the view is gone) and request code 10000; in full screen without a
	 * delegate a click does nothing.
	 */
	private View.OnClickListener onScreenChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (delegate != null) {
				mFullScreen = !mFullScreen;
				delegate.fullScreen(mFullScreen);
				setVideoDefauleScale();
			} else if (!mFullScreen) {
				if (mParentFragment != null) {
					if (mParentFragment instanceof IControlVideo) {
						((IControlVideo) mParentFragment).SaveVideoState();
					}
				} else {
					if (mCxt != null && mCxt instanceof IControlVideo) {
						((IControlVideo) mCxt).SaveVideoState();
					}
				}

				Intent intent = new Intent(mCxt, VideoPlayerActivity.class);
				ArrayList<VideoBaseInfo> videoList = new ArrayList<VideoBaseInfo>();
				videoList.add(new VideoBaseInfo(mTitle, mVideoUri));
				intent.putExtra("videoList", videoList);
				intent.putExtra("position", mVideoView != null ? mVideoView.getCurrentPosition() : 0);
				intent.putExtra("isPause", false);

				if (mVideoView != null) {
					intent.putExtra("videoDuration", mVideoView.getDuration());
				} else {
					intent.putExtra("videoDuration", 0);
				}

				if (mParentFragment != null) {
					// From a fragment the request goes through its parent fragment, which gets the
					// result; otherwise the activity must be a FragmentActivity.
					mParentFragment.getParentFragment().startActivityForResult(
							intent, 10000);
				} else {
					((FragmentActivity) mCxt).startActivityForResult(intent,
							10000);
				}
			}
		}
	};

	private void showPlayProgress(boolean show) {
		if (show) {
			// Removing before sending keeps a single SHOW_PROGRESS_TWO chain; repeated hides would
			// otherwise stack loops updating more often than once a second.
			mHandler.removeMessages(SHOW_PROGRESS_TWO);
			mHandler.sendEmptyMessage(SHOW_PROGRESS_TWO);
			if (mVideoProgressBar.getVisibility() != View.VISIBLE) {
				mVideoProgressBar.setVisibility(View.VISIBLE);
			}
		} else {
			mHandler.removeMessages(SHOW_PROGRESS_TWO);
			mVideoProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Zero leaves any queued hide in place and adds none; any other value replaces the pending
	 * hide with one after that many milliseconds.
	 */
	private void show(int timeout) {

		Message msg = mHandler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	private int setProgress() {

		int videoposition;
		// While dragging the views are left alone so the thumb isn't pulled back, and 0 is
		// returned.
		if (mDragging) {
			return 0;
		}
		int position = mVideoView.getCurrentPosition();
		videoposition = position;
		timeTv.setText(Utils.millisToString(position));
		if (mVideoSeekBar != null) {
			if (position > 0) {
				mVideoSeekBar.setProgress(position);
			}
			int percent = mVideoView.getBufferPercentage();
			// Scales buffer percent to the seek bar's range: max 90,000 at 40 percent gives
			// 36,000.
			int secondaryProgress = mVideoSeekBar.getMax() * percent / 100;
			mVideoSeekBar.setSecondaryProgress(secondaryProgress);
		}

		return videoposition;
	}

	/**
	 * Starting a drag holds the controls with a one-hour timeout and stops the refresh loop; each
	 * user change seeks at once; releasing restores the three-second hide and restarts the loop.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			show(3600000);

			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if (fromuser) {
				mVideoView.seekTo(progress);
				timeTv.setText(Utils.millisToString(progress));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			show(sDefaultTimeout);
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	/**
	 * Shared by the play button and the stop-state icon. A pause here sets mStop and keeps the
	 * controls up with no auto-hide. A resume records stopPostion; without a connection it shows
	 * the error title, after an error it reloads, else it resumes, and then hides the controls at
	 * once.
	 */
	private View.OnClickListener playOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (!mRelease) {
				if (mPlaying) {
					mStop = true; 
					mVideoView.pause();
					mPlayIv.setImageResource(R.drawable.v1_video_start);
					mPlaying = false;
					mIvStopState.setVisibility(View.VISIBLE);
					mBufferingIndicator.setVisibility(View.GONE);
					mHandler.removeMessages(FADE_OUT);
					showPlayProgress(false);
					mShowing = true;
					mVideoTitleLayout.setVisibility(View.VISIBLE);
					mVideoControllerLayout.setVisibility(View.VISIBLE);
				} else {
					stopPostion = mVideoView.getCurrentPosition();
					mStop = false;
					mIvStopState.setVisibility(View.GONE);
					if (!Helper.checkConnection(mCxt)) {
						mShowing = true;
						mVideoTitleLayout.setVisibility(View.VISIBLE);
						mVideoControllerLayout.setVisibility(View.VISIBLE);
						mVideoTitleTxt.setText("视频源或网络错误");
					} else {
						if (!mError) {
							mVideoView.start();
							mPlayIv.setImageResource(R.drawable.v1_video_pause);
							mPlaying = true;
						} else {
							resetVideoView();
						}
						mHandler.sendEmptyMessage(FADE_OUT);
					}
				}

			}

		}
	};

	/**
	 * Written by setFullScreen, the screen toggle and completion; picks the branch in
	 * setVideoDefauleScale.
	 */
	private boolean mFullScreen = false;

	public void setFullScreen(Boolean isFullScreen) {
		this.mFullScreen = isFullScreen;
	}

	/**
	 * Expects nonzero video width and height, and a LinearLayout as the play layout's parent. Full
	 * screen fills the parent and scales to screen width: 1280x720 on a 1080-pixel screen gives
	 * height 607. Portrait fixes height at 200 dp (600 px at density 3) and derives width, 600 /
	 * 0.5625 = 1066.
	 */
	public void setVideoDefauleScale() {
		int w = mVideoView.getVideoWidth();
		int h = mVideoView.getVideoHeight();
		if (mFullScreen) {
			int mWidth = WindowUtils.getScreenWidth(mCxt);
			double ratio = (double) w / h;
			int mHeight = (int) (mWidth / ratio);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoPlayLayout
					.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
			layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
			mVideoPlayLayout.setLayoutParams(layoutParams);
			mVideoView.setVideoScale(mWidth, mHeight);
			iv_video_reverse.setImageResource(R.drawable.ic_video_small);
		} else {

			int mHeight = (int) (200 * WindowUtils.getDensity(mCxt) + 0.5f);
			double ratio = (double) h / w;
			int mWidth = (int) (((double) mHeight) / ratio);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoPlayLayout
					.getLayoutParams();
			layoutParams.height = mHeight;

			// At density 3 the 30 dp margin is 90 px, so a 1080-pixel screen gets a 990-pixel
			// layout.
			if (mVideoPadding > 0) {
				layoutParams.width = WindowUtils.getScreenWidth(mCxt)
						- (int) (30 * WindowUtils.getDensity(mCxt) + 0.5);
			}else{
				layoutParams.width = WindowUtils.getScreenWidth(mCxt);
			}
			
			mVideoPlayLayout.setLayoutParams(layoutParams);
			mVideoView.setVideoScale(mWidth, mHeight); // 竖屏尺寸显示和设定
			iv_video_reverse.setImageResource(R.drawable.ic_video_max);
		}
	}
}
