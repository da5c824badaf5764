/*
 * Shows one symptom directory (nav) as an expandable list whose groups open only once a degree is
 * chosen, and saves the checked answers when the user moves on. Clicking Next builds a JSON
 * payload from nav and passes it to TCMManager, whose callbacks land in onSuccess or onError on
 * this view. Both results, and the direct paths that skip the request, report to the parent
 * handler with messages 2 or 3; Previous sends message 1. The isSaving flag is shared by save and
 * both callbacks and blocks a second save until the current one ends. The adapter's messages come
 * back through myhandler, which collapses or expands groups.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter.TCMPhyExamExpandListAdapter;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCate;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCateInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNav;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultData;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamType;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

public class TCMPhyExamCategoryView extends LinearLayout implements View.OnClickListener, BusinessHttp.ResultCallback {

    private ExpandableListView listView;
    private TCMPhyExamExpandListAdapter adapter;

    private TextView previousBtn;
    private TextView nextBtn;
    
    private TCMPhyExamNav nav;//当前目录对应的数据
    private int page;//页面位置 如果为0则没有按钮“上一步”
    private String tjh;
    private Handler handler;
    private TCMPhyExamResultData resultData;
    private TCMManager manager;//数据管理器
    private boolean isSaving = false;//是否正在保存数据 防止重复保存

    public TCMPhyExamCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout and wires the views; the shorter ones leave every
     * field except myhandler null. The manager is created last, so save must not run before
     * construction finishes.
     */
    public TCMPhyExamCategoryView(Context context, TCMPhyExamNav nav, Handler handler, int page, String tjh, TCMPhyExamResultData resultData) {
        this(context);
        this.handler = handler;
        this.nav = nav;
        this.page = page;
        this.tjh = tjh;
        this.resultData = resultData;
        LayoutInflater.from(context).inflate(R.layout.tcm_phy_exam_category_view, this, true);
        findView();
        listener();
        refleshUI();
        manager = new TCMManager(context, this);
    }

    public TCMPhyExamCategoryView(Context context) {
        this(context, null);
    }

    private void findView() {
        listView = (ExpandableListView) findViewById(R.id.tcm_phy_exam_category_view_listview);
        listView.setGroupIndicator(null);
        
        // myhandler is a field initializer, so it already exists here: it runs in the two-argument
        // constructor that this(context) reaches, before this body starts.
        adapter = new TCMPhyExamExpandListAdapter(getContext(), nav, myhandler, resultData);
        listView.setAdapter(adapter);

        previousBtn = (TextView) findViewById(R.id.tcm_phy_exam_category_view_previous);
        nextBtn = (TextView) findViewById(R.id.tcm_phy_exam_category_view_next);
    }

    private void listener() {
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click so the group stays shut; returning false lets
                // the list toggle it. A group therefore opens only when its type has a degree
                // above 0.
                TCMPhyExamType type =  adapter.getGroup(groupPosition);
                if (type != null && type.degree > 0) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    private void refleshUI() {
        previousBtn.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.VISIBLE);

        // The first page (page 0) has nothing before it, so only Next is shown.
        if (page == 0) {
            previousBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tcm_phy_exam_category_view_previous:
            handler.sendEmptyMessage(1);
            break;
        case R.id.tcm_phy_exam_category_view_next:
            // false means Next, so a successful save ends with message 2 rather than the finishing
            // message 3.
            save(false);
            break;
        default:
            break;
        }
    }
    
    /**
     * Only types with degree above 0 are written, each with its checked items sorted by cate.code:
     * 1 goes to hurt, 2 to part, and other codes are dropped. For example, one type with degree 2
     * and one checked item in a code-1 cate gives zzlt = [{zzid, zzmc, degree:2, hurt:[{jgid,
     * jgmc}], part:[]}].
     */
    public void save(boolean finish) {
        if (!isSaving) {
            isSaving = true;
            
            JSONArray saveJson = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("mlid", nav.id);//目录id
            jsonObj.put("mlmc", nav.name);//目录名称
            
            JSONArray zzlt = new JSONArray();
            
            for (TCMPhyExamType type : nav.zz) {
                if (type != null && type.degree > 0) {
                    JSONObject temp = new JSONObject();
                    temp.put("zzid", type.id);
                    temp.put("zzmc", type.name);
                    temp.put("degree", type.degree);//程度
                    
                    JSONArray hurt = new JSONArray();//不舒服的地方（慢病风险因素）
                    JSONArray part = new JSONArray();//身体部位
                    
                    if (type.cate != null) {
                        for (TCMPhyExamCate cate : type.cate) {
                            if (cate != null && !CollectionsUtils.isEmpty(cate.data)) {
                                for (TCMPhyExamCateInfo info : cate.data) {
                                    if (info != null && info.checked) {
                                        JSONObject tempJson = new JSONObject();
                                        tempJson.put("jgid", info.id);//结构id
                                        tempJson.put("jgmc", info.name);//结构名称
                                        
                                        if (cate.code == 1) {
                                            hurt.add(tempJson);
                                        } else if (cate.code == 2) {
                                            part.add(tempJson);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    temp.put("hurt", hurt);
                    temp.put("part", part);
                    
                    zzlt.add(temp);
                }
            }

            jsonObj.put("zzlt", zzlt);

            saveJson.add(jsonObj);
            LogUtils.e("205saveJson", saveJson.toJSONString());
            
            // With nothing selected, a request is sent only if the adapter says answers were
            // stored before, so those old answers are overwritten with an empty list. Otherwise
            // the page moves on at once and must clear isSaving here itself, because no callback
            // will do it.
            if (zzlt == null || zzlt.size() == 0) {
                if (adapter.hasAnaser) {
                    //以前回答过现在没有选择 则保存空数据
                    manager.saveMLData(tjh, saveJson.toJSONString(), false, finish);
                } else {
                    if (finish) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                    
                    isSaving = false;
                }
            } else {
                // The true flag differs from the empty-save call above; onSuccess copies the
                // request's boolean into adapter.hasAnaser, so the view's idea of whether answers
                // exist follows the last successful save.
                manager.saveMLData(tjh, saveJson.toJSONString(), true, finish);
            }
        }
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        // Only requests with type 2015062604 are handled; any other result is ignored and leaves
        // isSaving unchanged.
        switch (bRequest.reqTypeInt) {
        case 2015062604:
            BaseResBean resbean = (BaseResBean) object;
            if (resbean != null && resbean.isSuccess()) {
                adapter.hasAnaser = bRequest.reqTypeBoolean;
                // The second boolean on the request chooses message 3 over 2, the same choice that
                // finish makes in save when no request is sent.
                if (bRequest.reqTypeBoolean2) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                // On a failed result no message is sent, so the user stays on this page and can
                // press Next again.
                ToastView.showToastLong(R.string.save_data_fail);
            }
            // Cleared whatever the result, so a failed save does not lock the Next button.
            isSaving = false;
            break;
            
        default:
            break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
        case 2015062604:
            BaseResBean resbean = (BaseResBean) object;
            // Shows the server's message when there is one, and the generic save-failure text
            // otherwise.
            if (resbean != null && !TextUtils.isEmpty(resbean.msgInfo)) {
                ToastView.showToastLong(resbean.msgInfo);
            } else {
                ToastView.showToastLong(R.string.save_data_fail);
            }
            // As in onSuccess, reset here so the user can retry after an error.
            isSaving = false;
            break;
            
        default:
            break;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        // No work runs before the request, so null is returned.
        return null;
    }
    
    /**
     * Receives message 1 from the adapter and makes the group states match the data: types without
     * a degree are collapsed. Types flagged needExpand are expanded once, and the flag is cleared
     * so later messages leave those groups as they are.
     */
    @SuppressLint("HandlerLeak") private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 1:
                if (nav != null) {
                    for (int i = 0; i < nav.zz.size(); i++) {
                        TCMPhyExamType type = nav.zz.get(i);
                        if (type == null || type.degree <= 0) {
                            //未选择程度则收起
                            listView.collapseGroup(i);
                        } else {
                            if (type.needExpand) {
                                listView.expandGroup(i);
                                type.needExpand = false;
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    };
}
