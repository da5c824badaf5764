/*
 * Follows the path from the plaza view into a club screen, and from there into a topic and the
 * new-topic composer, checking the extras passed at each step. The plaza view is hosted in a plain
 * Activity, so the activity its clicks start is recorded on that host's shadow. The club activity
 * is then built from exactly the intent the plaza produced, so the title it shows is the one
 * carried in that intent.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.view.ForumPlazaView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumClubActivityTest {

	@Test
	public void plazaOpensAClubWhoseTopicsOpenAndTakeNewOnes() {
		Activity host = Robolectric.setupActivity(Activity.class);
		ForumPlazaView plaza = new ForumPlazaView(host);
		host.setContentView(plaza);
		// refleshUI fills the club list; the adapter is read only after this call.
		plaza.refleshUI();
		ListView clubs = ((PullToRefreshListView) plaza.findViewById(R.id.my_focus_base_view_listview)).getRefreshableView();
		// Row 0 is the pull list's header; the third club is row 3.
		assertEquals(5, clubs.getAdapter().getCount());
		// Position 3 minus the header row gives club index 2, which is why the name ends in 2.
		clubs.performItemClick(null, 3, 0);
		Intent clubIntent = shadowOf(host).getNextStartedActivity();
		assertEquals(ForumClubActivity.class.getName(), clubIntent.getComponent().getClassName());
		assertEquals("这是俱乐部标题2", clubIntent.getStringExtra("name"));

		ForumClubActivity club = Robolectric.buildActivity(ForumClubActivity.class, clubIntent).setup().get();
		assertEquals("这是俱乐部标题2", ((TextView) club.findViewById(R.id.tv_TitleName)).getText().toString());
		ListView topics = (ListView) club.findViewById(R.id.forum_club_activity_listview);
		assertEquals(3, topics.getAdapter().getCount());
		// Topic position 1 opens a topic whose id is 2 and whose title ends in 1, so ids run one
		// ahead of the titles' numbers.
		topics.performItemClick(null, 1, 0);
		Intent topic = shadowOf(club).getNextStartedActivity();
		assertEquals(ForumTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(2, topic.getIntExtra("id", 0));
		assertEquals("话题1", topic.getStringExtra("title"));

		club.findViewById(R.id.forum_club_activity_new_topic).performClick();
		assertEquals(CreateTopicActivity.class.getName(),
				shadowOf(club).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutExtrasTheClubIsTitledClub() {
		// With no intent extras at all, the title falls back to the default club title.
		ForumClubActivity club = Robolectric.setupActivity(ForumClubActivity.class);
		assertEquals("俱乐部", ((TextView) club.findViewById(R.id.tv_TitleName)).getText().toString());
	}
}
