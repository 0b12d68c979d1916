/*
 * Shows one video's detail page as a single scrolling comment list: an inline player with overlay
 * controls and a seek bar, title, source and time, an HTML intro, a related-video list, a second
 * video list from a separate query, and paged comments. A channel item arrives in the arguments.
 * When the page becomes visible to the user, setViewData either fills the views from the loaded
 * detail or starts GetVideoDetailAsync, which stores the detail, calls setViewData again and loads
 * the first comment page. Playback is steered by shared flags (isAutoPlay, isCanPlay, clickPlay,
 * isGotoComment, isPause) and by a handler loop that refreshes progress every 500 ms. onCreateView
 * must have built the views before setViewData runs, and pendingViewData carries a visibility
 * change that arrives too early.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.PersonalHomeActivity;
import com.v1.haowai.activity.VideoPlayerActivity;
import com.v1.haowai.domain.ChannelVideoInfo;
import com.v1.haowai.domain.CommentInfo;
import com.v1.haowai.domain.CommentListInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.OptionInfo;
import com.v1.haowai.domain.VideoBaseInfo;
import com.v1.haowai.domain.VideoDetailInfo;
import com.v1.haowai.domain.VideoForPaikeInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.DensityUtil;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;
import com.v1.haowai.view.CustomVideoView;
import com.v1.haowai.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情界面 可选择自动播放。
 * 
 */
