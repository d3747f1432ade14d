/*
 * Backs a popup menu list whose only entry is the to_chat_with string. Each row is inflated once
 * from menu_item with a fixed 54dp height, and its views are cached in a MenuViewHolder tag. On
 * every call the row is rebound: label, divider, touch listener, hidden icon, text color and label
 * margins. Touch handling goes to DialogItemTouchListener, together with this adapter, the row's
 * holder and its position.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.util.DensityUtil;
import com.galretro.yunkangservice.R;

/**
 * @ClassName : DialogAdapter
 * @Description : 弹出列表数据适配器
 */
public class DialogAdapter extends BaseAdapter {

    /**
     * Menu labels; getCount and the last-row divider rule both depend on its length.
     */
    private String[] items = null;

    Context context;

    Handler handler;

    /**
     * 类构造
     */
    public DialogAdapter(Context context, boolean portrait, Handler handler) {
        this.context = context;
        this.handler = handler;
        items = new String[]{context.getString(R.string.to_chat_with)};
    }

    /* 获取条目数 */
    @Override
    public int getCount() {
        return items.length;
    }

    /* 获取某条目 */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /* 获取某条目id */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * 获取视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;

        if (convertView == null) {
            holder = new MenuViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.menu_item, null);

            // Overrides the inflated layout's height so each row is 54dp tall; DensityUtil.dpToPx
            // converts that to pixels for the screen.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,54)));

            holder.nameView = (TextView) convertView.findViewById(R.id.mMenuName);
            holder.dividerView = convertView.findViewById(R.id.vFgx);
            holder.selectedLayout = (RelativeLayout) convertView.findViewById(R.id.rSel);
            holder.iconView = (ImageView) convertView.findViewById(R.id.mIcon);

            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        holder.nameView.setText(items[position]);

        // Reset to visible first because a recycled row may still carry GONE from an earlier bind;
        // with the single entry here, position 0 is also the last, so the divider ends up hidden.
        holder.dividerView.setVisibility(View.VISIBLE);
        if (position == items.length - 1) {
            holder.dividerView.setVisibility(View.GONE);
        }

        // Replaced on each bind so the listener holds the holder and position of the row now
        // shown.
        convertView.setOnTouchListener(new DialogItemTouchListener(this,holder,position));

        holder.iconView.setVisibility(View.GONE);
        holder.nameView.setTextColor(context.getResources().getColor(
                R.color.main_left_color));

        // Fresh params on every bind place the label 47dp from the left and 5dp from the top
        // inside its RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dpToPx(context, 47);
        params.topMargin = DensityUtil.dpToPx(context, 5);
        holder.nameView.setLayoutParams(params);

        return convertView;
    }


    class MenuViewHolder {
        TextView nameView;
        View dividerView;
        RelativeLayout selectedLayout;
        ImageView iconView;
    }

}
