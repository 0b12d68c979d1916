/*
 * Drives the on-screen controls for one video player shared through static fields of Constant.
 * PublicVideoCom is the player, PublicVideoHelper is a shared instance of this class whose flags
 * other paths change, and Duration holds the last known length. A root view is bound through a
 * constructor or setRootView: the widgets are found, the shared player is created or moved to this
 * surface, and the player callbacks are pointed at this instance. Playback moves through
 * setVideoURI, start and the play/pause clicks, and mPlayState chooses what resetVideoView does. A
 * Handler runs timed work by message code: hiding the controls, polling the two progress displays,
 * retrying after a network failure and reporting the end of playback.
 */
package com.v1.haowai.view;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.fragment.ContentVideoComFragment;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;

/**
 * Every instance writes to the same shared player, so the helper bound most recently takes over
 * its surface and buffering indicator.
 */
public class VideoComHelper {
/**
 * Chooses the scaling branch in setVideoDefauleScale and what the full-screen button does; the
 * button only ever turns it on, so leaving full screen relies on setFullScreen.
 */
private boolean mFullScreen = false;
/**
 * Read only inside initView, so a change made after a view is bound takes effect on the next
 * setRootView.
 */
private boolean mShowback = false;
/**
 * Player position saved by StartPlayByState just before it resumes; returned by getStopPosition.
 */
private int stopPostion = 0;
public void setDelegate(VideoCallback delegate) {
        this.mDelegate = delegate;
    }
    /**
     * Pause gets true from StopPlayByState and false after StartPlayByState resumes; PlayFinish
     * arrives 500 ms after completion through the PLAY_FINISH message.
     */
    public interface VideoCallback{
        void Pause(boolean pause);

        void FullScreen();

        void Back();

