/*
 * Base activity that sets up the sliding side menu for subclasses. onCreate installs the menu
 * frame behind the content and configures its shadow, offset, scroll scale and fade. The
 * configured menu is then exposed through the public sm field.
 */
package com.slidingmenu.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.garbevik.tuanxunHealth.R;

/**
 * 功能描述：滑动菜单父类
 */
public class SlidingBaseActivity extends SlidingFragmentActivity {
	public SlidingMenu sm;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The behind view is set right after super.onCreate, before the menu returned by
        // getSlidingMenu is configured.
        setBehindContentView(R.layout.sliding_menu_frame);
        sm = getSlidingMenu();
        
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow_right);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setBehindScrollScale(0.25f);//滑动时BehindView View偏移程度  0.0f-1.0f
        sm.setFadeDegree(0.25f);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
    
  	public int getPhoneWidthPixels() {//获得手机屏幕的宽度  
      DisplayMetrics dm = new DisplayMetrics();
      // Fills dm with the default display's metrics, so widthPixels holds the screen width in
      // pixels.
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      int screenWidth = dm.widthPixels;
      return screenWidth;
  	}
}
