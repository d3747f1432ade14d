/*
 * Shows an array of strings as a plain text list, one icon_list_item row per entry. Only the text
 * view is filled in getView; the icon view is looked up and cached but left as the layout defines
 * it.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

public class OaSelectTypeAdapter extends BaseAdapter{
    private static final int ITEM_LAYOUT = R.layout.icon_list_item;
    private String [] items  = null;
    private Context context;
    public OaSelectTypeAdapter(Context context,String []items) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
    	// A null array counts as empty, so getView is never called for it.
    	if(items==null)return 0;
        return items.length;
    }

    @Override
    public Object getItem(int position) {
    	// With no array, the position itself is returned in place of a string.
    	if(items==null) return position;
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
        OaSelectTypeViewHolder holder = null;
        
        // The row is inflated once and its two views are cached in a holder in the view's tag;
        // recycled rows read the holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ITEM_LAYOUT, null);
            holder = new OaSelectTypeViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (OaSelectTypeViewHolder) convertView.getTag();
        }
        
        holder.textView.setText(items [position]);
        return convertView;
    }

    public static class OaSelectTypeViewHolder {
        TextView textView;
        ImageView iconView;
    }
}
