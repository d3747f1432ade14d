/*
 * Backs a list of contacts in which each row shows a name and an avatar, both drawn on TextViews.
 * setContacts and updateContacts swap in the whole list. getView colours the name by the contact's
 * active flag. It then shows a cached bitmap from AvatarCacheManager and BitmapUtils when one
 * exists, or a placeholder drawn by bindAvatar. The SectionIndexer methods use each contact's
 * first-letter value as its section and find positions by a linear scan.
 */
package com.melmetec.tchat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.UserInfo;
import com.melmetec.tchat.util.BitmapUtils;
import com.galretro.yunkangservice.R;

import java.util.List;

@SuppressLint("DefaultLocale")
public class ContactPyStarFriendAdapter extends BaseAdapter implements SectionIndexer {
    // 联系人
    private List<ContactBaseInfor> contacts = null;
    private Context context;
    boolean showSection = false;

    /** 构造函数 */
    public ContactPyStarFriendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference and does not notify the list, so the caller must refresh the list
     * or use updateContacts instead.
     */
    public void setContacts(List<ContactBaseInfor> list) {
        contacts = list;
    }

    public void updateContacts(List<ContactBaseInfor> list) {
        contacts = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows before any contacts are set.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, without throwing, when there is no list or the position is out of range.
        return contacts != null && position >= 0 && position < contacts.size() ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowSection(boolean flag) {
        showSection = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Indexes the list directly, so contacts must be non-null here; getCount being 0 for a
        // null list keeps the list from asking.
        ContactBaseInfor contact = contacts.get(position);
        ViewHolder holder = null;
        // Inflates a row only when none is recycled and keeps its views in the tag, so reused rows
        // skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.frag_contact_star_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.avatar = (TextView) convertView.findViewById(R.id.avatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String uName = contact.getuName();
        holder.name.setText(uName);
        // Only an active flag of exactly 1 gets the normal name colour; any other value gets the
        // dimmed colour.
        if (contact.getIsActive() == 1) {
            holder.name.setTextColor(context.getResources().getColor(R.color.tchat_message_item_name));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.main_left_color_btm));
        }

        int iconId = contact.getIconId();
        long uaid = contact.getUAId();
        int isActive = contact.getIsActive();
        // Every row uses UserInfo.MALE_SEX, because no gender is read from the contact.
        int gender = UserInfo.MALE_SEX;
        // The placeholder is used in three cases: a default icon id, an empty cached path, or a
        // bitmap that fails to load.
        if (AvatarCacheManager.getInstance().isDefaultIcon(iconId)) {
            bindAvatar(isActive, "", holder.avatar, gender);
        } else {
            String iconPath = AvatarCacheManager.getInstance().getIconPath(uaid, iconId);
            if (!TextUtils.isEmpty(iconPath)) {
                Bitmap headBitmap = BitmapUtils.getUserIcon(uaid, iconId, iconPath);
                if (headBitmap == null) {
                    bindAvatar(isActive, "", holder.avatar, gender);
                } else {
                    // The bitmap becomes the TextView's background, and the text is cleared so
                    // placeholder text from a recycled row does not show over it.
                    holder.avatar.setBackgroundDrawable(new BitmapDrawable(headBitmap));
                    holder.avatar.setText("");
                }
            } else {
                bindAvatar(isActive, "", holder.avatar, gender);
            }
        }

        return convertView;
    }

    /**
     * Draws the placeholder avatar and sets its text colour by active flag, as getView does for
     * names; v must be a TextView because it is cast. Callers pass an empty uPhone, which clears
     * the text.
     */
    private void bindAvatar(int isActive, String uPhone, View v, int gender) {
        if (isActive == 1) {
            v.setBackgroundResource(gender == UserInfo.MALE_SEX ? R.drawable.icon_c : R.drawable.icon_c);
            ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) v).setText(uPhone);
        } else {
            v.setBackgroundResource(gender == UserInfo.MALE_SEX ? R.drawable.icon_c : R.drawable.icon_c);
            ((TextView) v).setTextColor(context.getResources().getColor(R.color.white_btm));
            ((TextView) v).setText(uPhone);
        }
    }

    /****
     * SectionIndexer接口方法
     */
    @Override
    public int getSectionForPosition(int position) {
        // The section index is the contact's first-letter value itself, with no mapping to a
        // smaller range.
        return contacts.get(position).getFistLetter();
    }

    /****
     * SectionIndexer接口方法
     */
    @Override
    public int getPositionForSection(int section) {
        // Returns the first position whose first-letter value equals section, or -1. For example,
        // with first letters [1, 1, 3], section 3 gives 2 and section 2 gives -1.
        int result = -1;
        for (int i = 0; i < getCount(); i++) {

            if (contacts.get(i).getFistLetter() == section) {
                result = i;
                return result;
            }
        }
        return result;
    }

    /****
     * SectionIndexer接口方法
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    static final class ViewHolder {
        TextView header;
        TextView name;
        TextView avatar;
    }
}
