/*
 * TextView that turns every match of a regex, by default text wrapped in a pair of # signs, into a
 * highlighted clickable span. It can also bold one given string. setSpanText builds the spannable
 * and installs LinkMovementMethod so spans receive taps, and each Clickable reports its matched
 * text to the OnSpanClickListener.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 方法功能说明  ：textview扩展
 * 实现highlight点击等
 */
public class TextViewExtend extends TextView{
	private Context mContext;
	//高亮颜色
	private int mHighLightTextColor;
	//正常文本颜色
	private int mDefaultBackColor;
	//点击后的颜色
	private int mPressedBackColor;
	private OnSpanClickListener mSpanClickListener;
	
	
	private Pattern pattern = null;
	/**
	 * Non-greedy, so "#a# and #b#" yields two matches, "#a#" and "#b#", rather than one spanning
	 * both. The hashes stay in the text passed to the listener.
	 */
	private String mRegularStr = "(#(.+?)#)";
	
	public TextViewExtend(Context context) {
		super(context);
		init(context, null);
	}

	public TextViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TextViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public void setHighLightTextColor(int highLightTextColor){
		mHighLightTextColor = highLightTextColor;
	}
	
	/**
	 * An empty string leaves the previous compiled pattern in place.
	 */
	public void setRegularStr(String regularStr){
		mRegularStr = regularStr;
		if(!TextUtils.isEmpty(mRegularStr)){
			pattern = Pattern.compile(mRegularStr);
		}
	}
	
	public void setOnSpanClickListener(OnSpanClickListener listener){
		mSpanClickListener = listener;
	}

	private void init(Context context, AttributeSet attrs) {
		mHighLightTextColor = Color.rgb(0, 153, 204);
		mDefaultBackColor = Color.TRANSPARENT;
		mPressedBackColor = Color.YELLOW;
		mContext = context;
		// The pattern is compiled here, and again whenever setRegularStr is called.
		if(!TextUtils.isEmpty(mRegularStr)){
			pattern = Pattern.compile(mRegularStr);
		}
	}

	@Override
	public boolean hasFocusable() {
		// Always reports the view as not focusable, even after setSpanText installs
		// LinkMovementMethod.
		return false;
	}
	
	/**
	 * 方法功能说明 ：解析text
	 */
	public void setSpanText(String value,String boldString){
		// A null or empty value leaves the current text unchanged.
		if(!TextUtils.isEmpty(value)){
			Matcher matcher = pattern.matcher(value);
			SpannableString sp = new SpannableString(value);
			while (matcher.find()) {
				// Each match gets its own span over the full matched text. Example: in "see
				// #topic# now" the span covers indices 4 to 11.
				sp.setSpan(new Clickable(matcher.group(), false), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			
			if(!TextUtils.isEmpty(boldString)){
				// Only the first occurrence of boldString is bolded.
				int start = value.indexOf(boldString);
				if(start >= 0){
					sp.setSpan(new StyleSpan(Typeface.BOLD), start, start + boldString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
			}
			
			setText(sp);
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	private class Clickable extends ClickableSpan {
		String spanVal ;
		boolean isUrl = false;

		public Clickable(String value,boolean isUrl ) {
			spanVal = value;
			this.isUrl = isUrl;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// The underline from the default link state is removed and the color replaced with the
			// highlight color.
			ds.setUnderlineText(false);
			ds.setColor(mHighLightTextColor);
		}
		
		@Override
		public void onClick(View widget) {
			Spannable spannable = (Spannable) ((TextView) widget).getText();
			// Clearing the selection keeps the tapped span from staying selected after the click.
			Selection.removeSelection(spannable);
			if(mSpanClickListener != null){
				mSpanClickListener.click(spanVal,widget);
			}
		}
	}
	
	public interface OnSpanClickListener{
		public void click(String originText,View textView);
	}

}
