/*
 * Shows a full-width popup holding a grid of strings below an anchor view. The caller picks the
 * column count and receives grid item clicks through its own listener, and must call dismiss
 * itself.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.adapter.PhysicalDepartGridAdapter;

import java.util.List;

public class PhysicalDepartPopupView {
    private PopupWindow popupWindow;
    private PhysicalDepartGridAdapter adapter;

    public PhysicalDepartPopupView(Context context, AdapterView.OnItemClickListener listener, List<String> list, int gridCol) {
        View view = LayoutInflater.from(context).inflate(R.layout.physical_depart_popup_view, null);
        // The popup has match-parent width and content height and is focusable; the background
        // drawable lets a touch outside it close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        GridView grid = (GridView) view.findViewById(R.id.physical_depart_popup_view_grid);
        grid.setNumColumns(gridCol);
        adapter = new PhysicalDepartGridAdapter(context, list, -1);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(listener);
    }

    public void showPop(View anchor) {// anchor相对与哪个控件显示
        int[] location1 = new int[2];
        anchor.getLocationOnScreen(location1);
        int x = location1[0];
        int y = location1[1];
        // The popup is placed at the anchor's screen x, directly under the anchor's bottom edge.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y + anchor.getHeight());
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
