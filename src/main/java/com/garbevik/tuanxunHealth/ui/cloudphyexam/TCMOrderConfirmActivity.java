/*
 * Shows an order confirmation screen for a ware item and places the order. onCreate reads the ware
 * code and related extras, init asks TCMManager for the ware details, and a successful reply in
 * onSuccess fills the views through setLayoutState. The payable amount lives in the shared
 * total_fee field: it is reset from the ware data, moved up or down by the gold checkbox listener,
 * and rebuilt from getCurrentFee when a card comes back from the card list screen. Submitting asks
 * for confirmation, then passes total_fee, the note, the JSON from getDiscountsJson and coupon_no
 * to TCMManager.createOrder. The order reply either opens TCMOrderInfoActivity for payment or,
 * when nothing is owed, closes with RESULT_OK, and results from child screens are passed back to
 * the caller.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.pay.PayResult;
import com.google.gson.Gson;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.alipay.AlipayUtil;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.OrderCheckInfoResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.OrderInfo1;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMDiscountInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamOrderResBean1;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMWareInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMWareResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TCMOrderConfirmActivity extends BaseActivity {

    private ActivityTitle acTitle;
    private AlipayUtil alipay;
    /**
     * goldLayout and cardSelectLayout, with their divider lines, are hidden in setLayoutState when
     * the loaded ware has no gold or coupon discount.
     */
    private LinearLayout layout,progressLayout,stateLayout,noteLayout,goldLayout,cardSelectLayout;
    private CheckBox goldCheckBox;
    private TextView tvTime, tvOrder, tvState, tvContent,tvPrise,tvCardSelect,tvCardSelectNo,tvPayState,tvComment,tvContetStament,tvGoldStament,tvTotalfee;
    private ImageButton ibContent;
    private Button submitBtn;
    private EditText etNote;
    /**
     * coupon_no holds the card chosen in the card list screen; the empty string set in init means
     * no card, and that is the value setPayState and getDiscountsJson test against.
     */
    private String wareCode,user_name,coupon_no;
    private View stateLine,goldLine,payLine;
    /**
     * wareInfo stays null until a ware reply succeeds; the card row click, getCurrentFee and
     * getDiscountsJson read its discount fields, so they depend on that reply having arrived.
     */
    private TCMWareInfo wareInfo;
    private TCMManager manager;
    private String title;
    private Gson gson;
    /**
     * Reused by getDiscountsJson, which clears it on every call so entries never pile up between
     * submissions.
     */
    private List<TCMDiscountInfo> doscountListjson;
    private String discountJson;
    /**
     * total_fee is the amount shown and sent with the order, changed in place by the gold listener
     * and setPayState; old_total_fee records the server total when the ware loads.
     */
    private float total_fee, old_total_fee;
    /**
     * The "0" defaults for tjh and unit_code are replaced by whatever the intent carries; a
     * non-empty tjh later triggers the cache cleanup and the analytics event after ordering.
     */
    private String ware_code,tjh="0",unit_code="0"; 
    /**
     * When true, the back key reports RESULT_OK to the caller instead of the default result.
     */
    private boolean isLeave;
    /**
     * Applies the gold discount as a delta to the running total, so ticking and then unticking
     * returns to the same value. If wareInfo or its discountGold is missing, the exception is
     * printed before total_fee is assigned, so the total stays as it was.
     */
    private CompoundButton.OnCheckedChangeListener goldCheckedChangHandler = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // BigDecimal is built from Float.toString so the float's binary tail does not
                // enter the sum. The quotient is kept at scale 2, so a value such as "350" gives
                // 3.5 exactly, matching getCurrentFee. For example, total_fee
                // 50.0 and discount_data "300" give 300/100 = 3, so the total becomes 47.0.
                BigDecimal   oper1= new BigDecimal(Float.toString(total_fee));
                BigDecimal   oper2 = new BigDecimal(wareInfo.discountGold.discount_data);
                BigDecimal   oper3 = new BigDecimal(100);
                if(isChecked){
                    total_fee=oper1.subtract(oper2.divide(oper3,2,BigDecimal.ROUND_HALF_UP)).floatValue();         
                }else{
                    total_fee=oper1.add(oper2.divide(oper3,2,BigDecimal.ROUND_HALF_UP)).floatValue();      
                }
                // Only the display is clamped: total_fee keeps a negative value, so a later untick
                // restores the right sum. For example, a total of 2.0 with gold "300" becomes -1.0
                // and shows zero, and unticking gives 2.0 again.
                if(total_fee<0){
                    tvTotalfee.setText(ToolsUtil.showMoney(0.0F));
                }else{
                    tvTotalfee.setText(ToolsUtil.showMoney(total_fee));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    };

    /**
     * Handles payment results posted with what == 1, where msg.obj must be the raw result string
     * that PayResult parses; other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastView.showToastLong("支付成功！");
                    // On success both content URIs are notified, so observers of the exam tag and
                    // the order list can refresh, before RESULT_OK is returned and the screen
                    // closes.
                    getContentResolver().notifyChange(ConnectService.URI_SHOW_MAIN_PHY_TAG_ITEM, null);
                    getContentResolver().notifyChange(ConnectService.URI_UPDATE_ORDER_LIST, null);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Every status other than success only shows a toast and leaves the screen
                    // open, so the user can try again.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastView.showToastLong("支付结果确认中……");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastView.showToastLong("支付取消！");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastView.showToastLong("网络连接错误！");
                    } else {
                        ToastView.showToastLong("支付失败！");
                    }
                }
                break;
            }
            default:
                break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tcm_order_confirm_activity);
        // All reads share one try block, so if the extras bundle is missing the first read throws,
        // the remaining reads are skipped and the field defaults stay.
        try {
            ware_code = getIntent().getExtras().getString("wareCode");
            tjh = getIntent().getExtras().getString("tjh");
            unit_code = getIntent().getExtras().getString("unit_code");
            user_name = getIntent().getExtras().getString("user_name");
            isLeave =getIntent().getExtras().getBoolean("isLeave");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters: init starts the ware query, and setLayoutState, which runs from that
        // reply, writes to the views that finview binds.
        init();
        finview();
        listener();
       
    }

    /**
     * Resets the fee, coupon and discount state before requesting the ware details for the code,
     * tjh and unit_code read in onCreate.
     */
    private void init(){
        discountJson="";
        total_fee=0;
        coupon_no="";
        gson=new Gson();
        manager=new TCMManager(this, this);
        doscountListjson=new ArrayList<TCMDiscountInfo>();
        manager.queryWareInfo(ware_code,tjh,unit_code);
    }
    private void finview(){
        acTitle=(ActivityTitle)findViewById(R.id.tcm_order_confirm_layoutTitle);
        if (!TextUtils.isEmpty(title)) {
            acTitle.initTitleNameTv().setText(title);
        }
        // contentLayout, progressBar and errorBtn are not declared in this class; they are
        // inherited and are bound here for the load, content and error views.
        contentLayout = (LinearLayout) findViewById(R.id.tcm_order_confirm_activity_layout);
        progressBar = (ProgressBar) findViewById(R.id.tcm_order_confirm_activity_progressBar);
        errorBtn = (ImageView) findViewById(R.id.tcm_order_confirm_activity_error);
        goldLayout =(LinearLayout) findViewById(R.id.tcm_order_confirm_activity_gold);
        stateLine = findViewById(R.id.tcm_order_confirm_activity_state_line);
        goldLine = findViewById(R.id.tcm_order_confirm_activity_gold_checkbox_line);
        submitBtn = (Button) findViewById(R.id.tcm_order_confirm_activity_submit_btn);
        ibContent=(ImageButton)findViewById(R.id.tcm_order_confirm_activity_order_content_url);
        tvContetStament=(TextView) findViewById(R.id.tcm_order_confirm_activity_order_content_stament);
        tvGoldStament=(TextView) findViewById(R.id.tcm_order_confirm_activity_gold_stament);
        tvCardSelect=(TextView) findViewById(R.id.tcm_order_confirm_activity_card_select);
        tvCardSelectNo=(TextView) findViewById(R.id.tcm_order_confirm_activity_card_select_no);
        tvPrise= (TextView) findViewById(R.id.tcm_order_confirm_activity_order_prise);
        etNote=(EditText)findViewById(R.id.tcm_order_confirm_activity_order_note);
        cardSelectLayout=(LinearLayout) findViewById(R.id.tcm_order_confirm_activity_card_layout);
        tvTotalfee=(TextView)findViewById(R.id.tcm_order_confirm_activity_pay_total_fee);
        goldCheckBox=(CheckBox)findViewById(R.id.tcm_order_confirm_activity_gold_checkbox);
        tvPayState=(TextView)findViewById(R.id.tcm_order_confirm_activity_pay_type_state);
        payLine=findViewById(R.id.tcm_order_confirm_activity_pay_type_line);
        tvComment=(TextView)findViewById(R.id.tcm_order_confirm_activity_comment);
    }
    private void listener(){
        
        submitBtn.setOnClickListener(this);
        cardSelectLayout.setOnClickListener(this);
        // Only the checkbox gets a dedicated listener; the submit button and the card row both go
        // through this activity's onClick.
        goldCheckBox.setOnCheckedChangeListener(goldCheckedChangHandler);
    }
    
    /**
     * 显示状态
     */
    private void setLayoutState() {
        // Fills the views from the loaded ware and resets total_fee to the server total, so any
        // gold or card adjustment made before a reload is dropped.
        if(wareInfo!=null){
            if(wareInfo.subject != null){
                tvContetStament.setText(wareInfo.subject);
            }
            tvPrise.setText(ToolsUtil.showMoney(wareInfo.price));//原价
            tvTotalfee.setText(ToolsUtil.showMoney(wareInfo.total_fee));//支付金额
            total_fee=wareInfo.total_fee;
            old_total_fee=total_fee;
            // The gold and card rows appear only when the ware carries that kind of discount;
            // otherwise the row and its divider are removed from the layout.
            if (wareInfo.discountGold != null){
                tvGoldStament.setText(wareInfo.discountGold.discount_info);//积分显示
            }else{
                goldLayout.setVisibility(View.GONE);
                goldLine.setVisibility(View.GONE);
            }
            if (wareInfo.discountCoupon != null){                           //体检卡
                tvCardSelect.setText("使用体检卡：");
                tvCardSelectNo.setText("");
            }else{
                cardSelectLayout.setVisibility(View.GONE);
                payLine.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(wareInfo.comments)){                       //备注
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(wareInfo.comments);
            }else{
                tvComment.setVisibility(View.GONE);
                tvComment.setText(wareInfo.comments);
            }
        }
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
        // Replies are routed by request type, and each branch casts the payload to the bean type
        // it expects.
        switch (bRequest.reqTypeInt) {
        case 2015062607:
        {
            TCMPhyExamOrderResBean1 cBean = (TCMPhyExamOrderResBean1) object;
            if (cBean != null && cBean.isSuccess() && cBean.data!=null) {
                OrderInfo1 info=cBean.data;
                if(info!=null){
                    // A positive total opens the order info screen with request code 11, whose
                    // result is passed on in onActivityResult; a zero or negative total means
                    // nothing is left to pay, so the screen closes at once.
                    if(info.total_fee>0){                        
                        Intent intent=new Intent(this,TCMOrderInfoActivity.class);
                        intent.putExtra("actionType", "1");
                        intent.putExtra("order_no", cBean.data.order_no);
                        startActivityForResult(intent, 11);
                    }else{
                        ToastView.showToastShort("支付完成，下单成功");
                        getContentResolver().notifyChange(ConnectService.URI_SHOW_MAIN_PHY_TAG_ITEM, null);
                        getContentResolver().notifyChange(ConnectService.URI_UPDATE_ORDER_LIST, null);
                        setResult(RESULT_OK);
                        finish();
                    }
                    // After an order with a non-empty tjh, six deleteCollectionInfoByParm calls
                    // remove cached collection entries keyed by the current user code and
                    // user_name.
                    if(!TextUtils.isEmpty(tjh)){
                        DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "-1", "0", "height", user_name);
                        DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "-1", "0", "weight", user_name);
                        DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "-1", "0", "marry", user_name);
                        DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "-1", "0", "child", user_name);
                        DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "", "1", "", user_name);
                        DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "", "2", "", user_name);
                    }
                }else{
                    ToastView.showToastLong(cBean.msgInfo);
                }
            } else {
                ToastView.showToastLong(R.string.load_data_fail);
            }
            // The analytics event is sent whenever tjh is non-empty, whether or not the order
            // reply succeeded.
            if(!TextUtils.isEmpty(tjh)){
                MobclickAgent.onEvent(this, "main_jkfw_pme_click_center_tjz_confirm_order");
            }
        }
            break;
        case 2015082810:
            TCMWareResBean rbean = (TCMWareResBean) object;
            // Only a successful reply with data replaces wareInfo and shows the content; otherwise
            // the error view is shown and wareInfo keeps its previous value.
            if (rbean != null && rbean.isSuccess() && rbean.data!=null) {
                wareInfo=rbean.data;
                setLayoutState();
                showContentView();
            } else {
                showErrorView();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        // Each known request type shows the server msgInfo when it is present and the generic
        // load-failure string otherwise; no view or fee state is changed here.
        switch (bRequest.reqTypeInt) {
        case 2015062607:
            TCMPhyExamOrderResBean1 cBean = (TCMPhyExamOrderResBean1) object;
            if (cBean != null && !TextUtils.isEmpty(cBean.msgInfo)) {
                ToastView.showToastLong(cBean.msgInfo);
            } else {
                ToastView.showToastLong(R.string.load_data_fail);
            }
            break;
        case 2015082810:
            TCMWareResBean rbean = (TCMWareResBean) object;
            if (rbean != null && !TextUtils.isEmpty(rbean.msgInfo)) {
                ToastView.showToastLong(rbean.msgInfo);
            } else {
                ToastView.showToastLong(R.string.load_data_fail);
            }
            break;
        case 2015090102:
            OrderCheckInfoResBean resultBean = (OrderCheckInfoResBean) object;
            if (resultBean != null && !TextUtils.isEmpty(resultBean.msgInfo)) {
                ToastView.showToastLong(resultBean.msgInfo);
            } else {
                ToastView.showToastLong(R.string.load_data_fail);
            }
            break;
        default:
            break;
        }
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
        // Routes the card row, the error image and the submit button by view id.
        switch(v.getId()){
        case R.id.tcm_order_confirm_activity_card_layout://体检卡列表
            Intent intent=new Intent(this,TCMCardListctivity.class);
            // The card list receives the coupon discount_data as cardType and answers under
            // request code 3.
            intent.putExtra("cardType", wareInfo.discountCoupon.discount_data);
            startActivityForResult(intent, 3);
        case R.id.tcm_order_confirm_activity_error:
            // loadError is inherited state; the reload runs only after a failed load and shows the
            // loading view before asking for the ware again.
            if (loadError) {
                showLoadView();
                manager.queryWareInfo(ware_code,tjh,unit_code);
            }
            break;
        case R.id.tcm_order_confirm_activity_submit_btn:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定下单？");
            builder.setTitle("提示");
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                 @Override
                public void onCancel(DialogInterface dialog) {
                 }
            });
            builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The order uses the values at the moment of confirmation: the current
                    // total_fee, the note text, and discount JSON built from the checkbox state
                    // and coupon_no.
                    manager.createOrder(TCMOrderConfirmActivity.this.tjh,ware_code,etNote.getText().toString(),0.0F,total_fee,getDiscountsJson(),coupon_no);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                }
            });
            builder.create().show();
            
        }
        
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored, so leaving the card list without a choice keeps the previous
        // card and total.
        if(resultCode==RESULT_OK)
        switch(requestCode){
        case 1:
            setResult(RESULT_OK);
            finish();
            break;
        case 2:
            setResult(RESULT_OK);
            finish();
            break;
        case 3://使用体检卡
            // A returned card updates coupon_no and recomputes the total from the discount type
            // and value it carries.
            if(data!=null){
                coupon_no=data.getStringExtra("coupon");
                String discount_type=data.getStringExtra("discount_type");
                String discount_data=data.getStringExtra("discount_data");
                setPayState(discount_type,discount_data);
            }
            break;
        // The order info screen's actionType is passed on to this screen's caller; it is empty
        // when no data intent came back.
        case 11:
            String actionType = "";
            if (data != null) {
                actionType = data.getStringExtra("actionType");
            }
            Intent intent = new Intent();
            intent.putExtra("actionType", actionType);
            setResult(RESULT_OK,intent);
            finish();
            break;
            
        }
        
    }
    /**
     * Starts from getCurrentFee rather than total_fee, so choosing another card replaces the
     * previous card discount instead of adding to it. Type "1" subtracts discount_data as a fixed
     * amount, and type "2" subtracts the ware total times discount_data: a ware total of 100 with
     * the box unticked and "0.3" gives 100 - 30 = 70.
     */
    private void setPayState(String discount_type,String discount_data) {
        total_fee=getCurrentFee();
        if(!"".equals(coupon_no)){
            tvCardSelect.setText("使用体检卡：");
            tvCardSelectNo.setText(coupon_no);
            tvPayState.setText(R.string.otherpay);
            float discountFee=0;
            if ("1".equals(discount_type)) {
                discountFee=Float.valueOf(discount_data);
            }else if ("2".equals(discount_type)) {
                discountFee= wareInfo.total_fee*Float.valueOf(discount_data);
            }
            total_fee=total_fee-discountFee; 
            // When the card covers more than the total, the gold box is unticked and its listener
            // adds the gold back into total_fee. For example, a ware total of 10 with gold "300"
            // gives 7; card "1" with "20" gives -13, the untick gives -10, and zero is shown.
            if(total_fee<0){
                goldCheckBox.setChecked(false);
                tvTotalfee.setText(ToolsUtil.showMoney(Math.max(total_fee, 0.0F)));
            } else{
                tvTotalfee.setText(ToolsUtil.showMoney(total_fee));
            }
        }else{
            // With no card, the total falls back to the ware total adjusted for gold, and the
            // payment label switches to the alipay string.
            coupon_no="";
            tvCardSelect.setText("使用体检卡：");
            tvCardSelectNo.setText("");
            tvPayState.setText(R.string.alipay);
            tvTotalfee.setText(ToolsUtil.showMoney(getCurrentFee()));
        }
    }
    /**
     * With the box ticked, the result is the ware total minus the gold points divided by 100; for
     * example, 50.0 with discount_data "300" gives 47.0. Integer.parseInt throws
     * NumberFormatException if discount_data is not a whole number.
     */
    private float getCurrentFee(){
        float fee=0;
        if(goldCheckBox.isChecked()){
            int goldnum=Integer.parseInt(wareInfo.discountGold.discount_data);
            fee=wareInfo.total_fee-goldnum/100f;
        }else{
            fee=wareInfo.total_fee;
        }
        return fee;
    }


    /**
     * gson创建返回数据集
     */
    private String getDiscountsJson(){
        // The list is rebuilt on every call. A ticked box adds the ware's gold entry as it is, and
        // a chosen card adds an entry with discount_type 3 carrying coupon_no; with neither, the
        // result is an empty JSON array.
        doscountListjson.clear();
        if(goldCheckBox.isChecked()){  
            doscountListjson.add(wareInfo.discountGold);
        }
        if(!"".equals(coupon_no)){
            TCMDiscountInfo info=new TCMDiscountInfo();// 使用体检卡参数
            info.discount_type = 3;
            info.discount_data = coupon_no;
            doscountListjson.add(info);
        }
        return gson.toJson(doscountListjson).toString();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen here instead of going through the default handling; with
        // isLeave the caller also receives RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLeave) {
                setResult(RESULT_OK);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
