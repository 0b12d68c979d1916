package com.v1.haowai.view.PinnedSectionListView;

import java.util.Comparator;

/**
 * Orders cities by their sort letter, A to Z, with the "#" group (the current city) first. Cities
 * with the same letter keep their order.
 */
public class PinyinComparator implements Comparator<SortIndexModel> {

	@Override
	public int compare(SortIndexModel o1, SortIndexModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? -1 : 1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
