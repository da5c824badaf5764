/*
 * Runs a branching questionnaire as a chain of pages in a ViewFlipper. HabitManager loads every
 * question up front, and the first one becomes the first page. The handler, passed to each
 * HabitQuestionView, handles three messages: 1 carries the next question code, 2 goes back a page,
 * and 3 goes forward to a page already built. Pages are added on demand by qcode, and curQuestion
 * links each one to its predecessor; changing an answer drops the pages after it. When no next
 * code remains, the answers and summed score of all pages are submitted, and success notifies
 * URI_CREATE_HABIT before the activity finishes.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitNextQuestionInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitQuestion;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitQuestionRes;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitQuestionView;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HabitQuestionFillActivity extends BaseActivity {

	private ViewFlipper flipper;
	/**
	 * Entries 0 and 1 are the forward pair (push left in/out), and 2 and 3 the backward pair (push
	 * right in/out).
	 */
	private Animation[] animations = new Animation[4];

	/**
	 * The question of the page most recently shown or added; it sets up previousId/nextId links
	 * and marks where truncation starts.
	 */
	private HabitQuestion curQuestion;
	/**
	 * Every loaded question in server order; a question's 1-based position in this list is the
	 * page number its view receives.
	 */
	private List<HabitQuestion> list = new ArrayList<HabitQuestion>();
	/**
	 * 接口请求管理
	 */
	private HabitManager manager;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be a HabitNextQuestionInfo.
			case 1:
				HabitNextQuestionInfo info = (HabitNextQuestionInfo) msg.obj;
				nextQuestion(info);
				break;
			case 2:
				// Going back: curQuestion is taken from the previous child before showPrevious, so
				// it matches the page about to appear.
				if (flipper.getDisplayedChild() > 0) {
					HabitQuestionView view = (HabitQuestionView) flipper
							.getChildAt(flipper.getDisplayedChild() - 1);
					if (view != null) {
						curQuestion = view.question;
						flipper.setInAnimation(animations[2]);
						flipper.setOutAnimation(animations[3]);
						flipper.showPrevious();
					}
				}
				break;
			case 3:
				// Going forward to an existing page; getChildAt returns null past the last child,
				// so the null check stops at the last page.
				if (flipper.getDisplayedChild() < flipper.getChildCount()) {
					HabitQuestionView view = (HabitQuestionView) flipper
							.getChildAt(flipper.getDisplayedChild() + 1);
					if (view != null) {
						curQuestion = view.question;
						flipper.setInAnimation(animations[0]);
						flipper.setOutAnimation(animations[1]);
						flipper.showNext();
					}
				}
				break;
			default:
				break;
			}

		}
	};

	private View.OnClickListener quiteHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			quiteQuestion();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_question_fill_activity);
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		animations[1] = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		animations[2] = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		animations[3] = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		findview();
		listener();

		manager = new HabitManager(this, this);
		manager.getHabitQuestion();
	}

	private void findview() {
		ActivityTitle actitle = (ActivityTitle) findViewById(R.id.layoutTitle);

		actitle.initBtnTitleLeft().setOnClickListener(quiteHandler);

		progressBar = (ProgressBar) findViewById(R.id.habit_question_fill_activity_progressBar);
		contentLayout = findViewById(R.id.habit_question_fill_activity_layout);
		errorBtn = (ImageView) findViewById(R.id.habit_question_fill_activity_error);
		flipper = (ViewFlipper) findViewById(R.id.habit_question_fill_activity_flipper);
		listener();
	}

	private void listener() {
		errorBtn.setOnClickListener(this);
		// Move events are consumed by this listener and do not reach the flipper's own touch
		// handling; other actions pass through.
		flipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012212:
			HabitQuestionRes resBean = (HabitQuestionRes) object;
			// A non-empty list is required because the first page is built from list.get(0).
			if (resBean != null && resBean.isSuccess()
					&& !CollectionsUtils.isEmpty(resBean.data)) {
				if (list == null) {
					list = new ArrayList<HabitQuestion>();
				}
				list.clear();
				list.addAll(resBean.data);
				// First page: changed is false and curQuestion is still null, so nothing is
				// removed or linked.
				addQuestionView(list.get(0).qcode, false);
				showContentView();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
			break;
		case 2015012213:
			GoldResBean bean = (GoldResBean) object;
			if (bean != null && bean.isSuccess()) {
				ToastView.showToastLong(R.string.save_data_success);
				// Wakes the observer in HabitQuestionActivity so the result screen reloads.
				getContentResolver().notifyChange(ConnectService.URI_CREATE_HABIT, null);
				// A missing data object passes null to GoldToastView.
				GoldToastView.show(this, bean.data != null ? bean.data.gold : null);
				finish();
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012212:
			BaseResBean resBean = (BaseResBean) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
			break;
		case 2015012213:
			BaseResBean resBeanSave = (BaseResBean) object;
			if (resBeanSave != null && !TextUtils.isEmpty(resBeanSave.msgInfo)) {
				ToastView.showToastLong(resBeanSave.msgInfo);
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habit_question_fill_activity_error:
			showLoadView();
			manager.getHabitQuestion();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the question's 1-based position in list, or list.size()+1 when qcode is absent, in
	 * which case no page is added; with qcodes [10,20,30], qcode 20 gives 2 and qcode 99 gives 4.
	 */
	private int addQuestionView(long qcode, boolean changed) {
		if (changed) {
			// 如果改变答案，则把当前题之后的所有InflaterView移除
			int curPage = -1;
			// Finds the page holding curQuestion by identity, then removes and resets every child
			// after it; with children 0 to 3 and curPage 1, children 3 and then 2 are removed.
			for (int i = 0; i < flipper.getChildCount(); i++) {
				if (curPage == -1) {
					HabitQuestionView view = (HabitQuestionView) flipper
							.getChildAt(i);
					if (view.question == curQuestion) {
						curPage = i;
						break;
					}
				}
			}
			if (curPage != -1) {
				while (flipper.getChildCount() > curPage + 1) {
					HabitQuestionView view = (HabitQuestionView) flipper
							.getChildAt(flipper.getChildCount() - 1);
					view.resetQuestion();
					flipper.removeView(view);
				}
			}
		}
		HabitQuestion question = null;
		int index = 1;
		for (HabitQuestion temp : list) {
			if (temp != null && temp.qcode == qcode) {
				question = temp;
				// Links the new question to the current one in both directions, so the chain
				// reflects the path actually answered.
				if (curQuestion != null) {
					question.previousId = curQuestion.qcode;
					curQuestion.nextId = question.qcode;
				}
				// curQuestion moves to the new question as soon as its page is added, before that
				// page is shown.
				curQuestion = question;
				break;
			}
			index++;
		}

		if (question != null) {
			flipper.addView(new HabitQuestionView(this, question, index,
					list.size(), handler));
		}
		return index;
	}

	private void nextQuestion(HabitNextQuestionInfo info) {
		// A next code of zero or less ends the questionnaire; when the last answer changed, pages
		// after the displayed one are dropped first so they are not submitted.
		if (info.ncode <= 0) {
			if (info.changed) {
				while (flipper.getChildCount() > flipper.getDisplayedChild() + 1) {
					HabitQuestionView view = (HabitQuestionView) flipper
							.getChildAt(flipper.getChildCount() - 1);
					view.resetQuestion();
					flipper.removeView(view);
				}
			}
			// 问题回答完了
			// 确认提交上传结果
			save();
		} else {
			addQuestionView(info.ncode, info.changed);
			// Plays the forward animation, and showNext moves to the child after the one
			// displayed.
			flipper.setInAnimation(animations[0]);
			flipper.setOutAnimation(animations[1]);
			flipper.showNext();
		}
	}

	/**
	 * Confirms before finishing; finishing discards every answer, since nothing is saved here. Any
	 * exception from building or showing the dialog is printed and ignored.
	 */
	private void quiteQuestion() {
		try {
			new AlertDialog.Builder(HabitQuestionFillActivity.this)
					.setTitle("温馨提示").setMessage("退出调查后将重新开始，确定退出？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back steps to the previous page through message 2 when one exists, and otherwise asks to
		// quit; the event is always consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(flipper.getChildCount() > 0 && flipper.getDisplayedChild() > 0){
				// 如果还有上一题，则回到上一题
				handler.sendEmptyMessage(2);
			}else{
				quiteQuestion();
			}
		}else{
			// Keys other than back keep their default handling.
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	/**
	 * Asks before submitting; declining only closes the dialog and leaves the last page shown for
	 * changes.
	 */
	private void save() {
		try {
			new AlertDialog.Builder(HabitQuestionFillActivity.this)
					.setTitle("提交结果").setMessage("所有问题已回答完毕，提交调查结果？")
					.setPositiveButton("提交", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							JSONArray jsonArray = new JSONArray();
							int score = 0;
							// Children are in the order the pages were added along the answered
							// path, and each adds one answer entry and its score; pages scoring 2,
							// 0 and 5 give 7.
							for (int i = 0; i < flipper.getChildCount(); i++) {
								HabitQuestionView view = (HabitQuestionView) flipper
										.getChildAt(i);
								if (view != null) {
									jsonArray.add(view.getAnswer());
									score += view.getScore();
								}
							}
							dialog.dismiss();

							// Sends the total score and the answers as a JSON array string; the
							// save result returns through onSuccess or onError.
							manager.saveHabitQuestion(score,
									jsonArray.toJSONString());
							// Records an analytics event for the submission.
							MobclickAgent.onEvent(HabitQuestionFillActivity.this, "main_ysdn_health_basic_info_question_save");
						}
					}).setNegativeButton("返回修改", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
