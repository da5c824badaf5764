/*
 * Turns the serialized CityInfo list from the starting intent into a list of region names, and
 * when a row is tapped returns that city's name and zone as an OK result and closes. The names are
 * built in the same order as the cities, so a row's position indexes both lists.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：列出传入的城市（extra "list"），选中后以 city_name、city_zone 返回
 */
public class CityAddressActivity extends BaseActivity {
	private List<CityInfo> list;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_address_activity);
		// A missing extra becomes an empty list, so the screen shows no rows instead of failing in
		// the loop below.
		list = (List<CityInfo>) getIntent().getSerializableExtra("list");
		if (list == null) {
			list = new ArrayList<CityInfo>();
		}
		List<String> names = new ArrayList<String>();
		for (CityInfo info : list) {
			names.add(info.region_name);
		}
		ListView listView = (ListView) findViewById(R.id.city_address_activity_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping the third row reads list.get(2), the same entry whose
				// region_name was shown in that row.
				Intent data = new Intent();
				data.putExtra("city_name", list.get(position).region_name);
				data.putExtra("city_zone", list.get(position).region_zone);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
