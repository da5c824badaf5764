/*
 * Reads a list of image sources from the intent, builds one zoomable ImageViewZoom page per
 * source, and keeps a "current/total" label in step with the pager. Sources containing "://" load
 * asynchronously through the shared ImageLoader, and anything else is decoded as a local file. The
 * pager creates and removes pages, so only the pages it keeps alive hold images.
 */
package com.garbevik.tuanxunHealth.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Swipeable viewer of the images in extra "url" (urls or local paths), opened at "image_index".
 */
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	public static final String EXTRA_IMAGE_URLS = "url";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ArrayList<String> urls;
	private ViewPager pager;
	private TextView indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager_activity);
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// A missing extra becomes an empty list, so there are no pages and the label reads 1/0.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		pager = (ViewPager) findViewById(R.id.image_pager);
		indicator = (TextView) findViewById(R.id.image_pager_indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(this);
		// An index past the list (callers may pass a row position) lands on the nearest page.
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
		// When the start index is 0 the pager sees no change and reports no selection, so the
		// label is set here from the page actually chosen.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		// Positions count from 0, so the third of five pages reads 3/5.
		indicator.setText((position + 1) + "/" + urls.size());
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageViewZoom image = new ImageViewZoom(ImagePagerActivity.this, null);
			String url = urls.get(position);
			image.setTag(url);
			if (url != null && url.contains("://")) {
				ImageLoader.getInstance().displayImage(url, image, ImageUtils.getOptionsPicBig());
			} else {
				image.setImageBitmap(ImageUtils.decodeFileSizeMap(url, 800, 800));
			}
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The view is its own key, which isViewFromObject compares by identity.
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
