/*
 * Builds one page of a snap-scroll layout for a single article: a ListView with two header rows (a
 * divider and a related-articles block with an optional ad banner) followed by a paged comment
 * list. The constructor wires the headers and starts two background requests whose results land in
 * the shared fields comment_list and article_list and refresh the views. Comment paging works
 * through the adapter: when loadMoreNum is 1, an extra row is rendered, which posts message 101 to
 * mHandler, which runs getServiceMoreData and a new CommentListTask for the next page. Posting
 * goes saveComment → showCommentView → SaveCommentTask, which prepends the new comment locally on
 * success.
 */
package com.v1.haowai.snapscrollview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.VRContentActivity;
import com.v1.haowai.activity.BaseActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.WebviewContentActivity3;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.CommentEntry;
import com.v1.haowai.domain.CommentEntry.CommentData;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.RelateArticleEntry;
import com.v1.haowai.domain.RelateArticleEntry.ArticleInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.CustomCommentDialog;
import com.v1.haowai.view.CustomCommentDialog.OnCommentItemClick;
import com.v1.haowai.view.FloatToast;

import java.util.ArrayList;
import java.util.Calendar;

public class WebDetialContentList implements McoySnapPageLayout.McoySnapPage{

	public static final int Request_detail = 100;
	private BaseActivity context;
	private View rootView = null;
	private LayoutInflater inflater;
	/**
	 * Accumulates comments across pages: fetched pages are appended, locally posted comments are
	 * inserted at index 0, and the adapter reads this list directly.
	 */
	private ArrayList<CommentEntry.CommentData> comment_list = new ArrayList<CommentData>();
	private View footer,headview,otherLayout;
	private String aid;
	private CommentEntry commentEntry;
	private CommentData commentData;
	private CommentAdapter commentAdapter;
	/**
	 * One-based page number sent with each comment request; CommentListTask advances it before
	 * parsing the response, so a page that fails to parse is still skipped next time.
	 */
	private int page = 1;
	private int comment_num;
	private CommentListTask task;
	private Toast toast;
	private LinearLayout.LayoutParams adParam,smallPicParam;
	private boolean isFirst = true;
	private float mSmallImgWidth = 0;
	private float rate = Constant.PIC_RATE;
	private ListView listview_comment;
	private TextView tv_pressCount;
	private ArrayList<RelateArticleEntry.ArticleInfo> article_list;
	/**
	 * Filled by showCommentView just before SaveCommentTask starts, and read in
	 * SaveCommentTask.onPostExecute to build the local copy of the posted comment.
	 */
	private String token,time,userImg,userName;
	/**
	 * Either 0 or 1: the number of extra "load more" rows the adapter adds after the comments. It
	 * is set to 1 when a page with a list and a nonzero code arrives, and reset to 0 when the
	 * server reports message "0" or code 0.
	 */
	private int loadMoreNum = 0;

