/*
 * Static helpers for an EditText whose text mixes characters with face ImageSpans: inserting and
 * deleting at the cursor, and turning spans back into their text codes through
 * FaceResourceBulider.
 */
package com.garbevik.tuanxunHealth.ui.chatting.util;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

public class FaceViewUtil {
	/**
	 * 获取光标索引值，用于确定文字、图片的插入位置
	 * @return
	 */
	public static int getEditTextCursorIndex(EditText mEditText){
		// Uses the selection start, so when a range is selected, insertion and deletion happen at
		// its left edge.
		return mEditText.getSelectionStart(); 
	}
	/**
	 * 在光标的位置插入文字
	 * @param mText：要插入的文本
	 */
    public static void insertText(EditText mEditText,CharSequence mText)
    {
    	if(mText != null)
    		mEditText.getText().insert(getEditTextCursorIndex(mEditText), mText);
    }
    /**
     * 在光标的位置删除文字
     * @param mEditText
     */
    public static void deleteText(EditText mEditText){
    	String content = mEditText.getText().toString();
    	// Removes the single character before the cursor. Nothing happens when the cursor is at 0
    	// or the content is only whitespace; for example, "  " with the cursor at 2 keeps both
    	// spaces.
    	if(content != null && content.trim().length() > 0 && getEditTextCursorIndex(mEditText) > 0){
    		mEditText.getText().delete(getEditTextCursorIndex(mEditText) - 1,  getEditTextCursorIndex(mEditText));
    	}
    }
    /**
     * 解析CharSequence 如果存在ImageSpan则将Span存放的表情标识解析成表情文本后再取出。
     * @param chars 
     * @return 返回纯文本信息。
     */
    public static String resolveNoneImageText(CharSequence chars){
    	// Walks the input one character at a time. On a Spanned input, each character is copied
    	// unless it carries an ImageSpan, in which case the face text looked up from the span is
    	// appended instead.
    	int len = chars.length();
    	StringBuilder sb= new StringBuilder("");
    	boolean isHav = false;
    	for (int i = 0; i < len; i++) {
    		CharSequence tempChars=chars.subSequence(i, i+1);
    		if(tempChars instanceof Spanned){
    			isHav = true;
    			Spanned spanable=(Spanned) tempChars;
    			ImageSpan[] span = spanable.getSpans(0, tempChars.length(), ImageSpan.class);
    			if(span !=null && span.length > 0){
    				// The span source must be a decimal integer id, or parseInt throws
    				// NumberFormatException. A null or blank face text drops that character from
    				// the result.
    				String smail = FaceResourceBulider.getBuilder().getTextFace(Integer.parseInt(span[0].getSource()));
    				if(smail !=null && !"".equals(smail.trim())){
    					sb.append(smail);
    				}
    			}else{
    				sb.append(tempChars.toString());
    			}
    		}   
    	}
    	
    	// A plain String yields no Spanned pieces, so its whole text is appended unchanged. An
    	// empty input returns an empty string.
    	if(!isHav){
    		sb.append(chars.toString());
    	}
    	return sb.toString();
    }

}