public class VideoDetailFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "VideoDetailFragment";
	private Context context;
	/* ScrollView子Layout */
	private MyScrollView svLayout;
	/** 播放暂停按钮 */
	private ImageView playVideo;
	/* 视频播放暂停图标 */
	private View playIv;
	/** 进度条控件 */
	private SeekBar seekbar;
	/** 缓冲中的提示 */
	private LinearLayout waitingLl;
	/** 播放时间;时长显示控件 */
	private TextView timeTv, lengthTv;
	
	/** 视频标题;来源;时间显示控件 */
	private TextView titleTv, sourceTv, publshTv;
	/** 加载网页里富文本用 */
	private WebView descWebView;
	/** 关于视频;其他视频listview */
	private ListView aboutLv, otherLv;
	/** 相关视频 */
	private TextView paikeVideoTV;

	/**
	 * Null until GetVideoDetailAsync succeeds; setViewData treats null as the signal to fetch, and
	 * canOperation reports whether it is set.
	 */
	private VideoDetailInfo videoDetailInfo;
	/**
	 * Null means not fetched yet, which makes setPaikeViewData start a query; an empty list means
	 * fetched with nothing to show.
	 */
	private List<VideoForPaikeInfo> paikeVideoInfos;
	/**
	 * Comes from the arguments or from saved state; its href fetches the detail, and its aid and
	 * href together query the comments.
	 */
	private ChannelVideoInfo cInfo;
	/** 视频播放View布局 */
	private CustomVideoView vv_video;
	/**
	 * Set when the cover image finishes loading, or to a bundled drawable when the load yields no
	 * bitmap; getShareImage returns it.
	 */
	private Bitmap shareBitmap;
	/* 控制条屏幕布局 */
	private View mOverlay;
	/* 顶部控制View */
	private View mOverlayHeader;
	/* 视频标题 */
	private TextView videoTitleTv;

	/** 控制条是否显示 */
	private boolean overlayShowing;
	/** 是否在线视频 */
	private boolean isOnline;
	/** 是否自动播放 */
	private boolean isAutoPlay;
	/**
	 * Container of the player; it stays hidden until a non-empty video path is found and is
	 * resized by setVideoDefauleScale.
	 */
	private RelativeLayout videoViewRl;
	boolean isStart = false;
	/**
	 * Follows the user-visibility hint; videoStart does nothing while this is false, so a page
	 * that is off screen never starts playing.
	 */
	private boolean isCanPlay = true;
	/**
	 * Set from the full-screen player's result; when true, initDate turns auto-play off even if
	 * the preference enables it.
	 */
	private boolean isFullBack = false;

	/**
	 * Read once per view creation by getScreenSize; screenWidth becomes the player width.
	 */
	private int screenWidth;
	private int screenHeight;
	private int loadRate = -1;

	/**
	 * Taken from a comment page that has items; GetFooterDataTask makes no request for pages
	 * beyond it.
	 */
	private int totalPages;
	/**
	 * progress is the playback position in ms: it is saved with the state, passed to the
	 * full-screen player, restored from its result and sought to in onPrepared. duration is set in
	 * onPrepared.
	 */
	private int progress = 0, duration = 0;
	private String relatedVideoId;
	private PopupWindow popupWindow;

	/**
	 * Milliseconds the overlay stays up after the latest showOverlay before FADE_OUT hides it.
	 */
	private static final int OVERLAY_TIMEOUT = 3000;
	/**
	 * Message codes for the handler below; its switch has cases only for FADE_OUT and
	 * SHOW_PROGRESS.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int SURFACE_SIZE = 3;
	private static final int FADE_OUT_INFO = 4;
	private static final int PAUSE = 5;

	/**
	 * Runs on the looper of the thread that created the fragment, so the view updates happen
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hideOverlay(false);// 隐藏控制条
				break;
			case SHOW_PROGRESS:// 每隔五百毫秒就要发送
				// A position unchanged since the last tick means playback is stalled, so the
				// buffering view is shown; for example progress 12000 and pos 12000 shows it, and
				// pos 12500 hides it.
				int pos = vv_video.getCurrentPosition();
				if (progress == pos) {// 如果两数相等说明此时视频没在动
					waitingLl.setVisibility(View.VISIBLE);// 等待动画中的view
				} else {
					waitingLl.setVisibility(View.GONE);
				}
				// A reported 0 is not stored, so a restored start position survives the 0 the
				// player reports before it moves.
				if (pos != 0) {
					progress = pos;
				}
				seekbar.setProgress(progress);// 实时更新进度
				if (isOnline) {// 在线视频
					int j = vv_video.getBufferPercentage();
					Logger.i("position", "缓冲进度=" + j);
					// Scales the buffer percent to the seek bar's range in ms: max 200000 and 40%
					// give 80000. The product stays in int range for durations below about
					// 21474836 ms.
					int tempInt = seekbar.getMax() * j / 100;
					seekbar.setSecondaryProgress(tempInt);
				} else {// 本地视频不显示缓冲进度
					seekbar.setSecondaryProgress(0);
				}
				timeTv.setText(Utils.millisToString(progress));// 这里显示到布局上
				// The tick reschedules itself; the loop ends only when updateVideoPalyerUI or
				// onDestroyView removes SHOW_PROGRESS.
				sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Created and registered in initDate and unregistered in onDestroyView, so each view lifetime
	 * registers and releases one pair.
	 */
	private LockScreenReceiver lockScreenReceiver;
	private UnlockScreenReceiver unlockScreenReceiver;
	/**
	 * Set to true on screen-on and to false on screen-off; onResume restarts playback only while
	 * it is true and then clears it.
	 */
	private boolean unlockflag = false;
	private GetVideoDetailAsync getVideoDetailAsync;
	private GetPaikeVideoAsync getPaikeVideoAsync;

	private ListView comment;
	private PullToRefreshListView commentPlv;

	private RelativeLayout layoutAboutBack = null;

	/**
	 * Set by gotoComment; it makes the next onPrepared skip its auto-start once. onPrepared and
	 * videoStart clear it.
	 */
	private boolean isGotoComment = false;

	/**
	 * Set when the user taps play while nothing is playing, so that onPrepared starts playback
	 * even with auto-play off; onPrepared and videoPause clear it.
	 */
	private boolean clickPlay = false;
	/**
	 * Paused state handed to the full-screen player as "isPause".
	 */
	private boolean isPause = false;
	/** 视图创建前已可见，待视图创建后再加载数据 */
	private boolean pendingViewData = false;

	/**
	 * One-based comment page: pull-down resets it to 1, pull-up increments it, and
	 * GetFooterDataTask steps it back when nothing is added.
	 */
	public int curPage = 1;
	private Commentdapter commentAdapter;
	/**
	 * Backing list of Commentdapter, created in initDate; the adapter reads this same list, so
	 * every change is followed by notifyDataSetChanged.
	 */
	private List<CommentInfo> commentVo;
	/**
	 * Holds the whole detail layout, which initView adds as the header of the comment list.
	 */
	View headView = null;

	private RelativeLayout layoutCommentTitleBack = null;

	/**
	 * Stores a start position of 0 and the channel item in the arguments; onCreate reads both
	 * back.
	 */
	public static VideoDetailFragment newInstance(ChannelVideoInfo cinfo) {
		VideoDetailFragment myFragment = new VideoDetailFragment();

		Bundle args = new Bundle();
		args.putInt("progress", 0);
		args.putSerializable("cinfo", cinfo);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.context = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments give the first values; onCreateView replaces them from savedInstanceState when
		// one exists.
		progress = getArguments().getInt("progress");
		cInfo = (ChannelVideoInfo) getArguments().getSerializable("cinfo");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("progress", progress);
		outState.putSerializable("cinfo", cInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			progress = savedInstanceState.getInt("progress", 0);
			cInfo = (ChannelVideoInfo) savedInstanceState.getSerializable("cinfo");
		}
		// onAttach normally sets context; the container's context is the fallback.
		if (context == null) {
			context = container.getContext();
		}
		// initView must come first, because initDate sets the adapter on the list it finds and
		// setListener wires the views it looks up.
		View view = inflater.inflate(R.layout.item_video_detail_listview, container, false);
		initView(view);
		initDate();
		setListener(view);
		// A visibility hint that arrived before the views existed runs its deferred setViewData
		// now.
		if (pendingViewData) {
			pendingViewData = false;
			setViewData();
		}
		return view;
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// The detail layout is inflated on its own; all views except the pull-to-refresh list are
		// looked up in it, and the list comes from the fragment's root view.
		headView = View.inflate(getActivity(), R.layout.activity_video_detail_fragment, null);

		aboutLv = (ListView) headView.findViewById(R.id.lv_about_video_list);
		otherLv = (ListView) headView.findViewById(R.id.lv_about_other_video_list);

		// 视频播放布局
		vv_video = (CustomVideoView) headView.findViewById(R.id.vv);

		seekbar = (SeekBar) headView.findViewById(R.id.sb);
		waitingLl = (LinearLayout) headView.findViewById(R.id.waiting_ll);
		lengthTv = (TextView) headView.findViewById(R.id.tv_end_time);
		timeTv = (TextView) headView.findViewById(R.id.tv_begin_time);
		playVideo = (ImageView) headView.findViewById(R.id.iv_video_play);
		playIv = headView.findViewById(R.id.iv_play);

		// 标题、来源、发布时间
		titleTv = (TextView) headView.findViewById(R.id.tv_title);
		sourceTv = (TextView) headView.findViewById(R.id.tv_channel);
		publshTv = (TextView) headView.findViewById(R.id.tv_publish_time);

		videoViewRl = (RelativeLayout) headView.findViewById(R.id.rl_video_view);
		videoViewRl.setVisibility(View.GONE);
		// 相关视频布局
		layoutAboutBack = (RelativeLayout) headView.findViewById(R.id.video_about_back);

		// 网页布局
		descWebView = (WebView) headView.findViewById(R.id.webview);
		// Settings for rendering the intro HTML that setViewData loads as UTF-8 text.
		descWebView.getSettings().setAllowFileAccess(true);
		descWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		descWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		descWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		videoTitleTv = (TextView) headView.findViewById(R.id.player_overlay_title);
		mOverlayHeader = (LinearLayout) headView.findViewById(R.id.player_overlay_header);
		mOverlay = (LinearLayout) headView.findViewById(R.id.player_overlay);

		svLayout = (MyScrollView) headView.findViewById(R.id.sv);

		paikeVideoTV = (TextView) headView.findViewById(R.id.tv_paike_video);
		paikeVideoTV.setVisibility(View.GONE);

		// 评论标题
		layoutCommentTitleBack = (RelativeLayout) headView.findViewById(R.id.paike_dtail_comment_back);

		commentPlv = (PullToRefreshListView) view.findViewById(R.id.paike_detail_listview);
		comment = commentPlv.getRefreshableView();

		// Paging stays off until GetHeaderDataTask receives a page with at least 20 comments.
		commentPlv.setMode(PullToRefreshBase.Mode.DISABLED);

		if (headView != null) {
			// The header is added here, before initDate calls setAdapter, which keeps to the
			// ListView rule on older platform versions that headers come first.
			comment.addHeaderView(headView);
		}
	}

	/**
	 * initView reassigns headView on every view creation, so a value set here before that is
	 * replaced, and a value set afterwards does not change the header already in the list.
	 */
	public void setHeadView(View headView) {
		this.headView = headView;
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		// getScreenSize reads the display through getActivity, so this needs an attached activity.
		getScreenSize();
		isAutoPlay = OptionInfo.getInstance(context).isVideoDetailPageAutoPlay();
		if (isFullBack) {
			isAutoPlay = false;
		}

		// isPause starts out matching whether playback will start on its own.
		if (isAutoPlay) {// 如果是自动播放
			isPause = false;
		} else {
			isPause = true;
		}

		if (context == null) {
			context = getActivity();
		}
		IntentFilter localIntentFilter1 = new IntentFilter();
		localIntentFilter1.addAction(Intent.ACTION_SCREEN_OFF);
		lockScreenReceiver = new LockScreenReceiver();
		IntentFilter localIntentFilter2 = new IntentFilter();
		localIntentFilter2.addAction(Intent.ACTION_SCREEN_ON);
		unlockScreenReceiver = new UnlockScreenReceiver();

		if (context != null) {
			context.registerReceiver(lockScreenReceiver, localIntentFilter1);
			context.registerReceiver(unlockScreenReceiver, localIntentFilter2);
		}

		// A new empty list is created on each view creation, and a new adapter is set that reads
		// it.
		commentVo = new ArrayList<CommentInfo>();

		commentAdapter = new Commentdapter();

		comment.setAdapter(commentAdapter);
	}

	public VideoBaseInfo getVideoInfo() {
		// Null until the detail has loaded.
		return videoDetailInfo != null ? videoDetailInfo.getBase() : null;
	}

	/**
	 * Called from setUserVisibleHint, from onCreateView for a deferred hint, and from
	 * GetVideoDetailAsync on success. With a detail it fills every section; without one it starts
	 * the fetch, whose completion calls this method again.
	 */
	public void setViewData() {
		if (videoDetailInfo != null) {
			VideoBaseInfo videoBaseInfo = videoDetailInfo.getBase();
			String path = videoBaseInfo.getVideo();

			sourceTv.setText(videoBaseInfo.getSource());

			titleTv.setText(videoBaseInfo.getTitle());
			publshTv.setText(videoBaseInfo.getCreate_time());

			// With an empty video path the player area stays hidden and no source is set.
			if (TextUtils.isEmpty(path)) {
				videoViewRl.setVisibility(View.GONE);
			} else {
				videoViewRl.setVisibility(View.VISIBLE);
				setVideoPath(path);

				// Starts only with auto-play on and the page visible to the user; onPrepared makes
				// the same start or pause decision again once the source is ready.
				if (isAutoPlay && isCanPlay) {
					videoStart();
				}

				videoTitleTv.setText(videoBaseInfo.getTitle());
			}
			Logger.i(TAG, "descWebView.loaddatawithbaseUrl=" + videoBaseInfo.getIntro());
			descWebView.loadDataWithBaseURL("", videoBaseInfo.getIntro(), "text/html", "UTF-8", null);
			// The image goes into a throwaway ImageView only to capture the bitmap for sharing.
			ImageLoader.getInstance().displayImage(videoBaseInfo.getImage(), new ImageView(context),
					Constant.IMAGE_OPTIONS_FOR_VIDEO, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (loadedImage != null) {
								shareBitmap = loadedImage;
							} else {
								shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bendi_loading_bg);
							}
						}
					});

			// Each row is 80dp, so the list is sized to show every row inside the outer scroll: 3
			// related videos give a height of dip2px(240). A non-null but empty list leaves the
			// section's visibility as it was.
			if (videoDetailInfo.getRelated() != null) {
				List<VideoBaseInfo> aboutVs = new ArrayList<VideoBaseInfo>();
				aboutVs.addAll(videoDetailInfo.getRelated());
				RelateVideoAdapter aboutAdapter = new RelateVideoAdapter(aboutVs);

				ViewGroup.LayoutParams layoutParams = aboutLv.getLayoutParams();
				layoutParams.height = DensityUtil.dip2px(getActivity(), aboutVs.size() * 80);
				layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
				aboutLv.setLayoutParams(layoutParams);
				aboutLv.setAdapter(aboutAdapter);
				if (videoDetailInfo.getRelated().size() > 0) {
					layoutAboutBack.setVisibility(View.VISIBLE);
				}

			} else {
				layoutAboutBack.setVisibility(View.GONE);
			}
			// 探客
			setPaikeViewData();

			// The scroll area is revealed only after its sections are filled.
			svLayout.setVisibility(View.VISIBLE);

		} else {
			getVideoDetailAsync = new GetVideoDetailAsync(cInfo.getHref());
			getVideoDetailAsync.execute();
		}
	}

	// 设置探客内容
	private void setPaikeViewData() {
		// Null starts a fetch, an empty list hides the label, and a non-empty list gets an adapter
		// with rows of 80dp, the same sizing as the related list.
		if (paikeVideoInfos != null) {
			if (!paikeVideoInfos.isEmpty()) {
				// 其他视频.
				PaikeVideoAdapter otherAdapter = new PaikeVideoAdapter(paikeVideoInfos);
				ViewGroup.LayoutParams otherLvParams = otherLv.getLayoutParams();
				otherLvParams.height = DensityUtil.dip2px(getActivity(), paikeVideoInfos.size() * 80);
				otherLvParams.width = ViewGroup.LayoutParams.FILL_PARENT;
				otherLv.setLayoutParams(otherLvParams);
				otherLv.setAdapter(otherAdapter);
				paikeVideoTV.setVisibility(View.VISIBLE);
			} else {
				paikeVideoTV.setVisibility(View.GONE);
			}
		} else {
			// The query is keyed by the detail's aid; its completion stores the result and calls
			// this method again, and only a non-null result is stored, so a failure does not start
			// the fetch again.
			getPaikeVideoAsync = new GetPaikeVideoAsync(videoDetailInfo.getBase().getAid());
			getPaikeVideoAsync.execute();
		}
	}

	/**
	 * Sets a source only while the fragment is visible. Only a path beginning with "http:" counts
	 * as online; every other string, including one with "https:", goes to setVideoPath and shows
	 * no buffer progress.
	 */
	private void setVideoPath(String path) {
		Logger.i(TAG, "setVideoPath=" + path);
		if (isVisible()) {
			if (path.startsWith("http:")) {
				isOnline = true;
				vv_video.setVideoURI(Uri.parse(path));
			} else {
				isOnline = false;
				vv_video.setVideoPath(path);
			}
		}
	}

	private void setListener(View view) {
		view.findViewById(R.id.iv_cover).setOnClickListener(this);
		view.findViewById(R.id.iv_video_reverse).setOnClickListener(this);
		playVideo.setOnClickListener(this);
		playIv.setOnClickListener(this);

		// 相关listViewItem的监听
		aboutLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A related item opens the full-screen player with a list of one video.
				VideoBaseInfo v = (VideoBaseInfo) parent.getItemAtPosition(position);
				if (v != null) {
					Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
					ArrayList<VideoBaseInfo> list = new ArrayList<VideoBaseInfo>();
					list.add(v);
					intent.putExtra("videoList", list);
					startActivity(intent);
				}
			}
		});

		otherLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoForPaikeInfo v = (VideoForPaikeInfo) parent.getItemAtPosition(position);
				if (v != null) {
					Intent intent = new Intent(view.getContext(), VideoPlayerActivity.class);
					ArrayList<VideoBaseInfo> list = new ArrayList<VideoBaseInfo>();
					// Turns the list item into a VideoBaseInfo from its title and video URL, which
					// the player expects.
					list.add(new VideoBaseInfo(v.getTitle(), v.getVideoUrl()));
					intent.putExtra("videoList", list);
					startActivity(intent);
				}
			}
		});

		// Pull-down reloads page 1 and replaces the list; pull-up moves to the next page and
		// appends it. The mode set by GetHeaderDataTask decides which pulls can happen.
		commentPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				curPage = 1;
				new GetHeaderDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage++;
				new GetFooterDataTask().execute();
			}

		});

		setListenerForVideoview();
	}

	private void setListenerForVideoview() {
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				// Only drags by the user seek; the tick loop's setProgress reports fromUser false,
				// so it does not seek again.
				if (fromUser) {
					vv_video.seekTo(progress);
					timeTv.setText(Utils.millisToString(progress));
				}
			}
		});
		// Puts the video surface above other media surfaces, with a transparent format.
		vv_video.setZOrderMediaOverlay(true);
		vv_video.getHolder().setFormat(PixelFormat.TRANSPARENT);
		vv_video.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.i("ontouch", "event.getAction()=" + event.getAction());
				switch (event.getAction()) {
				// Each touch down toggles the overlay; returning false lets the event go on to the
				// view.
				case MotionEvent.ACTION_DOWN:
					if (!overlayShowing) {
						showOverlay();
					} else {
						hideOverlay(true);
					}
					break;
				}
				return false;
			}
		});
		/*
		 * 设置拖动完成后的监听
		 */
		vv_video.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});
		/*
		 * 视频播放错误时的处理
		 */
		vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Stops playback and chooses a message from the extra code rather than from what.
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				if (vv_video != null) {
					vv_video.stopPlayback();
					FragmentActivity activity = getActivity();

					switch (extra) {
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						if (activity != null) {
							ToastAlone.showToast(activity, "视频格式不支持", Toast.LENGTH_LONG);
						}
						break;
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						if (activity != null) {
							ToastAlone.showToast(activity, "视频编码或文件错误", Toast.LENGTH_LONG);
						}
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
						if (activity != null) {
							ToastAlone.showToast(activity, "视频源或网络错误", Toast.LENGTH_LONG);
						}
						break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:// 超时后重新设置视频源
						// Sets the source again only when the detail is present, and setVideoPath
						// does nothing unless the fragment is visible.
						if (videoDetailInfo != null && videoDetailInfo.getBase() != null) {
							setVideoPath(videoDetailInfo.getBase().getVideo());
							if (activity != null) {
								ToastAlone.showToast(activity, "视频播放出错，正在重新请求", Toast.LENGTH_LONG);
							}
						}
						break;
					default:
						if (activity != null) {
							ToastAlone.showToast(activity, "视频播放未知错误", Toast.LENGTH_LONG);
						}
						break;
					}
				}
				return true;
			}
		});
		/*
		 * videoview大小改变时执行的回调接口
		 */
		vv_video.setSizeChangeLinstener(new CustomVideoView.SizeChangeLinstener() {
			@Override
			public void doMyThings() {
				setVideoDefauleScale();
			}
		});
		vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				// Once the source is ready: show the controls, size the view, set the seek bar
				// range to the duration in ms and seek to the saved position. A saved position of
				// 0 is sent as a seek to 1 ms.
				if (!overlayShowing) {
					showOverlay();
				}
				setVideoDefauleScale();
				int i = vv_video.getDuration();
				Logger.d(TAG, "onCompletion=" + i);
				duration = i;
				seekbar.setMax(i);
				vv_video.seekTo(progress);
				if (progress == 0) {
					vv_video.seekTo(1);
				}
				timeTv.setText(Utils.millisToString(progress));
				lengthTv.setText(Utils.millisToString(i));

				// 如果是自动播放;或者是直接点击播放
				if (isAutoPlay || clickPlay) {
					if (isGotoComment) {
						isGotoComment = false;
					} else {
						videoStart();
					}
					clickPlay = false;
				} else {
					videoPause();
				}
			}
		});
		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				// The end resets the position, shows 00:00, stops the tick loop and brings back
				// the large play icon.
				progress = 0;
				vv_video.seekTo(progress);
				seekbar.setProgress(progress);
				timeTv.setText(String.format("%02d:%02d", 0, 0));
				updateVideoPalyerUI(false);
			}
		});
		vv_video.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				loadRate = percent;
			}
		});
	}

	/* 显示控制条 */
	private void showOverlay() {
		showOverlay(OVERLAY_TIMEOUT);
	}

	/**
	 * A timeout of 0 shows the controls with no fade-out scheduled; any other value replaces the
	 * pending FADE_OUT, so the controls stay 3000 ms after the latest touch.
	 */
	private void showOverlay(int timeout) {
		if (!overlayShowing) {
			overlayShowing = true;
			mOverlayHeader.setVisibility(View.VISIBLE);// 顶部控制条
			mOverlay.setVisibility(View.VISIBLE);// 控制条
		}
		Message msg = handler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	/* 隐藏控制条 */
	private void hideOverlay(boolean fromUser) {
		// A hide by the user is immediate; the timed hide fades out first. INVISIBLE keeps the
		// controls' layout space.
		if (overlayShowing) {
			if (!fromUser) {
				if (context == null) {
					context = getActivity();
				}
				if (context != null) {
					mOverlayHeader.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
					mOverlay.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
				}
			}
			mOverlayHeader.setVisibility(View.INVISIBLE);
			mOverlay.setVisibility(View.INVISIBLE);
			overlayShowing = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video_play:// 更新播放器UI
			updatePausePlay();
			break;
		case R.id.iv_play:
			updatePausePlay();
			break;
		case R.id.iv_video_reverse:
			// Opens the full-screen player with the position, paused state and duration; request
			// code 100 is matched in onActivityResult.
			if (videoDetailInfo != null) {
				Intent intent = new Intent(context, VideoPlayerActivity.class);
				ArrayList<VideoBaseInfo> list = new ArrayList<VideoBaseInfo>();
				list.add(new VideoBaseInfo(videoDetailInfo.getBase().getTitle(), videoDetailInfo.getBase().getVideo()));
				intent.putExtra("videoList", list);
				intent.putExtra("position", progress);
				intent.putExtra("isPause", isPause);
				if (vv_video != null) {
					intent.putExtra("videoDuration", vv_video.getDuration());
				} else {
					intent.putExtra("videoDuration", 0);
				}
				startActivityForResult(intent, 100);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 暂停播放
		videoPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes only after a screen-on broadcast and only while the page may play.
		if (unlockflag && vv_video != null && isCanPlay) {
			unlockflag = false;
			videoStart();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the tick loop and playback, cancels fetches that have not finished and releases
		// both screen receivers.
		handler.removeMessages(SHOW_PROGRESS);
		if (vv_video.isPlaying()) {
			vv_video.stopPlayback();
		}
		if (getVideoDetailAsync != null && getVideoDetailAsync.getStatus() != AsyncTask.Status.FINISHED) {
			getVideoDetailAsync.cancel(true);
		}
		if (getPaikeVideoAsync != null && getPaikeVideoAsync.getStatus() != AsyncTask.Status.FINISHED) {
			getPaikeVideoAsync.cancel(true);
		}

		if (context == null) {
			context = getActivity();
		}

		if (context != null) {
			context.unregisterReceiver(unlockScreenReceiver);
			unlockScreenReceiver = null;
			context.unregisterReceiver(lockScreenReceiver);
			lockScreenReceiver = null;
		}
	}

	/**
	 * 改变视频尺寸，保持纵横比，设置最佳纵横比
	 */
	private void setVideoDefauleScale() {
		// The width is always the screen width and the height follows the aspect ratio: a
		// 1080-pixel screen and a 640x360 video give ar 1.777… and a height of 607. A video height
		// of 0 with a nonzero width makes ar infinite and the height 0.
		int videoWidth = vv_video.getVideoWidth();
		int videoHeight = vv_video.getVideoHeight();
		int mWidth = screenWidth;
		double ar = (double) videoWidth / videoHeight;
		int mHeight = (int) (mWidth / ar);
		ViewGroup.LayoutParams layoutParams = videoViewRl.getLayoutParams();
		layoutParams.height = mHeight;
		layoutParams.width = mWidth;
		videoViewRl.setLayoutParams(layoutParams);
		vv_video.setVideoScale(mWidth, mHeight);
	}

	/**
	 * 获得屏幕参数
	 */
	private void getScreenSize() {
		// Uses the older Display getters, which need an attached activity.
		@SuppressWarnings("deprecation")
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	/**
	 * 更新播放器UI
	 */
	private void updatePausePlay() {
		// Toggles playback; clickPlay lets a later onPrepared start playback too when the source
		// is not ready yet.
		if (vv_video.isPlaying()) {
			videoPause();
		} else {
			clickPlay = true;
			videoStart();
		}
	}

	/**
	 * 开始播放
	 */
	private void videoStart() {
		// Starts only while the fragment is visible and may play; the UI update then starts the
		// progress tick loop.
		isGotoComment = false;
		if (isVisible()) {
			if (isCanPlay) {
				vv_video.start();
				isPause = false;
				updateVideoPalyerUI(true);
			}
		}
	}

	/**
	 * 暂停播放
	 */
	public void videoPause() {
		// Pauses unconditionally and clears clickPlay, so a prepare that is still pending will not
		// start playback.
		clickPlay = false;
		isPause = true;
		vv_video.pause();
		updateVideoPalyerUI(false);
	}

	/**
	 * 更新视频播放UI状态
	 * 
	 * @param isPlay
	 *            是否正在播放
	 */
	private void updateVideoPalyerUI(boolean isPlay) {
		// Removing SHOW_PROGRESS first keeps at most one tick loop pending; playing sends an
		// immediate tick.
		handler.removeMessages(SHOW_PROGRESS);
		if (isPlay) {
			playVideo.setImageResource(R.drawable.ic_media_pause);
			playIv.setVisibility(View.GONE);
			handler.sendEmptyMessage(SHOW_PROGRESS);
		} else {
			playVideo.setImageResource(R.drawable.icon_play_mini);
			playIv.setVisibility(View.VISIBLE);
			waitingLl.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.i("userview", "是否可见=" + isVisibleToUser);
		if (isVisibleToUser) {
			isCanPlay = true;
			if (vv_video != null) {
				vv_video.setVisibility(View.VISIBLE);
				setViewData();
			} else {
				pendingViewData = true;
			}
		} else {
			isCanPlay = false;
			pendingViewData = false;
			if (vv_video != null) {
				vv_video.setVisibility(View.GONE);
				videoPause();
			}
		}
	}

	/**
	 * True once the detail has loaded.
	 */
	public boolean canOperation() {
		return videoDetailInfo != null;
	}

	/**
	 * The screen receivers only toggle unlockflag; onResume acts on it.
	 */
	private class LockScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			unlockflag = false;
			Logger.i(TAG, "锁屏了");
		}

	}

	private class UnlockScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			unlockflag = true;
			Logger.i(TAG, "屏幕解锁了");
		}

	}

	/**
	 * Fetches the detail in the background behind a progress dialog. A ServicesException is kept
	 * as its message and shown as a toast. On success the detail is stored, setViewData fills the
	 * page, and page 1 of the comments is requested. A null result without an error changes
	 * nothing.
	 */
	private class GetVideoDetailAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		VideoDetailInfo videoDetail;
		String errorMsg;
		String url;

		public GetVideoDetailAsync() {
		}

		public GetVideoDetailAsync(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				Logger.i(TAG, ".getVideoDetail(url)=" + url);
				videoDetail = engine.getVideoDetail(url);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			if (TextUtils.isEmpty(errorMsg)) {
				if (videoDetail != null) {
					videoDetailInfo = videoDetail;
					setViewData();
					new GetHeaderDataTask(false).execute();
				}
			} else {
				ToastAlone.showToast(getActivity(), errorMsg, Toast.LENGTH_LONG);
			}

		}
	}

	/**
	 * Fetches the second video list for the detail's aid behind a progress dialog; the dialog is
	 * closed only after the result has been handled.
	 */
	private class GetPaikeVideoAsync extends AsyncTask<Void, Void, Void> {
		private List<VideoForPaikeInfo> infos;
		private String errorMsg;
		private ProgressDialog pd;
		private String videoId;

		public GetPaikeVideoAsync() {
		}

		public GetPaikeVideoAsync(String videoId) {
			this.videoId = videoId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), getResources().getString(R.string.doing_submit), this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				infos = engine.getHeadlinesQueryVideoDetailslist(videoId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(errorMsg)) {
				if (infos != null) {
					paikeVideoInfos = infos;
					setPaikeViewData();
				}
			} else {
				ToastAlone.showToast(getActivity(), errorMsg, Toast.LENGTH_LONG);
			}

			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	}

	/**
	 * Rows have a fixed height of 80dp, which matches the list height set in setPaikeViewData. A
	 * recycled row is reused only if it is a LinearLayout; any other view gets a newly inflated
	 * row and holder.
	 */
	private class PaikeVideoAdapter extends BaseAdapter {

		List<VideoForPaikeInfo> vs = new ArrayList<VideoForPaikeInfo>();

		public PaikeVideoAdapter(List<VideoForPaikeInfo> vs) {
			this.vs = vs;
		}

		@Override
		public int getCount() {
			return vs.size();
		}

		@Override
		public Object getItem(int position) {
			return vs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null && convertView instanceof LinearLayout) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_video_detail_fragment, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						DensityUtil.dip2px(getActivity(), 80)));
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.desc = (TextView) convertView.findViewById(R.id.tv_description);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			}

			VideoForPaikeInfo cv = vs.get(position);
			holder.title.setText(cv.getTitle());
			holder.desc.setText(cv.getDetail());
			ImageLoader.getInstance().displayImage(cv.getImgUrl(), holder.iv, Constant.IMAGE_OPTIONS_FOR_VIDEO, null);

			return convertView;
		}
	}

	/**
	 * Holder shared by both video adapters; it is stored as the row's tag.
	 */
	private static class ViewHolder {
		TextView title;
		TextView desc;
		ImageView iv;
	}

	private class RelateVideoAdapter extends BaseAdapter {

		List<VideoBaseInfo> vs = new ArrayList<VideoBaseInfo>();

		public RelateVideoAdapter(List<VideoBaseInfo> vs) {
			this.vs = vs;
		}

		@Override
		public int getCount() {
			return vs.size();
		}

		@Override
		public Object getItem(int position) {
			return vs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null && convertView instanceof LinearLayout) {
				Object obj = convertView.getTag();
				holder = (ViewHolder) obj;
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_video_detail_fragment, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						DensityUtil.dip2px(getActivity(), 80)));

				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.desc = (TextView) convertView.findViewById(R.id.tv_description);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);

				convertView.setTag(holder);
			}

			VideoBaseInfo cv = vs.get(position);
			holder.title.setText(cv.getTitle());
			holder.desc.setText(cv.getIntro());
			// Clears the recycled image first, so the row does not show the previous item's
			// picture while the new one loads.
			holder.iv.setImageBitmap(null);

			ImageLoader.getInstance().displayImage(cv.getImage(), holder.iv, Constant.IMAGE_OPTIONS_FOR_VIDEO,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							ImageView iv = (ImageView) view;
							iv.setImageBitmap(loadedImage);
						}

					});

			return convertView;
		}

	}

	/**
	 * For request 100 the returned position replaces progress, and a missing "isPause" counts as
	 * paused; a paused return turns auto-play off. The position takes effect at the next
	 * onPrepared. relatedVideoId is cleared after every result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i(TAG, "onActivityResult执行了");
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 100:
				progress = data.getIntExtra("position", 0);
				isFullBack = data.getBooleanExtra("isPause", true);
				if (isFullBack) {
					isAutoPlay = false;
				} else {
					isAutoPlay = true;
				}
				break;
			default:
				break;
			}
		}
		relatedVideoId = "";
	}

	public Bitmap getShareImage() {
		return shareBitmap;
	}

	/**
	 * The flag makes the next onPrepared skip its auto-start once.
	 */
	public void gotoComment() {
		isGotoComment = true;
	}

	// 刷新comment的list
	public void refreshComment() {
		// Reloads from page 1, replacing the current comments.
		curPage = 1;
		new GetHeaderDataTask(false).execute();
	}

	/**
	 * Replaces the comments with the given list and shows or hides the title to match; totalPages
	 * and the paging mode stay as they are. Nothing happens before initDate has created commentVo.
	 */
	public void refreshComment(CommentListInfo clinfo) {
		if (commentVo != null) {
			commentVo.clear();

			if (clinfo.getList() != null && clinfo.getList().size() > 0) {
				commentVo.addAll(clinfo.getList());
				layoutCommentTitleBack.setVisibility(View.VISIBLE);
			} else {
				layoutCommentTitleBack.setVisibility(View.GONE);
			}
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One row per CommentInfo with a rounded avatar. A tap on the avatar opens the personal home
	 * page only when the user is logged in and the comment belongs to the logged-in user.
	 */
	private class Commentdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContentViewHolder holder = null;
			if (convertView != null && convertView instanceof LinearLayout) {
				Object obj = convertView.getTag();
				holder = (ContentViewHolder) obj;
			} else {
				holder = new ContentViewHolder();
				convertView = View.inflate(context, R.layout.item_video_comment, null);
				holder.nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
				convertView.setTag(holder);
			}
			final CommentInfo info = commentVo.get(position);
			holder.nickName.setText(info.getUserName());
			holder.time.setText(Utils.getFormatTime(info.getCreateTime()));
			holder.content.setText(info.getContent());
			holder.head.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(info.getAvatarPath(), holder.head,
					Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							ImageView iv = (ImageView) view;
							if (loadedImage != null) {
								iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
							}
						}
					});
			holder.head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LoginInfo.getInstance().isLogin()) {
						if (info != null) {
							if (LoginInfo.getInstance().getUserId().equals(info.getUserId())) {
								startActivity(new Intent(v.getContext(), PersonalHomeActivity.class));
							}
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return commentVo.get(position);
		}

		@Override
		public int getCount() {
			return commentVo.size();
		}

	}

	private static class ContentViewHolder {
		TextView nickName;
		TextView time;
		TextView content;
		ImageView head;
	}

	/**
	 * Loads curPage (callers set it to 1) and replaces the list. A page of 20 or more comments
	 * turns on pull-up paging, for example 20 enables it and 12 disables it. A missing or empty
	 * page keeps the current rows, hides the title and turns paging off. The refresh is completed
	 * in every case.
	 */
	private class GetHeaderDataTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pd;
		private CommentListInfo clinfo;
		private String errorMsg = null;
		private boolean isflush = false;

		public GetHeaderDataTask(boolean isflush) {
			this.isflush = isflush;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				// The page number is sent as a string together with the channel item's aid and
				// href.
				clinfo = engine.queryCommentList(cInfo.getAid(), cInfo.getHref(), curPage + "");
			} catch (ServicesException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}

			if (TextUtils.isEmpty(errorMsg)) {
				Logger.i(TAG, "GetHeaderDataTask有返回了");
				if (clinfo != null && clinfo.getList() != null && !clinfo.getList().isEmpty()) {
					totalPages = clinfo.getTotalPages();
					commentVo.clear();
					commentVo.addAll(clinfo.getList());
					commentAdapter.notifyDataSetChanged();
					if (clinfo.getList().size() >= 20) {
						commentPlv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
					} else {
						commentPlv.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					layoutCommentTitleBack.setVisibility(View.VISIBLE);
				} else {
					commentPlv.setMode(PullToRefreshBase.Mode.DISABLED);
					layoutCommentTitleBack.setVisibility(View.GONE);
				}

			} else {
				ToastAlone.showToast(getActivity(), errorMsg, Toast.LENGTH_LONG);
			}

			commentPlv.onRefreshComplete();
		}
	}

	/**
	 * Appends the next page without a dialog, and completes the refresh in every branch.
	 */
	private class GetFooterDataTask extends AsyncTask<Void, Void, Void> {
		private String errorMsg;
		private CommentListInfo clinfo;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				// Once curPage exceeds totalPages no request is made. clinfo stays null, nothing
				// is appended, curPage steps back, and the refresh still completes.
				if (totalPages >= curPage) {
					clinfo = engine.queryCommentList(cInfo.getAid(), cInfo.getHref(), curPage + "");
				}
			} catch (ServicesException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (TextUtils.isEmpty(errorMsg)) {
				if (clinfo != null && clinfo.getList() != null && !clinfo.getList().isEmpty()) {
					commentVo.addAll(clinfo.getList());
					commentAdapter.notifyDataSetChanged();
				} else {
					curPage--;
				}
			} else {
				ToastAlone.showToast(getActivity(), errorMsg, Toast.LENGTH_LONG);
				// A failed request also rolls curPage back, so the next pull-up asks for the same
				// page again.
				curPage--;
			}
			commentPlv.onRefreshComplete();
		}
	}
}
