/*
 * Shows one questionnaire question with its options in a grid and reports navigation through the
 * Handler passed in. Message 1 carries a HabitNextQuestionInfo when an answer leads on, 2 asks for
 * the previous page and 3 for the next existing page. Single-choice questions (type 0) move on as
 * soon as an option is checked, using the option's ncode or else the question's. Other types wait
 * for the enter button and need at least one checked option. The answer last sent is kept so that
 * repeating the same choices on the same branch only steps forward. getAnswer and getScore expose
 * the result.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.HabitQuestionFillActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitQuestionGridAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitNextQuestionInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitQuestion;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitQuestionOption;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一题view
 */
public class HabitQuestionView extends LinearLayout implements View.OnClickListener {

	// 问题内容
	private TextView tvQuestion;
	
	private GridView gridView;

	/**
	 * Rebuilt on every refleshUI; checkedHandler reads options from it by position.
	 */
	private HabitQuestionGridAdapter adapter;
	// 参加测评按钮
	private Button enterBtn;
	// 上一题按钮
	private TextView previousBtn;
	// 下一题按钮
	private TextView nextBtn;
	// 处理
	private Handler handler;
	// view 所承载的数据
	public HabitQuestion question;
	// 当前题的下标
	private int curSeq;
	// 题的总数目
	private int maxSeq;
	// 顺序
	private TextView tvSeq;
	// 用户的答案
	private List<Long> answer = new ArrayList<Long>();
	// 每行的高度
	private float rowHeight;
	// gridview最大的高度
	private float maxGridHeight;
	// activity
	private HabitQuestionFillActivity activity;

