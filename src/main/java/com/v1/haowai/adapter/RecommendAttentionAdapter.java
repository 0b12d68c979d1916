/*
 * Adapter for a list of recommended users to follow, one row per RecommendAttentionInfo. Each row
 * shows the user's avatar, certification badge, name and introduction, a follow button that
 * reflects the current follow state, and up to three recommended video thumbnails. Tapping the
 * follow button asks the login listener to show a login screen if nobody is logged in; otherwise
 * it starts AttentionAsyncTask. When the request succeeds, the task writes the new state back into
 * the list item and restyles the row's cached views. Tapping a thumbnail opens
 * PaikeVideoDetailActivity, and tapping the avatar or info area opens PersonalHomeActivity only
 * for the logged-in user's own row.
 */
package com.v1.haowai.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.PaikeVideoDetailActivity;
import com.v1.haowai.activity.PersonalHomeActivity;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.RecommendAttentionInfoConfig.RecommendAttentionInfo;
import com.v1.haowai.domain.RecommendAttentionInfoConfig.VideoDetailInfo;
import com.v1.haowai.domain.ScenarioVideoInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.interfaces.OnLoginListener;
import com.v1.haowai.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * 推荐关注适配器
 * 
 */
public class RecommendAttentionAdapter extends BaseAdapter {
	
	private Context mContext;

	private LayoutInflater mLayoutInflater;

	/**
	 * Pixel height applied to all three video thumbnails; computed once in the constructor from
	 * Utils.computeImageHeight(context, 3).
	 */
	private int mHeight;

	/**
	 * Backing list for the rows; it starts empty, so getCount returns 0 until setmLstData is
	 * called.
	 */
	private List<RecommendAttentionInfo> mLstData;
	/**
	 * Optional callback, invoked when the follow button is tapped while logged out; if it is null
	 * the tap does nothing.
	 */
	private OnLoginListener mOnLoginListener;

