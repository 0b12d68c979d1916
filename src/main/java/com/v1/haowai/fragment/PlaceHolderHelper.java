/*
 * Binds news-feed list rows and SDK ad rows into reused view holders, and picks which ad slot to
 * request. Each row layout has its own binders: cover (one image), big (one large image with an
 * optional play mark), small (three images) and video. These binders take NewRecommendTB,
 * NewMasterTB, HotPointTB or MyCollectionTB entries, or MMUAdInfo lists for ads. Every binder
 * writes every view it toggles, because a holder can arrive still showing an earlier row's content
 * or ad state. GIF image URLs are shown in a WebView page built by processGif instead of through
 * ImageLoader. GetAd and GetAliad keep static Random state per subtype and return a "slot^id"
 * string chosen by percentage bands.
 */
package com.v1.haowai.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.HotPointTB;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.domain.AliJson;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.ImageHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Stateless apart from the four static random-selection fields, so every method is a static call
 * that needs no instance.
 */
@SuppressLint("ResourceAsColor")
public class PlaceHolderHelper {
	
	/**
	 * Last subtype seen by GetAd and its Random. The Random is created when missing and replaced
	 * only when the subtype changes, so a run of calls for one subtype draws from a single
	 * sequence.
	 */
	private static String oldType = "";
    private static Random rnd = null;
    /**
     * Separate subtype and Random for GetAliad, so calls to GetAd and GetAliad never reset each
     * other's sequence even when they pass the same subtype.
     */
    private static String ali_oldType = "";
    private static Random ali_rnd = null;
	/**
	 * Fills a cover holder's shared text and layout fields by view id from the inflated row. The
	 * image views and the ad WebView are not looked up here, so this only prepares the fields it
	 * assigns.
	 */
	public static void initHolder(PlaceCoverHolder holder, View convertView) {
		holder.lv_detail = convertView.findViewById(R.id.lv_detail);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
		holder.tv_pressCount = (TextView) convertView
				.findViewById(R.id.tv_pressCount);
		holder.tv_setup_top = (TextView) convertView
				.findViewById(R.id.tv_setup_top);
		holder.lv_readLocal = (LinearLayout) convertView
				.findViewById(R.id.lv_readLocal);
		holder.ad_desc = (TextView) convertView.findViewById(R.id.ad_desc);
	}

	/**
	 * Binds a NewRecommendTB entry into a cover row that has both an ImageView and a GIF WebView.
	 * The ad binders below set the detail block, description and grey badge to VISIBLE on this
	 * same holder type, so the first block puts them back to the content state before any data is
	 * written.
	 */
	public static void initCoverData(PlaceCoverHolderGif coverHolder,
			NewRecommendTB entry, int screenWidth) {

		// The badge stays hidden, but it is still restyled red with the 置顶 text, so any later
		// VISIBLE switch shows content styling rather than an ad style left on the recycled view.
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		coverHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		coverHolder.tv_setup_top.setText("置顶");

		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);

		// Both image views are reset together: the ImageView is the default, and only a GIF URL
		// further down swaps in the WebView.
		coverHolder.ad_desc.setVisibility(View.GONE);
		coverHolder.ad_web.setVisibility(View.GONE);
		coverHolder.iv_url.setVisibility(View.VISIBLE);

