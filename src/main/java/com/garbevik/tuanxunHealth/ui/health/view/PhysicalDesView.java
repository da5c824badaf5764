/*
 * Shows a plain-text description as styled HTML in a WebView.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.garbevik.tuanxunHealth.R;

public class PhysicalDesView extends PhysicalBaseView {

    private Context context;
    private WebView textView;
    private String content;

    public PhysicalDesView(Context context,String content) {
        super(context);
        this.context=context;
        this.content=content;
        findView();
    }

    public PhysicalDesView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        findView();
    }

    private void findView(){
        View view= LayoutInflater.from(context).inflate(R.layout.physical_des_view,this,true);
        textView= (WebView) view.findViewById(R.id.physical_des_view_content);
    }

    @Override
    public void reflesh() {
        // Non-empty text has its newlines turned into <br> and is wrapped in a div that sets line
        // height, font size and word breaking; empty content is loaded unchanged. The content
        // field itself is overwritten with the result.
        if(!TextUtils.isEmpty(content)){

            content=content.replaceAll("\n","<br>");
            content="<div style=\"line-height:150%;font-size:1rem;table-layout:fixed; word-break: break-all; overflow:hidden;\">"+content+"</div>";
        }
        // The base URL is about:blank, and the text is declared as UTF-8 HTML.
        textView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
    }
}
