/*
 * Builds one TextView per adapter page in a horizontal LinearLayout inside this scroll view, and
 * keeps positions in step with the ViewPager through the listener added in setViewPager.
 * mSelectedPosition decides the tab styles, while mCurrentPosition and mCurrentPositionOffset
 * drive both the strip's scroll and the marker drawn in onDraw. The tabs are built only once the
 * pager has an adapter, and notifyDataSetChanged rebuilds them whenever titles, count or page
 * states change.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal strip of page titles over a ViewPager. The selected title is red and larger, with a
 * line under it (or a rounded background when setShowSeltabBackground(true)) that follows the pager
 * while it scrolls. When the adapter is a StateTabProvider, a tab whose page state is 1 gets a red
 * dot.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int TEXT_COLOR = Color.parseColor("#333333");
	private static final int SELECTED_COLOR = Color.parseColor("#e83030");

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private OnTabPageSelected mOnTabPageSelected;
	/**
	 * Page count read from the adapter at the last rebuild.
	 */
	private int mTabCount;
	/**
	 * Left of the two pages the pager shows while scrolling, with mCurrentPositionOffset the
	 * fraction from 0 up to 1 scrolled toward the next.
	 */
	private int mCurrentPosition = 0;
	private float mCurrentPositionOffset = 0f;
	/**
	 * The page the pager last selected; only this tab gets the red, larger style.
	 */
	private int mSelectedPosition = 0;
	private int mTextSize = 14;
	private int mSeltabTextSize = 14;
	private boolean mShowSeltabBackground = false;
	private float mDensity;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width when all tabs together are narrower.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw unless told otherwise, and the marker is drawn there.
		setWillNotDraw(false);
		mDensity = getResources().getDisplayMetrics().density;
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public interface OnTabPageSelected {
		void onTabPageSelected(int position);
	}

	/**
	 * Implemented by pager adapters whose pages carry a state; 1 draws the update dot on the tab.
	 */
	public interface StateTabProvider {
		int getPageState(int position);
	}

	public void setOnTabPageSelected(OnTabPageSelected onTabPageSelected) {
		mOnTabPageSelected = onTabPageSelected;
	}

	/** 标签文字大小, in sp */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
		updateTabStyles();
	}

	/** 选中标签的文字大小, in sp */
	public void setSeltabTextSize(int textSize) {
		mSeltabTextSize = textSize;
		updateTabStyles();
	}

	public void setShowSeltabBackground(boolean show) {
		mShowSeltabBackground = show;
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCurrentPosition = position;
				mCurrentPositionOffset = positionOffset;
				// Positions without a built tab are skipped for scrolling but still redraw.
				if (position < mTabsContainer.getChildCount()) {
					View tab = mTabsContainer.getChildAt(position);
					// Example: on page 2 scrolled 40% with a 100 px wide tab, the strip scrolls as
					// if tab 2 started 40 px further right.
					scrollToChild(position, (int) (positionOffset * tab.getWidth()));
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				mSelectedPosition = position;
				updateTabStyles();
				if (mOnTabPageSelected != null) {
					mOnTabPageSelected.onTabPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Builds the tabs now if the pager already has an adapter.
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter, e.g. after its titles or page states changed.
	 */
	public void notifyDataSetChanged() {
		if (mPager == null || mPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mPager.getAdapter();
		mTabsContainer.removeAllViews();
		mTabCount = adapter.getCount();
		for (int i = 0; i < mTabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			int pad = (int) (12 * mDensity);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click only asks the pager to move; the style changes when onPageSelected
					// comes back.
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Both positions start at the pager's current page so the style and the marker match it
		// before any scroll event.
		mSelectedPosition = mCurrentPosition = mPager.getCurrentItem();
		mCurrentPositionOffset = 0f;
		updateTabStyles();
		// Posted because the new tabs have no position or width until they are laid out.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(mCurrentPosition, 0);
			}
		});
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			boolean selected = i == mSelectedPosition;
			// Sizes are in sp, so they follow the user's font scale.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSeltabTextSize : mTextSize);
			tab.setTextColor(selected ? SELECTED_COLOR : TEXT_COLOR);
		}
		invalidate();
	}

	/**
	 * Scrolls so that the tab being moved to sits near the middle of the strip.
	 */
	private void scrollToChild(int position, int offset) {
		if (position >= mTabsContainer.getChildCount()) {
			return;
		}
		View tab = mTabsContainer.getChildAt(position);
		// Example: tab left 400, width 100, strip width 360 gives 400 - (360 - 100) / 2 = 270;
		// HorizontalScrollView's scrollTo clamps values outside its scroll range.
		int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabsContainer.getChildCount() == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
			return;
		}
		int height = getHeight();
		// The marker slides from the current tab toward the next one as the pager scrolls.
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// Example: offset 0.25 from a tab spanning 0 to 100 toward one spanning 100 to 180 draws
		// the marker from 25 to 120.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left = left + mCurrentPositionOffset * (nextTab.getLeft() - left);
			right = right + mCurrentPositionOffset * (nextTab.getRight() - right);
		}
		mPaint.setColor(SELECTED_COLOR);
		if (mShowSeltabBackground) {
			// The background is the selected red at low alpha, inset 6 dp from top and bottom and
			// 3 dp from each side, with fully rounded ends; alpha is restored because the same
			// paint draws the dots.
			mPaint.setAlpha(0x30);
			float inset = 6 * mDensity;
			mRect.set(left + inset / 2, inset, right - inset / 2, height - inset);
			canvas.drawRoundRect(mRect, mRect.height() / 2, mRect.height() / 2, mPaint);
			mPaint.setAlpha(0xFF);
		} else {
			float pad = 8 * mDensity;
			// Underline 2 dp high at the bottom, 8 dp shorter than the tab at each end.
			canvas.drawRect(left + pad, height - 2 * mDensity, right - pad, height, mPaint);
		}

		if (mPager != null && mPager.getAdapter() instanceof StateTabProvider) {
			StateTabProvider provider = (StateTabProvider) mPager.getAdapter();
			float radius = 3 * mDensity;
			// Only tabs that exist and that the last rebuild counted are checked.
			for (int i = 0; i < mTabsContainer.getChildCount() && i < mTabCount; i++) {
				if (provider.getPageState(i) == 1) {
					View tab = mTabsContainer.getChildAt(i);
					// The dot sits near the tab's right edge, a quarter of the way down, in opaque
					// red.
					canvas.drawCircle(tab.getRight() - 2 * radius, height / 4f, radius, mPaint);
				}
			}
		}
	}
}
