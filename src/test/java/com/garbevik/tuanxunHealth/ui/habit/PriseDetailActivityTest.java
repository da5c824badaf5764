/*
 * Checks that the praise detail screen lists every entry passed in the prise_data extra. The test
 * builds seven entries that set only a nickname, passes the list as a serializable extra and
 * starts the activity. It then checks the adapter count and the last row's name, so no entry may
 * be dropped.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_prise_list;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PriseDetailActivityTest {

	/**
	 * Only NICK_NAME is set, so the screen must cope with every other field left at its default.
	 */
	private ShareList_data_prise_list prise(String name) {
		ShareList_data_prise_list p = new ShareList_data_prise_list();
		p.NICK_NAME = name;
		return p;
	}

	@Test
	public void everyoneWhoPraisedIsListed() {
		ArrayList<ShareList_data_prise_list> praises = new ArrayList<ShareList_data_prise_list>();
		for (String name : new String[] { "小林", "阿美", "老周", "大刘", "小赵", "萍萍", "王叔" }) {
			praises.add(prise(name));
		}
		// As a share row's "+N" label opens it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PriseDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("prise_data", praises);
		i.putExtras(bundle);
		PriseDetailActivity activity = Robolectric.buildActivity(PriseDetailActivity.class, i).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.prise_detail_activity_listview);
		assertEquals(7, list.getAdapter().getCount());
		// Row 6 is the seventh entry; HabitTesting.row lays the list out tall enough for it to
		// exist as a child.
		assertEquals("王叔", ((TextView) HabitTesting.row(list, 6).findViewById(R.id.prise_detail_list_item_name)).getText());
	}
}
