/*
 * Fills a dialog list with the four fixed labels in items, one 50dp row each. getView inflates or
 * reuses a row, writes the label for its position, and passes clicks on the row's layout to an
 * AddContentItemClickListener built with this adapter, the row's holder and the position; the
 * Handler from the constructor is only stored.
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

public class AddContentDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    String[] items = {"微信", "QQ", "手机号", "地址"};
    private Context context;
    Handler handler;

    public AddContentDialogAdapter(Context context, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.length;
    }

    /**
     * Returns the position itself rather than a label; the text for row i is items[i].
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.add_content_dialog_item, null);
            // Inflating with a null parent leaves the row without layout params, so a full-width,
            // 50dp-high size is set here, converted to pixels for the screen density.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 50.0F)));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are looked up on every bind, reused rows included, so the holder always refers to
        // this row's children.
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.successImg = (ImageView) convertView.findViewById(R.id.successImg);
        holder.name.setText(items[position]);
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.rrlayout);

        // A fresh listener per bind carries the current position, so a recycled row reports the
        // item it now shows.
        holder.layout.setOnClickListener(new AddContentItemClickListener(this, holder, position));

        return convertView;
    }

    public class ViewHolder {
        TextView name;
        ImageView successImg;
        RelativeLayout layout;
    }
}
