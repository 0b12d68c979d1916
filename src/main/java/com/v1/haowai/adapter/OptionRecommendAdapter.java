/*
 * Lists recommended apps. Each row has an icon, name, title and one button whose label and action
 * follow the row's numeric status: 6 shows 下载 (download), 1 shows 暂停 (pause) while downloading, 2
 * shows 继续 (continue) when paused, 3 shows 安装 (install), and any other value shows 打开 (open).
 * Downloads go through DownloadAppUtil, which receives this adapter's handler both as its static
 * outerHandler and with each download. The handler writes progress or status into infos by row
 * index and redraws. Status 6 opens a detail dialog whose confirm button starts the download and
 * sends an Umeng analytics event.
 */
package com.v1.haowai.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.activity.SettingRecommendAppActivity;
import com.v1.haowai.domain.RecommendAppInfo;
import com.v1.haowai.option.util.DownloadAppUtil;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.widgets.MyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak") 
public class OptionRecommendAdapter extends BaseAdapter {
	private final String TAG = "OptionRecommendAdapter";
	private Context context;
	private List<RecommendAppInfo> infos;
	/**
	 * Shared by the row icons and the dialog icon: icon_app while loading, for an empty URI and on
	 * failure, RGB_565 bitmaps, memory and disc caching, and a corner radius of 15.
	 */
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	private MyDialog dialogCommon;

