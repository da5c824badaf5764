// Replacement for the SlidingMenu library's fragment activity: the window shows a SlidingMenu that
// holds the activity's content view and its behind (menu) view.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mMenuAttached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(inflate(layoutResID));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, layoutParamsOf(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.setContent(view, params);
		attachMenu();
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(inflate(layoutResID));
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view, layoutParamsOf(view));
		attachMenu();
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** Both views must be in the window at once, so that fragments find their containers. */
	private void attachMenu() {
		if (!mMenuAttached) {
			mMenuAttached = true;
			super.setContentView(mSlidingMenu);
		}
	}

	/** Inflates with a throwaway parent so that the layout's own layout_* attributes are kept. */
	private View inflate(int layoutResID) {
		return getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false);
	}

	private static ViewGroup.LayoutParams layoutParamsOf(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return params;
	}
}
