/*
 * Backs the member grid of the scheduled-call screen. It shows each member cell, and when
 * showExtraButtons is set it appends an "add" cell and a "remove" cell, up to ten cells in all.
 * getCount sets how many cells exist. getView decides from the position whether to draw a member,
 * the add cell or the remove cell, and stores a string under R.id.tag_id on the cell view so click
 * handlers can tell the cells apart. The member list belongs to the caller and is shared by
 * reference. Delete mode is adapter state that setDeleteMode changes before redrawing.
 */
package com.melmetec.tchats.appointcall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 *
 * 预约通话创建页面的成员显示Adapter
 *
 *
 */
public class AppointCallCreateMemberAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's own list, not a copy, so edits made by the owning screen show here after
     * notifyDataSetChanged.
     */
    public List<CommonUserInfo> members;
    private Context context;
    /**
     * While true, every member cell except position 0 shows the delete badge.
     */
    private boolean deleteMode = false;
    private boolean showExtraButtons = false;
    private long selfUid = -1;

    public AppointCallCreateMemberAdapter(Context context, List<CommonUserInfo> members, boolean showExtraButtons) {
        super();
        this.context = context;
        this.members = members;
        inflater = LayoutInflater.from(context);
        this.showExtraButtons = showExtraButtons;
        selfUid = UserInfoManager.getInstance().getUserId();
    }

    /**
     * Redraws at once so the badges appear or vanish without waiting for the next data change.
     */
    public void setDeleteMode(boolean mode) {
        deleteMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With extra buttons, 3 members give 5 cells (3 members, add, remove) and 9 or more give
        // 10. Without them the count is capped at 9; a null list gives 0.
        int count = 0;
        if (members != null) {
            if (showExtraButtons) {
                if (members.size() < 9) {
                    count = members.size() + 2;
                } else {
                    count = 10;
                }
            } else {
                if (members.size() < 9) {
                    count = members.size();
                } else {
                    count = 9;
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the member list are the add/remove cells, which have no item and return
        // null.
        if (position < members.size()) {
            return members.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Does not notify the grid; the caller must call notifyDataSetChanged afterwards, as the
     * create screen does.
     */
    public void addMembers(List<CommonUserInfo> list) {
        if (list != null && list.size() > 0) {
            members.addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        if (convertView == null) {
        	holder = new ViewHolder();
            // The holder goes in the view's plain tag, while the cell kind goes under the
            // R.id.tag_id key, so the two tags do not overwrite each other when views are
            // recycled.
            convertView = inflater.inflate(R.layout.appoint_call_item, null);
            holder.photoView = (ImageView) convertView.findViewById(R.id.member_item_photo_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.member_name_tv);
            holder.deleteBadge = (ImageView) convertView.findViewById(R.id.badge_delete);
            convertView.setTag(holder);
        }else {
        	holder = (ViewHolder) convertView.getTag();
        }

        if (position < members.size()) {
            ContactBaseInfor memberItem = members.get(position);
            if (memberItem != null) {
                // set head image
                String photoPath = memberItem.getHeadimg();

                holder.photoView.setTag("" + position);
                // Sets the default icon first so a recycled cell does not keep the previous
                // member's photo while the new one loads.
                holder.photoView.setImageResource(R.drawable.icon_c);
                ImageLoaderUtils.displayImageWithListener(photoPath, holder.photoView, "" + position);

                // A remark that is not blank after trimming takes priority over the user name.
                if (memberItem.getRemark() != null && memberItem.getRemark().trim().length() > 0) {
                    holder.nameView.setText(memberItem.getRemark());
                } else {
                    holder.nameView.setText(memberItem.getuName());
                }

            }

            // Position 0 never gets a badge, so the first member cannot be marked for removal.
            if (deleteMode && position != 0) {
                holder.deleteBadge.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBadge.setVisibility(View.GONE);
            }

            // The position string tells a click handler that this cell is a member rather than a
            // button.
            convertView.setTag(R.id.tag_id, "" + position);

        } else if (position == members.size() && position < 9) {
            holder.deleteBadge.setVisibility(View.GONE);
            holder.photoView.setImageResource(R.drawable.icon_add);
            holder.photoView.setTag(context.getResources().getString(R.string.icon_add_tag));
            convertView.setTag(R.id.tag_id, context.getResources().getString(R.string.icon_add_tag));
            holder.nameView.setText("添加成员");
        } else if ((position == members.size() + 1 && position <= 9) || (position == members.size() && position == 9)) {
            holder.deleteBadge.setVisibility(View.GONE);
            holder.photoView.setImageResource(R.drawable.icon_remove);
            holder.photoView.setTag(context.getResources().getString(R.string.icon_remove_tag));
            convertView.setTag(R.id.tag_id, context.getResources().getString(R.string.icon_remove_tag));
            holder.nameView.setText("移除成员");
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView photoView;
        private TextView nameView;
        private ImageView deleteBadge;
    }

}
