/*
 * Adapts coin-mall goods to rows with an image, name, merchant, money value, coin price and
 * exchange button. It also builds a header that shows an advert image and the user's coin balance.
 * getTopView must run before setTopData or refreshMyCoin, because only getTopView assigns the
 * header views. setTopData stores the balance that getView compares against each price, so the
 * list must be redrawn after it. The click handler passed in serves every row's buy button and
 * reads the item from that button's tag.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.GoldChangeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币商城适配器
 */
public class GoldMallAdapter extends BaseAdapter {
	private Context context;
	private View.OnClickListener clickHandler;
	private List<GoldChangeInfo> list=new ArrayList<GoldChangeInfo>();
	private TextView tv_my_coin;
	private ImageView iv_ad;
	/**
	 * This is the balance that enables the buy buttons. It stays 0 until setTopData runs, so until
	 * then any item priced above 0 shows as not affordable.
	 */
	private int MyCoin;
	private String img;
	
	public GoldMallAdapter(Context c, View.OnClickListener handler) {
		this.context = c;
		this.clickHandler = handler;

	}

	/**
	 * Keeps the caller's list object itself, so a later clearData empties that same list.
	 */
	public void setData(List<GoldChangeInfo> list) {
		this.list = list;
	}
	public void setTopData(int mycoin,String img) {
		MyCoin=mycoin;
		this.img=img;
		initHeaderView(this.img);
		refreshMyCoin(String.valueOf(MyCoin));		
	}
	public void clearData(){
		list.clear();
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoldChangeInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public View getTopView(){
		View v = LayoutInflater.from(context).inflate(R.layout.health_physical_top_view, null);
		iv_ad=(ImageView) v.findViewById(R.id.iv_ad);
		tv_my_coin=(TextView) v.findViewById(R.id.tv_my_coin);		
		return v;
	}
	public void initHeaderView(String img){
		// Loading is skipped when the header has not been built or no image address was given.
		if(iv_ad!=null&&!TextUtils.isEmpty(img))
		ImageLoader.getInstance().displayImage(img,iv_ad);
		
	}
	public void refreshMyCoin(String coin){
		tv_my_coin.setText(coin);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gold_mall_item, null);	
			holder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);//图片
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);//标题
			holder.tv_company=(TextView) convertView.findViewById(R.id.tv_company);//商家名字
			holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);//价格
			holder.tv_coin=(TextView) convertView.findViewById(R.id.tv_coin);	//金币
			holder.btn_buy=(TextView) convertView.findViewById(R.id.btn_buy);//兑换按钮
			holder.btn_buy.setOnClickListener(clickHandler);
			convertView.setTag(holder);			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoldChangeInfo info = list.get(position);
		if(info!=null){
			if(!TextUtils.isEmpty(info.image)){
				ImageLoader.getInstance().displayImage(info.image, holder.iv_photo);
			}else{
				// A recycled row may still have a load running for its previous item, so that load
				// is cancelled before the grey placeholder is shown.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_photo);
				holder.iv_photo.setImageDrawable(null);
				holder.iv_photo.setBackgroundResource(R.color.lightgray);
			}			
			holder.tv_title.setText(info.name);
			holder.tv_company.setText(info.apply);
			// A prise of 0 hides the money line and enlarges the coin text from 15 to 18.
			if(info.prise==0){
				holder.tv_money.setVisibility(View.GONE);
				holder.tv_coin.setTextSize(18);
			}else{
				holder.tv_coin.setTextSize(15);
				holder.tv_money.setVisibility(View.VISIBLE);
				holder.tv_money.setText("价值：¥"+info.prise);
			}
			holder.tv_coin.setText(info.coin+"金币");
			
			holder.btn_buy.setTag(info);
			// Example: with a balance of 100, an item costing 100 coins is enabled, while one
			// costing 120 is disabled and drawn with the grey shape.
			if (MyCoin >= info.coin) {
				holder.btn_buy.setEnabled(true);
				holder.btn_buy.setText(R.string.now_gold_change);
				holder.btn_buy.setTextColor(context.getResources().getColorStateList(R.color.white));
				holder.btn_buy.setBackgroundResource(R.drawable.gold_mall_btn_shape);
			} else {
				holder.btn_buy.setEnabled(false);
				holder.btn_buy.setText(R.string.not_enough_gold);
				holder.btn_buy.setTextColor(context.getResources().getColorStateList(R.color.white));
				holder.btn_buy.setBackgroundResource(R.drawable.gold_mall_btn_grey_shape);
			}
			
		}
		
		return convertView;
	}


	class ViewHolder{
		public ImageView iv_photo;
		public TextView tv_title;
		public TextView tv_company;
		public TextView tv_money;
		public TextView tv_coin;
		public TextView btn_buy;
	}
}
