/*
 * Title bar view that inflates view_layout_title into itself and configures it from the
 * LayoutTitle attributes: title text, hiding the back button, right image or text buttons and a
 * left text button. The constructor reads the attributes first, then init wires the back button
 * and the title. Child views are fetched lazily by the init* methods, each caching its
 * findViewById result, so attribute cases and public getters can call them repeatedly. Unless
 * btnEnabled is "0", clicking back finishes the context, which must then be an Activity.
 */
package com.garbevik.tuanxunHealth.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

/**
 * 标题栏组件自定义控件
 */
public class ActivityTitle extends RelativeLayout{

	private TextView tv_TitleName;
	/**标题**/
	private CharSequence titleName;
	/**隐藏返回按钮**/
	private CharSequence btnBackVisibility;
	/**菜单**/
	private ImageButton iBtnTitleRight;
	
	private ImageButton iBtnLineRight;
	
	private Button btnTitleRight;
	
	private Button btnTitleRight2;
	
	private Button btnTitleLeft;
	
	private ImageButton iBtnTitleLeft;
	
	private CharSequence btnRightVisibility;
	
	private CharSequence btnEnabled;
	
	
	
	private Context context;
	
	
	public ActivityTitle(Context context) {
		// Passing null attributes leaves every option at its default: the back button is shown and
		// finishes the Activity, and there is no title text.
		this(context, null);
		this.context = context;
	}

