/*
 * Shows only the contacts that match a search keyword, with the matched parts of the name or phone
 * highlighted. onTextChanged sends the trimmed text through filter to a ContactFilter created with
 * this adapter as its callback. performFiltering lazily builds one name matcher and one phone
 * matcher per contact and tests each contact in turn. publishResults stores the keyword, copies
 * and sorts the matches, reports the count and refreshes the list. The adapter also listens to
 * AvatarCacheManager from construction until unregisterCache. Downloaded icons are posted to a
 * Handler and drawn only into the visible row for that contact.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.contact.filter.ContactMatchComparator;
import com.melmetec.tchat.contact.filter.ContactFilter;
import com.melmetec.tchat.contact.filter.ContactSearchable;
import com.melmetec.tchat.contact.filter.AsyncFilter;
import com.melmetec.tchat.contact.match.ContactMatchItem;
import com.melmetec.tchat.contact.match.HighlightMatchItem;
import com.melmetec.tchat.contact.match.NameMatchResult;
import com.melmetec.tchat.contact.match.NameMatcher;
import com.melmetec.tchat.contact.match.PhoneMatchResult;
import com.melmetec.tchat.contact.match.PhoneMatcher;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.melmetec.tchat.util.BitmapUtils;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.view.CircleImageView;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人检索列表
 */
public class ContactSeachrListAdapter extends BaseAdapter implements ContactFilter.FilterCallback, ContactSearchable, AvatarCacheManager.AvatarLoadListener {
    /** 只联系人 */
    private List<ContactBaseInfor> contacts = null;
    // 已经选中的联系人
    HashMap<Long, ContactBaseInfor> selectedContacts;
    // 结果
    private List<ContactMatchItem> filteredItems = new ArrayList<ContactMatchItem>();
    // 搜索关键字
    private String keyword = null;
    private Context context;
    /**
     * Created on first use by getFilter and reused for every later search.
     */
    private ContactFilter filter = null;
    /**
     * Created without a looper argument, so IconLoadTask runs on the thread that built the
     * adapter.
     */
    private Handler handler = new Handler();
    /**
     * The same lock instance is passed to every filter call.
     */
    private Object lock = new Object();
    /**
     * Used only by showIcon to find visible rows; while it is null, downloaded icons are not
     * drawn.
     */
    private ListView listView;
    /**
     * Index i of this list and of phoneList describes the same contact as index i of contacts.
     * Both are rebuilt only when null or empty, so after contacts change they stay stale until
     * clearCache is called.
     */
    private List<NameMatcher> pinyinList = null;
    private List<PhoneMatcher> phoneList = null;

    /**
     * publishResults calls this without a null check, so it must be supplied.
     */
    private OnCountChangedListener countListener = null;

    private int displayMode;

