/*
 * Filters a private copy of contacts by a search text and shows the matches with the same row
 * layout and binding as SsAddFriensByContactListAdapter. setFilter rebuilds the results by
 * trimming and lower-casing the text and keeping each contact whose name, remark or phone contains
 * it. setContacts replaces the copy and applies the last filter again. Neither method calls
 * notifyDataSetChanged, so the caller must refresh the list after changing the filter or the
 * contacts.
 */
package com.melmetec.tchat.adapter.ss;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录加好友的搜索结果：名字或号码包含关键字的联系人；点击交给 OnItemActionListener。
 */
public class SsContactSearchAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onItemAction(ContectMatchModel bean);
    }

    private final Context context;
    private final List<ContectMatchModel> contacts = new ArrayList<ContectMatchModel>();
    /**
     * Always a subset of contacts in their original order, and empty until a non-empty filter is
     * set.
     */
    private final List<ContectMatchModel> results = new ArrayList<ContectMatchModel>();
    private OnItemActionListener itemActionListener;
    private CharSequence filter;

    public SsContactSearchAdapter(Context context, List<ContectMatchModel> contacts) {
        this.context = context;
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setContacts(List<ContectMatchModel> contacts) {
        this.contacts.clear();
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
        // Applies the last filter again so the results match the new contacts. With no filter set
        // yet, the results stay empty.
        setFilter(filter);
    }

    /**
     * Keeps the contacts whose name, remark or phone contains the text; null or empty shows nothing.
     */
    public void setFilter(CharSequence filter) {
        this.filter = filter;
        results.clear();
        // A filter of only spaces passes this check but trims to an empty key, and contains then
        // rejects every contact, so it also shows nothing.
        if (!TextUtils.isEmpty(filter)) {
            // Lower-casing here and in contains uses the device's default locale.
            String key = filter.toString().trim().toLowerCase();
            for (ContectMatchModel model : contacts) {
                if (contains(model.getName(), key) || contains(model.getRemark(), key) || contains(model.getPhone(), key)) {
                    results.add(model);
                }
            }
        }
    }

    private static boolean contains(String text, String key) {
        return text != null && key.length() > 0 && text.toLowerCase().contains(key);
    }

    /** The contacts the filter keeps, in the order shown. */
    public List<ContectMatchModel> getItems() {
        // The live results list, not a copy. It changes on the next setFilter or setContacts.
        return results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SsAddFriensByContactListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_friend_by_contact_item, null);
            holder = new SsAddFriensByContactListAdapter.ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.image_header);
            holder.nameView = (TextView) convertView.findViewById(R.id.text_user_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.text_account_name);
            holder.addButton = (TextView) convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        } else {
            holder = (SsAddFriensByContactListAdapter.ViewHolder) convertView.getTag();
        }
        final ContectMatchModel model = results.get(position);
        SsAddFriensByContactListAdapter.bindRow(holder, model);
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(model);
                }
            }
        };
        // The add button does the same as tapping the row, so both send the model to the item
        // action listener.
        holder.addButton.setOnClickListener(action);
        convertView.setOnClickListener(action);
        return convertView;
    }
}
