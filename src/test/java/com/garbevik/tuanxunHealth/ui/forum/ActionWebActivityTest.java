/*
 * Drives ActionWebActivity through Robolectric and checks what each intent extra switches: the URL
 * loaded into the WebView, the title bar text, the right-hand share button with its share board,
 * and the bottom button. The helpers build the intent against the application context, run the
 * activity through its whole setup lifecycle, and read the WebView and the title view by id. The
 * third test keeps its ActivityController so that it can destroy the activity at the end and look
 * for the notification sent on close.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.set.SuggestActivity;
import com.garbevik.tuanxunHealth.view.CustomShareBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActionWebActivityTest {

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), ActionWebActivity.class);
	}

	private static ActionWebActivity start(Intent intent) {
		// setup() carries the activity through create, start and resume, so the WebView has
		// already been asked to load by the time a test reads it.
		return Robolectric.buildActivity(ActionWebActivity.class, intent).setup().get();
	}

	private static WebView web(ActionWebActivity activity) {
		return (WebView) activity.findViewById(R.id.wvWebView);
	}

	private static String title(ActionWebActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_TitleName)).getText().toString();
	}

	@Test
	public void pageLoadsUnderItsTitleAndIsSharedThroughTheBoard() {
		// As a share row opens a link.
		Intent intent = intent();
		intent.putExtra("intentUrl", "http://www.health-portal.example/a/1.html");
		intent.putExtra("title", "健康早知道");
		// "share" set to true and no "showbtn" extra: the right title button should show and the
		// bottom button should stay GONE.
		intent.putExtra("share", true);
		intent.putExtra("shareTitle", "早知道");
		intent.putExtra("shareContent", "每天一条");
		intent.putExtra("shareUrl", "http://www.health-portal.example/a/1.html");
		ActionWebActivity activity = start(intent);
		assertEquals("http://www.health-portal.example/a/1.html", shadowOf(web(activity)).getLastLoadedUrl());
		assertEquals("健康早知道", title(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.action_web_activity_bottom_btn).getVisibility());

		View share = activity.findViewById(R.id.iBtnTitleRight);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// The board is fetched as the latest popup window the shadow application recorded, so the
		// click must have shown it before performClick returned.
		CustomShareBoard board = (CustomShareBoard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		assertEquals("早知道", board.title);
		assertEquals("每天一条", board.content);
		// No icon extra is put on the intent, so the board's iconUrl stays null.
		assertNull(board.iconUrl);
		assertEquals("http://www.health-portal.example/a/1.html", board.targetUrl);
	}

	@Test
	public void extrasChooseTitleShareButtonAndBottomButton() {
		Intent intent = intent();
		intent.putExtra("title", "不用");
		intent.putExtra("showTitle", true);
		intent.putExtra("showbtn", true);
		ActionWebActivity activity = start(intent);
		// No "intentUrl": nothing loads; with "showTitle" the page's own title wins.
		assertNull(shadowOf(web(activity)).getLastLoadedUrl());
		// Although a "title" extra was given, the title view is empty until the page reports its
		// own title.
		assertEquals("", title(activity));
		// Calls the chrome client directly, as the WebView would when the page's title arrives.
		shadowOf(web(activity)).getWebChromeClient().onReceivedTitle(web(activity), "页面标题");
		assertEquals("页面标题", title(activity));
		// Without the "share" extra the right title button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.iBtnTitleRight).getVisibility());

		activity.findViewById(R.id.action_web_activity_bottom_btn).performClick();
		// getNextStartedActivity removes the intent it returns, so a second call would not see
		// this start again.
		assertEquals(SuggestActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linksStayInsideBackWalksHistoryAndCertificateErrorsCancel() {
		Intent intent = intent();
		intent.putExtra("intentUrl", "http://www.health-portal.example/a/1.html");
		ActivityController<ActionWebActivity> controller = Robolectric.buildActivity(ActionWebActivity.class, intent).setup();
		ActionWebActivity activity = controller.get();
		WebView web = web(activity);
		// A false return means the WebView loads the link itself rather than handing it to another
		// app.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.health-portal.example/a/2.html"));
		// Two pushed entries give the shadow WebView a history to step back through, so the back
		// key has somewhere to go.
		shadowOf(web).pushEntryToHistory("http://www.health-portal.example/a/1.html");
		shadowOf(web).pushEntryToHistory("http://www.health-portal.example/a/2.html");
		// Back returns true and the activity keeps running, with exactly one goBack call counted:
		// the key walked history instead of closing the screen.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// A one-element array lets the anonymous handler record the call, because locals used
		// inside an inner class must be effectively final.
		final boolean[] cancelled = new boolean[1];
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		};
		// A null SslError is passed; the assertions only look at whether the handler was cancelled
		// and at the loading bar.
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
		assertTrue(cancelled[0]);
		assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());

		// Closing tells the article lists to refresh their read marks.
		controller.destroy();
		// destroy() has to run first; the refresh URI is searched for among every URI notified on
		// the shadow content resolver.
		assertTrue(shadowOf(activity.getContentResolver()).getNotifiedUris().stream()
				.anyMatch(n -> n.uri.equals(ConnectService.URI_REFRESH_CLICKED_STATE)));
	}
}
