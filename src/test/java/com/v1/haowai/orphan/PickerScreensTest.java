/*
 * Tests picker and profile screens: the city list with its letter headers and filter, the reward
 * amount checks, the list of followed friends, the device video list, and a few profile, setting
 * and ranking screens. The friends list uses users registered through the net engine, and the
 * video list is served by a local media store provider. Pickers return their choice through
 * setResult, which the tests read from the shadow's result code and result intent. Tests that need
 * a logged-out user clear LoginInfo first. The ranking screen reads its channels from the
 * "chennels2" preference, so whether that preference exists decides what the screen lists.
 */
package com.v1.haowai.orphan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.MediaStoreVideoList;
import com.v1.haowai.activity.MyFriendsActivity;
import com.v1.haowai.activity.MyPageActivity;
import com.v1.haowai.activity.PaiHBContentActivity;
import com.v1.haowai.activity.RewardMoneySelectActivity;
import com.v1.haowai.activity.SelectCityActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PickerScreensTest extends ServerTestBase {

	@Test
	public void pickingACityReturnsItsCodesUnderLetterHeaders() throws Exception {
		SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		final ListView lv = a.findViewById(R.id.listview);
		// The list is filled from a server answer, so the test waits for the expected 8 rows: 4
		// letter headers, each followed by one city.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 8));
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			rows.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.textView1)).getText()).append(' ');
		}
		// Headers and cities alternate, so position 0 is "B" and position 3 is 成都.
		assertEquals("B 北京 C 成都 G 广州 S 上海 ", rows.toString());
		// Clicking a header row must leave the screen open; only a city row returns a result.
		lv.performItemClick(null, 0, 0);
		assertFalse(a.isFinishing());
		// Position 3 is 成都, returned with RESULT_OK and the extras CityCode "101270101" and
		// CityName.
		lv.performItemClick(null, 3, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("101270101", shadowOf(a).getResultIntent().getStringExtra("CityCode"));
		assertEquals("成都", shadowOf(a).getResultIntent().getStringExtra("CityName"));

		((EditText) a.findViewById(R.id.filter_edit)).setText("广");
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void rewardAmountIsCheckedAsTyped() {
		RewardMoneySelectActivity none = Robolectric.buildActivity(RewardMoneySelectActivity.class).setup().get();
		// Without the video id and title extras, the screen is expected to finish straight away.
		assertTrue(none.isFinishing());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RewardMoneySelectActivity.class)
				.putExtra(RewardMoneySelectActivity.video_id, "A1006").putExtra(RewardMoneySelectActivity.video_title, "萌宠");
		RewardMoneySelectActivity a = Robolectric.buildActivity(RewardMoneySelectActivity.class, open).setup().get();
		EditText money = a.findViewById(R.id.rewardmoney_edit_money);
		money.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Each case pairs the typed text with the toast expected on submit. "1.234" and "0.0" get
		// the bad-format toast, and "000" gets the enter-an-amount toast. After the loop, "0.5"
		// must raise no toast at all.
		String[][] cases = { { "1.234", "您输入的打赏金额格式有误~" }, { "0.0", "您输入的打赏金额格式有误~" }, { "000", "请输入打赏金额~" } };
		for (String[] c : cases) {
			// Resetting before each case means the latest toast belongs to that case alone. Idling
			// the main looper runs whatever the click posted before the toast is read.
			ShadowToast.reset();
			money.setText(c[0]);
			a.findViewById(R.id.rewardmoney_btn_submit).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		money.setText("0.5");
		a.findViewById(R.id.rewardmoney_btn_submit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myFriendsListsTheUsersIFollow() throws Exception {
		NetEngine net = new NetEngine();
		// Registers a fresh user by requesting a code and then using the code the test server
		// issued for that number.
		net.getVcode("13900000016", "1");
		net.userRegister("13900000016", server.issuedCode("13900000016"), "pw1600");
		String friend = net.getLoginInfo(RuntimeEnvironment.getApplication(), "13900000016", "pw1600").getUserId();
		String me = net.getLoginInfo(RuntimeEnvironment.getApplication(), "13800000000", "123456").getUserId();
		// Code "0" means the follow was accepted. It makes the new user the only one me follows,
		// hence the one-row list expected below.
		assertEquals("0", net.setFocus(me, friend, "1").getCode());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyFriendsActivity.class).putExtra("userId", me).putExtra("flag", 0);
		MyFriendsActivity a = Robolectric.buildActivity(MyFriendsActivity.class, open).setup().get();
		final ListView lv = a.findViewById(R.id.myfriends_listview);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
		// Clicking the row selects it. The sure button then returns the selection as the
		// "listdata" list extra with RESULT_OK.
		lv.getAdapter().getView(0, null, lv).performClick();
		a.findViewById(R.id.myfriends_btn_sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, ((java.util.List<?>) shadowOf(a).getResultIntent().getSerializableExtra("listdata")).size());

		LoginInfo.setInstance(null);
		// putExtra changes the same intent, so this opening uses userId "nobody" and flag 1, with
		// login cleared. The 用户不存在 toast is expected, and the list never gets an adapter.
		MyFriendsActivity bad = Robolectric.buildActivity(MyFriendsActivity.class, open.putExtra("userId", "nobody").putExtra("flag", 1)).setup().get();
		assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(((ListView) bad.findViewById(R.id.myfriends_listview)).getAdapter());
	}

	/** The device's media store, holding two videos. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The cursor takes whatever columns the picker asks for, so each row's six values must
			// line up, in order, with that projection. MatrixCursor.addRow throws
			// IllegalArgumentException if the counts differ. A query on any other URI gets the
			// same columns and no rows.
			MatrixCursor c = new MatrixCursor(p);
			if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
				// The rows are supplied newest first, and the picker is expected to keep that
				// order, putting 新片 at position 0.
				c.addRow(new Object[] { "2", "/sdcard/DCIM/new.mp4", "200", "新片", "video/mp4", 65000 });
				c.addRow(new Object[] { "1", "/sdcard/DCIM/old.mp4", "100", "旧片", "video/mp4", 3000 });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void videoPickerListsTheDevicesVideosAndReturnsThePicked() throws Exception {
		// Registers Media under the media store authority, so the picker's queries on
		// EXTERNAL_CONTENT_URI reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MediaStoreVideoList a = Robolectric.buildActivity(MediaStoreVideoList.class).setup().get();
		final ListView lv = a.findViewById(R.id.lv_list);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2));
		assertEquals("新片", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.title)).getText().toString());
		lv.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Clicking position 1 picks the second row, and that row's file path comes back as the
		// result intent's data URI.
		assertEquals(Uri.parse("/sdcard/DCIM/old.mp4"), shadowOf(a).getResultIntent().getData());
	}

	@Test
	public void profileAndSettingScreensShowAndSaveWhatTheirCodeSets() {
		LoginInfo.setInstance(null);
		com.v1.haowai.activity.OptionUserExperenceActivity o = Robolectric.buildActivity(com.v1.haowai.activity.OptionUserExperenceActivity.class).setup().get();
		// Reading the flag before the click lets the check work whatever value it starts with. The
		// back click must store the opposite value under doubleClickClose in the user's preference
		// file.
		boolean was = o.isDoubleClick;
		o.findViewById(R.id.option_user_click_back).performClick();
		assertEquals(!was, RuntimeEnvironment.getApplication().getSharedPreferences("user" + LoginInfo.getInstance().getUserId(), 0)
				.getBoolean("doubleClickClose", was));

		Intent info = new Intent(RuntimeEnvironment.getApplication(), com.v1.haowai.activity.PersonalInfoActivity.class)
				.putExtra("userName", "小王").putExtra("sex", "女").putExtra("region", "北京");
		Activity p = Robolectric.buildActivity(com.v1.haowai.activity.PersonalInfoActivity.class, info).setup().get();
		assertEquals("小王", ((TextView) p.findViewById(R.id.person_info_nickname_name)).getText().toString());
		// No sign extra is passed, so the placeholder sign text is expected.
		assertEquals("Ta很懒，什么都没说", ((TextView) p.findViewById(R.id.person_info_sign)).getText().toString());

		Activity done = Robolectric.buildActivity(com.v1.haowai.activity.AcountAddressFinishActivity.class).setup().get();
		assertEquals("手机帐号绑定成功", ((TextView) done.findViewById(R.id.address_success_tips)).getText().toString());
		done.findViewById(R.id.address_success_btn_finish).performClick();
		assertTrue(done.isFinishing());

		// Stores one channel in "chennels2" with commit, so the value is written before the
		// ranking screen reads it. The screen is then expected to list 40 rows, the first being
		// the channel name followed by 1.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("chennels2", "{\"userLst\":[{\"typeid\":\"1501\",\"category_name\":\"社会\"}]}").commit();
		Activity rank = Robolectric.buildActivity(com.v1.haowai.activity.PaiHBContentActivity.class).setup().get();
		ListView phb = rank.findViewById(R.id.listview_phb);
		assertEquals(40, phb.getAdapter().getCount());
		assertEquals("社会1", phb.getAdapter().getItem(0));
	}

	@Test
	public void rankingOpenedFromMyPageBeforeAnyChannelsAreStoredShowsEmptyLists() {
		// no "chennels2" yet: the home tab stores it only when its channel list has come
		MyPageActivity my = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		// The menu item starts the ranking screen, and that started intent is reused to open it
		// here.
		my.findViewById(R.id.menu_tuijianfriend).performClick();
		Activity rank = Robolectric.buildActivity(PaiHBContentActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		assertEquals("排行榜", ((TextView) rank.findViewById(R.id.tv_caption)).getText().toString());
		// With no "chennels2" stored, both ranking lists are expected to be empty.
		assertEquals(0, ((ListView) rank.findViewById(R.id.listview_chanel)).getAdapter().getCount());
		assertEquals(0, ((ListView) rank.findViewById(R.id.listview_phb)).getAdapter().getCount());
	}
}
