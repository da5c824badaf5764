/*
 * Incoming picture message row. refreshUI treats info.content as either a local file path or a
 * URL. An existing file is decoded to fit imageSize on both edges, and anything else is passed to
 * the Universal Image Loader with the common options. Tapping the picture opens ImagePagerActivity
 * with a one-item list holding that same content string.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;

public class ConsultaionItemFromPic extends ConsultaionItemBase {
	private ImageView image;
	public ConsultaionItemFromPic(Context context) {
		super(context, null, R.layout.consultation_item_from_pic);
		findView();
	}
	private void findView() {
		image = (ImageView) findViewById(R.id.consultation_item_pic);
		// Field initializers run before this constructor body, so clickHandler is already assigned
		// when findView attaches it. This handler is separate from the one refreshUI receives for
		// the error icon.
		image.setOnClickListener(clickHandler);
	}
	
	@Override
	public void refreshUI(ReportHistory info, int position,
			View.OnClickListener clickHandler) {
		super.refreshUI(info, position, clickHandler);
		head.setImageResource(R.drawable.doctor_man);
		File file = new File(info.content);
		if (file.exists()) {
			image.setImageBitmap(ImageUtils.decodeFileSizeMap(info.content, imageSize, imageSize));
		}else {
			ImageLoader.getInstance().displayImage(info.content, image, ImageUtils.getOptionsCommmon());
		}
	}
	
	
	private OnClickListener clickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// info stays null until the first refreshUI, so taps before any binding are ignored.
			if (info != null) {
				ArrayList<String> photos = new ArrayList<String>();
				photos.add(info.content);
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("image_index", 0);
				intent.putExtra("url",
						photos);
				context.startActivity(intent);
			}
		}
	};
}
