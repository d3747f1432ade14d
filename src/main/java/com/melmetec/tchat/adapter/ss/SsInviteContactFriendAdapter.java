/*
 * Lists contacts in a ListView for choosing friends to invite, with a letter header on the first
 * row of each group and a checkbox on every row. replaceContacts sorts the incoming list with
 * ContectMatchModelComparator and copies it into the adapter's list. getView binds each row
 * through a ContactViewHolder kept on the row view under the R.id.holer tag key. Rows are grouped
 * by getReFistLetter: getSectionForPosition reads the key and getPositionForSection finds its
 * first index, and the holder shows the header only where the two agree. Tapping a row toggles the
 * model's checked flag through ContactCheckClickListener, and getCheckedContacts collects the
 * flagged models.
 */
package com.melmetec.tchat.adapter.ss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.bean.ContectMatchModelComparator;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 邀请通讯录好友adapter
 *
 */
public class SsInviteContactFriendAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;

    /**
     * Package-private so ContactCheckClickListener can read and flag entries directly.
     */
    List<ContectMatchModel> contacts = null;
    private ListView listView;

    public SsInviteContactFriendAdapter(Context cIctx, List<ContectMatchModel> cConsulting) {
        this.context = cIctx;
        replaceContacts(cConsulting);
    }

    /**
     * 绑定到listview，调用此方法之后，所有有关此listview的显示通过此adapter来操作即可
     * @param listView
     */
    public void bindListView(ListView listView) {
        listView.setAdapter(this);
        this.listView = listView;
    }

    /**
     * 返回绑定的listview
     */
    public ListView getListView() {
        return this.listView;
    }


    public List<ContectMatchModel> getContacts() {
        return contacts;
    }

    /**
     * Returns a new list, in display order, holding only the models whose checked flag is set; the
     * list is empty when none are checked.
     */
    public List<ContectMatchModel> getCheckedContacts() {
        List<ContectMatchModel> result = new ArrayList<ContectMatchModel>();

        for (ContectMatchModel contact : getContacts()) {
            if (contact.hasChecked()) {
                result.add(contact);
            }
        }

        return result;
    }

    private void replaceContacts(List<ContectMatchModel> contacts) {
        if (this.contacts == null) {
            this.contacts = new ArrayList<ContectMatchModel>();
        } else {
            this.contacts.clear();
        }

        // A null or empty input leaves the list empty. Collections.sort reorders the caller's list
        // in place before the copy, so the caller sees the sorted order too.
        if (contacts != null && contacts.size() > 0) {

            Collections.sort(contacts, new ContectMatchModelComparator());//排序

            this.contacts.addAll(contacts);
        }
    }

    public void updateContacts(List<ContectMatchModel> contacts) {
        replaceContacts(contacts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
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
        ContactViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            convertView = viewHolder.getRootView();
            convertView.setTag(R.id.holer, viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag(R.id.holer);
        }

        viewHolder.bind(contacts.get(position), position);

        return convertView;
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly for the first row whose group key equals sectionIndex and returns -1 when
        // no row has it. Example: keys [1,1,2] give 0 for key 1 and 2 for key 2.
        for (int i = 0; i < getCount(); i++) {
            ContectMatchModel item = (ContectMatchModel) getItem(i);
            if (item.getReFistLetter() == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        ContectMatchModel contact = (ContectMatchModel) getItem(position);
        // The group key itself is returned as the section number.
        return contact.getReFistLetter();
    }


    public class ContactViewHolder {
        private static final int checkboxNormalRes = R.drawable.checkbox_normal;
        private static final int checkboxCheckedRes = R.drawable.checkbox_checked;

        private final View rootView;
        private final TextView indexView;
        private final TextView accountNameView;
        private final TextView userNameView;
        private final ImageView headerView;

        private final View itemLayout;
        private final View dividerView;
        /**
         * Package-private so ContactCheckClickListener can swap the image after a tap.
         */
        final ImageView checkBoxView;

        public ContactViewHolder() {
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            this.indexView = (TextView) rootView.findViewById(R.id.item_index);
            this.accountNameView = (TextView) rootView.findViewById(R.id.text_account_name);
            this.userNameView = (TextView) rootView.findViewById(R.id.text_user_name);
            this.headerView = (ImageView) rootView
                    .findViewById(R.id.image_header);

            this.itemLayout = rootView.findViewById(R.id.item_layout);
            this.dividerView = rootView.findViewById(R.id.item_index_divider);
            this.checkBoxView = (ImageView) rootView
                    .findViewById(R.id.checkBox);
        }

        private int getLayoutId() {

            return R.layout.invite_to_friends_item;
        }

        public View getRootView() {
            return rootView;
        }

        /**
         * The position is needed both to decide on the header and to build the click listener,
         * which toggles the entry at that index.
         */
        public void bind(ContectMatchModel model, int position) {

            //显示首字母
            this.indexView.setText(model.getFistLetter() + "");

            //排列
            updateSectionIndex(position);

            //绑定checkbox
            bindCheckBox(model, position);

            //加载头像
            loadAvatar(model);

            this.userNameView.setText(model.getName());

            //手机号码
            this.accountNameView.setText(model.getPhone());

        }

        private void bindCheckBox(ContectMatchModel model, int position) {
            // Rows past the end of the list get neither an image nor a listener.
            if (contacts != null && contacts.size() > position) {

                this.checkBoxView.setImageResource(model.hasChecked() ?
                        ContactViewHolder.checkboxCheckedRes : ContactViewHolder.checkboxNormalRes);
                // The listener is replaced on each bind, so it always carries the current position
                // and holder of this recycled row.
                itemLayout.setOnClickListener(new ContactCheckClickListener(SsInviteContactFriendAdapter.this, this, position));

            }
        }

        /**
         * 读取头像
         *
         * @param model
         */
        private void loadAvatar(ContectMatchModel model) {
            // Only contacts with a local photo URL load an image; otherwise the header view shows
            // the placeholder.
            if (model.getLocalContactPhotoUrl() != null) {

                ImageLoaderUtils.displayImageWithPlaceholder(model.getLocalContactPhotoUrl(),
                        this.headerView, R.drawable.icon_c);


            } else {
                this.headerView.setImageResource(R.drawable.icon_c);
            }
        }

        /**
         * Shows the letter header only on the first row of its group and shows the divider on
         * every other row. Example: keys [1,1,2] put headers on rows 0 and 2. Rows of one group
         * share a single header only if the sort places them next to each other.
         */
        private void updateSectionIndex(int position) {
            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                this.indexView.setVisibility(View.VISIBLE);
                this.dividerView.setVisibility(View.GONE);
            } else {
                this.indexView.setVisibility(View.GONE);
                this.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
