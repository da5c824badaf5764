/*
 * Outgoing picture message row, the sent-side counterpart of the incoming picture row. The avatar
 * is the user's photo loaded by the image loader. The picture is decoded at imageSize per edge
 * when info.content names an existing file; otherwise the same string is handed to the loader as a
 * URL. Tapping the picture opens the pager on that single image.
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
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;

public class ConsultaionItemToPic extends ConsultaionItemBase {
	private ImageView image;

	public ConsultaionItemToPic(Context context) {
		super(context, null, R.layout.consultation_item_to_pic);
		findView();
	}

	private void findView() {
		image = (ImageView) findViewById(R.id.consultation_item_pic);
		// clickHandler is a field initialized before the constructor body runs, so it is non-null
		// here.
		image.setOnClickListener(clickHandler);
	}

	@Override
	public void refreshUI(ReportHistory info, int position,
			View.OnClickListener clickHandler) {
		super.refreshUI(info, position, clickHandler);
		ImageLoader.getInstance().displayImage(Share.getUserPhoto(), head, ImageUtils.getOptionsHead90());
		
		File file = new File(info.content);
		if (file.exists()) { //图片存在本地
			image.setImageBitmap(ImageUtils.decodeFileSizeMap(info.content,
					imageSize, imageSize));
		} else { //图片不存在
			String path = info.content;
			ImageLoader.getInstance().displayImage(path, image,
					ImageUtils.getOptionsCommmon());
		}
	}

	private OnClickListener clickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until refreshUI has bound a message, info is null and taps do nothing.
			if (info != null) {
				ArrayList<String> photos = new ArrayList<String>();
				photos.add(info.content);
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("image_index", 0);
				// The pager receives a one-entry list under the url extra, and index 0 selects
				// that entry.
				intent.putExtra("url", photos);
				context.startActivity(intent);
			}
		}
	};

	

}
