/*
 * Chooses a mode from the launch intent: a share sheet when "sharedata" is present, otherwise a
 * full-screen pager over the picture list in "imageEntry". In share mode, dismissing the sheet
 * closes the activity. A picked item is dismissed and then handed to share, which sends the WeChat
 * items to WXShareTaskHelper, the QQ, Qzone and Weibo items to ShareSDK through sharePlatform, and
 * the copy item to the clipboard. The WeChat API object is created only in showShare, and share
 * relies on it.
 */
package com.v1.haowai.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.google.gson.Gson;
import com.iss.view.common.ToastAlone;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.haowai.R;
import com.v1.haowai.domain.ShareEntry;
import com.v1.haowai.fragment.ViewFlowFragment;
import com.v1.haowai.util.WXShareTaskHelper;
import com.v1.haowai.view.CustomShareSheetDialog;

import java.util.ArrayList;

/**
 * Opened by the pages' JS bridge (JSSDKInterface):
 * - "imageEntry": the pictures of a page, {"index":n,"list":["url",…]}, shown full screen one
 *   per page (ViewFlowFragment) starting at index; a tap closes.
 * - "sharedata": a ShareEntry; the share sheet is shown and the page closes with it.
 */
public class GestureImageviewActivity extends BaseActivity {

	/** The "imageEntry" extra. */
	private static class ImageEntry {
		/**
		 * Position to open at; any value outside the list falls back to the first picture.
		 */
		int index;
		ArrayList<String> list;
	}

	/**
	 * Set only in share mode; if parsing gives null, share shows a toast instead.
	 */
	private ShareEntry shareEntry;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_imageview);
	}

	@Override
	protected void initData() {
		Gson gson = new Gson();
		String sharedata = getIntent().getStringExtra("sharedata");
		// Share mode wins when both extras are present, and the picture pager is then never built.
		if (!TextUtils.isEmpty(sharedata)) {
			shareEntry = gson.fromJson(sharedata, ShareEntry.class);
			showShare();
			return;
		}
		String imageEntry = getIntent().getStringExtra("imageEntry");
		ImageEntry entry = TextUtils.isEmpty(imageEntry) ? null : gson.fromJson(imageEntry, ImageEntry.class);
		// A missing extra, a null list or an empty list closes the page at once, since there is
		// nothing to page through.
		if (entry == null || entry.list == null || entry.list.isEmpty()) {
			finish();
			return;
		}
		final ArrayList<String> list = entry.list;
		final TextView indexView = (TextView) findViewById(R.id.tv_image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		// Each picture's ViewFlowFragment is created on demand from its position and url.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ViewFlowFragment.newInstance(position, list.get(position));
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The label is 1-based: position 2 of 5 pictures reads "3/5".
				indexView.setText((position + 1) + "/" + list.size());
			}
		});
		// Example: index 5 with 3 pictures, or -1, opens the first picture; index 2 opens the
		// third.
		int index = entry.index >= 0 && entry.index < list.size() ? entry.index : 0;
		pager.setCurrentItem(index);
		// Set directly so the label shows from the start, without depending on a page-change event
		// for the first page.
		indexView.setText((index + 1) + "/" + list.size());
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		final CustomShareSheetDialog dialog = new CustomShareSheetDialog(this);
		dialog.setOnShareSheetItemClick(new CustomShareSheetDialog.OnShareSheetItemClick() {
			@Override
			public void onClick(int type) {
				// Dismissing first also fires the dismiss listener's finish(). finish only
				// schedules the close, so share still runs with this activity as its context.
				dialog.dismiss();
				share(type);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}

	private void share(int type) {
		if (shareEntry == null) {
			ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
			return;
		}
		switch (type) {
		case CustomShareSheetDialog.TYPE_WEIXIN:
		case CustomShareSheetDialog.TYPE_WEIXIN_MOMENTS:
			// api was created in showShare, which runs before the sheet can report any click.
			if (api.isWXAppInstalled()) {
				// WXShareTaskHelper: 0 posts to Moments, anything else to a chat.
				new WXShareTaskHelper(this, shareEntry, type == CustomShareSheetDialog.TYPE_WEIXIN_MOMENTS ? 0 : 1, api).execute();
			} else {
				ToastAlone.showToast(this, "亲，您尚未安装微信客户端，请下载安装~", Toast.LENGTH_LONG);
			}
			break;
		case CustomShareSheetDialog.TYPE_QQ:
			sharePlatform(QQ.NAME);
			break;
		case CustomShareSheetDialog.TYPE_QQ_SPACE:
			sharePlatform(QZone.NAME);
			break;
		case CustomShareSheetDialog.TYPE_SINA_WEIBO:
			sharePlatform(SinaWeibo.NAME);
			break;
		case CustomShareSheetDialog.TYPE_TENCET_WEIBO:
			sharePlatform(TencentWeibo.NAME);
			break;
		case CustomShareSheetDialog.TYPE_COPY:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Only the article link is copied, under the label "url".
			clipboard.setPrimaryClip(ClipData.newPlainText("url", shareEntry.getShareArticle()));
			Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void sharePlatform(String name) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Shared as a web page: the article link serves as both title link and url, and the text
		// is the description followed by the link.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareEntry.getTitle());
		sp.setTitleUrl(shareEntry.getShareArticle());
		sp.setUrl(shareEntry.getShareArticle());
		// Weibo takes the link from the text.
		sp.setText(shareEntry.getDesc() + "\n" + shareEntry.getShareArticle());
		sp.setImageUrl(shareEntry.getImgurl());
		Platform plat = ShareSDK.getPlatform(this, name);
		plat.setPlatformActionListener(new SharePlatformActionListener2(this));
		plat.share(sp);
	}
}
