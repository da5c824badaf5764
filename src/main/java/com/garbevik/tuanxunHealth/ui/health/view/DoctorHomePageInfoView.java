/*
 * Doctor home page section that shows the doctor's introduction, up to two sample comments and a
 * link to the full comment list. The constructor stores a DoctorHomePageInfo and a context cast to
 * BaseActivity, inflates the layout and wires the more-comments click. Nothing is filled in until
 * reflesh() runs loadData(), which reads only the stored doctorInfo. No request is issued here,
 * and the request callbacks take no action. Tapping more comments opens
 * HomePageCommentListActivity with the doctor's user_code.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.HomePageCommentListActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HomePageCommentListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.DoctorHomePageInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageCommentInfo;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

public class DoctorHomePageInfoView  extends HomePageBaseView{
	private BaseActivity context;

    private PullToRefreshListView pullListView;
    private ListView listView;
    private HomePageCommentListAdapter adapter;
    private DoctorHomePageInfo doctorInfo;

    
    private TextView tvIns;
    private TextView tvMoreCom;
    private TextView tvName1;
    private TextView tvName2;
    private TextView tvTime1;
    private TextView tvTime2;
    private TextView tvContent1;
    private TextView tvContent2;
    private ImageView ivHead1;
    private ImageView ivHead2;
    private TextView tvFlw;
    private TextView tvInt;
	private LinearLayout commentLayout;
	private LinearLayout commentLayout2;
	private HealthManager healthManager;
    
    private boolean firstLoad = true;
    
    private List<HomePageCommentInfo> list = new ArrayList<HomePageCommentInfo>();

    public DoctorHomePageInfoView(Context context, AttributeSet attrs,DoctorHomePageInfo doctorInfo) {
        super(context, attrs);
        this.doctorInfo = doctorInfo;
        // The cast throws ClassCastException for any context that is not a BaseActivity, and
        // loadData needs it for getPhoneHeightPixels.
        this.context = (BaseActivity)context;
        findView();
        listener();

    }

    public DoctorHomePageInfoView(Context context,DoctorHomePageInfo doctorInfo) {
        this(context,null,doctorInfo);

    }

    private void findView(){
    	LayoutInflater.from(context).inflate(R.layout.doctor_homepage_info_activity,
                this, true);
        tvMoreCom = (TextView)findViewById(R.id.doctor_homepage_info_activity_more_conmment);
        tvIns = (TextView) findViewById(R.id.doctor_homepage_info_activity_introducation);
        
        tvName1 = (TextView) findViewById(R.id.doctor_homepage_comment_list_itme_name1);
        tvName2 = (TextView) findViewById(R.id.doctor_homepage_comment_list_itme_name2);
        tvTime1 = (TextView) findViewById(R.id.doctor_homepage_comment_list_itme_time1);
        tvTime2 = (TextView) findViewById(R.id.doctor_homepage_comment_list_itme_time2);
        tvContent1 = (TextView) findViewById(R.id.doctor_homepage_comment_list_itme_content1);
        tvContent2 = (TextView) findViewById(R.id.doctor_homepage_comment_list_itme_content2);

        ivHead1 = (ImageView) findViewById(R.id.doctor_homepage_comment_list_itme_head1);
        ivHead2 = (ImageView) findViewById(R.id.doctor_homepage_comment_list_itme_head2);
        
        commentLayout = (LinearLayout) findViewById(R.id.doctor_homepage_info_activity_comment_layout);
        commentLayout2 = (LinearLayout) findViewById(R.id.doctor_homepage_comment_list_layout2);
    }

    private void listener(){
    	tvMoreCom.setOnClickListener(this);
    }
    
    private void showHabit(int position){

    }
    
    private void loadData(){
    	int screenHeight = context.getPhoneHeightPixels();
    	int height = screenHeight;
    	// Makes the section at least as tall as the full phone height in pixels.
    	this.setMinimumHeight(height);
    	// A null introduction shows a fixed placeholder string instead.
    	if(doctorInfo.INTRODUCTION != null)
    		tvIns.setText(doctorInfo.INTRODUCTION);
    	else
    		tvIns.setText("暂无该医生介绍");
    	
    	// One comment fills the first slot and hides the second, and two comments fill both slots.
    	// A null or empty list hides the whole comment block. Any other size leaves the slots as
    	// they were.
    	if(doctorInfo.comment != null && doctorInfo.comment.size() > 0){
	    	if(doctorInfo.comment.size() == 1){	    		
	    		setSingleComment(doctorInfo.comment.get(0),tvName1,tvContent1,tvTime1,ivHead1);
	    		commentLayout2.setVisibility(View.GONE);
	    	}else if(doctorInfo.comment.size() == 2){
	    		setSingleComment(doctorInfo.comment.get(0),tvName1,tvContent1,tvTime1,ivHead1);
	    		setSingleComment(doctorInfo.comment.get(1),tvName2,tvContent2,tvTime2,ivHead2);
	    		commentLayout2.setVisibility(View.VISIBLE);
	    	}
    	}else{
			commentLayout.setVisibility(View.GONE);
		}
    	
    	// The link label embeds the total. For example, comment_count 12 gives a label ending in
    	// "(12条)". A count of 0 or less keeps the layout's own text.
    	if(doctorInfo.comment_count > 0){
    		tvMoreCom.setText("更多用户评价(" + doctorInfo.comment_count+"条)");
    		tvMoreCom.setOnClickListener(this);
    	}
    	
    }
    
	/**
	 * Each value is applied only when non-null, so a missing field keeps whatever the view already
	 * showed. A null USERICON loads no avatar.
	 */
	private void setSingleComment(HomePageCommentInfo comment,TextView name, TextView content, TextView time, ImageView head) {
		if(comment.create_Time != null)
			time.setText(comment.create_Time);
		if(comment.NICKNAME != null)
			name.setText(comment.NICKNAME);
		if(comment.content != null)
			content.setText(comment.content);
		if(comment.USERICON != null){
			ImageLoader.getInstance().displayImage(comment.USERICON, head, ImageUtils.getOptionsHead90());
		}
	}

	@Override 
    public void onSuccess(BusinessRequest bRequest,Object object) {
        // The switch has no cases, so every result is ignored.
        switch (bRequest.reqTypeInt) {
            
        }
    }

    @Override
    public void onError(BusinessRequest bRequest,Object object) {
    	
    }

    @Override
    public void reflesh() {
    	// Each call re-applies the whole doctorInfo binding from scratch.
    	loadData();
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        // Only the more-comments view reacts; clicks with any other id fall through the switch.
        switch (v.getId()) {
            case R.id.doctor_homepage_info_activity_more_conmment:
                Intent intent  = new Intent(context,HomePageCommentListActivity.class);
                intent.putExtra("user_code",doctorInfo.user_code);
                context.startActivity(intent);
                break;
        }
    }
}