	/**
	 * Only this constructor inflates the layout and finds the children, and the question
	 * constructor chains to it.
	 */
	public HabitQuestionView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.habit_question_view, this, true);
		findView();
		listener();
	}

	public HabitQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	

	/**
	 * The context must be a HabitQuestionFillActivity, because calcRowHeight asks it for the
	 * screen height.
	 */
	public HabitQuestionView(Context context, HabitQuestion question,
			int index, int maxSeq, Handler handler) {
		this(context);
		this.question = question;
		this.curSeq = index;
		this.maxSeq = maxSeq;
		this.handler = handler;
		activity = (HabitQuestionFillActivity)context;
		refleshUI();
	}

	private void findView() {
		tvQuestion = (TextView) findViewById(R.id.habit_question_view_question);
		gridView = (GridView) findViewById(R.id.habit_question_view_grid);
		enterBtn = (Button) findViewById(R.id.habit_question_view_btn);
		previousBtn = (TextView) findViewById(R.id.habit_question_view_previous);
		nextBtn = (TextView) findViewById(R.id.habit_question_view_next);
		tvSeq = (TextView) findViewById(R.id.habit_question_view_seq);
	}

	private void listener() {
		enterBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	private void refleshUI() {
		if (question != null) {
			tvQuestion.setText(curSeq + "、" + question.name);
			// Previous and next are enabled only when links to neighbouring questions exist,
			// meaning ids above 0.
			previousBtn.setEnabled(question.previousId > 0);
			nextBtn.setEnabled(question.nextId > 0);
			// 类型是多选时，显示参加按钮
			if(question.type == 0){
				enterBtn.setVisibility(View.GONE);
			} else {
				enterBtn.setVisibility(View.VISIBLE);
			}
			// Progress text such as "3/10".
			tvSeq.setText(new StringBuilder().append(curSeq).append("/").append(maxSeq).toString());
			calcRowHeight();
			// 选项
			adapter = new HabitQuestionGridAdapter(getContext(), question, question.alist, rowHeight, checkedHandler);
			gridView.setAdapter(adapter);
			// The enter button gets the same height as one option row.
			ViewGroup.LayoutParams params = enterBtn.getLayoutParams();
			params.height = (int)rowHeight;
			enterBtn.setLayoutParams(params);
			// Uses maxGridHeight, which calcRowHeight sets, so calcRowHeight must run first.
			ToolsUtil.setGridViewHeightBasedOnChildren(gridView, 0, 2, ImageUtils.dp2px(getContext(), 2), maxGridHeight);
		}
	}
	
	private void updatePageState(){
		if (question != null) {
			previousBtn.setEnabled(question.previousId > 0);
			nextBtn.setEnabled(question.nextId > 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.habit_question_view_previous:
			// Message 2 asks for the previous question and 3 for the next one; the handler decides
			// what each means.
			handler.sendEmptyMessage(2);
			break;

		case R.id.habit_question_view_next:
			handler.sendEmptyMessage(3);
			break;

		case R.id.habit_question_view_btn:
			if(hasAnswer()){
				// Multiple-choice answers continue along the question's own ncode.
				nextQuestion(question.ncode);
			} else {
				ToastView.showToastLong("请至少选择一项回答！");
			}
			break;
		}
	}
	
	private CompoundButton.OnCheckedChangeListener checkedHandler = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each option's check box carries its grid position as its tag.
			int position = (Integer)buttonView.getTag();
			HabitQuestionOption option = adapter.getItem(position);
			if(option != null){
				// 单选题马上跳转下一题
				if(question.type == 0){
					if(isChecked) {
						// Checking an option that is already checked does nothing, so each new
						// choice sends only one message.
						if(!option.checked){
							// After clearChecked, the chosen option is marked and the grid redrawn
							// before moving on.
							adapter.clearChecked(option);
							option.checked = isChecked;
							adapter.notifyDataSetChanged();
							// An option without its own next code (0 or less) falls back to the
							// question's ncode.
							if(option.ncode <= 0){
								nextQuestion(question.ncode);
							} else {
								nextQuestion(option.ncode);
							}
						}
					} else {
						option.checked = isChecked;
					}
				} else {// 多选题
					option.checked = isChecked;
				}
			}
		}
	};
	
	/**
	 * 根据屏幕高度计算每一行的高度
	 */
	private void calcRowHeight(){
		// 屏幕高度
		int phoneHeight = activity.getPhoneHeightPixels();
		// The usable height is the screen height minus the title bar; the fixed heights below are
		// subtracted from it.
		float titleHeight = activity.getResources().getDimensionPixelSize(R.dimen.activityTitleHeight);
		// 最大高度
		float maxHeight = phoneHeight-titleHeight;
		// 参加测试按钮高度
		float btnHeight = ImageUtils.dp2px(getContext(), 70);
		// 上下一题按钮的高度
		float turnHeight = ImageUtils.dp2px(getContext(), 40);
		// 进度条通知栏的高度
		float progressTopHeight = ImageUtils.dp2px(getContext(), 52);
		// 单选题去除进度条
		if(question.type == 0){
			progressTopHeight = 0;
		}
		// 选项的行数
		int row = (question.alist.size()/2) + (question.alist.size()%2 > 0 ? 1:0);
		// 如果不是单选题则加上进度条
		if(question.type != 0){
			row += 1;
		}
		// 行间距
		float marginBottom = ImageUtils.dp2px(getContext(), 2)*(row -1);
		// 每行的最大高度
		float maxRowHeight = ImageUtils.dp2px(getContext(), 100);
		// 当只有3行时
		if(row == 3){
			maxRowHeight = ImageUtils.dp2px(getContext(), 80);
		} else if(row >= 4){// 当只有 4行以上时
			maxRowHeight = ImageUtils.dp2px(getContext(), 60);
		}
		// gridview 最大高度
		maxGridHeight = maxHeight-btnHeight-turnHeight-progressTopHeight-marginBottom;
		// 每行高度
		rowHeight = maxGridHeight/row;
		// 每项最小高度不能小于40dp
		float minRowHeight = ImageUtils.dp2px(getContext(), 40);
		// The row height is clamped between 40dp and the row cap. For example, 5 options on a
		// multiple-choice question give 2+1 option rows plus 1, so 4 rows, 6dp of gaps and a 60dp
		// cap; the row height becomes maxGridHeight/4, limited to 40..60dp. The minimum is checked
		// last, so it wins over the cap.
		if(rowHeight > maxRowHeight){
			rowHeight = maxRowHeight;
		}
		if(rowHeight < minRowHeight){
			rowHeight = minRowHeight;
		}
	}
	
	/**
	 * 是否有选择答案
	 */
	private boolean hasAnswer(){
		// Stops at the first checked option and skips null entries.
		boolean flag = false;
		for(HabitQuestionOption option: question.alist){
			if(option != null && option.checked){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 判断答案是否被改变
	 */
	private boolean answerIsChanged(){
		// Counts as changed when the number of checked options differs from the saved answer, or
		// when any option's checked state disagrees with whether its acode is saved. Before the
		// first send the saved answer is empty, so any checked option counts as a change.
		boolean flag = true;
		if(answer.size() == checkedCount()){
			flag = false;
			for(HabitQuestionOption option: question.alist){
				if(option != null && ((option.checked && !answer.contains(option.acode)) 
						|| (!option.checked && answer.contains(option.acode)))){
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
	private int checkedCount(){
		int count = 0;
		for(HabitQuestionOption option: question.alist){
			if(option != null && option.checked){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 更新答案
	 */
	private void updateAnswer(){
		if(answer == null) {
			answer = new ArrayList<Long>();
		}
		// Rebuilt from the current check states, in option order.
		answer.clear();
		for(HabitQuestionOption option: question.alist){
			if(option != null && option.checked){
				answer.add(option.acode);
			} 
		}
	}
	
	/**
	 * 下一题
	 */
	private void nextQuestion(long ncode){
		// An unchanged answer on the same branch steps onto the page that already exists.
		if(ncode > 0 && question.nextId == ncode && !answerIsChanged()){
			handler.sendEmptyMessage(3);
			return;
		}
		Message nextMsg = new Message();
		nextMsg.what = 1;
		HabitNextQuestionInfo info = new HabitNextQuestionInfo();
		info.ncode = ncode;
		// This is computed before updateAnswer overwrites the saved answer; in the other order it
		// would always report no change.
		info.changed = answerIsChanged();
		nextMsg.obj = info;
		handler.sendMessage(nextMsg);
		updateAnswer();
		// Recording the branch lets a later identical answer take the shortcut above, and
		// updatePageState then enables the next button.
		question.nextId = ncode;
		updatePageState();
	}
	
	/**
	 * 清空题的上下引用关系
	 */
	public void resetQuestion(){
		// Unchecks every option but leaves the saved answer list untouched.
		if(question != null){
			question.previousId = 0;
			question.nextId = 0;
			if(question.alist != null){
				for(HabitQuestionOption option: question.alist){
					if(option != null){
						option.checked = false;
					}
				}
			}
		}
	}
	
	public JSONObject getAnswer(){
		JSONObject json = new JSONObject();
		// Keyed by the question code as text and holding the acodes last sent by nextQuestion, not
		// the current check states.
		json.put(String.valueOf(question.qcode), answer);
		return json;
	}
	
	/**
	 * 获取分数
	 */
	public int getScore(){
		// Sums the scores of the currently checked options, so it follows the check boxes rather
		// than the saved answer.
		int score = 0;
		for(HabitQuestionOption option: question.alist){
			if(option != null && option.checked){
				score +=option.score;
			}
		}
		return score;
	}
}
