// Replacement for Universal Image Loader's sample listener: fades an image in the first time
// its URI is displayed in this process; later displays of that URI show at once.
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final long FADE_MILLIS = 500;
	private static final Set<String> shownUris = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view != null && loadedImage != null && shownUris.add(imageUri)) {
			view.setAlpha(0f);
			view.animate().alpha(1f).setDuration(FADE_MILLIS);
		}
	}
}
