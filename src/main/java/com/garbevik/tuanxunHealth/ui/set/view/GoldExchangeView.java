/*
 * Shows the goods that can be bought with gold coins and runs the exchange flow. A list request's
 * reply fills the adapter, and tapping a row opens its link and name in ActionWebActivity. The
 * adapter gets this view as its click listener, and onClick takes the exchange control by its id
 * and opens a confirm dialog. Confirming calls MoreManager.goldToGoods with the item code, and a
 * successful reply toasts and opens PrizeActivity. The host context must be a GoldActivity, since
 * the constructor casts it.
 */
package com.garbevik.tuanxunHealth.ui.set.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.set.GoldActivity;
import com.garbevik.tuanxunHealth.ui.set.PrizeActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.GoldChangeListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldChangeInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldChangeRes;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldExchangeData;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldExchangeRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;

/**
 * 
 * 金币兑换视图
 * */
public class GoldExchangeView extends GoldBaseView{

	private GoldActivity context;
	
	private ListView listView;
	
	private GoldChangeListAdapter adapter;
	
	private boolean firstLoad = true;
	
	private MoreManager manager;
	
	public GoldExchangeView(Context context) {
		this(context, null);
	}
	
	public GoldExchangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException if the view is created with any context other than a
		// GoldActivity.
		this.context = (GoldActivity) context;
		findView();
		listener();
		showContentView();
		
		// Created last, so nothing in findView, listener or showContentView may use the manager.
		manager = new MoreManager(context, this);
	}


	private void findView(){
		View v = LayoutInflater.from(context).inflate(R.layout.gold_exchange_view,
				this, true);
		
		contentLayout = v.findViewById(R.id.gold_exchange_view_layout);
		progressBar = (ProgressBar) v.findViewById(R.id.gold_exchange_view_progressBar);
		errorBtn = (ImageView) v.findViewById(R.id.gold_exchange_view_error_img);
		
		listView = (ListView) v.findViewById(R.id.gold_exchange_view_listview);
		
		// Starts empty; this view is passed as listener so clicks on a row's exchange control
		// arrive in onClick with the row's GoldChangeInfo as tag.
		adapter = new GoldChangeListAdapter(context, new ArrayList<GoldChangeInfo>(), this);
		listView.setAdapter(adapter);
		
	}
	
	private void listener() {
		
		errorBtn.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoldChangeInfo item = adapter.getItem(position);
				if (item != null) {
					Intent intent = new Intent(context, ActionWebActivity.class);
					intent.putExtra("intentUrl", item.link);
					intent.putExtra("title", item.name);
					context.startActivity(intent);
				}
			}
		});
		
	}
	
	@Override
	public void reflesh() {
		loadData();
	}

	private void loadData() {
		if (firstLoad) {
			firstLoad = false;
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015020213:// 获取兑换列表
		{
			GoldChangeRes resBean = (GoldChangeRes) object;
			if (resBean != null && resBean.isSuccess() && resBean.data != null) {
				// An empty goods list keeps any rows already shown and switches to the no-data
				// image only when the adapter holds nothing.
				if (!CollectionsUtils.isEmpty(resBean.data.goods)) {
					adapter.setData(resBean.data.goods);
					adapter.notifyDataSetChanged();
					
					showContentView();
				} else {
					if (adapter.getCount() == 0) 
						showNoDataView();
				}
			} else {
				// A failed or empty reply keeps existing rows visible; the error image replaces
				// them only if the list is empty, but the failure toast shows either way.
				if (adapter.getCount() == 0) 
					showErrorView();
				ToastView.showToastLong(R.string.load_data_fail);
    		}
		}
		break;
		case 2015020216:{// 金币兑换
			GoldExchangeRes geres = (GoldExchangeRes)object;
			if(geres!=null&&geres.isSuccess()){
				GoldExchangeData data = geres.data;
				// Redraws the current rows after a successful exchange; the list is not requested
				// again here.
				adapter.notifyDataSetChanged();
				ToastView.showToastLong(R.string.gold_exchange_success);
				context.startActivity(new Intent(context, PrizeActivity.class));
			}else{
				ToastView.showToastLong(R.string.gold_exchange_fail);
			}
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015020213:// 获取兑换列表
		{
			GoldChangeRes resBean = (GoldChangeRes) object;
			// Prefers the server's message text and falls back to the generic load-failure string.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
    		} else {
    			ToastView.showToastLong(R.string.load_data_fail);
    		}
			// Unlike the failure branch in onSuccess, this shows the error view even when rows are
			// already listed.
			showErrorView();
		}
		break;
		case 2015020216:{// 金币兑换
			GoldExchangeRes geres = (GoldExchangeRes)object;
			if (geres != null && !TextUtils.isEmpty(geres.msgInfo)) {
				ToastView.showToastLong(geres.msgInfo);
    		} else {
    			ToastView.showToastLong(R.string.gold_exchange_fail);
    		}
		}
		break;
		default:
			break;
		}
	}
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gold_source_view_error_img:
        	showLoadView();
        	break;
        case R.id.gold_change_listview_item_change:
        	try {
        		// The tag must be a GoldChangeInfo; a failed cast or any other exception here is
        		// reported as a failed exchange.
        		GoldChangeInfo item = (GoldChangeInfo)v.getTag();
        		if(item!=null){
        			showDialog(item.coin, item.code);
        		}
        	} catch (Exception e) {
				ToastView.showToastLong(R.string.gold_exchange_fail);
			}
        	break;
        }
    }
	/**
	 * Asks the user to confirm spending num coins, e.g. num 50 puts 50 into the prompt; only the
	 * confirm button sends the exchange request for code, and both buttons dismiss the dialog.
	 */
	private void showDialog(final int num, final long code){
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.gold_dialog);
		Button bt_cancel = (Button)dialog.findViewById(R.id.bt_cancel);
		Button bt_confirm = (Button)dialog.findViewById(R.id.bt_confirm);
		TextView tv_content = (TextView)dialog.findViewById(R.id.tv_content);
		tv_content.setText("将消耗 "+num+"金币，是否继续兑换？");
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back through onSuccess or onError under the exchange request
				// type.
				manager.goldToGoods(code);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
