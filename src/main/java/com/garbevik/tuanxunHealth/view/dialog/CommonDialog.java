/*
 * Builds a reusable modal dialog on the dialog_common layout. The title, message, check box, edit
 * field, middle and right buttons and an extra content area stay hidden until a setter first looks
 * them up, shows them and caches the view. Most setters return the dialog, so calls can be chained
 * before show(). The left, middle and right buttons and the close button route through onClick,
 * which reports the button id to the single stored OnClickListener and then cancels unless
 * setShowing(true) was called. List modes put a ListView, shared in lv_Items, into the content
 * area, backed by the array or single-choice adapter, and report tapped rows by position.
 */
package com.garbevik.tuanxunHealth.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

public class CommonDialog extends Dialog implements android.view.View.OnClickListener {
	protected final static String TAG = CommonDialog.class.getSimpleName();
	/**
	 * Held as an Activity so string resources and the display metrics used for sizing can be read
	 * from it.
	 */
	private Activity context;
	public static final int BTN_LEFT_ID = R.id.btn_DlogLeft;
	public static final int BTN_MIDDLE_ID = R.id.btn_DlogMiddle;
	public static final int BTN_RIGHT_ID = R.id.btn_DlogRight;
	private TextView tv_DlogTitle;
	private Button btn_DlogLeft, btn_DlogMiddle, btn_DlogRight;
	private TextView tv_DlogMsg;
	private CheckBox cb_Dlog;
	/**
	 * Cached dialog window; every lazy view lookup goes through it, so the constructor sets it
	 * before any setter runs.
	 */
	private Window window;
	/**
	 * Read at click time by onClick and by the row handler of setItems, so it may be set before or
	 * after those views are created.
	 */
	private OnClickListener onClickListener;
	/**
	 * When true, button clicks handled by onClick leave the dialog open; it is separate from
	 * Dialog.isShowing().
	 */
	private boolean showing = false;
	//单选，多选列表集合
	private CommonDialogSingleAdapter singleAdapter;
	private CommonDialogArrayAdapter arrayAdapter;
	private ListView lv_Items;

	private ImageView iv_IconTitle;
	private View layout_Boby;
	private EditText dialogEt;
	public int commParamInt;//获取当前操作对象的自定义参数
	public int commParamStr;//获取当前操作对象的自定义参数

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * The first call finds the check box and makes it visible; later calls only change its text.
	 * getCbDLog returns null until this has run.
	 */
	public CommonDialog setCbDLogText(String strCbDlog) {
		if (cb_Dlog == null) {
			cb_Dlog = (CheckBox) window.findViewById(R.id.cb_Dlog);
			cb_Dlog.setVisibility(View.VISIBLE);
		}
		cb_Dlog.setText(strCbDlog);
		return this;
	}

	public CommonDialog setCbDLogText(int strCbDlog) {
		setCbDLogText(context.getString(strCbDlog));
		return this;
	}

	public CheckBox getCbDLog() {
		return cb_Dlog;
	}

	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException.
	 */
	public CommonDialog(Context context) {
		this((Activity) context);
	}

	/**
	 * Resizes the given activity's own window, not a dialog's, to fractions of the screen; a
	 * fraction of 0 leaves that dimension as it was. For example, width 0.8 on a 1080-pixel-wide
	 * screen gives (int)(1080 * 0.8) = 864.
	 */
	public static Window setWindowSize(Activity activity, double height, double width) {
		Window window = activity.getWindow();
		DisplayMetrics dm = new DisplayMetrics();  //获取屏幕信息
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		if (width != 0)
			p.width = (int) (dm.widthPixels * width); // 宽度设置为屏幕

		if (height != 0)
			p.height = (int) (dm.heightPixels * height); // 设置对话框高度为屏幕

		window.setGravity(Gravity.CENTER);
		window.setAttributes(p);
		return window;
	}

