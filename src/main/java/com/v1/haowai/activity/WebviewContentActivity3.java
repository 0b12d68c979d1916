/*
 * Shows one article as two snap pages, a web view on top and a content list with comments below,
 * with a bottom bar for commenting, sharing, collecting and liking. Setup reads the intent extras,
 * sets the collect icon from the stored state and requests the article's comment and vote counts,
 * which fill the badges. Collect and uncollect go through NewStatesDB and MyCollectionDB and keep
 * StateObj in step, so isCollection reflects the latest toggle. Leaving through the back key or
 * the back button returns the parsed read count to the caller.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class WebviewContentActivity3 extends BaseActivity implements View.OnClickListener{		
	
	/**
	 * Holds the two pages; snapToNext moves from topPage to bottomPage when the comment badge is
	 * tapped.
	 */
	private McoySnapPageLayout mcoySnapPageLayout = null;
	private WebDetialContentList bottomPage = null;
	private WebDetialContentWebview topPage = null;
	
	/**
	 * Decides the collect icon and toggle: null, or a flag other than "1", counts as not
	 * collected.
	 */
	private NewStatesTB StateObj;
	private MyCollectionTB NewObj;
	
	
	private LinearLayout noNetworkly;
	/**
	 * Set after the first like tap and never cleared here, so only the first tap sends a vote.
	 */
	private boolean isPressed = false;
	private LinearLayout write_comment,share,ll_collect;//底部条目
	private RelativeLayout rl_comment,rl_like;//评论条目和点赞条目
	private ImageView iv_loading;
	private ImageView collect,like;
	private TextView tv_commentnum;//评论数量
	private TextView tv_likenum;//点赞数量
	private TextView tv_title;//标题
	/**
	 * Starts non-null so finishPage can run before the stats request answers; a successful
	 * response replaces it.
	 */
	private ArticleStateEntry articleStateEntry = new ArticleStateEntry();
	private AnimationDrawable animationdrawable;
	private String userName;
	private Toast toast;
	
	
	private String time;
	private String titleStr;
	private String adLink;
	private String userImg;
	
	private String aid;
	private String prefer;
	/**
	 * Raw JSON is kept because collectionArticle parses it again on each collect tap.
	 */
	private String newobj;
	
	private int comment_num;
	private int vote_num;
	
	private String token;

	/**
	 * Sent as the result code, not as a count; the count travels in the "readnum" extra.
	 */
	private static int changeReadnum = 500;
	private int readnum = 0;
	
	
	
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// made before setContentView, whose initView hides it when there is no connection
		topPage = new WebDetialContentWebview(this, this.getLayoutInflater().inflate(R.layout.activity_content_web, null),getIntent());
		setContentView(R.layout.activity_content_main);
		
		mcoySnapPageLayout = (McoySnapPageLayout)this.findViewById(R.id.flipLayout);
		
		
		
		bottomPage = new WebDetialContentList(this,this.getLayoutInflater().inflate(R.layout.mcoy_product_content_page, null), getIntent());
    	
    
		
		mcoySnapPageLayout.setSnapPages(topPage, bottomPage);
		
		// The web page reports load progress here: start shows and runs the spinner, finish hides
		// it, and error also swaps the page for the no-network layout.
		topPage.setOnWebViewChangeLisener(new WebDetialContentWebview.OnWebViewChangeLisener() {
			
			@Override
			public void start() {
				iv_loading.setVisibility(View.VISIBLE);
				animationdrawable.start();
				
			}
			
			@Override
			public void finish() {
				animationdrawable.stop();
				iv_loading.setVisibility(View.GONE);
			}

			@Override
			public void error() {
				animationdrawable.stop();
				iv_loading.setVisibility(View.GONE);
				topPage.setGone();
				noNetworkly.setVisibility(View.VISIBLE);
			}
		});
		
		
		
	} 
	 
	/**
	 * When bottomPage is null, this builds a new page that is not attached to the snap layout and
	 * is not stored.
	 */
	public WebDetialContentList getBottomPage(){
		return bottomPage == null ? new WebDetialContentList(this,this.getLayoutInflater().inflate(R.layout.mcoy_product_content_page, null), getIntent()) : bottomPage;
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
		iv_loading.setImageResource(R.drawable.loading_animation);
		// The cast holds only because loading_animation was set as the image on the line before.
		animationdrawable = (AnimationDrawable) iv_loading.getDrawable();
		tv_title = (TextView) findViewById(R.id.tv_caption);
		noNetworkly = (LinearLayout) findViewById(R.id.noNetworkly);
		
		// Both badges stay hidden until the stats response brings a count above zero.
		tv_commentnum.setVisibility(View.GONE);
		tv_likenum.setVisibility(View.GONE);
		
		
		if (!Helper.checkConnectionIsGood(this)) {
			topPage.setGone();
			noNetworkly.setVisibility(View.VISIBLE);
		}
		// Must run before isCollection and getArticleStateData, which read StateObj and aid.
		getExtraData(getIntent());
		if (isCollection()) {
			collect.setImageResource(R.drawable.collect_press);
		}
		getArticleStateData();
		
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the fields change; the title, icons and counts already shown are not refreshed.
		getExtraData(intent);
	}
	
	/**
	 * Each field is overwritten only when its extra is present, so a later intent without a key
	 * keeps the earlier value.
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
			newobj = intent.getStringExtra("NewObj");
			if (!TextUtils.isEmpty(newobj)) {
				NewObj = gson.fromJson(newobj, MyCollectionTB.class);
			}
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
		
		// The visit is reported only when both prefer and aid are non-empty.
		if (!TextUtils.isEmpty(prefer) && !TextUtils.isEmpty(aid)) {
			VisitAsk.contentVisit(this, aid, prefer);
		}
	}

	
	@Override
	protected void setListener() {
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
		boolean res = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back walks the web view's history first and closes the page only when there is
			// nothing to go back to.
			if(topPage.canBack()){
				topPage.webGoback();
				res = true;
			}else{
				finishPage();
			}
		}
		
		// A handled back step returns true; otherwise the event goes to the base class.
		return res ? res : super.onKeyDown(keyCode, event);
	}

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
	private void finishPage(){
		cancelToast();
		// Open toasts are cancelled before finishing so they do not outlive the page.
		bottomPage.toastCancel();
		Intent intent = new Intent();
		
		if(articleStateEntry != null && articleStateEntry.getList() != null){
			try {
				// Read_num arrives as text: "120" gives 120, while a value that fails to parse
				// gives 0.
				readnum = Integer.parseInt(articleStateEntry.getList().getRead_num());
			} catch (Exception e) {
				readnum = 0;
			}
			
			// The extra is added only when the stats list was received, so callers may get no
			// "readnum".
			intent.putExtra("readnum", readnum);
		}
		
		setResult(changeReadnum, intent );
		finish();
	}
	
	private void getArticleStateData(){

		// Device id, version and product code from Constant go with the article id on each stats
		// request.
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));

		RequestManager.getInstance()
		.getRequest(this, "http://api.newsapp.example/api/article/get_stat_by_aid", param, "article_state", new RequestManager.OnResponseListener() {
			
			@Override
			public void onSuccess(Object object, int errorId, String msg, String tag) {
				// An empty or null body leaves the earlier counts and badges unchanged.
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					Gson gson = new Gson();
					articleStateEntry = gson.fromJson(object.toString(), ArticleStateEntry.class);
					
					if (articleStateEntry != null) {
						ArticleStateEntry.ArticleState articleState = articleStateEntry.getList();
				
						comment_num = Integer.valueOf(articleState.getComment_num());
						vote_num = Integer.valueOf(articleState.getVote_num());
						
						changeCommNum(comment_num);
						changeLikeNum(vote_num);
					}
				}
			}
			
			@Override
			public void onFailure(int errorId, String msg) {
				
			}
		});
	
		
	}
	
	private void changeCommNum(int comment_num){
		
		// A count of zero or less leaves the badge as it was; 1500 shows as "999+" and 42 as "42".
		if (comment_num > 0) {
			tv_commentnum.setVisibility(View.VISIBLE);
			if (comment_num > 999) {
				tv_commentnum.setText("999+");
			}else{
				tv_commentnum.setText(comment_num+"");
			}
		}
		
	}
	
	public void changeInnerCommNum(){
		// Pre-increment, so the stored count and the badge both rise by one.
		changeCommNum(++comment_num);
	}
	
	private void changeLikeNum(int vote_num){
		// The text is set even for zero, but the badge only becomes visible for a positive count.
		if (vote_num > 0) {
			tv_likenum.setVisibility(View.VISIBLE);
		}
		if (vote_num > 999) {
			tv_likenum.setText("999+");
		}else{
			tv_likenum.setText(vote_num+"");
		}
	}
	private void login(){
		Intent intent_login = new Intent(this,RegisterActivity.class);
		intent_login.putExtra("loginFlag", 10);
		startActivity(intent_login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_comment:
			if (!LoginInfo.getInstance().isLogin()) {
				login();
				return;
			}
			bottomPage.showCommentView();
			// Shows the badge for the current count when the comment view opens.
			changeCommNum(comment_num);
			break;
		case R.id.rl_comment:
			// The web view is scrolled to its end before snapping so the lower page is reached,
			// then the list scrolls to its comments.
			topPage.webViewScrollBottom();
			mcoySnapPageLayout.snapToNext();
			bottomPage.scrollComment();
			break;
		
		case R.id.share:
			topPage.sharedNews();
			break;
		case R.id.ll_collect:
			// Toggles on the stored state: the icon and toast change first, then the database is
			// updated.
			if (isCollection()) {
				collect.setImageResource(R.drawable.collect_normal);
				cancelcollection();
				toast = FloatToast.show(this, "取消收藏");
			}else{
				collect.setImageResource(R.drawable.collect_press);
				collectionArticle(newobj);
				toast = FloatToast.show(this, "收藏成功");
			}		
			
			break;
		case R.id.rl_like:
			if (!isPressed) {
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
	 * 投票
	 */
	private class LikeTask extends AsyncTask<Void, Void, String>{

		/**
		 * Stays empty on success; onPostExecute tests this, not the returned string, to decide
		 * whether the vote counted.
		 */
		private String errorMsg = "";
		@Override
		protected String doInBackground(Void... params) {
			NetEngine netEngine = new NetEngine();
			String likeInfo = null;
			try {
				likeInfo = netEngine.voteArticle(Constant.DEVID, Constant.PVERSION, Constant.PCODE, aid);
			} catch (Exception e) {
				errorMsg = e.toString();
				e.printStackTrace();
			}
			return likeInfo;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(errorMsg)) {
				// The count is raised locally by one rather than read back from the server.
				vote_num++;
				changeLikeNum(vote_num);
			}
		}
	} 


	
	public void collectionArticle(String json){

		Gson gson = new Gson();
		MyCollectionTB collecttb = gson.fromJson(json, MyCollectionTB.class);
		// A collection with no type id gets the default relate-collect type.
		if(TextUtils.isEmpty(collecttb.getTypeid())){
			collecttb.setTypeid(Constant.RELATE_COLLECT_TYPEID);
		}
		//添加到首页缓存
		NewStatesDB.getInstance().insertOrUpdateCollectioned(collecttb);
		//添加到收藏表
		MyCollectionDB.getInstance().insertOrReplaceTxOne(collecttb);
		
		//找到保存的对象，赋值给它
		NewStatesTB entry_state = NewStatesDB.getInstance().getState(collecttb.getAid());
		// When no state row exists for the aid, a new state with only the aid set takes its place.
		if(entry_state == null){
			entry_state = new NewStatesTB();
			entry_state.setAid(collecttb.getAid());
		}
		// Replacing StateObj makes the next collect tap read the state saved above.
		StateObj = entry_state;
	}
	public boolean isCollection(){
		// Only the exact string "1" counts as collected.
		return StateObj == null ? false : (StateObj.getCollectioned().equals("1") ? true : false);//判断出要不要收藏
	}
	public void cancelcollection(){
		// Does nothing when there is no state or the article is not collected.
		if (StateObj == null) {
		}else if (StateObj.getCollectioned().equals("1")) {
			//设置成0，删除它
			if (NewObj != null) {
				// The flag is cleared on the intent's object as well, so both copies agree.
				NewObj.setCollectioned("0");
			}
			StateObj.setCollectioned("0");
			// The state row is deleted rather than saved with "0".
			NewStatesDB.getInstance().deleteObj(StateObj);
		}
	}

	
	public void cancelToast(){
		// The toast is only set by collect taps, so it may still be null here.
		if (toast != null) {
			toast.cancel();
		}
	}
}
