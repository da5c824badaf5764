/*
 * Lays out one week of dates as calendar cells, each showing the day of month and a weekday label.
 * Each cell is styled as selected, today, in the anchor month, or outside it. Both constructors
 * derive the week from an anchor date through DateUtils and record the anchor's year and month,
 * which getDate returns. All comparisons use strings in the unpadded yyyy-M-d form, so selection
 * dates are normalised by formatDate before they are stored.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeekCalendarAdapter extends BaseAdapter {

    /**
     * Holds seven labels, read by cell position in getView, so position 0 of the week list gets
     * the first label.
     */
    private static String[] week = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private Context context;

    private List<Date> weekDays;

    /**
     * Shared pattern that produces the strings compared against selectDate and curDate. It writes
     * month and day without leading zeros.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());

    private String yearStr = "";

    private String monthStr = "";

    private String curDate = "";

    private String selectDate = "";

    /**
     * The anchor is today shifted by weeks * 7, so weeks = 1 passes 7 and weeks = -1 passes -7 to
     * DateUtils.goToDate.
     */
    public WeekCalendarAdapter(Context context, int weeks, String sel) {
        this.context = context;
        this.selectDate = formatDate(sel);
        Date showDate = DateUtils.goToDate(new Date(), weeks * 7);
        weekDays = DateUtils.dateToWeek(showDate);
        String date = sdf.format(showDate);
        // Year and month come from the anchor date, not from today, and getDate later joins them.
        yearStr = date.split("-")[0];
        monthStr = date.split("-")[1];
        curDate = sdf.format(new Date());
    }

    /**
     * Here the anchor is sel itself, parsed with the same unpadded pattern.
     */
    public WeekCalendarAdapter(Context context, String sel) {
        this.context = context;
        selectDate = formatDate(sel);
        Date showDate = DateUtils.strToDate(sel, "yyyy-M-d");
        weekDays = DateUtils.dateToWeek(showDate);
        String date = sdf.format(showDate);
        yearStr = date.split("-")[0];
        monthStr = date.split("-")[1];
        curDate = sdf.format(new Date());
    }

    public void setSelectDate(String date) {
        this.selectDate = formatDate(date);
        notifyDataSetChanged();
    }

    /**
     * Strings of 10 or more characters lose any time part after a space and the leading zeros of
     * month and day, so a month of '03' and a day of '05' become '3' and '5'. Shorter strings and
     * null are returned unchanged.
     */
    private String formatDate(String date) {
        if (date != null) {
            if (date.length() >= 10) {
                if (date.contains(" ")) {
                    date = date.split(" ")[0];
                }
                String[] temps = date.split("-");
                String y = temps[0];
                String m = temps[1];
                String d = temps[2];
                if (m.startsWith("0")) {
                    m = m.substring(1);
                }
                if (d.startsWith("0")) {
                    d = d.substring(1);
                }
                date = y + "-" + m + "-" + d;
            }
        }
        return date;
    }

    @Override
    public int getCount() {
        return weekDays.size();
    }

    @Override
    public String getItem(int position) {
        return sdf.format(weekDays.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.week_calendar, null);
        }
        TextView tvDay = (TextView) view.findViewById(R.id.week_calendar_day);
        TextView tvWeek = (TextView) view.findViewById(R.id.week_calendar_week);
        Date date = weekDays.get(position);
        String temp = sdf.format(date);
        String month = temp.split("-")[1];
        String day = temp.split("-")[2];
        tvDay.setText(day);
        tvWeek.setText(week[position]);
        tvDay.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // The checks run in this order, so a selected day that is also today gets the selected
        // style.
        if (TextUtils.equals(temp, selectDate)) {
            tvWeek.setTextColor(context.getResources().getColor(R.color.titleColor));
            tvDay.setTextColor(context.getResources().getColor(R.color.white));
            tvDay.setBackgroundResource(R.drawable.calendar_bg);
        } else if (TextUtils.equals(curDate, temp)) {
            tvDay.setTextColor(context.getResources().getColor(R.color.titleColor));
            tvWeek.setTextColor(context.getResources().getColor(R.color.titleColor));

        } else {
            tvWeek.setTextColor(context.getResources().getColorStateList(
                    R.color.green_lightgrey_textview_color));
            // Days outside the anchor's month, at the edges of a week that spans two months, get
            // the lighter color.
            if (TextUtils.equals(monthStr, month)) {
                tvDay.setTextColor(context.getResources().getColorStateList(
                        R.color.green_grey_textview_color));
            } else {
                tvDay.setTextColor(context.getResources().getColorStateList(
                        R.color.green_lightgrey_textview_color));
            }
        }

        return view;
    }

    public String getDate() {
        return yearStr + "-" + monthStr;
    }

}
