/*
 * Backs a friend-picker list whose rows are grouped by the key from getDictName(). Each group
 * shows a letter header on its first row, and each row has a selection icon. The constructor and
 * rebuildSections map each upper-cased key to the index of its first row and sort the keys into
 * sections. getView asks getSectionForPosition and getPositionForSection whether a row starts its
 * group. Selection is stored in each PlayerInfo's isSelected flag: clicks toggle it freely when
 * isCanDouble is true, or move one click-selected row tracked by nSelectedPos otherwise.
 */
package com.v1.haowai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.domain.PlayerInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FriendsListAdapter extends BaseAdapter implements SectionIndexer {
	public final String TAG = "FriendsListAdapter";

	private Context mContext;
	public ArrayList<PlayerInfo> infos;
	/**
	 * When true, each click toggles its own row; when false, clicks move a single selection
	 * between rows using isSelected and nSelectedPos.
	 */
	private boolean isCanDouble = true;
	public boolean isSelected = false;
	/**
	 * Only meaningful once isSelected has become true through a click in single-selection mode.
	 */
	public int nSelectedPos = 0;

	HashMap<String, Integer> alphaIndexer;
	public String[] sections;
	String[] alphabet = { "#", "A", "B", "C", "d", "e", "f", "g", "h", "i", "j",
			"k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x",
			"y", "z" };

	public FriendsListAdapter(Context context, ArrayList<PlayerInfo> infos,
			boolean isCanDouble) {
		this.mContext = context;
		this.infos = infos;
		this.isCanDouble = isCanDouble;
		this.alphaIndexer = new HashMap<String, Integer>();
		int size = infos.size();
		List<String> sectionList;
		// With an empty list, sections stays null until addList adds rows, so getSections() returns
		// null.
		if (size > 0) {
			for (int x = 0; x < size; x++) {
				PlayerInfo info = infos.get(x);
				// 得到首字母
				String ch = info.getDictName().toUpperCase();
				// Only the first row with each key is recorded, so every section points at its
				// first row; keys b, A, b, C give B→0, A→1, C→3.
				if (!alphaIndexer.containsKey(ch)) {
					alphaIndexer.put(ch, x);
				}
			}
			Set<String> sectionLetters = alphaIndexer.keySet();
			// set无法直接拍徐，转为list再进行排序
			sectionList = new ArrayList<String>(sectionLetters);
			// Sorted keys become section indices; the example above yields [A, B, C].
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	/**
	 * Rows are appended, and alphaIndexer and sections are rebuilt from the whole list.
	 */
	public void addList(List<PlayerInfo> list) {
		if (list != null && infos != null) {
			for (int i = 0; i < list.size(); i++) {
				infos.add(list.get(i));
			}
			if (!infos.isEmpty()) {
				// The whole list is rescanned because the appended rows may bring keys with no
				// section yet.
				rebuildSections();
			}
		}
		// The redraw runs even when list or infos is null.
		this.notifyDataSetChanged();
	}

	private void rebuildSections() {
		alphaIndexer.clear();
		for (int x = 0; x < infos.size(); x++) {
			String ch = infos.get(x).getDictName().toUpperCase();
			if (!alphaIndexer.containsKey(ch)) {
				alphaIndexer.put(ch, x);
			}
		}
		List<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	public void updataSelect(List<PlayerInfo> selectList) {
		if (selectList != null && infos != null) {
			for (int i = 0; i < selectList.size(); i++) {
				PlayerInfo user = selectList.get(i);
				for (int j = 0; j < infos.size(); j++) {
					PlayerInfo info = infos.get(j);
					// Rows are matched by userId with ==, and the break marks only the first
					// matching row; the flag is only ever set to 1 here, so rows already selected
					// stay selected.
					if (info.getUserId() == user.getUserId()) {
						info.setIsSelected(1);
						break;
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the PlayerInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView sortKey;
		ImageView head;
		RelativeLayout sortKeyLayout;
		TextView userName;
		ImageView isSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled view is reused only when it is a LinearLayout; otherwise a fresh row is
		// inflated and its holder stored as the tag.
		if (convertView != null && convertView instanceof LinearLayout) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_friends_element,
					null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.item_friends_name);
			holder.head = (ImageView) convertView
					.findViewById(R.id.item_friends_head);
			holder.isSelected = (ImageView) convertView
					.findViewById(R.id.item_friends_isselected);
			holder.sortKey = (TextView) convertView
					.findViewById(R.id.item_friends_sortkey);
			holder.sortKeyLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_friends_sortback);
			convertView.setTag(holder);
		}

		final int pos = position;
		final PlayerInfo info = infos.get(position);
		// 当前首字母所在部位结合中的位置
		int section = getSectionForPosition(position);
		// 如果当前位置恰好等于该首字母的位置，就把首字母显示出来
		if (position == getPositionForSection(section)) {
			holder.sortKey.setText(info.getDictName());
			holder.sortKeyLayout.setVisibility(View.VISIBLE);
		} else {
			holder.sortKeyLayout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(info.getNickname())) {
			holder.userName.setText(info.getNickname());
		} else if (!TextUtils.isEmpty(info.getUserName())) {
			holder.userName.setText(info.getUserName());
		} else {
			holder.userName.setText("");
		}
		SetHead setHead = new SetHead();
		setHead.setHead(info.getUserImg(), info.getSex(), holder.head);

		// Rebound on every bind so the listener acts on this row's info and pos, not those of a
		// recycled view's earlier row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i(TAG, "点击了...");
				if (isCanDouble) {
					if (!info.isExists()) {
						if (info.getIsSelected() == 0) {
							info.setIsSelected(1);
						} else {
							info.setIsSelected(0);
						}
					}
				} else {
					// The first click sets isSelected and selects the row; later clicks on another
					// row clear the previous one and move nSelectedPos. A second click on the
					// selected row changes nothing, and rows where isExists() is true ignore
					// clicks in both modes.
					if (!info.isExists()) {
						if (isSelected) {
							if (pos != nSelectedPos) {
								info.setIsSelected(1);
								infos.get(nSelectedPos).setIsSelected(0);
								nSelectedPos = pos;
							}
						} else {
							isSelected = true;
							info.setIsSelected(1);
							nSelectedPos = pos;
						}
					}
				}
				notifyDataSetChanged();
			}
		});

		// Existing rows always show the selected icon, whatever their isSelected flag.
		if (info.isExists()) {
			holder.isSelected.setImageResource(R.drawable.btn_selected_option);
		} else {
			if (info.getIsSelected() == 0) {
				holder.isSelected
						.setImageResource(R.drawable.btn_select_down_option);
			} else {
				holder.isSelected.setImageResource(R.drawable.btn_select_on_option);
			}
		}
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int pos) {
		String key = infos.get(pos).getDictName().toUpperCase();
		for (int i = 0; i < sections.length; i++) {
			if (key.equals(sections[i])) {
				return i;
			}
		}
		// A key that is missing from sections yields section 1.
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}
