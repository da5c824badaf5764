/*
 * Tests ForumTopicActivity started with a topic "id" and "title" passed in a Bundle, as the club
 * screen passes them. The first test checks the topic title, the seventeen comment rows and the
 * list height that lets the whole screen scroll as one. The second test checks that the reply send
 * button is re-evaluated on every text change.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumTopicActivityTest {

	/** As the club screen opens it: the topic's "id" and "title". */
	private ForumTopicActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumTopicActivity.class);
		// The extras go in as a Bundle through putExtras, matching how the club screen builds its
		// intent.
		Bundle b = new Bundle();
		b.putInt("id", 1);
		b.putString("title", "话题0");
		intent.putExtras(b);
		return Robolectric.buildActivity(ForumTopicActivity.class, intent).setup().get();
	}

	@Test
	public void topicShowsItsBodyAndAllCommentsInOneScroll() {
		ForumTopicActivity activity = start();
		assertEquals("话题标题", ((TextView) activity.findViewById(R.id.forum_topic_activity_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.forum_topic_activity_listview);
		assertEquals(17, list.getAdapter().getCount());
		// Row index 16 shows 17 in its count field, one more than its index.
		TextView floor17 = (TextView) list.getAdapter().getView(16, null, list).findViewById(R.id.forum_pinglun_listview_item_zang_count);
		assertEquals("17", floor17.getText().toString());
		// The list is as tall as all its rows, so only the ScrollView scrolls.
		assertTrue(list.getLayoutParams().height > 17 * 41);
	}

	@Test
	public void replyIsSendableOnlyWithNonBlankText() {
		ForumTopicActivity activity = start();
		EditText content = (EditText) activity.findViewById(R.id.forum_topic_activity_reply_content);
		// Spaces alone count as blank and keep send disabled, while text with surrounding spaces
		// enables it.
		content.setText("   ");
		assertFalse(activity.findViewById(R.id.forum_topic_activity_send_btn).isEnabled());
		content.setText(" 同意 ");
		assertTrue(activity.findViewById(R.id.forum_topic_activity_send_btn).isEnabled());
		// Clearing the field disables send again, so the state follows each change and does not
		// latch.
		content.setText("");
		assertFalse(activity.findViewById(R.id.forum_topic_activity_send_btn).isEnabled());
	}
}
