/*
 * Shows one web page in a WebView inside a screen with a title bar, configured entirely from the
 * launching Intent's extras: intentUrl, title, showTitle, share with its four share fields, and
 * showbtn. layoutInit reads those extras, sets up the WebView and decides which title and buttons
 * are visible. The WebViewClient shows the progress bar while a page loads and hides it on finish
 * or error. onClick routes the title share button to a share board and the bottom button to
 * SuggestActivity. The lifecycle methods pause, resume and finally destroy the WebView, and the
 * back key walks the page history first.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.view.WebTitleRightPopup;
import com.garbevik.tuanxunHealth.ui.set.SuggestActivity;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.CustomShareBoard;

public class ActionWebActivity extends BaseActivity
{


  // view
  private ActivityTitle acTitle; // 头部
  /**
   * Loaded once in layoutInit from the intentUrl extra and destroyed in onDestroy; the lifecycle
   * methods and onKeyDown all act on it.
   */
  private WebView wvRaffleView; // 抽奖页面view
  private String intentUrl; // 链接
  private ProgressBar pb_loading;
  private LinearLayout btnLayout; // 底部按钮
  // 分享参数
  private boolean share;// 是否是带分享功能的
  private String shareTitle;
  private String shareContent;
  private String shareIcon;
  private String shareUrl;
  private boolean showbtn; // 是否显示底部按钮
  private WebTitleRightPopup webUtilPop;
  private boolean showTitle;

  private WebViewClient mWebViewClient = new WebViewClient()
  {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Returning false lets this WebView load every followed link itself instead of handing it to
      // another app.
      return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      // Each page start resets the bar to 0 and shows it; onPageFinished, onReceivedError and
      // onReceivedSslError each hide it again.
      pb_loading.setProgress(0);
      pb_loading.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
      pb_loading.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl)
    {
      super.onReceivedError(view, errorCode, description, failingUrl);
      pb_loading.setVisibility(View.GONE);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error)
    {
      super.onReceivedSslError(view, handler, error);
      // Cancelling the handler stops the load whenever the certificate check fails, so such a page
      // is not shown.
      handler.cancel();
      pb_loading.setVisibility(View.GONE);
    }

  };

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.action_web_activity);
    layoutInit();
    popInit();
    

  }
  @TargetApi(11)
  private void hardwareAcce() {
		// Called only from layoutInit when SDK_INT is at least 11, the level this flag needs, as
		// the TargetApi annotation marks.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

  @SuppressLint("SetJavaScriptEnabled")
  private void layoutInit()
  {
    acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
    pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
    wvRaffleView = (WebView) findViewById(R.id.wvWebView);
    // JavaScript, DOM storage and file access are on, and pinch zoom is allowed while the
    // on-screen zoom buttons stay hidden.
    wvRaffleView.getSettings().setJavaScriptEnabled(true);
    wvRaffleView.getSettings().setPluginState(WebSettings.PluginState.ON);
    wvRaffleView.getSettings().setBuiltInZoomControls(false);
    wvRaffleView.getSettings().setSupportZoom(true);
    wvRaffleView.getSettings().setAllowFileAccess(true);

    wvRaffleView.getSettings().setDefaultTextEncodingName("utf-8");
    if (Build.VERSION.SDK_INT >= 11) {
		hardwareAcce();
	}
    wvRaffleView.getSettings().setDomStorageEnabled(true);
    Intent intent = getIntent();
    // Kept in a final local so the chrome client below can read it; when true the title bar
    // follows each loaded page's own title, otherwise the static title extra is used.
    final boolean showTitle = intent.getBooleanExtra("showTitle", false);
    WebChromeClient wvcc = new WebChromeClient()
    {
      @Override
      public void onReceivedTitle(WebView view, String title)
      {
        super.onReceivedTitle(view, title);
        if (showTitle)
        {
          acTitle.initTitleNameTv().setText(title);
        }
      }
    };
    wvRaffleView.setWebChromeClient(wvcc);
    wvRaffleView.setWebViewClient(mWebViewClient);
    intentUrl = intent.getStringExtra("intentUrl");
    if (intent != null && intentUrl != null)
    {
      // Without an intentUrl extra nothing is loaded and the WebView stays blank.
      wvRaffleView.loadUrl(intentUrl);
    }
    String title = intent.getStringExtra("title");
    if (!TextUtils.isEmpty(title) && !showTitle)
    {
      acTitle.initTitleNameTv().setText(title);
    }
    // This right title button is the share button; it stays visible only when the share extra is
    // true, and it shares the four share extras read below.
    acTitle.initiBtnTitleRight().setOnClickListener(this);
    share = intent.getBooleanExtra("share", false);
    shareTitle = intent.getStringExtra("shareTitle");
    shareContent = intent.getStringExtra("shareContent");
    shareIcon = intent.getStringExtra("shareIcon");
    shareUrl = intent.getStringExtra("shareUrl");
    showbtn = intent.getBooleanExtra("showbtn", false);
    if(!share){
    	acTitle.initiBtnTitleRight().setVisibility(View.GONE);
    }
    btnLayout = (LinearLayout) findViewById(R.id.action_web_activity_bottom_btn);
    // The bottom button, which opens SuggestActivity, is shown only when the showbtn extra is
    // true; it defaults to hidden.
    if(showbtn){
    	btnLayout.setVisibility(View.VISIBLE);
    }else{
    	btnLayout.setVisibility(View.GONE);
    }
    btnLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.btnTitleRight:
        webUtilPop.showPop(v);
        break;
      case R.id.action_web_activity_bottom_btn:
    	  //底部按钮
    	  Intent i = new Intent(this,SuggestActivity.class);
    	  this.startActivity(i);
    	  break;
      case R.id.iBtnTitleRight:
    	  //分享
    	  CustomShareBoard shareBoard = new CustomShareBoard(this);
    	  shareBoard.initData(shareTitle, shareContent, shareIcon, shareUrl);
    	  // The share board opens anchored to the bottom of the whole window, filled with the
    	  // share extras.
    	  shareBoard.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
    	  break;
      default:
        break;
    }
  }

  private void popInit()
  {
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    try
    {
      // Hiding and then destroying the WebView releases its page; any exception thrown here is
      // only printed, so closing the screen still goes on.
      if (wvRaffleView != null)
      {
        wvRaffleView.setVisibility(View.GONE);
        wvRaffleView.destroy();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
   

    // Observers of URI_REFRESH_CLICKED_STATE are told of a change each time this screen is
    // destroyed; the null argument excludes no observer.
    getContentResolver().notifyChange(ConnectService.URI_REFRESH_CLICKED_STATE,
        null);

  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (wvRaffleView != null)
    {
      // WebView pause and resume follow the activity's own, so the page's extra processing stops
      // while the screen is not in front.
      wvRaffleView.onResume();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    if (wvRaffleView != null)
    {
      wvRaffleView.onPause();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {  
      // Back first steps back through the page history; only when there is none left does the key
      // reach the activity's default handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && wvRaffleView.canGoBack())
      {
    	    wvRaffleView.goBack(); // goBack()表示返回WebView的上一页面
          return true;  
      }  
      return super.onKeyDown(keyCode, event);
  }

}
