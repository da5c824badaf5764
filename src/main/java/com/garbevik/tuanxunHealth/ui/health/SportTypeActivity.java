/*
 * Lets the user pick a sport type from a grid and returns the choice to the calling screen. The
 * list of HealthType objects comes from the "healthTypes" extra; without it the screen closes at
 * once. A tap on a cell sends that type's code and name back with RESULT_OK. Cancel or the empty
 * area closes the screen without setting a result.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.SportTypeGridAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthType;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;

/**运动类型选择页*/
public class SportTypeActivity extends BaseActivity {
	private ArrayList<HealthType> healthTypes = new ArrayList<HealthType>();
	private GridView grid;
	private Button cancelBtn;
	private SportTypeGridAdapter adapter;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_type_activity);
		Bundle bundle = getIntent().getExtras();
		// The views and listeners are set up only when the list is present, so the other methods
		// can assume grid and adapter exist.
		if(bundle!=null&&bundle.containsKey("healthTypes")){
			healthTypes=(ArrayList<HealthType>) bundle.getSerializable("healthTypes");
			finview();
			listener();
		}else{
			
			finish();
		}

	}

	private void finview(){
		grid = (GridView) findViewById(R.id.sport_type_activity_grid);
		adapter = new SportTypeGridAdapter(this, healthTypes);
		grid.setAdapter(adapter);
		cancelBtn = (Button) findViewById(R.id.sport_type_activity_btn);
		// The grid is sized to show all its cells, which is why scrolling can be blocked below.
		ToolsUtil.setGridViewHeightBasedOnChildren(grid,0,3,ImageUtils.dp2px(this, 10.0F));// 调整grid的高度
	}
	
	private void listener(){
		grid.setOnItemClickListener(itemClickHandler);
		grid.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every move event stops the grid from scrolling; taps still reach the
				// item click listener.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// 拦截滑动事件，禁止grid滚动
					return true;
				}

				return false;
			}
		});

		cancelBtn.setOnClickListener(this);
		findViewById(R.id.sport_type_activity_empty).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object obj) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sport_type_activity_empty:
		// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
		case R.id.sport_type_activity_btn:
			finish();
			break;
		}
	}

	
	private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectSportType(position);
		}
	};
	
	/**사용자는운동의종류를선택했다*/
	private void selectSportType(int type) {
		// position indexes healthTypes directly, because the adapter was built from the same list
		// in the same order.
		HealthType healthType =healthTypes.get(type);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller reads the chosen type from "sportType" (the code) and "sportName".
		bundle.putInt("sportType", healthType.code);
		bundle.putString("sportName", healthType.name);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

}
