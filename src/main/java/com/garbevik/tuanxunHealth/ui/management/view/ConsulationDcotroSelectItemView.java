/*
 * Shows one doctor in a selection list as a name and a head image. reflesh either clears the entry
 * to an empty name and the default doctor_man picture, or fills it from a ConsulationDoctor.
 * Picture loading goes through the shared Universal Image Loader instance with the small-picture
 * display options.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationDoctor;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.ToastView;

/**
 * Description:医生选择列表项
 */

public class ConsulationDcotroSelectItemView extends LinearLayout {

	private TextView tvItemName;
	private ImageView ivHead;
	
	public ConsulationDcotroSelectItemView(Context context) {
		this(context, null);
	}

	public ConsulationDcotroSelectItemView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Inflating with attachToRoot true makes the layout's children children of this
		// LinearLayout, which is why findViewById can reach them on the next lines.
		LayoutInflater.from(context).inflate(R.layout.consulation_doctor_select_listview_item, this, true);
		tvItemName = (TextView) findViewById(R.id.consulation_doctor_select_listview_item_name);
		ivHead = (ImageView) findViewById(R.id.consulation_doctor_select_listview_item_head);
	}
	
	/**
	 * May be called again on the same view. A null info resets it, and a non-null info overwrites
	 * only the fields it carries.
	 */
	public void reflesh(ConsulationDoctor info) {
		if(info == null) {
			//如果该项被清空，则显示默认头像，名字为空 
			tvItemName.setText("");
			ivHead.setImageResource(R.drawable.doctor_man);
		}else {
			//填充该项属性
			if(info.NICKNAME != null) {
				// When NICKNAME is null the previous text stays, so a reused view keeps the last
				// name shown.
				tvItemName.setText(info.NICKNAME);
			}
			// A new listener replaces any earlier one on each refresh with data; the null branch
			// keeps whatever listener was set before.
			ivHead.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ToastView.showToastShort("点击了");
				}
			});
			if(info.USERICON != null) {
				ImageLoader.getInstance().displayImage(info.USERICON, ivHead,ImageUtils.getOptionsPicSmall());
			} else {
				// A null URI is still handed to the loader, so what appears comes from the display
				// options' empty-URI handling rather than the earlier picture.
				ImageLoader.getInstance().displayImage(null, ivHead, ImageUtils.getOptionsPicSmall());
			}
		}
	}
	
}
