/*
 * Sets a ListView's layout height to the summed measured heights of all adapter rows plus the
 * dividers between them, so every row fits without scrolling.
 */
package com.v1.haowai.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewAutoHeight {
	
	/**
	 * 方法功能说明 ：根据所有子项的高度设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Each row is created fresh with no convertView and measured unconstrained, since a spec
		// of 0 is UNSPECIFIED, so its wrap-content height is used.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
			// 列出所有的数据项
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子控件的大小
			listItem.measure(0, 0);
			// 统计所有子项的总高度 listItem.getMeasuredHeight()获取子项的高度
			totalHeight += listItem.getMeasuredHeight();
			System.out.println("totalHeight---------->"+totalHeight);
		}

		// The list must already have layout params. Example: three 100px rows with a 2px divider
		// give 300 + 2*2 = 304, and Math.max keeps an empty adapter at 0.
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// listView.getDividerHeight()获取两项之间分隔线的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		System.out.println("间隙高度----------》"+(listView.getDividerHeight() * (listAdapter.getCount() - 1)));
		listView.setLayoutParams(params);
	}

}
