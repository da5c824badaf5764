/*
 * Shows the name and introduction of one examination item passed in through the Intent extras
 * "Name", "Info" and "Add". It closes with a result code the caller uses to tell the choices
 * apart: 0 for the add button, 1 for the return button and 3 for the back key.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.util.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;

public class PmeProjectDetailsActivity extends BaseActivity {
	// 标题
	private TextView mText_top;
	// 显示项目的介绍
	private TextView mText_Info;
	// 显示项目名称
	private TextView mText_Name;
	// 添加项目
	private Button mBtn_Add;

	@Override
	public int setViewResource() {
		return R.layout.pme_project_details;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// 加载
		mText_top = (TextView) findViewById(R.id.text_top);
		mText_Info = (TextView) findViewById(R.id.text_info);
		mText_Name = (TextView) findViewById(R.id.text_name);
		mLl_return = (ImageButton) findViewById(R.id.ll_Return);
		mBtn_Add = (Button) findViewById(R.id.btn_add);

		// 设置标题
		mText_top.setText("项目详情");
		// 添加点击事件
		mLl_return.setOnClickListener(this);
		mBtn_Add.setOnClickListener(this);
		init();
	}


	// 初始化
	private void init() {
		// 得到传过来的值
		Intent intent = this.getIntent();
		// Add defaults to 1, so the add button stays visible unless the caller passes 0.
		String mString = new StringBuilder(String.valueOf(intent.getIntExtra("Add",
				1))).toString();
		if ("0".equals(mString)) {
			mBtn_Add.setVisibility(View.GONE);
		}
		mText_Name.setText(intent.getStringExtra("Name"));
		// An empty Info shows a fixed placeholder text instead.
		mText_Info
				.setText(Tools.isEmpty(intent.getStringExtra("Info")) ? "该项目暂无介绍"
						: intent.getStringExtra("Info"));
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加项目
		case R.id.btn_add:
			Intent intent = new Intent(mContext, PmeSearchActivity.class);
			setResult(0, intent);
			finish();
			break;
		// 返回
		case R.id.ll_Return:
			Intent intent1 = new Intent(mContext, PmeSearchActivity.class);
			setResult(1, intent1);
			finish();
			finish();
			break;
		default:
			break;
		}
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; it returns code 3 and consumes the event,
		// while key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(mContext,
					PmeDetermineProjectActivity.class);
			setResult(3, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
