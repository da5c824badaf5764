/*
 * Callback that hands back an image view together with a bitmap.
 */
package com.bridebex.choise;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView img_view,Bitmap mbitmap);
}
