/*
 * Backs an ExpandableListView with group names and, per name, a list of SearchBean items whose
 * object names are the children. The group list and the map are the caller's objects, kept by
 * reference. Every group and child row is a plain TextView built by textRow, with children
 * indented further than groups.
 */
package com.org.meiqireferrer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.org.meiqireferrer.bean.SearchBean;
import com.org.meiqireferrer.utils.Density;

import java.util.List;
import java.util.Map;

/**
 * Filter groups (by name) with their items; a group with no entry in the map has no children.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> groups;
    /**
     * Keyed by group name, so two groups with the same name share one child list.
     */
    private final Map<String, List<SearchBean>> children;

    public ExpandableListViewAdapter(Context context, List<String> groups, Map<String, List<SearchBean>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Looks up the list by the group's name; returns null when the map has no entry for it.
     */
    private List<SearchBean> childrenOf(int groupPosition) {
        return children.get(groups.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<SearchBean> list = childrenOf(groupPosition);
        return list == null ? 0 : list.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public SearchBean getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the lists change, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Groups use a 36 dp indent and children 52 dp, so a child sits 16 dp further right than
        // its group.
        TextView row = textRow(convertView, 36);
        row.setText(getGroup(groupPosition));
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView row = textRow(convertView, 52);
        row.setText(getChild(groupPosition, childPosition).getObjectName());
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** Group and child rows are plain text rows, told apart by their left indent in dp. */
    private TextView textRow(View convertView, int indentDp) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // Top, right and bottom padding are 10 dp; only the left padding varies.
            int pad = Density.dip2px(context, 10);
            row.setPadding(Density.dip2px(context, indentDp), pad, pad, pad);
        }
        return row;
    }
}
