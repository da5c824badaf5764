/*
 * Walks the habit questionnaire through its three screens: the intro, the fill screen that shows
 * one question per page in a ViewFlipper, and the screen that shows the last saved result. Each
 * fill test must call openFill first, which clicks through the intro, takes the intent the intro
 * started, builds the fill activity from it and waits for the first page. The helpers choose, tap
 * and submit act on whichever page the flipper shows, and idle the main looper so a click's
 * follow-up work has run before the next assertion. Tests that install BRANCHES replace the
 * default survey to exercise branching, going back and confirming a page again.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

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

/** The questionnaire: its intro, filling it in with its branches, and the last result. */
@RunWith(RobolectricTestRunner.class)
public class HabitQuestionnaireTest {

	/**
	 * Prefix used to check the class names of started activities.
	 */
	private static final String PKG = "com.garbevik.tuanxunHealth.ui.habit.";

	private StubServer server;

	/**
	 * Set by openFill; every page helper reads it, so using them before openFill fails.
	 */
	private Activity fill;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		HabitTesting.login();
	}

	@After
	public void tearDown() {
		HabitTesting.logout();
		server.stop();
	}

	/** The intro's button opens the questionnaire, as the intro opens it. */
	private void openFill() throws Exception {
		Activity index = Robolectric.buildActivity(HabitTesting.screen("HabitQuestionIndexActivity")).setup().get();
		index.findViewById(R.id.habit_question_index_activity_btn).performClick();
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(PKG + "HabitQuestionFillActivity", next.getComponent().getClassName());
		// The intro must finish itself as it starts the fill screen.
		assertTrue(index.isFinishing());
		fill = Robolectric.buildActivity(HabitTesting.screen("HabitQuestionFillActivity"), next).setup().get();
		// One child means the first question page has been built from the survey.
		Backend.waitFor(() -> flipper().getChildCount() == 1);
	}

	private ViewFlipper flipper() {
		return (ViewFlipper) fill.findViewById(R.id.habit_question_fill_activity_flipper);
	}

	private View page() {
		return flipper().getCurrentView();
	}

	private String question() {
		return ((TextView) page().findViewById(R.id.habit_question_view_question)).getText().toString();
	}

	/**
	 * option is a cell position in the current page's answer grid. A single choice moves on by
	 * itself, as the tests read the next question straight after; a multiple choice only toggles,
	 * and its button must be pressed.
	 */
	private void choose(int option) {
		GridView grid = (GridView) page().findViewById(R.id.habit_question_view_grid);
		((CheckBox) HabitTesting.row(grid, option).findViewById(R.id.habit_question_view_grid_item_cb)).performClick();
		// Runs the work the click posted, such as turning to the next page.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * A survey where question 1's first answer leads to a multiple choice (2), which leads to 3,
	 * and its second answer ends the survey.
	 */
	private static final String BRANCHES = "{\"msgCode\":0,\"data\":["
			+ "{\"qcode\":101,\"name\":\"Q1\",\"type\":0,\"ncode\":0,\"alist\":["
			+ "{\"acode\":1001,\"name\":\"A\",\"score\":5,\"ncode\":102},{\"acode\":1002,\"name\":\"B\",\"score\":1,\"ncode\":0}]},"
			+ "{\"qcode\":102,\"name\":\"Q2\",\"type\":1,\"ncode\":103,\"alist\":["
			+ "{\"acode\":2001,\"name\":\"A\",\"score\":3},{\"acode\":2002,\"name\":\"B\",\"score\":3}]},"
			+ "{\"qcode\":103,\"name\":\"Q3\",\"type\":0,\"ncode\":0,\"alist\":["
			+ "{\"acode\":3001,\"name\":\"A\",\"score\":2},{\"acode\":3002,\"name\":\"B\",\"score\":0}]}]}";

	/** Taps a button of the page shown. */
	private void tap(int id) {
		page().findViewById(id).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private StubServer.Request submit() throws Exception {
		// The confirmation dialog appears after the last answer; confirming it sends the answers,
		// and the screen finishes once the reply is handled.
		HabitTesting.confirm();
		Backend.waitFor(() -> fill.isFinishing());
		return Backend.last(server, "/ysjk/app/scale/qalist/set");
	}

	@Test
	public void aSingleChoiceFollowsItsOptionsBranchAndTheAnswersAreSubmitted() throws Exception {
		openFill();
		assertEquals("1、你每天几点睡？", question());
		// In the default survey, the second answer to question 1 skips question 2, so the next
		// page is question 3, shown as 3 of 3.
		choose(1);
		assertEquals("3、熬夜后会补觉吗？", question());
		assertEquals("3/3", ((TextView) page().findViewById(R.id.habit_question_view_seq)).getText().toString());
		choose(0);
		StubServer.Request set = submit();
		// qadata holds one object per answered question, in order, keyed by question code and
		// holding the chosen answer codes; the skipped question 102 is absent.
		assertEquals("[{\"101\":[1002]},{\"103\":[3001]}]", set.params().get("qadata"));
		assertEquals("3", set.params().get("score"));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMultipleChoiceNeedsAnAnswerAndKeepsAllItsChoices() throws Exception {
		openFill();
		choose(0);
		assertEquals("2、你常做哪些运动？", question());
		// Pressing next with nothing checked must be refused with a toast and keep question 2 on
		// screen.
		page().findViewById(R.id.habit_question_view_btn).performClick();
		assertEquals("请至少选择一项回答！", ShadowToast.getTextOfLatestToast());
		assertEquals("2、你常做哪些运动？", question());

		choose(0);
		choose(1);
		page().findViewById(R.id.habit_question_view_btn).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		StubServer.Request set = submit();
		// Both checked answers of the multiple choice are sent under question 102.
		assertEquals("[{\"101\":[1001]},{\"102\":[2001,2002]}]", set.params().get("qadata"));
		assertEquals("11", set.params().get("score"));
	}

	@Test
	public void anAnswerChangedBackToAnEndingOneSubmitsOnlyItsOwnPage() throws Exception {
		// BRANCHES replaces the default survey for this test only.
		server.reply("/ysjk/app/scale/qalist/get", BRANCHES);
		openFill();
		choose(0);
		// Q1's answer A has ncode 102 and leads to Q2; choosing there checks answer 2001 but stays
		// on the page, since Q2 is multiple choice.
		choose(0);
		assertEquals("2、Q2", question());
		tap(R.id.habit_question_view_previous);
		assertEquals("1、Q1", question());
		// Answer B has ncode 0 and ends the survey, so the submit dialog follows. The 2001 checked
		// on Q2 must be dropped, leaving qadata with Q1 alone and a score of 1, from B.
		choose(1);
		StubServer.Request set = submit();
		assertEquals("[{\"101\":[1002]}]", set.params().get("qadata"));
		assertEquals("1", set.params().get("score"));
	}

	@Test
	public void anAnswerConfirmedAgainUnchangedIsCountedOnce() throws Exception {
		server.reply("/ysjk/app/scale/qalist/get", BRANCHES);
		openFill();
		choose(0);
		choose(0);
		choose(1);
		tap(R.id.habit_question_view_btn);
		assertEquals("3、Q3", question());
		tap(R.id.habit_question_view_previous);
		// Confirming Q2 again without a change must not count its answers twice: qadata lists 102
		// once, and the score is 5 + 3 + 3 + 2 = 13 (Q1 A, both Q2 answers, Q3 A).
		tap(R.id.habit_question_view_btn);
		assertEquals("3、Q3", question());
		choose(0);
		StubServer.Request set = submit();
		assertEquals("[{\"101\":[1001]},{\"102\":[2001,2002]},{\"103\":[3001]}]", set.params().get("qadata"));
		assertEquals("13", set.params().get("score"));
	}

	@Test
	public void theLastResultShowsItsAnswersAndStarsAndNoResultLeadsToTheIntro() throws Exception {
		// As the health basic-info screen opens it: no extras.
		Activity last = Robolectric.buildActivity(HabitTesting.screen("HabitQuestionActivity")).setup().get();
		// The content comes from a ViewStub, so the rating bar exists in the hierarchy only after
		// the result arrives; its presence is what is awaited.
		Backend.waitFor(() -> last.findViewById(R.id.habit_question_activity_viewstub_content_level) != null);
		assertEquals(3.5f, ((RatingBar) last.findViewById(R.id.habit_question_activity_viewstub_content_level)).getRating(), 0f);
		assertEquals("作息规律，继续保持",
				((TextView) last.findViewById(R.id.habit_question_activity_viewstub_content_tips)).getText().toString());
		ListView answers = (ListView) last.findViewById(R.id.habit_question_activity_viewstub_content_last_listview);
		assertEquals("十点前", ((TextView) HabitTesting.row(answers, 0).findViewById(R.id.habit_answer_list_item_answer))
				.getText().toString());
		// When a result exists, the empty-state stub is never inflated, so its button is absent.
		assertNull(last.findViewById(R.id.habit_question_activity_viewstub_empty_btn));

		// An empty aqdata list means no result, so the screen inflates the empty state, whose
		// button starts the intro.
		server.reply("/ysjk/app/scale/qalist/mine", "{\"msgCode\":0,\"data\":{\"aqdata\":[]}}");
		Activity none = Robolectric.buildActivity(HabitTesting.screen("HabitQuestionActivity")).setup().get();
		Backend.waitFor(() -> none.findViewById(R.id.habit_question_activity_viewstub_empty_btn) != null);
		none.findViewById(R.id.habit_question_activity_viewstub_empty_btn).performClick();
		assertEquals(PKG + "HabitQuestionIndexActivity", shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}
}
