/*
 * An intro page that shows one image resource from a HabitIntroInfo. It reports touch focus to a
 * HabitIntroPageAdapter so the adapter knows when the user is pressing or dragging the page.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitIntroPageAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitIntroInfo;

public class HabitIntroView extends LinearLayout {
	public ImageView advertImage;
	public HabitIntroPageAdapter adapter;
	private HabitIntroInfo info;

	public HabitIntroView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.advert_view, this, true);
		advertImage = (ImageView) findViewById(R.id.advert_view_img);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean onFocus = false;
				// Focus is true only for down and move. Up, cancel and any other action report
				// false.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					onFocus = true;
				}
				if (adapter != null) {
					adapter.setOnFocus(onFocus);
				}
				// Returning false leaves the event unconsumed, so normal touch handling of the
				// page goes on.
				return false;
			}
		});
		
	}

	public HabitIntroView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
	}

	public void setHabitGuideInfo(HabitIntroInfo info) {
		this.info = info;
		notifyDataChanged();
	}

	public void notifyDataChanged() {
		// advertImage is null when the attribute-set constructor is used, and then nothing is
		// shown.
		if (advertImage != null) {
			if (info != null) {
				advertImage.setImageResource(info.image);
			}
		}
	}
}
