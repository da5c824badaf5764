/*
 * Builds a small popup menu with share, delete and edit entries that report to one click listener,
 * and shows it just below an anchor view.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

public class OperatePopupView {
    private PopupWindow popupWindow;

    public OperatePopupView(Context context, View.OnClickListener listener,boolean share,boolean delete,boolean edit) {
        View view = LayoutInflater.from(context).inflate(R.layout.operate_popup_view, null);
        // The width is 150 passed through BaseActivity.dp2px, and the height wraps the content. A
        // background drawable is set so the focusable popup can be closed by a touch outside it.
        popupWindow = new PopupWindow(view, BaseActivity.dp2px(context.getResources(), 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Without share, the entry and its divider line are hidden. Without delete or edit, those
        // entries stay visible but get no listener, so tapping them does nothing.
        if(share){
            view.findViewById(R.id.operate_popup_view_share).setOnClickListener(listener);
        }else{
            view.findViewById(R.id.operate_popup_view_share).setVisibility(View.GONE);
            view.findViewById(R.id.operate_popup_view_share_line).setVisibility(View.GONE);
        }
        if(delete) {
            view.findViewById(R.id.operate_popup_view_delete).setOnClickListener(listener);
        }
        if(edit) {
            view.findViewById(R.id.operate_popup_view_edit).setOnClickListener(listener);
        }
    }

    public void showPop(View anchor) {// anchor相对与哪个控件显示
        int[] location1 = new int[2];
        anchor.getLocationOnScreen(location1);
        int x = location1[0];
        int y = location1[1];
        // The popup's top-left corner goes to the anchor's left edge on screen, one anchor height
        // below the anchor's top, which places it just under the anchor.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y + anchor.getHeight());
    }

    public void dismiss(){
        popupWindow.dismiss();
    }
}
