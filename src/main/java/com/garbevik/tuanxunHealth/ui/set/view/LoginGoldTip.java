/*
 * Shows a centred "+ N金币" label inside a given RelativeLayout, runs its exit animation and plays
 * the coin sound, then removes the label. The constructor loads the animation, inflates the label
 * and starts the animation. When the animation ends, the listener sends message 0 to the handler,
 * which removes this view from layout. layout must be set before the animation ends; show sets it
 * right after construction.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.util.WindowUtil;

public class LoginGoldTip extends RelativeLayout{
	
	public TextView tvContent;

	private Context context;
	
	private Animation animation;
	
	public RelativeLayout layout;
	
	public LoginGoldTip(Context context) {
		this(context, null);
	}
	
	public LoginGoldTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		findView();
		listener();
		// Started only after listener() has run, so the end callback is already registered.
		animation.start();
	}

	private void findView(){
		animation= AnimationUtils.loadAnimation(context, R.anim.login_gold_tip_out);
		View v = LayoutInflater.from(context).inflate(R.layout.login_gold_tip,
				this, true);
		tvContent = (TextView)v.findViewById(R.id.login_gold_tip_content);
		this.setAnimation(animation);
	}
	
	private void listener(){
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is sent as a message, so it runs on the handler's thread after this
				// callback has returned.
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0:
					layout.removeView(LoginGoldTip.this);
					break;
			}
		}
	};
	
	public static void show(RelativeLayout layout,int amout){
		// Amounts of zero or less show nothing.
		if(amout>0){
			// Built on the context that SimpleImApp holds, not on the context of the target
			// layout.
			LoginGoldTip gt = new LoginGoldTip(SimpleImApp.mContext);
			gt.tvContent.setText((amout > 0 ? "+ " : "") + amout+"金币");
			gt.layout = layout;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			gt.setLayoutParams(params);  
			layout.addView(gt);
			WindowUtil.playMsgTipsMusic("sound/gold.mp3");
		}
	}
}
