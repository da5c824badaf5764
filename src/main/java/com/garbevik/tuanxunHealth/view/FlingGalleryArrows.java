/*
 * Wraps a gallery strip with a "show all" toggle. Tapping the show-all image hides the menu layout
 * and sends message 1 to the owning view page, which shows its full menu. Tapping the show-all
 * layout restores the strip and sends message 2, which hides that menu. When a finger lifts on the
 * gallery, or a scroll-to-item callback arrives, a message is posted 600 ms later. The handler
 * then compares the first and last gallery children with the phone width. That width comes from
 * the hosting activity or from setPhoneWidthPixels.
 */
package com.garbevik.tuanxunHealth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.MainActivity;

public class FlingGalleryArrows extends LinearLayout implements View.OnClickListener, View.OnTouchListener, FlingGallery.OnScrollToItemClickListener
{
	/**
	 * Public because FlingGalleryViewPage reaches into it directly to attach its item listener and
	 * adapter.
	 */
	public FlingGallery hsGallery;
	private RelativeLayout menuLayout;
	private ImageView showAll;
	private RelativeLayout showAllLayout;
	
	/**
	 * May be null; clicks then only toggle the local layouts and send no message.
	 */
	private FlingGalleryViewPage viewPage;
	public void setViewPage(FlingGalleryViewPage viewPage){
		this.viewPage = viewPage;
	}
	
	public FlingGalleryArrows(Context context) {
		super(context);
	}

	private int phoneWidthPixels;
	/**
	 * Zero or negative widths are ignored, so an earlier width is kept.
	 */
	public void setPhoneWidthPixels(int nPixels) {
		if (nPixels > 0) {
			this.phoneWidthPixels = nPixels;
		}
	}
	public FlingGalleryArrows(Context context, AttributeSet attrs) {
		super(context, attrs);
		// BaseActivity is tested first, so the MainActivity branch only runs for a context that is
		// not a BaseActivity; any other context leaves the width at 0 until the setter is called.
		if (context instanceof BaseActivity) {
			this.phoneWidthPixels = ((BaseActivity)context).getPhoneWidthPixels();
		} else if (context instanceof MainActivity){
			this.phoneWidthPixels = ((MainActivity)context).getPhoneWidthPixels();
		}
		
		// Attaching to this makes the inflated views children, so the findViewById calls below can
		// find them.
		LayoutInflater.from(context).inflate(R.layout.fling_gallery_arrows, this, true);
		hsGallery=(FlingGallery)findViewById(R.id.hsGallery);
		hsGallery.setOnScrollToItemClickListener(this);
		menuLayout=(RelativeLayout)findViewById(R.id.fling_gallery_arrows_layout);
		showAll=(ImageView)findViewById(R.id.fling_gallery_arrows_showall);
		showAll.setOnClickListener(this);
		showAllLayout=(RelativeLayout)findViewById(R.id.fling_gallery_arrows_more_layout);
		showAllLayout.setOnClickListener(this);
		// The touch listener only watches for ACTION_UP to schedule the fit check.
		hsGallery.setOnTouchListener(this);
		
		hsGallery.computeScroll();
		
	}
	
	@Override
	public void onClick(View v){
		if (v == showAll) {
			showAllMenu(false);
			if(viewPage!=null){
				viewPage.mHandler.sendEmptyMessage(1);
			}
		}else if (v == showAllLayout) {
			showAllMenu(true);
			if(viewPage!=null){
				viewPage.mHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Exactly one of the two layouts is visible: true shows the menu and hides the more layout,
	 * and false does the reverse.
	 */
	public void showAllMenu(boolean isAll){
		menuLayout.setVisibility(isAll ? View.VISIBLE : View.GONE);
		showAllLayout.setVisibility(isAll ? View.GONE : View.VISIBLE);
	}
	
	// Hides the "show all" button when every item already fits on screen
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// With no children the handler does nothing, so an empty gallery leaves the button as
			// it was.
			View v=hsGallery.layoutTypes.getChildAt(0);
			if(v!=null){
				int itemBegin_X=ViewInfo.getX(hsGallery.layoutTypes.getChildAt(0));
				// The right edge is the last child's x plus its width, e.g. x 600 and width 120
				// give 720, which fits a 720 px phone and hides the button.
				int itemEnd_X=ViewInfo.getX(hsGallery.layoutTypes.getChildAt(hsGallery.getCount()-1))+
						hsGallery.layoutTypes.getChildAt(hsGallery.getCount()-1).getWidth();
				if(itemBegin_X>=0&&itemEnd_X<=phoneWidthPixels){
					showAll.setVisibility(View.GONE);
				}else{
					showAll.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction()==MotionEvent.ACTION_UP){
			// Returning false lets the gallery still handle the touch itself, and only the delayed
			// re-check is added.
			mHandler.sendMessageDelayed(new Message(), 600);
		}
		return false;
	}
	@Override
	public void onScrollToItemClick(int nPos) {
		// Uses the same 600 ms delay as a touch release, so both paths re-check the fit the same
		// way.
		mHandler.sendMessageDelayed(new Message(), 600);
	}
}
