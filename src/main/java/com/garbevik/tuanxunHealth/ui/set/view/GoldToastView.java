/*
 * Floats a short "+ N" or "- N" gold tip in its own toast-type window and plays a coin sound. The
 * static show builds a new instance for each Gold with a non-zero coin count. It inflates the tip,
 * adds it to the WindowManager and posts timerRunnable to remove it after two seconds. Each
 * instance owns one view and one Handler. It must be created and shown on a thread with a Looper,
 * because the no-argument Handler binds to the calling thread's Looper.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.Gold;
import com.garbevik.tuanxunHealth.util.WindowUtil;

/**
 * 任务金币抛出
 * */
public class GoldToastView {

    private int coin = 0;
    
    private View toastView;
    private Context mContext;

    /**
     * show() posts this runnable two seconds ahead, and it takes the tip off the window.
     * removeView also cancels any pending post.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private Handler mHandler;
    
    private GoldToastView(Context context, int coin) {
        // Uses the application context when it is available, else the context that was passed in.
        Context ctx = context.getApplicationContext();
        mContext = ctx == null ? context : ctx;
        this.coin = coin;

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        init();
        initToastView();
    }

    private void init() {
        mWindowParams = new WindowManager.LayoutParams();
        // Not focusable and not touchable, so taps pass through to whatever lies beneath; the
        // screen stays on while the tip is shown.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowParams.alpha = 1f;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.gravity = Gravity.CENTER;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowParams.setTitle("ToastHelper");
        mWindowParams.packageName = mContext.getPackageName();
        mWindowParams.windowAnimations = R.style.tip_dialog;
        // Shifts the tip away from the centre by a fifth of the screen width; for example, a
        // screen 1080 px wide gives y = 216.
        mWindowParams.y = mContext.getResources().getDisplayMetrics().widthPixels / 5;
    }

    private void initToastView() {
        // toastView is still null during construction, so this call returns at once and never
        // reaches the still-unset mHandler.
        removeView();
        mHandler = new Handler();

        toastView = LayoutInflater.from(mContext).inflate(R.layout.gold_tip,
				null);
        TextView tv = (TextView) toastView.findViewById(R.id.gold_tip_content);
        // The sign comes from coin and the size is printed separately: coin -5 gives "- 5", and
        // coin 12 gives "+ 12".
        tv.setText((coin > 0 ? "+ " : "- ") + Math.abs(coin));
    }

    private void removeView() {
        if (toastView != null && toastView.getParent() != null) {
            mWindowManager.removeView(toastView);
            mHandler.removeCallbacks(timerRunnable);
        }
    }

    public void show() {
    	mWindowManager.addView(toastView, mWindowParams);
    	// 播放声音
    	WindowUtil.playMsgTipsMusic("sound/gold.mp3");
        mHandler.postDelayed(timerRunnable, 2000);
    }

    public static void show(Context context, Gold gold){
        // A null Gold or a coin count of zero shows nothing.
        if (gold == null || gold.coin == 0)
            return;

        GoldToastView handler = new GoldToastView(context, gold.coin);
        handler.show();
    }
}