		// Only the title tolerates a null entry; every line after it calls entry directly, so
		// callers must pass a non-null entry.
		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			coverHolder.tv_title.setText("");
		}

		// Names longer than six characters keep their first five plus "...". For example, a
		// seven-character name shows as five characters plus "...", while a six-character name is
		// shown whole.
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname()
						.substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		// The count must be a decimal integer string, or parseInt throws NumberFormatException.
		// "100000" becomes 阅读10W+, "99999" becomes 阅读99999, and an empty or null count shows 阅读0.
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读" + "0");
		}

		// There are three image cases: no URL shows the loading drawable, a URL with ".gif"
		// anywhere goes to the WebView, and any other URL goes through ImageLoader.
		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImgurl().indexOf(".gif")>=0)
		{
			// The match is a plain substring test, so a URL such as ".../a.gif?w=300" also counts
			// as a GIF.
			coverHolder.iv_url.setVisibility(View.GONE);
			coverHolder.ad_web.setVisibility(View.VISIBLE);
			processGif(coverHolder.ad_web,entry.getImgurl());
			// The ad binders install a touch listener on this WebView that opens the ad. Clearing
			// it here stops a recycled holder from sending taps on a content GIF to an old ad.
			coverHolder.ad_web.setOnTouchListener(null);
		}
		else {
			// The stored URL is passed with the screen width to ImageHelper.getSmallpicUrl, and
			// ImageLoader loads whatever URL that returns.
			String imageurl = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImgurl());

			ImageLoader.getInstance().displayImage(imageurl,
					coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
	}

	/**
	 * Binds a NewMasterTB entry with the same steps as the NewRecommendTB cover overload: reset
	 * views, then title, nickname, count and the three-way image choice. A change to one overload
	 * usually has to be repeated in the others.
	 */
	public static void initCoverData(PlaceCoverHolderGif coverHolder,
			NewMasterTB entry, int screenWidth) {

		coverHolder.tv_setup_top.setVisibility(View.GONE);
		
		coverHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		coverHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		coverHolder.tv_setup_top.setText("置顶");

		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);

		coverHolder.ad_desc.setVisibility(View.GONE);
		coverHolder.ad_web.setVisibility(View.GONE);
		coverHolder.iv_url.setVisibility(View.VISIBLE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			coverHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname()
						.substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		// The count rule is the same as in the other binders: above 99999 the row shows 阅读10W+,
		// for example "250000"; "42" shows 阅读42.
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读" + "0");
		}

		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImgurl().indexOf(".gif")>=0)
		{
			coverHolder.iv_url.setVisibility(View.GONE);
			coverHolder.ad_web.setVisibility(View.VISIBLE);
			// processGif replaces the whole page in the WebView, so an earlier GIF on a reused
			// holder is never mixed with the new one.
			processGif(coverHolder.ad_web,entry.getImgurl());
			coverHolder.ad_web.setOnTouchListener(null);
		}
		else {
			String imageurl = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImgurl());

			ImageLoader.getInstance().displayImage(imageurl,
					coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
	}

	/**
	 * Binds a HotPointTB entry into a GIF-capable cover row, following the same reset-then-fill
	 * order as the other cover overloads.
	 */
	public static void initCoverData(PlaceCoverHolderGif coverHolder,
			HotPointTB entry, int screenWidth) {

		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		coverHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		coverHolder.tv_setup_top.setText("置顶");

		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);

		coverHolder.ad_desc.setVisibility(View.GONE);
		coverHolder.ad_web.setVisibility(View.GONE);
		coverHolder.iv_url.setVisibility(View.VISIBLE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			coverHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname()
						.substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读" + "0");
		}

		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImgurl().indexOf(".gif")>=0)
		{
			coverHolder.iv_url.setVisibility(View.GONE);
			coverHolder.ad_web.setVisibility(View.VISIBLE);
			// The WebView path skips getSmallpicUrl, so the GIF loads at its stored URL, not a
			// width-derived one.
			processGif(coverHolder.ad_web,entry.getImgurl());
			coverHolder.ad_web.setOnTouchListener(null);
		}
		else {
			String imageurl = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImgurl());

			ImageLoader.getInstance().displayImage(imageurl,
					coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
	}

	// Shows a (possibly animated) image full-size inside a WebView.
	private static void processGif(WebView wbview,String url)
	{
		String gifmiddle = "<HTML><head><meta name='viewport' content='width=device-width, initial-scale=1'><style type='text/css'>*{padding:0px;margin:0px;} a:link{textdecoration:none;}</style></head><body><img width='100%' height='100%'  src='";
		String gifend = "'/></body></html>";
		wbview.loadDataWithBaseURL(null,gifmiddle+TextUtils.htmlEncode(url)+gifend,"text/html","UTF-8",null);
	}

	/**
	 * Collection cover rows use PlaceCoverHolder, which has no GIF WebView here. Every non-empty
	 * URL, including a .gif one, goes through ImageLoader, and no WebView state is reset.
	 */
	public static void initCoverData(PlaceCoverHolder coverHolder, MyCollectionTB entry,
			int mScreenWidth) {
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		coverHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		coverHolder.tv_setup_top.setText("置顶");

		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);

		coverHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			coverHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname()
						.substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读" + "0");
		}

		// An empty URL falls back to the loading drawable. Without it, the ImageView would keep
		// the previous row's bitmap.
		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			String imageurl = ImageHelper.getSmallpicUrl(mScreenWidth,
					entry.getImgurl());

			ImageLoader.getInstance().displayImage(imageurl,
					coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
	}

	/**
	 * Binds a NewRecommendTB video row. It is the only content binder that branches on isVideoAd;
	 * it also calls entry before any null check, so entry must be non-null.
	 */
	public static void initVideoData(PlaceVideoHolder videoHolder,
			NewRecommendTB entry) {
		// A video ad entry shows the grey 广告 badge and hides source and count. In this branch the
		// nickname and count below are still written, but into hidden views.
		if(entry.isVideoAd())
		{
			videoHolder.tv_setup_top.setTextColor(Color.argb(255, 153, 153, 153));
			videoHolder.tv_setup_top
					.setBackgroundResource(R.drawable.shape_setup_ad_top_bg);
			videoHolder.tv_setup_top.setText("广告");
			videoHolder.tv_setup_top.setVisibility(View.VISIBLE);
			videoHolder.tv_from.setVisibility(View.GONE);
			videoHolder.tv_pressCount.setVisibility(View.GONE);
		}
		else
		{
			// Non-ad entries get the hidden red 置顶 badge and visible source and count. This undoes
			// a previous ad row's state on a reused holder.
			videoHolder.tv_setup_top.setVisibility(View.GONE);
			videoHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
			videoHolder.tv_setup_top
					.setBackgroundResource(R.drawable.shape_setup_top_bg);
			videoHolder.tv_setup_top.setText("置顶");
			
			videoHolder.tv_from.setVisibility(View.VISIBLE);
			videoHolder.tv_pressCount.setVisibility(View.VISIBLE);
		}
		
		videoHolder.lv_detail.setVisibility(View.GONE);
		videoHolder.lv_readLocal.setVisibility(View.GONE);
		

		videoHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			videoHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			videoHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				videoHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				videoHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			videoHolder.tv_from.setText("");
		}
		// Video rows label the count with 播放 instead of 阅读; the 99999 threshold is the same.
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				videoHolder.tv_pressCount.setText("播放10W+");
			} else {
				videoHolder.tv_pressCount.setText("播放" + entry.getReadNum());
			}
		} else {
			videoHolder.tv_pressCount.setText("播放" + "0");
		}

		// The video cover URL is passed to ImageLoader as stored, with no screen-width derivation.
		if (TextUtils.isEmpty(entry.getVideoCovers())) {
			videoHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {

			ImageLoader.getInstance().displayImage(entry.getVideoCovers(),
					videoHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);

		}

	}
	
	/**
	 * Binds a NewRecommendTB big-image row. The single large image comes from img1 through
	 * ImageHelper.getBigpicUrl, and a GIF img1 goes to the WebView instead.
	 */
	public static void initBigData(PlaceBigHolderGif bigHolder,
			NewRecommendTB entry, int screenWidth) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		bigHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		bigHolder.tv_setup_top.setText("置顶");

		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);

		bigHolder.ad_desc.setVisibility(View.GONE);
		bigHolder.ad_web.setVisibility(View.GONE);
		bigHolder.iv_url.setVisibility(View.VISIBLE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			bigHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				bigHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			bigHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				bigHolder.tv_pressCount.setText("阅读10W+");
			} else {
				bigHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			bigHolder.tv_pressCount.setText("阅读" + "0");
		}

		// An empty img1 shows the loading drawable and keeps the ImageView visible, as set in the
		// reset block.
		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg1().indexOf(".gif")>=0)
		{
			bigHolder.iv_url.setVisibility(View.GONE);
			bigHolder.ad_web.setVisibility(View.VISIBLE);
			processGif(bigHolder.ad_web,entry.getImg1());
			bigHolder.ad_web.setOnTouchListener(null);
		}
		else {
			String strimg1 = ImageHelper.getBigpicUrl(screenWidth,
					entry.getImg1());

			ImageLoader.getInstance().displayImage(strimg1,
					bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		
		// Flag "2" marks a video entry and shows the play overlay.
		if ("2".equals(entry.getFlag()))// 显示视频标识
		{
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds a NewMasterTB big-image row the same way as the NewRecommendTB overload, including the
	 * flag "2" play mark.
	 */
	public static void initBigData(PlaceBigHolderGif bigHolder, NewMasterTB entry,
			int screenWidth) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		bigHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		bigHolder.tv_setup_top.setText("置顶");

		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);

		bigHolder.ad_desc.setVisibility(View.GONE);
		bigHolder.ad_web.setVisibility(View.GONE);
		bigHolder.iv_url.setVisibility(View.VISIBLE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			bigHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				bigHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			bigHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				bigHolder.tv_pressCount.setText("阅读10W+");
			} else {
				bigHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			bigHolder.tv_pressCount.setText("阅读" + "0");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg1().indexOf(".gif")>=0)
		{
			bigHolder.iv_url.setVisibility(View.GONE);
			bigHolder.ad_web.setVisibility(View.VISIBLE);
			processGif(bigHolder.ad_web,entry.getImg1());
			bigHolder.ad_web.setOnTouchListener(null);
			
		}
		else {
			String strimg1 = ImageHelper.getBigpicUrl(screenWidth,
					entry.getImg1());

			ImageLoader.getInstance().displayImage(strimg1,
					bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		
		// The play mark is written in both branches, so a recycled holder never keeps a mark from
		// a previous video row.
		if ("2".equals(entry.getFlag()))// 显示视频标识
		{
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * Binds a HotPointTB big-image row with the same reset, GIF and play-mark rules as the other
	 * GIF-capable big binders.
	 */
	public static void initBigData(PlaceBigHolderGif bigHolder, HotPointTB entry, int screenWidth) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		bigHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		bigHolder.tv_setup_top.setText("置顶");

		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);

		bigHolder.ad_desc.setVisibility(View.GONE);
		bigHolder.ad_web.setVisibility(View.GONE);
		bigHolder.iv_url.setVisibility(View.VISIBLE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			bigHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				bigHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			bigHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				bigHolder.tv_pressCount.setText("阅读10W+");
			} else {
				bigHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			bigHolder.tv_pressCount.setText("阅读" + "0");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg1().indexOf(".gif")>=0)
		{
			bigHolder.iv_url.setVisibility(View.GONE);
			bigHolder.ad_web.setVisibility(View.VISIBLE);
			processGif(bigHolder.ad_web,entry.getImg1());
			bigHolder.ad_web.setOnTouchListener(null);
		}
		else {
			String strimg1 = ImageHelper.getBigpicUrl(screenWidth,
					entry.getImg1());

			ImageLoader.getInstance().displayImage(strimg1,
					bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		
		if ("2".equals(entry.getFlag()))// 显示视频标识
		{
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * Binds a collection entry into a big row without a WebView. img1 always goes through
	 * getBigpicUrl, even for a .gif URL.
	 */
	public static void initBigData(PlaceBigHolder bigHolder, MyCollectionTB entry, int screenWidth) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		bigHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		bigHolder.tv_setup_top.setText("置顶");

		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);

		bigHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			bigHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				bigHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			bigHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				bigHolder.tv_pressCount.setText("阅读10W+");
			} else {
				bigHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			bigHolder.tv_pressCount.setText("阅读" + "0");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		}
		
		else {
			String strimg1 = ImageHelper.getBigpicUrl(screenWidth,
					entry.getImg1());

			ImageLoader.getInstance().displayImage(strimg1,
					bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		
		// For example, flag "2" shows the mark, while "1", "3" or null hide it; equals on the
		// literal avoids a null flag failing.
		if ("2".equals(entry.getFlag()))// 显示视频标识
		{
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
		
		
	}

	
	/**
	 * Binds a NewRecommendTB three-image row. Each of img1, img2 and img3 independently gets the
	 * loading drawable, a GIF WebView or a width-derived ImageLoader URL.
	 */
	public static void initSmallData(PlaceSmallHolderGif smallHolder,
			NewRecommendTB entry, int screenWidth) {
		// initSmallAdData sets per-image click listeners and WebView touch listeners that open
		// ads. All six are cleared first, so taps on a reused content row do nothing ad-related.
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);
		smallHolder.ad_web1.setOnTouchListener(null);
		smallHolder.ad_web2.setOnTouchListener(null);
		smallHolder.ad_web3.setOnTouchListener(null);

		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		smallHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		smallHolder.tv_setup_top.setText("置顶");

		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);

		smallHolder.ad_desc.setVisibility(View.GONE);
		
		// Each slot pair is reset to ImageView visible and WebView gone. Only the slots whose URL
		// contains ".gif" flip back below.
		smallHolder.ad_web1.setVisibility(View.GONE);
		smallHolder.img1.setVisibility(View.VISIBLE);
		smallHolder.ad_web2.setVisibility(View.GONE);
		smallHolder.img2.setVisibility(View.VISIBLE);
		smallHolder.ad_web3.setVisibility(View.GONE);
		smallHolder.img3.setVisibility(View.VISIBLE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			smallHolder.tv_title.setText("");
		}

		// The slots do not depend on each other. For example, with img1 "x.gif", img2 "y.jpg" and
		// img3 empty, the row shows a WebView, a loaded image and the loading drawable.
		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg1().indexOf(".gif")>=0)
		{
			smallHolder.img1.setVisibility(View.GONE);
			smallHolder.ad_web1.setVisibility(View.VISIBLE);
			processGif(smallHolder.ad_web1,entry.getImg1());
			
		}
		else {
			String imageurl1 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg1());

			ImageLoader.getInstance().displayImage(imageurl1,
					smallHolder.img1, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg2().indexOf(".gif")>=0)
		{
			smallHolder.img2.setVisibility(View.GONE);
			smallHolder.ad_web2.setVisibility(View.VISIBLE);
			processGif(smallHolder.ad_web2,entry.getImg2());
			
		}
		else {
			String imageurl2 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg2());

			ImageLoader.getInstance().displayImage(imageurl2,
					smallHolder.img2, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg3().indexOf(".gif")>=0)
		{
			smallHolder.img3.setVisibility(View.GONE);
			smallHolder.ad_web3.setVisibility(View.VISIBLE);
			processGif(smallHolder.ad_web3,entry.getImg3());
			
		}
		else {
			String imageurl3 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg3());

			ImageLoader.getInstance().displayImage(imageurl3,
					smallHolder.img3, Constant.VIDEO_9_16_OPTION, null);
		}

		// Text fields are filled after the images; nothing in between reads them, so the order has
		// no effect.
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				smallHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			smallHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				smallHolder.tv_pressCount.setText("阅读10W+");
			} else {
				smallHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			smallHolder.tv_pressCount.setText("阅读" + "0");
		}
	}

	/**
	 * Binds a NewMasterTB three-image row the same way as the NewRecommendTB small overload,
	 * including clearing ad listeners first.
	 */
	public static void initSmallData(PlaceSmallHolderGif smallHolder,
			NewMasterTB entry, int screenWidth) {
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);
		smallHolder.ad_web1.setOnTouchListener(null);
		smallHolder.ad_web2.setOnTouchListener(null);
		smallHolder.ad_web3.setOnTouchListener(null);

		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		smallHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		smallHolder.tv_setup_top.setText("置顶");

		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);

		smallHolder.ad_desc.setVisibility(View.GONE);
		
		smallHolder.ad_web1.setVisibility(View.GONE);
		smallHolder.img1.setVisibility(View.VISIBLE);
		smallHolder.ad_web2.setVisibility(View.GONE);
		smallHolder.img2.setVisibility(View.VISIBLE);
		smallHolder.ad_web3.setVisibility(View.GONE);
		smallHolder.img3.setVisibility(View.VISIBLE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			smallHolder.tv_title.setText("");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg1().indexOf(".gif")>=0)
		{
			smallHolder.img1.setVisibility(View.GONE);
			smallHolder.ad_web1.setVisibility(View.VISIBLE);
			// A GIF slot gets no touch listener here, because the clearing step at the top already
			// removed any earlier one.
			processGif(smallHolder.ad_web1,entry.getImg1());
			
		}
		else {
			String imageurl1 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg1());

			ImageLoader.getInstance().displayImage(imageurl1,
					smallHolder.img1, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg2().indexOf(".gif")>=0)
		{
			smallHolder.img2.setVisibility(View.GONE);
			smallHolder.ad_web2.setVisibility(View.VISIBLE);
			processGif(smallHolder.ad_web2,entry.getImg2());
			
		}
		else {
			String imageurl2 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg2());

			ImageLoader.getInstance().displayImage(imageurl2,
					smallHolder.img2, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg3().indexOf(".gif")>=0)
		{
			smallHolder.img3.setVisibility(View.GONE);
			smallHolder.ad_web3.setVisibility(View.VISIBLE);
			processGif(smallHolder.ad_web3,entry.getImg3());
			
		}
		else {
			String imageurl3 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg3());

			ImageLoader.getInstance().displayImage(imageurl3,
					smallHolder.img3, Constant.VIDEO_9_16_OPTION, null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				smallHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			smallHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				smallHolder.tv_pressCount.setText("阅读10W+");
			} else {
				smallHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			smallHolder.tv_pressCount.setText("阅读" + "0");
		}
	}

	/**
	 * Binds a HotPointTB three-image row with the same listener clearing, per-slot reset and
	 * per-slot image choice as the other GIF-capable small binders.
	 */
	public static void initSmallData(PlaceSmallHolderGif smallHolder,
			HotPointTB entry, int screenWidth) {
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);
		smallHolder.ad_web1.setOnTouchListener(null);
		smallHolder.ad_web2.setOnTouchListener(null);
		smallHolder.ad_web3.setOnTouchListener(null);

		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		smallHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		smallHolder.tv_setup_top.setText("置顶");

		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);

		smallHolder.ad_desc.setVisibility(View.GONE);
		
		smallHolder.ad_web1.setVisibility(View.GONE);
		smallHolder.img1.setVisibility(View.VISIBLE);
		smallHolder.ad_web2.setVisibility(View.GONE);
		smallHolder.img2.setVisibility(View.VISIBLE);
		smallHolder.ad_web3.setVisibility(View.GONE);
		smallHolder.img3.setVisibility(View.VISIBLE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			smallHolder.tv_title.setText("");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg1().indexOf(".gif")>=0)
		{
			smallHolder.img1.setVisibility(View.GONE);
			smallHolder.ad_web1.setVisibility(View.VISIBLE);
			processGif(smallHolder.ad_web1,entry.getImg1());
			
		}
		else {
			String imageurl1 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg1());

			ImageLoader.getInstance().displayImage(imageurl1,
					smallHolder.img1, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg2().indexOf(".gif")>=0)
		{
			smallHolder.img2.setVisibility(View.GONE);
			smallHolder.ad_web2.setVisibility(View.VISIBLE);
			processGif(smallHolder.ad_web2,entry.getImg2());
			
		}
		else {
			String imageurl2 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg2());

			ImageLoader.getInstance().displayImage(imageurl2,
					smallHolder.img2, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		}
		else if(entry.getImg3().indexOf(".gif")>=0)
		{
			smallHolder.img3.setVisibility(View.GONE);
			smallHolder.ad_web3.setVisibility(View.VISIBLE);
			// Each GIF slot has its own WebView, so up to three pages can be loaded for one row.
			processGif(smallHolder.ad_web3,entry.getImg3());
			
		}
		else {
			String imageurl3 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg3());

			ImageLoader.getInstance().displayImage(imageurl3,
					smallHolder.img3, Constant.VIDEO_9_16_OPTION, null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				smallHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			smallHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				smallHolder.tv_pressCount.setText("阅读10W+");
			} else {
				smallHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			smallHolder.tv_pressCount.setText("阅读" + "0");
		}
	}
	/**
	 * Binds a collection entry into a small row without WebViews. Only image click listeners are
	 * cleared, and every non-empty URL goes through getSmallpicUrl.
	 */
	public static void initSmallData(PlaceSmallHolder smallHolder,
			MyCollectionTB entry, int screenWidth) {
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);

		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		smallHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		smallHolder.tv_setup_top.setText("置顶");

		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);

		smallHolder.ad_desc.setVisibility(View.GONE);
		

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			smallHolder.tv_title.setText("");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		}
		
		else {
			String imageurl1 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg1());

			ImageLoader.getInstance().displayImage(imageurl1,
					smallHolder.img1, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			String imageurl2 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg2());

			ImageLoader.getInstance().displayImage(imageurl2,
					smallHolder.img2, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			String imageurl3 = ImageHelper.getSmallpicUrl(screenWidth,
					entry.getImg3());

			ImageLoader.getInstance().displayImage(imageurl3,
					smallHolder.img3, Constant.VIDEO_9_16_OPTION, null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				smallHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			smallHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				smallHolder.tv_pressCount.setText("阅读10W+");
			} else {
				smallHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			smallHolder.tv_pressCount.setText("阅读" + "0");
		}
	}
	
	/**
	 * Binds a NewMasterTB cover row without screen-width sizing. The stored image URL is given to
	 * ImageLoader unchanged, with no GIF handling.
	 */
	public static void initCoverData(PlaceCoverHolder coverHolder, NewMasterTB entry) {
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		coverHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		coverHolder.tv_setup_top.setText("置顶");

		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);

		coverHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			coverHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname()
						.substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读" + "0");
		}

		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {

			ImageLoader.getInstance().displayImage(entry.getImgurl(),
					coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}

	}
	/**
	 * Binds a NewMasterTB small row without width sizing. The three image URLs are loaded
	 * unchanged after the click listeners are cleared.
	 */
	public static void initSmallData(PlaceSmallHolder smallHolder, NewMasterTB entry) {
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);

		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		smallHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		smallHolder.tv_setup_top.setText("置顶");

		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);

		smallHolder.ad_desc.setVisibility(View.GONE);
		

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			smallHolder.tv_title.setText("");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		}
		
		else {
			ImageLoader.getInstance().displayImage(entry.getImg1(),
					smallHolder.img1, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			ImageLoader.getInstance().displayImage(entry.getImg2(),
					smallHolder.img2, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			ImageLoader.getInstance().displayImage(entry.getImg3(),
					smallHolder.img3, Constant.VIDEO_9_16_OPTION, null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				smallHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			smallHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				smallHolder.tv_pressCount.setText("阅读10W+");
			} else {
				smallHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			smallHolder.tv_pressCount.setText("阅读" + "0");
		}
	}
	
	
	/**
	 * Binds a NewMasterTB video row. Unlike the NewRecommendTB overload it has no ad branch, so
	 * the badge is always hidden and the source and count are always visible.
	 */
	public static void initVideoData(PlaceVideoHolder videoHolder,
			NewMasterTB entry) {
	
		
		videoHolder.tv_setup_top.setVisibility(View.GONE);
		videoHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		videoHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		videoHolder.tv_setup_top.setText("置顶");
		
		videoHolder.lv_detail.setVisibility(View.GONE);
		videoHolder.lv_readLocal.setVisibility(View.GONE);
		videoHolder.tv_from.setVisibility(View.VISIBLE);
		videoHolder.tv_pressCount.setVisibility(View.VISIBLE);

		videoHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			videoHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			videoHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				videoHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				videoHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			videoHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				videoHolder.tv_pressCount.setText("播放10W+");
			} else {
				videoHolder.tv_pressCount.setText("播放" + entry.getReadNum());
			}
		} else {
			videoHolder.tv_pressCount.setText("播放" + "0");
		}

		if (TextUtils.isEmpty(entry.getVideoCovers())) {
			videoHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {

			ImageLoader.getInstance().displayImage(entry.getVideoCovers(),
					videoHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}

	}
	
	/**
	 * Binds a HotPointTB video row with the same content-only state as the NewMasterTB video
	 * overload: hidden red badge, 播放 count, unsized cover URL.
	 */
	public static void initVideoData(PlaceVideoHolder videoHolder, HotPointTB entry) {
		
		
		videoHolder.tv_setup_top.setVisibility(View.GONE);
		videoHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		videoHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		videoHolder.tv_setup_top.setText("置顶");

		videoHolder.lv_detail.setVisibility(View.GONE);
		videoHolder.lv_readLocal.setVisibility(View.GONE);
		videoHolder.tv_from.setVisibility(View.VISIBLE);
		videoHolder.tv_pressCount.setVisibility(View.VISIBLE);

		videoHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			videoHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			videoHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				videoHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				videoHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			videoHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				videoHolder.tv_pressCount.setText("播放10W+");
			} else {
				videoHolder.tv_pressCount.setText("播放" + entry.getReadNum());
			}
		} else {
			videoHolder.tv_pressCount.setText("播放" + "0");
		}

		if (TextUtils.isEmpty(entry.getVideoCovers())) {
			videoHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {

			ImageLoader.getInstance().displayImage(entry.getVideoCovers(),
					videoHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}

	}
	
	/**
	 * Binds a HotPointTB cover row, loading the stored image URL unchanged.
	 */
	public static void initCoverData(PlaceCoverHolder coverHolder, HotPointTB entry) {
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		coverHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		coverHolder.tv_setup_top.setText("置顶");

		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);

		coverHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			coverHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname()
						.substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读" + "0");
		}

		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {

			ImageLoader.getInstance().displayImage(entry.getImgurl(),
					coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}

	}
	/**
	 * Binds a HotPointTB small row, loading img1 to img3 unchanged after clearing their click
	 * listeners.
	 */
	public static void initSmallData(PlaceSmallHolder smallHolder, HotPointTB entry) {
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);

		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		smallHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		smallHolder.tv_setup_top.setText("置顶");

		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);

		smallHolder.ad_desc.setVisibility(View.GONE);
		

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			smallHolder.tv_title.setText("");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		}
		
		else {
			ImageLoader.getInstance().displayImage(entry.getImg1(),
					smallHolder.img1, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			ImageLoader.getInstance().displayImage(entry.getImg2(),
					smallHolder.img2, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			ImageLoader.getInstance().displayImage(entry.getImg3(),
					smallHolder.img3, Constant.VIDEO_9_16_OPTION, null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				smallHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			smallHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				smallHolder.tv_pressCount.setText("阅读10W+");
			} else {
				smallHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			smallHolder.tv_pressCount.setText("阅读" + "0");
		}
	}
	
	
	/**
	 * Binds a collection cover row whose image source depends on the flag. Flag "3" uses the video
	 * cover URL; any other value, including null, uses imgurl.
	 */
	public static void initCoverData(PlaceCoverHolder coverHolder, MyCollectionTB entry) {
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		coverHolder.tv_setup_top
		.setBackgroundResource(R.drawable.shape_setup_top_bg);
		coverHolder.tv_setup_top.setText("置顶");
		
		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);
		
		coverHolder.ad_desc.setVisibility(View.GONE);
		
		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			coverHolder.tv_title.setText("");
		}
		
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname()
						.substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读" + "0");
		}
		
		// For example, flag null or "1" loads imgurl, while "3" loads getVideoCovers; the null
		// test comes first so equals is never called on null.
		if(null == entry.getFlag() || !entry.getFlag().equals("3")){
			if (TextUtils.isEmpty(entry.getImgurl())) {
				coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
			} else {

				ImageLoader.getInstance().displayImage(entry.getImgurl(),
						coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
			}
		}else{
			if (TextUtils.isEmpty(entry.getVideoCovers())) {
				coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
			} else {
				ImageLoader.getInstance().displayImage(entry.getVideoCovers(),
						coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
			}
		}
	}
	/**
	 * Binds a collection big row, loading img1 unchanged and setting the play mark from flag "2".
	 */
	public static void initBigData(PlaceBigHolder bigHolder, MyCollectionTB entry) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		bigHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		bigHolder.tv_setup_top.setText("置顶");

		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);

		bigHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			bigHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				bigHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			bigHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				bigHolder.tv_pressCount.setText("阅读10W+");
			} else {
				bigHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			bigHolder.tv_pressCount.setText("阅读" + "0");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			ImageLoader.getInstance().displayImage(entry.getImg1(),
					bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		
		if ("2".equals(entry.getFlag()))// 显示视频标识
		{
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Binds a collection small row, loading the three image URLs unchanged. This overload does not
	 * reset the image click listeners.
	 */
	public static void initSmallData(PlaceSmallHolder smallHolder, MyCollectionTB entry) {
		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.tv_setup_top.setTextColor(Color
				.argb(255, 224, 37, 37));
		smallHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		smallHolder.tv_setup_top.setText("置顶");

		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);

		smallHolder.ad_desc.setVisibility(View.GONE);
		

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			smallHolder.tv_title.setText("");
		}

		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		}
		
		else {
			ImageLoader.getInstance().displayImage(entry.getImg1(),
					smallHolder.img1, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			ImageLoader.getInstance().displayImage(entry.getImg2(),
					smallHolder.img2, Constant.VIDEO_9_16_OPTION, null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		}
		else {
			ImageLoader.getInstance().displayImage(entry.getImg3(),
					smallHolder.img3, Constant.VIDEO_9_16_OPTION, null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				smallHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			smallHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				smallHolder.tv_pressCount.setText("阅读10W+");
			} else {
				smallHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			smallHolder.tv_pressCount.setText("阅读" + "0");
		}
	}
	
	
	/**
	 * Binds a collection video row with content-only state and the unsized video cover URL.
	 */
	public static void initVideoData(PlaceVideoHolder videoHolder,
			MyCollectionTB entry) {
	
		
		videoHolder.tv_setup_top.setVisibility(View.GONE);
		videoHolder.tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		videoHolder.tv_setup_top
				.setBackgroundResource(R.drawable.shape_setup_top_bg);
		videoHolder.tv_setup_top.setText("置顶");
		
		videoHolder.lv_detail.setVisibility(View.GONE);
		videoHolder.lv_readLocal.setVisibility(View.GONE);
		videoHolder.tv_from.setVisibility(View.VISIBLE);
		videoHolder.tv_pressCount.setVisibility(View.VISIBLE);

		videoHolder.ad_desc.setVisibility(View.GONE);

		if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
			videoHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		} else {
			videoHolder.tv_title.setText("");
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				videoHolder.tv_from.setText(entry.getNickname().substring(0, 5)
						+ "...");
			} else {
				videoHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			videoHolder.tv_from.setText("");
		}
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				videoHolder.tv_pressCount.setText("播放10W+");
			} else {
				videoHolder.tv_pressCount.setText("播放" + entry.getReadNum());
			}
		} else {
			videoHolder.tv_pressCount.setText("播放" + "0");
		}

		if (TextUtils.isEmpty(entry.getVideoCovers())) {
			videoHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {

			ImageLoader.getInstance().displayImage(entry.getVideoCovers(),
					videoHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}

	}

	/**
	 * Binds the first MMUAdInfo into a GIF-capable cover row and wires clicks to it. The row
	 * switches to the ad layout: detail block and description shown, source and count hidden, and
	 * the badge made visible and grey with the 广告 text.
	 */
	public static void initCoverAdData(final Context cxt,View convertView,
			PlaceCoverHolderGif coverHolder, final ArrayList<MMUAdInfo> adinfos,boolean isupload) {
		coverHolder.lv_detail.setVisibility(View.VISIBLE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.GONE);
		coverHolder.tv_pressCount.setVisibility(View.GONE);

		coverHolder.ad_desc.setVisibility(View.VISIBLE);

		coverHolder.tv_setup_top.setVisibility(View.VISIBLE);
		coverHolder.tv_setup_top.setTextColor(Color.argb(255, 153, 153, 153));

		coverHolder.tv_setup_top.setBackgroundResource(R.drawable.shape_setup_ad_top_bg);
		coverHolder.tv_setup_top.setText("广告");
		
		// The image pair is reset before the ad data is read, so a content GIF from a recycled
		// holder does not stay in place when the ad image is a still image.
		coverHolder.ad_web.setVisibility(View.GONE);
		coverHolder.iv_url.setVisibility(View.VISIBLE);
		
		// Only index 0 is used. In this cover layout the title view gets sub_title and the
		// description gets title, the reverse of the big and small ad binders.
		if (adinfos != null && adinfos.size() > 0) {
			coverHolder.tv_title.setText(adinfos.get(0).getContentValue("sub_title"));
			coverHolder.ad_desc.setText(adinfos.get(0).getContentValue("title"));
			String image_url = adinfos.get(0).getContentValue("img_url");
			if (TextUtils.isEmpty(image_url)) {
				coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
			}
			else if(image_url.indexOf(".gif")>=0)
			{
				coverHolder.iv_url.setVisibility(View.GONE);
				coverHolder.ad_web.setVisibility(View.VISIBLE);
				processGif(coverHolder.ad_web,image_url);
				// This listener makes a tap on the GIF WebView act as an ad click.
				coverHolder.ad_web.setOnTouchListener(new View.OnTouchListener()
				{
					boolean isCancel = false;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					// DOWN and MOVE do nothing; only an UP triggers the click. A drag that ends on
					// the view therefore counts as a click too.
					switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			         break;
			        case MotionEvent.ACTION_MOVE:
			         break;
			        case MotionEvent.ACTION_UP:
			        	if(!isCancel)
			        	{
				        // 抬起事件
				        	if (!Helper.checkConnection(cxt)) {
								Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {
								adinfos.get(0).onClickAd();
							}
					
			        	}
			         break;
			       }
					// Returning true consumes every event, so the WebView never handles the touch
					// itself; link taps or scrolling inside the GIF page cannot happen.
					return true;
					}
				});
			}
			else {
				ImageLoader.getInstance().displayImage(image_url,
						coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
				
			}
			if (!isupload) {
				// The whole row is cast to ViewGroup for attachAdView, so convertView must be a
				// ViewGroup or the cast throws ClassCastException.
				adinfos.get(0).attachAdView((ViewGroup) convertView);
			}
		}
		// The row click listener is set even when the list was null or empty. Its handler reads
		// index 0, so at click time the list must hold at least one ad.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(cxt)) {
					Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
				} else {
					adinfos.get(0).onClickAd();
				}

			}
		});
		MMLog.i("call attachAdView");

	}

	/**
	 * Binds the first MMUAdInfo into a GIF-capable big row with the same layout switch, GIF touch
	 * handling, attach step and row click as the cover ad binder.
	 */
	public static void initBigAdData(final Context cxt, View convertView ,
			PlaceBigHolderGif bigHolder,
			final ArrayList<MMUAdInfo> adinfos, boolean isupload) {
		bigHolder.lv_detail.setVisibility(View.VISIBLE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.GONE);
		bigHolder.tv_pressCount.setVisibility(View.GONE);

		bigHolder.ad_desc.setVisibility(View.VISIBLE);

		bigHolder.tv_setup_top.setVisibility(View.VISIBLE);
		bigHolder.tv_setup_top.setTextColor(Color.argb(255, 153, 153, 153));

		bigHolder.tv_setup_top.setBackgroundResource(R.drawable.shape_setup_ad_top_bg);
		bigHolder.tv_setup_top.setText("广告");
		
		bigHolder.ad_web.setVisibility(View.GONE);
		bigHolder.iv_url.setVisibility(View.VISIBLE);

		if (adinfos != null && adinfos.size() > 0) {
			// Here title goes to the title view and sub_title to the description, unlike the cover
			// ad binder.
			bigHolder.tv_title.setText(adinfos.get(0).getContentValue("title"));
			bigHolder.ad_desc.setText(adinfos.get(0).getContentValue("sub_title"));
			
			String image_url = adinfos.get(0).getContentValue("img_url");
			// The emptiness test reads img_url again instead of using image_url; both come from
			// the same key, so the branches agree.
			if (TextUtils.isEmpty(adinfos.get(0).getContentValue("img_url"))) {
				bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
			}
			else if(image_url.indexOf(".gif")>=0)
			{
				bigHolder.iv_url.setVisibility(View.GONE);
				bigHolder.ad_web.setVisibility(View.VISIBLE);
				processGif(bigHolder.ad_web,image_url);
				bigHolder.ad_web.setOnTouchListener(new View.OnTouchListener()
				{
					boolean isCancel = false;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			         break;
			        case MotionEvent.ACTION_MOVE:
			         break;
			        case MotionEvent.ACTION_UP:
			        	if(!isCancel)
			        	{
				        // 抬起事件
				        	if (!Helper.checkConnection(cxt)) {
								Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {
								adinfos.get(0).onClickAd();
							}
					
			        	}
			         break;
			       }
					return true;
					}
				});
			}
			else {
				// The still-image path loads the img_url value without width sizing, as the cover
				// ad path does.
				ImageLoader.getInstance().displayImage(
						adinfos.get(0).getContentValue("img_url"),
						bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
				
			}
			if (!isupload) {
				adinfos.get(0).attachAdView((ViewGroup) convertView);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(cxt)) {
					Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
				} else {
					adinfos.get(0).onClickAd();
				}

			}
		});
		MMLog.i("call attachAdView");

	}
	/**
	 * Binds up to three MMUAdInfo objects into the three image slots of a small row. Each ad gets
	 * its own image, its own click target and its own attach call on the same row.
	 */
	public static void initSmallAdData(final Context cxt,View convertView ,
			PlaceSmallHolderGif smallHolder,
			final ArrayList<MMUAdInfo> adinfos,boolean isupload) {
		// The row-level click listener set by the cover or big ad binders is removed. In this
		// layout only the individual images are clickable, each mapped to its own ad.
		convertView.setOnClickListener(null);
		
		smallHolder.lv_detail.setVisibility(View.VISIBLE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.GONE);
		smallHolder.tv_pressCount.setVisibility(View.GONE);

		smallHolder.ad_desc.setVisibility(View.VISIBLE);

		// Title and description come from the first ad only, and only this step checks for a null
		// list. The size checks below call adinfos directly, so the list itself must be non-null.
		if (adinfos != null && adinfos.size() > 0) {
			smallHolder.tv_title.setText(adinfos.get(0).getContentValue("title"));
			smallHolder.ad_desc.setText(adinfos.get(0).getContentValue("sub_title"));
		}

		smallHolder.tv_setup_top.setVisibility(View.VISIBLE);
		smallHolder.tv_setup_top.setTextColor(Color.argb(255, 153, 153, 153));

		smallHolder.tv_setup_top.setBackgroundResource(R.drawable.shape_setup_ad_top_bg);
		smallHolder.tv_setup_top.setText("广告");
		
		// All three slots are reset to ImageView visible before any ad is read, so a content GIF
		// left on a reused holder does not survive.
		smallHolder.ad_web1.setVisibility(View.GONE);
		smallHolder.img1.setVisibility(View.VISIBLE);
		smallHolder.ad_web2.setVisibility(View.GONE);
		smallHolder.img2.setVisibility(View.VISIBLE);
		smallHolder.ad_web3.setVisibility(View.GONE);
		smallHolder.img3.setVisibility(View.VISIBLE);

		// Slot n shows ad n-1. For example, with two ads, img1 and img2 are bound and wired, and
		// img3 keeps only the visibility reset above.
		if (adinfos.size() >= 1 && adinfos.get(0) != null) {
			String image_url1 = adinfos.get(0).getContentValue("img_url");
			if (TextUtils.isEmpty(image_url1)) {
				smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
			}
			else if(image_url1.indexOf(".gif")>=0)
			{
				smallHolder.img1.setVisibility(View.GONE);
				smallHolder.ad_web1.setVisibility(View.VISIBLE);
				processGif(smallHolder.ad_web1,image_url1);
				// As in the other ad binders, the GIF WebView consumes all touches and turns an UP
				// into a click on this slot's ad.
				smallHolder.ad_web1.setOnTouchListener(new View.OnTouchListener()
				{
					boolean isCancel = false;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			         break;
			        case MotionEvent.ACTION_MOVE:
			         break;
			        case MotionEvent.ACTION_UP:
			        	if(!isCancel)
			        	{
				        // 抬起事件
				        	if (!Helper.checkConnection(cxt)) {
								Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {
								adinfos.get(0).onClickAd();
							}
					
			        	}
			         break;
			       }
					return true;
					}
				});
			}
			else {
			ImageLoader.getInstance().displayImage(image_url1, smallHolder.img1,
					Constant.VIDEO_9_16_OPTION, null);
			}
			if (!isupload) {
				// Every bound ad attaches to the same convertView, so a three-ad row makes three
				// attach calls on one ViewGroup.
				adinfos.get(0).attachAdView((ViewGroup) convertView);
			}
			MMLog.i("call attachAdView");
			// The ImageView listener is set even when the GIF path hid this ImageView. In that
			// case clicks arrive through the WebView's touch listener instead.
			smallHolder.img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Helper.checkConnection(cxt)) {
						Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
					} else {
						adinfos.get(0).onClickAd();
					}

				}
			});
		}
		// The second slot repeats the first slot's steps with index 1, which the click handlers
		// also capture, so img2 always opens the second ad.
		if (adinfos.size() >= 2 && adinfos.get(1) != null) {
			String image_url2 = adinfos.get(1).getContentValue("img_url");
			if (TextUtils.isEmpty(image_url2)) {
				smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
			}
			else if(image_url2.indexOf(".gif")>=0)
			{
				smallHolder.img2.setVisibility(View.GONE);
				smallHolder.ad_web2.setVisibility(View.VISIBLE);
				
				processGif(smallHolder.ad_web2,image_url2);
				smallHolder.ad_web2.setOnTouchListener(new View.OnTouchListener()
				{
					boolean isCancel = false;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			         break;
			        case MotionEvent.ACTION_MOVE:
			         break;
			        case MotionEvent.ACTION_UP:
			        	if(!isCancel)
			        	{
				        // 抬起事件
				        	if (!Helper.checkConnection(cxt)) {
								Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {
								adinfos.get(1).onClickAd();
							}
					
			        	}
			         break;
			       }
					return true;
					}
				});
			}
			else {
			ImageLoader.getInstance().displayImage(image_url2, smallHolder.img2,
					Constant.VIDEO_9_16_OPTION, null);
			}
			if (!isupload) {
				adinfos.get(1).attachAdView((ViewGroup) convertView);
			}
			MMLog.i("call attachAdView");
			smallHolder.img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Helper.checkConnection(cxt)) {
						Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
					} else {
						adinfos.get(1).onClickAd();
					}

				}
			});
		}
		// The third slot uses index 2 in the same way; a fourth or later ad in the list is
		// ignored.
		if (adinfos.size() >= 3 && adinfos.get(2) != null) {
			String image_url3 = adinfos.get(2).getContentValue("img_url");
			if (TextUtils.isEmpty(image_url3)) {
				smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
			}
			else if(image_url3.indexOf(".gif")>=0)
			{
				smallHolder.img3.setVisibility(View.GONE);
				smallHolder.ad_web3.setVisibility(View.VISIBLE);
				
				processGif(smallHolder.ad_web3,image_url3);
				smallHolder.ad_web3.setOnTouchListener(new View.OnTouchListener()
				{
					boolean isCancel = false;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			         break;
			        case MotionEvent.ACTION_MOVE:
			         break;
			        case MotionEvent.ACTION_UP:
			        	if(!isCancel)
			        	{
				        // 抬起事件
				        	if (!Helper.checkConnection(cxt)) {
								Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {
								adinfos.get(2).onClickAd();
							}
					
			        	}
			         break;
			       }
					return true;
					}
				});
			}
			else {
			ImageLoader.getInstance().displayImage(image_url3, smallHolder.img3,
					Constant.VIDEO_9_16_OPTION, null);
			}
			if (!isupload) {
				adinfos.get(2).attachAdView((ViewGroup) convertView);
			}
			MMLog.i("call attachAdView");
			smallHolder.img3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Helper.checkConnection(cxt)) {
						Toast.makeText(cxt, "网络不可用！", Toast.LENGTH_SHORT).show();
					} else {
						adinfos.get(2).onClickAd();
					}

				}
			});
		}

	}

	/*
	 * Rows without the GIF view bind as in PlaceHolderHelperGif; only the badge style is set
	 * here, red 置顶 for content and grey 广告 for ads, as the binders above do.
	 */
	public static void initBigData(PlaceBigHolder bigHolder, NewMasterTB entry) {
		// The delegate fills the holder first, then the badge is restyled; doing it the other way
		// round would let the delegate's styling win.
		PlaceHolderHelperGif.initBigData(bigHolder, entry);
		setTopStyle(bigHolder.tv_setup_top);
	}

	public static void initBigData(PlaceBigHolder bigHolder, HotPointTB entry) {
		PlaceHolderHelperGif.initBigData(bigHolder, entry);
		// The style call changes only the badge's color, background and text; visibility stays as
		// the delegate left it.
		setTopStyle(bigHolder.tv_setup_top);
	}

	public static void initBigData(PlaceBigHolder bigHolder, NewRecommendTB entry) {
		PlaceHolderHelperGif.initBigData(bigHolder, entry);
		// This NewRecommendTB big overload has no screen-width parameter, unlike the GIF-capable
		// one above.
		setTopStyle(bigHolder.tv_setup_top);
	}

	public static void initCoverData(PlaceCoverHolder coverHolder, NewRecommendTB entry) {
		// The 置顶 style is applied after the cover content is bound, so the badge ends up with
		// content styling even if it is not shown.
		PlaceHolderHelperGif.initCoverData(coverHolder, entry);
		setTopStyle(coverHolder.tv_setup_top);
	}

	public static void initSmallData(PlaceSmallHolder smallHolder, NewRecommendTB entry) {
		// Small rows get the same badge restyle after the delegate binds the three images.
		PlaceHolderHelperGif.initSmallData(smallHolder, entry);
		setTopStyle(smallHolder.tv_setup_top);
	}

	public static void initCoverAdData(Context cxt, View convertView, PlaceCoverHolder coverHolder,
			ArrayList<MMUAdInfo> adinfos) {
		PlaceHolderHelperGif.initCoverAdData(cxt, convertView, coverHolder, adinfos);
		// After the ad is bound, the badge gets the grey ad color and background. The text is not
		// touched here.
		setAdStyle(coverHolder.tv_setup_top);
	}

	public static void initBigAdData(Context cxt, View convertView, PlaceBigHolder bigHolder,
			ArrayList<MMUAdInfo> adinfos) {
		PlaceHolderHelperGif.initBigAdData(cxt, convertView, bigHolder, adinfos);
		// The big ad overload has no isupload flag, so any attach decision belongs to the
		// delegate.
		setAdStyle(bigHolder.tv_setup_top);
	}

	public static void initSmallAdData(Context cxt, View convertView, PlaceSmallHolder smallHolder,
			ArrayList<MMUAdInfo> adinfos) {
		// The small ad overload also passes the whole list, so the delegate sees every ad, not
		// just the first.
		PlaceHolderHelperGif.initSmallAdData(cxt, convertView, smallHolder, adinfos);
		setAdStyle(smallHolder.tv_setup_top);
	}

	/**
	 * Content badge: opaque red text (224, 37, 37) on the top background, labelled 置顶.
	 */
	private static void setTopStyle(TextView tv_setup_top) {
		tv_setup_top.setTextColor(Color.argb(255, 224, 37, 37));
		tv_setup_top.setBackgroundResource(R.drawable.shape_setup_top_bg);
		tv_setup_top.setText("置顶");
	}

	/**
	 * Ad badge: opaque grey text (153, 153, 153) on the ad background; text and visibility are
	 * left unchanged.
	 */
	private static void setAdStyle(TextView tv_setup_top) {
		tv_setup_top.setTextColor(Color.argb(255, 153, 153, 153));
		tv_setup_top.setBackgroundResource(R.drawable.shape_setup_ad_top_bg);
	}

	/**
	 * Maps a show-type name to an int code: "small" gives 0, "big" 1, "video" 3, and any other
	 * string, such as "cover" or "", gives 2. A null showType throws NullPointerException.
	 */
	public static int GetShowTypeReplace(String showType) {

		return showType.equals("small") ? 0 : showType.equals("big") ? 1
				: showType.equals("video") ? 3 : 2;
	}

	/**
	 * Picks one ad slot by drawing a number from 1 to 100 against the cover and small percentages,
	 * and returns "slot^id" with that slot's Android id, or "" when the JSON is incomplete or the
	 * chosen id is empty.
	 */
	public static String GetAd(CategoryEntry.AdJson adJson, String subtype) {
		String retStr = "";
		if(adJson==null||adJson.getAndroid()==null||adJson.getPercent()==null)
			return retStr;
		// A new Random is made on first use or when the subtype differs from the last call.
		// Alternating subtypes therefore create a new Random on every call.
		if (rnd == null || !subtype.equals(oldType))
        {
			oldType = subtype;
			rnd = new Random();
        }

        // nextInt(100) gives 0 to 99; adding 1 moves the draw to 1 to 100, so a percentage p
        // covers exactly p values.
        int radom = rnd.nextInt(100)+1;
		
		if(adJson.getPercent()==null)
			return retStr;

		// Bands are cumulative. With cover 20 and small 30, a draw of 1 to 20 picks cover, 21 to
		// 50 picks small, and 51 to 100 picks big.
		int coverPer = adJson.getPercent().getCover();
        int smallPer = adJson.getPercent().getSmall();
        // The big percentage is read but not used: big takes whatever the first two bands leave.
        // If cover plus small is 100 or more, big is never chosen.
        adJson.getPercent().getBig();
		if(adJson.getAndroid()==null)
			return retStr;
        // An empty id in the chosen band gives "" rather than falling back to another slot. For
        // example, a draw of 10 with an empty cover id returns "" even when small and big have
        // ids.
        if(radom<=coverPer)
        {
        	if(!TextUtils.isEmpty(adJson.getAndroid().getCover()))
        		retStr = "cover" + "^" + adJson.getAndroid().getCover();
        }
        else if(radom<=(coverPer+smallPer))
        {
        	if(!TextUtils.isEmpty(adJson.getAndroid().getSmall()))
        		retStr = "small" + "^" + adJson.getAndroid().getSmall();
        }
        else
        {
        	if(!TextUtils.isEmpty(adJson.getAndroid().getBig()))
        		retStr = "big" + "^" + adJson.getAndroid().getBig();
        }


		return retStr;
	}
	/**
	 * Like GetAd, but reads ids from the key object and adds a video band between small and big.
	 * It uses its own Random and subtype, held in the ali_ fields.
	 */
	public static String GetAliad(AliJson adJson, String subtype)
	{
		String retStr = "";
		if(adJson==null||adJson.getKey()==null||adJson.getPercent()==null)
			return retStr;
		// Replacing ali_rnd only on a subtype change keeps one sequence per run of same-subtype
		// calls, independent of GetAd's sequence.
		if (ali_rnd == null || !subtype.equals(ali_oldType))
        {
			ali_oldType = subtype;
			ali_rnd = new Random();
        }

        // The draw is again 1 to 100, so each band of percentage p holds exactly p draws.
        int radom = ali_rnd.nextInt(100)+1;
		
		if(adJson.getPercent()==null)
			return retStr;

		int coverPer = adJson.getPercent().getCover();
        int smallPer = adJson.getPercent().getSmall();
        adJson.getPercent().getBig();
        // Video is the third cumulative band. Big still takes the remainder, and its own
        // percentage is read without being used.
        int videoPer = adJson.getPercent().getVideo();
		if(adJson.getKey()==null)
			return retStr;
		// With cover 10, small 20 and video 30: draws 1 to 10 pick cover, 11 to 30 small, 31 to 60
		// video, and 61 to 100 big.
		if(radom<=coverPer)
        	{
			if(!TextUtils.isEmpty(adJson.getKey().getCover()))
        		retStr = "cover"+"^"+adJson.getKey().getCover();
        	}
        else if(radom<=(coverPer+smallPer))
        	{
			if(!TextUtils.isEmpty(adJson.getKey().getSmall()))
        		retStr = "small"+"^"+adJson.getKey().getSmall();
        	}
		 else if(radom<=(coverPer+smallPer+videoPer))
        {
			if(!TextUtils.isEmpty(adJson.getKey().getVideo()))
        		retStr = "video"+"^"+adJson.getKey().getVideo();
        }
        else
        	{
			// As in the other bands, an empty big id returns "" rather than falling back to
			// another slot.
			if(!TextUtils.isEmpty(adJson.getKey().getBig()))
        		retStr = "big"+"^"+adJson.getKey().getBig();
        	}


		return retStr;
	}
}
