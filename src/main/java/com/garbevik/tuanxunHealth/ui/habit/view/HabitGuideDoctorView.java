/*
 * A card that shows a health manager's photo, name and intro, with a background image sized from a
 * height passed in by the caller. Its two buttons post to the owning Handler: -1 from the title's
 * left button and 2 from the card's own button. refleshUI fills the texts and loads the photo, and
 * the last info passed is kept in the public field.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HealthManagerInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.ActivityTitle;

public class HabitGuideDoctorView extends LinearLayout implements View.OnClickListener {
	private int maxHeight;
	private Handler handler;
	private ImageView head;
	private TextView tvName;
	private TextView tvDes;
	
	public HealthManagerInfo info;
	public HabitGuideDoctorView(Context context,Handler handler,int maxHeight) {
		super(context);
		this.handler = handler;
		// Must be stored before findView runs, because findView sizes the background from it.
		this.maxHeight = maxHeight;
		LayoutInflater.from(context).inflate(R.layout.habit_guide_doctor_view,
				this, true);
		findView();
	}
	
	public HabitGuideDoctorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void findView() {
		ActivityTitle actitle = (ActivityTitle)findViewById(R.id.layoutTitle);
		View btn = actitle.initBtnTitleLeft();
		// The title's left button view is hidden, while the button from initBtnLeft gets the click
		// listener.
		btn.setVisibility(View.GONE);
		actitle.initBtnLeft().setOnClickListener(this);
		head = (ImageView)findViewById(R.id.habit_guide_doctor_view_photo);
		tvName = (TextView)findViewById(R.id.habit_guide_doctor_view_name);
		tvDes = (TextView)findViewById(R.id.habit_guide_doctor_view_des);
		findViewById(R.id.habit_guide_doctor_view_btn).setOnClickListener(this);
		
		// background image takes 26% of the available height
		Double height = maxHeight*0.26;
		ImageView imageView = (ImageView)findViewById(R.id.habit_guide_doctor_view_bg);
		ViewGroup.LayoutParams linearLayout = imageView.getLayoutParams();
		// intValue truncates: a maxHeight of 1001 gives 260.26, so the image gets 260 px.
		linearLayout.height = height.intValue();
		imageView.setLayoutParams(linearLayout);
	}

	public void refleshUI(HealthManagerInfo info) {
		// A null info is ignored, so the previous name, intro and photo stay on screen.
		if(info!=null){
			this.info = info;
			tvName.setText(info.name);
			tvDes.setText(info.intro);
			// sex 2 uses the female placeholder options. Every other value, 0 included, uses the
			// male ones.
			if(info.sex == 2){
				ImageLoader.getInstance().displayImage(info.head,head,ImageUtils.getOptionsDoctorFemale());
			}else{
				ImageLoader.getInstance().displayImage(info.head,head,ImageUtils.getOptionsDoctorMale());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			handler.sendEmptyMessage(-1);
			break;
		case R.id.habit_guide_doctor_view_btn:
			handler.sendEmptyMessage(2);
			break;
		}
	}
}
