/*
 * A link movement method that finds the clickable span under a touch and handles it directly: a
 * press selects the span's text, a move clears the selection, and a release runs the span's click
 * and clears the selection. getInstance hands out one shared instance, created on first call.
 */
package com.brirator.core.widget.view;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LyLinkMovementMethod extends LinkMovementMethod {

    private static LinkMovementMethod instance;


    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LyLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll, so a touch at x 150 with 30 pixels of left padding and no scroll maps to
            // 120.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            /* 查找 X 和 Y 位置的 ClickableSpan */
            ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                // 对用户的单击事件做出反映并更改背景
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(textView);
                    // Each event lays another transparent background span over the link's range.
                    spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(spannable);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(spannable, spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]));
                } else if (action == MotionEvent.ACTION_MOVE) {
                    spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(spannable);
                }
                // Touches on a link are consumed; everything else returns false without running
                // the base class's handling.
                return true;
            }
        }
        return false;
    }
}
