/*
 * Article detail screen: a web page on top and a comment list below sit in one snap layout, with a
 * bottom bar to comment, share, collect and like. The top page is built before setContentView, and
 * the bottom page after it. Intent extras fill the article id, title and the collection JSON and
 * state. Once the web page finishes loading, the article's stats are fetched and the comment and
 * like badges are updated. Collection state is kept in StateObj and written to two local
 * databases. On leaving, the read count is returned to the caller, and a banner ad is wired up by
 * initAd and then requesAd.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.listener.MMUListener;
import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.BannerController;
import com.telnenor.mobile.sdk.config.BannerProperties;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ArticleStateEntry;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.snapscrollview.McoySnapPageLayout;
import com.v1.haowai.snapscrollview.WebDetialContentList;
import com.v1.haowai.snapscrollview.WebDetialContentWebview;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.view.FloatToast;

public class WebViewContentActivityQuery extends BaseActivity implements
		View.OnClickListener {
	// 编辑按钮《表情，分享，收藏，赞}
	private LinearLayout write_comment, share;

	private ImageView collect, like;

	private RelativeLayout rl_comment, rl_like;

	// 数值显示
	private TextView tv_likenum, tv_commentnum;
	private LinearLayout ll_collect;

	// 用户信息
	private String titleStr, userImg, userName, adLink, time;

	/**
	 * Article id sent with the stats request and the like request; it is set only from the "aid"
	 * extra.
	 */
	private String aid;
	/**
	 * Shown in the comment badge; set from the stats response and raised by one each time
	 * changeInnerCommNum runs.
	 */
	private int comment_num;
	/**
	 * Shown in the like badge; set from the stats response and raised by one after each LikeTask
	 * that throws no exception.
	 */
	private int vote_num;
	/**
	 * Allows one like per activity instance; it is set when the task starts, so a failed vote
	 * cannot be sent again from this screen.
	 */
	private boolean isPressed = false;

	/**
	 * Starts non-null and is replaced by each parsed stats response; finishPage reads the read
	 * count from it.
	 */
	private ArticleStateEntry articleStateEntry = new ArticleStateEntry();

	Toast toast;

	private ImageView iv_loading;
	private AnimationDrawable animationdrawable;
	private TextView tv_title;

	private String prefer;// 关键词
	/**
	 * Passed as the result code to setResult, not used as a count.
	 */
	private static int changeReadnum = 500;

	/**
	 * 横幅广告
	 */
	private View tv_ad;
	private ViewGroup nat;
	private MMUSDK mmuSDK;
	private String token;
	private BannerProperties properties;
	private BannerController<?> mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// made before setContentView, whose initView hides it when there is no connection
		topPage = new WebDetialContentWebview(this, getLayoutInflater()
				.inflate(R.layout.activity_content_web, null), getIntent());
		setContentView(R.layout.activity_content_main);
		mcoySnapPageLayout = (McoySnapPageLayout) findViewById(R.id.flipLayout);

		bottomPage = new WebDetialContentList(this, getLayoutInflater()
				.inflate(R.layout.mcoy_product_content_page, null),
				getIntent());

		mcoySnapPageLayout.setSnapPages(topPage, bottomPage);
		topPage.setOnWebViewChangeLisener(new WebDetialContentWebview.OnWebViewChangeLisener() {
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void finish() {
				// Stats are fetched only after the page finishes loading, so the badges stay
				// hidden until then.
				getArticleStateData();
			}
			
			@Override
			public void error() {
				// On a load error the spinner stops and the whole web page is hidden.
				animationdrawable.stop();
				iv_loading.setVisibility(View.GONE);
				topPage.setGone();
			}
			
			@Override
			public void closeLoading() {
				animationdrawable.stop();
				iv_loading.setVisibility(View.GONE);
			}

			@Override
			public void localFinish() {
				animationdrawable.stop();
				iv_loading.setVisibility(View.GONE);
			}
		});

	}
	
	
	private WebDetialContentList bottomPage = null;
	private WebDetialContentWebview topPage = null;
    private McoySnapPageLayout mcoySnapPageLayout = null;
	
	/**
	 * When bottomPage is null, a new page is built and returned but not stored, so each such call
	 * gets a different, unattached instance.
	 */
	public WebDetialContentList getBottomPage(){
		if(bottomPage != null)
			return bottomPage;
		else
			return new WebDetialContentList(this, getLayoutInflater()
					.inflate(R.layout.mcoy_product_content_page, null),
					getIntent());
	}

	@Override
	protected void initView() {
		super.initView();
		write_comment = (LinearLayout) findViewById(R.id.write_comment);
		share = (LinearLayout) findViewById(R.id.share);
		collect = (ImageView) findViewById(R.id.collect);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_like = (RelativeLayout) findViewById(R.id.rl_like);
		like = (ImageView) findViewById(R.id.like);
		tv_likenum = (TextView) findViewById(R.id.tv_likenum);
		tv_commentnum = (TextView) findViewById(R.id.tv_commentnum2);
		iv_loading = (ImageView) findViewById(R.id.iv_pai_loading);
		// The loading animation starts here; the web page listener callbacks stop it.
		iv_loading.setImageResource(R.drawable.loading_animation);
		animationdrawable = (AnimationDrawable) iv_loading.getDrawable();
		tv_title = (TextView) findViewById(R.id.tv_caption);
		iv_loading.setVisibility(View.VISIBLE);
		animationdrawable.start();

		// Both badges stay hidden until a positive count arrives.
		tv_commentnum.setVisibility(View.GONE);
		tv_likenum.setVisibility(View.GONE);
		// 无网络处理,隐藏网页
		if (!Helper.checkConnectionIsGood(this)) {
			topPage.setGone();
		}

		// Extras must be read before isCollection, because StateObj comes from the "entry_state"
		// extra.
		getExtraData(getIntent());
		if (isCollection()) {
			collect.setImageResource(R.drawable.collect_press);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getExtraData(intent);
	}

	/**
	 * Only keys present in the intent overwrite fields, so on onNewIntent any missing key keeps
	 * its old value; an empty JSON string leaves the parsed object unchanged.
	 */
	private void getExtraData(Intent intent) {
		Gson gson = new Gson();
		if (intent.hasExtra("aid")) {
			aid = intent.getStringExtra("aid");
		}
		if (intent.hasExtra("title")) {
			titleStr = intent.getStringExtra("title");
		}
		if (intent.hasExtra("adLink")) {
			adLink = intent.getStringExtra("adLink");
		}
		if (intent.hasExtra("NewObj")) {
			// The raw JSON is kept because collectionArticle parses it again when the user
			// collects.
			newobj = intent.getStringExtra("NewObj");
			if (!TextUtils.isEmpty(newobj))
				NewObj = gson.fromJson(newobj, MyCollectionTB.class);
		}
		if (intent.hasExtra("entry_state")) {
			String stateobj = intent.getStringExtra("entry_state");
			if (!TextUtils.isEmpty(stateobj)) {
				StateObj = gson.fromJson(stateobj, NewStatesTB.class);
			}

		}
		if (intent.hasExtra("prefer")) {
			prefer = intent.getStringExtra("prefer");
		}
	}

	@Override
	protected void initData() {
		super.initData();

		if (!TextUtils.isEmpty(titleStr)) {
			tv_title.setText(titleStr);
		}

		// 内容页访问统计
		if (!TextUtils.isEmpty(prefer) && !TextUtils.isEmpty(aid)) {
			VisitAsk.contentVisit(this, aid, prefer);
		}
	}

	@Override
	protected void setListener() {
		// 收藏评论按钮
		super.setListener();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishPage();
			}
		});
		write_comment.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		share.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		rl_like.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first walks back through the web page's history; only when it cannot go back does
		// the screen close.
		if (keyCode == KeyEvent.KEYCODE_BACK && topPage.canBack()){
				topPage.webGoback();
				result = true;
		}else{
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// finishPage sets the result and finishes, and then the default key handling still
				// runs.
				finishPage();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Results from started activities are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "文章详情页");
		MobclickAgent.onPageStart("文章详情页");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "文章详情页");
		MobclickAgent.onPageEnd("文章详情页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Closes the screen with result code 500. For example, read_num "120" puts extra readnum=120,
	 * and "abc" or null makes parsing throw, giving 0. When there is no stats list, no extra is
	 * added.
	 */
	private void finishPage(){
		cancelToast();
		bottomPage.toastCancel();
		Intent intent = new Intent();
		if(articleStateEntry == null || articleStateEntry.getList() == null){
			setResult(changeReadnum, intent);
			finish();
		}else{

			try {
				readnum = Integer.parseInt(articleStateEntry.getList().getRead_num());
			} catch (Exception e) {
				readnum = 0;
			}
		
			intent.putExtra("readnum", readnum);
			setResult(changeReadnum,intent);
			finish();

		}
	}

	private int readnum = 0; // 阅读数
	private void getArticleStateData() {
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));

		// The request is tagged "article_state" and sends the device, version, product code and
		// article id.
		RequestManager.getInstance().getRequest(this,
				"http://api.app.example/api/article/get_stat_by_aid", param, "article_state",
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int statusCode,
							String main, String sencond) {
						if (object != null
								&& !TextUtils.isEmpty(object.toString())) {
							Gson gson = new Gson();
							articleStateEntry = gson.fromJson(object.toString(),
									ArticleStateEntry.class);
							if (articleStateEntry != null
									&& articleStateEntry.getList() != null) {
								ArticleStateEntry.ArticleState articleState = articleStateEntry
										.getList();
								// Both counts arrive as strings and are converted to ints before
								// the badges are refreshed.
								comment_num = Integer.valueOf(articleState
										.getComment_num());
								vote_num = Integer.valueOf(articleState
										.getVote_num());
								changeCommNum(comment_num);
								changeLikeNum(vote_num);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
					}
				});
	}
	/**
	 * 评论数量
	 */

	private void changeCommNum(int comment_num) {
		// A count of zero or less leaves the badge as it was. For example, 1500 shows "999+" and
		// 42 shows "42".
		if (comment_num > 0) {
			tv_commentnum.setVisibility(View.VISIBLE);
			if (comment_num > 999) {
				tv_commentnum.setText("999+");
			} else {
				tv_commentnum.setText("" + comment_num);
			}
		}
	}
	/**
	 * Called from outside this class to add one comment after a 500 ms delay. For example, 0
	 * becomes 1, and the badge appears.
	 */
	public void changeInnerCommNum() {
		tv_commentnum.postDelayed(new Runnable() {
			
  			@Override
			public void run() {
  				changeCommNum(++comment_num);				
			}

		}, 500);
	}

	/**
	 * 赞的数量
	 */
	private void changeLikeNum(int vote_num) {
		// The text is set even for 0, but the badge only becomes visible for positive counts.
		if (vote_num > 0) {
			tv_likenum.setVisibility(View.VISIBLE);
		}
		if (vote_num > 999) {
			tv_likenum.setText("999+");
		} else {
			tv_likenum.setText("" + vote_num);
		}
	}

	private void login() {
		Intent intent_login = new Intent(this, RegisterActivity.class);
		// Opens the register screen with loginFlag 10 when the user is not logged in.
		intent_login.putExtra("loginFlag", 10);
		startActivity(intent_login);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_comment:
			if (!LoginInfo.getInstance().isLogin()) {
				login();
			} else {
				bottomPage.showCommentView();
			}
			break;
		case R.id.rl_comment:
			// After 200 ms the web view scrolls to its bottom, the list scrolls to the comments,
			// and the layout snaps to the lower page.
			rl_comment.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					topPage.webViewScrollBottom();
					bottomPage.scrollComment();
					mcoySnapPageLayout.snapToNext();
				}
			},200);
			break;
		case R.id.share: // 分享
			topPage.sharedNews();
			break;
		case R.id.ll_collect:
			// Toggles collection: the icon and toast change first, then the local data is updated.
			if (isCollection()) {
				collect.setImageResource(R.drawable.collect_normal);
				cancelcollection();
				toast = FloatToast.show(this, "取消收藏");
			} else {
				collect.setImageResource(R.drawable.collect_press);
				collectionArticle(newobj);
				toast = FloatToast.show(this, "收藏成功");
			}
			break;
		case R.id.rl_like:
			if (!isPressed) {
				// The icon changes right away, before the vote result is known.
				like.setImageResource(R.drawable.like_press);
				new LikeTask().execute();
				isPressed = true;
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Sends the like in the background. Success means only that no exception was thrown; the
	 * returned string is not checked.
	 */
	private class LikeTask extends AsyncTask<Void, Void, String> {

		private String errorMsg = "";

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			NetEngine netEngine = new NetEngine();
			try {
				result = netEngine.voteArticle(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE, aid);
			} catch (Exception e) {
				errorMsg = e.toString();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(errorMsg)) {
				vote_num++;
				changeLikeNum(vote_num);
			}
		}

	}

	/**
	 * Parses the collection JSON and fills in the default type id when it is empty. It writes to
	 * the state table and the collection table, then reloads the state so isCollection reflects
	 * the new row. If no row is found, a fresh state holding only the aid is used.
	 */
	public void collectionArticle(String json) {
		Gson gson = new Gson();
		MyCollectionTB collecttb = gson.fromJson(json, MyCollectionTB.class);
		if (TextUtils.isEmpty(collecttb.getTypeid()))
			collecttb.setTypeid(Constant.RELATE_COLLECT_TYPEID);
		NewStatesDB.getInstance().insertOrUpdateCollectioned(collecttb);
		MyCollectionDB.getInstance().insertOrReplaceTxOne(collecttb);
		NewStatesTB entry_state = NewStatesDB.getInstance().getState(
				collecttb.getAid());
		if (entry_state == null) {
			entry_state = new NewStatesTB();
			entry_state.setAid(collecttb.getAid());
		}
		StateObj = entry_state;
	}

	private NewStatesTB StateObj;
	private MyCollectionTB NewObj;
	private String newobj;
	/**
	 * True only when the state's collectioned flag is exactly "1"; a null state counts as not
	 * collected.
	 */
	public boolean isCollection() {
		if (StateObj == null)
			return false;
		return StateObj.getCollectioned().equals("1") ? true : false;
	}

	public void cancelcollection() {
		// Sets both in-memory flags to "0" and deletes the state row; the collection table is not
		// changed here.
		if (StateObj != null && StateObj.getCollectioned().equals("1")) {
			if (NewObj != null) {
				NewObj.setCollectioned("0");
			}
			StateObj.setCollectioned("0");
			NewStatesDB.getInstance().deleteObj(StateObj);
		}
	}

	public void cancelToast() {
		if (toast != null)
			toast.cancel();
	}

	@Override
	public void onBackPressed() {
		// Passes back presses to the ad controller first, once requesAd has created one.
		if (mController != null) {
			mController.onBackPressed();
		}
		super.onBackPressed();
	}

	/**
	 * 绑定横幅标示
	 * 
	 * @param nat
	 * @param slotId
	 */
	private void setupMMU(ViewGroup nat, String slotId) {
		mmuSDK = MMUSDKFactory.getMMUSDK();
		mmuSDK.init(getApplication());
		properties = new BannerProperties(this, slotId, nat);
		properties.setStretch(true);
		properties.setManualRefresh(false);

		properties.setMMUListener(adsMogoListener);
		properties.setAcct(MmuProperties.ACCT.VIEW);
	}

	/*
	 * 调用attach接口，触发广告请求
	 */
	public void requesAd() {
		// Does nothing until setupMMU has created both the SDK and the properties.
		if (mmuSDK != null && properties != null) {
			mmuSDK.attach(properties);
			mController = properties.getController();
		}
	}

	MMUListener adsMogoListener = new MMUListener() {

		@Override
		public void onRequestAd() {
			MMLog.i("横幅广告开始请求");
		}

		@Override
		public void onReceiveAd(ViewGroup adView) {
			MMLog.i("横幅广告请求成功");
			// 在这一步显示广告内容
			tv_ad.setVisibility(View.VISIBLE);
			properties.setManualRefresh(true);
		}

		@Override
		public void onInitFinish() {
			MMLog.i("横幅广告初始化完成");
		}

		@Override
		public void onFailedReceiveAd() {
			MMLog.i("横幅广告请求失败");
		}

		@Override
		public boolean onCloseAd() {
			// Closing the ad hides the whole container saved by initAd and returns false.
			nat.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onClickAd() {
			MMLog.i("横幅广告被点击，只记录一次");
		}
	};

	public void initAd(ViewGroup nat, View tv_ad) {
		this.nat = nat;
		this.tv_ad = tv_ad;
		String slotId = Constant.Detail_Page_ADKey;
		// The banner is bound to the bannerParent child, while nat itself is kept so it can be
		// hidden when the ad is closed.
		ViewGroup adnat = (ViewGroup) nat.findViewById(R.id.bannerParent);
		setupMMU(adnat, slotId);
	}
}