	/**
	 * This constructor leaves infos null, so setInfos or updata must supply a list before getCount
	 * or getView runs.
	 */
	public OptionRecommendAdapter(Context context) {
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_app)
				.showImageForEmptyUri(R.drawable.icon_app)
				.showImageOnFail(R.drawable.icon_app).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(15)).build();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Field initializers run before the constructor body, so handler is already built here
		// even though it is declared further down. Because outerHandler is static, it points at
		// the most recently constructed adapter.
		DownloadAppUtil.outerHandler = handler;
	}

	public OptionRecommendAdapter(Context context, List<RecommendAppInfo> infos,
			Handler outHandler) {
		this.context = context;
		this.infos = infos;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_app)
				.showImageForEmptyUri(R.drawable.icon_app)
				.showImageOnFail(R.drawable.icon_app).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(15)).build();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DownloadAppUtil.outerHandler = handler;
	}

	public List<RecommendAppInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<RecommendAppInfo> infos) {
		this.infos = infos;
	}

	/**
	 * Replaces the list reference, so row indices carried by later handler messages are looked up
	 * in the new list.
	 */
	public void updata(List<RecommendAppInfo> infos) {
		this.infos = infos;
		this.notifyDataSetChanged();
	}

	/**
	 * Messages carry the row index in arg1. With what=1, arg2 is the progress: arg1=4 and arg2=37
	 * set row 4's progress to 37. For codes 2, 3 and 6 the code itself becomes the new status. Any
	 * other code changes nothing, but every message still triggers a redraw.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				infos.get(msg.arg1).progress = msg.arg2;
				break;
			case 2:
				infos.get(msg.arg1).setStatus(msg.what);
				break;
			case 3:
				infos.get(msg.arg1).setStatus(msg.what);
				break;
			case 6:
				infos.get(msg.arg1).setStatus(msg.what);
			default:
				break;
			}
			notifyDataSetChanged();
		}
	};

	static class ViewHolder {
		TextView nickname;
		TextView intro;
		ImageView icon;
		Button btnInstall;
		ProgressBar progress;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView != null && convertView instanceof LinearLayout) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_recommend_app, parent, false);
			holder.nickname = (TextView) convertView.findViewById(R.id.recomm_app_name);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
			holder.intro = (TextView) convertView.findViewById(R.id.recomm_app_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.recomm_app_icon);
			holder.btnInstall = (Button) convertView.findViewById(R.id.recomm_btn_install);

			convertView.setTag(holder);
		}
		final RecommendAppInfo info = infos.get(pos);
		holder.nickname.setText(info.getAppName());
		holder.intro.setText(info.getAppTitle());

		// The progress is set on every bind so a recycled row does not keep an earlier row's bar.
		holder.progress.setProgress(info.progress);

		// A null or empty URL uses the bundled icon without calling ImageLoader.
		if (info.getImgUrl() != null) {
			if (info.getImgUrl().equals("")) {
				holder.icon.setImageResource(R.drawable.icon_app);
			} else {
				ImageLoader.getInstance().displayImage(info.getImgUrl(), holder.icon,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(loadedImage);
							}
						});
			}
		} else {
			holder.icon.setImageResource(R.drawable.icon_app);
		}
		// 点击下载
		holder.btnInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i(TAG, "点击事件。。。。");
				// The status is read from info when the click happens, so it reflects any handler
				// updates since the row was bound.
				if (info.status == 6) {
					appDetailView(pos);
					SettingRecommendAppActivity.isCanRefresh = false;
				} else if (info.status == 2) {
					Logger.i(TAG, "暂停状态点击了-->");
					// Without a connection a net_no toast is shown and the status stays 2. The
					// cast requires the adapter to have been built with an Activity context.
					if (!Helper.checkConnection(context)) {
						ToastAlone.showToast((Activity) context,
								context.getResources().getString(R.string.net_no),
								Toast.LENGTH_LONG);
					} else {
						SettingRecommendAppActivity.isCanRefresh = false;
						// The status is set to 1 before the thread starts, so the redraw
						// immediately shows the pause label and the progress bar.
						info.status = 1;
						DownloadAppUtil.startDownThread(context, info, handler, pos);
						notifyDataSetChanged();
					}
				} else if (info.status == 1) {
					Logger.i(TAG, "继续状态点击了-->");
					info.status = 2;
					DownloadAppUtil.stopDownLoad(info);
					SettingRecommendAppActivity.isCanRefresh = false;
					notifyDataSetChanged();
				} else if (info.status == 3) {
					// This install path is the only one that sets isCanRefresh to true; every
					// other click path sets it to false.
					SettingRecommendAppActivity.isCanRefresh = true;
					DownloadAppUtil.installApk(context, info.saveFilePath);
				} else {
					SettingRecommendAppActivity.isCanRefresh = false;
					@SuppressWarnings("static-access")
					Intent open = context.getPackageManager()
							.getLaunchIntentForPackage(info.getPackageName());
					// getLaunchIntentForPackage returns null when the package has no launchable
					// activity, and the click then does nothing.
					if (open != null) {
						context.startActivity(open);
					}
				}
			}
		});

		// Statuses 1 and 2 hide the intro and show the progress bar; every other status shows the
		// intro and hides the bar.
		if (info.status == 6) {
			holder.intro.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.GONE);
			holder.btnInstall.setText("下载");
		} else if (info.status == 2) {
			holder.btnInstall.setText("继续");
			holder.intro.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
		} else if (info.status == 1) {
			holder.btnInstall.setText("暂停");
			holder.intro.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
		} else if (info.status == 3) {
			holder.intro.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.GONE);
			holder.btnInstall.setText("安装");
		} else {
			holder.intro.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.GONE);
			holder.btnInstall.setText("打开");
		}
		return convertView;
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

	/**
	 * 应用详情
	 */
	private void appDetailView(final int pos) {
		// A new dialog is built on each click and replaces the previous reference. Because it
		// cannot be cancelled by back or an outside touch, only its two buttons dismiss it.
		dialogCommon = new MyDialog(context, R.style.dialog_custom);
		final RecommendAppInfo info = infos.get(pos);
		dialogCommon.setContentView(R.layout.dialog_app_recommend);
		dialogCommon.setCancelable(false);
		dialogCommon.setCanceledOnTouchOutside(false);
		ImageView icon = (ImageView) dialogCommon.findViewById(R.id.app_icon);
		TextView txtSure = (TextView) dialogCommon.findViewById(R.id.app_btn_sure);
		// Unlike the rows, the dialog falls back to ic_launcher for a null or empty URL.
		if (info.getImgUrl() != null) {
			if (info.getImgUrl().equals("")) {
				icon.setImageResource(R.drawable.ic_launcher);
			} else {
				ImageLoader.getInstance().displayImage(info.getImgUrl(), icon, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(loadedImage);
							}
						});
			}
		} else {
			icon.setImageResource(R.drawable.ic_launcher);
		}
		TextView txtName = (TextView) dialogCommon.findViewById(R.id.app_name);
		txtName.setText(info.getAppName());

		TextView txtTitle = (TextView) dialogCommon.findViewById(R.id.app_title);
		txtTitle.setText(info.getAppTitle());
		TextView txtDetail = (TextView) dialogCommon.findViewById(R.id.app_detail);
		txtDetail.setText(info.getAppDetail());

		dialogCommon.findViewById(R.id.app_btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
					}
				});
		txtSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the connectivity check, so it closes in both
				// branches. The analytics event with the app name is sent only when a download
				// actually starts.
				dialogCommon.dismiss();
				if (!Helper.checkConnection(context)) {
					ToastAlone.showToast((Activity) context,
							context.getResources().getString(R.string.net_no),
							Toast.LENGTH_LONG);
				} else {
					info.status = 1;
					DownloadAppUtil.startDownThread(context, info, handler, pos);
					notifyDataSetChanged();
					// 给友盟发送统计
					Map<String, String> map_ekv = new HashMap<String, String>();
					map_ekv.put("appName", info.getAppName());
					MobclickAgent.onEvent(context, "recommendApp_id", map_ekv);
				}
			}
		});
		dialogCommon.show();
	}

}
