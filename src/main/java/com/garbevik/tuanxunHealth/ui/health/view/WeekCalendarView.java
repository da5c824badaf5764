/*
 * Inflates R.layout.week_calendar_view into itself and hands out its date label and grid, so
 * callers set the date text and give the grid their own adapter.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

public class WeekCalendarView extends LinearLayout
{
    private TextView tvDate;
    private GridView gridView;

    public WeekCalendarView(Context context)
    {
        // Passes null attrs so both constructors share one inflate-and-lookup path.
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // With a non-null root the two-argument inflate attaches the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.week_calendar_view, this);
        tvDate = (TextView) findViewById(R.id.week_calendar_view_date);
        gridView = (GridView) findViewById(R.id.week_calendar_view_grid);
    }

    public TextView getTVDate()
    {
        return tvDate;
    }

    public void setDate(String date)
    {
        tvDate.setText(date);
    }

    public GridView getGrid()
    {
        return gridView;
    }
}
