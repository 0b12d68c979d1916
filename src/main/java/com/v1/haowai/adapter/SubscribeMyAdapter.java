/*
 * Binds a list of SubscribeMyObj entries to list rows, each showing a user's avatar, verified
 * badge, name, fan and video counts, plus thumbnails and titles for up to the first three of that
 * user's videos. The constructor computes one thumbnail size up front, and getView applies it to
 * all three video image views in every row. The list passed in is held by reference: updata
 * refills that same object, and getView reads it by position at bind time. Tapping a row's video
 * area opens PaikeVideoDetailActivity for that user's first video.
 */
package com.v1.haowai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.PaikeVideoDetailActivity;
import com.v1.haowai.domain.ScenarioVideoInfo;
import com.v1.haowai.domain.SubscribeMyObj;
import com.v1.haowai.domain.VideoInfo4;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

import java.util.List;

public class SubscribeMyAdapter extends BaseAdapter{
	private final String TAG="SubscribeMyAdapter";
	
	Context context;
	List<SubscribeMyObj> infos;


	/**
	 * Pixel size shared by every video thumbnail, computed once in the constructor so getView does
	 * not recompute it per row; the height is derived from the width.
	 */
	private int mWidth;
	private int mHeight;

	public SubscribeMyAdapter(Context context,List<SubscribeMyObj> infos) {
		this.infos = infos;
		this.context = context;
		//获得要显示图片的宽度
		mWidth = Utils.computeImageWidthTo3(context);
		//获得要显示图片的高度
		mHeight = Utils.computeImageHeightWithWidth(mWidth);
		Logger.i(TAG,"mWidth=="+mWidth
				+"mHeight="+mHeight);
	}
	/**
	 * Clears and refills the held list object rather than swapping references, so the caller's
	 * original list changes too. A null or empty argument leaves the current items as they are.
	 * Only when no list is held yet is the argument adopted directly, even if it is null.
	 */
	public void updata(List<SubscribeMyObj> infos) {
		if (this.infos != null && infos != null && infos.size() > 0) {
			this.infos.clear();
			this.infos.addAll(infos);
		}else if (this.infos == null) {
			this.infos = infos;
		}
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the item id.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public int getCount() {
		// The held list must be non-null by the time the adapter is first queried.
		return infos.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only if it is a LinearLayout, whose ViewHolder was stored as
		// its tag when it was inflated below. Anything else, including null, leads to a fresh
		// inflate.
		if (view != null && view instanceof LinearLayout) {
			holder = (ViewHolder) view.getTag();
		}else {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.fragment_subscribe_item_my, null);
			
			holder.imgHead = (ImageView) view.findViewById(R.id.my_scribe_user_img);
			holder.imgV = (ImageView) view.findViewById(R.id.my_scribe_user_level);
			holder.title1 = (TextView) view.findViewById(R.id.my_scribe_video_title_1);
			holder.title2 = (TextView) view.findViewById(R.id.my_scribe_video_title_2);
			holder.title3 = (TextView) view.findViewById(R.id.my_scribe_video_title_3);
			holder.imgVideo1= (ImageView) view.findViewById(R.id.my_scribe_video_icon_1);
			holder.imgVideo2 = (ImageView) view.findViewById(R.id.my_scribe_video_icon_2);
			holder.imgVideo3 = (ImageView) view.findViewById(R.id.my_scribe_video_icon_3);
			holder.userName = (TextView) view.findViewById(R.id.my_scribe_nickname);
			holder.videoNum = (TextView) view.findViewById(R.id.my_scribe_video_num);
			holder.fansName = (TextView) view.findViewById(R.id.my_scribe_fans_num);
			
			holder.layoutUserBack = (LinearLayout) view.findViewById(R.id.my_scribe_user_back);
			holder.layoutVideoBack = (RelativeLayout) view.findViewById(R.id.my_scribe_video_back);
			// Storing the looked-up children in the tag spares repeated findViewById calls when
			// this row is recycled.
			view.setTag(holder);
		}
		final int pos = position;
		final SubscribeMyObj info = infos.get(position);
		if (info.getUser() != null) {
			if (info.getUser().getHeadpic() != null) {
				ImageLoader.getInstance().displayImage(info.getUser().getHeadpic(), holder.imgHead, Constant.IMAGE_OPTIONS_FOR_USER_COMMON);
			}
			// Only the exact string "1" shows the verified badge; any other value hides it.
			if (info.getUser().getIsauth().equals("1")) {
				holder.imgV.setVisibility(View.VISIBLE);
			}else {
				holder.imgV.setVisibility(View.GONE);
			}
			if (info.getUser().getName() != null) {
				holder.userName.setText(info.getUser().getName());
			}else {
				holder.userName.setText("");
			}
			// A null or empty count is shown as zero, e.g. a fan_num of "" yields "0粉丝"; otherwise
			// the raw string is shown with the suffix.
			if (info.getUser().getFan_num() != null && !info.getUser().getFan_num().equals("")) {
				holder.fansName.setText(info.getUser().getFan_num()+"粉丝");
			}else {
				holder.fansName.setText("0"+"粉丝");
			}
			// Same zero fallback as the fan count, here with the "个视频" suffix.
			if (info.getUser().getVideo_num() != null && !info.getUser().getVideo_num().equals("")) {
				holder.videoNum.setText(info.getUser().getVideo_num()+"个视频");
			}else {
				holder.videoNum.setText("0"+"个视频");
			}
		}
		
		// The video area appears only when at least one video exists; in that case the first
		// thumbnail and title are always filled.
		if (info.getVideo() != null && info.getVideo().size() > 0) {
			holder.layoutVideoBack.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getVideo().get(0).getPic(), holder.imgVideo1, Constant.VIDEO_9_16_OPTION);
			holder.title1.setText(info.getVideo().get(0).getTitle());
			
			// All three thumbnails get the computed size before their visibility is decided, so a
			// recycled row that hid slots 2 and 3 still has them sized when they are shown again.
			ViewGroup.LayoutParams Params = holder.imgVideo1.getLayoutParams();
			Params.width = mWidth;
			Params.height = mHeight;
			holder.imgVideo1.setLayoutParams(Params);

			ViewGroup.LayoutParams Params2 = holder.imgVideo2.getLayoutParams();
			Params2.width = mWidth;
			Params2.height = mHeight;
			holder.imgVideo2.setLayoutParams(Params2);

			ViewGroup.LayoutParams Params3 = holder.imgVideo3.getLayoutParams();
			Params3.width = mWidth;
			Params3.height = mHeight;
			holder.imgVideo3.setLayoutParams(Params3);
			
			// Shows one slot per video, capped at three: 1 video hides slots 2 and 3; 2 videos
			// show slot 2 only; 3 or more fill slots 2 and 3 from indexes 1 and 2 and ignore the
			// rest. Each branch sets visibility explicitly because rows are recycled.
			if (info.getVideo().size() <= 1) {
				//一个
				holder.imgVideo2.setVisibility(View.GONE);
				holder.title2.setVisibility(View.GONE);
				holder.imgVideo3.setVisibility(View.GONE);
				holder.title3.setVisibility(View.GONE);
				
			}else if (info.getVideo().size() <= 2) {
				//两个
				holder.imgVideo2.setVisibility(View.VISIBLE);
				holder.title2.setVisibility(View.VISIBLE);
				holder.imgVideo3.setVisibility(View.GONE);
				holder.title3.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(info.getVideo().get(1).getPic(), holder.imgVideo2, Constant.VIDEO_9_16_OPTION);
				holder.title2.setText(info.getVideo().get(1).getTitle());
			}else {
				//三个及以上，显示前三个
				holder.imgVideo2.setVisibility(View.VISIBLE);
				holder.title2.setVisibility(View.VISIBLE);
				holder.imgVideo3.setVisibility(View.VISIBLE);
				holder.title3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(info.getVideo().get(1).getPic(), holder.imgVideo2, Constant.VIDEO_9_16_OPTION);
				holder.title2.setText(info.getVideo().get(1).getTitle());
				ImageLoader.getInstance().displayImage(info.getVideo().get(2).getPic(), holder.imgVideo3, Constant.VIDEO_9_16_OPTION);
				holder.title3.setText(info.getVideo().get(2).getTitle());
			}
			// These sizes are read before this bind's layout pass, so they show the view's last
			// measured size, which is 0 for a freshly inflated row.
			Logger.i(TAG,"holder.imgVideo2.getWidth()="+holder.imgVideo2.getWidth());
			Logger.i(TAG,"holder.imgVideo2.getHeight()="+holder.imgVideo2.getHeight());
			Logger.i(TAG,"holder.imgVideo3.getWidth()="+holder.imgVideo3.getWidth());
			Logger.i(TAG,"holder.imgVideo3.getHeight()="+holder.imgVideo3.getHeight());
			
		}else {
			holder.layoutVideoBack.setVisibility(View.GONE);
		}
		
		// A new listener is attached on each bind and captures this row's info, so after recycling
		// a click follows the entry most recently bound.
		holder.layoutVideoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The video list is checked again at click time. Only the first video's vid is
				// sent on, turned into a string by concatenation and wrapped in a
				// ScenarioVideoInfo under the "videoInfo" extra.
				if (info.getVideo() != null && info.getVideo().size() > 0 && info.getVideo().get(0) != null) {
					ScenarioVideoInfo video = new ScenarioVideoInfo(info.getVideo().get(0).getVid()+"");
					Intent i = new Intent();
					if (video!=null) {
						i.setClass(context, PaikeVideoDetailActivity.class);
						i.putExtra("videoInfo", video);
						context.startActivity(i);
					}
				}
			}
		});
		holder.layoutUserBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

	/**
	 * Holds the child views looked up once for each inflated row.
	 */
	static class ViewHolder {
		LinearLayout layoutUserBack;
		RelativeLayout layoutVideoBack;
		ImageView imgHead ;
		ImageView imgV ;
		TextView title1;
		TextView title2;
		TextView title3;
		ImageView imgVideo1;
		ImageView imgVideo2;
		ImageView imgVideo3;
		TextView userName;
		TextView videoNum;
		TextView fansName;
	}
}
