/*
 * Shows a swipeable pager of video detail pages, one VideoDetailFragment for each ChannelVideoInfo
 * in the list that arrives with the launching intent. A bottom bar offers praise, comments and
 * sharing, and a "more" panel offers collecting and reporting. The list is the shared state: each
 * entry caches its vote count, comment count and its browsed, voted, collected and reported flags.
 * The AsyncTask inner classes fill these from NetEngine calls, the bar reads them back, and back()
 * returns the whole list to the caller. Selecting a page runs initForPageSelected, which fetches
 * only the counts and flags the entry has not cached yet. Actions on the visible page reach its
 * fragment through the tag FragmentPagerAdapter gives it, built from the pager id and
 * currentPosition.
 */
package com.v1.haowai.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.BindInfo;
import com.v1.haowai.domain.ChannelVideoInfo;
import com.v1.haowai.domain.CommentListCountInfo;
import com.v1.haowai.domain.CommentListInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.OptionInfo;
import com.v1.haowai.domain.VideoBaseInfo;
import com.v1.haowai.domain.VideoCollectionInfo;
import com.v1.haowai.domain.VideoReportInfo;
import com.v1.haowai.domain.VoteResults;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.fragment.VideoDetailFragment;
import com.v1.haowai.util.DoubleClickUtil;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseActivity implements
		OnClickListener {
	private final String TAG = "VideoDetailActivity";
	private ViewPager pager;
	TextView titletv;
	View headView = null;
	private TextView shareTv;
	private TextView praiseTv;
	private LinearLayout moreLl;
	private LinearLayout shareLl;
	private ImageView sinaIv;
	private ImageView qqWeiboIv;
	private TextView commentTv;
	private TextView moreTv;
	private LinearLayout bottomLl;
	/**
	 * Backing list for the pager and the per-entry cache of counts and flags; page i always shows
	 * videoInfos.get(i), and back() hands this same list back to the caller.
	 */
	private ArrayList<ChannelVideoInfo> videoInfos;
	private List<Fragment> fragments;
	/**
	 * Index of the visible page, kept in step by onPageSelected; fragment lookups, bar actions and
	 * async callbacks all read it to find "the current entry".
	 */
	private int currentPosition;
	private TextView collectTv;
	private TextView reportTv;

	/**
	 * Stays null unless the double-click-close option is on, which is why dispatchTouchEvent
	 * checks it.
	 */
	private DoubleClickUtil doubleClick;

	private ImageView adIv;
	private RelativeLayout adRl;
	// 广告链接地址
	private String adLink;

	/**
	 * Initialises ShareSDK before any platform is fetched, counts the visit as an analytics event
	 * and sets the layout; views are looked up in initView, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		// 统计某一事件当发生时的次数
		MobclickAgent.onEvent(this, "videoDetail_id");
		setContentView(R.layout.activity_video_detail);
	}

	/**
	 * Builds the detector that finishes the screen through back() on a double click; initData
	 * calls this only when the double-click-close option is on.
	 */
	protected void enableDClickReturn() {
		doubleClick = new DoubleClickUtil(new DoubleClickUtil.OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				back();
			}
		});
	}
	/**
	 * Every touch goes to the double-click detector first, when one exists, and is then dispatched
	 * as usual; the detector's return is ignored, so it watches taps without consuming them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (doubleClick!=null) {
			doubleClick.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Looks up the bar and panel views and starts both pop-up panels hidden, so the show and close
	 * methods below only toggle visibility. The ad container keeps its layout visibility until
	 * initData finds an ad.
	 */
	@Override
	protected void initView() {
		titletv = (TextView) findViewById(R.id.tv_title);
		titletv.setText("新闻");
		pager = (ViewPager) findViewById(R.id.vp_detail);
		bottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
		shareTv = (TextView) findViewById(R.id.bt_share);
		praiseTv = (TextView) findViewById(R.id.tv_praise);
		commentTv = (TextView) findViewById(R.id.bt_comment);
		moreTv = (TextView) findViewById(R.id.bt_more);

		moreLl = (LinearLayout) findViewById(R.id.ll_more_pop);
		moreLl.setVisibility(View.GONE);
		collectTv = (TextView) findViewById(R.id.tv_collect);
		reportTv = (TextView) findViewById(R.id.tv_report);

		shareLl = (LinearLayout) findViewById(R.id.ll_share_pop);
		shareLl.setVisibility(View.GONE);
		sinaIv = (ImageView) findViewById(R.id.iv_sina);
		qqWeiboIv = (ImageView) findViewById(R.id.iv_weibo);

		adIv = (ImageView) findViewById(R.id.iv_ad);
		adRl = (RelativeLayout) findViewById(R.id.rl_ad);
	}

	@Override
	protected void initData() {
		// Reads the double-click-close option from OptionInfo; when it is off, doubleClick stays
		// null and touches pass straight through.
		boolean isOpen = OptionInfo.getInstance(this).isDoubleClickClose();
		if (isOpen) {
			enableDClickReturn();
		}
		// Position of the entry tapped on the previous screen; 0 when the extra is missing.
		currentPosition = getIntent().getIntExtra("position", 0);
		@SuppressWarnings("unchecked")
		ArrayList<ChannelVideoInfo> listExtra = (ArrayList<ChannelVideoInfo>) getIntent()
				.getSerializableExtra("lists");
		// The list is taken only when the extra is present and non-empty; the loop then builds one
		// fragment per entry, in list order.
		if (listExtra != null && listExtra.size() > 0) {
			videoInfos = listExtra;
		}
		fragments = new ArrayList<Fragment>();
		for (ChannelVideoInfo cinfo : videoInfos) {
			VideoDetailFragment fragment = VideoDetailFragment
					.newInstance(cinfo);
			fragments.add(fragment);
		}
		SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		SharedPreferences sp = getSharedPreferences("app_info", MODE_PRIVATE);
		String adPath = sp.getString("advertisement_path", "");
		adLink = sp.getString("advertisement_link", "");
		// The ad banner appears only when both the stored image path and the link are non-empty;
		// the image is decoded straight from the stored file path.
		if (!TextUtils.isEmpty(adPath) && !TextUtils.isEmpty(adLink)) {
			adIv.setImageBitmap(BitmapFactory.decodeFile(adPath));
			adRl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Relies on initData having already set the pager adapter and loaded videoInfos.
	 */
	@Override
	protected void setListener() {
		findViewById(R.id.bt_back).setOnClickListener(this);
		praiseTv.setOnClickListener(this);
		commentTv.setOnClickListener(this);
		shareTv.setOnClickListener(this);
		moreTv.setOnClickListener(this);
		// 广告
		adIv.setOnClickListener(this);
		findViewById(R.id.iv_close_ad).setOnClickListener(this);

		// The listener is attached before setCurrentItem so that moving to a non-zero start page
		// fires onPageSelected and loads that page's data. For position 0 the pager is already on
		// that page, no selection event arrives, so initForPageSelected is called directly.
		pager.setOnPageChangeListener(new PageListener());
		pager.setCurrentItem(currentPosition);
		if (currentPosition == 0) {
			initForPageSelected(currentPosition);
		}
		findViewById(R.id.ll_collect).setOnClickListener(this);
		findViewById(R.id.ll_report).setOnClickListener(this);
		findViewById(R.id.ll_onekeyshare).setOnClickListener(this);
		findViewById(R.id.ll_weichalt).setOnClickListener(this);
		findViewById(R.id.ll_pyq).setOnClickListener(this);
		// Tapping this view leaves the screen the same way as the back button, returning the
		// updated list.
		findViewById(R.id.lay_result).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * Looks up the visible fragment first because most branches act on it. Its canOperation()
	 * gates praise, comment, share and more, while collect, report, the share targets and the ad
	 * ignore it. Any exception thrown inside the handler is caught and printed.
	 */
	@Override
	public void onClick(View v) {
		try {

			// FragmentPagerAdapter tags each fragment "android:switcher:" + view id + ":" + item
			// id, and the item id defaults to the position; with pager id 5 and position 2 this
			// looks up "android:switcher:5:2".
			String tag = "android:switcher:" + pager.getId() + ":"
					+ currentPosition;
			VideoDetailFragment vdf = (VideoDetailFragment) this
					.getSupportFragmentManager().findFragmentByTag(tag);
			boolean flag = vdf.canOperation();
			switch (v.getId()) {
			case R.id.bt_back:
				back();
				break;
			case R.id.ll_collect:
				ChannelVideoInfo channelVideoInfo = videoInfos
						.get(currentPosition);
				if (channelVideoInfo != null) {
					// A null collect flag (state not yet queried) counts as not collected, so the
					// click adds and sends the entry's JSON; an entry known to be collected is
					// removed instead.
					if (channelVideoInfo.getIsCollect() == null
							|| !channelVideoInfo.getIsCollect()) {
						StringBuilder strCreater = new StringBuilder();
						strCreater.append(getChannelVideoInfoJson());
						new CollectionVideoAsync(LoginInfo.getInstance()
								.getUserId(), channelVideoInfo.getAid(),strCreater.toString()).execute();
					} else {
						new DeletCollectionVideoAsync(LoginInfo.getInstance()
								.getUserId(), channelVideoInfo.getAid())
								.execute();
					}
				}
				break;
			case R.id.ll_report:
				ChannelVideoInfo cvinfo = videoInfos.get(currentPosition);
				// Reporting works only once the report state has been queried (non-null); an entry
				// already reported just shows a toast and sends nothing.
				if (cvinfo != null && cvinfo.getIsReport() != null) {
					if (cvinfo.getIsReport()) {
						Utils.showToast(this, "已经\n举报", 0);
					} else {
						new AddVideoReportAsync(LoginInfo.getInstance()
								.getUserId(), cvinfo.getAid()).execute();
					}
				}
				break;
			case R.id.tv_praise:
				if (flag) {
					closeMoreLl();
					closeShareLl();
					if (LoginInfo.getInstance().isLogin()) {
						ChannelVideoInfo channelVideoInfo2 = videoInfos
								.get(currentPosition);
						// voted is set only after a successful vote, so later taps on the same
						// entry send nothing.
						if (!channelVideoInfo2.isVoted()) {
							new AddVoteAsync(channelVideoInfo2.getAid())
									.execute();
						}
					} else {
						// Guests get the video paused and are sent to login with loginFlag 2;
						// nothing is voted or cached.
						vdf.videoPause();
						startActivity(new Intent(v.getContext(),
								SettingLoginActivity.class).putExtra(
								"loginFlag", 2));
					}
				}
				break;
			case R.id.bt_comment:
				if (flag&&currentPosition <= videoInfos.size()) {
					closeMoreLl();
					closeShareLl();
					// Pauses the video and moves the fragment to its comments, then, for logged-in
					// users, opens comment entry with request code 102 so that onActivityResult
					// can refresh the count and the list.
					vdf.videoPause();
					vdf.gotoComment();
					if (LoginInfo.getInstance().isLogin()) {
						Intent intent = new Intent(this,
								VideoCommentAddActivity.class);
						intent.putExtra("newsId", videoInfos.get(
								currentPosition).getAid());
						intent.putExtra("newsLink",
								videoInfos.get(currentPosition).getHref());
						// The shown fragment's current comment page is passed on to the comment screen.
						intent.putExtra("curPage",
								vdf.curPage);
						startActivityForResult(intent, 102);
					} else {
						startActivity(new Intent(v.getContext(),
								SettingLoginActivity.class).putExtra(
								"loginFlag", 2));
					}
				}
				break;
			case R.id.bt_share:// 分享
				if (flag) {
					// The share button toggles the panel; opening it closes the more panel and
					// takes the current video title as the default text for the one-key share
					// dialog.
					if (shareLl != null && shareLl.isShown()) {
						closeShareLl();
					} else {
						closeMoreLl();
						VideoBaseInfo videoInfo = vdf.getVideoInfo();
						if (videoInfo != null && videoInfo.getTitle() != null) {
							strShareTitle = videoInfo.getTitle();
						}
						showShareLl();
					}
				}
				break;
			case R.id.bt_more:// 更多
				if (flag) {
					// The more button toggles its panel; opening it needs a login because the
					// panel holds collect and report.
					if (moreLl != null && moreLl.isShown()) {
						closeMoreLl();
					} else {
						closeShareLl();

						if (LoginInfo.getInstance().isLogin()) {
							showMoreLl();
						} else {
							vdf.videoPause();
							startActivity(new Intent(v.getContext(),
									SettingLoginActivity.class).putExtra(
									"loginFlag", 2));
						}
					}
				}
				break;
			case R.id.ll_onekeyshare:// 一键分享
				// if_can_share is whatever the last showShareLl left, true when a Sina or QQ weibo
				// binding exists. Without a binding the user goes to account binding, and guests
				// go to login with request code 101.
				if (LoginInfo.getInstance().isLogin()) {
					if (if_can_share) {
						showSharedDialog(this);
					} else {
						startActivity(new Intent(this,
								OptionAcountBindActivity.class));
					}
				} else {
					startActivityForResult(new Intent(v.getContext(),
							SettingLoginActivity.class).putExtra("loginFlag", 2),
							101);
				}
				closeShareLl();
				break;
			case R.id.ll_weichalt:
				// WeChat and Moments go straight through the two-argument onkeyshare with no login
				// check.
				onkeyshare(v, ShareSDK.getPlatform(this, Wechat.NAME));
				closeShareLl();
				break;
			case R.id.ll_pyq:
				onkeyshare(v, ShareSDK.getPlatform(this, WechatMoments.NAME));
				closeShareLl();
				break;
			// The ad opens in WebViewActivity2 with the stored link; both ad branches hide the
			// banner afterwards.
			case R.id.iv_ad:
				startActivity(new Intent(this, WebViewActivity2.class).putExtra(
						"adLink", adLink));
				adRl.setVisibility(View.GONE);
				break;
			case R.id.iv_close_ad:
				adRl.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds JSON object text for the current entry by concatenation, in the order aid, title,
	 * image, bigImage, createTime, href, each value quoted as its getter returns it. For example
	 * aid 7 and title T give {"aid":"7","title":"T",...,"href":"..."}; a null getter becomes the
	 * text null inside the quotes.
	 */
	private String getChannelVideoInfoJson() {
		ChannelVideoInfo channelVideoInfo = videoInfos.get(currentPosition);
		String s = "\"aid\":\"" + channelVideoInfo.getAid() + "\",";
		String s1 = "\"title\":\"" + channelVideoInfo.getTitle() + "\",";
		String s2 = "\"image\":\"" + channelVideoInfo.getImage() + "\",";
		String s3 = "\"bigImage\":\"" + channelVideoInfo.getBigImage() + "\",";
		String s4 = "\"createTime\":\"" + channelVideoInfo.getCreate_time()
				+ "\",";
		String s5 = "\"href\":\"" + channelVideoInfo.getHref() + "\"";
		StringBuilder strCreater2 = new StringBuilder();
		strCreater2.append("{");
		strCreater2.append(s);
		strCreater2.append(s1);
		strCreater2.append(s2);
		strCreater2.append(s3);
		strCreater2.append(s4);
		strCreater2.append(s5);
		strCreater2.append("}");
		return strCreater2.toString();
	}

	/**
	 * Shared exit for the back button, the back key, the result view, double click and the
	 * first-page swipe: puts videoInfos, with the flags and counts gathered here, under "list"
	 * with RESULT_OK and finishes.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("list", videoInfos);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Checks up to 100 running tasks and returns true when any task has both its top and base
	 * activity in package com.v1.haowai.
	 */
	private boolean isOnStart() {
		boolean isAppRunning = false;

		String packName = "com.v1.haowai";
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = am.getRunningTasks(100);

		for (RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packName)
					&& info.baseActivity.getPackageName().equals(packName)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	/**
	 * Turns a swipe past the first page into leaving the screen. When a drag starts (state 1)
	 * pageFlag records first page -1, last page 1 or middle 0, and with a single page it stays 0,
	 * so the swipe never closes. onPageScrolled keeps the largest pixel offset seen. At idle
	 * (state 0) a nonzero offset means the page really moved and is only reset. A zero offset
	 * after a first-page drag calls back(). Example on page 0 of 3: dragging right leaves offset 0
	 * and closes; dragging left to page 1 raises offset to, say, 300 and just resets it.
	 */
	private class PageListener implements OnPageChangeListener {
		/**
		 * Position last reported by onPageScrolled, read when a drag starts to decide the
		 * pageFlag.
		 */
		int currentPage;

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case 1:// 手势滑动中
				if (fragments.size() > 1) {// 判断是否只有一个页面
					if (currentPage == 0) {
						pageFlag = -1;// 首页向后滑动
					} else if (currentPage == fragments.size() - 1) {
						pageFlag = 1;// 尾页向前滑动
					} else {
						pageFlag = 0;// 中间页面滑动
					}
				}
				break;
			case 2:// 界面切换中
				break;
			case 0:// 滑动结束，即切换完毕或者加载完毕
				if (offset != 0) {
					offset = 0;
				} else {
					if (pageFlag == -1 && pageFlag != 1) {
						back();
					}
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Must return to 0 at each idle, so the next drag is judged from a clean start.
		 */
		int offset = 0;
		int pageFlag = 0;// -1首页向后，0中间页，1尾页向前

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPage = position;
			if (positionOffsetPixels > offset) {
				offset = positionOffsetPixels;
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Updates currentPosition before loading the new page, since initForPageSelected and
			// every later lookup read it.
			VideoDetailActivity.this.currentPosition = position;
			initForPageSelected(position);
		}
	}

	/**
	 * Serves the fragments built in initData; FragmentPagerAdapter calls getItem only when the
	 * manager holds no fragment under that page's tag, and the page count equals the list size.
	 */
	class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * The back key is consumed and routed through back() so the caller always receives the updated
	 * list; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Closes both panels on pause so they are not still open on return; the analytics page end
	 * pairs with the page start in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("视频详情页"); // 统计页面
		MobclickAgent.onPause(this);
		closeMoreLl();
		closeShareLl();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("视频详情页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * Runs for each page that becomes selected. It closes the panels and marks the entry browsed,
	 * a flag the caller gets back through back(). It shows cached counts or fetches them, and for
	 * logged-in users queries any report or collect state still null.
	 */
	private void initForPageSelected(int position) {
		closeShareLl();
		closeMoreLl();
		ChannelVideoInfo info = videoInfos.get(position);
		info.setIsbrowsed(true);
		getVoteNum(info.getAid());
		getCommentNum(info.getAid(), info.getHref());
		if (LoginInfo.getInstance().isLogin()) {
			quertVideoReport(LoginInfo.getInstance().getUserId(), info.getAid());
			quertVideoCollect(LoginInfo.getInstance().getUserId(), info.getAid());
		}
	}

	/**
	 * Default text of the one-key share dialog, replaced by the video title when the share panel
	 * opens; empty until then.
	 */
	private String strShareTitle = "";
	/**
	 * Set by showShareLl; read by the one-key share click to choose between the dialog and account
	 * binding.
	 */
	private boolean if_can_share;

	/**
	 * Shows the share panel with the pressed icon. It resets both weibo icons to normal, then
	 * lights the Sina icon for a binding of type app1006 and the QQ weibo icon for type app1002 in
	 * the logged-in user's binding list. Guests and users without those bindings leave
	 * if_can_share false.
	 */
	private void showShareLl() {

		shareTv.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_share_press, 0, 0);
		if (shareLl != null) {
			shareLl.setVisibility(View.VISIBLE);
		}
		boolean sinaflag = false;
		boolean qqWeiboflag = false;
		qqWeiboIv.setImageResource(R.drawable.icon_qqweibo_normal);
		sinaIv.setImageResource(R.drawable.icon_weibo_normal);
		if (LoginInfo.getInstance().isLogin()) {
			List<BindInfo> bangdinglist = LoginInfo.getInstance()
					.getBangdinglist();
			if (bangdinglist != null && !bangdinglist.isEmpty()) {
				for (BindInfo info : bangdinglist) {
					if (info != null && "app1006".equals(info.getType())) {
						sinaflag = true;
						sinaIv.setImageResource(R.drawable.icon_weibo);
					} else if (info != null
							&& "app1002".equals(info.getType())) {
						qqWeiboflag = true;
						qqWeiboIv.setImageResource(R.drawable.icon_qqweibo);
					}
				}
			}
		}
		if_can_share = sinaflag || qqWeiboflag;
	}

	/**
	 * Always restores the share button icon, even when the panel is already hidden; the panel
	 * itself is hidden only if shown.
	 */
	private void closeShareLl() {
		shareTv.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.btn_share_selecter, 0, 0);
		if (shareLl != null && shareLl.isShown()) {
			shareLl.setVisibility(View.GONE);
		}
	}

	/**
	 * Shares the current video to the given WeChat platform with title, fixed text and page URL.
	 * It uses the fragment's share bitmap when there is one, else the image URL. The result
	 * listener gets the user id (null for guests), the aid and the entry JSON. Without video info
	 * in the fragment it only shows a toast.
	 */
	private void onkeyshare(View v, Platform plat) {
		ShareSDK.initSDK(this);
		String tag = "android:switcher:" + pager.getId() + ":" + currentPosition;
		VideoDetailFragment vdf = (VideoDetailFragment) this
				.getSupportFragmentManager().findFragmentByTag(tag);
		VideoBaseInfo videoInfo = vdf.getVideoInfo();
		Bitmap shareBitmap = vdf.getShareImage();
		if (videoInfo != null) {
			Logger.i(TAG, "videoInfo.getAid()==" + videoInfo.getAid());
			String content = "第一视频，随看随拍随分享，让发现随时！";
			Platform.ShareParams sp = new Platform.ShareParams();
			// 分享内容的所有字段都是可选的，需要哪一个平台到哪个平台分享就传递哪个平台的字段就可以。
			sp.setShareType(4);
			sp.setTitle(videoInfo.getTitle());
			sp.setText(content);
			if (shareBitmap != null) {
				sp.setImageData(shareBitmap);
			} else {
				sp.setImageUrl(videoInfo.getImage());
			}
			sp.setUrl(videoInfo.getUrl());
			String userid = null;
			if (LoginInfo.getInstance().isLogin()) {
				userid = LoginInfo.getInstance().getUserId();
			}
			plat.setPlatformActionListener(new SharePlatformActionListener(
					this, "0", content, userid, videoInfo.getAid(),
					getChannelVideoInfoJson()));
			plat.share(sp);
		} else {
			ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Weibo share used by the dialog, once per selected platform. It sends share type 6 with the
	 * image URL, and the text is the fixed tag prefix, then the user's text, then the video
	 * address.
	 */
	private void onkeyshare(View v, Platform plat, String content) {
		String tag = "android:switcher:" + pager.getId() + ":" + currentPosition;
		VideoDetailFragment vdf = (VideoDetailFragment) this
				.getSupportFragmentManager().findFragmentByTag(tag);
		VideoBaseInfo videoInfo = vdf.getVideoInfo();
		String shareV1 = "#第一视频#@第一视频 ";
		if (videoInfo != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			// 分享内容的所有字段都是可选的，需要哪一个平台到哪个平台分享就传递哪个平台的字段就可以。
			sp.setShareType(6);
			// For content "abc" and video "v.mp4" the text is "#第一视频#@第一视频 abcv.mp4"; no separator
			// is added before the address.
			sp.setText(new StringBuilder(shareV1).append(content)
					.append(videoInfo.getVideo()).toString());
			sp.setImageUrl(videoInfo.getImage());
			String userid = null;
			if (LoginInfo.getInstance().isLogin()) {
				userid = LoginInfo.getInstance().getUserId();
			}

			plat.setPlatformActionListener(new SharePlatformActionListener(
					this, "0", content, userid, videoInfo.getAid(),
					getChannelVideoInfoJson()));
			plat.share(sp);

		} else {
			ToastAlone.showToast(this, "未获取到标题", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The collect and report icons show pressed only when their flag is Boolean true; null (not
	 * queried) and false both show normal.
	 */
	private void showMoreLl() {
		moreTv.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icon_more_press, 0, 0);
		if (moreLl != null) {
			moreLl.setVisibility(View.VISIBLE);
		}
		ChannelVideoInfo channelVideoInfo = videoInfos.get(currentPosition);
		if (channelVideoInfo.getIsCollect() != null
				&& channelVideoInfo.getIsCollect()) {
			collectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_collect_press, 0);
		} else {
			collectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_collect_normal, 0);
		}

		if (channelVideoInfo.getIsReport() != null
				&& channelVideoInfo.getIsReport()) {
			reportTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_report_press, 0);
		} else {
			reportTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_report_normal, 0);
		}
	}

	/**
	 * Mirrors closeShareLl: the more button icon is always restored, and the panel is hidden only
	 * if shown.
	 */
	private void closeMoreLl() {
		moreTv.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.btn_more_selecter, 0, 0);
		if (moreLl != null && moreLl.isShown()) {
			moreLl.setVisibility(View.GONE);
		}
	}

	/**
	 * Pauses the video and opens a dialog at 90 percent of the screen width. Each bound platform
	 * gets a visible selection marker and a row click that toggles it. An unbound platform keeps a
	 * hidden marker and no toggle, so it can never be chosen. The share button needs non-empty
	 * trimmed text and at least one shown marker; it then calls the three-argument onkeyshare per
	 * marked platform and dismisses.
	 */
	public void showSharedDialog(final Context context) {
		String tag = "android:switcher:" + pager.getId() + ":" + currentPosition;
		VideoDetailFragment vdf = (VideoDetailFragment) this
				.getSupportFragmentManager().findFragmentByTag(tag);
		vdf.videoPause();
		View shareView = View.inflate(context, R.layout.dialog_one_key_share,
				null);
		final Dialog dialog = new Dialog(context, R.style.dialog_custom);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// On a 1080 px wide display the dialog is 972 px wide.
		LayoutParams params = new LayoutParams((int) (width * 0.9),
				LayoutParams.MATCH_PARENT);
		dialog.setContentView(shareView, params);
		dialog.setCancelable(true);

		final EditText contentEt = (EditText) shareView
				.findViewById(R.id.tv_shared_content);
		final TextView contentNum = (TextView) shareView
				.findViewById(R.id.tv_content_num);
		ImageView sinaIv = (ImageView) shareView.findViewById(R.id.iv_sina);
		ImageView qqWeiboIv = (ImageView) shareView.findViewById(R.id.iv_qq);
		final View sinaSelect = shareView.findViewById(R.id.iv_sina_select);
		final View qqSelect = shareView.findViewById(R.id.iv_qq_select);
		contentEt.setText(strShareTitle);
		qqSelect.setVisibility(View.GONE);
		sinaSelect.setVisibility(View.GONE);

		qqWeiboIv.setImageResource(R.drawable.icon_qqweibo_normal);
		sinaIv.setImageResource(R.drawable.icon_weibo_normal);
		if (LoginInfo.getInstance().isLogin()) {
			List<BindInfo> bangdinglist = LoginInfo.getInstance()
					.getBangdinglist();
			if (bangdinglist != null && !bangdinglist.isEmpty()) {
				for (BindInfo info : bangdinglist) {
					if ("app1006".equals(info.getType())) {
						sinaIv.setImageResource(R.drawable.icon_weibo);
						sinaSelect.setVisibility(View.VISIBLE);
						shareView.findViewById(R.id.rl_sina).setOnClickListener(
								new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (sinaSelect.isShown()) {
									sinaSelect.setVisibility(View.GONE);
								} else {
									sinaSelect.setVisibility(View.VISIBLE);
								}
							}
						});
					} else if ("app1002".equals(info.getType())) {
						qqWeiboIv.setImageResource(R.drawable.icon_qqweibo);
						qqSelect.setVisibility(View.VISIBLE);
						shareView.findViewById(R.id.rl_qq_share).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (qqSelect.isShown()) {
											qqSelect.setVisibility(View.GONE);
										} else {
											qqSelect.setVisibility(View.VISIBLE);
										}
									}
								});
					}
				}
			}
		}
		// The counter starts from the prefilled title, for example "20/140" when
		// Utils.calculateLength gives 20, or "0/140" when no title was set.
		if (!strShareTitle.equals("")) {
			String number = new StringBuilder()
			.append(Utils.calculateLength(strShareTitle)).append("/")
			.append(140).toString();
			contentNum.setText(number);
		} else {
			contentNum.setText("0/140");
		}

		contentEt.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				String number = new StringBuilder()
				.append(Utils.calculateLength(s)).append("/").append(140)
				.toString();
				contentNum.setText(number);

				selectionStart = contentEt.getSelectionStart();
				selectionEnd = contentEt.getSelectionEnd();
				// Trims text past 140 units, as counted by Utils.calculateLength, from just before
				// the cursor. Example: with a count of 143 and the cursor at 60, the range 57..60
				// is deleted and the cursor moves to 57.
				if (Utils.calculateLength(temp) > 140) {
					int deleteStart = selectionStart
							- (int) (Utils.calculateLength(s) - 140);
					s.delete(deleteStart, selectionEnd);
					// setText inside afterTextChanged runs this watcher again on the shortened
					// text, and setSelection then puts the cursor back at the cut point.
					contentEt.setText(s);
					contentEt.setSelection(deleteStart);
				}
			}
		});
		shareView.findViewById(R.id.tv_share).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String contentStr = contentEt.getText().toString()
								.trim();
						// Platform choice is read from marker visibility; the markers double as
						// the selection state.
						boolean sinaIsShow = sinaSelect.isShown();
						boolean qqIsShow = qqSelect.isShown();
						if (!TextUtils.isEmpty(contentStr)) {
							if (sinaIsShow || qqIsShow) {
								if (sinaSelect.isShown()) {
									onkeyshare(
											v,
											ShareSDK.getPlatform(
													VideoDetailActivity.this,
													SinaWeibo.NAME), contentStr);
								}
								if (qqSelect.isShown()) {
									onkeyshare(
											v,
											ShareSDK.getPlatform(
													VideoDetailActivity.this,
													TencentWeibo.NAME),
											contentStr);
								}
								dialog.dismiss();
							} else {
								ToastAlone.showToast(
										VideoDetailActivity.this,
										R.string.share_plat_not_null,
										Toast.LENGTH_SHORT);
							}
						} else {
							ToastAlone.showToast(
									VideoDetailActivity.this,
									R.string.share_content_not_null,
									Toast.LENGTH_SHORT);
						}
					}
				});
		shareView.findViewById(R.id.close_account_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		shareView.findViewById(R.id.iv_cleanup).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing resets the counter directly as well as the text.
						contentEt.setText("");
						contentNum.setText("0/140");
					}
				});
		dialog.show();
	}

	/**
	 * A cached count of -1 means not loaded, so it is fetched; otherwise it is shown only if
	 * newsId is still the current entry, capped so 1200 shows as "999+赞".
	 */
	private void getVoteNum(String newsId) {
		ChannelVideoInfo info = findChannelVideoInfo(newsId);
		if (info != null && info.getVoteNum() != -1) {
			if (videoInfos.get(currentPosition).getAid().equals(newsId)) {
				int praiseNum = info.getVoteNum();
				if (praiseNum > 999) {
					praiseTv.setText("999+赞");
				} else {
					praiseTv.setText(praiseNum + "赞");
				}
			}
		} else {
			new GetVoteNumAsync(newsId).execute();
			return;
		}

	}

	/**
	 * Same scheme for comments: -1 triggers a fetch, 45 shows "评论45", and anything above 999 shows
	 * "评论999+".
	 */
	private void getCommentNum(String newsId, String newsLink) {
		ChannelVideoInfo info = findChannelVideoInfo(newsId);
		if (info != null && info.getCommentNum() != -1) {
			if (videoInfos.get(currentPosition).getAid().equals(newsId)) {
				int disCussCount = info.getCommentNum();
				if (disCussCount > 999) {
					commentTv.setText("评论999+");
				} else {
					commentTv.setText("评论" + disCussCount);
				}

			}
		} else {
			new GetCommentNumAsync(newsId, newsLink).execute();
			return;
		}

	}

	/**
	 * A null report flag means not queried yet, so only then is the server asked; the entry must
	 * be in the list, since its flag is read directly.
	 */
	private void quertVideoReport(String userId, String videoId) {
		ChannelVideoInfo info = findChannelVideoInfo(videoId);
		if (info.getIsReport() == null) {
			new QueryVideoReportAsync(userId, videoId).execute();
			return;
		}
	}

	/**
	 * Same rule for the collect flag: queried only while null.
	 */
	private void quertVideoCollect(String userId, String videoId) {
		ChannelVideoInfo info = findChannelVideoInfo(videoId);
		if (info.getIsCollect() == null) {
			new QueryVideoCollectionAsync(userId, videoId).execute();
			return;
		}
	}

	/**
	 * Fetches one video's vote result. The first option's vote number is parsed and cached on the
	 * entry, then shown as received while that entry is still current. A failure reading or
	 * parsing it is caught and printed, leaving the cache unchanged; server errors show their
	 * message.
	 */
	private class GetVoteNumAsync extends AsyncTask<Void, Void, Void> {
		private String newsId;
		private String errorMsg;
		private VoteResults vr;

		public GetVoteNumAsync(String newsId) {
			super();
			this.newsId = newsId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				vr = engine.findSelfVoteResults(newsId);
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
				if (vr != null) {
					try {
						String votenum = vr.getOptionResults().get(0)
								.getVoteNum();

						ChannelVideoInfo info = findChannelVideoInfo(newsId);
						if (info != null) {
							info.setVoteNum(Integer.parseInt(votenum));
						}
						if (videoInfos.get(currentPosition).getAid()
								.equals(newsId)) {
							praiseTv.setText(new StringBuilder(String.valueOf(votenum)).append(
									"赞").toString());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ToastAlone
						.showToast(VideoDetailActivity.this, errorMsg, 1);
			}
		}
	}

	/**
	 * Submits a vote behind a progress dialog. On true it shows a centered custom toast, adds 1 to
	 * the cached count, sets voted and refreshes the label with the 999+ cap if the entry is still
	 * current. False shows a failure toast and an exception shows its message.
	 */
	private class AddVoteAsync extends AsyncTask<Void, Void, Boolean> {
		private String newsId;
		private String errorMsg;
		private ProgressDialog pd;

		public AddVoteAsync(String newsId) {
			super();
			this.newsId = newsId;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = Utils.getProgressDialog(VideoDetailActivity.this,
					getResources().getString(R.string.doing_submit), this);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b = false;
			try {
				NetEngine engine = new NetEngine();
				b = engine.voteSubmit(newsId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null) {
				if (pd.isShowing()) {
					pd.cancel();
				}

			}
			if (TextUtils.isEmpty(errorMsg)) {
				if (result) {
					Toast toast = new Toast(VideoDetailActivity.this);
					View view = View.inflate(VideoDetailActivity.this,
							R.layout.toast_praise, null);
					toast.setView(view);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(0);
					toast.show();
					ChannelVideoInfo info = findChannelVideoInfo(newsId);
					info.setVoteNum(info.getVoteNum() + 1);
					info.setVoted(true);
					if (videoInfos.get(currentPosition).getAid().equals(newsId)) {
						int praiseNum = info.getVoteNum();
						if (praiseNum > 999) {
							praiseTv.setText("999+赞");
						} else {
							praiseTv.setText(praiseNum + "赞");
						}
					}

				} else {
					ToastAlone.showToast(VideoDetailActivity.this,
							"点赞失败", Toast.LENGTH_LONG);
				}

			} else {
				ToastAlone
						.showToast(VideoDetailActivity.this, errorMsg, 1);
			}

		}
	}

	/**
	 * Fetches the comment count and caches a non-empty value as an int. The label shows "评论999+"
	 * when the count text is longer than three characters, so "1000" becomes 999+ while "999" is
	 * shown as is.
	 */
	private class GetCommentNumAsync extends AsyncTask<Void, Void, Void> {
		private String newsId;
		private String newsLink;
		private String errorMsg;
		private CommentListCountInfo countInfo;

		public GetCommentNumAsync(String newsId, String newsLink) {
			super();
			this.newsId = newsId;
			this.newsLink = newsLink;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				countInfo = engine.queryCommentListCount(newsId, newsLink);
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
				if (countInfo != null) {
					String disCussCount = countInfo.getDisCussCount();
					if (!TextUtils.isEmpty(disCussCount)) {
						ChannelVideoInfo info = findChannelVideoInfo(newsId);
						if (info != null) {
							info.setCommentNum(Integer.parseInt(disCussCount));
						}
						if (videoInfos.get(currentPosition).getAid()
								.equals(newsId)) {
							if (disCussCount.length() > 3) {
								commentTv.setText("评论999+");
							} else {
								commentTv.setText("评论" + disCussCount);
							}
						}
					}
				}
			} else {
				ToastAlone
						.showToast(VideoDetailActivity.this, errorMsg, 1);
			}
		}
	}

	/**
	 * Asks whether this user has reported the video. Result code "0" marks a usable answer; then
	 * state "0" means not reported and any other state means reported. Other codes toast the
	 * server message.
	 */
	private class QueryVideoReportAsync extends AsyncTask<Void, Void, Void> {
		private String videoId;
		private String errorMsg;
		private VideoReportInfo queryVideoReport;
		private ProgressDialog pd;
		private String userId;

		public QueryVideoReportAsync(String userId, String videoId) {
			super();
			this.videoId = videoId;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = Utils.getProgressDialog(VideoDetailActivity.this,
					getResources().getString(R.string.doing_submit), this);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				queryVideoReport = engine.queryVideoReportByNews(userId, videoId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null) {
				if (pd.isShowing()) {
					pd.cancel();
				}
			}
			if (TextUtils.isEmpty(errorMsg) && queryVideoReport != null) {
				if ("0".equals(queryVideoReport.getResult().getCode())) {
					ChannelVideoInfo info = findChannelVideoInfo(videoId);
					if ("0".equals(queryVideoReport.getState())) {
						info.setIsReport(false);
					} else {
						info.setIsReport(true);
					}
				} else {
					ToastAlone.showToast(
							VideoDetailActivity.this, "查询举报"
							+ queryVideoReport.getResult().getMessage(),
							1);
				}
			} else {
				ToastAlone
						.showToast(VideoDetailActivity.this, errorMsg, 1);
			}

		}
	}

	/**
	 * Submits a report behind a progress dialog; the result is null when the call threw. True
	 * marks the entry reported, so later clicks only show a toast; false leaves the flag as it
	 * was. The more panel is closed in every case.
	 */
	private class AddVideoReportAsync extends AsyncTask<Void, Void, Boolean> {
		private String videoId;
		private String errorMsg;
		private ProgressDialog pd;
		private String userId;

		public AddVideoReportAsync(String userId, String videoId) {
			super();
			this.videoId = videoId;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = Utils.getProgressDialog(VideoDetailActivity.this,
					getResources().getString(R.string.doing_submit), this);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b = null;
			try {
				NetEngine engine = new NetEngine();
				b = engine.addVideoReportByNews(userId, videoId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
				b = null;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null) {
				if (pd.isShowing()) {
					pd.cancel();
				}
			}
			closeMoreLl();
			if (TextUtils.isEmpty(errorMsg) && result != null) {
				ChannelVideoInfo info = findChannelVideoInfo(videoId);
				if (result) {
					info.setIsReport(true);
					Utils.showToast(VideoDetailActivity.this, "举报\n成功",
							0);
				} else {
					Utils.showToast(VideoDetailActivity.this, "举报\n失败",
							0);
				}
			} else {
				ToastAlone
						.showToast(VideoDetailActivity.this, errorMsg, 1);
			}

		}
	}

	/**
	 * Adds the video to the user's collection; onClick uses the three-argument constructor
	 * carrying the entry JSON, while the two-argument one leaves videoJson null. True sets
	 * isCollect, so the next collect click removes instead.
	 */
	private class CollectionVideoAsync extends AsyncTask<Void, Void, Boolean> {
		private String videoId;
		private String errorMsg;
		private ProgressDialog pd;
		private String userId;
		private String videoJson;

		public CollectionVideoAsync(String userId, String videoId) {
			super();
			this.videoId = videoId;
			this.userId = userId;
		}

		public CollectionVideoAsync(String userId, String videoId,
				String videoJson) {
			super();
			this.videoId = videoId;
			this.userId = userId;
			this.videoJson = videoJson;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = Utils.getProgressDialog(VideoDetailActivity.this,
					getResources().getString(R.string.doing_submit), this);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b = false;
			try {
				NetEngine engine = new NetEngine();
				b = engine
						.collectionVideoByNews(userId, videoId, videoJson);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null) {
				if (pd.isShowing()) {
					pd.cancel();
				}
			}
			closeMoreLl();
			if (TextUtils.isEmpty(errorMsg) && result != null) {
				ChannelVideoInfo info = findChannelVideoInfo(videoId);
				if (result) {
					info.setIsCollect(true);
					Utils.showToast(VideoDetailActivity.this, "收藏\n成功",
							1);
				} else {
					Utils.showToast(VideoDetailActivity.this, "收藏\n失败",
							1);
				}
			} else {
				ToastAlone
						.showToast(VideoDetailActivity.this, errorMsg, 1);
			}

		}
	}

	/**
	 * Removes the video from the collection; true clears isCollect so the next collect click adds
	 * it again. Null (exception) or false leave the flag unchanged.
	 */
	private class DeletCollectionVideoAsync extends
			AsyncTask<Void, Void, Boolean> {
		private String videoId;
		private String errorMsg;
		private ProgressDialog pd;
		private String userId;

		public DeletCollectionVideoAsync(String userId, String videoId) {
			super();
			this.videoId = videoId;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = Utils.getProgressDialog(VideoDetailActivity.this,
					getResources().getString(R.string.doing_submit), this);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b = null;
			try {
				NetEngine engine = new NetEngine();
				b = engine.deletCollectionVideo(userId, videoId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
				b = null;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null) {
				if (pd.isShowing()) {
					pd.cancel();
				}
			}
			closeMoreLl();
			if (TextUtils.isEmpty(errorMsg) && result != null) {
				ChannelVideoInfo info = findChannelVideoInfo(videoId);
				if (result) {
					info.setIsCollect(false);
					Utils.showToast(VideoDetailActivity.this, "取消\n收藏",
							1);
				} else {
					Utils.showToast(VideoDetailActivity.this, "取消\n失败",
							1);
				}
			} else {
				ToastAlone
						.showToast(VideoDetailActivity.this, errorMsg, 1);
			}

		}
	}

	/**
	 * Queries the collection state under the same rule as the report query: code "0" is a usable
	 * answer, state "0" means not collected and any other state means collected.
	 */
	private class QueryVideoCollectionAsync extends AsyncTask<Void, Void, Void> {
		private String videoId;
		private String errorMsg;
		private VideoCollectionInfo queryCollectionVideo;
		private ProgressDialog pd;
		private String userId;

		public QueryVideoCollectionAsync(String userId, String videoId) {
			super();
			this.videoId = videoId;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(VideoDetailActivity.this,
					getResources().getString(R.string.doing_submit), this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				queryCollectionVideo = engine
						.queryCollectionVideo(userId, videoId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null) {
				if (pd.isShowing()) {
					pd.cancel();
				}
			}
			if (TextUtils.isEmpty(errorMsg) && queryCollectionVideo != null) {
				if ("0".equals(queryCollectionVideo.getResult().getCode())) {
					ChannelVideoInfo info = findChannelVideoInfo(videoId);
					if ("0".equals(queryCollectionVideo.getState())) {
						info.setIsCollect(false);
					} else {
						info.setIsCollect(true);
					}
				} else {
					ToastAlone.showToast(
							VideoDetailActivity.this, "查询收藏"
							+ queryCollectionVideo.getResult()
							.getMessage(), 1);
				}
			} else {
				ToastAlone
						.showToast(VideoDetailActivity.this, errorMsg, 1);
			}
		}
	}

	/**
	 * Linear scan returning the first entry whose aid equals newsId, or null when none does; it
	 * calls equals on each entry's aid, so entries need a non-null aid.
	 */
	private ChannelVideoInfo findChannelVideoInfo(String newsId) {
		ChannelVideoInfo info = null;
		for (ChannelVideoInfo info1 : videoInfos) {
			if (info1.getAid().equals(newsId)) {
				info = info1;
				break;
			}
		}
		return info;
	}

	/**
	 * Handles only RESULT_OK with data. Code 100 just logs; code 102, from comment entry,
	 * refetches the count for the returned id and link and passes the returned comment to the
	 * visible fragment. Other codes, such as 101 from login, fall to default.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			Logger.i(TAG, "onActivityResult本方法执行了");
			switch (requestCode) {
			case 100:
				// When isAutoPlay is missing it defaults to true, so isFullBack is false.
				boolean isFullBack = !data.getBooleanExtra("isAutoPlay", true);
				if (isFullBack) {
					Logger.i(TAG, "isFullBack = true");
				} else {
					Logger.i(TAG, "isFullBack = false");
				}
				break;
			case 102:
				String newsId = data.getStringExtra("newsId");
				String newsLink = data.getStringExtra("newsLink");
				Logger.i(TAG, "对这条视频评论了:newsId=" + newsId + "newsLink=" + newsLink);
				if (!TextUtils.isEmpty(newsId) && !TextUtils.isEmpty(newsLink)) {
					new GetCommentNumAsync(newsId, newsLink).execute();
				}
				CommentListInfo commentListInfo = (CommentListInfo) data
						.getSerializableExtra("clinfo");
				VideoDetailFragment videoDetailFragment = (VideoDetailFragment) getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + pager.getId() + ":" + currentPosition);
				videoDetailFragment.refreshComment(commentListInfo);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Saves the position and list across recreation; onRestoreInstanceState, which runs after
	 * onStart, puts both back into the fields.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPosition", currentPosition);
		outState.putSerializable("videoInfos", videoInfos);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("currentPosition");
			videoInfos = (ArrayList<ChannelVideoInfo>) savedInstanceState
					.getSerializable("videoInfos");
		}
	}

}
