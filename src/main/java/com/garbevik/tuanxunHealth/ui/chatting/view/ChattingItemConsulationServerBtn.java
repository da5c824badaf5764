/*
 * Consultation row with evaluate and reward buttons. refreshUI reads the doctor id, question id
 * and consultation state from the MessageTuan, enables the two buttons according to that state,
 * and shows the message time. Clicking either button starts its activity with the stored
 * doctor_code and question_id. The click therefore carries only the values from the last
 * refreshUI.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.management.ConsulationInfoEvaluateActivity;
import com.garbevik.tuanxunHealth.ui.management.ConsulationInfoRewardActivity;
import com.garbevik.tuanxunHealth.util.DateUtils;

/**
 * 处理评价 悬赏按钮样式
 * 
 */
public class ChattingItemConsulationServerBtn extends ChattingItemBase
{

    private Button btEvaluate, btReward; // 评价 悬赏

	private TextView tvTime; // 时间

    private long endTime;
    private String doctor_code = ""; // 医生ID
    private String question_id = ""; // 咨询ID
	/**
	 * Shadows the base field and is assigned after the base constructor, so it is still null while
	 * init runs; onClick uses it later.
	 */
	private Context context;
    /**
     * Consultation state from MessageTuan; the values 0 to 3 pick which buttons are enabled.
     */
    private int cstate;  //判断状态 显示样式
    public ChattingItemConsulationServerBtn(Context context)
	{
        super(context, null,R.layout.chatting_item_consulation_server_btn_msg);
        this.context=context;
	}

	@Override
	void init()
	{
		super.init();
        btEvaluate = (Button) findViewById(R.id.chatting_item_consulation_evaluate);
        btReward = (Button) findViewById(R.id.chatting_item_consulation_reward);
		tvTime = (TextView) findViewById(R.id.chatting_item_consulation_end_time);

        // Both buttons route to this view's onClick.
        btEvaluate.setOnClickListener(this);
        btReward.setOnClickListener(this);
    }

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}





	@Override
    public void refreshUI(Cursor cursor, MessageTuan tuan)
	{
		super.refreshUI(cursor, tuan);
        // tuan must not be null here; the uid is turned into a string by concatenation.
        doctor_code = tuan.User.uid + "";
        question_id = tuan.questionId;
        cstate = tuan.cstate;
        // 0 enables both, 1 only reward, 2 only evaluate, 3 neither; any other value leaves the
        // buttons as the previous refresh set them.
        if(cstate == 0){  //都没评价可以评价 悬赏
            btEvaluate.setEnabled(true);
            btEvaluate.setClickable(true);
            btReward.setEnabled(true);
            btReward.setClickable(true);
        }else if(cstate == 1){  //医生评价不可以评价 可以悬赏
            btEvaluate.setEnabled(false);
            btEvaluate.setClickable(false);
            btReward.setEnabled(true);
            btReward.setClickable(true);
        }else if(cstate == 2){  //医生没评价 可以评价 不可以悬赏
            btEvaluate.setEnabled(true);
            btEvaluate.setClickable(true);
            btReward.setEnabled(false);
            btReward.setClickable(false);
        }else if(cstate == 3){
            btEvaluate.setEnabled(false);
            btEvaluate.setClickable(false);
            btReward.setEnabled(false);
            btReward.setClickable(false);
        }

        // 显示消息时间
        tvTime.setText(DateUtils.longToDateStr(tuan.Time,"yyyy-MM-dd HH:mm:ss"));
	}
	
	@Override
    public void onClick(View view)
	{
		// Both cases pass the same two extras; only the target activity differs.
		switch (view.getId())
		{
            case R.id.chatting_item_consulation_evaluate:
                Intent intent_evaluate = new Intent(context, ConsulationInfoEvaluateActivity.class);
                intent_evaluate.putExtra("doctor_code", doctor_code);
                intent_evaluate.putExtra("question_id",question_id);
                context.startActivity(intent_evaluate);
                break;
            case R.id.chatting_item_consulation_reward:
                Intent intent_reward = new Intent(context, ConsulationInfoRewardActivity.class);
                intent_reward.putExtra("doctor_code", doctor_code);
                intent_reward.putExtra("question_id",question_id);
                context.startActivity(intent_reward);
                break;
            default:
                break;
		}
	}

}
