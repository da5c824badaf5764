/*
 * A BaseLayout view that inflates the same doctor_activity layout and fills two lists with
 * generated data. The first is a horizontal strip of three doctors followed by an extra entry with
 * id 0. The second is a vertical list of ten chat-history rows. Tapping the id-0 entry opens
 * DoctorListActivity, and tapping any other strip entry opens DoctorInfoActivity. Chat rows open
 * ChattingActivity with that row's name, code and id as extras. The guide button opens
 * ChattingActivity with no extras, and the title's right button opens CaptureActivity.
 */
package com.garbevik.tuanxunHealth.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseLayout;
import com.garbevik.tuanxunHealth.ui.chatting.ChattingActivity;
import com.garbevik.tuanxunHealth.ui.doctor.adapter.DoctorHorListAdapter;
import com.garbevik.tuanxunHealth.ui.doctor.bean.DoctorInfo;
import com.garbevik.tuanxunHealth.ui.set.adapter.HishtoryListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.ChatHistory;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表
 */

public class DoctorActivity_bak extends BaseLayout {
	private HorizontalListView userHList;
	private DoctorHorListAdapter userAdapter;
	private List<DoctorInfo> userList=new ArrayList<DoctorInfo>();


	private ListView listView;
	private HishtoryListAdapter adapter;
	private List<ChatHistory> list=new ArrayList<ChatHistory>();
	
	private RelativeLayout guideLayout;


	public DoctorActivity_bak(Context context) {
		super(context);
		onCreate();
	}

	public void onCreate() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.doctor_activity, this, true);
		finview();
		listener();
	}

	private void finview() {
		userHList= (HorizontalListView) findViewById(R.id.doctor_activity_user);
		for (int i=0;i<3;i++) {
			DoctorInfo info=new DoctorInfo();
			info.name="用户"+i;
			// Generated ids run from 1 to 3, so none of them clashes with the 0 used to mark the
			// trailing entry.
			info.id=i+1;
			info.job="消化内科";
			userList.add(info);
		}
		// This entry only sets id 0. The click listener treats that id as the link to the full
		// doctor list.
		DoctorInfo doctor=new DoctorInfo();
		doctor.id=0;
		userList.add(doctor);
		userAdapter=new DoctorHorListAdapter(getContext(), userList, false);
		userHList.setAdapter(userAdapter);




		listView = (ListView) findViewById(R.id.doctor_activity_listview);
		for(int i=0;i<10;i++) {
			ChatHistory history=new ChatHistory();
			history.content="这是咨询内容";
			history.name="医生"+i;
			history.id=i+1;
			// Each row's code and id become the chat extras: row 2 gets code "doc2" and uid "3".
			history.code="doc"+i;
			history.time="10 : 10";
			history.job="消化内科";
			list.add(history);
		}
		adapter = new HishtoryListAdapter(getContext(), list);
		listView.setAdapter(adapter);

		guideLayout=(RelativeLayout) findViewById(R.id.doctor_activity_guide_btn);

		ActivityTitle title=(ActivityTitle) findViewById(R.id.layoutTitle);
		title.initBtnTitleLeft().setVisibility(View.GONE);
		title.initiBtnTitleRight().setOnClickListener(this);
	}

	private void listener() {
		userHList.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				DoctorInfo info=userAdapter.getItem(position);
				// The adapter's item is null-checked before its id is read.
				if(info!=null){
					// An id of 0 selects the trailing entry added in finview.
					if(info.id==0) {
						Intent intent=new Intent(getContext(), DoctorListActivity.class);
						getContext().startActivity(intent);
					}else {
						Intent intent=new Intent(getContext(), DoctorInfoActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("id", info.id);
						bundle.putString("name", info.name);
						bundle.putString("photo", info.photo);
						bundle.putString("job", info.job);
						bundle.putString("hospital", info.hospital);
						getContext().startActivity(intent);
					}
				}
			}
		});

		// 点击列表项进入聊天
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ChatHistory info=adapter.getItem(position);
				if(info!=null){
					Intent intent=new Intent(getContext(), ChattingActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("user_nickname",info.name);
					bundle.putString("user_JID", info.code);
					// The numeric id is turned into a string by concatenation, so id 3 becomes
					// "3".
					bundle.putString("user_uid", info.id+"");
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			}
		});

		// Guide-button clicks are handled in onClick together with the title button.
		guideLayout.setOnClickListener(this);

	}

	
	
	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

	}

	public void onDestroy() {
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_activity_guide_btn:
			// Opens the chat screen with no extras, unlike the row clicks.
			Intent intent=new Intent(getContext(), ChattingActivity.class);
			getContext().startActivity(intent);
			break;
			case R.id.iBtnTitleRight:
				 // intent is declared in the earlier case, and a switch body is a single scope, so
				 // this case assigns to it without declaring it again.
				 intent=new Intent(getContext(), CaptureActivity.class);
				getContext().startActivity(intent);
				break;
		default:
			break;
		}
	}
}