	/**
	 * Same sizing as the static version, applied to this dialog's window using the owning
	 * activity's display; setWindowSize(0.7, 1) on a 1920x1080 screen gives 1344 high and 1080
	 * wide.
	 */
	public void setWindowSize(double height, double width) {
		DisplayMetrics dm = new DisplayMetrics();  //获取屏幕信息
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		if (width != 0)
			p.width = (int) (dm.widthPixels * width); // 宽度设置为屏幕

		if (height != 0)
			p.height = (int) (dm.heightPixels * height); // 设置对话框高度为屏幕

		window.setGravity(Gravity.CENTER);
		window.setAttributes(p);
	}

	public CommonDialog(Activity context) {
		super(context, R.style.zzCustomDialog);
		this.context = context;
		// The content view must be set before the window is cached and before setBtnLeft looks up
		// the left button.
		this.setContentView(R.layout.dialog_common);
		this.window = getWindow();
		// Full screen width, with the height left to the layout.
		setWindowSize(0, 1);
		// Looks up and caches the left button and binds it to onClick, so a listener set later
		// through setOnClickListener receives its clicks.
		setBtnLeft(null);
		setCanceledOnTouchOutside(true);
		// The close button only dismisses and never reaches the stored listener.
		findViewById(R.id.iBtn_Close).setOnClickListener(this);//关闭按钮
	}

	public CommonDialog(Activity context, OnClickListener onClickListener) {
		this(context);
		setOnClickListener(onClickListener);
	}

