/*
 * Asks the user to grant authorization before opening the health test screen. The agreement
 * checkbox starts checked and enables or disables the agree text, and tapping that text sends the
 * authorization request through the manager. On a successful reply of the matching type, it shows
 * a success toast, opens HealthTestActivity and finishes itself. An unsuccessful reply shows a
 * failure toast, and the screen stays open.
 */
package com.garbevik.tuanxunHealth.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

public class TestAuthorityActivity extends BaseActivity {
    private CheckBox cb_agree;
    private TextView tv_agree;
    
    private ManageMentManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_authority_activity);
        manager = new ManageMentManager(this, this);
        findView();
    }
    /**
     * 
     * @Title: findView
     * @Description: 找到视图控件
     */
    private void findView() {
        cb_agree = (CheckBox)findViewById(R.id.cb_agree);
        tv_agree = (TextView)findViewById(R.id.tv_agree);
        // Starting checked means the agree text is enabled before the user touches the box.
        cb_agree.setChecked(true);
        tv_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manager.getAuthorityLogin();
            }
        });
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The text's enabled state follows the box, and a disabled view does not fire its
                // click listener, so no request is sent while the box is unchecked.
                if (isChecked)
                    tv_agree.setEnabled(true);
                else
                    tv_agree.setEnabled(false);

            }
        });
    }

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		super.onSuccess(bRequest, object);
		switch (bRequest.reqTypeInt) {
		case 2016112402:
			
			BaseResBean resBean = (BaseResBean)object;
			if(resBean != null && resBean.isSuccess())
			{
				 ToastView.showToastShort("授权成功");
				    // Finishing after starting the test screen removes this screen from the back
				    // stack, so pressing back does not return to it.
				    startActivity(new Intent(this, HealthTestActivity.class));
		            finish();
			}else
			{
				ToastView.showToastShort("授权失败");
				return;
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		super.onError(bRequest, object);
		switch (bRequest.reqTypeInt) {
		case 2016112402:
			
			BaseResBean resBean = (BaseResBean)object;
			// The failure toast appears only when the error reply carries a non-empty message;
			// otherwise this handler shows nothing.
			if(resBean != null && !TextUtils.isEmpty(resBean.msgInfo))
			{
				ToastView.showToastShort("授权失败");
				return;
			}
		break;
		}
	}
	
}
