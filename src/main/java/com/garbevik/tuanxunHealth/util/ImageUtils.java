/*
 * Image helpers: dp scaling, rounded-corner copies, size-limited decoding from files, image-loader
 * option sets, and a dialog builder for taking or choosing photos. The chat and share getters and
 * FileUtils.copyBitmap all decode through decodeFileSizeMap. Every option getter builds a new
 * DisplayImageOptions through one private builder, varying only the placeholder drawable and the
 * corner radius. The camera branch of showPicDialog leaves its target path in the static
 * BaseActivity.picPath, which the next photo overwrites.
 */
package com.garbevik.tuanxunHealth.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.bridebex.choise.ImgFileListActivity;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * 图片工具：解码、圆角、图片加载参数、选图对话框
 */
public class ImageUtils {

	/** 相册选图请求码 */
	public static final int REQUEST_ALBUM = 11;
	/** 拍照请求码 */
	public static final int REQUEST_CAMERA = 22;

	public static float dp2px(Context context, float dp) {
		// Example: 10 dp at density 2.0 gives 20.0 pixels; the result is not rounded.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static Bitmap bitmapToRoundedCorner(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent; the input
		// bitmap is left unchanged.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// The rounded rectangle drawn first acts as a mask, and SRC_IN then keeps bitmap pixels
		// only where that mask was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 按不超过 w x h 的尺寸解码文件
	 */
	public static Bitmap decodeFileSizeMap(String path, int w, int h) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more would still reach w or h. Example: 4000x3000
		// with 800x800 gives 2000, then 1000, both still reaching 800, so sample goes to 2 and
		// then 4; at 8 the sizes 500 and 375 fall below, so it stops at 4 and decodes about
		// 1000x750.
		while (options.outWidth / (sample * 2) >= w || options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		// inSampleSize works in powers of two, which the doubling always produces.
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getChattingPicBitmap(String path, int maxW, int maxH) {
		return decodeFileSizeMap(path, maxW, maxH);
	}

	public static Bitmap getSharePicBitmap(String path, int w, int h) {
		return decodeFileSizeMap(path, w, h);
	}

	private static DisplayImageOptions options(int resId, int roundPx) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showStubImage(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory().cacheOnDisc();
		// A radius of 0 or less keeps the default displayer, with square corners.
		if (roundPx > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPx));
		}
		return builder.build();
	}

	public static DisplayImageOptions getOptionsAdvert() {
		return options(R.drawable.default_pic, 0);
	}

	public static DisplayImageOptions getOptionsCommmon() {
		return options(R.drawable.default_pic, 0);
	}

	public static DisplayImageOptions getOptionsCommmonCor(float radiusPx) {
		// The cast truncates, so 7.8 becomes 7, and any radius under 1 becomes 0, which gives no
		// rounding.
		return options(R.drawable.default_pic, (int) radiusPx);
	}

	public static DisplayImageOptions getOptionsDailyPic() {
		return options(R.drawable.default_pic, 0);
	}

	public static DisplayImageOptions getOptionsDoctorFemale() {
		return options(R.drawable.default_head, 0);
	}

	public static DisplayImageOptions getOptionsDoctorMale() {
		return options(R.drawable.default_head, 0);
	}

	public static DisplayImageOptions getOptionsHabitIcon() {
		return options(R.drawable.default_pic, 0);
	}

	public static DisplayImageOptions getOptionsHead() {
		return options(R.drawable.default_head, 0);
	}

	public static DisplayImageOptions getOptionsHead90() {
		// 90 is the corner radius given to RoundedBitmapDisplayer.
		return options(R.drawable.default_head, 90);
	}

	public static DisplayImageOptions getOptionsHospitalLogo() {
		return options(R.drawable.default_pic, 0);
	}

	public static DisplayImageOptions getOptionsLoadAgain() {
		return options(R.drawable.default_pic, 0);
	}

	public static DisplayImageOptions getOptionsMember() {
		return options(R.drawable.default_head, 0);
	}

	public static DisplayImageOptions getOptionsPicBig() {
		return options(R.drawable.default_pic, 0);
	}

	public static DisplayImageOptions getOptionsPicChatting() {
		return options(R.drawable.default_pic, 0);
	}

	public static DisplayImageOptions getOptionsPicSmall() {
		return options(R.drawable.default_pic, 0);
	}

	/**
	 * 选图对话框：拍照（请求码 22，照片存到 BaseActivity.picPath）或从相册选择（请求码 11）
	 */
	public static AlertDialog.Builder showPicDialog(final Activity activity, final int currentCount, final int maxCount) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera entry; any other index opens the album.
				if (which == 0) {
					// Stored before launching because with EXTRA_OUTPUT the camera saves to this
					// file, and the path must still be known when the result arrives.
					BaseActivity.picPath = FileUtils.createNewPicPath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BaseActivity.picPath)));
					activity.startActivityForResult(intent, REQUEST_CAMERA);
				} else {
					Intent intent = new Intent(activity, ImgFileListActivity.class);
					// Tells the picker how many images are already chosen and the limit.
					intent.putExtra("sizeCount", currentCount);
					intent.putExtra("maxSize", maxCount);
					activity.startActivityForResult(intent, REQUEST_ALBUM);
				}
			}
		});
		// The builder is returned without being shown; the caller must call show.
		return builder;
	}
}
