/*
 * A LinearLayout that inflates forum_near_view into itself and shows a list of nearby entries,
 * with an error image and a progress layout beside it. reflesh hides the error and progress views,
 * shows the list and fills it with six generated entries through a new ForumNearListAdapter.
 * Tapping the error image only hides it and shows the progress layout. The type field keeps its
 * default of 1 unless the (Context, int) constructor sets it.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ForumNearListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumNearInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近列表
 * 
 *
 */
public class ForumNearView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private ListView listView;
	private ImageView errorImg;
	private LinearLayout progressBar;
	
	private List<ForumNearInfo> list;
	private ForumNearListAdapter adapter;
	
	private int type = 1;

	public ForumNearView(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
		findView();
	}

	public ForumNearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		findView();
	}

	private void findView() {
		// Inflating with attachToRoot true returns this layout itself, so the findViewById calls
		// below search the inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.forum_near_view, this, true);
		listView = (ListView) view.findViewById(R.id.forum_near_view_listview);
		progressBar = (LinearLayout) view.findViewById(R.id.forum_near_view_progress);
		errorImg = (ImageView) view.findViewById(R.id.forum_near_view_error);
		errorImg.setOnClickListener(this);
	}

	public void reflesh() {
		// listView is assigned in findView, which both constructors call, so this guard only fails
		// if the layout lacks that id.
		if (listView != null) {
			errorImg.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			list = new ArrayList<ForumNearInfo>();
			// Each pass builds one entry, e.g. i = 0 gives "附近的xxx0" at "1km" and i = 5 gives
			// "附近的xxx5" at "6km".
			for (int i = 0; i < 6; i++) {
				ForumNearInfo info = new ForumNearInfo();
				info.name = "附近的xxx" + i;
				info.distance = (i + 1) + "km";
				list.add(info);
			}
			// A new list and adapter are built on every call, so earlier entries are replaced
			// rather than appended to.
			adapter = new ForumNearListAdapter(context, list);
			listView.setAdapter(adapter);
		}
	}

	// View Click
	@Override
	public void onClick(View v) {
		// No reload is started here; the progress layout stays visible until reflesh hides it
		// again.
		errorImg.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}


}
