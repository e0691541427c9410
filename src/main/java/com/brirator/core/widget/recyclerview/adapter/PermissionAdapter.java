/*
 * Feeds the permission explanation list. Each row is bound from one map built by
 * PermissionChecker.checkAndRequest, passing its icon, name and des values to the holder's chained
 * setters.
 */
package com.brirator.core.widget.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirator.core.widget.recyclerview.viewholder.PermissionViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 权限页列表：每项是一个 map，键 icon（drawable 资源名）、name、des
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionViewHolder> {
    private Context context;
    /**
     * Held by reference: the row count and content follow this list, so changes to it need a
     * notify call to appear.
     */
    private List<Map<String, String>> permissions;

    public PermissionAdapter(Context context, List<Map<String, String>> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PermissionViewHolder.createViewHolder(context);
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        // position indexes the list directly, so it is valid from 0 to getItemCount() - 1.
        Map<String, String> permission = permissions.get(position);
        holder.setIcon(permission.get("icon"))
                .setName(permission.get("name"))
                .setDes(permission.get("des"));
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }
}
