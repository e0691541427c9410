/*
 * Builds in code a full-screen transparent layout that centres a small box holding an
 * indeterminate spinner and an optional message. setContentText switches the box between a
 * spinner-only form and a spinner-with-text form. onDestroy stops the spinner when the owning
 * popup closes. Sizes come from ScreenUtil, and drawables are looked up by resource name through
 * AppResourceUtil.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.ScreenUtil;

/**
 * 自定义加载视图
 */
public class LoadingView extends LinearLayout {

    private ProgressBar progressBar;
    /**
     * Box holding the spinner and the text; setContentText chooses its padding and background.
     */
    private LinearLayout container;
    private TextView contentText;

    public LoadingView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        container = new LinearLayout(getContext());
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        addView(container);

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(AppResourceUtil
                .findDrawableByName("progress_loading_img"));
        // Square spinner, 110 units on each side after ScreenUtil's horizontal conversion.
        LayoutParams progressBarParams = new LayoutParams(
                ScreenUtil.getInstance(getContext()).getHorizontalPX(110.0),
                ScreenUtil.getInstance(getContext()).getHorizontalPX(110.0));
        progressBar.setLayoutParams(progressBarParams);
        container.addView(progressBar);

        contentText = new TextView(getContext());
        // Text size comes from ScreenUtil's conversion of 48 and is applied in raw pixels.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenUtil.countTextSize(getContext(), 48));
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextColor(Color.WHITE);
        contentText.setIncludeFontPadding(false);
        contentText.setPadding(0, 0, 0, 0);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margin separates the text from the spinner in the horizontal row.
        textParams.setMargins(ScreenUtil.getInstance(getContext()).getHorizontalPX(20.0), 0, 0, 0);
        contentText.setLayoutParams(textParams);
        container.addView(contentText);
    }

    public void setContentText(String text) {
        // Null and empty text both take this branch, giving a compact circular background with
        // 8-unit padding and no text. Any other text gets a rectangular background and 20-unit
        // padding, and the text is shown.
        if (TextUtils.isEmpty(text)) {
            int padding = ScreenUtil.getInstance(getContext()).getHorizontalPX(8.0);
            container.setPadding(padding, padding, padding, padding);
            container.setBackgroundDrawable(AppResourceUtil.findDrawableByName("bg_widget_circular"));
            contentText.setVisibility(GONE);
        } else {
            int padding = ScreenUtil.getInstance(getContext()).getHorizontalPX(20.0);
            container.setPadding(padding, padding, padding, padding);
            container.setBackgroundDrawable(AppResourceUtil.findDrawableByName("bg_widget_rectangle"));
            contentText.setVisibility(VISIBLE);
            contentText.setText(text);
        }
    }

    public void onDestroy() {
        // Clears the spinner's animation and drops its reference, so a second call does nothing.
        try {
            if (progressBar != null) {
                progressBar.clearAnimation();
                progressBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
