/*
 * Shows contacts matched against app accounts as rows with an avatar, a name, a phone number and
 * an add button. The adapter keeps its own copy of the list, and updateData replaces it wholesale.
 * Each getView binds the row through the static bindRow, which SsContactSearchAdapter also uses,
 * and then attaches fresh listeners. The add button goes to a ContactAddListener built with this
 * adapter and the row's model, and a tap on the row goes to the item action listener if one is
 * set. refreshView is only stored and returned here.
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
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录加好友列表：头像、名字、号码；已是云康用户的显示“添加”按钮，点击行交给 OnItemActionListener。
 */
public class SsAddFriensByContactListAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onItemAction(ContectMatchModel bean);
    }

    public interface OnAddFriendListener {
        void onAddFriend(ContectMatchModel model);
    }

    final Context context;
    /**
     * Filled by copying from the lists passed in, so later changes to a caller's list are not seen
     * until updateData.
     */
    private final List<ContectMatchModel> contacts = new ArrayList<ContectMatchModel>();
    /**
     * Read when a row is tapped, not when it is bound, so setting it later still applies to rows
     * already shown.
     */
    OnItemActionListener itemActionListener;
    OnAddFriendListener addFriendListener;
    private View refreshView;

    public SsAddFriensByContactListAdapter(Context context, List<ContectMatchModel> contacts) {
        this.context = context;
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setOnAddFriendListener(OnAddFriendListener listener) {
        this.addFriendListener = listener;
    }

    public void setRefreshView(View refreshView) {
        this.refreshView = refreshView;
    }

    public View getRefreshView() {
        return refreshView;
    }

    public void updateData(List<ContectMatchModel> contacts) {
        this.contacts.clear();
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_friend_by_contact_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.image_header);
            holder.nameView = (TextView) convertView.findViewById(R.id.text_user_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.text_account_name);
            holder.addButton = (TextView) convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContectMatchModel model = contacts.get(position);
        bindRow(holder, model);
        // New listeners are set on every bind, because a recycled row view would otherwise still
        // point at the model it showed before.
        holder.addButton.setOnClickListener(new ContactAddListener(this, model));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(model);
                }
            }
        });
        return convertView;
    }

    static void bindRow(ViewHolder holder, ContectMatchModel model) {
        // A non-empty remark is shown in place of the contact name.
        holder.nameView.setText(TextUtils.isEmpty(model.getRemark()) ? model.getName() : model.getRemark());
        holder.phoneView.setText(model.getPhone());
        // Only accounts of the app (UAId > 0) can be added as friends.
        holder.addButton.setVisibility(model.getUAId() > 0 ? View.VISIBLE : View.GONE);
        // The server head image is used first. The local contact photo is used only when headImg
        // is null, not when it is an empty string.
        String photo = model.getHeadImg() != null ? model.getHeadImg() : model.getLocalContactPhotoUrl();
        ImageLoaderUtils.displayImageWithPlaceholder(photo, holder.avatar, R.drawable.icon_c);
    }

    /**
     * Static and package-visible so that SsContactSearchAdapter can reuse it with the same row
     * layout.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView phoneView;
        TextView addButton;
    }
}
