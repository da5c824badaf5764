/*
 * Shows an exam plan grouped by office in an ExpandableListView. Its adapter is backed by the
 * ListProject instance from ListProject.getInstance(). The four-argument constructor inflates the
 * layout, builds the adapter and listeners, and fills the list from item.OFFICE_LIST.
 * setDataLayout turns each office and its charges into DetermineP and Charge objects, and
 * nodifyAdapter refreshes the list and expands every group. User choices go to the owner through
 * handler: a confirmed delete sends what=1 with "deleteId", and save sends 2 or 3.
 */
package com.garbevik.tuanxunHealth.ui.pme.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.PmeProjectDetailsActivity;
import com.garbevik.tuanxunHealth.ui.pme.adapter.ExpandableAdapters;
import com.garbevik.tuanxunHealth.ui.pme.bean.Charge;
import com.garbevik.tuanxunHealth.ui.pme.bean.DetermineP;
import com.garbevik.tuanxunHealth.ui.pme.bean.ICoallBack;
import com.garbevik.tuanxunHealth.ui.pme.bean.ListProject;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectPlanListInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectPlanListItemChargeInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectPlanListItemInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ProDialog;

import java.util.ArrayList;
import java.util.List;

public class PmeExamProjectView extends LinearLayout implements View.OnClickListener,
		BusinessHttp.ResultCallback {
	private ExpandableListView mListView;
	private Context context;
	private ExpandableAdapters adapter;
	private ProDialog dialog;
	private ListProject listProject;
	private Handler handler;
	private ImageView mImage_error;
	private PmeProjectPlanListInfo item;

	/**
	 * Only this constructor inflates and wires the view; the shorter constructors leave every
	 * field null. Inflation must come before findView, which looks up child views, and findView
	 * must come before refleshUI, which uses listProject and the adapter.
	 */
	public PmeExamProjectView(Context context, Handler handler, int page,
			PmeProjectPlanListInfo item) {
		this(context);
		this.context = context;
		this.handler = handler;
		this.item = item;
		LayoutInflater.from(context).inflate(
				R.layout.pme_exam_project_view, this, true);
		initData();
		findView();
		listener();
		refleshUI();
	}

	private void findView() {
		listProject = ListProject.getInstance();
		adapter = new ExpandableAdapters(listProject, new ICoallBack() {

			@Override
			public void onDelete(final String id) {
				// The confirm label sits on the negative button and starts the delete; the cancel
				// label on the positive button only dismisses the dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(context)
						.setMessage("是否删除")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The delete is not done here: the owning handler receives
										// what=1 with the charge id under "deleteId".
										Message message = handler
												.obtainMessage();
										Bundle b = new Bundle();
										b.putString("deleteId", id);
										message.setData(b);
										message.what = 1;
										handler.sendMessage(message);
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				dialog.show();
			}

		}, context);
		mListView = (ExpandableListView) findViewById(R.id.pme_exam_project_view_listView);
		View view = LayoutInflater.from(context).inflate(R.layout.text_top,
				null);
		mListView.addHeaderView(view);
		mListView.setAdapter(adapter);
		adapter.serList(listProject);
		// Returning true consumes group clicks, so tapping a header never collapses a group and
		// every group stays as nodifyAdapter expanded it.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition and childPosition index straight into listProject's lists, so they
				// stay aligned only while the adapter shows that same data.
				Charge charge = listProject.getList().get(groupPosition)
						.getList().get(childPosition);
				Intent intent = new Intent(PmeExamProjectView.this.context,
						PmeProjectDetailsActivity.class);
				intent.putExtra("Name", charge.getCHARGE_NAME());
				intent.putExtra("Id", charge.getCHARGE_ID());
				intent.putExtra("Info", charge.getCHARGE_INTRO());
				intent.putExtra("Add", 0);
				PmeExamProjectView.this.context.startActivity(intent);
				// Returning false reports the click as not consumed after the details screen is
				// started.
				return false;
			}
		});
		mImage_error = (ImageView) findViewById(R.id.img_error);
	}

	private void initData() {
	}

	public void nodifyAdapter() {
		// After the data is refreshed, every group is expanded; with zero groups nothing is
		// expanded.
		adapter.notifyDataSetChanged();
		int count = adapter.getGroupCount();
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				mListView.expandGroup(i);
			}
		}
	}

	public PmeExamProjectView(Context context) {
		this(context, null);
	}

	public PmeExamProjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void listener() {
	}

	private void refleshUI() {
		setDataLayout(item.OFFICE_LIST);
		nodifyAdapter();
	}

	public void refleshUI(List<PmeProjectPlanListItemInfo> list) {
		// The new list is stored back in item, so a later no-argument refleshUI rebuilds from the
		// same data.
		item.OFFICE_LIST = list;
		setDataLayout(list);
		nodifyAdapter();
	}

	private void setDataLayout(List<PmeProjectPlanListItemInfo> list) {
		// The shared list is cleared and the adapter notified first, so a null or empty input
		// leaves an empty list on screen.
		listProject.getList().clear();
		nodifyAdapter();
		if (!CollectionsUtils.isEmpty(list)) {
			try {
				for (PmeProjectPlanListItemInfo projectPlanListItemInfo : list) {
						DetermineP determineP = new DetermineP();
						determineP.setOFFICE_ID(projectPlanListItemInfo.OFFICE_ID);
						determineP.setOFFICE_NAME(projectPlanListItemInfo.OFFICE_NAME);
						determineP.setOFFICE_RANK(projectPlanListItemInfo.OFFICE_RANK);
						List<PmeProjectPlanListItemChargeInfo> listCharge = new ArrayList<>();
						// Offices with no charges are skipped. A null CHARGE_LIST throws into the
						// catch below, which ends the loop and keeps the offices already added.
						listCharge = projectPlanListItemInfo.CHARGE_LIST;
						if (listCharge.size() == 0) {
							continue;
						}
						List<Charge> charges = new ArrayList<>();
						for (PmeProjectPlanListItemChargeInfo info : listCharge) {
							Charge charge = new Charge();
							charge.setCHARGE_PRICE(info.CHARGE_PRICE);
							charge.setCHARGE_WARNING(info.CHARGE_WARNING);
							charge.setCHARGE_INTRO(info.CHARGE_INTRO);
							charge.setCHARGE_ID(info.CHARGE_ID);
							charge.setCHARGE_DELETE(info.CHARGE_DELETE);
							charge.setCHARGE_RANK(info.CHARGE_RANK);
							charge.setOFFICE_ID(info.OFFICE_ID);
							charge.setCHARGE_NAME(info.CHARGE_NAME);
							charges.add(charge);
						}
						determineP.setList(charges);
						listProject.getList().add(determineP);
						// The adapter is refreshed after each office, so groups appear one by one
						// while the list is rebuilt.
						nodifyAdapter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	public void save(boolean save) {
		// false sends empty message 2 to the owner and true sends 3; this view does no saving
		// itself.
		if (!save) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

}
