/*
 * Builds a permission list row entirely in code, with no layout XML: a full-width item holding a
 * vertically centred inner row, an icon in a fixed-size box on the left, and a name line with a
 * description line stacked to its right. All sizes go through ScreenUtil so they scale with the
 * screen. The setters write into the views created in initViews, which the constructor always runs
 * first.
 */
package com.brirator.core.widget.recyclerview.viewitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.ScreenUtil;

public class PermissionItemView extends RelativeLayout {
    private ImageView icon;
    private TextView nameView, desView;

    public PermissionItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        ScreenUtil screenUtil = ScreenUtil.getInstance(getContext());
        LayoutParams itemLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(AppResourceUtil.findDrawableByName("bg_permission_item"));
        this.setLayoutParams(itemLayoutParam);

        RelativeLayout rowLayout = new RelativeLayout(getContext());
        LayoutParams rowLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rowLayout.setLayoutParams(rowLayoutParam);
        this.addView(rowLayout);

        RelativeLayout iconBox = new RelativeLayout(getContext());
        // The ids 2, 4 and 5 are referenced by the RIGHT_OF and BELOW rules of sibling views in
        // rowLayout, so changing one means changing those rules too.
        iconBox.setId(2);
        // The box is 160 horizontal units wide while the icon is 96, so the icon sits centred with
        // space on each side that separates it from the text.
        LayoutParams iconBoxParam = new LayoutParams(screenUtil.getHorizontalPX(160), screenUtil.getVerticalPX(96));
        iconBoxParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconBoxParam.addRule(RelativeLayout.CENTER_VERTICAL);
        iconBox.setLayoutParams(iconBoxParam);
        rowLayout.addView(iconBox);


        icon = new ImageView(getContext());
        LayoutParams iconParam = new LayoutParams(screenUtil.getHorizontalPX(96), screenUtil.getVerticalPX(96));
        iconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(iconParam);
        iconBox.addView(icon);

        ScreenUtil.getInstance(getContext()).isLandscape(getContext());
        {
            nameView = new TextView(getContext());
            nameView.setId(4);
            nameView.setTextColor(AppResourceUtil.findColorByName("permission_name_color"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 40));

            LayoutParams nameParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParam.addRule(RelativeLayout.RIGHT_OF, 2);
            // The bottom margin copies this view's top padding as read during construction,
            // putting a gap between the name and the description.
            nameParam.setMargins(0, 0, 0, this.getPaddingTop());
            nameView.setLayoutParams(nameParam);
            rowLayout.addView(nameView);
        }

        {

            desView = new TextView(getContext());
            desView.setClickable(false);
            desView.setId(5);
            desView.setPadding(0, 0, 0, 0);
            desView.setTextColor(AppResourceUtil.findColorByName("permission_des_color"));
            desView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.countTextSize(getContext(), 36));

            LayoutParams desParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            desParam.addRule(RelativeLayout.RIGHT_OF, 2);
            // Placed right of the icon box and below the name, so the two texts form a column
            // beside the icon.
            desParam.addRule(RelativeLayout.BELOW, 4);
            desView.setLayoutParams(desParam);
            rowLayout.addView(desView);
        }
    }


    public void setPermissionIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setNameText(String name) {
        // Text is parsed as HTML, so markup in the name is rendered rather than shown literally,
        // and angle brackets in plain text are interpreted as tags.
        nameView.setText(Html.fromHtml(name));
    }

    public void setDesText(String des) {
        desView.setText(Html.fromHtml(des));
    }
}
