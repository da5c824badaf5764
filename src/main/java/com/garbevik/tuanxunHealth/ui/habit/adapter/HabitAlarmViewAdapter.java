/*
 * Lists the names of the HabitAlarm records that HabitDao returns for a given hour and minute, and
 * numbers each row from 1. The list is read once in the constructor and is not refreshed here, so
 * showing other alarms takes a new adapter. Each row uses a single TextView cached in a
 * DataHolder.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.table.HabitAlarm;
import com.garbevik.tuanxunHealth.ui.habit.dao.HabitDao;
import com.garbevik.tuanxunHealth.util.DateUtils;

import java.util.List;

public class HabitAlarmViewAdapter extends BaseAdapter {
	private Context context;
	private List<HabitAlarm> list;

	public HabitAlarmViewAdapter(Context context,int hour,int min){
		this.context = context;
		// The query also passes DateUtils.getAlarmWeak(0) as its third argument, and the adapter
		// keeps the returned list as it is.
		this.list = HabitDao.queryHabitAlarmByTime(hour, min,DateUtils.getAlarmWeak(0));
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dh;
        if (convertView==null){
            dh = new DataHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.habit_alarm_view_listview_item, null);
            dh.name = (TextView)convertView.findViewById(R.id.habit_alarm_view_listview_item_name);
            convertView.setTag(dh);
        }else{
            dh = (DataHolder)convertView.getTag();
        }

        HabitAlarm info = list.get(position);
        // A row whose entry is null keeps whatever text its recycled view held. Numbering adds 1
        // to the position, so position 0 with the name "Walk" reads "1:Walk".
        if (info!=null){
            dh.name.setText(new StringBuilder().append(position+1).append(":").append(info.name).toString());
        }
        return convertView;
    }

    class DataHolder {
    	TextView name;
    }
}
