/*
 * Shows one full-screen image page for a position and an image URL passed in as arguments. A URL
 * containing ".gif" is rendered in a WebView through a small HTML page; any other URL is loaded as
 * a bitmap into a gesture image view while a progress bar is shown. In both modes a tap finishes
 * the host activity, but the GIF mode first checks the connection and shows a toast when it fails.
 */
package com.v1.haowai.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.util.Helper;
import com.v1.haowai.view.GestureImageview.GestureImageView;

public class ViewFlowFragment extends Fragment {

	private static final String ARG_POSITION = "position";
	private static final String ARG_VALUE = "value";

	private int mPosition;
	private int index;

	private String webdata;
	private String mValue;
	private ProgressBar progressBar1;
	GestureImageView img;
	private WebView gif_web;

	/**
	 * Values go into the arguments bundle so they survive re-creation; onCreate reads them back.
	 */
	public static ViewFlowFragment newInstance(int position, String value) {
		ViewFlowFragment f = new ViewFlowFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(ARG_VALUE, value);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments set by newInstance; a fragment created without them fails here
		// because getArguments() returns null.
		mPosition = getArguments().getInt(ARG_POSITION);
		mValue = getArguments().getString(ARG_VALUE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_gestrue_imageview, null);
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		img = (GestureImageView) view.findViewById(R.id.imageview);
		gif_web = (WebView) view.findViewById(R.id.gif_web);
		// This is a substring test anywhere in the URL, so "a.gif?x=1" also takes the WebView
		// path.
		if (mValue.indexOf(".gif") >= 0) {
			img.setVisibility(View.GONE);
			gif_web.setVisibility(View.VISIBLE);
			processGif(gif_web, mValue);
			// The listener returns true for every event, so the WebView itself never scrolls or
			// zooms, and only ACTION_UP acts.
			gif_web.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					boolean isCancel = false;
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_UP:
						if (!isCancel) {
							try {
								// With no connection the user sees a toast and stays on the page;
								// with one the activity closes. Exceptions, such as a null
								// activity after detach, are swallowed.
								if (!Helper
										.checkConnection(ViewFlowFragment.this
												.getActivity())) {
									Toast.makeText(
											ViewFlowFragment.this.getActivity(),
											"网络不可用！", Toast.LENGTH_SHORT).show();
								} else {
									getActivity().finish();
								}
							} catch (Exception e) {
							}
						}
						break;
					}
					return true;
				}
			});
		} else {
			img.setVisibility(View.VISIBLE);
			gif_web.setVisibility(View.GONE);
			// loadImage returns a bitmap instead of binding it to a view, so the listener sets the
			// bitmap on img itself and drives the progress bar.
			ImageLoader.getInstance().loadImage(mValue, Constant.VIDEO_9_16_OPTION, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar1.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					progressBar1.setVisibility(View.GONE);
					// On failure a placeholder drawable is set as the background.
					img.setBackgroundResource(R.drawable.video9_16_loading);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progressBar1.setVisibility(View.GONE);
					img.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar1.setVisibility(View.GONE);
				}
			});
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getActivity().finish();
				}
			});
		}

		return view;
	}

	private static void processGif(WebView webView, String mText) {
		// escape the URL so it cannot break out of the src attribute
		String safeText = mText.replace("&", "&amp;").replace("'", "&#39;");
		// The image fills 100% of a device-width viewport, so the GIF scales to the screen width.
		String mPreHtml = "<HTML><head><meta name='viewport' content='width=device-width, initial-scale=1'><style type='text/css'>*{padding:0px;margin:0px;} a:link{textdecoration:none;}</style></head><body><img width='100%' "
				+ "  src='" + safeText + "'/></body></html>";
		// The base URL is null, so the image loads from the absolute URL in src.
		webView.loadDataWithBaseURL(null, mPreHtml, "text/html", "UTF-8", null);
	}
}
