/*
 * Binds one permission row in a RecyclerView: createViewHolder builds a PermissionItemView and
 * wraps it, and the chained setters push an icon name, a title and a description into that view.
 */
package com.brirator.core.widget.recyclerview.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.widget.recyclerview.viewitem.PermissionItemView;

public class PermissionViewHolder extends RecyclerView.ViewHolder {

    private PermissionItemView mConvertView;

    private PermissionViewHolder(View view) {
        super(view);
        // The cast holds because the only caller of this private constructor, createViewHolder,
        // passes a PermissionItemView.
        mConvertView = (PermissionItemView) view;
    }

    public static PermissionViewHolder createViewHolder(Context context) {
        PermissionItemView permissionItemView = new PermissionItemView(context);
        return new PermissionViewHolder(permissionItemView);
    }

    /**
     * Looks up the drawable by resource name and returns this so calls can be chained.
     */
    public PermissionViewHolder setIcon(String iconName){
        mConvertView.setPermissionIcon(AppResourceUtil.findDrawableByName(iconName));
        return this;
    }

    public PermissionViewHolder setName(String name){
        mConvertView.setNameText(name);
        return this;
    }

    public PermissionViewHolder setDes(String des){
        mConvertView.setDesText(des);
        return this;
    }
}
