package com.v1.haowai.view.PinnedSectionListView;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into the lower-case pinyin initials of its characters, e.g. "北京" into "bj",
 * so a city can be found by typing its initials. Other characters are kept as they are, letters in
 * lower case.
 *
 * The common characters of GB2312 are ordered by pinyin, so a character's GBK code tells its
 * initial. The few city-name characters outside that block or read differently in a city name are
 * listed in EXTRA.
 */
public class CharacterParser {
	/** First GBK code of each initial, and one past the end of the block. */
	private static final int[] CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980,
			53689, 54481, 55290 };
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	/** character followed by its initial */
	private static final String EXTRA = "重c衢q亳b濮p漯l圳z莞g儋d泸l";

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 汉字转成拼音首字母
	 */
	public String getSelling(String chinese) {
		StringBuilder sb = new StringBuilder();
		if (chinese == null) {
			return "";
		}
		for (int i = 0; i < chinese.length(); i++) {
			char c = chinese.charAt(i);
			int extra = EXTRA.indexOf(c);
			if (extra >= 0 && extra % 2 == 0) {
				sb.append(EXTRA.charAt(extra + 1));
				continue;
			}
			int code = gbkCode(c);
			char initial = 0;
			for (int j = 0; j < INITIALS.length(); j++) {
				if (code >= CODES[j] && code < CODES[j + 1]) {
					initial = INITIALS.charAt(j);
					break;
				}
			}
			sb.append(initial != 0 ? initial : Character.toLowerCase(c));
		}
		return sb.toString();
	}

	private int gbkCode(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GBK");
			if (bytes.length == 2) {
				return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
			}
		} catch (UnsupportedEncodingException e) {
		}
		return 0;
	}
}
