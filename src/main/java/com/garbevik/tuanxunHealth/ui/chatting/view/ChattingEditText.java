/*
 * An EditText that changes cut, copy and paste so that the selected text is passed through
 * FaceResourceBulider.resolveFaceString before it reaches the clipboard. The last resolved text is
 * kept in resolveText and used in place of the system clipboard on the next paste, then cleared.
 * An optional OnTextCopyListener can rewrite the text before it is pasted.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceViewUtil;

public class ChattingEditText extends EditText {

	private OnTextCopyListener mOnTextCopyListener;
	private CharSequence copyText;
	private String resolveText;

	public ChattingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public boolean onTextContextMenuItem(int id) {

		switch (id) {
		case android.R.id.cut:
			// With no selection the whole text is taken; otherwise the bounds are put in order, so
			// a backward selection with start 5 and end 2 gives subSequence(2, 5).
			int start = getSelectionStart();
			int end = getSelectionEnd();
			if (start == end) {
				copyText = this.getText();
			} else {
				int min = start, max = end;
				if (start > end) {
					min = end;
					max = start;
				}
				copyText = this.getText().subSequence(min, max);
			}
			FaceResourceBulider fbr = FaceResourceBulider.getBuilder();
			// The text is resolved before super performs the cut, because the cut removes it; the
			// clipboard is written afterwards, so it ends up holding the resolved text rather than
			// what the default cut put there.
			resolveText = fbr.resolveFaceString(copyText);
			super.onTextContextMenuItem(id);
			ClipboardManager clip = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(resolveText);
			return true;
		case android.R.id.copy:
			int cstart = getSelectionStart();
			int cend = getSelectionEnd();
			if (cstart == cend) { // 没有选中任何文本，默认选中全部文本
				copyText = this.getText();
			} else {
				int cmin = cstart, cmax = cend;
				if (cstart > cend) {
					cmin = cend;
					cmax = cstart;
				}
				copyText = this.getText().subSequence(cmin, cmax);
			}
			FaceResourceBulider cfbr = FaceResourceBulider.getBuilder();
			resolveText = cfbr.resolveFaceString(copyText);
			ClipboardManager cclip = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cclip.setText(resolveText);
			return true;
		case android.R.id.paste:
			// 没有本控件复制的文本时，取系统剪贴板内容
			if (resolveText == null || resolveText.trim().length() == 0) {
				ClipboardManager clips = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence clipText = clips.getText();
				if (clipText == null) {
					return true;
				}
				resolveText = clipText.toString();
			}
			if (mOnTextCopyListener != null) {
				FaceViewUtil.insertText(this, mOnTextCopyListener
						.onTextCopy(resolveText));
			} else {
				FaceViewUtil.insertText(this, resolveText);
			}
			// Cleared so that a later paste reads the clipboard, unless another copy or cut in
			// this control comes first.
			resolveText = null;
			return true;
		default:
			return super.onTextContextMenuItem(id);
		}
	}

	public String getTextContent() {
		return FaceViewUtil.resolveNoneImageText(getText());
	}

	public OnTextCopyListener getmOnTextCopyListener() {
		return mOnTextCopyListener;
	}

	/**
	 * 设置粘贴复制文本监听器
	 * 
	 * @param mOnTextCopyListener
	 */
	public void setOnTextCopyListener(OnTextCopyListener mOnTextCopyListener) {
		this.mOnTextCopyListener = mOnTextCopyListener;
	}

	public interface OnTextCopyListener {
		/**
		 * 回调函数，方便对复制数据处理
		 * @param text source text
		 * @return operated text
		 */
		String onTextCopy(String text);
	}

}
