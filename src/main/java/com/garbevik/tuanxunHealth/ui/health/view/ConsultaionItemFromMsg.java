/*
 * Incoming text message row: the base constructor inflates its layout, and refreshUI shows a fixed
 * doctor avatar beside info.content.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;

public class ConsultaionItemFromMsg extends ConsultaionItemBase {
	private TextView content;
	public ConsultaionItemFromMsg(Context context) {
		super(context, null, R.layout.consultation_item_from_msg);
		// Runs after the base constructor has inflated the layout, so the content view can be
		// found.
		findView();
	}
	private void findView() {
		content = (TextView) findViewById(R.id.consultation_item_content);
	}
	
	@Override
	public void refreshUI(ReportHistory info, int position,
			View.OnClickListener clickHandler) {
		super.refreshUI(info, position, clickHandler);
		head.setImageResource(R.drawable.doctor_man);
		content.setText(info.content);
	}

}
