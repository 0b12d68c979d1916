/*
 * Bridges a WebView page's JavaScript to the app. Some bridge methods answer directly from app
 * constants and the article-state database. The navigation methods instead hand URL-decoded JSON
 * to a Handler that opens the matching screen. Each of those posts its message with a 500 ms
 * delay, and the handler runs on the thread that built this object, so activities start there
 * rather than on the thread WebView uses for bridge calls. Collection calls treat the "aid" extra
 * of the hosting activity's intent as the current article.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.v1.haowai.Constant;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.JumpData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@SuppressLint("HandlerLeak")
public class JSSDKInterface 
{
	/**
	 * Request code for detail screens opened from list jumps; their results reach the hosting
	 * activity's onActivityResult with this value.
	 */
	public static final int Request_detail=100;
	/**
	 * Message codes, one per navigation bridge method, matched in handleMessage.
	 */
	private static final int PHOTO_SWIPE=10;
	private static final int LOGIN=20;
	private static final int PAGE_JUMP=30;
	private static final int SHARE=40;
	private static final int LIST_JUMP=50;
	private Context context;
	private Activity mActivity;
	public JSSDKInterface( Context Context,Activity Activity){this.context=Context;mActivity=Activity;}
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
	 * interface; the bridge methods only enqueue work here.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case PHOTO_SWIPE:	//图片浏览
					if (msg.obj!=null)
					{
						Intent intent=new Intent(context,GestureImageviewActivity.class);
						intent.putExtra("imageEntry", msg.obj.toString());
						mActivity.startActivity(intent);
					}
					break;
	
				case LOGIN:	//未登录时跳转注册页
					Intent intent=new Intent(context,RegisterActivity.class);
					mActivity.startActivity(intent);
					break; 
					
				case PAGE_JUMP:	//pageNum
					if (msg.obj!=null)
					{
						// The decoded JSON must map to JumpData. A pageNum of "1", "2" or "3"
						// opens the main screen, "6" opens search results and "7" the user page;
						// any other value opens nothing.
						JumpData jumpData= new Gson().fromJson(msg.obj.toString(), JumpData.class);
						if (jumpData!=null)
						{
							if (jumpData.getPageNum().equals("1"))
							{
								Intent intent1=new Intent(context,MainActivity.class);	
								mActivity.startActivity(intent1);
							}	
							if (jumpData.getPageNum().equals("2"))
							{
								Intent intent1=new Intent(context,MainActivity.class);	
								mActivity.startActivity(intent1);
							}	
							if (jumpData.getPageNum().equals("3"))
							{
								Intent intent1=new Intent(context,MainActivity.class);	
								mActivity.startActivity(intent1);
							}	
							if (jumpData.getPageNum().equals("6"))	//搜索结果页
							{
								Intent intent1=new Intent(context,SearchResultActivity.class);	
								mActivity.startActivity(intent1);
							}	
							if (jumpData.getPageNum().equals("7"))	//用户中心
							{
								Intent intent1=new Intent(context,MyPageActivity.class);	
								mActivity.startActivity(intent1);
							}	
						}
					}
					break;
					
				case SHARE:	//分享
					if (msg.obj!=null)
					{
						Intent intent1=new Intent(context,GestureImageviewActivity.class);	
						intent1.putExtra("sharedata", msg.obj.toString());
						mActivity.startActivity(intent1);
					}
					break;
					
				case LIST_JUMP:	//列表文章跳转
					if (msg.obj!=null)
					{
						NewMasterTB entrycopy= new Gson().fromJson(msg.obj.toString(), NewMasterTB.class);
						// Stored state for the article. When none exists, a fresh row holding only
						// the aid is built so the URLs below can still read its collected flag.
						NewStatesTB entry_state= NewStatesDB.getInstance().getState(entrycopy.getAid());
						if (entry_state==null)
						{
							entry_state=new NewStatesTB();
							entry_state.setAid(entrycopy.getAid());
						}
						// Video when flag is "2" or when the video URL contains ".mp4" in any
						// case: "…/clip.MP4?x=1" lowercases to a match, and lastIndexOf >= 0 only
						// tests presence.
						if (entrycopy.getFlag().equals("2")||(!TextUtils.isEmpty(entrycopy.getVideourls())&&entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4")>=0)) //视频
						{
							Intent intent1=new Intent(mActivity,WebViewVideoActivity3.class);
							Gson gson=new Gson();
							intent1.putExtra("title",entrycopy.getTitle());
							intent1.putExtra("videourl", entrycopy.getVideourls());
							intent1.putExtra("CurrentPlayPosition", 0);
							// The template URL carries device id, version, product code, article
							// id and the collected flag, so the page can render the article's
							// favourite state.
							intent1.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
							intent1.putExtra("NewObj", gson.toJson(entrycopy));
							intent1.putExtra("aid", entrycopy.getAid());
							if (entry_state!=null)
								intent1.putExtra("entry_state", gson.toJson(entry_state));
							mActivity.startActivityForResult(intent1,Request_detail);
						}
						else
						{
							Intent intent1=new Intent(mActivity,WebViewContentActivityQuery.class);
							Gson gson=new Gson();
							intent1.putExtra("title","文章详情页");
							intent1.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
							intent1.putExtra("NewObj", gson.toJson(entrycopy));
							intent1.putExtra("aid", entrycopy.getAid());
							if (entry_state!=null)
								intent1.putExtra("entry_state", gson.toJson(entry_state));
							mActivity.startActivityForResult(intent1,Request_detail);
						}
					}
					break;
			}
		}	
	};
	
	@JavascriptInterface
	public String checkAppVersion()		//返回APP版本
	{
		return Constant.PVERSION;
	}
	@JavascriptInterface
	public void photoSwipe(String jsonStr)		//多图片
	{
		// Empty input is dropped. Otherwise the URL-encoded string is decoded as UTF-8 and handed
		// to the handler after 500 ms; if decoding fails, the obtained message is never sent.
		if (!TextUtils.isEmpty(jsonStr))
		{
			Message msg=handler.obtainMessage(PHOTO_SWIPE);
			try {
				String udata =URLDecoder.decode(jsonStr,"utf-8");
				msg.obj=udata;
				handler.sendMessageDelayed(msg, 500);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** The page's article is the "aid" extra of the reader that shows it. */
	@JavascriptInterface
	public boolean isCollection()		//是否已收藏
	{
		NewStatesTB state=NewStatesDB.getInstance().getState(mActivity.getIntent().getStringExtra("aid"));
		// Returns true only for a stored state whose collected flag is exactly "1"; a missing row
		// counts as not collected.
		return state!=null&&"1".equals(state.getCollectioned());
	}
	
	@JavascriptInterface
	public void collectionArticle(String json) throws UnsupportedEncodingException		//收藏
	{
		// The payload is URL-encoded JSON for a MyCollectionTB. The same object sets the collected
		// flag in the state table and is inserted or replaced in the collection table; a decode
		// failure is thrown back to the caller.
		MyCollectionTB collecttb=new Gson().fromJson(URLDecoder.decode(json,"utf-8"),MyCollectionTB.class);
		NewStatesDB.getInstance().insertOrUpdateCollectioned(collecttb);
		MyCollectionDB.getInstance().insertOrReplaceTxOne(collecttb);
	}
	
	@JavascriptInterface
	public void cancelcollection()		//取消收藏
	{
		NewStatesTB state=NewStatesDB.getInstance().getState(mActivity.getIntent().getStringExtra("aid"));
		// Only a row marked collected is removed, and the whole state row is deleted rather than
		// just its flag.
		if (state!=null&&"1".equals(state.getCollectioned()))
			NewStatesDB.getInstance().deleteObj(state);
	}
	
	@JavascriptInterface
	public void unLogin()		//未登录
	{
		// Carries no payload; the handler only opens registration.
		Message msg=handler.obtainMessage(LOGIN);
		handler.sendMessageDelayed(msg, 500);
	}
	
	@JavascriptInterface
	public void pageClose()		//关闭页面
	{
		// Finishes the hosting activity directly from the bridge call, without going through the
		// handler.
		mActivity.finish();
	}
	
	@JavascriptInterface
	public void pageJump(String jsonStr)		//页面跳转
	{
		if (!TextUtils.isEmpty(jsonStr))
		{
			// Same decode-and-delay path as photoSwipe; the payload is JSON for JumpData.
			Message msg=handler.obtainMessage(PAGE_JUMP);
			try {
				String udata =URLDecoder.decode(jsonStr,"utf-8");
				msg.obj=udata;
				handler.sendMessageDelayed(msg, 500);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	@JavascriptInterface
	public void goShare(String data)		//分享
	{
		if (!TextUtils.isEmpty(data))
		{
			Message msg=handler.obtainMessage(SHARE);
			try {
				String udata =URLDecoder.decode(data,"utf-8");
				msg.obj=udata;
				handler.sendMessageDelayed(msg, 500);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	@JavascriptInterface
	public void userCenterRecommendedListJump(String data)		//列表文章跳转
	{
		// The payload is URL-encoded JSON for a NewMasterTB article, parsed in the LIST_JUMP
		// branch.
		if (!TextUtils.isEmpty(data))
		{
			Message msg=handler.obtainMessage(LIST_JUMP);
			try {
				String udata =URLDecoder.decode(data,"utf-8");
				msg.obj=udata;
				handler.sendMessageDelayed(msg, 500);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
