/*
 * Shows contacts in a ListView in one of two layouts. With no keyword, rows are alphabetical, each
 * letter group has a header, and row headerPosition is a group entry. With a keyword, rows use a
 * search layout and the matched text is highlighted. allContacts holds the full set and
 * displayContacts the rows shown; setContacts and refreshContacts copy a list into both under
 * lock. setSearchText either restores displayContacts from allContacts or runs ContactFilter,
 * whose publishResults refills it. Avatar loads arrive through onIconLoaded or loadIcon, are
 * posted to a Handler, and patch the visible row if the contact is on screen.
 */
package com.melmetec.tchat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melmetec.tchat.fragment.SelectContactWithOrgListFragment;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.melmetec.tchat.util.BitmapUtils;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contact list with keyword search, first-letter section headers and, in mode 2, selection icons.
 * The constructors register it with AvatarCacheManager, and it stays registered until release() is
 * called.
 */
public class ContactListAdapter extends BaseAdapter implements Filterable, SectionIndexer,AvatarCacheManager.AvatarLoadListener {
	
	/**
	 * Values stored under R.id.holerType on each row view, recording which layout the view was
	 * inflated from.
	 */
	public static final String SEARCH_TYPE = "search";
	public static final String CONTACT_TYPE = "contact";
	public static int DEFAULT_LIMIT = 100;

	public static class ItemViewType{
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_HEADER = 1;
		public static final int TYPE_FOOTER = 2;
	}
	
	private void logMessage(String msg){
		Logger.debug("ContactListAdapter", "ContactListAdapter -- " + msg);
	}
	
	private List<ContactBaseInfor> allContacts = new ArrayList<ContactBaseInfor>();//全部联系人数据
	/**
	 * Stays null until setContacts or refreshContacts first runs; until then getCount returns 0.
	 */
	private List<ContactBaseInfor> displayContacts = null;//即将显示的列表项数据
	private ContactFilter filter;
	private String keyword = null;
	private ListView listView;
	private Context context;
	/**
	 * Keyed by contact id; getSelectedContacts creates an empty map on first access.
	 */
	HashMap<Long, ContactBaseInfor> selectedContacts;
	private int mode;
	public static interface OnPositionListener {
		void onItemSelected(int position);
	}
	private SelectContactWithOrgListFragment.ContactSelectionListener selectionChecker;
	private OnPositionListener listener;
	/**
	 * Created when the adapter is constructed, so it posts to the looper of the constructing
	 * thread.
	 */
	private Handler handler = new Handler();
	private boolean multiSelect = false;
	private boolean hideFirstSection = false;
	private int normalIconRes = 0;	//选中控件图标
	private int checkedIconRes = 0;	//选中控件图标
	private int disabledIconRes = 0;
	/**
	 * 0 makes row 0 the group entry in contact mode; -1 is set when hideFirstSection is on, and
	 * then no position matches.
	 */
	private int headerPosition = 0;//组使用的View，组头，有且只能有一个
	private int startSection = 1;
	/**
	 * Guards the refill in updateLists and the scan of allContacts in performFiltering, which
	 * Filter runs on a worker thread.
	 */
	private Object lock = new Object();

