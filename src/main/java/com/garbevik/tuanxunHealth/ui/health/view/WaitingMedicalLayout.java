/*
 * Shows one waiting-for-examination card. It inflates a fixed layout into itself, keeps five text
 * views, and setViewData fills them from a TimerBean.WaitHealthViewBean. The project name and a
 * "前往" line built from floorName are always set. The numeric status string then picks a branch
 * that sets the estimated-wait text and, for statuses 0–4, a people-ahead line whose number is
 * enlarged with a span. Both constructors call initView before anything else, so the views exist
 * before setViewData; a null bean leaves every view unchanged.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.TimerBean;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.view.MarqueeTextView;

/**
 * Compound LinearLayout whose children come from R.layout.main_wait_health_top_view; the STATUS_*
 * values are the integers setViewData expects to parse from the bean's status string.
 */
public class WaitingMedicalLayout extends LinearLayout
{
    /**
     * 排队中
     */
    public static final int STATUS_QUEUE = 0;
    /**
     * 检查中
     */
    public static final int STATUS_INSPECTION = 1;
    /**
     * 叫号中
     */
    public static final int STATUS_CALL = 2;
    /**
     * 跳号
     */
    public static final int STATUS_SKIP = 3;
    /**
     * 预约中
     */
    public static final int STATUS_RESERVE = 4;
    /**
     * 已完成
     */
    public static final int STATUS_FINISH = 5;
    /**
     * Assigned in initView and null until it runs; setViewData relies on a constructor having
     * inflated the layout first.
     */
    private MarqueeTextView txtExamineName;
    private TextView txtExamineRoomName;
    private TextView txtExaminePeopleCount;
    private TextView txtExamineStatus;
    private TextView txtExamineDes;

    public WaitingMedicalLayout(Context context)
    {
        super(context);
        initView();
    }

    public WaitingMedicalLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout, so
     * the lookups below find them; an id missing from that layout leaves its field null.
     */
    protected void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.main_wait_health_top_view,
                this, true);
        txtExamineName = (MarqueeTextView) findViewById(R.id.txtv_wait_examine_name);
        txtExamineRoomName = (TextView) findViewById(R.id.txtv_wait_examination_room);
        txtExaminePeopleCount = (TextView) findViewById(R.id.txtv_wait_examine_people_count);
        txtExamineStatus = (TextView) findViewById(R.id.txtv_wait_examine_status);
        txtExamineDes = (TextView) findViewById(R.id.txtv_wait_examine_project_des);
    }

    public void setViewData(TimerBean.WaitHealthViewBean data)
    {
        if(data!=null)
        {
            String addTime =  data.addTime;
            String customerId =  data.customerId;
            String deptId =  data.deptId;
            String deptName =  data.deptName;
            String floorId =  data.floorId;
            String floorName = data.floorName;
            String orderNum =  data.orderNum;
            String peopleNumber = data.peopleNumber;
            String projects = data.projects;
            String projectsName = data.projectsName;
            String projectsNames = data.projectsNames;
            String queueNum = data.queueNum;
            String status = data.status;
            String times = data.times;
            String title =  data.title;
            int type =  data.type;

            txtExamineName.setText(projectsName);
            // Builds "前往" followed by floorName, e.g. floorName "3F" gives "前往3F"; a null
            // floorName appends the text "null".
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("前往");
            sBuilder.append(floorName);
            txtExamineRoomName.setText(sBuilder.toString());

            // status must be a decimal integer string; Integer.valueOf throws
            // NumberFormatException otherwise, null included, and then no view below is updated.
            int statusInt = Integer.valueOf(status);
            StringBuilder statusBuilder;
            switch (Integer.valueOf(status))
            {
                // Statuses 0 to 4 build the same two texts: status "预计等待" + times + "分钟" and
                // people "前方等待" + peopleNumber + "人"; only the span scale differs.
                case STATUS_QUEUE:
                    statusBuilder = new StringBuilder();
                    statusBuilder.append("预计等待");
                    statusBuilder.append(times);
                    statusBuilder.append("分钟");
                    sBuilder = new StringBuilder();
                    sBuilder.append("前方等待");
                    sBuilder.append(peopleNumber);
                    sBuilder.append("人");
                    SpannableString ssb = new SpannableString(sBuilder.toString());
                    // The span starts at index 4 because the prefix "前方等待" is four chars; for
                    // peopleNumber "12" it covers indices 4 to 6, so only "12" is drawn 3.5 times
                    // larger. peopleNumber must be non-null, since its length() is taken.
                    ssb.setSpan(new RelativeSizeSpan(3.5f), 4, 4 + peopleNumber.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtExaminePeopleCount.setText(ssb);
                    break;
                case STATUS_INSPECTION:
                    statusBuilder = new StringBuilder();
                    statusBuilder.append("预计等待");
                    statusBuilder.append(times);
                    statusBuilder.append("分钟");
                    sBuilder = new StringBuilder();
                    sBuilder.append("前方等待");
                    sBuilder.append(peopleNumber);
                    sBuilder.append("人");
                    ssb = new SpannableString(sBuilder.toString());
                    ssb.setSpan(new RelativeSizeSpan(3.5f), 4, 4 + peopleNumber.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtExaminePeopleCount.setText(ssb);
                    break;
                case STATUS_CALL:
                    statusBuilder = new StringBuilder();
                    statusBuilder.append("预计等待");
                    statusBuilder.append(times);
                    statusBuilder.append("分钟");
                    sBuilder = new StringBuilder();
                    sBuilder.append("前方等待");
                    sBuilder.append(peopleNumber);
                    sBuilder.append("人");
                    ssb = new SpannableString(sBuilder.toString());
                    // In the calling state the number is enlarged only 1.5 times, not 3.5.
                    ssb.setSpan(new RelativeSizeSpan(1.5f), 4, 4 + peopleNumber.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtExaminePeopleCount.setText(ssb);
                    break;
                case STATUS_SKIP:
                    statusBuilder = new StringBuilder();
                    statusBuilder.append("预计等待");
                    statusBuilder.append(times);
                    statusBuilder.append("分钟");
                    sBuilder = new StringBuilder();
                    sBuilder.append("前方等待");
                    sBuilder.append(peopleNumber);
                    sBuilder.append("人");
                    ssb = new SpannableString(sBuilder.toString());
                    ssb.setSpan(new RelativeSizeSpan(3.5f), 4, 4 + peopleNumber.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtExaminePeopleCount.setText(ssb);
                    break;
                case STATUS_RESERVE:
                    statusBuilder = new StringBuilder();
                    statusBuilder.append("预计等待");
                    statusBuilder.append(times);
                    statusBuilder.append("分钟");
                    sBuilder = new StringBuilder();
                    sBuilder.append("前方等待");
                    sBuilder.append(peopleNumber);
                    sBuilder.append("人");
                    ssb = new SpannableString(sBuilder.toString());
                    ssb.setSpan(new RelativeSizeSpan(3.5f), 4, 4 + peopleNumber.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtExaminePeopleCount.setText(ssb);
                    break;
                // Finished, like the default branch, gets an empty status text and leaves the
                // people-count view showing whatever it held before.
                case STATUS_FINISH:
                    Share.getShare();
                    statusBuilder = new StringBuilder();
                    break;
                default:
                    statusBuilder = new StringBuilder();
                    break;
            }
            // Every branch assigns statusBuilder, so the status view is always overwritten, with
            // an empty string for 5 and unknown values.
            txtExamineStatus.setText(statusBuilder.toString());
        }

    }

}
