/*
 * Lets the user pick several images from the media store and returns their file paths. onCreate
 * builds a three-column grid and a confirm button in code, then loads every image path with the
 * newest first. Each tap on a cell goes through toggle, which edits the shared selected list,
 * redraws the grid and relabels the button. Each cell decodes its thumbnail in a background task
 * and hands it back through resultImgCall.
 */
package com.bridebex.choise;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择：列出存储卡上的图片，最多选 maxSize - sizeCount 张，以 "files" 返回路径
 */
public class ImgFileListActivity extends Activity implements ImgCallBack {

	/**
	 * Image file paths in media-store order. They are filled once by loadPaths, so a grid position
	 * always maps to the same path.
	 */
	private List<String> paths = new ArrayList<String>();

	/**
	 * Paths the user has ticked, in tap order. The confirm button returns this list.
	 */
	private ArrayList<String> selected = new ArrayList<String>();

	/**
	 * How many more images may be picked. It can be zero or negative, and then toggle refuses
	 * every new pick.
	 */
	private int canSelect;

	private GridView gridView;

	private Button okBtn;

	private ImgAdapter adapter = new ImgAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remaining quota: maxSize 9 and sizeCount 3 give 6, and without extras it is 1 - 0 = 1.
		canSelect = getIntent().getIntExtra("maxSize", 1) - getIntent().getIntExtra("sizeCount", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(position);
			}
		});
		root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		okBtn = new Button(this);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("files", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(okBtn);
		setContentView(root);
		// okBtn must already exist here, because updateOkBtn sets its label and enabled state.
		loadPaths();
		updateOkBtn();
	}

	private void loadPaths() {
		// Reads only the DATA column, the image file path, sorted by DATE_ADDED descending so the
		// newest images come first. A null cursor leaves the list empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deselects a ticked path, refuses with a short message once the quota is reached, or adds the
	 * path. With canSelect 2 and two paths ticked, a third new tap only shows the message.
	 */
	private void toggle(int position) {
		String path = paths.get(position);
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= canSelect) {
			ToastView.showToastShort("最多只能选择" + canSelect + "张图片");
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		updateOkBtn();
	}

	/**
	 * The label shows picked/allowed, e.g. "完成(2/6)". The button stays disabled while nothing is
	 * picked, so an empty result is never returned.
	 */
	private void updateOkBtn() {
		okBtn.setText("完成(" + selected.size() + "/" + canSelect + ")");
		okBtn.setEnabled(!selected.isEmpty());
	}

	@Override
	public void resultImgCall(ImageView img_view, Bitmap mbitmap) {
		if (mbitmap != null) {
			img_view.setImageBitmap(mbitmap);
		}
	}

	private class ImgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout item = (FrameLayout) convertView;
			if (item == null) {
				// Cells are square and one third of the screen width wide, e.g. 1080 / 3 = 360
				// pixels.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				item = new FrameLayout(ImgFileListActivity.this);
				item.setLayoutParams(new AbsListView.LayoutParams(size, size));
				ImageView image = new ImageView(ImgFileListActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(image, new FrameLayout.LayoutParams(size, size));
				CheckBox check = new CheckBox(ImgFileListActivity.this);
				// The check box takes no touches, so taps reach the grid's item click and toggle.
				// The box only mirrors the selected list.
				check.setClickable(false);
				check.setFocusable(false);
				item.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
			// getChildAt(0) and getChildAt(1) rely on the image being added before the check box.
			final String path = paths.get(position);
			final ImageView image = (ImageView) item.getChildAt(0);
			// Clearing the bitmap and tagging the image with its path keeps a recycled cell from
			// showing its old image while the new one loads.
			image.setImageBitmap(null);
			image.setTag(path);
			((CheckBox) item.getChildAt(1)).setChecked(selected.contains(path));
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					return ImageUtils.decodeFileSizeMap(path, 200, 200);
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					// A recycled cell may be rebound to another path before decoding ends, and the
					// tag check drops that stale bitmap.
					if (path.equals(image.getTag())) {
						resultImgCall(image, bitmap);
					}
				}
			}.execute();
			return item;
		}
	}
}
