/*
 * Activity that only sets the appointment order layout; the check detail popup grid opens it.
 */
package com.garbevik.tuanxunHealth.ui.appointment;

import android.os.Bundle;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

public class AppointmentOrderActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_order_activity);
	}
	

	
}
