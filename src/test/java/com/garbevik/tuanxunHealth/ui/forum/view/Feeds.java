/*
 * Shared helpers for the feed tests: sign in a known user, reach a laid-out row, count shares
 * without header and footer rows, fire the list's end-of-list listener, build a JSON page of
 * shares, confirm the latest dialog, and pop the next started intent. row() and confirm() drain
 * the main looper before they return, so posted work such as adapter updates has already run when
 * a test reads the views.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.db.ormLite.OrmLiteHelper;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Test support of the share feeds: a signed-in user (1001, "Me"), feed rows, paging, dialogs. */
public final class Feeds {

	public static final long ME = 1001;

	public static void login() {
		// Called before the user is set, together with resetting Share.commentShow to 0, so every
		// test's login starts from the same state.
		OrmLiteHelper.colseOrmLiteHelper();
		Share.commentShow = 0;
		UserInfo user = new UserInfo();
		user.usercode = ME;
		user.nickname = "Me";
		Share.setUserInfo(user);
	}

	/** The laid-out row of the share at index (the list's first row is the pull-to-refresh header). */
	public static View row(ListView list, int index) {
		// Drains posted main-thread work so that the adapter's latest data is in place before the
		// list is measured.
		shadowOf(Looper.getMainLooper()).idle();
		// An exact 480 by 20000 size is measured and laid out, tall enough for every row to become
		// a child view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		// Adds one for the header and subtracts the first visible position; for example, index 13
		// with position 0 first visible is child 14.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	/** The number of shares the list holds (without its header and footer rows). */
	public static int count(ListView list) {
		// A list with a header or footer wraps its adapter in a HeaderViewListAdapter, and the
		// wrapped adapter's count leaves those rows out.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The list comes to rest with its last row on screen. */
	public static void scrollToEnd(PullToRefreshListView pull) throws Exception {
		// The listener is private, so reflection reads it and calls it directly, as reaching the
		// last row would.
		Field f = PullToRefreshListView.class.getDeclaredField("mOnLastItemVisibleListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnLastItemVisibleListener) f.get(pull)).onLastItemVisible();
	}

	/** A page of n shares by other people, codes from first on. */
	public static String page(int first, int n) {
		// Each share has ID and SHARE_CODE equal to its code, user 3003, content "Post " plus the
		// code, and empty reviews and praises; for example, page(11, 4) gives codes 11 to 14.
		StringBuilder b = new StringBuilder("{\"msgCode\":0,\"data\":[");
		for (int i = 0; i < n; i++) {
			int code = first + i;
			// Every entry except the first is preceded by a comma.
			b.append(i > 0 ? "," : "").append("{\"ID\":").append(code).append(",\"SHARE_CODE\":").append(code)
					.append(",\"USER_CODE\":3003,\"NICK_NAME\":\"Bo\",\"CAREER\":1,\"CONTENT\":\"Post ").append(code)
					.append("\",\"reviews\":[],\"praises\":[]}");
		}
		return b.append("]}").toString();
	}

	public static void confirm() {
		((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
				.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the looper after the click so the confirm action's posted work has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent next(Activity activity) {
		// Returns the next started intent and takes it off the queue, or null if nothing was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}
}