	public ActivityTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_layout_title, this, true);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutTitle);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; i++) {
		    int attr = a.getIndex(i);
		    // 按 R.styleable.LayoutTitle 中的属性下标处理
		    switch (attr){
		    	case 0:{
		    		titleName = a.getText(0);
		    		break;
		    	}
		    	case 1:{
		    		// Only the presence of this attribute matters: init hides the back button and
		    		// its divider for any string value.
		    		btnBackVisibility = a.getString(1);
		    		if(btnRightVisibility != null)
		    			initBtnTitleLeft().setVisibility(View.GONE);
		    		break;
		    	}
		    	
				case 2: {
					// A right image shows both the image button and its divider line
					// iBtnLineRight.
					initiBtnTitleRight();
					Drawable d = a.getDrawable(2);
					if(d != null){
						iBtnTitleRight.setVisibility(View.VISIBLE);
						iBtnLineRight.setVisibility(View.VISIBLE);
						iBtnTitleRight.setImageDrawable(d);
					}
				}
					break;
				case 3:
					initBtnTitleLeft();
					Drawable d = a.getDrawable(3);
					if(d != null)
						iBtnTitleLeft.setImageDrawable(d);
					break;
					
				case 4:
					// A right background or text swaps the image button for btnTitleRight, or
					// btnTitleRight2 for index 5, and hides the image button; the divider keeps
					// its current state.
					initiBtnTitleRight();
					initBtnTitleRight();
					Drawable d1 = a.getDrawable(4);
					if(d1 != null){
						btnTitleRight.setVisibility(View.VISIBLE);
						iBtnTitleRight.setVisibility(View.GONE);
						btnTitleRight.setBackgroundDrawable(d1);
					}
					break;
					
				case 5:
					initiBtnTitleRight();
					initBtnTitleRight2();
					Drawable d2 = a.getDrawable(5);
					if(d2 != null){
						btnTitleRight2.setVisibility(View.VISIBLE);
						iBtnTitleRight.setVisibility(View.GONE);
						btnTitleRight2.setBackgroundDrawable(d2);
					}
					break;
					
				case 6:
					initiBtnTitleRight();
					initBtnTitleRight();
					initBtnTitleRight2();
					// Empty text leaves the right buttons as they were.
					CharSequence str = a.getText(6);
					if(!TextUtils.isEmpty(str)){
						initBtnTitleRight();
						btnTitleRight.setText(str);
						btnTitleRight.setVisibility(View.VISIBLE);
						iBtnTitleRight.setVisibility(View.GONE);
					}
					break;
				case 7:
					btnEnabled = a.getString(7);
					break;
				case 8:
					CharSequence leftStr = a.getText(8);
					if(!TextUtils.isEmpty(leftStr)){
						initBtnLeft();
						btnTitleLeft.setText(leftStr);
						btnTitleLeft.setVisibility(View.VISIBLE);
					}
					break;
		    }
		}
		a.recycle();

		// init runs after the loop because it depends on btnEnabled, btnBackVisibility and
		// titleName collected there.
		init();
	}
	
	public ImageButton initiBtnTitleRight(){
		if(iBtnTitleRight == null)
			iBtnTitleRight = (ImageButton) findViewById(R.id.iBtnTitleRight);
		if(iBtnLineRight == null)
			iBtnLineRight = (ImageButton) findViewById(R.id.iBtnLineRight);
		return iBtnTitleRight;
	}
	public Button initBtnTitleRight(){
		if(btnTitleRight == null)
			btnTitleRight = (Button) findViewById(R.id.btnTitleRight);
		return btnTitleRight;
	}
	public Button initBtnLeft(){
		if(btnTitleLeft == null)
			btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		return btnTitleLeft;
	}
	public Button initBtnTitleRight2(){
		if(btnTitleRight2 == null)
			btnTitleRight2 = (Button) findViewById(R.id.btnTitleRight2);
		return btnTitleRight2;
	}
	public ImageButton initBtnTitleLeft(){
		if(iBtnTitleLeft == null)
			iBtnTitleLeft = (ImageButton) findViewById(R.id.iBtn_Back);
		return iBtnTitleLeft;
	}


	/**
	 * 初始化组件
	 */
	private void init(){
		initBtnTitleLeft();
		initTitleNameTv();
		// TextUtils.equals accepts null, so a missing attribute counts as enabled and the back
		// button finishes the Activity.
		if(!TextUtils.equals(btnEnabled, "0")){
            iBtnTitleLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
        }else{
            iBtnTitleLeft.setOnClickListener(null);
        }

		if(btnBackVisibility != null){
			iBtnTitleLeft.setVisibility(View.GONE);
			findViewById(R.id.iBtnLineLeft).setVisibility(View.GONE);
		}
		tv_TitleName.setText(titleName);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}
	
	/**
	 * 设置菜单按钮图标
	 * @param image
	 */
	public void setBtnTitleRightImage(int image){
		// Does nothing unless the image button was already looked up, either by an image or text
		// attribute or by getTitleRightBtn.
		if(iBtnTitleRight != null){
			iBtnTitleRight.setImageResource(image);
		}
	}
	
	public ImageButton getTitleRightBtn(){
		initiBtnTitleRight();
		return iBtnTitleRight;
	}
	
	/**
	 * Both buttons are used directly, so they must first have been looked up through a right-side
	 * attribute or getTitleRightBtn.
	 */
	public void setVisibilityRightBtn(int vis){
		iBtnTitleRight.setVisibility(vis);
		iBtnLineRight.setVisibility(vis);
	}
	
	public TextView initTitleNameTv(){
		if(tv_TitleName == null)
			tv_TitleName = (TextView)findViewById(R.id.tv_TitleName);
		return tv_TitleName;
	}
	/**
	 * 设置标题
	 * @param strtitleName
	 */
	public void setTitleName(String strtitleName){
		// Titles over 13 characters drop to 18sp; nothing resets the size, so a later short title
		// keeps 18sp.
		if(strtitleName.length() > 13)
			tv_TitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_TitleName.setText(strtitleName);
	};
	
	public void setTitleName(int strtitleName){
		setTitleName(context.getString(strtitleName));
	};
	
	public CharSequence getTitleName(){
		return tv_TitleName.getText();
	}
	
	/**
	 * 设置返回按钮点击触发事件监听
	 * @param onClickListener
	 */
	public void setBtnLeftOnClickListener(OnClickListener onClickListener){
		// Replaces the finish-on-click listener set by init.
		if(iBtnTitleLeft != null){
			iBtnTitleLeft.setOnClickListener(onClickListener);
		}
	};
	
	private ImageView tipsTitlRight;
	public void setTipsState(boolean isShow){
		// Looked up on every call rather than cached like the other children.
		tipsTitlRight = (ImageView)findViewById(R.id.iBtnTitleRightTips);
		if(isShow){
			tipsTitlRight.setVisibility(View.VISIBLE);
		}else{
			tipsTitlRight.setVisibility(View.GONE);
		}
	}
}
