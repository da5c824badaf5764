/*
 * Binds a list of HabitAlarm records to rows that show an optional name, a formatted time, seven
 * weekday labels and an activation checkbox. A null list is replaced by an empty one, so getCount
 * returns 0 instead of failing. The three listeners passed in are shared by every row. getView
 * tags each row's layout and checkbox with its position, so those handlers can find the alarm
 * through getItem. Row views are recycled through a DataHolder stored as the view's tag, so every
 * piece of per-row state is reset on each bind.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.ui.habit.util.AlarmHelper;

import java.util.ArrayList;
import java.util.List;

public class HabitAlarmListAdapter extends BaseAdapter {
	private Context context;
	private List<HabitAlarm> list;
	/**
	 * 闹钟激活开关控制事件
	 */
	private CompoundButton.OnCheckedChangeListener checkBoxHandler;
	/**
	 * 删除事件
	 */
	private View.OnLongClickListener deleteHandler;
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener clickHandler;
	/**
	 * 是否显示闹钟名称
	 */
	private boolean showName;

    public HabitAlarmListAdapter(Context context, List<HabitAlarm> list, CompoundButton.OnCheckedChangeListener checkBoxHandler, View.OnLongClickListener deleteHandler, View.OnClickListener clickHandler, boolean showName){
        this.context = context;
        this.list = list;
        // A null list becomes an empty list, so later size and get calls need no null checks.
        if (this.list==null){
            this.list = new ArrayList<HabitAlarm>();
        }
        this.checkBoxHandler = checkBoxHandler;
        this.deleteHandler = deleteHandler;
        this.clickHandler = clickHandler;
        this.showName = showName;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HabitAlarm getItem(int position) {
    	return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so handlers use the position tags set in getView to tell rows
        // apart, not item ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dh;
        // Inflation and listener wiring happen only for a new view. A recycled view already
        // carries its DataHolder and its listeners, which are the same objects for every row.
        if (convertView==null){
            dh = new DataHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.habit_alarm_list_item, null);
            dh.layout = convertView.findViewById(R.id.habit_alarm_list_item_layout);
            dh.name = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_name);
            dh.time = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_time);
            dh.monday = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_monday);
            dh.tuesday = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_tuesday);
            dh.wednesday = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_wednesday);
            dh.thursday = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_thursday);
            dh.friday = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_friday);
            dh.saturday = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_saturday);
            dh.sunday = (TextView)convertView.findViewById(R.id.habit_alarm_list_item_sunday);
            dh.checkbox = (CheckBox)convertView.findViewById(R.id.habit_alarm_list_item_checkbox);
            dh.layout.setOnLongClickListener(deleteHandler);
            dh.layout.setOnClickListener(clickHandler);
            convertView.setTag(dh);
        }else{
            dh = (DataHolder)convertView.getTag();
        }
        // The position tag is rewritten on each bind because a recycled layout still holds the
        // position of the row it last showed. The long-click and click handlers read the position
        // from this tag.
        dh.layout.setTag(position);
        dh.position = position;
        
        // All day labels are disabled first, so a recycled row does not keep days enabled from a
        // previous alarm. The checks below then enable only the days set on this alarm. For
        // example, an alarm with only monday and friday true leaves the other five labels
        // disabled.
        dh.monday.setEnabled(false);
        dh.tuesday.setEnabled(false);
        dh.wednesday.setEnabled(false);
        dh.thursday.setEnabled(false);
        dh.friday.setEnabled(false);
        dh.saturday.setEnabled(false);
        dh.sunday.setEnabled(false);
        
        dh.name.setVisibility(showName?View.VISIBLE:View.GONE);

        HabitAlarm info = list.get(position);
        // The listener is removed before setChecked. Otherwise, restoring the checkbox state of a
        // recycled row would call checkBoxHandler as if the user had toggled it, with the new
        // position tag.
        dh.checkbox.setOnCheckedChangeListener(null);
        dh.checkbox.setTag(position);
        dh.checkbox.setChecked(info.activate);
        dh.checkbox.setOnCheckedChangeListener(checkBoxHandler);
        
        dh.name.setText(info.name);
        // The time text comes from AlarmHelper.getTimeStr, built from the alarm's hour and min.
        dh.time.setText(AlarmHelper.getTimeStr(info.hour, info.min));
        if (info.monday){
        	dh.monday.setEnabled(true);
        }
        if (info.tuesday){
        	dh.tuesday.setEnabled(true);
        }
        if (info.wednesday){
        	dh.wednesday.setEnabled(true);
        }
        if (info.thursday){
        	dh.thursday.setEnabled(true);
        }
        if (info.friday){
        	dh.friday.setEnabled(true);
        }
        if (info.saturday){
        	dh.saturday.setEnabled(true);
        }
        if (info.sunday){
        	dh.sunday.setEnabled(true);
        }
        
        return convertView;
    }

    /**
     * Holds the cached child views of one row and is kept as the row view's tag, so findViewById
     * runs only once per inflated view.
     */
    class DataHolder {
    	View layout;
        TextView name;
        TextView time;
        TextView monday;
        TextView tuesday;
        TextView wednesday;
        TextView thursday;
        TextView friday;
        TextView saturday;
        TextView sunday;
        CheckBox checkbox;
        int position;
    }
}
