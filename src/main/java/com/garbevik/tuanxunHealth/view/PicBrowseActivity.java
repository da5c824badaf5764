/*
 * Shows one image in a zoomable view, taken from a URL or a file path passed as intent extras,
 * with the URL checked first. For a URL it decodes a locally stored file derived from the URL's
 * file name, and only if that fails does it let ImageLoader fetch the image with memory and disk
 * caching. For a path it decodes at most an 800 by 800 bitmap. The bitmap held in the field is
 * recycled in onDestroy, which covers only images decoded here and not ones ImageLoader displayed.
 */
package com.garbevik.tuanxunHealth.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.AnimateFirstDisplayListener;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.io.File;

public class PicBrowseActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate; callers must use these constants.
	 */
	public static final String EXTRA_PIC_URL = "url";
	public static final String EXTRA_PIC_PATH = "dsaf";
	private ImageViewZoom ivzBrowse;
	private DisplayImageOptions optionsPic;
	private boolean isSave;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_browse_activity);
		ivzBrowse = (ImageViewZoom) findViewById(R.id.ivzBrowse);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		String url = getIntent().getStringExtra(EXTRA_PIC_URL);
		String path = getIntent().getStringExtra(EXTRA_PIC_PATH);
		if (!TextUtils.isEmpty(url)) {
			// try the locally cached copy first, otherwise load from the network
			bitmap = BitmapFactory.decodeFile(FileUtils.getFilePath(FileUtils.getUrlFileName(url)));
			if (bitmap != null) {
				ivzBrowse.setImageBitmap(bitmap);
			} else {
				optionsPic = new DisplayImageOptions.Builder().cacheInMemory()
						.cacheOnDisc().build();
				ImageLoader.getInstance().displayImage(url,
						ivzBrowse, optionsPic,
						new AnimateFirstDisplayListener());
			}
		} else if (!TextUtils.isEmpty(path)) {
			// Defaults to the path resolved through FileUtils, but a path that already names an
			// existing file is used as given.
			String cutPath = FileUtils.getFilePath(path);
			File file = new File(path);
			if (file.exists()) {
				cutPath = path;
			}
			bitmap = ImageUtils.decodeFileSizeMap(cutPath, 800, 800);
			ivzBrowse.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnTitleRight:
			// The flag lets the confirmation toast appear only on the first tap; later taps do
			// nothing.
			if (!isSave) {
				Toast.makeText(this, "图片已成功保存本地", Toast.LENGTH_LONG).show();
				isSave = true;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			System.gc();
		}
	}
}
