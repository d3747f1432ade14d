/*
 * Backs a contact ListView that shows either the full contact list or, while a keyword is set, the
 * filtered match results. getCount, getItem and getSectionForPosition all switch on whether
 * keyword is empty. A search goes through filter(), which passes the keyword and filterToken to a
 * ContactFilter created on first use. performFiltering builds name and phone matchers from the
 * current contacts when needed and collects HighlightMatchItem hits, and publishResults stores the
 * keyword and the sorted hits and notifies the list. Rows before headerCount get avatar, remark
 * and phone-contact details; later rows show only the name under letter section headers.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SsContactListAdapter extends BaseAdapter implements SectionIndexer,
		ContactFilter.FilterCallback, ContactSearchable {

	/**
	 * Rows whose position is below this value are bound by bindMatchItem, and
	 * getPositionForSection starts its scan at this index.
	 */
	public int headerCount;

	public static final String CONTACT_TYPE = "contact";
	public static int MAX_ITEMS = 100;
	private List<ContectMatchModel> contacts = null;
	private List<ContactMatchItem> filteredResults = new ArrayList<ContactMatchItem>();
	/**
	 * Set only by publishResults; while it is null or empty the adapter shows the unfiltered
	 * contact list.
	 */
	private String keyword = null;
	private ContactFilter contactFilter = null;
	/**
	 * Sent with every filter() request; publishResults compares the token it gets back against
	 * this object by reference.
	 */
	private Object filterToken = new Object();
	/**
	 * Filled by performFiltering from the contacts list when needed. Both matcher lists are built
	 * from the same list with the same skip rule, so index i in each refers to the same contact.
	 */
	private List<NameMatcher> nameMatchers = null;
	private List<PhoneMatcher> phoneMatchers = null;
	private ListView listView;
	public Context context;
	private int mode;
	HashMap<Long, ContectMatchModel> matchModels;

	public SsContactListAdapter(Context _context, int mode) {
		this.context = _context;
		this.mode = mode;
	}

	public SsContactListAdapter(Context _context, int _mode,
			boolean enableAllContact, boolean enableNewFriends) {
		this.context = _context;
		this.mode = _mode;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public static class ViewTypes {
		public static final int TYPE_DEFAULT = 1;
	}

	public boolean isFiltering() {
		return !TextUtils.isEmpty(keyword);
	}

	public void setMatchModels(HashMap<Long, ContectMatchModel> matchModels) {
		this.matchModels = matchModels;
	}

	/**
	 * Creates an empty map on first access, so callers never get null from this getter.
	 */
	public HashMap<Long, ContectMatchModel> getMatchModels() {
		if (matchModels == null) {
			matchModels = new HashMap<Long, ContectMatchModel>();
		}
		return matchModels;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setHeaderCount(int headerCount) {
		this.headerCount = headerCount;
	}

	public List<ContectMatchModel> getContacts() {
		return contacts;
	}

	/**
	 * Copies into the adapter's own list instead of keeping the caller's reference. Null or empty
	 * input leaves an empty list. Matchers are cleared here, so performFiltering rebuilds them on
	 * the next search.
	 */
	public void setContacts(List<ContectMatchModel> list) {
		nameMatchers = null;
		phoneMatchers = null;
		if (contacts == null) {
			contacts = new ArrayList<ContectMatchModel>();
		} else {
			contacts.clear();
		}

		if (null != list && list.size() > 0) {
			contacts.addAll(list);
		}
	}

	public class ContactViewHolder {
		View divider;
		RelativeLayout iconLayout;
		LinearLayout headerLayout;
		TextView headerText;
		ImageView avatar;
		ImageView vaccountIcon;
		TextView nameText;
		TextView kxText;
	}

	/**
	 * While a keyword is set this counts the filtered matches, otherwise the full contact list; a
	 * null list counts as zero in either case.
	 */
	@Override
	public int getCount() {
		int retValue;
		if (!TextUtils.isEmpty(keyword)) {
			retValue = filteredResults != null ? filteredResults.size() : 0;
		} else {
			retValue = contacts != null ? contacts.size() : 0;
		}
		return retValue;
	}

	/**
	 * Reads from the same list getCount used. In filter mode the model is the data attached to the
	 * ContactMatchItem, and a null item yields null.
	 */
	@Override
	public Object getItem(int position) {
		Object retValue = null;
		if (TextUtils.isEmpty(keyword)) {
			retValue = contacts.get(position);
		} else {
			ContactMatchItem item = filteredResults.get(position);
			retValue = item == null ? null : (ContectMatchModel) item.getData();
		}
		return retValue;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView brings its ContactViewHolder from the view tag, so every visibility
	 * and text below has to be set again for each row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contact_list_adapter, null);

			holder = new ContactViewHolder();
			holder.divider = convertView.findViewById(R.id.divider);
			holder.iconLayout = (RelativeLayout) convertView
					.findViewById(R.id.icon_layout);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.vaccountIcon = (ImageView) convertView
					.findViewById(R.id.img_vaccount);
			holder.headerLayout = (LinearLayout) convertView
					.findViewById(R.id.header_layout);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.header_tv);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			holder.kxText = (TextView) convertView.findViewById(R.id.isYK_tv);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// The avatar tag holds the row position as a string, the same key bindMatchItem passes to
		// displayImageWithListener.
		holder.avatar.setTag(position + "");
		holder.avatar.setImageResource(R.drawable.icon_c);
		ContectMatchModel item = (ContectMatchModel) getItem(position);

		// Example: with headerCount 2, rows 0 and 1 go through bindMatchItem and rows from 2
		// onward get the plain name layout.
		if (position < headerCount) {
			bindMatchItem(holder, item, position);
		} else {
			holder.iconLayout.setVisibility(View.GONE);
			holder.kxText.setVisibility(View.GONE);
			holder.nameText.setText(item.getName());

			// The letter header appears only on the first contact of its letter group, and the
			// divider is hidden on that row.
			if (item.isFirstOfColumn()) {
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.headerText.setText(item.getFistLetter() + "");
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.headerLayout.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Only row 0 shows the fixed header text; every other row here shows the divider instead. The
	 * remark is shown in place of the name when it is not empty.
	 */
	private void bindMatchItem(final ContactViewHolder holder,
			ContectMatchModel item, int position) {
		if (position == 0) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.headerText.setText("安泽联系人");
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.headerLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.iconLayout.setVisibility(View.VISIBLE);
		holder.avatar.setVisibility(View.VISIBLE);
		String imageUrl = null;
		// The image_3 suffix is added only when a head image path exists; otherwise null goes to
		// the image loader.
		if (item.getHeadImg() != null)
			imageUrl = ImageLoaderUtils.appendSuffixToImagePath(item
					.getHeadImg(), context.getString(R.string.image_3));
		if (TextUtils.isEmpty(item.getRemark())) {
			holder.nameText.setText(item.getName());
		} else {
			holder.nameText.setText(item.getRemark());
		}

		ImageLoaderUtils.displayImageWithListener(imageUrl, holder.avatar,
				position + ""); // 头像加载

		// A user type of 0 hides the vaccount icon; any other type shows it, except on row 0.
		if (TextUtils.equals(String.valueOf(item.getUserType()), "0")) {
			holder.vaccountIcon.setVisibility(View.GONE);
		} else {
			if (position != 0) {
				holder.vaccountIcon.setVisibility(View.VISIBLE);
			} else {
				holder.vaccountIcon.setVisibility(View.GONE);
			}
		}
		// kxText shows the phone contact name after a fixed label whenever that name is not
		// exactly the empty string.
		if (!TextUtils.equals(item.getContactName(), "")) {
			holder.kxText.setVisibility(View.VISIBLE);
			holder.kxText.setText("手机联系人：" + item.getContactName());
		} else {
			holder.kxText.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the image URL from SsHttpManagerConstants plus the user ID. icon_c is shown while
	 * loading, for an empty URL and on failure, and the image is cached in memory and on disk.
	 */
	public void loadAvatar(String userID, ImageView ivHeader) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_c)
				.showImageForEmptyUri(R.drawable.icon_c)
				.showImageOnFail(R.drawable.icon_c)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.build();

		String urlStr = SsHttpManagerConstants
				.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE
						+ "/" + userID);
		ImageLoader.getInstance().displayImage(
				urlStr, ivHeader, options);
	}

	/**
	 * The first-letter char is used as the section number, so a contact under 'B' gives section
	 * 66. In filter mode a missing item or model gives '#'.
	 */
	@Override
	public int getSectionForPosition(int position) {
		char retValue = 0;
		if (TextUtils.isEmpty(keyword)) {
			retValue = contacts.get(position).getFistLetter();
		} else {
			ContactMatchItem item = filteredResults.get(position);
			ContectMatchModel cattle = item == null ? null
					: (ContectMatchModel) item.getData();
			retValue = cattle != null ? cattle.getFistLetter() : '#';
		}

		return retValue;
	}

	/**
	 * Scans rows from headerCount up to getCount and returns the first one whose first letter
	 * equals the section value, so header rows are never returned; -1 when nothing matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (headerCount >= 0) {
			for (int i = headerCount; i < getCount(); i++) {
				if (((ContectMatchModel) getItem(i)).getFistLetter() == section) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The ContactFilter is created once, with this adapter as its callback, and reused after that.
	 */
	@Override
	public AsyncFilter getFilter() {
		if (contactFilter == null) {
			contactFilter = new ContactFilter(this);
		}
		return contactFilter;
	}

	/**
	 * getFilter() runs first so contactFilter is non-null before the request is made.
	 */
	@Override
	public void filter(String keyword) {
		getFilter();
		contactFilter.filter(keyword, filterToken);
	}

	/**
	 * Refills filteredResults in place and sorts them with ContactMatchComparator. A null or empty
	 * result invalidates the data set; otherwise it is reported as changed. The list jumps to row
	 * 0 only when the token is not this adapter's filterToken, and listView must be set by then.
	 */
	@Override
	public synchronized void publishResults(String keyword, Object token,
			List<ContactMatchItem> matchItems) {
		// Storing the keyword here is what switches getCount and getItem between the full and the
		// filtered list.
		this.keyword = keyword;

		if (filteredResults == null) {
			filteredResults = new ArrayList<ContactMatchItem>();
		} else {
			filteredResults.clear();
		}
		if (matchItems != null) {
			filteredResults.addAll(matchItems);
		}
		// Sorting happens on the adapter's own copy, so the order of the caller's matchItems list
		// is unchanged.
		Collections.sort(filteredResults, new ContactMatchComparator());

		if (matchItems == null || matchItems.size() == 0) {
			notifyDataSetInvalidated();
		} else {
			notifyDataSetChanged();
		}

		if (filterToken != token) {
			listView.setSelection(0);
		}
	}

	/**
	 * Starts a filter for the new text; the rows reflect the new keyword only once publishResults
	 * has stored it.
	 */
	public void onSearchTextChanged(Editable text) {
		filter(text.toString());
		notifyDataSetChanged();
	}

	@Override
	public AsyncFilter.FilterResultHolder performFiltering(String keyword) {
		// A digits-only keyword also tries the phone matchers; name matching is tried for every
		// keyword.
		boolean isNumeric = TextUtils.isDigitsOnly(keyword);
		AsyncFilter.FilterResultHolder holder = new AsyncFilter.FilterResultHolder();
		Object[] retValus = new Object[2];
		// The fields are read into locals once, and the locals are refreshed only after a rebuild
		// below, so one pass works on a single set of lists.
		List<ContectMatchModel> cattles = this.contacts;
		List<NameMatcher> localNameMatchers = nameMatchers;
		List<PhoneMatcher> localPhoneMatchers = phoneMatchers;

		// Matchers are rebuilt when they are null or empty, so an empty contact list leads to a
		// rebuild on every search.
		if (localNameMatchers == null || localNameMatchers.size() == 0) {
			this.buildNameMatchers(cattles);
			localNameMatchers = nameMatchers;
		}

		if (localPhoneMatchers == null || localPhoneMatchers.size() == 0) {
			this.buildPhoneMatchers(cattles);
			localPhoneMatchers = phoneMatchers;
		}

		int size = 0;

		// size stays 0 unless both matcher lists exist and have equal length, because the loop
		// reads index i from each.
		if (localNameMatchers != null && localPhoneMatchers != null
				&& localPhoneMatchers.size() == localNameMatchers.size()) {
			size = localNameMatchers.size();
		}

		// size / 3 only sets the initial capacity; for example, 90 matchers reserve 30 slots.
		List<ContactMatchItem> matchItems = new ArrayList<ContactMatchItem>(
				size / 3);

		// With no contacts or mismatched matcher lists an empty result is returned, the same shape
		// as for an empty keyword below.
		if (cattles == null || localNameMatchers == null
				|| localPhoneMatchers == null
				|| localPhoneMatchers.size() != localNameMatchers.size()) {
			retValus[0] = matchItems;
			holder.values = retValus;
			holder.count = matchItems.size();
			return holder;
		}

		if (TextUtils.isEmpty(keyword)) {
			retValus[0] = matchItems;
			holder.values = retValus;
			holder.count = matchItems.size();
			return holder;
		}

		/******************************* 开始匹配 **********************************/
		HighlightMatchItem matchItem = null;
		// Each index gets a new HighlightMatchItem. A digits-only keyword can add both a phone
		// result and a name result to the same item, and the item is kept if either one matched.
		for (int i = 0; i < size; i++) {
			boolean matched = false;
			matchItem = new HighlightMatchItem();

			if (isNumeric) {
				PhoneMatcher matcher = localPhoneMatchers.get(i);
				PhoneMatchResult result = matcher.match(keyword);
				if (result.isMatched()) {
					result.setData(matcher.getData());
					matchItem.addMatchResult(result);
					matchItem.setData(matcher.getData());
					matched = true;
				}
			}

			NameMatcher matcher = localNameMatchers.get(i);
			NameMatchResult result = matcher.match(keyword);
			if (result.isMatched()) {
				result.setData(matcher.getData());
				matchItem.addMatchResult(result);
				matchItem.setData(matcher.getData());
				matched = true;
			}

			if (matched) {
				matchItems.add(matchItem);
			}
		}

		// The match list goes in slot 0 of the values array; slot 1 stays null.
		retValus[0] = matchItems;
		holder.values = retValus;
		holder.count = matchItems.size();
		return holder;
	}

	/**
	 * Entries whose isTrueContactItem is false are skipped, so a matcher index need not equal the
	 * contact index. A null list leaves nameMatchers as it was.
	 */
	private void buildNameMatchers(List<ContectMatchModel> contacts) {
		if (contacts == null) {
			return;
		}

		nameMatchers = new ArrayList<NameMatcher>(contacts.size());
		NameMatcher matcher = null;

		for (ContectMatchModel contact : contacts) {
			if (!contact.isTrueContactItem()) {
				continue;
			}
			matcher = new NameMatcher(contact.getName(),
					contact.getNamePinyinArr());
			matcher.setData(contact);
			nameMatchers.add(matcher);
		}
	}

	/**
	 * Uses the same skip rule as buildNameMatchers, so both lists have the same length and order
	 * for one contact list. The field is assigned only after the list is complete.
	 */
	private void buildPhoneMatchers(List<ContectMatchModel> cattles) {
		if (cattles == null) {
			return;
		}

		List<PhoneMatcher> matchers = new ArrayList<PhoneMatcher>(
				cattles.size());
		PhoneMatcher matcher = null;

		for (ContectMatchModel cattle : cattles) {
			if (!cattle.isTrueContactItem()) {
				continue;
			}

			matcher = new PhoneMatcher(cattle.getPhone());
			matcher.setData(cattle);
			matchers.add(matcher);
		}
		phoneMatchers = matchers;
	}
}
