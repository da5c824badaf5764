/*
 * Builds the forum tab as a view inside a MainActivity: an advert banner pager above a
 * pull-to-refresh list of forums. The constructor inflates the layout, sizes the banner from the
 * screen width, fills the list with four fixed ForumInfo entries and attaches the listeners.
 * Tapping an entry opens ForumClubActivity with that entry's title and id. Selecting a banner page
 * moves the footer indicator, and message 1 on the handler advances the banner, wrapping to the
 * first page after the last. onDestroy stops the advert adapter's thread when one exists.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseLayout;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.AdvertFooterAdapter;
import com.garbevik.tuanxunHealth.ui.forum.adapter.AdvertViewPageAdapter;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ForumListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.AdvertInfo;
import com.garbevik.tuanxunHealth.ui.forum.bean.ForumInfo;
import com.garbevik.tuanxunHealth.ui.forum.view.AdvertView;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:话题部
 */

public class ForumActivity extends BaseLayout
{

  // overal
  private List<ForumInfo> list;
  // view
  private PullToRefreshListView pullListView; // pinterest 样式
  private ListView listView; // pinterest 样式
  private ForumListAdapter adapter; // 重点话题适配器

  private List<AdvertInfo> advertInfoList = new ArrayList<AdvertInfo>(); // 广告图片来源
  private AdvertViewPageAdapter advertAdapter; // 广告 adapter
  private AdvertFooterAdapter advertFooterAdapter; // 广告底部标识 adapter
  private ViewPager advertViewPager; // 广告栏目
  private HorizontalListView advertFooter; // 广告底部标识
  private List<AdvertView> advertViews = new ArrayList<AdvertView>(); // 广告图片view
  private RelativeLayout ggLayout; // 广告layout
  /**
   * The hosting MainActivity, used for the screen width; the constructor casts its context, so any
   * other Context type fails there.
   */
  private MainActivity activity;

  public ForumActivity(Context context)
  {
    super(context);
    activity = (MainActivity) context;
    // Everything is built in the constructor, so the view is complete as soon as it is created.
    onCreate();
  }

  public void onCreate()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.forum_activity, this,
        true);
    finview();
    listener();
  }

  private void finview()
  {
    ggLayout = (RelativeLayout) findViewById(R.id.forum_activity_gg_layout);
    advertViewPager = (ViewPager) findViewById(R.id.forum_activity_gg_pager);
    // The banner keeps a 600:180 ratio to the screen width; for example, 1080 px wide gives 1080 /
    // 600 * 180 = 324 px high, and 720 px gives 216 px.
    int maxWidth = activity.getPhoneWidthPixels();
    Double height = ((double) maxWidth) / 600.0 * 180.0;
    ViewGroup.LayoutParams linearLayout = ggLayout.getLayoutParams();
    linearLayout.height = height.intValue();
    ggLayout.setLayoutParams(linearLayout);
    
    list = new ArrayList<ForumInfo>();
    // Four entries are made, titled with their index 0 to 3 and given fixed user and amount counts
    // and one description.
    for (int i = 0; i < 4; i++)
    {
    	ForumInfo info = new ForumInfo();
    	info.title = "这是俱乐部标题"+i;
    	info.users = 99999;
    	info.amount = 88888;
    	info.des = "这是俱乐部描述";
		list.add(info);
	}
    pullListView = (PullToRefreshListView) findViewById(R.id.my_focus_base_view_listview);
    // The plain ListView inside the pull-to-refresh wrapper is what takes the adapter and item
    // clicks.
    listView = pullListView.getRefreshableView();
    adapter = new ForumListAdapter(getContext(), list);
    listView.setAdapter(adapter);
  }

  private void listener()
  {
    listView.setAdapter(adapter);
    // Refresh and last-item listeners go on the wrapper, item clicks on the inner list, page
    // changes on the banner pager.
    listView.setOnItemClickListener(itemClickHandler);
    pullListView.setOnRefreshListener(refleshListenter);
    pullListView.setOnLastItemVisibleListener(listItemVisibleListener);
    advertViewPager.setOnPageChangeListener(advertPageChanged);
  }

  public void onResume()
  {
  }

  public void onPause()
  {
  }

  @Override
  public void onSuccess(BusinessRequest bRequest, Object object)
  {

  }

  @Override
  public void onError(BusinessRequest bRequest, Object object)
  {

  }

  /**
   * 来自刷新控件的刷新监听
   */
  private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>()
  {

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {

    }
  };

  /**
   * 滑动到最后一条view监听
   */
  private PullToRefreshBase.OnLastItemVisibleListener listItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
  {

    @Override
    public void onLastItemVisible()
    {
    }
  };

  /**
   * 列表项点击事件
   */
  private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener()
  {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id)
    {
      // A null item does nothing; otherwise the title goes in as name and the id as id.
      ForumInfo info = adapter.getItem(position);
      if (info != null)
      {
          Intent intent = new Intent(getContext(),ForumClubActivity.class);
          Bundle bundle = new Bundle();
	  			bundle.putString("name", info.title);
	  			bundle.putInt("id", info.id);
	          intent.putExtras(bundle);
	          getContext().startActivity(intent);
      }
    }
  };

  public void onDestroy()
  {
    // advertAdapter is only stopped when it has been created; otherwise nothing happens here.
    if (advertAdapter != null)
    {
      advertAdapter.stopThread();
    }
  }

  @Override
  public Object onPreExecute(BusinessRequest bRequest)
  {
    return null;
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      default:
        break;
    }

  }

  /**
   * 监听广告滚动页面
   */
  private ViewPager.OnPageChangeListener advertPageChanged = new ViewPager.OnPageChangeListener()
  {

    @Override
    public void onPageSelected(int position)
    {
      // The footer indicator follows the selected page only once its adapter exists; until then
      // page changes are ignored.
      if (advertFooterAdapter != null)
      {
        advertFooterAdapter.updateFocusIndex(position);
        advertFooter.notifyDataSetChanged();
      }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }
  };
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler()
  {
    @SuppressLint("HandlerLeak")
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        // 广告栏定时消息
        case 1:
          // Wraps at the last advert; with 3 adverts, page 2 goes back to 0 and pages 0 and 1 step
          // forward. With no adverts size - 1 is -1, so the pager is always set to 0.
          if (advertViewPager.getCurrentItem() >= (advertInfoList.size() - 1))
          {
            advertViewPager.setCurrentItem(0);
            return;
          }
          advertViewPager.setCurrentItem(advertViewPager.getCurrentItem() + 1);
          break;
      }
    }
  };
}
