/*
 * Robolectric tests of the messages screen. The first test has a second, freshly registered user
 * send the logged-in user a letter through the server's HTTP API. It then drives the messages
 * list, the conversation screen that list opens, and the reply, and checks that the reply reached
 * the server. The second test checks that a logged-out screen shows its login button. Both rely on
 * the base class's logged-out start and its register, login and http helpers, and on waitFor to
 * poll for asynchronous answers.
 */
package com.v1.haowai.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.activity.PersonalLetterActivity;
import com.v1.haowai.activity.SettingMessageActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessagesTest extends OldHomeTestBase {

	/**
	 * Each list is a pull-to-refresh wrapper; its rows and adapter belong to the inner ListView
	 * that getRefreshableView returns.
	 */
	private static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void aLetterOfTheWeekOpensTheConversationWhereTheUserAnswers() throws Exception {
		// register only creates the sender's account, so the sender's LoginInfo is fetched
		// separately to get the token that sends the letter.
		String sender = register();
		LoginInfo me = login();
		LoginInfo from = new NetEngine().getLoginInfo(RuntimeEnvironment.getApplication(), sender, "123456");
		// The letter is sent straight through the API before any screen opens, so the messages
		// list's first load should hold just this one item.
		http("/appsite_api/letter/send?content=hi&toUserId=" + me.getUserId() + "&token=" + from.getToken());
		LoginInfo.setInstance(me); // parsing the sender's login made it the singleton
		me.saveInstance(RuntimeEnvironment.getApplication());
		SettingMessageActivity m = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		ListView messages = list(m, R.id.listView_reply);
		// Waits until exactly one row, the letter sent above, is listed.
		assertTrue(waitFor(() -> adapter(messages).getCount() == 1));
		View row = adapter(messages).getView(0, null, messages);
		// Tapping the row's text starts the conversation screen; the started intent must carry the
		// sender's id as userId.
		row.findViewById(R.id.textView_time_tips).performClick();
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(from.getUserId(), open.getStringExtra("userId"));
		// Robolectric records started activities without running them, so the conversation screen
		// is built by hand from the captured intent.
		PersonalLetterActivity talk = Robolectric.buildActivity(PersonalLetterActivity.class, open).setup().get();
		ListView letters = list(talk, R.id.lv_letter);
		// Header and footer views are subtracted so that only letters are counted: one before the
		// reply and two after it.
		assertTrue(waitFor(() -> letters.getAdapter().getCount() - letters.getHeaderViewsCount() - letters.getFooterViewsCount() == 1));
		((EditText) talk.findViewById(R.id.et_content)).setText("hello");
		talk.findViewById(R.id.btn_send).performClick();
		assertTrue(waitFor(() -> letters.getAdapter().getCount() - letters.getHeaderViewsCount() - letters.getFooterViewsCount() == 2));
		// Reading the pair's letter list from the server shows that the reply was posted, and not
		// only shown on screen.
		assertTrue(http("/appsite_api/letter/get_list?userId=" + from.getUserId() + "&toUserId=" + me.getUserId()).contains("hello"));
	}

	@Test
	public void loggedOutMessagesAskForLogin() {
		// No login happens here, so the screen sees the logged-out state that the base class sets
		// before each test.
		SettingMessageActivity m = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.message_btn_login).getVisibility());
	}
}
