/*
 * Shows a list of strings as square grid buttons, and the exact entry "RETURN" is drawn with a
 * return image instead of text. Each cell's side length comes from the screen height read through
 * the hosting BaseActivity. setData swaps the list without notifying, so the caller must call
 * notifyDataSetChanged.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;
import com.garbevik.tuanxunHealth.view.FontFitTextView;

import java.util.ArrayList;
import java.util.List;

public class PmeHistorySelectGridItemViewAdapter extends BaseAdapter
{
	private int maxWidth;

	private BaseActivity context;
	private List<String> list;

	private View.OnClickListener clickHandler;

	public PmeHistorySelectGridItemViewAdapter(Context context,
			List<String> list, View.OnClickListener clickHandler)
	{
		// The cast throws ClassCastException unless the context is a BaseActivity, which supplies
		// the screen and status bar sizes used in getView.
		this.context = (BaseActivity) context;

		this.list = list;

		this.clickHandler = clickHandler;
	}

	/**
	 * A null list becomes an empty one; the view does not refresh until the caller notifies the
	 * adapter.
	 */
	public void setData(List<String> list)
	{
		this.list = list;

		if (this.list == null)
		{
			this.list = new ArrayList<String>();
		}
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public String getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DataHolder holder;
		if (convertView == null)
		{
			holder = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pme_history_select_grid_item_view, null);

			holder.name = (FontFitTextView) convertView
					.findViewById(R.id.pme_history_select_grid_item_view_btn);
			// The button's original background is saved on first inflation so that a recycled cell
			// that showed the RETURN image can get it back.
			holder.defaultBackground = holder.name.getBackground();

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.pme_history_select_grid_item_view_layout);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DataHolder) convertView.getTag();
		}

		String name = list.get(position);
		// A null or empty string only clears the text; size and background stay as they were.
		if (!TextUtils.isEmpty(name))
		{

			// The side length is (screen height − 124dp − status bar) / 9, e.g. 1920px, 3x density
			// (372px) and a 72px status bar give (1920 − 372 − 72) / 9 = 164px.
			holder.name.setMaxTextSize(16);

			// 图片小，修改图片控件的高度，来使图片宽度不占满
			int height = (int) ((context.getPhoneHeightPixels() - Tools
					.dip2px(context, 124)- context.getStatusBarHeight()) / 9);

			// Text width is capped at 40% of the screen width split three ways, e.g. 0.4 × 1080 /
			// 3 = 144px.
			holder.name.setMaxW((float) ((0.4f * context.getPhoneWidthPixels())/3));
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layout
					.getLayoutParams();
			// Setting both width and height to the same value makes the cell square; this is
			// skipped when the layout has no params yet.
			if (layoutParams != null)
			{
				layoutParams.height = height;
				layoutParams.width = height;
			}


			holder.name.setVisibility(View.VISIBLE);
			// The match is exact and case-sensitive, so "return" is shown as ordinary text.
			if ("RETURN".equals(name))
			{
				holder.name.setText("");
				holder.name.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.select_return));
			}
			else
			{
				holder.name.setText(name);
				holder.name.setBackgroundDrawable(holder.defaultBackground);
			}
		}
		else
		{
			holder.name.setText("");
		}

		return convertView;
	}

	class DataHolder
	{
		FontFitTextView name;
		LinearLayout layout;
		android.graphics.drawable.Drawable defaultBackground;
	}
}
