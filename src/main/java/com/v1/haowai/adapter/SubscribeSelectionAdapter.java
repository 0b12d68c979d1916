/*
 * Binds a list of VideoInfo4 entries to rows showing a thumbnail, title, formatted duration and
 * user name, and opens PaikeVideoDetailActivity for the tapped video. It follows the same pattern
 * as SubscribeMyAdapter: the caller's list is held by reference, updata refills it in place, and
 * getView recycles rows through a tagged ViewHolder.
 */
package com.v1.haowai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.PaikeVideoDetailActivity;
import com.v1.haowai.domain.ScenarioVideoInfo;
import com.v1.haowai.domain.VideoInfo4;
import com.v1.haowai.util.Utility;

import java.util.List;

public class SubscribeSelectionAdapter  extends BaseAdapter{
	private final String TAG="SubscribeSelectionAdapter";
	
	Context context;
	List<VideoInfo4> infos;
	
	public  SubscribeSelectionAdapter(Context context,List<VideoInfo4> infos) {
		this.infos = infos;
		this.context = context;
	}
	/**
	 * Same rule as in SubscribeMyAdapter: contents are replaced in place, and a null or empty
	 * argument is ignored unless no list is held yet.
	 */
	public void updata(List<VideoInfo4> infos) {
		if (this.infos != null && infos != null && infos.size() > 0) {
			this.infos.clear();
			this.infos.addAll(infos);
		}else if (this.infos == null) {
			this.infos = infos;
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}
	@Override
	public int getCount() {
		return infos.size();
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Any non-null recycled view is treated as one of this adapter's rows, whose tag was set
		// to a ViewHolder when it was inflated below.
		if (view!=null) {
			holder = (ViewHolder) view.getTag();
		}else {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.fragment_subscribe_item_selection, null);
			holder.image = (ImageView) view.findViewById(R.id.selection_icon);
			holder.title = (TextView) view.findViewById(R.id.selection_title);
			holder.userName = (TextView) view.findViewById(R.id.selection_username);
			holder.duration = (TextView) view.findViewById(R.id.selection_duration);
			view.setTag(holder);
		}
		final VideoInfo4 info = infos.get(position);
		// Clearing the bitmap first keeps a recycled row from showing the previous video's
		// thumbnail until the loader sets the new one.
		holder.image.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(info.getPic(), holder.image, Constant.VIDEO_9_16_OPTION);
		holder.title.setText(info.getTitle());
		holder.duration.setText(Utility.getDuration(info.getDuration()));
		holder.userName.setText(info.getName());
		// The whole row is the click target. The listener is replaced on each bind, so it opens
		// the entry currently shown.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The vid is turned into a string by concatenation and passed to the detail screen
				// under the "videoInfo" extra.
				ScenarioVideoInfo video = new ScenarioVideoInfo(info.getVid()+"");
				Intent i = new Intent();
				if (video!=null) {
					i.setClass(context, PaikeVideoDetailActivity.class);
					i.putExtra("videoInfo", video);
					context.startActivity(i);
				}
			}
		});
		return view;
	}
	
	
	static class ViewHolder {
		
		ImageView image;
		TextView title;
		TextView duration;
		TextView userName;
	}
}
