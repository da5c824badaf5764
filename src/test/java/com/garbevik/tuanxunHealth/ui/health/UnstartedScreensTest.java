/*
 * Checks screens built directly by class name through HealthSupport. The add-type tiles open the
 * right editors, the filter grid and tips list show fixed counts, and the generic editor validates
 * a record and saves an edit. Started intents are read back through Robolectric's shadow.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = HealthSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call reads the next start
		// in order.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void addTypeTilesFilterAndTipsScreensWork() throws Exception {
		Activity add = HealthSupport.build("AddHealthInfoTypeActivity", null).setup().get();
		// Tile 2 opens the sport editor and tile 4 the food editor, matching the record type
		// numbers the editors post.
		add.findViewById(R.id.add_health_info_type_activity_layout2).performClick();
		assertEquals(HealthSupport.name("ModifyHealthRecordSportActivity"), started(add));
		add.findViewById(R.id.add_health_info_type_activity_layout4).performClick();
		assertEquals(HealthSupport.name("ModifyHealthRecordFoodActivity"), started(add));

		Activity filter = HealthSupport.build("HealthFilterActivity", null).setup().get();
		GridView users = (GridView) filter.findViewById(R.id.health_filter_activity_user_grid);
		// The user grid holds 50 cells; the last, index 49, opens the family editor.
		assertEquals(50, users.getCount());
		users.performItemClick(null, 49, 0);
		assertEquals("com.garbevik.tuanxunHealth.ui.set.ModifyFamilyActivity", started(filter));

		Activity tips = HealthSupport.build("HealthXTSActivity", null).setup().get();
		assertEquals(20, ((ListView) tips.findViewById(R.id.health_xts_activity_list)).getCount());
		// The tips list shows 20 rows, and no event list request is made.
		assertNull(Backend.last(server, "/ysjk/app/health/event/list"));
	}

	@Test
	public void theGenericEditorChecksTypeAndTextAndSavesAnEdit() throws Exception {
		Activity empty = HealthSupport.build("ModifyHealthRecordActivity", null).setup().get();
		// With no type checked, the editor refuses first; once a type is checked but no text is
		// given, it asks for content.
		empty.findViewById(R.id.modify_health_record_activity_send_btn).performClick();
		assertEquals("请选择记录类型", ShadowToast.getTextOfLatestToast());
		((RadioButton) empty.findViewById(R.id.health_activity_rb5)).setChecked(true);
		empty.findViewById(R.id.modify_health_record_activity_send_btn).performClick();
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

		// The extras carry event_code 5, type 4 and the content, and type checks the matching
		// radio button.
		Intent intent = new Intent().putExtra("event_code", 5L).putExtra("type", 4).putExtra("content", "rice");
		Activity edit = HealthSupport.build("ModifyHealthRecordActivity", intent).setup().get();
		assertTrue(((RadioButton) edit.findViewById(R.id.health_activity_rb4)).isChecked());
		((RadioButton) edit.findViewById(R.id.health_activity_rb2)).setChecked(true);
		edit.findViewById(R.id.modify_health_record_activity_send_btn).performClick();
		Backend.waitFor(edit::isFinishing);
		String body = Backend.last(server, "/ysjk/app/health/event/post").body;
		// Each value check looks for the value framed by a blank line and CRLF. This finds type 2
		// after the switch, the kept content and event code 5 as part values.
		assertTrue(body, body.contains("name=\"type\"") && body.contains("\r\n\r\n2\r\n") && body.contains("\r\n\r\nrice\r\n")
				&& body.contains("\r\n\r\n5\r\n"));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The result reports the newly chosen type, not the one passed in.
		assertEquals(2, shadowOf(edit).getResultIntent().getIntExtra("type", 0));
	}
}