	public RecommendAttentionAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mLstData = new ArrayList<RecommendAttentionInfo>();
		mHeight = Utils.computeImageHeight(context, 3);
	}
	public List<RecommendAttentionInfo> getmLstData() {
		return mLstData;
	}

	/**
	 * Keeps the caller's list reference as the backing list and refreshes the list view. The list
	 * must not be null, because getCount calls size() on it.
	 */
	public void setmLstData(List<RecommendAttentionInfo> mLstData) {
		this.mLstData = mLstData;
		notifyDataSetChanged();
	}

	public OnLoginListener getmOnLoginListener() {
		return mOnLoginListener;
	}
	public void setmOnLoginListener(OnLoginListener mOnLoginListener) {
		this.mOnLoginListener = mOnLoginListener;
	}
	@Override
	public int getCount() {
		return mLstData.size();
	}

	@Override
	public Object getItem(int position) {
		return mLstData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Uses the view-holder pattern: a fresh row view is inflated and its child views are cached in
	 * a Holder stored as the view's tag, and a recycled view reuses its Holder. Because of that
	 * reuse, each branch below sets every visible field, so no value from a previous row is left
	 * showing.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.layout_recommendattention_item, null);
			holder = new Holder();
			
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.rating = (ImageView)convertView.findViewById(R.id.iv_rating);
			holder.name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.laypersonalinfo = (LinearLayout)convertView.findViewById(R.id.lay_personalinfo);
			holder.introduction = (TextView)convertView.findViewById(R.id.tv_introduction);
			holder.layattention = (LinearLayout)convertView.findViewById(R.id.lay_attention);
			holder.attentionimg = (ImageView)convertView.findViewById(R.id.iv_attention);
			holder.attention = (TextView)convertView.findViewById(R.id.tv_attention);
			holder.layrecommend = (LinearLayout)convertView.findViewById(R.id.lay_recommend);
			holder.videoimg = (ImageView)convertView.findViewById(R.id.iv_videoimg);
			holder.description = (TextView)convertView.findViewById(R.id.tv_description);
			holder.videoimg2 = (ImageView)convertView.findViewById(R.id.iv_videoimg2);
			holder.description2 = (TextView)convertView.findViewById(R.id.tv_description2);
			holder.videoimg3 = (ImageView)convertView.findViewById(R.id.iv_videoimg3);
			holder.description3 = (TextView)convertView.findViewById(R.id.tv_description3);
			holder.layrecommend = (LinearLayout)convertView.findViewById(R.id.lay_recommend);
			holder.layvideo = (LinearLayout)convertView.findViewById(R.id.lay_video);
			holder.layvideo2 = (LinearLayout)convertView.findViewById(R.id.lay_video2);
			holder.layvideo3 = (LinearLayout)convertView.findViewById(R.id.lay_video3);
			
			convertView.setTag(holder);
		} else {
			
			holder = (Holder) convertView.getTag();
		}
		final RecommendAttentionInfo info = mLstData.get(position);
		
		// When the row has no user info, the badge is hidden and the name and introduction are
		// cleared, so a recycled view does not keep the previous user's text.
		if(info.getUserInfo() != null){
			SetHead headsetting = new SetHead();
			headsetting.setHead(info.getUserInfo().getUserImg(), info.getUserInfo().getSex(), holder.image);
			// The badge is shown only when getIsCertification() returns 1; any other value hides
			// it.
			if(!TextUtils.isEmpty(info.getUserInfo().getIsCertification() + "") && info.getUserInfo().getIsCertification() == 1){
				
				holder.rating.setVisibility(View.VISIBLE);
			}else{
				holder.rating.setVisibility(View.GONE);
			}
			
			// The name falls back from nickname to user name to an empty string.
			if(!TextUtils.isEmpty(info.getUserInfo().getNickname())){
				holder.name.setText(info.getUserInfo().getNickname());
			} else if (!TextUtils.isEmpty(info.getUserInfo().getUserName())) {

				holder.name.setText(info.getUserInfo().getUserName());
			} else {
				holder.name.setText("");
			}
			
			if(!TextUtils.isEmpty(info.getUserInfo().getDetail())){
				
				holder.introduction.setText(info.getUserInfo().getDetail());
			}else{
				
				holder.introduction.setText("");
			}
		}else{
			holder.rating.setVisibility(View.GONE);
			holder.name.setText("");
			holder.introduction.setText("");
		}
		
		if(info.getUserInfo() != null && !TextUtils.isEmpty(info.getUserInfo().getUserId()) && 
				info.getUserInfo().getUserId().equals(LoginInfo.getInstance().getUserId())){//首先判断当前用户是否是自己，自己则不显示关注按钮布局
			
			holder.layattention.setVisibility(View.GONE);
		}else{
			
			holder.layattention.setVisibility(View.VISIBLE);
			// Button states: "1" shows followed, "3" shows mutual follow, and "0", "2" or an empty
			// state show the plain follow button with its icon.
			if (!TextUtils.isEmpty(info.getUserFocusOnType())) {
				if (info.getUserFocusOnType().equals("1")) {
					holder.layattention.setBackgroundResource(R.drawable.icon_attention_bg_press);
					holder.attentionimg.setVisibility(View.GONE);
					holder.attention.setText("已关注");
				} else if (info.getUserFocusOnType().equals("3")) {

					holder.layattention.setBackgroundResource(R.drawable.icon_attention_bg_press);
					holder.attentionimg.setVisibility(View.GONE);
					holder.attention.setText("相互关注");
				} else if(info.getUserFocusOnType().equals("0") || info.getUserFocusOnType().equals("2")){

					holder.layattention.setBackgroundResource(R.drawable.icon_attention_bg_normal);
					holder.attentionimg.setVisibility(View.VISIBLE);
					holder.attention.setText("关注");
				}
			}else{
				holder.layattention.setBackgroundResource(R.drawable.icon_attention_bg_normal);
				holder.attentionimg.setVisibility(View.VISIBLE);
				holder.attention.setText("关注");
			}
			
			// The holder is stored on the button so the click handler can reach this row's views
			// through v.getTag().
			holder.layattention.setTag(holder);
			holder.layattention.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A login state of -1 is treated as logged out.
					if (LoginInfo.getInstance().getLoginState() == -1) {

						if (mOnLoginListener != null) {
							mOnLoginListener.onLoginListener();// 未登录,弹出登录界面
						}
					} else {
						
						// The handler captures the final info and position of this bind, so it
						// always acts on the item last bound to this view.
						if(v.getTag() != null){
							
							Holder holder = (Holder) v.getTag();
							// Request type: states "0" and "2" send "1" (follow), and "1" and "3" send "2".
							// The request goes out only when the state is non-empty; otherwise a
							// toast is shown and nothing is sent.
							String typeId = "1";
							//首先判断该条目的对用户的关注状态，决定请求类型
							if(!TextUtils.isEmpty(info.getUserFocusOnType())){
								// A non-empty state other than "0" to "3" keeps the default type
								// "1".
								if (info.getUserFocusOnType().equals("0")
										|| info.getUserFocusOnType().equals("2")) {

									typeId = "1";
								} else if (info.getUserFocusOnType().equals("1") 
										|| info.getUserFocusOnType().equals("3")) {

									typeId = "2";
								}

								// 关注任务
								new AttentionAsyncTask(typeId, info.getUserId(), info.getUserFocusOnType(), holder, position).execute();
							}else{
								
								Toast.makeText(mContext, "关注状态为空", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		}
		// One LayoutParams instance is shared by all three thumbnails, so they all get
		// match-parent width and the same height, mHeight.
		LayoutParams Params = holder.videoimg.getLayoutParams();
		Params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		Params.height = mHeight;
		
		holder.videoimg.setLayoutParams(Params);
		holder.videoimg2.setLayoutParams(Params);
		holder.videoimg3.setLayoutParams(Params);

		// The row's user id is placed in the view tags that the shared onClickListener reads.
		holder.image.setTag(info.getUserId());
		holder.image.setOnClickListener(onClickListener);

		holder.laypersonalinfo.setTag(info.getUserId());
		holder.laypersonalinfo.setOnClickListener(onClickListener);
		
		// All three slots start INVISIBLE, which keeps their space, and then each non-null video
		// reveals its own slot. For example, two videos fill slots one and two and leave slot
		// three blank but still taking space. Null entries leave their slot hidden.
		if (info.getVideoDetails() != null && info.getVideoDetails().size() > 0) {
			holder.layrecommend.setVisibility(View.VISIBLE);
			holder.layvideo.setVisibility(View.INVISIBLE);
			holder.layvideo2.setVisibility(View.INVISIBLE);
			holder.layvideo3.setVisibility(View.INVISIBLE);
			// The loop index maps to the slot: 0, 1 and 2 fill the first, second and third slot,
			// and the loop stops at a fourth video.
			for(int orientation = 0; orientation < info.getVideoDetails().size(); orientation++){
				final VideoDetailInfo videoInfo = info.getVideoDetails().get(orientation);
				if(videoInfo != null){
					if(orientation == 0){
						holder.layvideo.setTag(info.getUserId());
						holder.layvideo.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(videoInfo.getImgUrl())){
							ImageLoader.getInstance().displayImage(videoInfo.getImgUrl(), holder.videoimg, Constant.VIDEO_9_16_OPTION, null);
						}
						if(!TextUtils.isEmpty(videoInfo.getTitle())){
							holder.description.setText(videoInfo.getTitle());
						}else{
							holder.description.setText("");
						}
						
						holder.layvideo.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								openVideoDetail(videoInfo.getVideoId());
							}
						});
					}else if(orientation == 1){
						
						holder.layvideo2.setTag(info.getUserId());
						holder.layvideo2.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(videoInfo.getImgUrl())){
							ImageLoader.getInstance().displayImage(videoInfo.getImgUrl(), holder.videoimg2, Constant.VIDEO_9_16_OPTION, null);
						}
						if(!TextUtils.isEmpty(videoInfo.getTitle())){
							holder.description2.setText(videoInfo.getTitle());
						}else{
							holder.description2.setText("");
						}
						holder.layvideo2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								openVideoDetail(videoInfo.getVideoId());
							}
						});
					}else if(orientation == 2){
						
						holder.layvideo3.setTag(info.getUserId());
						holder.layvideo3.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(videoInfo.getImgUrl())){
							ImageLoader.getInstance().displayImage(videoInfo.getImgUrl(), holder.videoimg3, Constant.VIDEO_9_16_OPTION, null);
						}
						if(!TextUtils.isEmpty(videoInfo.getTitle())){
							holder.description3.setText(videoInfo.getTitle());
						}else{
							holder.description3.setText("");
						}
						
						holder.layvideo3.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								openVideoDetail(videoInfo.getVideoId());
							}
						});
					}else{
						break;
					}
				}
			}
		}else{
			
			holder.layrecommend.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * 
	 * 点击头像跳转到个人主页（仅当点击的是当前登录用户时）
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (v.getTag() != null) {
				
				String userId = v.getTag().toString();
				
				Intent intent = new Intent();
				if(LoginInfo.getInstance().isLogin() && !TextUtils.isEmpty(userId) && userId.equals(LoginInfo.getInstance().getUserId())){
					
					intent.setClass(mContext, PersonalHomeActivity.class);
					mContext.startActivity(intent);
				}
			}
		}
	};
	/**
	 * 
	 * 跳转到视频详情
	 */
	private void openVideoDetail(String videoId) {

		// An empty video id is ignored. Otherwise the id is wrapped in a ScenarioVideoInfo and
		// passed under the "videoInfo" extra, which requires that class to be Serializable or
		// Parcelable.
		if (!TextUtils.isEmpty(videoId)) {

			ScenarioVideoInfo video = new ScenarioVideoInfo(videoId);
			if (video != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, PaikeVideoDetailActivity.class);
				intent.putExtra("videoInfo", video);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so a recycled view skips
	 * repeated findViewById calls.
	 */
	private class Holder {
		
		public ImageView image;
		public ImageView rating;
		public TextView name;
		public LinearLayout laypersonalinfo;//整个用户信息布局
		public TextView introduction;
		
		public LinearLayout layattention;//关注布局
		public ImageView attentionimg;
		public TextView attention;
		
		public ImageView videoimg;
		public TextView description;
		public ImageView videoimg2;
		public TextView description2;
		public ImageView videoimg3;
		public TextView description3;
		
		public LinearLayout layrecommend;//推荐视频总布局
		public LinearLayout layvideo;//视频1布局
		public LinearLayout layvideo2;//视频2布局
		public LinearLayout layvideo3;//视频3布局
	}

	/**
	 * 
	 * 关注请求
	 * 
	 */
	public class AttentionAsyncTask extends AsyncTask<Void, Void, BaseInfo> {

		/**
		 * Request type sent to the server: "1" or "2", as chosen in the click handler.
		 */
		private String typeId;
		private String userId;
		/**
		 * Follow state at the moment of the tap; onPostExecute uses it to pick the new state.
		 */
		private String userType;
		private Holder holder;
		/**
		 * Index into mLstData of the row whose state is updated on success.
		 */
		private int position;

		private ProgressDialog pd;

		public AttentionAsyncTask(String typeid, String userId, String userType, Holder holder, int position) {

			this.typeId = typeid;
			this.userId = userId;
			this.userType = userType;
			this.holder = holder;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is shown before the request and is cancelled first thing in
			// onPostExecute.
			pd = Utils.getProgressDialog(mContext, "正在加载数据...", this);
			pd.show();
		}

		@Override
		protected BaseInfo doInBackground(Void... params) {

			try {
				NetEngine netEngine = new NetEngine();

				// Sends the logged-in user's id, the target id and the type. NetException and
				// JSONException are only printed and turn into a null result, which onPostExecute
				// reports as a failure.
				BaseInfo videoInfo = netEngine.setFocus(LoginInfo.getInstance().getUserId(), userId, typeId);
				return videoInfo;
			} catch (NetException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(BaseInfo result) {
			super.onPostExecute(result);

			if (pd != null && pd.isShowing()) {

				pd.cancel();
			}
			pd = null;

			// Success requires a non-null result whose code is "0". On success the state flips
			// 0→1, 1→0, 2→3 and 3→2, and both the list item and the held views are updated without
			// calling notifyDataSetChanged.
			if (result != null && !TextUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {// 如果成功

				if(userType.equals("0")){
					
					mLstData.get(position).setUserFocusOnType("1");
					
					holder.layattention.setBackgroundResource(R.drawable.icon_attention_bg_press);
					holder.attentionimg.setVisibility(View.GONE);
					holder.attention.setText("已关注");
				}else if(userType.equals("1")){
					
					mLstData.get(position).setUserFocusOnType("0");
					
					holder.layattention.setBackgroundResource(R.drawable.icon_attention_bg_normal);
					holder.attentionimg.setVisibility(View.VISIBLE);
					holder.attention.setText("关注");
				}else if(userType.equals("2")){
					
					mLstData.get(position).setUserFocusOnType("3");
					holder.layattention.setBackgroundResource(R.drawable.icon_attention_bg_press);
					holder.attentionimg.setVisibility(View.GONE);
					holder.attention.setText("相互关注");
				} else if(userType.equals("3")){
					
					mLstData.get(position).setUserFocusOnType("2");
					holder.layattention.setBackgroundResource(R.drawable.icon_attention_bg_normal);
					holder.attentionimg.setVisibility(View.VISIBLE);
					holder.attention.setText("关注");
				}
			} else {

				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
