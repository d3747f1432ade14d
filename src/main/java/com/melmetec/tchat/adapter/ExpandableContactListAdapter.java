/*
 * Serves a two-level contact list from fixed in-memory arrays: four group headers, each with two
 * child names. Group and child views are inflated once from their layouts and then reused. The
 * text view is looked up and filled on each call. Ids are plain positions, which stay stable
 * because the data never changes, and children report themselves as not selectable.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

/**
 * @ClassName : ExpandableContactListAdapter
 * @Description : 联系人列表适配器
 */
public class ExpandableContactListAdapter extends BaseExpandableListAdapter {
    private String[] groupNames = { "联系人1", "联系人2", "联系人3", "联系人4" };

    /**
     * Row i holds the children of groupNames[i], so both arrays must have the same number of
     * groups or getChildrenCount will throw.
     */
    private String[][] childNames = { { "小强", "小花" }, { "小可", "小赖" }, { "小星", "小梁" }, { "小何", "小米" } };

    private Context context;

    public ExpandableContactListAdapter(Context context){
        this.context = context;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childNames[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_childitem, null);
        }

        // No holder is kept here, so findViewById runs on every bind, including for recycled
        // views.
        TextView textView = (TextView) convertView.findViewById(R.id.contact_item);
        textView.setText(childNames[groupPosition][childPosition]);
        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return childNames[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupNames.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_groupitem, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.contact_grounpitem);
        // getGroup returns the String from groupNames, so toString gives the header text itself.
        textView.setText(getGroup(groupPosition).toString());
        // Applied on every bind, new or recycled, so the header row itself does not take clicks
        // and leaves them to the list.
        convertView.setClickable(false);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means child rows are not selectable, so the list does not deliver child
        // clicks for them.
        return false;
    }

}
