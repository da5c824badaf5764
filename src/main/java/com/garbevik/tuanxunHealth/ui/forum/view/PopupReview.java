/*
 * A popup with praise and comment actions that opens to the left of a tapped view. The constructor
 * inflates pop_review, sends clicks on both labels to the caller's listener, and creates a
 * focusable PopupWindow half the screen width wide. isPraise switches the praise label between its
 * two strings, showPop places the popup and dismiss closes it. The context must be an Activity,
 * because getWidth casts it to one.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

public class PopupReview {
	
	private Context context;
	private PopupWindow popupWindow;
	
	private TextView tv_prase_click;
	private TextView tv_coment_click;
	public PopupReview(Context context,View.OnClickListener click) {
		this.context=context;
		View view=LayoutInflater.from(context).inflate(R.layout.pop_review, null);
		tv_prase_click=(TextView) view.findViewById(R.id.tv_prase_click);
		tv_coment_click=(TextView) view.findViewById(R.id.tv_coment_click);
		tv_prase_click.setOnClickListener(click);
		tv_coment_click.setOnClickListener(click);
		// The width is fixed here when the popup is built; the height wraps its content.
		popupWindow=new PopupWindow(view,getWidth(),LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
	}
	
	public void isPraise(boolean isPrased){
		if(isPrased){
			tv_prase_click.setText(context.getResources().getString(R.string.cancel_zang));
		}else{
			tv_prase_click.setText(context.getResources().getString(R.string.zang));
		}
	}
	
	 private int getWidth(){
	    	 DisplayMetrics dm = new DisplayMetrics(); 
	    	 ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		     // Half the display width in pixels, e.g. 1080 gives 540.
		     return dm.widthPixels * 1 / 2 ;
	     }
	 
	 public void showPop(View v){
		 int [] location = new int[2];
		 v.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标
		 int x = location[0];
		 int y =location[1];
	    // The popup's left edge sits one popup width left of the anchor, so its right edge meets
	    // the anchor's left edge; an anchor at x = 600 on a 1080-pixel screen places it from 60 to
	    // 600, level with the anchor's top.
	    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x-getWidth(),  y);
	 }
	 
	 public void dismiss(){
		 popupWindow.dismiss();
	 }

}