    public ContactSeachrListAdapter(Context context, int displayMode, List<ContactBaseInfor> contacts, OnCountChangedListener countListener) {
        super();
        this.context = context;
        this.displayMode = displayMode;
        this.contacts = contacts;
        this.countListener = countListener;
        // Registers with the shared avatar cache here; unregisterCache must be called when done to
        // remove the listener.
        AvatarCacheManager.getInstance().addListener(this);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Neither refreshes the list nor clears the cached matchers; follow it with clearCache so the
     * next search sees the new list.
     */
    public void setContacts(List<ContactBaseInfor> list) {
        this.contacts = list;
    }

    public void setSelectedContacts(HashMap<Long, ContactBaseInfor> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    /**
     * Created lazily, so this never returns null and callers can add to the map directly.
     */
    public HashMap<Long, ContactBaseInfor> getSelectedContacts() {
        if (selectedContacts == null) {
            selectedContacts = new HashMap<Long, ContactBaseInfor>();
        }
        return selectedContacts;
    }

    /**
     * 删除监听
     */
    public void unregisterCache() {
        AvatarCacheManager.getInstance().removeListener(this);
    }

    /**
     * Refreshes the list but keeps the matcher caches, so call clearCache as well for searches to
     * use the new contacts.
     */
    public void updateContacts(List<ContactBaseInfor> list) {
        contacts = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With an empty keyword the count is 0, so the adapter never shows the unfiltered
        // contacts.
        return !TextUtils.isEmpty(keyword) && filteredItems != null ? filteredItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        ContactBaseInfor contact = null;
        // Reads from the filtered, sorted results, not from contacts; the position must be within
        // the current result count.
        if (!TextUtils.isEmpty(keyword)) {
            ContactMatchItem item = filteredItems.get(position);
            contact = item == null ? null : (ContactBaseInfor) item.getData();
        }
        return contact;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.frag_contact_search_selected_item, null);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.vaccountIcon = (ImageView) convertView.findViewById(R.id.img_vaccount);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 数据
        ContactBaseInfor contactObj = (ContactBaseInfor) getItem(position);
        // 检索
        if (!TextUtils.isEmpty(keyword)) {
            ContactMatchItem item = filteredItems.get(position);
            if (item instanceof HighlightMatchItem) {
                HighlightMatchItem highlighItem = (HighlightMatchItem) item;

                SpannableString name = highlighItem.getHighlightedName(context.getResources().getColor(R.color.c_contact_match_hight_light_color));
                if (name == null) {
                    String nameStr = contactObj.getuName();
                    // If there is no highlighted name and the stored name is empty, the phone
                    // number is shown in the name field instead.
                    nameStr = TextUtils.isEmpty(nameStr) ? contactObj.getuPhone() : nameStr;
                    holder.nameView.setText(nameStr);
                } else {
                    holder.nameView.setText(name);
                }

                SpannableString phoneTxt = highlighItem.getHighlightedPhone(context.getResources().getColor(R.color.c_contact_match_hight_light_color));
                if (phoneTxt == null) {
                    holder.phoneView.setText(contactObj.getuPhone());
                } else {
                    holder.phoneView.setText(phoneTxt);
                }
            }
            // Tags the name view with the contact's UAId.
            holder.nameView.setTag(contactObj.getUAId());
        }

        String headimg = contactObj.getHeadimg();
        // The image URL is the head-image endpoint plus "/" plus headimg, with a size suffix taken
        // from the image_3 string resource.
        String url = ImageLoaderUtils.appendSuffixToImagePath(SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/" + headimg),
                context.getString(R.string.image_3));
        ImageLoaderUtils.displayImageWithPlaceholder(url, holder.avatar, R.drawable.icon_c);
        // Compares the user type as text, so any value other than 0 shows the badge and 0 hides
        // it.
        if (!TextUtils.equals("0", String.valueOf(contactObj.getUserType()))) {
            holder.vaccountIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vaccountIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 更新View显示
     */
    private void showIcon(int position, Bitmap bitmap) {
        // Maps an adapter position to a child index by subtracting the first visible position. For
        // example, with rows 5 to 9 visible, position 7 is child 2. Positions outside that range
        // are skipped, and any exception is printed and swallowed.
        try {
            if (listView != null) {
                // 只更新可见的item
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                    View view = listView.getChildAt(position - firstVisiblePosition);
                    if (view != null && view.getTag() != null && view.getTag() instanceof ViewHolder) {
                        ViewHolder holder = (ViewHolder) view.getTag();
                        if (bitmap != null) {
                            holder.avatar.setImageDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int indexOfContact(long uaid, int iconId) {
        // Scans only the current filtered results through getItem, so a contact that does not
        // match the keyword gives -1.
        int count = getCount();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                ContactBaseInfor contact = (ContactBaseInfor) getItem(index);
                if (contact != null && uaid == contact.getUAId()) {
                    // Writes the new icon id into the shared contact object, so the change
                    // outlives this search.
                    contact.setIconId(iconId);// update iconId

                    return index;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /***** 搜索相关接口 *******/
    @Override
    public AsyncFilter getFilter() {
        if (filter == null) {
            filter = new ContactFilter(this);
        }
        return filter;
    }

    @Override
    public void filter(String keyword) {
        // Makes sure the filter field is set before it is used on the next line.
        getFilter();
        filter.filter(keyword, lock);
    }

    @Override
    public synchronized void publishResults(String keyword, Object data, List<ContactMatchItem> list) {
        this.keyword = keyword;

        if (this.filteredItems == null) {
            this.filteredItems = new ArrayList<ContactMatchItem>();
        } else {
            this.filteredItems.clear();
        }
        if (list != null) {
            this.filteredItems.addAll(list);
        }

        // 排序一下
        Collections.sort(this.filteredItems, new ContactMatchComparator());

        // Reports the number of matches received, which equals the size of filteredItems after the
        // copy.
        countListener.onCountChanged(list != null ? list.size() : 0);
        // An empty result invalidates the data set; otherwise the list is told the data changed.
        if (list == null || list.size() == 0) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 在编辑搜索框内容变化时调用此接口
     */
    public void onTextChanged(Editable editable) {
        // Surrounding spaces are trimmed, so " 138 " searches for "138".
        String keywordTmp = editable.toString().trim();
        filter(keywordTmp);
        // Refreshes at once with the previous results; publishResults refreshes again when the new
        // ones arrive.
        notifyDataSetChanged();
    }

    @Override
    public AsyncFilter.FilterResultHolder performFiltering(String constraint) {
        // Phone matching is tried only when the constraint is all digits; name matching is tried
        // for every constraint.
        boolean isNum = TextUtils.isDigitsOnly(constraint);
        Logger.debug("ContactSeachrListAdapter", "  performFiltering  constraint= " + constraint);
        AsyncFilter.FilterResultHolder holder = new AsyncFilter.FilterResultHolder();
        holder.values = new Object[2];
        // Reads the live contacts reference, so the matchers built below come from whatever list
        // is set when filtering runs.
        List<ContactBaseInfor> result = contacts;

        List<NameMatcher> pinyinMatcherList = this.pinyinList;
        List<PhoneMatcher> phoneMatcherList = this.phoneList;

        // Builds the matcher lists on the first search, or after clearCache, and then reuses them.
        if (pinyinMatcherList == null || pinyinMatcherList.size() == 0) {
            buildPinyinList(result);
            pinyinMatcherList = this.pinyinList;
        }
        if (phoneMatcherList == null || phoneMatcherList.size() == 0) {
            buildPhoneList(result);
            phoneMatcherList = this.phoneList;
        }

        int resultSize = result != null ? result.size() : 0;

        // The capacity of one third of the contacts is only an initial size guess; the list grows
        // as needed.
        List<ContactMatchItem> filteredItem = new ArrayList<ContactMatchItem>(resultSize / 3);
        // With no contacts or no matchers, the search returns an empty result instead of failing.
        if (result == null || pinyinMatcherList == null || phoneMatcherList == null) {
            holder.values[0] = filteredItem;
            holder.count = filteredItem.size();
            return holder;
        }

        // An empty constraint returns no matches, which agrees with getCount showing nothing
        // without a keyword.
        if (TextUtils.isEmpty(constraint)) {
            holder.values[0] = filteredItem;
            holder.count = filteredItem.size();
            return holder;
        }

        // Index i refers to the same contact in result and in both matcher lists, because all are
        // built from the contact list in order.
        for (int i = 0; i < resultSize; i++) {
            HighlightMatchItem highlightItem = new HighlightMatchItem();

            boolean isMatch = false;

            // 号码查询
            PhoneMatcher phoneMatcher = null;
            // A contact that matches on both phone and name carries both highlights in one item;
            // either match alone is enough to include it.
            if (isNum) {
                phoneMatcher = phoneMatcherList.get(i);
                PhoneMatchResult phoneMatchResult = phoneMatcher.match(constraint);
                if (phoneMatchResult.isMatched()) {
                    phoneMatchResult.setData(phoneMatcher.getData());
                    highlightItem.setPhoneMatch(phoneMatchResult);
                    highlightItem.setData(phoneMatcher.getData());
                    isMatch = true;
                }
            }
            NameMatcher pinyinMatcher = pinyinMatcherList.get(i);
            NameMatchResult pinyinMatchResult = pinyinMatcher.match(constraint);
            if (pinyinMatchResult.isMatched()) {
                isMatch = true;
                pinyinMatchResult.setData(pinyinMatcher.getData());
                highlightItem.setNameMatch(pinyinMatchResult);
                highlightItem.setData(pinyinMatcher.getData());
            }

            /********* 封装数据 *********/
            if (isMatch) {
                filteredItem.add(highlightItem);
            }
        }

        holder.values[0] = filteredItem;
        holder.count = filteredItem.size();
        return holder;
    }

    /**
     * Drops the cached matchers so that the next performFiltering rebuilds them from the current
     * contacts.
     */
    public void clearCache() {
        this.pinyinList = null;
        this.phoneList = null;
    }

    /**
     * Builds one NameMatcher per contact, in list order, from the name and its pinyin array, with
     * the contact attached as data.
     */
    private void buildPinyinList(List<ContactBaseInfor> list) {
        if (list != null) {
            this.pinyinList = new ArrayList<NameMatcher>(list.size());
            for (ContactBaseInfor giftContact : list) {
                NameMatcher item = new NameMatcher(giftContact.getuName(), giftContact.getNamePinyinArr());
                item.setData(giftContact);
                this.pinyinList.add(item);
            }
        }
    }

    /**
     * Builds into a local list and assigns the field only when complete; a null list leaves the
     * old field unchanged.
     */
    private void buildPhoneList(List<ContactBaseInfor> list) {
        if (list != null) {
            List<PhoneMatcher> phoneMatcherList = new ArrayList<PhoneMatcher>(list.size());
            for (ContactBaseInfor contact : list) {
                PhoneMatcher item = new PhoneMatcher(contact.getuPhone());
                item.setData(contact);
                phoneMatcherList.add(item);
            }
            this.phoneList = phoneMatcherList;
        }
    }

    @Override
    public void onIconDownloaded(DownLoadUserIconRequest request, String localPath, int result) {
        if (request != null) {
            final long uaid = request.getUAId();
            final int iconId = request.getIconId();
            handler.post(new IconLoadTask(uaid, iconId, localPath));
        }
    }

    /**
     * Public, so that showIcon can check a row's tag against this type before casting it.
     */
    public class ViewHolder {
        CircleImageView avatar;
        ImageView vaccountIcon;
        TextView nameView;
        TextView phoneView;
    }

    @Override
    public void onIconDownloadProgress(DownLoadUserIconRequest request, int progress) {
    }

    public static class ListOrder {
        public static final int PINYIN_ORDER = 2;
        public static final int PHONE_ORDER = 1;
        public static final int NAME_ORDER = 0;

    }

    /**
     * Receives the number of matches after each search.
     */
    public static interface OnCountChangedListener {
        public void onCountChanged(int count);
    }

    /**
     * On the handler thread, decodes the icon, finds the contact among the current filtered
     * results, and draws the icon into its visible row. The decode happens even when the contact
     * is not shown.
     */
    private class IconLoadTask implements Runnable {
        long uaid;
        int iconId;
        String url;

        private IconLoadTask(long uaid, int iconId, String url) {
            this.uaid = uaid;
            this.iconId = iconId;
            this.url = url;
        }

        @Override
        public void run() {
            Bitmap headBitmap = null;
            // The url field holds the local path from the download callback.
            headBitmap = BitmapUtils.getUserIcon(uaid, iconId, url);
            int index = indexOfContact(uaid, iconId);
            if (index >= 0) {
                showIcon(index, headBitmap);
            }
        }
    }

}
