/*
 * Binds feed list rows to their view holders, for normal content records and for ad entries. The
 * content binders take one of four record types (recommend, master, hot point, collection) and one
 * of four layouts (cover, big, small three-image, video). They show the title, a shortened source
 * name, a read or play count and images. The ad binders flip the same holder views into an ad
 * look, and the Gif variants show ".gif" creatives in a WebView through processGif. Because every
 * binder sets each visibility it needs, a recycled holder can move between ad and content rows.
 * GetAd picks an ad slot at random, keeping its Random and last subtype in static fields, and
 * GetShowTypeReplace maps a slot name to an index.
 */
package com.v1.haowai.fragment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.config.MMUAdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.HotPointTB;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.util.Helper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds only static methods. The one state kept between calls is the pair of static fields that
 * GetAd uses to reuse or replace its random generator.
 */
public class PlaceHolderHelperGif {
	/**
	 * Looks up the text and container views shared by all row layouts inside convertView and
	 * stores them on the holder. The casts require those ids to be a TextView or a LinearLayout,
	 * or a ClassCastException is thrown. lv_detail stays a plain View, and the image views
	 * (iv_url, img1-img3, iv_video) are read from the holder as already set.
	 */
	public static void initHolder(PlaceCoverHolder holder, View convertView) {
		holder.lv_detail = convertView.findViewById(R.id.lv_detail);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

		holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
		holder.tv_pressCount = (TextView) convertView.findViewById(R.id.tv_pressCount);
		holder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
		holder.lv_readLocal = (LinearLayout) convertView.findViewById(R.id.lv_readLocal);
		holder.ad_desc = (TextView) convertView.findViewById(R.id.ad_desc);
	}
	public static void initCoverData(PlaceCoverHolder coverHolder, NewRecommendTB entry) {

		// Resets every view the ad binders change: it hides the ad label, the detail block and the
		// ad description, and shows the source and count. A holder last bound by initCoverAdData
		// would otherwise keep its ad look.
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);
		coverHolder.ad_desc.setVisibility(View.GONE);
		// Html.fromHtml turns markup and entities in the title into styled text instead of showing
		// the raw tags.
		coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));

		// Names longer than six characters are cut to their first five plus "...". A 7-character
		// name "abcdefg" becomes "abcde...", while a 6-character name shows whole.
		// TextUtils.isEmpty treats null like "", and in both cases the text is cleared so a reused
		// row never shows the previous source.
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		// The count string is parsed as an int. "123456" is above 99999 and shows the capped 10W+
		// read label, while "99999" is shown as given. A value that is not a decimal int, or is
		// out of int range, makes Integer.parseInt throw NumberFormatException out of this method.
		// Null or "" shows a count of 0.
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读0");
		}
		// With no URL, the placeholder drawable is set at once, which also replaces any bitmap
		// left from an earlier row. Otherwise the Universal Image Loader singleton loads the image
		// asynchronously with the shared 9:16 display options and no listener.
		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImgurl(), coverHolder.iv_url, Constant.VIDEO_9_16_OPTION,
					null);
		}
	}
	/**
	 * Same steps as the cover binder, but the count label uses the play prefix instead of the read
	 * prefix, and the image comes from the video cover URL.
	 */
	public static void initVideoData(PlaceVideoHolder videoHolder, NewRecommendTB entry) {
		videoHolder.tv_setup_top.setVisibility(View.GONE);
		videoHolder.lv_detail.setVisibility(View.GONE);
		videoHolder.lv_readLocal.setVisibility(View.GONE);
		videoHolder.tv_from.setVisibility(View.VISIBLE);
		videoHolder.tv_pressCount.setVisibility(View.VISIBLE);
		videoHolder.ad_desc.setVisibility(View.GONE);
		videoHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				videoHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
			} else {
				videoHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			videoHolder.tv_from.setText("");
		}

		// Same 99999 cap and parse rules as the read count. Only the prefix differs, so "100000"
		// shows the play 10W+ label.
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				videoHolder.tv_pressCount.setText("播放10W+");
			} else {
				videoHolder.tv_pressCount.setText("播放" + entry.getReadNum());
			}
		} else {
			videoHolder.tv_pressCount.setText("播放0");
		}
		// The video layout reads getVideoCovers, not getImgurl or getImg1. A record that has only
		// those other fields shows the placeholder here.
		if (TextUtils.isEmpty(entry.getVideoCovers())) {
			videoHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getVideoCovers(), videoHolder.iv_url,
					Constant.VIDEO_9_16_OPTION, null);
		}
	}
	/**
	 * Big layout: one large image from getImg1, plus the iv_video overlay that the flag drives.
	 */
	public static void initBigData(PlaceBigHolder bigHolder, NewRecommendTB entry) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);
		bigHolder.ad_desc.setVisibility(View.GONE);
		bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			bigHolder.tv_pressCount.setText("阅读0");
		}
		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg1(), bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		// Only the exact string "2" shows the overlay. Every other value hides it, so a reused row
		// never keeps a stale overlay.
		if ("2".equals(entry.getFlag())) {
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
	}
	/**
	 * initSmallAdData puts per-image ad click handlers on img1-img3. Clearing them here keeps a
	 * recycled holder from opening an ad when a content image is tapped.
	 */
	public static void initSmallData(PlaceSmallHolder smallHolder, NewRecommendTB entry) {
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);
		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);
		smallHolder.ad_desc.setVisibility(View.GONE);
		smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		// Each of the three image slots falls back to the placeholder on its own. A record with
		// img1 and img3 but no img2 loads two images and shows the placeholder in the middle.
		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg1(), smallHolder.img1, Constant.VIDEO_9_16_OPTION,
					null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg2(), smallHolder.img2, Constant.VIDEO_9_16_OPTION,
					null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg3(), smallHolder.img3, Constant.VIDEO_9_16_OPTION,
					null);
		}

		// Same nickname and count rules as the other binders, applied after the images.
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			smallHolder.tv_pressCount.setText("阅读0");
		}
	}
	/**
	 * Master-record overload of the cover binder. The visibility reset, text rules and image
	 * source (getImgurl) match the recommend-record version.
	 */
	public static void initCoverData(PlaceCoverHolder coverHolder, NewMasterTB entry) {
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);
		coverHolder.ad_desc.setVisibility(View.GONE);
		coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
			} else {
				coverHolder.tv_from.setText(entry.getNickname());
			}
		} else {
			coverHolder.tv_from.setText("");
		}
		// A count above 99999 shows the read 10W+ label. A non-numeric count throws
		// NumberFormatException here as well.
		if (!TextUtils.isEmpty(entry.getReadNum())) {
			if (Integer.parseInt(entry.getReadNum()) > 99999) {
				coverHolder.tv_pressCount.setText("阅读10W+");
			} else {
				coverHolder.tv_pressCount.setText("阅读" + entry.getReadNum());
			}
		} else {
			coverHolder.tv_pressCount.setText("阅读0");
		}
		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImgurl(), coverHolder.iv_url, Constant.VIDEO_9_16_OPTION,
					null);
		}

	}
	/**
	 * Master-record big binder: image from getImg1, with the overlay shown only when the flag
	 * equals "2".
	 */
	public static void initBigData(PlaceBigHolder bigHolder, NewMasterTB entry) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);
		bigHolder.ad_desc.setVisibility(View.GONE);
		bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			bigHolder.tv_pressCount.setText("阅读0");
		}
		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg1(), bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		// equals is called on the literal, so a null flag simply hides the overlay instead of
		// throwing.
		if ("2".equals(entry.getFlag())) {
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
	}
	/**
	 * Master-record small binder. It clears the image listeners first for the same reason as the
	 * recommend-record version.
	 */
	public static void initSmallData(PlaceSmallHolder smallHolder, NewMasterTB entry) {
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);
		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);
		smallHolder.ad_desc.setVisibility(View.GONE);
		smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg1(), smallHolder.img1, Constant.VIDEO_9_16_OPTION,
					null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg2(), smallHolder.img2, Constant.VIDEO_9_16_OPTION,
					null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg3(), smallHolder.img3, Constant.VIDEO_9_16_OPTION,
					null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			smallHolder.tv_pressCount.setText("阅读0");
		}

	}
	/**
	 * Master-record video binder: play-count label and video cover image.
	 */
	public static void initVideoData(PlaceVideoHolder videoHolder, NewMasterTB entry) {
		videoHolder.tv_setup_top.setVisibility(View.GONE);
		videoHolder.lv_detail.setVisibility(View.GONE);
		videoHolder.lv_readLocal.setVisibility(View.GONE);
		videoHolder.tv_from.setVisibility(View.VISIBLE);
		videoHolder.tv_pressCount.setVisibility(View.VISIBLE);
		videoHolder.ad_desc.setVisibility(View.GONE);
		videoHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				videoHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			videoHolder.tv_pressCount.setText("播放0");
		}
		if (TextUtils.isEmpty(entry.getVideoCovers())) {
			videoHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getVideoCovers(), videoHolder.iv_url,
					Constant.VIDEO_9_16_OPTION, null);
		}
	}
	/**
	 * Hot-point overload of the cover binder. It reads the same getters as the other cover
	 * binders, so it behaves the same way.
	 */
	public static void initCoverData(PlaceCoverHolder coverHolder, HotPointTB entry) {
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);
		coverHolder.ad_desc.setVisibility(View.GONE);
		coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			coverHolder.tv_pressCount.setText("阅读0");
		}
		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImgurl(), coverHolder.iv_url, Constant.VIDEO_9_16_OPTION,
					null);
		}
	}
	/**
	 * Hot-point big binder: getImg1 image plus the overlay for flag "2".
	 */
	public static void initBigData(PlaceBigHolder bigHolder, HotPointTB entry) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);
		bigHolder.ad_desc.setVisibility(View.GONE);
		bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			bigHolder.tv_pressCount.setText("阅读0");
		}
		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg1(), bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		// Any flag other than "2", including "1" or null, hides the overlay.
		if ("2".equals(entry.getFlag())) {
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
	}
	/**
	 * Hot-point small binder. It resets the three image click listeners before rebinding.
	 */
	public static void initSmallData(PlaceSmallHolder smallHolder, HotPointTB entry) {
		smallHolder.img1.setOnClickListener(null);
		smallHolder.img2.setOnClickListener(null);
		smallHolder.img3.setOnClickListener(null);
		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);
		smallHolder.ad_desc.setVisibility(View.GONE);
		smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg1(), smallHolder.img1, Constant.VIDEO_9_16_OPTION,
					null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg2(), smallHolder.img2, Constant.VIDEO_9_16_OPTION,
					null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg3(), smallHolder.img3, Constant.VIDEO_9_16_OPTION,
					null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			smallHolder.tv_pressCount.setText("阅读0");
		}
	}
	/**
	 * Hot-point video binder: the play prefix and the getVideoCovers image.
	 */
	public static void initVideoData(PlaceVideoHolder videoHolder, HotPointTB entry) {
		videoHolder.tv_setup_top.setVisibility(View.GONE);
		videoHolder.lv_detail.setVisibility(View.GONE);
		videoHolder.lv_readLocal.setVisibility(View.GONE);
		videoHolder.tv_from.setVisibility(View.VISIBLE);
		videoHolder.tv_pressCount.setVisibility(View.VISIBLE);
		videoHolder.ad_desc.setVisibility(View.GONE);
		videoHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				videoHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			videoHolder.tv_pressCount.setText("播放0");
		}
		if (TextUtils.isEmpty(entry.getVideoCovers())) {
			videoHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getVideoCovers(), videoHolder.iv_url,
					Constant.VIDEO_9_16_OPTION, null);
		}
	}
	/**
	 * Collection-record cover binder, following the same rules as the other cover binders.
	 */
	public static void initCoverData(PlaceCoverHolder coverHolder, MyCollectionTB entry) {
		coverHolder.tv_setup_top.setVisibility(View.GONE);
		coverHolder.lv_detail.setVisibility(View.GONE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.VISIBLE);
		coverHolder.tv_pressCount.setVisibility(View.VISIBLE);
		coverHolder.ad_desc.setVisibility(View.GONE);
		coverHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				coverHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			coverHolder.tv_pressCount.setText("阅读0");
		}
		if (TextUtils.isEmpty(entry.getImgurl())) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImgurl(), coverHolder.iv_url, Constant.VIDEO_9_16_OPTION,
					null);
		}
	}
	/**
	 * Collection-record big binder, following the same rules as the other big binders.
	 */
	public static void initBigData(PlaceBigHolder bigHolder, MyCollectionTB entry) {
		bigHolder.tv_setup_top.setVisibility(View.GONE);
		bigHolder.lv_detail.setVisibility(View.GONE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.VISIBLE);
		bigHolder.tv_pressCount.setVisibility(View.VISIBLE);
		bigHolder.ad_desc.setVisibility(View.GONE);
		bigHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				bigHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			bigHolder.tv_pressCount.setText("阅读0");
		}
		if (TextUtils.isEmpty(entry.getImg1())) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg1(), bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
		}
		if ("2".equals(entry.getFlag())) {
			bigHolder.iv_video.setVisibility(View.VISIBLE);
		} else {
			bigHolder.iv_video.setVisibility(View.GONE);
		}
	}
	/**
	 * Collection-record three-image binder. Its text and per-slot image fallback follow the other
	 * small binders.
	 */
	public static void initSmallData(PlaceSmallHolder smallHolder, MyCollectionTB entry) {
		smallHolder.tv_setup_top.setVisibility(View.GONE);
		smallHolder.lv_detail.setVisibility(View.GONE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.VISIBLE);
		smallHolder.tv_pressCount.setVisibility(View.VISIBLE);
		smallHolder.ad_desc.setVisibility(View.GONE);
		smallHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));
		if (TextUtils.isEmpty(entry.getImg1())) {
			smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg1(), smallHolder.img1, Constant.VIDEO_9_16_OPTION,
					null);
		}
		if (TextUtils.isEmpty(entry.getImg2())) {
			smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg2(), smallHolder.img2, Constant.VIDEO_9_16_OPTION,
					null);
		}
		if (TextUtils.isEmpty(entry.getImg3())) {
			smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getImg3(), smallHolder.img3, Constant.VIDEO_9_16_OPTION,
					null);
		}

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				smallHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			smallHolder.tv_pressCount.setText("阅读0");
		}

	}

	/**
	 * Collection-record video binder, following the same rules as the other video binders.
	 */
	public static void initVideoData(PlaceVideoHolder videoHolder, MyCollectionTB entry) {
		videoHolder.tv_setup_top.setVisibility(View.GONE);
		videoHolder.lv_detail.setVisibility(View.GONE);
		videoHolder.lv_readLocal.setVisibility(View.GONE);
		videoHolder.tv_from.setVisibility(View.VISIBLE);
		videoHolder.tv_pressCount.setVisibility(View.VISIBLE);
		videoHolder.ad_desc.setVisibility(View.GONE);
		videoHolder.tv_title.setText(Html.fromHtml(entry.getTitle()));

		if (!TextUtils.isEmpty(entry.getNickname())) {
			if (entry.getNickname().length() > 6) {
				videoHolder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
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
			videoHolder.tv_pressCount.setText("播放0");
		}
		if (TextUtils.isEmpty(entry.getVideoCovers())) {
			videoHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(entry.getVideoCovers(), videoHolder.iv_url,
					Constant.VIDEO_9_16_OPTION, null);
		}
	}
	/**
	 * Binds only the first ad in adinfos. An empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public static void initCoverAdData(final Context cxt, View convertView, PlaceCoverHolder coverHolder,
			final ArrayList<MMUAdInfo> adinfos) {
		// The reverse of the content reset: it shows the detail block, the ad description and the
		// top label, and hides the source and the count.
		coverHolder.lv_detail.setVisibility(View.VISIBLE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.GONE);
		coverHolder.tv_pressCount.setVisibility(View.GONE);
		coverHolder.ad_desc.setVisibility(View.VISIBLE);
		// The cover ad puts "sub_title" in the title view and "title" in the description. The big
		// and small ad binders do the opposite.
		coverHolder.tv_title.setText(adinfos.get(0).getContentValue("sub_title"));
		coverHolder.ad_desc.setText(adinfos.get(0).getContentValue("title"));
		coverHolder.tv_setup_top.setVisibility(View.VISIBLE);
		coverHolder.tv_setup_top.setText("广告");
		if (TextUtils.isEmpty(adinfos.get(0).getContentValue("img_url"))) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(adinfos.get(0).getContentValue("img_url"), coverHolder.iv_url,
					Constant.VIDEO_9_16_OPTION, null);
		}
		// A tap on the row first checks connectivity. When offline it shows a short toast saying
		// the network is unavailable (0 is Toast.LENGTH_SHORT) and does not report the click.
		// Otherwise it calls onClickAd on the first ad.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(cxt)) {
					Toast.makeText(cxt, "网络不可用！", 0).show();
				} else {
					adinfos.get(0).onClickAd();
				}
			}
		});
		// Registers the row with the ad object. convertView must be a ViewGroup, or the cast
		// throws ClassCastException.
		adinfos.get(0).attachAdView((ViewGroup) convertView);
	}
	/**
	 * Cover ad binder for holders that have a WebView (ad_web). It picks between ImageView and
	 * WebView display by the image URL.
	 */
	public static void initCoverAdDataGif(final Context cxt, View convertView, PlaceCoverHolderGif coverHolder,
			final ArrayList<MMUAdInfo> adinfos) {
		coverHolder.lv_detail.setVisibility(View.VISIBLE);
		coverHolder.lv_readLocal.setVisibility(View.GONE);
		coverHolder.tv_from.setVisibility(View.GONE);
		coverHolder.tv_pressCount.setVisibility(View.GONE);
		coverHolder.ad_desc.setVisibility(View.VISIBLE);
		coverHolder.tv_title.setText(adinfos.get(0).getContentValue("sub_title"));
		coverHolder.ad_desc.setText(adinfos.get(0).getContentValue("title"));
		coverHolder.tv_setup_top.setVisibility(View.VISIBLE);
		coverHolder.tv_setup_top.setText("广告");

		String img_url = adinfos.get(0).getContentValue("img_url");
		// Resets to image mode (web hidden, image shown) before branching. A recycled row that
		// last showed a GIF then displays a plain image correctly.
		coverHolder.ad_web.setVisibility(View.GONE);
		coverHolder.iv_url.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(img_url)) {
			coverHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			// A case-sensitive substring test anywhere in the URL. "x.gif?v=1" takes the WebView
			// path, while "x.GIF" goes to the ImageView loader.
			if (img_url.indexOf(".gif") >= 0) {
				coverHolder.iv_url.setVisibility(View.GONE);
				coverHolder.ad_web.setVisibility(View.VISIBLE);
				processGif(coverHolder.ad_web, img_url);
				// Here the tap is taken from the WebView itself rather than from the row.
				// Returning true consumes every touch event, so the page neither scrolls nor
				// follows links. The ad click fires on each ACTION_UP, after the same connectivity
				// check.
				coverHolder.ad_web.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean isCancel = false;
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (!isCancel) {
								if (!Helper.checkConnection(cxt)) {
									Toast.makeText(cxt, "网络不可用！", 0).show();
								} else {
									adinfos.get(0).onClickAd();
								}
							}
							break;
						default:
							break;
						}
						return true;
					}

				});
			} else {
				ImageLoader.getInstance().displayImage(img_url, coverHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
				// The non-GIF path puts the click on the whole row, as the plain cover ad binder
				// does.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(cxt)) {
							Toast.makeText(cxt, "网络不可用！", 0).show();
						} else {
							adinfos.get(0).onClickAd();
						}
					}
				});
			}
		}

		// The ad is attached to the row whichever display path was taken, including when the URL
		// is empty.
		adinfos.get(0).attachAdView((ViewGroup) convertView);
	}
	/**
	 * Big ad binder for a single ad. "title" goes to the title view and "sub_title" to the
	 * description, and the whole row is clickable.
	 */
	public static void initBigAdData(final Context cxt, View convertView, PlaceBigHolder bigHolder,
			final ArrayList<MMUAdInfo> adinfos) {
		bigHolder.lv_detail.setVisibility(View.VISIBLE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.GONE);
		bigHolder.tv_pressCount.setVisibility(View.GONE);
		bigHolder.ad_desc.setVisibility(View.VISIBLE);
		bigHolder.tv_title.setText(adinfos.get(0).getContentValue("title"));
		bigHolder.ad_desc.setText(adinfos.get(0).getContentValue("sub_title"));
		bigHolder.tv_setup_top.setVisibility(View.VISIBLE);
		bigHolder.tv_setup_top.setText("广告");
		if (TextUtils.isEmpty(adinfos.get(0).getContentValue("img_url"))) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			ImageLoader.getInstance().displayImage(adinfos.get(0).getContentValue("img_url"), bigHolder.iv_url,
					Constant.VIDEO_9_16_OPTION, null);
		}
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(cxt)) {
					Toast.makeText(cxt, "网络不可用！", 0).show();
				} else {
					adinfos.get(0).onClickAd();
				}
			}
		});
		adinfos.get(0).attachAdView((ViewGroup) convertView);
	}
	/**
	 * Big ad binder with GIF support. It has the same reset-then-branch flow as initCoverAdDataGif
	 * and the big layout's text mapping.
	 */
	public static void initBigAdDataGif(final Context cxt, View convertView, PlaceBigHolderGif bigHolder,
			final ArrayList<MMUAdInfo> adinfos) {
		bigHolder.lv_detail.setVisibility(View.VISIBLE);
		bigHolder.lv_readLocal.setVisibility(View.GONE);
		bigHolder.tv_from.setVisibility(View.GONE);
		bigHolder.tv_pressCount.setVisibility(View.GONE);
		bigHolder.ad_desc.setVisibility(View.VISIBLE);
		bigHolder.tv_title.setText(adinfos.get(0).getContentValue("title"));
		bigHolder.ad_desc.setText(adinfos.get(0).getContentValue("sub_title"));
		bigHolder.tv_setup_top.setVisibility(View.VISIBLE);
		bigHolder.tv_setup_top.setText("广告");

		String img_url = adinfos.get(0).getContentValue("img_url");
		// The same reset to image mode before the URL decides.
		bigHolder.ad_web.setVisibility(View.GONE);
		bigHolder.iv_url.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(img_url)) {
			bigHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
		} else {
			if (img_url.indexOf(".gif") >= 0) {
				bigHolder.iv_url.setVisibility(View.GONE);
				bigHolder.ad_web.setVisibility(View.VISIBLE);
				processGif(bigHolder.ad_web, img_url);

				// In GIF mode, taps reach the ad only through this touch listener, which consumes
				// all events and acts on finger lift.
				bigHolder.ad_web.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean isCancel = false;
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (!isCancel) {
								if (!Helper.checkConnection(cxt)) {
									Toast.makeText(cxt, "网络不可用！", 0).show();
								} else {
									adinfos.get(0).onClickAd();
								}
							}
							break;
						default:
							break;
						}
						return true;
					}

				});
			} else {
				ImageLoader.getInstance().displayImage(img_url, bigHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(cxt)) {
							Toast.makeText(cxt, "网络不可用！", 0).show();
						} else {
							adinfos.get(0).onClickAd();
						}
					}
				});
			}
		}

		adinfos.get(0).attachAdView((ViewGroup) convertView);
	}
	/**
	 * Spreads up to three ads over img1-img3 by index, so ad 0 goes to img1, ad 1 to img2 and ad 2
	 * to img3. The title and description always come from the first ad.
	 */
	public static void initSmallAdData(final Context cxt, View convertView, PlaceSmallHolder smallHolder,
			final ArrayList<MMUAdInfo> adinfos) {
		// Clears the row-level listener so that only the per-image listeners below report ad
		// clicks.
		convertView.setOnClickListener(null);

		smallHolder.lv_detail.setVisibility(View.VISIBLE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.GONE);
		smallHolder.tv_pressCount.setVisibility(View.GONE);
		smallHolder.ad_desc.setVisibility(View.VISIBLE);
		smallHolder.tv_title.setText(adinfos.get(0).getContentValue("title"));
		smallHolder.ad_desc.setText(adinfos.get(0).getContentValue("sub_title"));
		smallHolder.tv_setup_top.setVisibility(View.VISIBLE);
		smallHolder.tv_setup_top.setText("广告");
		// Each slot is bound only when the list is long enough and the entry is non-null. With two
		// ads, only img1 and img2 are rebound.
		if (adinfos.size() >= 1 && adinfos.get(0) != null) {

			if (TextUtils.isEmpty(adinfos.get(0).getContentValue("img_url"))) {
				smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
			} else {
				ImageLoader.getInstance().displayImage(adinfos.get(0).getContentValue("img_url"), smallHolder.img1,
						Constant.VIDEO_9_16_OPTION, null);
			}
			// Each bound ad attaches itself to the same row container, so one row can carry up to
			// three attached ads.
			adinfos.get(0).attachAdView((ViewGroup) convertView);
			// The listener captures the list and a fixed index, so it reports the ad at that index
			// when tapped.
			smallHolder.img1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Helper.checkConnection(cxt)) {
						Toast.makeText(cxt, "网络不可用！", 0).show();
					} else {
						adinfos.get(0).onClickAd();
					}
				}
			});

		}
		if (adinfos.size() >= 2 && adinfos.get(1) != null) {
			if (TextUtils.isEmpty(adinfos.get(1).getContentValue("img_url"))) {
				smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
			} else {
				ImageLoader.getInstance().displayImage(adinfos.get(1).getContentValue("img_url"), smallHolder.img2,
						Constant.VIDEO_9_16_OPTION, null);
			}
			adinfos.get(1).attachAdView((ViewGroup) convertView);
			smallHolder.img2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Helper.checkConnection(cxt)) {
						Toast.makeText(cxt, "网络不可用！", 0).show();
					} else {
						adinfos.get(1).onClickAd();
					}
				}
			});
		}
		if (adinfos.size() >= 3 && adinfos.get(2) != null) {
			if (TextUtils.isEmpty(adinfos.get(2).getContentValue("img_url"))) {
				smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
			} else {
				ImageLoader.getInstance().displayImage(adinfos.get(2).getContentValue("img_url"), smallHolder.img3,
						Constant.VIDEO_9_16_OPTION, null);
			}
			adinfos.get(2).attachAdView((ViewGroup) convertView);
			smallHolder.img3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Helper.checkConnection(cxt)) {
						Toast.makeText(cxt, "网络不可用！", 0).show();
					} else {
						adinfos.get(2).onClickAd();
					}
				}
			});
		}
	}
	/**
	 * Three-image ad binder where each slot can hold either an ImageView or a WebView for a GIF.
	 */
	public static void initSmallAdDataGif(final Context cxt, View convertView, PlaceSmallHolderGif smallHolder,
			final ArrayList<MMUAdInfo> adinfos) {
		convertView.setOnClickListener(null);
		// Reused for each slot in turn, and reassigned before every use.
		String img_url;
		smallHolder.lv_detail.setVisibility(View.VISIBLE);
		smallHolder.lv_readLocal.setVisibility(View.GONE);
		smallHolder.tv_from.setVisibility(View.GONE);
		smallHolder.tv_pressCount.setVisibility(View.GONE);
		smallHolder.ad_desc.setVisibility(View.VISIBLE);
		smallHolder.tv_title.setText(adinfos.get(0).getContentValue("title"));
		smallHolder.ad_desc.setText(adinfos.get(0).getContentValue("sub_title"));
		smallHolder.tv_setup_top.setVisibility(View.VISIBLE);
		smallHolder.tv_setup_top.setText("广告");

		// Puts all three slots back into image mode first, so a slot that showed a GIF on an
		// earlier bind is reset before its URL is checked.
		smallHolder.ad_web1.setVisibility(View.GONE);
		smallHolder.img1.setVisibility(View.VISIBLE);
		smallHolder.ad_web2.setVisibility(View.GONE);
		smallHolder.img2.setVisibility(View.VISIBLE);
		smallHolder.ad_web3.setVisibility(View.GONE);
		smallHolder.img3.setVisibility(View.VISIBLE);
		if (adinfos.size() >= 1 && adinfos.get(0) != null) {

			img_url = adinfos.get(0).getContentValue("img_url");
			if (TextUtils.isEmpty(img_url)) {
				smallHolder.img1.setImageResource(R.drawable.video9_16_loading);
			} else {
				// Same ".gif" substring test as the single-image binders, made per slot. Two ads,
				// a.gif and b.jpg, give a WebView in slot 1 and an ImageView in slot 2.
				if (img_url.indexOf(".gif") >= 0) {
					smallHolder.img1.setVisibility(View.GONE);
					smallHolder.ad_web1.setVisibility(View.VISIBLE);
					processGif(smallHolder.ad_web1, img_url);
					// Consumes every touch on this slot's WebView and reports the first ad on
					// finger lift, after the connectivity check.
					smallHolder.ad_web1.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							boolean isCancel = false;
							switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								if (!isCancel) {
									if (!Helper.checkConnection(cxt)) {
										Toast.makeText(cxt, "网络不可用！", 0).show();
									} else {
										adinfos.get(0).onClickAd();
									}
								}
								break;
							default:
								break;
							}
							return true;
						}

					});
				} else {
					// Non-GIF slot: async image load plus a click listener on the ImageView
					// itself.
					ImageLoader.getInstance().displayImage(img_url, smallHolder.img1, Constant.VIDEO_9_16_OPTION, null);
					smallHolder.img1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Helper.checkConnection(cxt)) {
								Toast.makeText(cxt, "网络不可用！", 0).show();
							} else {
								adinfos.get(0).onClickAd();
							}
						}
					});
				}
			}

			// Attached after the display path is chosen, and also when the URL is empty.
			adinfos.get(0).attachAdView((ViewGroup) convertView);

		}
		if (adinfos.size() >= 2 && adinfos.get(1) != null) {
			img_url = adinfos.get(1).getContentValue("img_url");
			if (TextUtils.isEmpty(img_url)) {
				smallHolder.img2.setImageResource(R.drawable.video9_16_loading);
			} else {
				if (img_url.indexOf(".gif") >= 0) {
					smallHolder.img2.setVisibility(View.GONE);
					smallHolder.ad_web2.setVisibility(View.VISIBLE);
					processGif(smallHolder.ad_web2, img_url);

					// Same touch handling for the second slot, reporting the ad at index 1.
					smallHolder.ad_web2.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							boolean isCancel = false;
							switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								if (!isCancel) {
									if (!Helper.checkConnection(cxt)) {
										Toast.makeText(cxt, "网络不可用！", 0).show();
									} else {
										adinfos.get(1).onClickAd();
									}
								}
								break;
							default:
								break;
							}
							return true;
						}

					});
				} else {
					ImageLoader.getInstance().displayImage(img_url, smallHolder.img2, Constant.VIDEO_9_16_OPTION, null);
					smallHolder.img2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Helper.checkConnection(cxt)) {
								Toast.makeText(cxt, "网络不可用！", 0).show();
							} else {
								adinfos.get(1).onClickAd();
							}
						}
					});
				}
			}

			// The second ad also attaches to the shared row container.
			adinfos.get(1).attachAdView((ViewGroup) convertView);
		}
		if (adinfos.size() >= 3 && adinfos.get(2) != null) {
			img_url = adinfos.get(2).getContentValue("img_url");
			if (TextUtils.isEmpty(img_url)) {
				smallHolder.img3.setImageResource(R.drawable.video9_16_loading);
			} else {
				if (img_url.indexOf(".gif") >= 0) {

					smallHolder.img3.setVisibility(View.GONE);
					smallHolder.ad_web3.setVisibility(View.VISIBLE);
					processGif(smallHolder.ad_web3, img_url);
					// Same touch handling for the third slot, reporting the ad at index 2.
					smallHolder.ad_web3.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							boolean isCancel = false;
							switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								if (!isCancel) {
									if (!Helper.checkConnection(cxt)) {
										Toast.makeText(cxt, "网络不可用！", 0).show();
									} else {
										adinfos.get(2).onClickAd();
									}
								}
								break;
							default:
								break;
							}
							return true;
						}

					});
				} else {

					ImageLoader.getInstance().displayImage(img_url, smallHolder.img3, Constant.VIDEO_9_16_OPTION, null);
					smallHolder.img3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Helper.checkConnection(cxt)) {
								Toast.makeText(cxt, "网络不可用！", 0).show();
							} else {
								adinfos.get(2).onClickAd();
							}
						}
					});
				}
			}

			// The third ad attaches to the same container as the first two.
			adinfos.get(2).attachAdView((ViewGroup) convertView);
		}
	}

	/**
	 * Maps a slot name to a layout index: "small" gives 0, "big" gives 1, and anything else,
	 * "cover" included, gives 2. The comparison is case-sensitive, so "Small" gives 2, and a null
	 * argument throws NullPointerException.
	 */
	public static int GetShowTypeReplace(String showType) {
		if (showType.equals("small")) {
			return 0;
		} else if (showType.equals("big")) {
			return 1;
		} else {
			return 2;
		}
	}
	/**
	 * Last subtype seen by GetAd. A call with a different subtype replaces the random generator.
	 */
	private static String oldType = "";
	/**
	 * Created on the first GetAd call and shared by later calls until the subtype changes.
	 */
	private static Random rnd = null;
	// Picks an ad slot ("cover", "small" or "big") weighted by the configured percentages.
	public static String GetAd(CategoryEntry.AdJson adJson,String subtype) {
		// "" means no ad. Otherwise the result is "<slot>^<id>", such as "cover^" followed by the
		// configured cover id.
		String retStr = "";
		if (adJson != null && adJson.getAndroid() != null && adJson.getPercent() != null) {
			// A new Random is created only on the first call or when the subtype differs from the
			// last one, so repeated calls for one subtype draw from the same sequence. A null
			// subtype throws NullPointerException from equals.
			if(!subtype.equals(oldType)||rnd==null){
				oldType = subtype;
				rnd =new Random();
			}
			// Uniform in 1..100 inclusive, so each percentage point is one chance in a hundred.
			int radom = rnd.nextInt(100) + 1;
			if (adJson.getPercent() != null) {
				// The cover and small percentages are cumulative thresholds. With cover=20 and
				// small=30, a draw of 1-20 picks cover, 21-50 picks small, and 51-100 picks big,
				// so big receives whatever is left above their sum.
				int coverPer = adJson.getPercent().getCover();
				int smallPer = adJson.getPercent().getSmall();
				adJson.getPercent().getBig();
				if (adJson.getAndroid() != null) {
					if (radom <= coverPer) {
						// If the chosen slot has no id, the result stays "" even when another slot
						// has one. A draw of 15 with an empty cover id returns no ad.
						if (!TextUtils.isEmpty(adJson.getAndroid().getCover())) {
							retStr = "cover^" + adJson.getAndroid().getCover();
						}
					} else if (radom <= coverPer + smallPer) {
						if (!TextUtils.isEmpty(adJson.getAndroid().getSmall())) {
							retStr = "small^" + adJson.getAndroid().getSmall();
						}
					} else {
						if (!TextUtils.isEmpty(adJson.getAndroid().getBig())) {
							retStr = "big^" + adJson.getAndroid().getBig();
						}
					}
				}
			}
		}
		return retStr;
	}

	/**
	 * Wraps the GIF URL in a minimal HTML page: a device-width viewport, zero padding and margin,
	 * and an img sized to fill 100% of the WebView.
	 */
	private static void processGif(WebView wbview, String url) {
		String data = "<HTML><head><meta name='viewport' content='width=device-width, initial-scale=1'><style type='text/css'>*{padding:0px;margin:0px;} a:link{textdecoration:none;}</style></head><body><img width='100%' height='100%'  src='"
				+ TextUtils.htmlEncode(url) + "'/></body></html>";
		// Loads the page with a null base URL and null history URL, so the img src is fetched as
		// an absolute address.
		wbview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	}
}
