/*
 * Activity that lists appointment checks and opens the detail screen when a row is tapped.
 * onCreate sets the layout before findView looks up views, and iniData needs those views before it
 * hides the empty-state text and attaches the adapter.
 */
package com.garbevik.tuanxunHealth.ui.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.appointment.adapter.AppointmentCheckAdapter;

public class AppointmentCheckActivity extends BaseActivity {
	private TextView tv_no_order;
	private ListView lv_check;
	private AppointmentCheckAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_check_activity);
		findView();
		iniData();
		initListener();
	}

	private void findView() {
		tv_no_order = (TextView) findViewById(R.id.tv_no_order);
		lv_check = (ListView) findViewById(R.id.lv_check);
	}

	private void iniData() {
		// The empty-order text is hidden whatever the adapter holds, and nothing here shows it
		// again.
		tv_no_order.setVisibility(View.GONE);
		mAdapter = new AppointmentCheckAdapter(this);
		lv_check.setAdapter(mAdapter);
	}

	private void initListener() {
		lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Neither position nor id goes into the intent, so every row opens the same detail
				// screen.
				Intent intent = new Intent(AppointmentCheckActivity.this,AppointmentCheckDetailActivity.class);
				startActivity(intent);
			}

		});
	}

}
