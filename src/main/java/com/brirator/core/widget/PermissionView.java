/*
 * Draws a full-screen page over an activity: a list of permission entries in a RecyclerView, then
 * a note about denying, then a confirm button. showPermissionView adds a new page to the window's
 * decor view or to any given parent. Pressing the button removes the page from its parent and then
 * calls PageHideListener. Sizes and margins are held in fields that changeSize computes from the
 * screen shape and the number of entries. changeSize runs once at the end of construction and
 * again on every configuration change.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.widget.recyclerview.adapter.PermissionAdapter;
import com.brirator.core.widget.recyclerview.decoration.SpacesItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 自定义权限提示界面
 */
public class PermissionView extends RelativeLayout {

    private TextView titleView;

    private RecyclerView pageList;
    private RelativeLayout denyContainer;
    private TextView denyView;
    private Button okButton;
    /**
     * Each map is one list row, passed unchanged to PermissionAdapter; the list must not be null
     * because the constructor reads its size.
     */
    private List<Map<String, String>> permissions;
    private PageHideListener listener;
    /**
     * Count taken at construction; changeSize compares it with the row limits to choose between a
     * fixed list height and WRAP_CONTENT.
     */
    int permissionCount;
    /**
     * Layout sizes in pixels, written only by changeSize; they are 0 until its first run.
     */
    int listWidth, listHeight, titleTopMargin, titleBottomMargin, denyTopMargin, denyBottomMargin, okTopMargin, okWidth, okHeight;

    public PermissionView(Context context, List<Map<String, String>> permissions, PageHideListener listener) {
        super(context);
        this.permissions = permissions;
        this.permissionCount = permissions.size();
        this.listener = listener;
        initViews();
    }

