/*
 * Outgoing text message row. It differs from the incoming text row only in its layout and avatar.
 * The head shows the current user's photo from Share.getUserPhoto() with the 90 head options, and
 * the body shows info.content.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.Share;

public class ConsultaionItemToMsg extends ConsultaionItemBase {
	private TextView content;
	public ConsultaionItemToMsg(Context context) {
		super(context, null, R.layout.consultation_item_to_msg);
		findView();
	}
	private void findView() {
		content = (TextView) findViewById(R.id.consultation_item_content);
	}
	
	@Override
	public void refreshUI(ReportHistory info, int position,
			View.OnClickListener clickHandler ) {
		super.refreshUI(info, position, clickHandler);
		ImageLoader.getInstance().displayImage(Share.getUserPhoto(), head, ImageUtils.getOptionsHead90());
		// TextView treats a null text as empty, so a null content shows a blank bubble.
		content.setText(info.content);
	}
}