	/**
	 * 设置默认点击事监听事件
	 *
	 * @param onClickListener
	 * @return
	 */
	public CommonDialog setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		// Rebinding the left button to onClick replaces any handler installed earlier by
		// setBtnLeftOnClick.
		if (this.btn_DlogLeft != null)
			this.btn_DlogLeft.setOnClickListener(this);
		return this;
	}

	/**
	 * 设置CommonDialog的标题
	 *
	 * @param titleText
	 * @return
	 */
	public CommonDialog setTitleText(String titleText) {
		// A null title is ignored, leaving whatever the layout shows.
		if (titleText != null) {
			if (tv_DlogTitle == null) {
				tv_DlogTitle = (TextView) window.findViewById(R.id.tv_DlogTitle);
			}
			tv_DlogTitle.setText(titleText);
		}
		return this;
	}

	public CommonDialog setBobyBackground(int bg) {
		if (bg != 0) {
			if (layout_Boby == null) {
				layout_Boby = (View) window.findViewById(R.id.layout_Boby);
			}
			layout_Boby.setBackgroundResource(bg);
		}
		return this;
	}

	public CommonDialog setTitleGravity(int gravity) {
		// Acts only once setTitleText has cached the title view; called earlier it does nothing.
		if (tv_DlogTitle != null) {
			tv_DlogTitle.setGravity(gravity);
		}
		return this;
	}

	public CommonDialog setEditTextHint(String strHint) {
		if (dialogEt == null) {
			dialogEt = (EditText) window.findViewById(R.id.dialogEt);
		}
		// Unlike setEditTextValue, this always makes the edit field visible, even for a null hint.
		dialogEt.setVisibility(View.VISIBLE);
		dialogEt.setHint(strHint);
		return this;
	}

	/**
	 * 设置edittext value
	 *
	 * @param textValue
	 * @return
	 */
	public CommonDialog setEditTextValue(String textValue) {
		// A null value does nothing and does not reveal the field.
		if (textValue != null) {
			if (dialogEt == null) {
				dialogEt = (EditText) window.findViewById(R.id.dialogEt);
				dialogEt.setVisibility(View.VISIBLE);
			}
			dialogEt.setText(textValue);
		}
		return this;
	}

	public CommonDialog setEditTextHint(int intHint) {
		setEditTextHint(context.getString(intHint));
		return this;
	}

	public EditText getEditText() {
		// Null until setEditTextHint or setEditTextValue has run.
		return dialogEt;
	}

	/**
	 * 设置CommonDialog的标题图标
	 *
	 * @param icoTitle
	 * @return
	 */
	public CommonDialog setIcoTitle(int icoTitle) {
		if (iv_IconTitle == null) {
			iv_IconTitle = (ImageView) window.findViewById(R.id.iv_IconTitle);
			iv_IconTitle.setVisibility(View.VISIBLE);
		}
		// The icon is applied as a background resource, not as the image source.
		iv_IconTitle.setBackgroundResource(icoTitle);
		return this;
	}

	/**
	 * 设置CommonDialog的标题
	 *
	 * @param titleText
	 * @return
	 */
	public CommonDialog setTitleText(int titleText) {
		// Resource id 0 means no title and is skipped.
		if (titleText != 0) {
			return this.setTitleText(context.getString(titleText));
		} else {
			return this;
		}

	}

	/**
	 * 设置CommonDialog的提示内容
	 *
	 * @param msgText
	 * @return
	 */
	public CommonDialog setMessage(CharSequence msgText) {
		// The first non-null message reveals the message container and caches the text view; null
		// is ignored.
		if (msgText != null) {
			if (tv_DlogMsg == null) {
				window.findViewById(R.id.layout_DlogMsg).setVisibility(View.VISIBLE);
				tv_DlogMsg = (TextView) window.findViewById(R.id.tv_DlogMsg);
			}
			tv_DlogMsg.setText(msgText);
		}
		return this;
	}

	/**
	 * 设置文本字体大小
	 *
	 * @param msgTextSize
	 * @return
	 */
	public CommonDialog setMessageTextSize(int msgTextSize) {
		// The three message styling calls work only after setMessage has cached the text view; the
		// size is in scaled pixels.
		if (tv_DlogMsg != null) {
			tv_DlogMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
		}
		return this;
	}

	/**
	 * 设置文本字体颜色
	 *
	 * @param msgTextColor
	 * @return
	 */
	public CommonDialog setMessageTextColor(int msgTextColor) {
		if (tv_DlogMsg != null) {
			tv_DlogMsg.setTextColor(msgTextColor);
		}
		return this;
	}

	/**
	 * 设置文字对齐的样式,如居中: Gravity.CENTER
	 *
	 * @param gravity
	 */
	public void setMsgGravity(int gravity) {
		if (tv_DlogMsg != null) {
			tv_DlogMsg.setGravity(gravity);
		}
	}

	/**
	 * 设置CommonDialog的提示内容
	 *
	 * @param msgText
	 * @return
	 */
	public CommonDialog setMessage(int msgText) {
		if (msgText != 0) {
			return this.setMessage(context.getString(msgText));
		} else {
			return this;
		}

	}

	/**
	 * 设置左边按钮的文本
	 *
	 * @param btnRightText
	 * @return
	 */
	public CommonDialog setBtnLeft(String btnRightText) {
		// The constructor calls this first, so the button is normally cached already and only the
		// text changes. Unlike the other button setters, a null text is not skipped.
		if (btn_DlogLeft == null) {
			btn_DlogLeft = (Button) window.findViewById(R.id.btn_DlogLeft);
			btn_DlogLeft.setOnClickListener(this);
		}
		if (btn_DlogLeft != null) {
			btn_DlogLeft.setText(btnRightText);
		}
		return this;
	}

	public CommonDialog setPositiveButton(String btnRightText) {
		return setBtnLeft(btnRightText);
	}


	public CommonDialog setPositiveOnClick(final OnClickListener onClickListener) {
		return setBtnLeftOnClick(onClickListener);
	}

	/**
	 * 设置左边按钮的点击事件，点击后关闭对话框
	 *
	 * @param onClickListener
	 * @return
	 */
	public CommonDialog setBtnLeftOnClick(final OnClickListener onClickListener) {
		// Installs a handler that reports R.id.btn_DlogLeft to the given listener and then always
		// dismisses, ignoring the showing flag and the stored listener. A null listener leaves the
		// current handler in place, and a later setOnClickListener call replaces this one.
		if (onClickListener != null) {
			btn_DlogLeft.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickListener.onClick(CommonDialog.this, R.id.btn_DlogLeft);
					dismiss();
				}
			});
		}
		return this;
	}

	/**
	 * 设置右边按钮的文本
	 *
	 * @param btnRightText
	 * @return
	 */
	public CommonDialog setBtnRight(int btnRightText) {
		if (btnRightText != 0)
			return this.setBtnRight(context.getString(btnRightText));
		else
			return this;
	}

	public CommonDialog setPositiveButton(int btnRightText) {
		// Like the String overload, this resource-id form maps to the left button.
		return setBtnLeft(btnRightText);
	}

	/**
	 * 设置中间按钮的文本
	 *
	 * @param btnMiddleText
	 * @return
	 */
	public CommonDialog setNeutralButton(String btnMiddleText) {
		return this.setBtnMiddle(btnMiddleText);
	}

	public CommonDialog setBtnMiddle(String btnMiddleText) {
		// The first non-null text reveals the middle button's container and binds the button to
		// onClick.
		if (btnMiddleText != null) {
			if (btn_DlogMiddle == null) {
				window.findViewById(R.id.layout_BtnMiddle).setVisibility(View.VISIBLE);
				btn_DlogMiddle = (Button) window.findViewById(R.id.btn_DlogMiddle);
				btn_DlogMiddle.setOnClickListener(this);
			}
			btn_DlogMiddle.setText(btnMiddleText);
		}
		return this;
	}


	/**
	 * 设置中间按钮的文本
	 *
	 * @param btnMiddleText
	 * @return
	 */
	public CommonDialog setBtnMiddle(int btnMiddleText) {
		if (btnMiddleText != 0)
			return this.setBtnMiddle(context.getString(btnMiddleText));
		else
			return this;
	}

	public CommonDialog setNeutralButton(int btnMiddleText) {
		return this.setBtnMiddle(btnMiddleText);
	}

	/**
	 * 设置右边按钮的文本
	 *
	 * @param btnLeftText
	 * @return
	 */
	public CommonDialog setBtnRight(String btnLeftText) {

		// Same lazy reveal for the right button; setNegativeButton maps here, so negative means
		// the right-hand button.
		if (btnLeftText != null) {
			if (btn_DlogRight == null) {
				window.findViewById(R.id.layout_BtnRight).setVisibility(View.VISIBLE);
				btn_DlogRight = (Button) window.findViewById(R.id.btn_DlogRight);
				btn_DlogRight.setOnClickListener(this);
			}
			btn_DlogRight.setText(btnLeftText);
		}
		return this;
	}

	public CommonDialog setNegativeButton(String btnLeftText) {
		return setBtnRight(btnLeftText);
	}


	/**
	 * 设置左边按钮的文本
	 *
	 * @param btnLeftText
	 * @return
	 */
	public CommonDialog setBtnLeft(int btnLeftText) {
		if (btnLeftText != 0) {
			return this.setBtnLeft(context.getString(btnLeftText));
		} else {
			return this;
		}
	}

	public CommonDialog setNegativeButton(int btnLeftText) {
		return setBtnRight(btnLeftText);
	}

	/**
	 * @param titleText      标题文本
	 * @param msgText        消息文本
	 * @param btnLeftText    左面点击按钮文本
	 * @param btnMiddleText  中间点击按钮文本
	 * @param btnRightText   右边点击按钮文本
	 */
	public CommonDialog initAllView(int titleText, int msgText, int btnLeftText, int btnMiddleText,
									int btnRightText) {
		// Each setter skips a zero id, so only the parts given are shown.
		setTitleText(titleText);
		setMessage(msgText);
		setBtnLeft(btnLeftText);
		setBtnMiddle(btnMiddleText);
		setBtnRight(btnRightText);
		return this;
	}

	public static void setListViewParams(Context context, ListView lv_Items) {
		// Full width with wrapped height, plus fast scroll and a transparent cache hint and
		// selector so rows keep the dialog's background when scrolled or pressed.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lv_Items.setLayoutParams(params);
		lv_Items.setFastScrollEnabled(true);
		lv_Items.setCacheColorHint(0);//透明缓存背景色
		lv_Items.setSelector(android.R.color.transparent);//设置透明点击色
	}

	public static ListView getDefaultListView(Context context) {
		ListView lv_Items = new ListView(context);
		setListViewParams(context, lv_Items);
		return lv_Items;
	}

	public static ListView getCornerListView(Context context) {
		ListView lv_Items = new ListView(context);
		setListViewParams(context, lv_Items);
		// No divider here because CommonDialogArrayAdapter draws its own line between rows.
		lv_Items.setDivider(null);
		return lv_Items;
	}

	/**
	 * 设置列表选择文本数组列表
	 *
	 * @param items
	 * @return
	 */
	public CommonDialog setItems(String[] items) {

		// The list, adapter and row handler are built once, and the button bar is hidden because
		// row taps take its place; later calls only swap the data.
		if (lv_Items == null) {

			window.findViewById(R.id.layout_Btn).setVisibility(View.GONE);
			lv_Items = getCornerListView(context);

			arrayAdapter = new CommonDialogArrayAdapter(context, items);
			lv_Items.setAdapter(arrayAdapter);

			lv_Items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// With a listener, the row position is reported and the dialog stays open;
					// without one, a tap just dismisses.
					if (onClickListener != null) {
						onClickListener.onClick(CommonDialog.this, position);
					} else {
						dismiss();
					}
				}
			});

			setView(lv_Items);
		}
		if (arrayAdapter != null) {
			arrayAdapter.setData(items);
			arrayAdapter.notifyDataSetChanged();
		}
		return this;
	}

	/**
	 * 设置单选ListView
	 *
	 * @param items          ListView列表项目数据
	 * @param checkedItem    默认选中的项
	 * @param onClickListener
	 */
	public CommonDialog setSingleChoiceItems(String[] items, int checkedItem, final OnClickListener onClickListener) {

		// Every call builds and appends a new list and adapter instead of reusing lv_Items.
		lv_Items = getDefaultListView(context);
		singleAdapter = new CommonDialogSingleAdapter(items, checkedItem, context);
		lv_Items.setAdapter(singleAdapter);
		lv_Items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (onClickListener != null) {
					// Tapping the already checked row does nothing. Otherwise the new row is
					// checked, the old one is cleared unless checkedItem is -1 (none), the list is
					// redrawn and the position is reported. Moving from row 1 to row 3 sets
					// checkStates[3], clears checkStates[1] and calls onClick(dialog, 3).
					if (singleAdapter.checkedItem != position) {
						singleAdapter.checkStates[position] = true;
						if (singleAdapter.checkedItem != -1) {
							singleAdapter.checkStates[singleAdapter.checkedItem] = false;
						}
						singleAdapter.checkedItem = position;
						singleAdapter.notifyDataSetChanged();
						onClickListener.onClick(CommonDialog.this, position);
					}
				} else {
					// Without a listener, any tap cancels the dialog.
					cancel();
				}
			}
		});

		setView(lv_Items);
		return this;
	}

	/**
	 * 设置单选ListView
	 *
	 * @param items          ListView列表项目数据
	 * @param checkedItem    默认选中的项
	 * @param onClickListener
	 */
	public CommonDialog setSingleChoiceItems2(String[] items, int checkedItem, final OnClickListener onClickListener) {
		// Reuses the adapter across calls; setData rebuilds the check states and redraws, so the
		// dialog can be refreshed with new items.
		if (singleAdapter == null) {
			singleAdapter = new CommonDialogSingleAdapter(items, checkedItem, context);
		} else {
			singleAdapter.setData(items, checkedItem);
		}
		// The row handler is bound only when the list is first built, so the listener passed on
		// that call stays in effect and listeners from later calls are not used.
		if (lv_Items == null) {
			lv_Items = getDefaultListView(context);
			lv_Items.setAdapter(singleAdapter);
			lv_Items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					if (onClickListener != null) {
						if (singleAdapter.checkedItem != position) {
							singleAdapter.checkStates[position] = true;
							if (singleAdapter.checkedItem != -1) {
								singleAdapter.checkStates[singleAdapter.checkedItem] = false;
							}
							singleAdapter.checkedItem = position;
							singleAdapter.notifyDataSetChanged();
							onClickListener.onClick(CommonDialog.this, position);
						}
					} else {
						cancel();
					}
				}
			});
			setView(lv_Items);
		}
		return this;
	}

	/**
	 * 设置带长按事件的ListView
	 *
	 * @param adapter          数据源
	 * @param onItemLongClickListener 长按事件监听器
	 */
	public CommonDialog setSingleLongItems(ListAdapter adapter, AdapterView.OnItemLongClickListener onItemLongClickListener) {
		// Each call sizes the dialog to 70% of screen height at full width.
		setWindowSize(0.7, 1);
		// The long-click listener is attached only when this method creates the list; later calls
		// just swap the adapter.
		if (lv_Items == null) {
			lv_Items = getDefaultListView(context);
			if (onItemLongClickListener != null)
				lv_Items.setOnItemLongClickListener(onItemLongClickListener);
			setView(lv_Items);
		}
		lv_Items.setAdapter(adapter);

		return this;
	}

	public static EditText getNewEditText(Context context) {
		EditText mEditText = new EditText(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are given in pixels.
		params.setMargins(20, 5, 20, 5);
		// Selecting everything on focus lets typing replace the current text.
		mEditText.setSelectAllOnFocus(true);
		mEditText.setLayoutParams(params);
		return mEditText;
	}

	/**
	 * @param titleText      标题文本
	 * @param msgText        消息文本
	 * @param btnLeftText    左面点击按钮文本
	 * @param btnMiddleText  中间点击按钮文本
	 * @param btnRightText   右边点击按钮文本
	 */
	public void initAllView(String titleText, String msgText, String btnLeftText, String btnMiddleText,
							String btnRightText) {
		setTitleText(titleText);
		setMessage(msgText);
		// Buttons are set right, middle, then left; a null left text is still applied, while other
		// null parts are skipped.
		setBtnRight(btnRightText);
		setBtnMiddle(btnMiddleText);
		setBtnLeft(btnLeftText);
	}

	public View setView(int layout) {
		// Both setView overloads append to layout_AddView and make it visible without removing
		// what is already there. This one inflates the layout with no parent and returns the
		// inflated view.
		LinearLayout layout_AddView = (LinearLayout) window.findViewById(R.id.layout_AddView);
		layout_AddView.setVisibility(View.VISIBLE);

		View view = LayoutInflater.from(context).inflate(layout, null);
		layout_AddView.addView(view);

		return view;
	}

	public ViewGroup setView(View view) {

		// Returns the container rather than the added view.
		LinearLayout layout_AddView = (LinearLayout) window.findViewById(R.id.layout_AddView);
		layout_AddView.setVisibility(View.VISIBLE);

		layout_AddView.addView(view);

		return layout_AddView;
	}

	@Override
	public void onClick(View view) {
		// Button clicks report the BTN_*_ID constants, which equal the view ids being matched
		// here.
		switch (view.getId()) {
			case R.id.iBtn_Close: //关闭按钮
				CommonDialog.this.dismiss();
				break;
			case R.id.btn_DlogLeft:
				if (onClickListener != null) {
					onClickListener.onClick(CommonDialog.this, BTN_LEFT_ID);
				}
				// Cancels only when the showing flag is off and the dialog is still on screen, so
				// a listener that already dismissed it does not cause a second cancel.
				if (!showing && CommonDialog.this.isShowing()) {
					cancel();
				}
				break;
			case R.id.btn_DlogMiddle:
				if (onClickListener != null) {
					onClickListener.onClick(CommonDialog.this, BTN_MIDDLE_ID);
				}
				if (!showing && CommonDialog.this.isShowing()) {
					cancel();
				}
				break;
			case R.id.btn_DlogRight:
				if (onClickListener != null) {
					onClickListener.onClick(CommonDialog.this, BTN_RIGHT_ID);
				}
				if (!showing && CommonDialog.this.isShowing()) {
					cancel();
				}
				break;
		}
	}

	/**
	 * The which argument carries either a button id or a list row position, so callers tell them
	 * apart by the mode they set up.
	 */
	public interface OnClickListener {
		/**
		 * This method will be invoked when a button or list item in the dialog is clicked.
		 *
		 * @param dialog The dialog that received the click.
		 * @param which  The id of the button that was clicked (e.g.
		 *               {@link CommonDialog#BTN_LEFT_ID}) or the position
		 *               of the item clicked
		 */
		void onClick(CommonDialog dialog, int which);
	}

	/**
	 * 回调接口
	 */
	public interface DialogCallBackListener {
		void callBack(int inPosition, Object pargamObject);
		void setCurrentIndex(int inPosition, Object pargamObject);
	}
}