    public static void showPermissionView(Activity activity, List<Map<String, String>> permissions, PageHideListener listener) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        showPermissionView(rootView, activity, permissions, listener);
    }

    public static void showPermissionView(ViewGroup rootView, Context context, List<Map<String, String>> permissions, PageHideListener listener) {

        rootView.addView(new PermissionView(context, permissions, listener));
    }

    private void initViews() {
        final ScreenUtil screenUtil = ScreenUtil.getInstance(getContext());

        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundResource(AppResourceUtil.findDrawableIdByName("bg_permission_page"));
        //拦截底层控件的触摸事件
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Inner container is centred vertically and holds the title, the list and the deny
        // section, stacked by RelativeLayout rules.
        RelativeLayout mainContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams mainContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainContainer.setLayoutParams(mainContainerParams);
        addView(mainContainer);

        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        // Ids 1 to 4 are referenced by the BELOW and ALIGN_LEFT rules of later sibling views, so
        // changing an id means changing those rules too.
        titleView.setId(1);
        titleView.setTextColor(AppResourceUtil.findColorByName("permission_title_color"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 60));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setText(AppResourceUtil.findStringByName("permission_tv_title"));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(layoutParams);
        mainContainer.addView(titleView);

        pageList = new RecyclerView(getContext());
        pageList.setId(2);
        // listWidth and listHeight are still 0 here; changeSize at the end of initViews replaces
        // these sizes.
        LayoutParams listParams = new LayoutParams(listWidth, listHeight);
        listParams.addRule(RelativeLayout.BELOW, 1);
        listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pageList.setLayoutParams(listParams);
        mainContainer.addView(pageList);

        // Gap of 18 vertical units between rows.
        pageList.addItemDecoration(new SpacesItemDecoration(screenUtil.getVerticalPX(18.0)));
        pageList.setLayoutManager(new LinearLayoutManager(getContext()));
        pageList.setAdapter(new PermissionAdapter(getContext(), permissions));

        denyContainer = new RelativeLayout(getContext());
        // The deny section shares the list's width and left edge, so its text lines up with the
        // rows.
        LayoutParams denyContainerParams = new LayoutParams(listWidth, LayoutParams.WRAP_CONTENT);
        denyContainerParams.addRule(RelativeLayout.BELOW, 2);
        denyContainerParams.addRule(RelativeLayout.ALIGN_LEFT, 2);
        denyContainer.setLayoutParams(denyContainerParams);
        mainContainer.addView(denyContainer);

        denyView = new TextView(getContext());
        denyView.setClickable(false);
        denyView.setId(3);
        denyView.setPadding(0, 0, 0, 0);
        denyView.setTextColor(AppResourceUtil.findColorByName("permission_des_color"));
        denyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 40));
        denyView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        denyView.setText(AppResourceUtil.findStringByName("permission_deny_tv_title"));
        LayoutParams denyViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        denyView.setLayoutParams(denyViewParams);
        denyContainer.addView(denyView);

        TextView denyDesView = new TextView(getContext());
        denyDesView.setClickable(false);
        denyDesView.setId(4);
        denyDesView.setPadding(0, 0, 0, 0);
        denyDesView.setTextColor(AppResourceUtil.findColorByName("permission_des_color"));
        denyDesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 36));
        // The description string is parsed as HTML, so markup in that resource is rendered as
        // styling.
        denyDesView.setText(Html.fromHtml(AppResourceUtil.findStringByName("permission_deny_tv_des")));
        LayoutParams denyDesParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        denyDesParams.addRule(RelativeLayout.BELOW, 3);
        denyDesParams.addRule(RelativeLayout.ALIGN_LEFT, 3);
        denyDesView.setLayoutParams(denyDesParams);
        denyContainer.addView(denyDesView);

        okButton = new Button(getContext());
        okButton.setPadding(0, 0, 0, 0);
        okButton.setBackgroundResource(AppResourceUtil.findDrawableIdByName("btn_permission_img"));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 40));
        okButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        okButton.setTextColor(AppResourceUtil.findColorStateListByName("text_color_white_selector"));
        okButton.setText(AppResourceUtil.findStringByName("btn_permission_ok"));
        // The button sits inside the deny section, under the description text, centred
        // horizontally.
        LayoutParams okParams = new LayoutParams(okWidth, okHeight);
        okParams.addRule(RelativeLayout.BELOW, 4);
        okParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okButton.setLayoutParams(okParams);
        denyContainer.addView(okButton);
        // On click the page detaches itself from its parent before notifying the listener, so the
        // listener runs with the page already gone.
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ((ViewGroup) getParent()).removeView(PermissionView.this);
                if (listener != null)
                    listener.onPageHide();
            }
        });

        // Must come after every view is created, because changeSize writes into their existing
        // layout params.
        changeSize();
    }

    public void changeSize() {
        ScreenUtil ui = ScreenUtil.getInstance(getContext());
        // Landscape: the list takes 90% of screen width. With 3 or more entries its height is
        // fixed at 46% of screen height so the rows scroll; otherwise it wraps its content.
        // Example: 4 entries on a 1920 by 1080 screen give a list 1728 by 496 pixels.
        if (ScreenUtil.getInstance(getContext()).isLandscape(getContext())) {
            listWidth = (int) (ui.getScreenWidth() * 0.9);
            if (permissionCount >= 3)
                listHeight = (int) (ui.getScreenHeight() * 0.46);
            else
                listHeight = LayoutParams.WRAP_CONTENT;

            titleTopMargin = 0;
            titleBottomMargin = ui.getVerticalPX(30d);
            denyTopMargin = 0;
            denyBottomMargin = ui.getVerticalPX(16d);
            okTopMargin = ui.getVerticalPX(20d);
            okWidth = ui.getVerticalPX(374d);
            okHeight = ui.getVerticalPX(94d);
        } else {//点根据划分的尺寸区域进行精细化适量
            listWidth = (int) (ui.getScreenHeight() * 0.9);
            int adaptSize = 3;
            // ratio is screen width over screen height. The thresholds from 1.9 down to 1.4 pick
            // adaptSize, the most rows shown before a fixed height applies, and the list height as
            // a share of screen width.
            double ratio = (ui.getScreenWidth() * 1.0f) / ui.getScreenHeight();

            // Example: ratio 1.75 lands on the 1.7 branch, giving adaptSize 5 and a list height of
            // 62% of screen width; with 5 or fewer entries the check below turns that into
            // WRAP_CONTENT. Ratios below 1.5 keep the default adaptSize of 3.
            if (ratio >= 1.9) {
                adaptSize = 6;
                listHeight = (int) (ui.getScreenWidth() * 0.66);
            } else if (ratio >= 1.7) {
                adaptSize = 5;
                listHeight = (int) (ui.getScreenWidth() * 0.62);
            } else if (ratio >= 1.6) {
                adaptSize = 4;
                listHeight = (int) (ui.getScreenWidth() * 0.56);
            } else if (ratio >= 1.5) {
                adaptSize = 4;
                listHeight = (int) (ui.getScreenWidth() * 0.52);
            } else if (ratio >= 1.4) {
                listHeight = (int) (ui.getScreenWidth() * 0.5);
            } else {
                listHeight = (int) (ui.getScreenWidth() * 0.48);
            }

            if (this.permissionCount <= adaptSize) {
                //数量不超过适配数量时,高度自适应
                listHeight = LayoutParams.WRAP_CONTENT;
            }
            titleTopMargin = 0;
            titleBottomMargin = ui.getVerticalPX(40d);
            denyTopMargin = 0;
            denyBottomMargin = ui.getVerticalPX(20d);
            okTopMargin = ui.getVerticalPX(30d);
            okWidth = ui.getVerticalPX(374d);
            okHeight = ui.getVerticalPX(94d);
        }
        // Without the views there is nothing to update, so only the fields are set.
        if (titleView == null)
            return;
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.setMargins(0, titleTopMargin, 0, titleBottomMargin);
        titleView.setLayoutParams(titleParams);

        // Width and height are replaced on the existing params, so the BELOW and CENTER_HORIZONTAL
        // rules set in initViews are kept.
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) pageList.getLayoutParams();
        listParams.width = listWidth;
        listParams.height = listHeight;
        pageList.setLayoutParams(listParams);

        // The deny section's width follows the list width, so both stay aligned after the sizes
        // change.
        RelativeLayout.LayoutParams denyContainerParams = (RelativeLayout.LayoutParams) denyContainer.getLayoutParams();
        denyContainerParams.width = listWidth;
        denyContainer.setLayoutParams(denyContainerParams);

        RelativeLayout.LayoutParams denyViewParams = (RelativeLayout.LayoutParams) denyView.getLayoutParams();
        denyViewParams.setMargins(0, denyTopMargin, 0, denyBottomMargin);
        denyView.setLayoutParams(denyViewParams);

        RelativeLayout.LayoutParams okParams = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
        okParams.setMargins(0, okTopMargin, 0, 0);
        okParams.width = okWidth;
        okParams.height = okHeight;
        okButton.setLayoutParams(okParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeSize();
    }

    /**
     * Called after the confirm button has removed the page.
     */
    public static interface PageHideListener {
        void onPageHide();
    }
}
