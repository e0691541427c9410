/*
 * Shows toasts that use a custom centered TextView with white text, sized through ScreenUtil. Each
 * toast is built and shown on the UI thread. The short and long helpers only choose the duration.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.ThreadUtil;

/**
 * Toast 工具类
 *
 */
public class ToastUtil {

    /**
     * 显示短时间Toast
     */
    public static void showShortTimeToast(final Context context, final CharSequence message) {
        showToast(context,message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间Toast
     */
    public static void showLongTimeToast(final Context context, final CharSequence message) {
        showToast(context,message, Toast.LENGTH_LONG);
    }

    /**
     * 在主线程显示自定义样式的Toast，String类型的内容按HTML解析
     * @param context
     * @param message
     * @param duration
     */
    public static void showToast(final Context context, final CharSequence message, final int duration){
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new Toast and a new view are created for each call.
                Toast toast = new Toast(context);
                TextView text = new TextView(context);
                text.setBackgroundDrawable(AppResourceUtil.findDrawableByName("bg_widget_rectangle"));
                // The minimum width, minimum height and padding are scaled through ScreenUtil from
                // the base values 360, 120 and 30.
                text.setMinimumWidth(ScreenUtil.getInstance(context).getHorizontalPX(360));
                text.setMinimumHeight(ScreenUtil.getInstance(context).getHorizontalPX(120));
                // The size is set in pixels, because countTextSize's result is passed with
                // COMPLEX_UNIT_PX.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(context, 48f));
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                int padding =ScreenUtil.getInstance(context).getHorizontalPX(30);
                // The padding is added on top of the padding the background drawable already
                // gives.
                text.setPadding(text.getPaddingLeft()+padding,text.getPaddingTop()+padding,text.getPaddingRight()+padding,text.getPaddingBottom()+padding);
                toast.setView(text);

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                // Only a String is parsed as HTML, so "<b>Saved</b>" is shown in bold. Any other
                // CharSequence, such as a SpannableString, is shown as is and keeps its spans.
                text.setText(message instanceof String? Html.fromHtml((String) message) : message);
                toast.show();
            }
        });
    }
}
