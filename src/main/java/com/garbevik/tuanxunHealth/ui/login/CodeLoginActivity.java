/*
 * Shows the code-login screen and wires its one link. Tapping R.id.codelogin_change_login opens
 * LoginActivity on top without finishing this screen, so back returns here.
 */
package com.garbevik.tuanxunHealth.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

public class CodeLoginActivity extends Activity implements View.OnClickListener
{

    private TextView	tv_change;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codelogin_activity);

        // Must follow setContentView, and initListener must follow findView, since tv_change is
        // null until looked up.
        findView();
        initListener();
    }

    private void findView ()
    {
        tv_change = (TextView) findViewById(R.id.codelogin_change_login);
    }

    private void initListener ()
    {
        tv_change.setOnClickListener(this);
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId())
        {
        case R.id.codelogin_change_login:
            startActivity(new Intent(CodeLoginActivity.this, LoginActivity.class));
            break;
        default:
            break;
        }
    }

}
