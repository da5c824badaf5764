/*
 * Adds an MClickableSpan over the character range of each URL span in a TextView's text. addClick
 * copies the current text, with its spans, into a SpannableStringBuilder, adds one MClickableSpan
 * per URLSpan and sets the copy back on the view. LinkMovementMethod is installed first so that
 * taps reach clickable spans.
 */
package com.garbevik.tuanxunHealth.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class MClickableLink {
    // 实现将给出url的富化
    public void addClick(Context context, TextView tv) {
        // Without a link movement method, the TextView does not pass taps to
        // ClickableSpan.onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        // Text that is not Spannable is left unchanged; only the movement method is set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(
                    tv.getText());
            for (URLSpan url : urls) {
                MClickableSpan myURLSpan = new MClickableSpan(context,
                        url.getURL());
                // SPAN_EXCLUSIVE_INCLUSIVE makes the new span grow when text is inserted at its
                // end but not at its start.
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }
    }

    class MClickableSpan extends ClickableSpan {

        public MClickableSpan(Context context, String text) {
        }

        @Override
        public void onClick(View widget) {
        }
    }

    public interface GETCollectData {
        void add(String anchorName);
    }

    public void setmCollectDataListener(GETCollectData mCollectDataListener) {
    }

}