        void PlayFinish();
        
    }

/**
 * Only its sign matters: any value above zero narrows the inline layout by 30 dp in
 * setVideoDefauleScale.
 */
private int mVideoPadding= 0;
    private final static String TAG = "VideoViewHelper";
    private View mRootView = null;
    public VideoCallback mDelegate;
    private ImageView mPlayIv;
    private View iv_back;
    private View mVideoPlayLayout;
    private View video_play_ly;
    private View video_result_ly;
    private FrameLayout video_content;
    private SurfaceView videoSFV;
    private ProgressBar mVideoProgressBar;
    private View mVideoControllerLayout;
    private TextView lengthTv;
    private TextView timeTv;
    private View mVideoTitleLayout;
    private TextView mVideoTitleTxt;
    private ImageView iv_video_reverse;
    private SeekBar mVideoSeekBar;
    private View mBufferingIndicator;
    private TextView mBufferingMsg;
    private FrameLayout.LayoutParams videoParams;
    private View video_reverse_ly;
    private ImageView mIvStopState;
    /**
     * True while the title and controller layouts are shown; touches toggle on it, and the thin
     * progress bar is visible only while it is false.
     */
    private boolean mShowing = false;
private boolean mPlaying = false;
    /**
     * Set by a player error or a failed connection check in start, and cleared only when
     * resetVideoView starts playback; while true, touches do not toggle the controls and
     * StartPlayByState reloads instead of resuming.
     */
    private boolean mError = false;
    /**
     * True between the start and the stop of a seek bar drag; SHOW_PROGRESS then stops
     * rescheduling and setProgress leaves the bar alone.
     */
    private boolean mDragging = false;
private boolean mPause = false;
private boolean isfinish = false;
/**
 * When true, the next resetVideoView gives mVideoUri to the player again and clears the flag;
 * start also keeps the controls up with no fade-out while it is set.
 */
private boolean isChangeSource = false;
    /**
     * Makes the first initView show the buffering indicator even when no source change is pending.
     */
    private boolean isfirst = true;
    /**
     * Starts empty, and release and stopPlayback empty it again, so any later non-null URL passed
     * to setVideoURI counts as a new source.
     */
    private String mVideoUri = "";
    /**
     * Rebinds this helper to a new layout. Listeners are registered only if this call's initView
     * created the shared player; an existing player keeps the listeners it already has. mRelease
     * is cleared so handler messages are processed again.
     */
    public void setRootView(View view){
        if (mRootView != null) {
            videoSFV = null;
         if (mRootView != null) {
            mRootView.invalidate();
            mRootView =null;
        }

        }
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(View.GONE);
        }
        mRootView = view;
        mRelease = false;
        // Read before initView, which creates the player when it is missing.
        boolean newPlayer = Constant.PublicVideoCom == null;
        initView();
        if (newPlayer && Constant.PublicVideoCom != null) {
            initVideoListener();
        }
    }

    public void setFullScreen(Boolean isFullScreen){
        this.mFullScreen = isFullScreen;
    }
    public void setShowBack(Boolean showback){
        this.mShowback = showback;
    }
    /**
     * Binds the view, creating the shared player if none exists, and always points the player
     * callbacks at this instance.
     */
    public VideoComHelper(View rootView){
        mRelease = false;
        this.mRootView= rootView;
        initView();
        initVideoListener();

    }
    /**
     * mShowback is stored before initView because initView decides there whether the back area is
     * shown.
     */
    public VideoComHelper(View rootView , boolean showBack){
        this.mShowback= showBack;
        mRelease = false;
        this.mRootView= rootView;
        initView();
        initVideoListener();

    }
  /**
   * Message codes for mHandler; each is handled in handleMessage below.
   */
  private final static int FADE_OUT = 1;
    private final static int SHOW_PROGRESS = 2;
    private final static int SHOW_PROGRESS_TWO =3;
    private final  static  int CHECK_NET_WORK_CONNECTION=4;
    private final  static  int PLAY_FINISH =5;

    /**
     * Fade-out delay for the controls and polling period of both progress loops, in milliseconds.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int sPrgTimeout = 1000;

    /**
     * The controller bar stays gone until the player has prepared, even when show is true;
     * preparedListener later calls show(false), which makes it visible.
     */
    private void ControlVideoControllerLayout(boolean show) {
        if (mVideoControllerLayout != null) {

            if (show&&prepared) {
                mVideoControllerLayout.setVisibility(View.VISIBLE);
            } else {
                mVideoControllerLayout.setVisibility(View.GONE);
            }
        }
    }
   public int getStopPosition (){
       return stopPostion;
   }
    public void setVideoPadding(int padding){
       this.mVideoPadding=padding;
    }
    public void setChangingSource(){
        isChangeSource=true;
    }
    /**
     * True in every non-playing state, including paused, finished and after an error.
     */
    public boolean getIsStop(){
       return !mPlaying;
    }
    private ContentVideoComFragment mParentFragment;

    private String mTitle;
    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    public void setParentFragment(ContentVideoComFragment parentFragment) {
        this.mParentFragment = parentFragment;
    }

    private boolean isShowing() {
        return mShowing;
    }
  /**
   * Returns 0 when no shared player exists, for example after release.
   */
  public int getCurrentPosition(){
      if (Constant.PublicVideoCom != null){
          return  Constant.PublicVideoCom.getCurrentPosition();
      }else{
          return 0;
      }
  }
    /**
     * Does nothing without a shared player; unlike a seek bar drag, it seeks in any play state.
     */
    public void seekTo (int mesc){
        if (Constant.PublicVideoCom != null){
            Constant.PublicVideoCom.seekTo(mesc);
        }
    }

    /**
     * Only a URL that differs from the stored one resets state: Duration, the thin bar and
     * prepared are cleared, the change flag is set, and an existing player is stopped with its
     * timers removed. The same URL twice only stores it again. The player receives the URL later,
     * in resetVideoView.
     */
    public void setVideoURI(String videourl) {
        if (videourl != null && mVideoUri != null && !mVideoUri.equals(videourl)) {
            Constant.Duration= 0;
            isChangeSource = true;
            if (mVideoProgressBar != null) {
                mVideoProgressBar.setProgress(0);
            }
            if (Constant.PublicVideoCom != null) {
                Constant.PublicVideoCom.stopPlayback();
                removeMsg();
            }
           prepared=false ;
        }
        mVideoUri = videourl;
    }

    /**
     * Without a connection only the error UI is shown and mError is set. With one, show reads
     * isChangeSource before resetVideoView clears it, so a new source keeps the controls up with
     * no fade-out timer.
     */
    public void start() {
        if (!Helper.checkConnection(AppContext.getInstance())) {
            mError = true;
            mShowing=true;
            mVideoTitleLayout.setVisibility(View.VISIBLE);
            ControlVideoControllerLayout(true);
            mVideoTitleTxt.setText("视频源或网络错误");}
        else{
        mPause = false;
        isfinish = false;
        show(isChangeSource);
        resetVideoView();}
    }

    /**
     * Unlike StopPlayByState, it leaves the icons, controls, delegate and play state untouched;
     * only the flags and timers change.
     */
    public void pause() {
        if (Constant.PublicVideoCom != null) {
            mPlaying = false;
            mPause = true;
           Constant.PublicVideoCom.pause();
            removeMsg();
        }


    }
    /**
     * 1: playing, 2: paused, 3: complete, 4: error
     */
    private int mPlayState =1;
    /**
     * Pushes the state to the shared player, which must exist. Setting 3 marks the shared helper
     * for a reload, so its next resetVideoView loads mVideoUri again.
     */
    public void setPlayState(int playstate)
    {
        mPlayState = playstate;
        Constant.PublicVideoCom.setPlayState(mPlayState) ;
        if (mPlayState==3){
            Constant.PublicVideoHelper.isChangeSource=true;
        }
    }

    public int getPlayState() {
        return mPlayState;
    }
    private boolean mRelease = false;
  /**
   * Sets mRelease so handleMessage ignores anything still queued, PLAY_FINISH included, and nulls
   * the shared player so the next initView on any helper builds a new one.
   */
  public void release(){
      mVideoUri = "";
      mRelease = true;
      mHandler.removeMessages(FADE_OUT);
      mHandler.removeMessages(SHOW_PROGRESS);
      mHandler.removeMessages(SHOW_PROGRESS_TWO);
      mHandler.removeMessages(CHECK_NET_WORK_CONNECTION);
      if (Constant.PublicVideoCom != null) {
          Constant.PublicVideoCom.stopPlayback();
          Constant.PublicVideoCom = null;
      }
  }
    /**
     * Cancels the fade-out, both progress loops and the network retry, but leaves a queued
     * PLAY_FINISH in place.
     */
    public void removeMsg(){
        mHandler.removeMessages(FADE_OUT);
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(SHOW_PROGRESS_TWO);
        mHandler.removeMessages(CHECK_NET_WORK_CONNECTION);
    }
    /**
     * Stops the shared player, which must exist, but keeps it and the handler live, unlike
     * release; emptying mVideoUri makes the next setVideoURI count as a change.
     */
    public void stopPlayback(){
        mVideoUri = "";
        mHandler.removeMessages(FADE_OUT);
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(SHOW_PROGRESS_TWO);
        mHandler.removeMessages(CHECK_NET_WORK_CONNECTION);
        Constant.PublicVideoCom.stopPlayback();
    }
    /**
     * Requires the shared player to exist.
     */
    public void clearUri(){
        Constant.PublicVideoCom.clearUrl();
    }
    /**
     * Finds every widget and wires its listeners; it expects all these ids in the root view and
     * does nothing when the root view is null.
     */
    private void initView() {
        if (mRootView != null) {
            mVideoPlayLayout = mRootView.findViewById(R.id.videoPlayLayout);

            video_content = (FrameLayout) mRootView.findViewById(R.id.video_content);

            videoSFV = (SurfaceView) mRootView.findViewById(R.id.videoSFV);
            video_content.setVisibility(View.VISIBLE);
            video_result_ly = mRootView.findViewById(R.id.video_result_ly);
            iv_back = mRootView.findViewById(R.id.iv_result);
            if (mShowback == true){
                video_result_ly.setVisibility(View.VISIBLE);
            }
            video_result_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.Back();}
                }
            });

            mBufferingIndicator = mRootView.findViewById(R.id.waiting_ll);
            mBufferingMsg = (TextView) mRootView.findViewById(R.id.load_rate);
            mVideoProgressBar = (ProgressBar) mRootView.findViewById(R.id.playProgress);
            mVideoProgressBar.setProgress(0);
            mVideoTitleLayout = mRootView.findViewById(R.id.titleBar);
            mVideoTitleTxt = (TextView) mRootView.findViewById(R.id.titleTxt);
            mVideoControllerLayout = mRootView.findViewById(R.id.toolBar);



            mVideoSeekBar = (SeekBar) mRootView.findViewById(R.id.seekBar);
            mVideoSeekBar.setProgress(0);
            video_play_ly = mRootView.findViewById(R.id.video_play_ly);
            mPlayIv = (ImageView) mRootView.findViewById(R.id.iv_video_play);
            lengthTv = (TextView) mRootView.findViewById(R.id.tv_end_time);
            timeTv = (TextView) mRootView.findViewById(R.id.tv_begin_time);
            mIvStopState =(ImageView) mRootView.findViewById(R.id.ivStopState);
            mIvStopState.setVisibility(View.GONE);

            video_reverse_ly = mRootView.findViewById(R.id.video_reverse_ly);
            iv_video_reverse = (ImageView) mRootView.findViewById(R.id.iv_video_reverse);
            video_reverse_ly.setOnClickListener(onScreenChangeListener);

            videoSFV.setOnTouchListener(touchListener);
            mVideoPlayLayout.setOnTouchListener(touchListener);
            mVideoSeekBar.setOnSeekBarChangeListener(mSeekListener);
            video_play_ly.setOnClickListener(playOnClickListener);
            mIvStopState.setOnClickListener(playOnClickListener);

            // A length stored by an earlier onPrepared lets a newly bound view show the range and
            // total time without waiting for another prepare.
            if (Constant.Duration>0)
            {
                mVideoSeekBar.setMax(Constant.Duration);
                mVideoProgressBar.setMax(Constant.Duration);
                timeTv.setText(Utils.millisToString(0));
                lengthTv.setText(Utils.millisToString(Constant.Duration));
            }

            // A new player is built on this surface; an existing one is moved to this view's
            // surface and buffering indicator.
            if (Constant.PublicVideoCom==null) {
                Constant.PublicVideoCom = new CustomVideoCom(videoSFV);
            }else{
                Constant.PublicVideoCom.setMediaBufferingIndicator(mBufferingIndicator);
                Constant.PublicVideoCom.setSurfaceView(videoSFV);
            }

            // The spinner shows on the first bind and whenever a source change is pending;
            // onPrepared or an error hides it again.
            if (isChangeSource || isfirst == true) {
                mBufferingIndicator.setVisibility(View.VISIBLE);
            }
            isfirst = false;
        }
    }

    /**
     * Requires the shared player to exist. The size callback rescales the surface, and the
     * preparing callback clears prepared so the controller bar stays hidden until the next
     * onPrepared.
     */
    private void initVideoListener() {
        Constant.PublicVideoCom.setOnPreparedListener(preparedListener);
        Constant.PublicVideoCom.setOnCompletionListener(completionListener);
        Constant.PublicVideoCom.setOnSeekCompleteListener(onSeekCompleteListener);
        Constant.PublicVideoCom.setOnErrorListener(errorListener);
        Constant.PublicVideoCom.setSizeChangeLinstener(new CustomVideoCom.SizeChangeLinstener() {
            @Override
            public void doMyThings() {
                setVideoDefauleScale();
            }
        });
        Constant.PublicVideoCom.setOnPreparingListener(new CustomVideoCom.MediaPlayPreparingListener() {
            @Override
            public void mediaPlayPreparing() {
                prepared = false;
            }
        });
    }

    /**
     * Applies a pending source change, then acts on mPlayState: 2 redraws the paused state, 3
     * redraws the finished state with both bars at zero, and any other value starts playback and
     * clears mError.
     */
    private void resetVideoView() {
       // A successful reconnect also lands here, so the retry loop is cancelled first.
       mHandler.removeMessages(CHECK_NET_WORK_CONNECTION);
        if (Constant.PublicVideoCom != null) {
            if (isChangeSource) {
                isChangeSource = false;

                Constant.PublicVideoCom.setVideoURI(Uri.parse(mVideoUri));

                // Resumes from the thin bar's position, last set by the SHOW_PROGRESS_TWO loop: a
                // bar at 42000 seeks to 42000 ms after the reload, while 0, as set by setVideoURI
                // for a new URL, plays from the start.
                if (mVideoProgressBar.getProgress() > 0) {
                    Constant.PublicVideoCom.seekTo(mVideoProgressBar.getProgress());
                }
            }

            if (!TextUtils.isEmpty(mTitle)) {
                mVideoTitleTxt.setText(mTitle);
            } else {
                mVideoTitleTxt.setText("");
            }
            // Same steps as StopPlayByState, without the delegate callback or removeMsg.
            if (mPlayState==2){
                mPause =true;
      Constant.PublicVideoCom.pause();
        mPlayIv.setImageResource(R.drawable.v1_video_start);
                mPlaying = false;
                mIvStopState.setVisibility(View.VISIBLE);
                mBufferingIndicator.setVisibility(View.GONE);
        mHandler.removeMessages(FADE_OUT);
       showPlayProgress(false);

                mShowing=true;

                mVideoTitleLayout.setVisibility(View.VISIBLE);
                ControlVideoControllerLayout(true);}

           else if(mPlayState==3){
                // Finished state: the progress loops stop and both bars return to zero, so the
                // next play starts from the beginning.
                mHandler.removeMessages(SHOW_PROGRESS);
                mHandler.removeMessages(SHOW_PROGRESS_TWO);
                mVideoSeekBar.setProgress(0);
                mHandler.removeMessages(SHOW_PROGRESS_TWO);
                mVideoProgressBar.setProgress(0);
                mPlayIv.setImageResource(R.drawable.v1_video_start);
                mIvStopState.setVisibility(View.VISIBLE);
                mPlaying = false;
                isfinish = true;
            }
            else{

                // The seek listener is attached again here because the error path detaches it.
                Constant.PublicVideoCom.start();
                mPlayIv.setImageResource(R.drawable.v1_video_pause);
                mPlaying = true;mError = false;
                mVideoSeekBar.setOnSeekBarChangeListener(mSeekListener);
            }
        }
    }

    private void toggleMediaControlsVisiblity() {
        if (isShowing()) {
            hide();
        } else {
            show(false);
        }
    }

    /**
     * The thin bar loop takes over from the seek bar while the controls are hidden.
     */
    private void hide() {
        showPlayProgress(true);
        mShowing = false;
        mVideoTitleLayout.setVisibility(View.GONE);
        ControlVideoControllerLayout(false);


    }
    // When starting a new source the controls stay visible until hidden explicitly
    private void show(boolean isStart) {
        showPlayProgress(false);
        mShowing = true;
        mVideoTitleLayout.setVisibility(View.VISIBLE);
        ControlVideoControllerLayout(true);
        // Starts the seek bar loop, which reschedules itself each second until it is removed or a
        // drag begins.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        // Integer.MAX_VALUE ms is about 24.8 days, so for a new source the fade-out in effect
        // never fires; otherwise it fires after 3000 ms.
        show(isStart ? Integer.MAX_VALUE : sDefaultTimeout);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the helper. Messages are dropped once the root view is gone or release has run, and the
     * loops end then because nothing posts them again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRootView == null||mRelease) {
                return;
            }
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    setProgress();
                    if (!mDragging) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, sPrgTimeout);
                    }
                    break;
                case SHOW_PROGRESS_TWO:
                    // The thin bar shows only while the controls are hidden; a position of 0 or
                    // less leaves its last value in place.
                    mVideoProgressBar.setVisibility(mShowing ? View.GONE : View.VISIBLE);

                    pos = Constant.PublicVideoCom.getCurrentPosition();
                    if (pos > 0) {
                        mVideoProgressBar.setProgress(pos);
                    }
                    msg = obtainMessage(SHOW_PROGRESS_TWO);
                    sendMessageDelayed(msg, sPrgTimeout);
                    break;
                // Polls every 3000 ms after an IO error until a connection exists, then forces a
                // reload of mVideoUri through resetVideoView.
                case CHECK_NET_WORK_CONNECTION:
                if(Helper.checkConnection(AppContext.getInstance())){
                    isChangeSource=true;
                    resetVideoView();
                }else{
                   sendMessageDelayed(obtainMessage(CHECK_NET_WORK_CONNECTION), 3000);}
                    break;
                // State 3 is set on the shared helper only when a delegate exists.
                case PLAY_FINISH:
                    if(mDelegate != null) {
                        mDelegate.PlayFinish();
                        Constant.PublicVideoHelper.setPlayState(3);
                    }
                    break;


            }

        }
    };
    /**
     * Consumes every touch by returning true; only ACTION_DOWN toggles the controls, and not while
     * an error is shown.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN && !mError) {
                toggleMediaControlsVisiblity();
            }
            return true;
        }
    };
    /**
     * Outside full screen the flag is flipped before the delegate is told; in full screen the
     * button acts as back and leaves the flag for setFullScreen to change.
     */
    private View.OnClickListener onScreenChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mFullScreen) {
                mDelegate.Back();
            } else {

                if (mDelegate != null) {
                    mFullScreen = !mFullScreen;
                    mDelegate.FullScreen();}
                }
            }



    };

    /**
     * prg holds the last position the user chose; progress changes made by code are ignored.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        int prg=0;
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A 3600000 ms fade-out, one hour, keeps the controls up during the drag, and removing
            // SHOW_PROGRESS stops polling from moving the thumb under the finger.
            show(3600000);
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;} else
            {
                prg = progress;
            timeTv.setText(Utils.millisToString(progress));

        }}

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The seek applies only while playing (state 1); otherwise the thumb moves but the
            // player does not, and the next poll moves it back when the position is above zero.
            if (mPlayState==1) {
                Constant.PublicVideoCom.seekTo(prg);
            }
            mDragging = false;
            show(3000);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };
    /**
     * Serves both the bottom play icon and the large stop-state icon.
     */
    private View.OnClickListener playOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPlaying) {
                StopPlayByState();
            } else {
               StartPlayByState();
            }
        }
    };
    /**
     * Set by onPrepared; cleared by setVideoURI for a new URL and by the preparing callback. Gates
     * the controller bar.
     */
    private boolean prepared =false;
    /**
     * Stores the duration in Constant for later binds, sizes both bars to it, shows the controls
     * with the normal fade-out and hides the spinner.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (Constant.PublicVideoCom!=null) {
                prepared =true;
                int duration = Constant.PublicVideoCom.getDuration();
                Constant.Duration=duration;
                mVideoSeekBar.setMax(duration);
                mVideoProgressBar.setMax(duration);
                timeTv.setText(Utils.millisToString(0));
                lengthTv.setText(Utils.millisToString(duration));
                show(false);
                mBufferingIndicator.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Fills both bars and stops their loops, then schedules PLAY_FINISH 500 ms later; the play
     * state becomes 3 only when that message runs.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (Constant.PublicVideoCom!=null) {
                mHandler.removeMessages(SHOW_PROGRESS);
                mHandler.removeMessages(SHOW_PROGRESS_TWO);
                mVideoSeekBar.setProgress(mVideoSeekBar.getMax());
                mVideoProgressBar.setProgress(mVideoProgressBar.getMax());
                mPlayIv.setImageResource(R.drawable.v1_video_start);
                mIvStopState.setVisibility(View.VISIBLE);
                mPlaying = false;
                isfinish = true;
                Message msg = mHandler.obtainMessage(PLAY_FINISH);
                mHandler.sendMessageDelayed(msg,500);
            }
        }
    };
    /**
     * Each finished seek restarts the 3000 ms fade-out.
     */
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            show(sDefaultTimeout);
        }
    };
    /**
     * Sets state 4 on the shared helper first, even when the UI is skipped because the app is
     * exiting or no title view was found. The text shown depends on extra, and every path returns
     * true.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (Constant.PublicVideoHelper != null) {
                Constant.PublicVideoHelper.setPlayState(4);
            }
            if (Constant.exit || mVideoTitleTxt == null) {
                return true;
            }

            try {
                mHandler.removeMessages(SHOW_PROGRESS_TWO);
                if (Constant.PublicVideoCom!=null) {
                    switch (extra) {
                        // unknown错误
                        default:
                            mVideoTitleTxt.setText("视频播放未知错误");
                            removeMsg();
                            break;
                        // Starts the CHECK_NET_WORK_CONNECTION loop, with the first poll after
                        // 3000 ms.
                        case MediaPlayer.MEDIA_ERROR_IO:
                            mVideoTitleTxt.setText("视频源或网络错误");
                            Message msg = mHandler.obtainMessage(CHECK_NET_WORK_CONNECTION);
                            mHandler.sendMessageDelayed(msg, 3000);
                            break;
                        // A timeout reloads mVideoUri at once instead of polling.
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            if(Constant.PublicVideoCom!=null) {
                                Uri uri = Uri.parse(mVideoUri);
                                Constant.PublicVideoCom.setVideoURI(uri);
                                mVideoTitleTxt.setText("视频请求超时，正在重新请求");
                            }
                            break;
                        case -1007:
                            mVideoTitleTxt.setText("视频编码或文件错误");
                            break;
                        case -1010:
                            mVideoTitleTxt.setText("视频格式不支持");
                            break;
                    }
                    // -110 is the value of MediaPlayer.MEDIA_ERROR_TIMED_OUT, so only the timeout
                    // case skips this teardown and lets the reload above continue. Every other
                    // case stops the player, detaches the seek listener and leaves the controls up
                    // with mError set.
                    if (-110 != extra) {
                        Constant.PublicVideoCom.stopPlayback();
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.removeMessages(SHOW_PROGRESS);
                        mShowing = true;
                        mPlaying = false;
                        mError = true;
                        mVideoProgressBar.setVisibility(View.GONE);
                        mBufferingIndicator.setVisibility(View.GONE);
                        mVideoSeekBar.setOnSeekBarChangeListener(null);
                        mPlayIv.setImageResource(R.drawable.v1_video_start);
                        mVideoTitleLayout.setVisibility(View.VISIBLE);
                        ControlVideoControllerLayout(true);
                    }


                }} catch (Exception e) {

            }

            return true;
        }
    };
    /**
     * While dragging, it returns 0 without reading the player. Secondary progress scales the
     * buffer percentage to the bar's range: max 180000 with 40 percent buffered gives 180000 * 40
     * / 100 = 72000.
     */
    private int setProgress() {
        if (mDragging) {

            return 0;
        }
        int videoposition = Constant.PublicVideoCom.getCurrentPosition();
        timeTv.setText(Utils.millisToString(videoposition));
        if (mVideoSeekBar != null) {
            if (videoposition > 0) {
                mVideoSeekBar.setProgress(videoposition);
            }
            int j = Constant.PublicVideoCom.getBufferPercentage();
            int secondaryProgress = mVideoSeekBar.getMax() * j / 100;
            mVideoSeekBar.setSecondaryProgress(secondaryProgress);
        }
        return videoposition;
    }

    /**
     * Does nothing unless playing. Leaves the controls up with no fade-out timer and the thin bar
     * hidden until a touch or a resume.
     */
    public void StopPlayByState() {

        if (mPlaying) {
            removeMsg();
            if(mDelegate != null)
                mDelegate.Pause(true);
            mPause =true;
            Constant.PublicVideoCom.pause();
            mPlayIv.setImageResource(R.drawable.v1_video_start);
            mPlaying = false;
            mIvStopState.setVisibility(View.VISIBLE);
            mBufferingIndicator.setVisibility(View.GONE);
            mHandler.removeMessages(FADE_OUT);
            showPlayProgress(false);
            mShowing=true;
            mVideoTitleLayout.setVisibility(View.VISIBLE);
            ControlVideoControllerLayout(true);
        }
    }
    /**
     * Does nothing while playing; the position is saved first, so getStopPosition reports where
     * playback resumed from.
     */
    public void StartPlayByState() {

        if (!mPlaying) {
            stopPostion = Constant.PublicVideoCom.getCurrentPosition();
            mPause = false;
            mIvStopState.setVisibility(View.GONE);
            // With no connection the error text is shown but mError is not set, so a later tap
            // tries this same path again.
            if (!Helper.checkConnection(AppContext.getInstance())) {
                mShowing=true;
                mVideoTitleLayout.setVisibility(View.VISIBLE);
                ControlVideoControllerLayout(true);
                mVideoTitleTxt.setText("视频源或网络错误");
            } else {
                // Clears the reload flag on the shared helper, so a plain resume does not reload
                // the source.
                Constant.PublicVideoHelper.isChangeSource = false;
                if (!mError) {
                    // A finished video restarts from 0, and the state returns to 1 before start.
                    if(mPlayState==3){
                        Constant.PublicVideoCom.seekTo(0);
                    }
                   setPlayState(1);
                    Constant.PublicVideoCom.start();
                    mPlayIv.setImageResource(R.drawable.v1_video_pause);
                    mPlaying = true;
                } else {
                    resetVideoView();
                }

                // Sent with no delay, so the controls hide right after resuming and the thin bar
                // loop takes over.
                mHandler.sendEmptyMessage(FADE_OUT);
                if(mDelegate != null)
                  {  mDelegate.Pause( false);}
            }
        }
    }
    /**
     * true restarts the thin bar loop at once, dropping any queued tick so only one loop runs;
     * false stops it and hides the bar.
     */
    private void showPlayProgress(boolean show) {
        if (show) {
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
     * Replaces any pending fade-out with one after timeout ms; a timeout of 0 leaves the current
     * one as it is.
     */
    private void show(int timeout) {
        Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Returns early until the player reports both dimensions. Full screen fits the video inside
     * the screen and keeps its ratio: 640x480 on 1920x1080 gives ratios 0.333 and 0.444, the
     * larger one wins, and the surface becomes 1440x1080.
     */
    public void setVideoDefauleScale() {
        int videoWidth = Constant.PublicVideoCom.getVideoWidth();
        int videoHeight = Constant.PublicVideoCom.getVideoHeight();

        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        if (mFullScreen) {
            int mWidth = WindowUtils.getScreenWidth(AppContext.getInstance());
            int msHeight = WindowUtils.getScreenHeight(AppContext.getInstance());

            double war = (double) videoWidth / mWidth;
            double har = (double) videoHeight / msHeight;
            double ar;
            if (war > har) {
                ar = war;
            } else {
                ar = har;
            }
            mWidth = (int) (videoWidth / ar);
            int mHeight = (int) (videoHeight / ar);

            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) mVideoPlayLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoPlayLayout.setLayoutParams(layoutParams);
            setVideoScale(mWidth, mHeight);
            iv_video_reverse.setImageResource(R.drawable.ic_video_small);


        } else {
            // Inline height is 200 dp, rounded: at density 3 that is 600 px, so a 1280x720 video
            // (ratio 0.5625) gets a 1066 px wide surface inside a layout as wide as the screen.
            int mHeight = (int) (200 * WindowUtils.getDensity(AppContext.getInstance()) + 0.5f);
            double ar = (double) videoHeight / videoWidth;
            int mWidth = (int)(mHeight / ar) ;

            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) mVideoPlayLayout.getLayoutParams();
            layoutParams.height = mHeight;
            if(mVideoPadding>0)
            {
                layoutParams.width =WindowUtils.getScreenWidth(AppContext.getInstance())-  (int)(30 * WindowUtils.getDensity(AppContext.getInstance()) + 0.5);
            }else {
                layoutParams.width =
                        WindowUtils.getScreenWidth(AppContext.getInstance());
            }
            mVideoPlayLayout.setLayoutParams(layoutParams);
            setVideoScale(mWidth, mHeight);
            iv_video_reverse.setImageResource(R.drawable.ic_video_max);
        }
    }

    /**
     * Expects the surface view to sit in a FrameLayout, since its layout params are cast to that
     * type.
     */
    public void setVideoScale(int width, int height) {
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) videoSFV.getLayoutParams();
        lp.height = height;
        lp.width = width;
        videoSFV.setLayoutParams(lp);
    }


}
