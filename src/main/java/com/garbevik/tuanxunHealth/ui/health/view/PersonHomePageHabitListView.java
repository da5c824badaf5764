/*
 * Shows a habit list handed in by the caller inside a home-page tab, without making any request of
 * its own. reflesh copies the list into the adapter. Taps on rows come back to onClick because
 * this view is passed to the adapter as its click listener, and the row position travels in the
 * view's tag. showHabit then opens the detail screen or the introduction screen, depending on the
 * habit's state.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitInfoActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitIntroduceActivity;
import com.garbevik.tuanxunHealth.ui.habit.adapter.HabitListAdapter;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.habit.business.HabitManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonHomePageHabitListView extends HomePageBaseView {

    private BaseActivity context;
    private ListView listView;
    private HabitListAdapter adapter;
    private List<HabitInfo> list=new ArrayList<HabitInfo>();
    private HabitManager habitManager;

    public PersonHomePageHabitListView(Context context,AttributeSet attrs,List<HabitInfo> list) {
        super(context, attrs);
        this.context= (BaseActivity) context;
        // Replaces the default empty list with the caller's list, which is what reflesh shows.
        this.list=list;
        findView();
        listener();
    }

    public PersonHomePageHabitListView(Context context,List<HabitInfo> list) {
        this(context,null,list);
    }

    private void findView(){
        View view= LayoutInflater.from(context).inflate(R.layout.home_page_habit_list_view,this,true);
        listView= (ListView) view.findViewById(R.id.home_page_habit_list_view_content);
        errorBtn= (ImageView) view.findViewById(R.id.homepage_share_activity_error);
        contentLayout= (LinearLayout) view.findViewById(R.id.home_page_habit_list_view_content_layout);
        // The adapter starts with an empty list and only receives data on reflesh; this view is
        // passed in as its click listener.
        adapter=new HabitListAdapter(context,new ArrayList<HabitInfo>(),context.getPhoneWidthPixels(),null,this,false);
        listView.setAdapter(adapter);
    }

    private void listener(){
    }

    @Override
    public void reflesh() {
        loadData();
    }

    private void loadData() {
        // An empty list shows the no-data view. Otherwise the adapter gets the list, and the list
        // view is sized through ToolsUtil against the screen height.
        if(!CollectionsUtils.isEmpty(list)) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            int screenHeight = context.getPhoneHeightPixels();
            ToolsUtil.setListViewMinusHeightBasedOnChildren(listView, 0, screenHeight);
        }else{
            showNoDataView();
        }
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    public void onResume() {
        // Habits are requested only when habitManager has been set.
        if(habitManager!=null) {
            habitManager.getMineHabits();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        // Stays -1 when the tag is missing or is not an Integer, because the exception is
        // swallowed.
        int position=-1;
        try{
            position=((Integer)v.getTag()).intValue();
        }catch (Exception e){}
        switch (v.getId( )){
            case R.id.habit_listview_item_content_layout:
                showHabit(position);
                break;
        }
    }

    private void showHabit(int position){
        // Nothing happens when no item is found. State 2 opens nothing, and state 1 opens
        // HabitInfoActivity with the code, name, day counts and done flag. Any other state opens
        // HabitIntroduceActivity for a result with request code 1. The analytics event is logged
        // for every item found, including state 2.
        HabitInfo info=adapter.getItem(position);
        if(info!=null) {
            if(info.state==2){

            }else if(info.state==1) {
                Intent intent=new Intent(context,HabitInfoActivity.class);
                intent.putExtra("habit_code",info.habit_code);
                intent.putExtra("title",info.name);
                intent.putExtra("days",info.days);
                intent.putExtra("allDays",info.all_days);
                intent.putExtra("done",info.done());
                context.startActivity(intent);
            }else{
                Intent intent=new Intent(context,HabitIntroduceActivity.class);
                intent.putExtra("habit_code", info.habit_code);
                intent.putExtra("title", info.name);
                context.startActivityForResult(intent, 1);
            }
            MobclickAgent.onEvent(context, "manage_ment_habit_insrto");
        }
    }

}
