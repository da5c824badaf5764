/*
 * Shows one user's shared posts as a paged list inside a home-page tab. reflesh and the error
 * button ask HealthManager for the first page, and getMoreShareItem asks for the next one.
 * HealthManager reports back through onSuccess or onError, because this view is passed to it as
 * the listener. The page number, the "more pages" flag and the last date shown are shared between
 * the request methods and the result handler. changeList blanks repeated dates so that only the
 * first post of each day shows its time.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.health.adapter.HomePageShareListAdapter;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class HomePageShareListView extends HomePageBaseView{

    private BaseActivity context;
    public ListView listView;
    public HomePageShareListAdapter adapter;
    /**
     * Holds the rows of the page handled most recently; the adapter holds the full accumulated
     * list.
     */
    private List<ShareList_data> list=new ArrayList<ShareList_data>();
    private HealthManager manager;
    private long user_code;
    /**
     * Cleared when a page comes back empty, and recomputed from the adapter's total after each
     * non-empty page; getMoreShareItem checks it before asking for another page.
     */
    private boolean isMoreHave=true;
    /**
     * Date part of the last row of the most recent page, written by changeList.
     */
    private String lastDate="";

    public HomePageShareListView(Context context,AttributeSet attrs,long user_code) {
        super(context, attrs);
        // The cast means this view can only be created with a BaseActivity as its context; any
        // other context makes the cast fail.
        this.context= (BaseActivity) context;
        this.user_code=user_code;
        manager = new HealthManager(context, this);
        // The manager is built first and then the layout is inflated; listener must run after
        // finview because errorBtn is only assigned there.
        finview();
        listener();
    }

    public HomePageShareListView(Context context,long user_code) {
        this(context,null,user_code);
    }

    private void listener(){
        errorBtn.setOnClickListener(this);
    }

    @Override
    public void reflesh() {
        loadData();
    }

    private void loadData() {
        manager.queryPersonShareList(pageStart,user_code);
    }

    public void getMoreShareItem(){
        // Page pageNow + 1 is requested only when both the flag and BusinessRequest.isMoreHave on
        // the adapter's total allow it; otherwise only the "all loaded" toast is shown.
        if(isMoreHave&&BusinessRequest.isMoreHave(adapter.getAllCount())){
            manager.queryPersonShareList(pageNow + 1, user_code);
        }else{
            ToastView.showToastShort(R.string.all_data_loaded);
        }
    }

    private void finview(){
        View view= LayoutInflater.from(context).inflate(R.layout.homepage_share_activity,this,true);
        contentLayout=view.findViewById(R.id.homepage_share_activity_layout);
        errorBtn= (ImageView) view.findViewById(R.id.homepage_share_activity_error);
        listView= (ListView) view.findViewById(R.id.homepage_share_activity_listview);
        adapter=new HomePageShareListAdapter(context, list);
        listView.setAdapter(adapter);
    }

    /**
     * Returns a new list of the same item objects and blanks CREATE_TIME on every item whose date
     * matches the item before it. For items A and B on one day and C on the next, A and C keep
     * their times and B's becomes empty. Each CREATE_TIME needs at least ten characters for the
     * substring.
     */
    private List<ShareList_data> changeList(List<ShareList_data> list){
        List<ShareList_data> newlist=new ArrayList<ShareList_data>();
        boolean isNew=false;
        boolean isFirst=false;
        String oldDate="";
        for(ShareList_data data:list){
            String newDate=data.CREATE_TIME.substring(0,10);
            isNew=false;
            isFirst=false;
            if("".equals(oldDate)){//第一个
                isFirst=true;
                oldDate=newDate;
            }
            if(!oldDate.equals(newDate)){//下一条
                isNew=true;
            }
            oldDate=newDate;
            // An item keeps its time only when it is the first of the page or when its date
            // differs from the previous item's date.
            if(!isNew&&!isFirst){
                data.CREATE_TIME="";
            }
            newlist.add(data);
        }
        // Remembered so the next page can be compared with where this page ended.
        lastDate=oldDate;
        return newlist;
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        int sendPage;
        // Only results for the share-list request type are handled; any other type does nothing
        // here.
        switch (bRequest.reqTypeInt){
            case 2015111302:
                ShareList share = (ShareList) object;
                if (share != null && share.isSuccess()){
                    // The page number is read back from the request's own parameters, so each
                    // response is matched to the page it asked for.
                    sendPage = Integer.valueOf(bRequest.paramsMap
                            .get("page").toString());
                    if (!CollectionsUtils.isEmpty(share.data)) {
                        // The first page replaces the adapter's data, and a page beyond pageNow is
                        // appended. Any other page number, such as a repeated or out-of-order
                        // response, hits the break below before the view is touched.
                        if (sendPage == pageStart) {
                            list = changeList(share.data);
                            adapter.setData(list);
                            pageNow=sendPage;
                        } else if (sendPage > pageNow) {
                            pageNow = sendPage;
                            list = share.data;
                            List<ShareList_data> newlist = changeList(list);
                            if(newlist.get(0).CREATE_TIME.equals(lastDate)){
                               newlist.get(0).CREATE_TIME="";
                            }
                            adapter.addData(newlist);
                        }else{
                            break;
                        }
                        adapter.notifyDataSetChanged();
                        // Recomputed from the new total, so getMoreShareItem follows whatever
                        // BusinessRequest.isMoreHave decides for that count.
                        isMoreHave=BusinessRequest.isMoreHave(adapter.getAllCount());
                        if(adapter.getCount()>0){
                            showContentView();
                        }else{
                            showNoDataView();
                        }
                        // The list is sized again through ToolsUtil, using the screen height, each
                        // time its rows change.
                        int screenHeight = context.getPhoneHeightPixels();
                        ToolsUtil.setListViewMinusHeightBasedOnChildren(listView, BaseActivity.dp2px(getResources(), ImageUtils.dp2px(context, 5)), screenHeight);
                    }else{
                        // An empty first page clears the list and shows the no-data view, while an
                        // empty later page keeps the rows already shown; in both cases no more
                        // pages are requested.
                        if (sendPage == 1) {
                            adapter.setData(new ArrayList<ShareList_data>());
                            adapter.notifyDataSetChanged();
                            showNoDataView();
                        } else {
                            showContentView();
                        }
                        isMoreHave = false;
                    }
                }else{
                    // A missing or unsuccessful response shows the error view only when nothing is
                    // listed yet, so a failed later page leaves the shown rows in place.
                    if(adapter.getCount()==0){
                        showErrorView();
                    }else{
                        showContentView();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt){
            case 2015111302:
                ShareList data = (ShareList) object;
                // Shows the server's message when there is one, otherwise a fixed fallback string;
                // unlike a failed onSuccess, this path always shows the error view.
                if (data != null && !TextUtils.isEmpty(data.msgInfo)) {
                    ToastView.showToastLong(data.msgInfo);
                }else{
                    ToastView.showToastLong(getResources().getString(R.string.load_habit_list_fail));
                }
                showErrorView();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId( )){
            case R.id.homepage_share_activity_error:
                // The error button retries from the first page.
                manager.queryPersonShareList(pageStart,user_code);
                break;
        }
    }
}
