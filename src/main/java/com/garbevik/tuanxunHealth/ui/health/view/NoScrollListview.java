/*
 * A ListView that keeps item taps but never scrolls itself, for places where an outer view does
 * the scrolling.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NoScrollListview extends ListView {

    /**
     * Row under the finger at ACTION_DOWN; it is compared with the row at ACTION_UP to decide
     * whether the tap counts.
     */
    private int mPosition;

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action=ev.getActionMasked()&ev.ACTION_MASK;
        boolean b=true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                setPressed(false);
                b= super.dispatchTouchEvent(ev);
                return b;
            case MotionEvent.ACTION_MOVE:
                // move events are swallowed so the list does not scroll
                return b;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int curPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // If the finger is lifted or cancelled over a different row, the pressed state is
                // cleared and the event is not passed on, so no item click fires.
                if ( curPosition!= mPosition) {
                    setPressed(false);
                    invalidate();
                    return b;
                }
                setPressed(true);
                super.dispatchTouchEvent(ev);
            default:
                break;
        }
        b=super.dispatchTouchEvent(ev);
        return b;
    }

}
