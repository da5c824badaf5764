/*
 * Shows the user's health test cards and a purchasable test offer, and opens the order screen when
 * the buy text is tapped. onCreate creates the manager, and findView requests the data through it.
 * For the matching request type, onSuccess stores the card and ware lists, shows or hides the card
 * container, rebuilds the card rows, fills the offer fields and loads the intro page into the
 * WebView. A ContentObserver registered in onResume requests the data again when the refresh URI
 * changes, so the screen redraws through the same onSuccess path.
 */
package com.garbevik.tuanxunHealth.ui.test;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMOrderConfirmActivity;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.ui.test.bean.HealthTestBean;
import com.garbevik.tuanxunHealth.ui.test.bean.TestBean;
import com.garbevik.tuanxunHealth.ui.test.bean.WareBean;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.List;

public class HealthTestActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate; used to inflate card rows and build intents.
	 */
	private Context context;
	private ManageMentManager manager;
	
	private List<TestBean> TestData;
	private List<WareBean> WareData;
	
	/**
	 * Registered in onResume and unregistered in onDestroy; each change notification calls
	 * testCard.
	 */
	private refreshTestCardObserver testCardObserver;
	
	private LinearLayout ll_health_test;
	private TextView tv_buy_title,tv_buy_money,tv_buy_num,tv_buy,tv_hint_intro;
	private ImageView iv_test;
	private WebView health_test_introduce;
	 
	/**
	 * initList sets this to each row's index as the row is built, so it ends at the last index;
	 * click handlers use their own captured index instead.
	 */
	int pos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_test_activity);
		context = this;
		 // ContentObserver delivers onChange through the Handler given here, which is bound to the
		 // thread running onCreate.
		 testCardObserver = new refreshTestCardObserver(new Handler());
		 manager = new ManageMentManager(this, this);
		findView();
	}
	/**
	 * 
	 * @Title: findView
	 * @Description: 找到视图控件
	 */
	private void findView(){
		// Requests the card and offer data through the manager, which was built with this activity
		// as its callback target.
		manager.getHealthTest();
		ll_health_test = (LinearLayout) findViewById(R.id.ll_health_test);
		tv_buy_title = (TextView) findViewById(R.id.tv_buy_title);
		tv_buy_money = (TextView) findViewById(R.id.tv_buy_money);
		tv_buy_num = (TextView) findViewById(R.id.tv_buy_num);
		iv_test = (ImageView) findViewById(R.id.iv_test);
		tv_hint_intro = (TextView) findViewById(R.id.tv_hint_intro);
		
		health_test_introduce = (WebView) findViewById(R.id.health_test_introduce);
		// Sets UTF-8 as the encoding for pages the WebView loads without declaring one.
		health_test_introduce.getSettings().setDefaultTextEncodingName("utf-8");
		
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HealthTestActivity.this,TCMOrderConfirmActivity.class);
				// The extras are constants and are not taken from the loaded offer data.
				i.putExtra("wareCode", "6");
				i.putExtra("tjh", "0");
				i.putExtra("isLeave", false);
				i.putExtra("unit_code", "0");
				startActivity(i);
			}
		});
	}
	
	/**
	 * Only the first ware entry is shown, and a null or empty list leaves the offer views
	 * unchanged. Subject, intro and picture are applied only when non-empty, while price and sales
	 * count are written every time; with a price of 30, the money text becomes the yuan sign, 30
	 * and the per-time suffix.
	 */
	private void initBuyData(List<WareBean> data){
		if(null != data && data.size() > 0){
			if(!TextUtils.isEmpty(data.get(0).subject))
				tv_buy_title.setText(data.get(0).subject);
			if(!TextUtils.isEmpty(data.get(0).intro))
			     tv_hint_intro.setText(data.get(0).intro);
			if(!TextUtils.isEmpty(data.get(0).pic))
			     ImageLoader.getInstance().displayImage(data.get(0).pic, iv_test);
			tv_buy_money.setText("¥"+data.get(0).price + "/次");
			tv_buy_num.setText(data.get(0).salesnum + "人购买");
		}
	}
	

	/**
	 * 
	 * @Title: initList
	 * @Description: 体检卡列表信息
	 * @param data 体检卡列表
	 */
	private void initList(List<TestBean> data){
		// Clearing first makes each reply replace the earlier rows instead of appending to them.
		ll_health_test.removeAllViews();
		if(null != data && data.size() > 0){
			for(int i = 0;i < data.size();i++){
				pos = i;
				// Captured per row so each click opens its own card's URL; the click reads
				// TestData, the field that onSuccess passes in as data.
				final int index = i;
				// Inflated without a parent and added to the container at the end of the loop.
				View list = LayoutInflater.from(context).inflate(R.layout.health_test_item, null);
				LinearLayout ll_test_card = (LinearLayout) list.findViewById(R.id.ll_test_card);
				TextView view = (TextView) list.findViewById(R.id.tv_name);
				TextView tv_state = (TextView) list.findViewById(R.id.tv_state);
				TextView tv_date = (TextView) list.findViewById(R.id.tv_date);
				TextView tv_hint =  (TextView) list.findViewById(R.id.tv_hint);
				ll_test_card.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ActionWebActivity.class);
						intent.putExtra("intentUrl", TestData.get(index).loginUrl);
						intent.putExtra("title", getString(R.string.health_test_card));
						startActivity(intent);
					}
				});
				// A state other than 1 or 2 leaves the state text as the row layout defines it.
				switch(data.get(i).state){
				case 1:
					tv_state.setText(R.string.state_unused);
					break;
				case 2:
					tv_state.setText(R.string.state_used);
					break;
				}
				if(!TextUtils.isEmpty(data.get(i).createdAt)){
					tv_date.setText(data.get(i).createdAt);
				}
				if(!TextUtils.isEmpty(data.get(i).support)){
					tv_hint.setText(data.get(i).support);
				}
				
				ll_health_test.addView(list);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Unregistering first keeps repeated resumes from registering the observer twice; it stays
		// registered while paused and is removed only in onDestroy.
		getContentResolver().unregisterContentObserver(testCardObserver);
		// Passing true for notifyForDescendants makes changes to URIs under the refresh URI
		// trigger the observer too.
		getContentResolver().registerContentObserver(ConnectService.URI_REFLESH_TEST_CARD, 
				true, testCardObserver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(testCardObserver);
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		super.onSuccess(bRequest, object);
		 switch (bRequest.reqTypeInt) {
		case 2016112403:
			HealthTestBean htb = (HealthTestBean)object;
				// The fields change only on a successful reply that carries data; otherwise the
				// previous lists remain and are redrawn below.
				if(htb != null && htb.isSuccess() && htb.data != null)
				{
					   TestData = htb.data.cardList;
					   WareData = htb.data.ware;
				}
			// The container is shown only when this reply has at least one card, even if the lists
			// above kept older values.
			if(null != htb && null != htb.data && null != htb.data.cardList && htb.data.cardList.size() > 0)
			  ll_health_test.setVisibility(View.VISIBLE);
			else
			  ll_health_test.setVisibility(View.GONE);
			// Both init methods accept null lists, which is what they get before any successful
			// reply.
			initList(TestData);
			initBuyData(WareData);
			// The intro page is loaded again on every reply of this type.
			health_test_introduce.loadUrl("http://www.health-service.example/ysjk/html/intro.html");
			
			break;

		default:
			break;
		}
	}

	
	private void testCard(){
		manager.getHealthTest();
	}
	/**
	 * An inner class, so onChange can call testCard on the enclosing activity.
	 */
	class refreshTestCardObserver extends ContentObserver{

		public refreshTestCardObserver(Handler handler) {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Requests the data again, which leads back through onSuccess to rebuild the screen.
			testCard();
		}
		
	}
	
}