	public ContactListAdapter(Context context, int mode) {
		multiSelect = false;
		hideFirstSection = false;
		if (hideFirstSection) {
			headerPosition = -1;
			startSection = 0;
		}
		initIconRes();
		this.context = context;
		this.mode = mode;
		AvatarCacheManager.getInstance().addListener(this);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setListener(OnPositionListener listener) {
		this.listener = listener;
	}
	
	public boolean isSearching() {
		return !TextUtils.isEmpty(keyword);
	}
	
	/**
	 * Unlike the two-argument constructor, this one lets the caller hide the group row, which
	 * moves headerPosition to -1 and startSection to 0.
	 */
	public ContactListAdapter(Context context, int mode, boolean multiSelect, boolean hideFirstSection) {
		this.multiSelect = multiSelect;
		this.hideFirstSection = hideFirstSection;
		initIconRes();
		if (this.hideFirstSection) {
			headerPosition = -1;
			startSection = 0;
		}
		this.context = context;
		this.mode = mode;
		AvatarCacheManager.getInstance().addListener(this);
	}

	public void setSelectedContacts(HashMap<Long, ContactBaseInfor> selectedContacts) {
		this.selectedContacts = selectedContacts;
	}

	/**
	 * Stores the map it creates, so every later call returns the same instance.
	 */
	public HashMap<Long, ContactBaseInfor> getSelectedContacts() {
		if (null == selectedContacts) {
			return selectedContacts = new HashMap<Long, ContactBaseInfor>(); 
		}
		return selectedContacts;
	}

	private void initIconRes() {
		if (multiSelect) {
			checkedIconRes = R.drawable.checkbox_checked;
			normalIconRes = R.drawable.checkbox_normal;
			disabledIconRes = R.drawable.icon_choose_disabled;
		} else {
			normalIconRes = R.drawable.checkbox_normal;
			checkedIconRes = R.drawable.checkbox_checked;
			disabledIconRes = R.drawable.icon_choose_disabled;
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void release() {
		AvatarCacheManager.getInstance().removeListener(this);
	}

	/**
	 * 初始化联系人列表数据
	 * 
	 * @param list
	 */
	public void setContacts(List<ContactBaseInfor> list) {
		// Does not notify the list; refreshContacts is the variant that also calls
		// notifyDataSetChanged.
		updateLists(list);
	}
	
	public List<ContactBaseInfor> getDisplayContacts() {
		return displayContacts;
	}

	/**
	 * 更新列表数据
	 * 
	 * @param list
	 */
	private void updateLists(List<ContactBaseInfor> list) {
		// 构造displayContacts
		synchronized (lock) {
		// The first call only creates displayContacts; later calls empty both lists before
		// refilling. Passing null or an empty list after contacts were set leaves both lists
		// empty.
		if (displayContacts == null) {
			displayContacts = new ArrayList<ContactBaseInfor>();
		} else {
			displayContacts.clear();
			allContacts.clear();
		}
		if (list != null && list.size() > 0) {
			// Both lists receive the same elements but remain separate lists, so filtering
			// displayContacts never shrinks allContacts.
			displayContacts.addAll(list);
			allContacts.addAll(list);
		}
		}
	}

	/**
	 * 刷新列表数据
	 * 
	 * @param list
	 */
	public void refreshContacts(List<ContactBaseInfor> list) {
		updateLists(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return displayContacts != null ? displayContacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.displayContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = createItemView(viewHolder);
		} else {
			String type = (String) convertView.getTag(R.id.holerType);
			// A recycled view is reused only if its tag matches the current mode: SEARCH_TYPE
			// while a keyword is set, CONTACT_TYPE otherwise. Otherwise a new view is inflated,
			// because the two layouts differ.
			if (isSearching() && !SEARCH_TYPE.equals(type) 
					|| (!isSearching() && !CONTACT_TYPE.equals(type))) {
				viewHolder = new ViewHolder();
				
				convertView = createItemView(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag(R.id.holer);
				convertView.setTag(R.id.holerType, type);
			}
		}
		
		ContactBaseInfor contact = (ContactBaseInfor) getItem(position);
		// Inactive contacts get the gray name color; the bind methods below may still override it,
		// as bindGroupItem does.
		if(contact.isActived()){
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.black_light));
		}else{
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.gray));
		}
		
		if(!TextUtils.isEmpty(keyword)) {
			bindSearchItem(viewHolder, contact, position);
		} else {
			bindContactItem(viewHolder, contact, position);
		}
		
        /** 绑定头像  **/
        if (isSearching() || position != headerPosition) {
        String sPath = contact.getHeadimg();
    	String photoUrl = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE
    			+ "/" + sPath);
    	photoUrl = ImageLoaderUtils.appendSuffixToImagePath(photoUrl, context.getString(R.string.image_3));
		ImageLoaderUtils.displayImageWithPlaceholder(photoUrl, viewHolder.avatar, R.drawable.icon_c);
        }
		
