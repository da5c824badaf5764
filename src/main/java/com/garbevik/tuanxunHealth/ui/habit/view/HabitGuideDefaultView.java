/*
 * A screen that lets the user pick habits grouped by kind. refleshUI fills a horizontal strip of
 * kinds and selects the first one. Tapping a kind highlights its cell and loads that kind's habits
 * into the vertical list. Tapping a habit's join button toggles its state between chosen (1) and
 * not chosen. getHabits then gathers the chosen habit codes from every kind, and the title's right
 * button tells the owning Handler with message 1.
 */
package com.garbevik.tuanxunHealth.ui.habit.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitFilterTypeAdapter;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitJoinListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitKindInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class HabitGuideDefaultView extends LinearLayout implements View.OnClickListener {
	/**
	 * Kinds shown in the horizontal strip; the same object is handed to horAdapter, so it is only
	 * ever changed in place.
	 */
	private List<HabitKindInfo> horList = new ArrayList<HabitKindInfo>();
	/**
	 * Habits of the selected kind; the same object backs adapter, so showFilterList clears and
	 * refills it rather than replacing it.
	 */
	private List<HabitInfo> list = new ArrayList<HabitInfo>();
	private ListView listView;
	private HorizontalListView horListView;
	private HabitJoinListAdapter adapter;
	private HabitFilterTypeAdapter horAdapter;
	private Handler handler;
	public HabitGuideDefaultView(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		LayoutInflater.from(context).inflate(R.layout.habit_guide_default_view,
				this, true);
		// findView must run before listener, because listener attaches to horListView, which
		// findView looks up.
		findView();
		listener();
	}
	
	public HabitGuideDefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refleshUI(List<HabitKindInfo> list) {
		// A null list is ignored. An empty list clears the kinds but skips the selection step, so
		// the visible habit list keeps its old rows.
		if (list != null) {
			horList.clear();
			horList.addAll(list);
			if(horList!=null&&horList.size()>0){
				horListView.setVisibility(View.VISIBLE);
				showFilterList(0);
			}
		}
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.habit_guide_default_view_listview);
		// This view is passed in as the click listener, which is how the join buttons in the rows
		// reach onClick.
		adapter = new HabitJoinListAdapter(getContext(), list,this);
		listView.setAdapter(adapter);
		
		horListView = (HorizontalListView)findViewById(R.id.habit_guide_default_view_type); 
		horAdapter = new HabitFilterTypeAdapter(getContext(), horList, true);
		horListView.setAdapter(horAdapter);
		
		
		ActivityTitle actitle = (ActivityTitle)findViewById(R.id.layoutTitle);
		Button btnTitleRight = actitle.initBtnTitleRight();
		btnTitleRight.setOnClickListener(this);
	}
	
	private void listener(){
		horListView.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
			@Override 
			public void onItemClick(View view, int position) {
				View v;
				// First resets every cell (border hidden, unchecked colour), then highlights the
				// tapped one. Cells are fetched from layoutTypes by index, on the assumption that
				// child i matches adapter position i.
				for(int i = 0 ; i < horAdapter.getCount(); i++){
					v = horListView.layoutTypes.getChildAt(i);
					ImageView photoBorder = (ImageView)v.findViewById(R.id.habit_type_filter_item_photo_border);
					TextView name = (TextView)v.findViewById(R.id.habit_type_filter_item_name);
					photoBorder.setVisibility(View.GONE);
					name.setTextColor(getResources().getColor(R.color.recent_contact_checked));
				}
				
				v = horListView.layoutTypes.getChildAt(position);
				ImageView photoBorder = (ImageView)v.findViewById(R.id.habit_type_filter_item_photo_border);
				TextView name = (TextView)v.findViewById(R.id.habit_type_filter_item_name); 
				photoBorder.setVisibility(View.VISIBLE);
				name.setTextColor(getResources().getColor(R.color.black1));
				showFilterList(position);
			}
		});
	} 

	private void showFilterList(int position) {
		try {
			// Any exception, such as a position beyond horList, is caught below and only printed,
			// leaving the view as it was.
			horAdapter.setSelectedId(horList.get(position).cate_code);
			horListView.notifyDataSetChangedOnly();
			list.clear();
			List<HabitInfo> temp = horList.get(position).habits;
			if (!CollectionsUtils.isEmpty(temp)) {
				list.addAll(temp);
			}
			// Hides the list when the kind has no habits. A kind whose habits is null counts as
			// empty too.
			if(CollectionsUtils.isEmpty(list)){
				listView.setVisibility(View.GONE);
			}else{
				listView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans all kinds, not just the selected one, so choices made under earlier kinds are kept.
	 * Example: kind A with states [1, 0] and kind B with [1] gives two codes.
	 */
	public List<Long> getHabits() {
		List<Long> codes = new ArrayList<Long>();
		for (HabitKindInfo kind : horList) {
			if (kind.habits != null) {
				for (HabitInfo info : kind.habits) {
					if (info.state == 1) {
						codes.add(info.habit_code);
					}
				}
			}
		}
		return codes;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Join buttons in the list rows carry this id, and each one's tag holds its HabitInfo.
		case R.id.health_record_physical_sugest_listview_item_join:
			selectHabit(v);
			break;
		case R.id.btnTitleRight:
			handler.sendEmptyMessage(1);
			break;
		}
	}
	
	private void selectHabit(View v) {
		try {
			HabitInfo info = (HabitInfo) v.getTag();
			// Any state other than 1 becomes 1, so a state of 2 turns into chosen. A tag that is
			// not a HabitInfo throws, and the exception is caught and printed.
			info.state = info.state == 1 ? 0 : 1;
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
