/*
 * List adapter for phone-number search results that shows each match with the keyword coloured
 * green. The search type decides how many rows appear: type_morerecord shows at most four, the
 * fourth being a "more" row, while type_delrecord shows every match. updateData replaces the list,
 * type and keyword together and redraws. getView picks the layout from getItemViewType and reuses
 * contact rows through a ContactItemHolder kept in each view's tag.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.view.CircleImageView;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 手机号搜索结果界面
 */
public class SsSearchphoneListAdapter extends BaseAdapter {

    /**
     * These are the row kinds returned by getItemViewType. getViewTypeCount returns 2 so that both
     * values lie in the 0..count-1 range the list needs to recycle rows by kind.
     */
    private static final int ITEM_TYPE_MORE = 0;
    private static final int ITEM_TYPE_CONTACT = 1;
    /**
     * Type of Contact view.
     */
    public static final int VIEW_TYPE_CONTACT = 1;
    private List<ContectMatchModel> contacts = null;
    private Context context;// 上下文对象
    private String searchType;// 搜索类型
    private String keyword;

    /***
     * 实例化
     * @param context 上下文对象
     * @param contacts 集合
     * @param searchType 搜索类型
     */
    public SsSearchphoneListAdapter(Context context, List<ContectMatchModel> contacts, String searchType, String keyword) {
        super();
        this.context = context;
        this.contacts = contacts;
        this.searchType = searchType;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // type_morerecord caps the count at 4; for example, 2 matches give 2 rows, while 10
        // matches give 4 rows with index 3 as the "more" row. Any other type, or a null list,
        // gives 0 rows.
        if (TextUtils.equals(searchType, "type_morerecord")) {
            if (contacts != null) {
                return contacts.size() > 3 ? 4 : contacts.size();
            }
        } else if (TextUtils.equals(searchType, "type_delrecord")) {
            if (contacts != null) {
                return contacts.size();
            }
        }
        return 0;
    }

    public void updateData(List<ContectMatchModel> contacts, String searchType, String keyword) {
        this.contacts = contacts;
        this.searchType = searchType;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public List<ContectMatchModel> getContacts() {
        return contacts;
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
    public int getItemViewType(int position) {
        // Only index 3 in type_morerecord mode is the "more" row. That index exists only with more
        // than three matches, because fewer matches make the count smaller than 4.
        int type = ITEM_TYPE_CONTACT;
        if (contacts != null
                && position >= 0
                && position <= getCount()
                && TextUtils.equals(searchType, "type_morerecord")
                && position == 3) {
            type = ITEM_TYPE_MORE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class ContactItemHolder {
        CircleImageView avatar = null;
        ImageView vAccountIcon = null;
        TextView nameText = null;
        TextView spareText = null;
        TextView phoneText = null;
        TextView phoneLabel = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_MORE:
                // The "more" row is inflated fresh on every call rather than taken from
                // convertView, and it sets no tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_search_more_item, null);
                break;

            case ITEM_TYPE_CONTACT: {
                ContactItemHolder holder = null;
                // A recycled contact row keeps its holder in the tag, so findViewById runs only
                // once for each inflated row.
                if (convertView == null) {
                    holder = new ContactItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.frag_contact_search_selected_item, null);
                    holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                    holder.vAccountIcon = (ImageView) convertView.findViewById(R.id.img_vaccount);
                    holder.phoneLabel = (TextView) convertView.findViewById(R.id.phoneText);
                    holder.phoneText = (TextView) convertView.findViewById(R.id.phone);
                    holder.nameText = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(holder);
                } else {
                    holder = (ContactItemHolder) convertView.getTag();
                }

                ContectMatchModel item = (ContectMatchModel) getItem(position);
                int color = context.getResources().getColor(R.color.green_key);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                // set name
                String name = item.getName();
                // The remark is shown when present, unless only the name contains the keyword. For
                // example, with name "Li Lei" and remark "Boss", keyword "Li" shows "Li Lei",
                // while keyword "o" shows "Boss"; an empty name falls back to the remark. The
                // keyword must be non-null, since contains and indexOf are called with it.
                if (!TextUtils.isEmpty(item.getRemark())) {
                    if (!TextUtils.isEmpty(item.getName())) {
                        if (item.getName().contains(keyword) && !item.getRemark().contains(keyword)) {
                            name = item.getName();
                        } else {
                            name = item.getRemark();
                        }
                    } else {
                        name = item.getRemark();
                    }
                }
                // Only the first occurrence of the keyword is coloured, with a span running
                // keyword.length() characters from its index; for example, name "Boss" with
                // keyword "ss" colours characters 2 to 4 (end exclusive).
                int nameIndex = name.indexOf(keyword);
                SpannableStringBuilder sb = new SpannableStringBuilder(name);
                if (nameIndex != -1) {
                    sb.setSpan(span, nameIndex, nameIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.nameText.setText(sb);
                } else {
                    holder.nameText.setText(name);
                }
                // set phone
                holder.phoneLabel.setText("手机号：");
                SpannableStringBuilder sbNumber = new SpannableStringBuilder(item.getPhone());
                // The phone number gets the same first-match highlight. The label text is fixed,
                // and the avatar and account icon are hidden on every contact row.
                int index = item.getPhone().indexOf(keyword);
                if (index != -1) {
                    sbNumber.setSpan(span, index, index + keyword.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.phoneText.setText(sbNumber);
                } else {
                    holder.phoneText.setText(item.getPhone());
                }

                holder.avatar.setVisibility(View.GONE); // 隐藏头像显示
                holder.vAccountIcon.setVisibility(View.GONE); // 隐藏图标显示

                break;
            }
        }
        return convertView;
    }

}
