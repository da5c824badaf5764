/*
 * Shared helpers for the habit tests. login and logout must be paired around each test. login
 * saves the default time zone and switches it to Asia/Shanghai, closes the ORM helper, and stores
 * a user with usercode 1001, the code that later requests carry. logout closes the helper again
 * and restores the saved zone. The other helpers find screens by simple name, lay out lists so
 * their rows exist, answer dialogs, collect views by id, click strip items, and reach the shadow
 * popup and alarm manager.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.garbevik.tuanxunHealth.db.ormLite.OrmLiteHelper;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.TimeZone;

/** Test support for the habit screens: a logged-in user with a fresh database, list rows, alarms. */
final class HabitTesting {

	/**
	 * Saved by login for logout to restore.
	 */
	private static TimeZone zone;

	static void login() {
		// The alarm screens read the weekday in China time; the app's clock is set to match.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// Any helper left open by an earlier test is closed before the new user is set.
		OrmLiteHelper.colseOrmLiteHelper();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		user.password = Utils.md5("secret");
		Share.setUserInfo(user);
	}

	/** The habits stored on the phone. */
	static java.util.List<com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo> localHabits() {
		try {
			return OrmLiteHelper.getInstance().getHabitInfoDao().queryForAll();
		} catch (java.sql.SQLException e) {
			// SQL failures become assertion errors, so callers need not declare them.
			throw new AssertionError(e);
		}
	}

	static void logout() {
		OrmLiteHelper.colseOrmLiteHelper();
		TimeZone.setDefault(zone);
	}

	/** A habit screen by name. */
	static Class<? extends Activity> screen(String name) {
		try {
			// A name that does not match a class in the habit package fails the test with an
			// AssertionError.
			return Class.forName("com.garbevik.tuanxunHealth.ui.habit." + name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Intent intent(String name) {
		return new Intent(RuntimeEnvironment.getApplication(), screen(name));
	}

	/** Lays the list out and returns its row at position. */
	static View row(AbsListView list, int position) {
		// Idles first, so pending adapter changes are applied before layout.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(0, 0);
		// A fixed 480 by 2000 box makes the list create children for the positions that fit; a
		// position outside it yields null.
		list.layout(0, 0, 480, 2000);
		// Children are indexed from the first visible position, so the adapter position is shifted
		// to a child index.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Answers the latest dialog with its positive button. */
	static void confirm() {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
				.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The views under root with this id, in layout order. */
	static java.util.List<View> all(View root, int id) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		// Root counts first and its children follow depth-first, which gives layout order.
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(all(group.getChildAt(i), id));
			}
		}
		return found;
	}

	/** Clicks the item of a strip (view/HorizontalListView) that holds view. */
	static void clickItem(View view) {
		// Climbs from the given view to its nearest ancestor that has a click listener; one must
		// exist below the root, or the climb runs out of parents.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static android.widget.PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}
}