        // userType is compared as text, so any value other than 0 shows the vaccount icon.
        if(!TextUtils.equals("0", String.valueOf(contact.getUserType()))){
        	viewHolder.vaccountIcon.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.vaccountIcon.setVisibility(View.GONE);
        }
        if (mode != 2 && position == headerPosition) {
        }
        return convertView;
	}
	
    /**
     * Picks the layout from isSearching() at the moment of creation and stores both the holder and
     * the layout tag, which getView checks on reuse.
     */
    private View createItemView(ViewHolder viewHolder){
    	String viewType;
    	View contentView = null;
    	if (isSearching()) {
			contentView = LayoutInflater.from(context).inflate(R.layout.frag_contact_search, null);
			viewType = SEARCH_TYPE;
		} else {
			contentView = LayoutInflater.from(context).inflate(R.layout.frag_contact_selected_item, null);
			viewType = CONTACT_TYPE;
		}
		
		viewHolder.name = (TextView) contentView.findViewById(R.id.name);
		viewHolder.phone = (TextView) contentView.findViewById(R.id.phone);
		viewHolder.phoneText = (TextView) contentView.findViewById(R.id.phoneText);
		viewHolder.header = (TextView)contentView.findViewById(R.id.header);
		viewHolder.headerLayout = (LinearLayout) contentView.findViewById(R.id.header_ll);
		viewHolder.divider = contentView.findViewById(R.id.divider);
		viewHolder.selectCheckBox = (ImageView) contentView.findViewById(R.id.contactitem_select_cb);
		viewHolder.avatar = (ImageView) contentView.findViewById(R.id.avatar);
		viewHolder.vaccountIcon = (ImageView) contentView.findViewById(R.id.img_vaccount);
		viewHolder.departmentTag = (TextView) contentView.findViewById(R.id.departmentimage);
		viewHolder.itemLayout = (LinearLayout) contentView.findViewById(R.id.contactitem_layout);
		viewHolder.imageTip = (TextView) contentView.findViewById(R.id.imagetip);
		viewHolder.groupTip = (TextView) contentView.findViewById(R.id.gfriendtip);

		contentView.setTag(R.id.holerType, viewType);
    	contentView.setTag(R.id.holer, viewHolder);
		
    	return contentView;
    }
	
	/**
	 * Highlights the first occurrence of the keyword. The name falls back from remark to uName
	 * only when the remark is empty, so a non-empty remark without the keyword is shown
	 * unhighlighted. For example, with keyword "an", an empty remark and uName "Dan", characters 1
	 * to 3 are colored. remark, uName and uPhone must be non-null because contains is called on
	 * each.
	 */
	private void bindSearchItem(ViewHolder holder, ContactBaseInfor item, int position) {
		holder.imageTip.setVisibility(View.GONE);
		holder.avatar.setVisibility(View.VISIBLE);
		holder.phone.setVisibility(View.GONE);
		holder.selectCheckBox.setVisibility(View.GONE);
		holder.phoneText.setVisibility(View.GONE);

		if(item.getRemark().contains(keyword)) {
			int start = item.getRemark().indexOf(keyword);
			SpannableString spannableString = new SpannableString(item.getRemark());
			spannableString.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.c_contact_match_hight_light_color)), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.name.setText(spannableString);
		} else if(!TextUtils.isEmpty(item.getRemark())) {
			holder.name.setText(item.getRemark());
		} else {
			if (item.getuName().contains(keyword)) {
				int start = item.getuName().indexOf(keyword);
				SpannableString spannableString = new SpannableString(item.getuName());
				spannableString.setSpan(new ForegroundColorSpan(
						context.getResources().getColor(R.color.c_contact_match_hight_light_color)), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.name.setText(spannableString);
			} else {
				holder.name.setText(item.getuName());
			}
		}

		if (item.getuPhone().contains(keyword)) {
			int start = item.getuPhone().indexOf(keyword);
			SpannableString spannableString = new SpannableString(item.getuPhone());
			spannableString.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.c_contact_match_hight_light_color)), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.phone.setText(spannableString);
		} else {
			holder.phone.setText(item.getuPhone());
		}
		// The check order decides the icon. A true canDeselectContact gives the disabled icon and
		// wins over canSelectContact; a true canSelectContact gives the checked icon; anything
		// else stays normal. setSelectionChecker must be called before any mode 2 row is bound.
		if (mode == 2) {
			int iconResourceId = normalIconRes;
			if (selectionChecker.canDeselectContact(item.getUAId())) {
				iconResourceId = disabledIconRes;
			} else if (selectionChecker.canSelectContact(item.getUAId())) {
				iconResourceId = checkedIconRes;
			} else {
				iconResourceId = normalIconRes;
			}
			holder.selectCheckBox.setImageResource(iconResourceId);
			holder.selectCheckBox.setVisibility(View.VISIBLE);
			holder.headerLayout.setVisibility(View.GONE);
			holder.header.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Turns the row into the group entry: a fixed group avatar, a white background, and a title
	 * colored from its fifth character onward by createTitle. In mode 2 the image tip replaces the
	 * avatar.
	 */
	private void bindGroupItem(ViewHolder holder) {
        holder.departmentTag.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.headerLayout.setVisibility(View.GONE);
        holder.avatar.setImageResource(R.drawable.my_grounp);
        holder.itemLayout.setBackgroundResource(R.color.white);
        holder.name.setText(createTitle("" + context.getResources().getText(R.string.addgrounp)));
        holder.name.setTextColor(context.getResources().getColor(R.color.black_light));
        if (mode == 2) {
            holder.imageTip.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
        }
    }
	
	@SuppressLint("ResourceAsColor")
	private void bindContactItem(ViewHolder holder, ContactBaseInfor contact, int position) {
		holder.selectCheckBox.setVisibility(View.GONE);
		holder.phone.setVisibility(View.GONE);
		// In contact mode, the row at headerPosition is always the group entry, whatever contact
		// sits at that index.
		if (position == headerPosition) {
			bindGroupItem(holder);
		} else {
			holder.imageTip.setVisibility(View.GONE);
			if (mode == 2) {
				holder.selectCheckBox.setVisibility(View.VISIBLE);
				int iconResourceId = normalIconRes;
				if (selectionChecker.canDeselectContact(contact.getUAId())) {
					iconResourceId = disabledIconRes;
				} else if (selectionChecker.canSelectContact(contact.getUAId())) {
					iconResourceId = checkedIconRes;
				} else {
					iconResourceId = normalIconRes;
				}
				holder.selectCheckBox.setImageResource(iconResourceId);
			}
			holder.groupTip.setVisibility(View.GONE);
			// A letter header is shown only on the first true-contact row with that first letter.
			// For letters A, A, B at rows 1 to 3, rows 1 and 3 get headers and row 2 gets a
			// divider. A row that is not a true contact item never matches itself, so it gets no
			// header.
			if (position == getPositionForSection(getSectionForPosition(position))) {
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.header.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);
				holder.header.setText(new StringBuilder(String.valueOf(contact.getFistLetter())).toString());
			} else {
				holder.headerLayout.setVisibility(View.GONE);
				holder.header.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
			}
			holder.avatar.setVisibility(View.VISIBLE);
			// The department tag appears only when the contact belongs to more than one org.
			holder.departmentTag.setVisibility(contact.getOrgList().size() > 1 ? View.VISIBLE : View.GONE);

			String remark = contact.getRemark();
			String uName = contact.getuName();
			// The name falls back from remark to uName to phone, and the first two are passed
			// through StringUtil.ellipsize with a limit of 12. The padding is cleared only on the
			// non-remark path.
			if (!TextUtils.isEmpty(remark)) {
				remark = StringUtil.ellipsize(remark, 12);
				holder.name.setText(remark);
			} else {
				if (!TextUtils.isEmpty(uName)) {
					uName = StringUtil.ellipsize(uName, 12);
					holder.name.setText(uName);
				} else {
					String uPhone = contact.getuPhone();
					holder.name.setText(uPhone);
				}
				holder.name.setPadding(0, 0, 0, 0);
			}
		}
	}

	public class ViewHolder {
		TextView name;
		TextView subtitle;
		LinearLayout itemLayout;
		TextView departmentTag;
		TextView phone;
		TextView phoneText;
		TextView extraLabel;
		TextView extraText;
		TextView header;
		LinearLayout headerLayout;
		View divider;
		ImageView avatar;
		ImageView vaccountIcon;
		ImageView selectCheckBox;
		LinearLayout extraLayout;
		TextView groupTip;
		TextView imageTip;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the first letter's char value, so sections are sparse and ordered
		// by character code.
		return displayContacts.get(position).getFistLetter();
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan that returns -1 when no true contact has that letter. Since
		// bindContactItem calls it for every row, each bind costs O(n).
		for (int i = 0; i < getCount(); i++) {
			ContactBaseInfor contact = (ContactBaseInfor) getItem(i);
			if(contact.isTrueContactItem() && contact.getFistLetter() == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * Run on the handler's thread. It loads the bitmap, stores the new iconId on the matching
	 * displayed contact, and then patches that row if it is visible.
	 */
	private class AvatarLoadTask implements Runnable {
		long contactId;
		int iconId;
		String avatarPath;

		private AvatarLoadTask(long contactId, int iconId, String avatarPath) {
			super();
			this.contactId = contactId;
			this.iconId = iconId;
			this.avatarPath = avatarPath;
		}

		@Override
		public void run() {
			// The bitmap is loaded before the index lookup, so it is decoded even when the contact
			// is no longer displayed.
			Bitmap bm = BitmapUtils.loadBitmap(this.contactId, this.iconId, avatarPath);
			int index = updateIconById(contactId, iconId);
			if (index >= 0) {
				setAvatarBitmap(index, bm);
			}
		}
	}

	/**
	 * Does nothing without a ListView or when the row is off screen. The child index is one more
	 * than the offset from the first visible row: with first visible 10 and index 12, child 3 is
	 * used. A null bitmap leaves the current image, and any exception is printed rather than
	 * thrown.
	 */
	private void setAvatarBitmap(int index, Bitmap bitmap) {
		try {
			if (listView == null) {
				return;
			}
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			if (index >= start && index <= end) {
				int pos = index - start + 1;
				View v = listView.getChildAt(pos);
				if (v != null && v.getTag(R.id.holer) instanceof ViewHolder) {
					ViewHolder vh = (ViewHolder) v.getTag(R.id.holer);
					if (bitmap != null) {
						vh.avatar.setImageDrawable(new BitmapDrawable(bitmap));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Colors from index 4 to the end, so strTitle must be at least 4 characters long or setSpan
	 * throws.
	 */
	public SpannableStringBuilder createTitle(String strTitle) {
        SpannableStringBuilder style = new SpannableStringBuilder(strTitle);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.login_color)), 4, strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
	
	/**
	 * Searches displayContacts, not allContacts, so a contact hidden by the current filter gets no
	 * update and -1 is returned.
	 */
	private int updateIconById(long contactId, int iconId) {
		int cnt = getCount();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				ContactBaseInfor contact = (ContactBaseInfor) getItem(i);
				if (contact != null && contactId == contact.getUAId()) {
					contact.setIconId(iconId);
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	public void setSearchText(Editable s) {
		// The keyword changes immediately, so rows redrawn before the filter publishes already use
		// search binding. displayContacts must have been created by setContacts first.
		keyword = s.toString().trim();
		if(keyword.length() == 0) {
			displayContacts.clear();
			displayContacts.addAll(allContacts);
			notifyDataSetChanged();
		} else {
			// Filtering runs asynchronously; displayContacts changes only when publishResults
			// runs.
			getFilter().filter(keyword);
		}
	}

	public void setSelectionChecker(
			SelectContactWithOrgListFragment.ContactSelectionListener selectionChecker) {
		this.selectionChecker = selectionChecker;
	}
	
	@Override
	public void onIconLoaded(DownLoadUserIconRequest req, String localPath, int iconId) {
		if (req != null) {
			long uid = req.getUAId();
			int icon = req.getIconId();
			Logger.info("xiaoming", "下载后返回---->" + uid + "-->" + icon);
			handler.post(new AvatarLoadTask(uid, icon, localPath));
		}
	}

	/**
	 * Posts a load only when the cache already knows a local path for this id and icon version.
	 */
	public void loadIcon(long contactId, int iconId) {
		String path = AvatarCacheManager.getInstance().getIconPath(contactId, iconId);
		if (path != null) {
			handler.post(new AvatarLoadTask(contactId, iconId, path));
		}
	}

	@Override
	public void onIconUpdated(DownLoadUserIconRequest req, int index) {
	}
	@Override
	public Filter getFilter() {
		if(filter == null) {
			filter = new ContactFilter();
		}
		return filter;
	}
	
	class ContactFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<ContactBaseInfor> filterList;
			
			if(TextUtils.isEmpty(constraint)) {
				filterList = allContacts;
			} else {
				filterList = new ArrayList<ContactBaseInfor>();
				synchronized (lock) {
				for (int i = 0; i < allContacts.size(); i++) {
					ContactBaseInfor temp = allContacts.get(i);

					if(temp.getRemark().contains(constraint) || temp.getuName().contains(constraint) || temp.getuPhone().contains(constraint)) {
						filterList.add(temp);
					}
				}
				}
			}

			results.values = filterList;
			results.count = filterList.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs after performFiltering. It empties displayContacts and refills it from the
			// results; when the results are allContacts, the two lists are still distinct, so
			// nothing is lost.
			displayContacts.clear();
			displayContacts.addAll((List<ContactBaseInfor>) results.values);
			if (results.count >= 0) {
				notifyDataSetChanged();
			}
		}
	}
}