	/**
	 * Message 101 is only posted by CommentAdapter.getView, with a 500 ms delay, when it binds the
	 * load-more row.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// load the next page of comments
				getServiceMoreData();
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * The passed view must contain listView1; if the intent has no "aid" extra, aid stays null and
	 * is sent to both requests as is.
	 */
	public WebDetialContentList(BaseActivity context,View view,Intent intent) {
		super();
		this.context = context;
		this.rootView = view;
		inflater = LayoutInflater.from(context);
		listview_comment = (ListView) rootView.findViewById(R.id.listView1);
		footer = inflater.inflate(R.layout.activity_webview_content_footer,null);
		headview = inflater.inflate(R.layout.activity_xiangguan_article, null);
		View headview2 = inflater.inflate(R.layout.view_web_detial_head_splite, null);
		otherLayout = headview.findViewById(R.id.otherLayout);
		content_list = (LinearLayout) headview.findViewById(R.id.content_list);
		// Header order matters: headview2 takes list position 0 and the related-articles block
		// position 1, so comment rows start at position 2 (see scrollComment).
		listview_comment.addHeaderView(headview2);
		listview_comment.addHeaderView(headview);
		// This adapter instance is not kept in commentAdapter, so the first finished comment or
		// save task installs a stored adapter. Later updates then go through notifyDataSetChanged.
		listview_comment.setAdapter(new CommentAdapter());
		float dpi = WindowUtils.getDensity(context);
		int screenWidth = WindowUtils.getScreenWidth(context);
		// Three thumbnails per row after 44 dp of margins, e.g. a 1080 px screen at density 3
		// gives (1080 - 132) / 3 = 316 px wide and 316 * rate px high.
		mSmallImgWidth = (int) ((screenWidth - 44 * dpi) / 3);
		smallPicParam = new LinearLayout.LayoutParams(
				(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
		if (intent.hasExtra("aid")) {
			aid = intent.getStringExtra("aid");
		}
		// Both requests start at once and fill separate parts of the page (comment rows and
		// related-article rows) when they finish.
		new CommentListTask().execute();
		new RelateArticleTask().execute();
		
		ViewGroup nat = (ViewGroup) headview.findViewById(R.id.bannerRel);
		final View tv_ad = headview.findViewById(R.id.tv_ad);
		// The banner is shown only when detail ads are on and the host is a
		// WebViewContentActivityQuery, whose initAd must run before requesAd.
		if(Constant.OpenDetailAd && context instanceof WebViewContentActivityQuery)
		{
			nat.setVisibility(View.VISIBLE);
			((WebViewContentActivityQuery) context).initAd(nat, tv_ad);
			((WebViewContentActivityQuery) context).requesAd();
		}else{
			nat.setVisibility(View.GONE);
		}
	}
	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean isAtTop() {
		// The page only counts as at the top while the first header row is the first visible row
		// and is fully shown.
		View firstChild = listview_comment.getChildAt(0);
		return (listview_comment.getFirstVisiblePosition() == 0)
				&& (firstChild == null || firstChild.getTop() >= listview_comment.getPaddingTop());
	}

	@Override
	public boolean isAtBottom() {
		// Always false, so the snap layout never treats this page as scrolled to its bottom.
		return false;
	}
	private TextView article_title;
	private TextView tv_from;
	private LinearLayout content_list;
	private ArticleInfo articleInfo;
	/**
	 * Rebuilds content_list from article_list, one inflated row per article with thumbnail, title,
	 * read count and source name. The fields article_title, tv_from, tv_pressCount and articleInfo
	 * are overwritten on each pass, so click handlers use the finals entrycopy, weixin and
	 * newSource to keep the article of their own row.
	 */
	private void addRelatedArticleView() {
		content_list.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (article_list != null && article_list.size() > 0) {
			for (int i = 0; i < article_list.size(); i++) {
				View item = inflater.inflate(R.layout.activity_webview_content_xiangguan, null);
				ImageView iv_article_icon = (ImageView) item.findViewById(R.id.iv_url);
				article_title = (TextView) item.findViewById(R.id.tv_title);
				tv_from = (TextView) item.findViewById(R.id.tv_from);
				tv_pressCount = (TextView) item.findViewById(R.id.tv_pressCount);

				iv_article_icon.setLayoutParams(smallPicParam);
				if (article_list != null && article_list.get(i) != null) {
					if (article_list.size() > 0) {
						articleInfo = article_list.get(i);
						if (!TextUtils.isEmpty(articleInfo.getTitle())) {
							article_title.setText(articleInfo.getTitle());
						}
						if (TextUtils.isEmpty(articleInfo.getImgurl())) {
							iv_article_icon .setImageResource(R.drawable.video9_16_loading);
						} else {
							ImageLoader.getInstance().displayImage(articleInfo.getImgurl(),iv_article_icon, Constant.VIDEO_9_16_OPTION, null);
						}
						// The read count arrives as a string; a non-numeric value makes
						// Integer.valueOf throw. Values above 99999 show as "10W+", e.g. 123456 →
						// "阅读10W+", while 5000 → "阅读5000".
						int readNum = Integer.valueOf(articleInfo.getReadNum());
						if (readNum != 0) {
							if (readNum > 99999) {
								tv_pressCount.setText("阅读" + "10W+");
							} else {
								tv_pressCount.setText("阅读" + articleInfo.getReadNum());
							}
						} else {
							tv_pressCount.setText("阅读" + articleInfo.getReadNum());
						}
						final ArticleInfo entrycopy = articleInfo;
						if (!TextUtils.isEmpty(articleInfo.getNickname())) {
							// Names longer than six characters are cut to their first five plus
							// "...", e.g. an eight-character name shows five characters and the
							// ellipsis; a six-character name is shown whole.
							if (articleInfo.getNickname().length() > 6) {
								tv_from.setText(articleInfo.getNickname()
										.substring(0, 5) + "...");
							} else {
								tv_from.setText(articleInfo.getNickname());
							}
							final String weixin = articleInfo.getWeixin();
							final String newSource = articleInfo.getNew_source();
							// Tapping the source name opens H5ContentActivity on a template page
							// built from weixin, the device and version constants, and newSource;
							// with no connection, only a toast appears.
							tv_from.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (Helper.checkConnection(context)) {
										Intent intent = new Intent(context,H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource",entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsportal.example/api/article/get_template?template=userCenter&weixin="
												+ weixin + "&devid="
												+ Constant.DEVID + "&version="
												+ Constant.PVERSION + "&pcode="
												+ Constant.PCODE+"&newSource="+newSource);
										context.startActivity(intent);
									} else {
										Toast.makeText(context, "网络不可用！",Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
						content_list.addView(item, params);
						item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!Helper.checkConnection(context)) {
									Toast.makeText(context, "网络不可用！",Toast.LENGTH_SHORT).show();
								} else {
									// Closes both this page's float toast and the host activity's
									// toast before leaving; a host that is not a
									// WebViewContentActivityQuery is cast to
									// WebviewContentActivity3.
									toastCancel();
									if (context instanceof WebViewContentActivityQuery) {
										((WebViewContentActivityQuery) context).cancelToast();
									} else {
										((WebviewContentActivity3) context).cancelToast();
									}
									// When no stored state exists for this aid, a fresh
									// NewStatesTB carrying only the aid is used, so
									// getCollectioned can still supply the "collected" URL
									// parameter.
									NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
									if (entry_state == null) {
										entry_state = new NewStatesTB();
										entry_state.setAid(entrycopy.getAid());
									}
									// Routing order: flag "3" opens VRContentActivity. Flag "2", a
									// videourls containing ".mp4" in any case, or isVideo "1"
									// opens WebViewVideoActivity3 with a slide animation. Anything
									// else opens WebViewContentActivityQuery. Because flag "3" is
									// tested first, it wins even when the URL is an mp4.
									if (!TextUtils.isEmpty(entrycopy.getFlag())&& entrycopy.getFlag().equals("3")) {
										Gson gson = new Gson();
										Intent intent = new Intent(context,VRContentActivity.class);
										intent.putExtra("videourl",entrycopy.getVideourls());
										intent.putExtra("title", entrycopy.getTitle());
										intent.putExtra("adLink","http://api.newsportal.example/api/article/get_template?template=contentVideo&devid="+ Constant.DEVID
												+ "&version=" + Constant.PVERSION+ "&pcode=" + Constant.PCODE+ "&aid=" + entrycopy.getAid()
												+"&collected="+entry_state.getCollectioned());
										intent.putExtra("aid", entrycopy.getAid());
										intent.putExtra("NewObj",gson.toJson(entrycopy));
										intent.putExtra("prefer", "13");
										if (entry_state != null) {
											intent.putExtra("entry_state",gson.toJson(entry_state));
										}
										context.startActivity(intent);
									} else if ((!TextUtils.isEmpty(entrycopy.getFlag()) && entrycopy.getFlag().equals("2"))|| (!TextUtils.isEmpty(entrycopy.getVideourls())&& entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)|| (entrycopy.getIsVideo().equals("1"))) {
										Gson gson = new Gson();
										Intent intent = new Intent(context,WebViewVideoActivity3.class);
										intent.putExtra("videourl",entrycopy.getVideourls());
										intent.putExtra("adLink","http://api.newsportal.example/api/article/get_template?template=contentVideo&devid="+ Constant.DEVID
												+ "&version=" + Constant.PVERSION+ "&pcode=" + Constant.PCODE+ "&aid=" + entrycopy.getAid()
												+"&collected="+entry_state.getCollectioned());
										intent.putExtra("title", entrycopy.getTitle());
										intent.putExtra("NewObj",gson.toJson(entrycopy));
										intent.putExtra("aid", entrycopy.getAid());
										intent.putExtra("prefer", "13");
										if (entry_state != null) {
											intent.putExtra("entry_state",gson.toJson(entry_state));
										}
										context.startActivity(intent);
										context.overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
									} else {
										Gson gson = new Gson();
										Intent intent = new Intent(context,WebViewContentActivityQuery.class);
										intent.putExtra("title", "文章详情页");
										intent.putExtra("adLink","http://api.newsportal.example/api/article/get_template?template=content&devid="+ Constant.DEVID
												+ "&version="+ Constant.PVERSION + "&pcode="+ Constant.PCODE + "&aid="+ entrycopy.getAid()
												+ "&collected=" +entry_state.getCollectioned());
										intent.putExtra("aid", entrycopy.getAid());
										intent.putExtra("NewObj",gson.toJson(entrycopy));
										intent.putExtra("prefer", "13");
										if (entry_state != null) {
											intent.putExtra("entry_state",gson.toJson(entry_state));
										}
										context.startActivity(intent);
									}
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Comment rows followed by at most one load-more row at index comment_list.size(). Positions
	 * here exclude the two ListView headers. For example, with 20 comments and loadMoreNum 1,
	 * getCount returns 21 and position 20 is the load-more row.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comment_list.size() + loadMoreNum;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			if (convertView == null) {
				holder = new Viewholder();
				convertView = View.inflate(context,R.layout.item_listview_comment_new, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.loadMore = convertView.findViewById(R.id.loadMore);
				holder.contentLayout = convertView.findViewById(R.id.contentLayout);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			// Both visibilities are reset on every bind because a recycled convertView may last
			// have shown the load-more row.
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.loadMore.setVisibility(View.GONE);
			if (loadMoreNum > 0 && position == comment_list.size()) {
				holder.contentLayout.setVisibility(View.GONE);
				holder.loadMore.setVisibility(View.VISIBLE);
				// Binding the load-more row schedules the next page fetch. Each rebind posts
				// another message, and getServiceMoreData cancels any previous task before
				// starting a new one.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(101), 500);
				convertView.setOnClickListener(null);
			} else if (comment_list == null) {
			} else {
				CommentData commentData = comment_list.get(position);
				holder.tv_name.setText(commentData.getNickname());
				holder.tv_content.setText(commentData.getContent());
				holder.tv_time.setText(commentData.getCreatetime());
				// A null head path shows the placeholder; loaded avatars are replaced by a rounded
				// copy from Utils.toRoundBitmap.
				if (commentData.getHeadpath() == null) {
					holder.icon.setImageResource(R.drawable.video9_16_loading);
				}else{
					ImageLoader.getInstance().displayImage(commentData.getHeadpath(),holder.icon,
						Constant.IMAGE_OPTIONS_FOR_USER_OTHER,new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(loadedImage != null){
							ImageView iv = (ImageView) view;
							iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
						}
						}
					});
				}
			}
			return convertView;
		}
	}

	/**
	 * Fetches page `page` of comments for aid, parses it with Gson into commentEntry, appends the
	 * results and updates the footer, the adapter and loadMoreNum.
	 */
	private class CommentListTask extends AsyncTask<Void, Void, String> {
		private String offset = "20";
		private String errorMsg = "";

		@Override
		protected String doInBackground(Void... params) {
			String result = new NetEngine().getCommentData(Constant.DEVID,
					Constant.PVERSION, Constant.PCODE, aid,
					String.valueOf(page));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(errorMsg)) {
				if ((context == null)) {
				}else{
					page++;
					try {
						commentEntry = new Gson().fromJson(result, CommentEntry.class);
					} catch (Exception e) {
						// On a parse failure the method returns before the adapter or loadMoreNum
						// are touched, but page has already advanced.
						Toast.makeText(context, "数据格式错误！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (commentEntry != null) {
						// Rows are appended only when the list is present and the code is nonzero;
						// only this path turns the load-more row on.
						if (commentEntry.getComment_list() != null&& commentEntry.getResult().getCode() != 0) {
							comment_list.addAll(commentEntry.getComment_list());
							loadMoreNum = 1;
						}
						// The footer layout is attached while there are no comments and removed
						// once any exist.
						if (comment_list != null&& comment_list.size() != 0) {
							listview_comment.removeFooterView(footer);
						} else {
							listview_comment.addFooterView(footer);
						}
					}
					if (commentAdapter == null) {
						commentAdapter = new CommentAdapter();
						listview_comment.setAdapter(commentAdapter);
					} else {
						commentAdapter.notifyDataSetChanged();
					}
					// Only checked when some comments exist. A page with code 0 adds nothing and
					// sets loadMoreNum to 0, which removes the load-more row and stops further
					// paging.
					if (commentEntry != null && comment_list.size() > 0) {
						if ((commentEntry.getResult().getMessage()).equals("0")|| (commentEntry.getResult().getCode() == 0)) {
							loadMoreNum = 0;
						}
					}
				}
			}
		}
	}
	
	/**
	 * With a poor connection, only a toast appears and no fetch starts; the load-more row stays
	 * and posts again the next time it is bound.
	 */
	private void getServiceMoreData() {
		if (!Helper.checkConnectionIsGood(context)) {
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		} else {
			if ((task != null && !task.isCancelled())) {
				task.cancel(true);
				task = null;
			}
			task = new CommentListTask();
			task.execute();
		}
	}

	class Viewholder {
		ImageView icon;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		View loadMore, contentLayout;
	}

	/**
	 * Posts one comment with the cached token. On success it prepends a local CommentData built
	 * from the cached time, userName and userImg, bumps the host's comment count and keeps the
	 * float toast in toast so toastCancel can close it.
	 */
	private class SaveCommentTask extends AsyncTask<Void, Void, String> {
		private String errorMsg = "";
		private String mcontent;
		public SaveCommentTask(String content) {
			this.mcontent = content;
		}

		@Override
		protected String doInBackground(Void... params) {
			String code = null;
			try {
				code = new NetEngine().saveCommentData(Constant.DEVID,Constant.PVERSION, Constant.PCODE, aid, mcontent, token);
			} catch (ServicesException e) {
				// This writes the task's own errorMsg. Once set, the check in onPostExecute skips
				// this task's local insert.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(errorMsg)) {
				// A posted comment means the list is no longer empty, so the footer layout is
				// removed.
				listview_comment.removeFooterView(footer);
				commentData = (new CommentEntry()).new CommentData();
				commentData.setContent(mcontent);
				commentData.setCreatetime(time);
				commentData.setNickname(userName);
				commentData.setHeadpath(userImg);
				// Index 0 places the new comment first, directly under the two headers.
				comment_list.add(0, commentData);
				if (context instanceof WebViewContentActivityQuery) {
					((WebViewContentActivityQuery) context).changeInnerCommNum();
				} else {
					((WebviewContentActivity3) context).changeInnerCommNum();
				}
				toast = FloatToast.show(context, "评论成功");
				if (commentAdapter == null) {
					commentAdapter = new CommentAdapter();
					listview_comment.setAdapter(commentAdapter);
				} else {
					commentAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Fetches related articles for aid. A result with code 1 stores article_list and rebuilds the
	 * rows; an empty or null list hides content_list, and a null parse result hides it as well.
	 */
	private class RelateArticleTask extends AsyncTask<Void, Void, String> {

		private String errorMsg = "";
		private RelateArticleEntry articleEntry;

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				result = new NetEngine().getRelateArticle(Constant.DEVID, Constant.PVERSION, Constant.PCODE,aid);
			} catch (Exception e) {
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(errorMsg)){
					try {
						articleEntry =  new Gson().fromJson(result, RelateArticleEntry.class);
					} catch (Exception e) {
						Toast.makeText(context, "数据格式错误！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (articleEntry != null && articleEntry.getResult().getCode() == 1) {
						article_list = articleEntry.getArticle_list();
						if(article_list == null || article_list.size() == 0){
							content_list.setVisibility(View.GONE);
						}
						addRelatedArticleView();
					}
					if (articleEntry == null) {
						content_list.setVisibility(View.GONE);
					}
			}
		}
	}
	
	/**
	 * When not logged in, this opens the login screen and stops; the dialog appears only on a
	 * later call made while logged in.
	 */
	public void saveComment(){
		if(!LoginInfo.getInstance().isLogin()){
			login();
		}else{
			showCommentView();
		}
	}

	public void showCommentView() {
		CustomCommentDialog commentDialog = new CustomCommentDialog(context);
		commentDialog.setOnCommentItemClick(new OnCommentItemClick(){
			@Override
			public void onClick(String content) {
				// Empty text and text longer than 300 characters are rejected with a toast.
				// Otherwise the login data and date are cached for SaveCommentTask.
				if(TextUtils.isEmpty(content)){
					ToastAlone.showToast(context, "您的评论内容不能为空", Toast.LENGTH_SHORT);
				}else if(content.length() > 300){
					ToastAlone.showToast(context, "您输入的内容过长", Toast.LENGTH_SHORT);
				}else{
					token = LoginInfo.getInstance().getToken();
					userImg = LoginInfo.getInstance().getUserImg();
					userName = LoginInfo.getInstance().getNickName();
					Calendar c = Calendar.getInstance();
					// Calendar.MONTH is zero-based, hence the +1. The result is MM-dd with zero
					// padding, e.g. March 5 → "03-05", March 15 → "03-15", November 5 → "11-05".
					int month = c.get(Calendar.MONTH) + 1;
					int day = c.get(Calendar.DAY_OF_MONTH);
					if (month < 10) {
						time = "0" + month + "-" + day;
						if (day < 10) {
							time = "0" + month + "-" + "0" + day;
						}
					} else if (day < 10) {
						time = month + "-" + "0" + day;
					} else {
						time = month + "-" + day;
					}
					new SaveCommentTask(content).execute();
				}
			}
			
		});
		if (commentDialog != null && commentDialog.isShowing()) {
			commentDialog.dismiss();
		}
		commentDialog.show();
	}
	
	/**
	 * Posts directly, with no login check or length validation, using whatever token, time and
	 * user fields showCommentView last cached.
	 */
	public void saveComment(String content){
		new SaveCommentTask(content).execute();
	}
	
	/**
	 * Opens RegisterActivity with loginFlag 10; saveComment returns without showing the dialog
	 * after this.
	 */
	private void login() {
		Intent intent_login = new Intent(context, RegisterActivity.class);
		intent_login.putExtra("loginFlag", 10);
		context.startActivity(intent_login);
	}
	
	/**
	 * Closes the float toast left by the last successful comment, if there is one.
	 */
	public void toastCancel() {
		if (toast != null) {
			toast.cancel();
		}
	}
	
	public void scrollComment(){
		if(listview_comment != null){
			// Position 2 is the first comment row, after the divider header at 0 and the
			// related-articles header at 1.
			listview_comment.smoothScrollToPosition(2);
		}
	}

}
