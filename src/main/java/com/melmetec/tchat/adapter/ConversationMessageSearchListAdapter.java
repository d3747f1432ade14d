/*
 * Lists message search results in one of two modes chosen by the type string. In "type_morerecord"
 * mode it shows at most three results followed by a "more" row. "type_delrecord" shows every
 * result, and any other type shows none. Each result row shows a group-style image for group
 * conversations, or a contact avatar looked up in the database otherwise. bindItem fills the row
 * with truncated content, title and time, and colours the first occurrence of the keyword. The
 * adapter also listens to AvatarCacheManager from construction until unregisterCache, and draws
 * downloaded icons into the visible row of the matching result.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.SearchResultBean;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.melmetec.tchat.util.BitmapUtils;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.DeformablePhotoView;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class ConversationMessageSearchListAdapter extends BaseAdapter implements AvatarCacheManager.AvatarLoadListener{
	/**
	 * The two view types reported by getItemViewType, so the list recycles "more" rows and result
	 * rows separately.
	 */
	private static final int TYPE_MORE = 0;
	private static final int TYPE_ITEM = 1;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SearchResultBean> results;
	private String type;
	private int selectedIndex;
	private String keyword;
	/**
	 * Used only by showIcon to find visible rows; set through setListView.
	 */
	private ListView listView;

	public ConversationMessageSearchListAdapter(Context ctx, String type,String keyword) {
		this.inflater = LayoutInflater.from(ctx);
		this.context = ctx;
		this.type = type;
		this.keyword = keyword;
		//注册图像监听
		AvatarCacheManager.getInstance().addListener(this);
	}
	
	public void unregisterCache(){
		AvatarCacheManager.getInstance().removeListener(this);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Replaces the results, mode and keyword together and then refreshes, so getCount and bindItem
	 * always see a consistent set.
	 */
	public void setResults(ArrayList<SearchResultBean> results,String type,String keyword) {
		this.results = results;
		this.type = type;
		this.keyword = keyword;

		notifyDataSetChanged();
	}

	public ArrayList<SearchResultBean> getResults() {
		return results;
	}

	@Override
	public int getCount() {

		if (TextUtils.equals(type, "type_morerecord")) {

			if (results == null) {
				return 0;
			} else {
				// With 10 results this gives 4 rows, three results plus the "more" row; with 2
				// results it gives 2 rows and no "more" row.
				return (results.size() > 3) ? 4 : results.size();
			}

		} else if (TextUtils.equals(type, "type_delrecord")) {

			return (results == null) ? 0 : results.size();

		} else {

			// An unrecognised or null type shows an empty list.
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && results != null && position < results.size()) {
			return results.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public int getItemViewType(int position) {

		// Position 3 is the "more" row only in "type_morerecord" mode, where getCount reaches 4
		// only when there are more than three results.
		if (results != null && position >= 0 && position <= getCount()) {
			if (TextUtils.equals(type, "type_morerecord")) {
				if (position == 3) {
					return TYPE_MORE;
				}
			}
		}

		return TYPE_ITEM;

	}

	@Override
	public int getViewTypeCount() {

		return 2;

	}

	public class ViewHolder {
		TextView timeView;
		TextView titleView;
		TextView contentView;
		View divider;
		DeformablePhotoView circleView;//良医圈
		RelativeLayout p2pLayout;
		ImageView avatar;
		ImageView vaccountIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SearchResultBean record = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_MORE:
			// The "more" row is inflated fresh each time, ignoring convertView, and carries no
			// ViewHolder tag.
			convertView = inflater.inflate(R.layout.contact_search_more_item,null);
			break;
		case TYPE_ITEM:
			// Because the view types differ, a recycled convertView here came from a result row
			// and carries a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lyt_item_message_search, null);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				holder.divider = convertView.findViewById(R.id.divider);
				holder.circleView = (DeformablePhotoView) convertView.findViewById(R.id.rl_circle_g2g);
				holder.p2pLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_p2p);
				holder.avatar = (ImageView)convertView.findViewById(R.id.user_img);
				holder.vaccountIcon = (ImageView)convertView.findViewById(R.id.img_vaccount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			record = results.get(position);
			// Group conversations show the group-style image built from member data, with the
			// conversation id cast to int for the lookup; all other types show the single contact
			// avatar.
			if(record.type == ChatMessageForNetwork.MSG_TYPE_G2G){
				/**良医圈*/
				String headid = DbHelperManager.getInstance().getUserDao().getGroupMemberName(UserInfoManager.getInstance().getUserId(), (int)record.getConversId());
				holder.circleView.setVisibility(View.VISIBLE);
				holder.p2pLayout.setVisibility(View.GONE);
				
				holder.circleView.setImageUrls(headid);
			}else{
				holder.p2pLayout.setVisibility(View.VISIBLE);
				holder.circleView.setVisibility(View.GONE);
				/**联系人*/
				ContactBaseInfor user = DbHelperManager.getInstance().getMessageDao().getContactBase(UserSession.getInstance().getCurrentUserId(),record.conversId);
				// When the contact is not in the database, an empty head image is passed on and
				// the placeholder icon is shown.
				String url = user!=null?user.getHeadimg():"";
				url = SsHttpManagerConstants.getImageURL(url);
				ImageLoaderUtils.displayImageWithPlaceholder(url, holder.avatar, R.drawable.icon_c);
				// Any user type other than 0 shows the badge; a missing contact hides it.
				if(user!=null && !TextUtils.equals("0", String.valueOf(user.getUserType()))){
					holder.vaccountIcon.setVisibility(View.VISIBLE);
				}else{
					holder.vaccountIcon.setVisibility(View.GONE);
				}
			}
			bindItem(holder, record);

			// The last result's divider spans the full width, while the others are indented 15dp
			// on the left; both are 1dp high and pinned to the bottom.
			int pos = results.size() - 1;
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1.0F));
			if (pos == position) {
				params.setMargins(0, 0, 0, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				holder.divider.setLayoutParams(params);
			} else {
				params.setMargins(DensityUtil.dip2px(context, 15.0F), 0, 0, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				holder.divider.setLayoutParams(params);
			}

			break;
		}

		return convertView;
	}

	private void bindItem(ViewHolder holder, SearchResultBean record) {
		
		// Builds the highlight colour once per row.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.green_key));
		
		
		// Truncates the content to 16 before searching, so the keyword is highlighted only if it
		// falls inside the truncated text. keyword must not be null, because indexOf would throw.
		String str_cont = StringUtil.truncate(record.content,16);
		SpannableStringBuilder style = new SpannableStringBuilder(str_cont);
		int index = str_cont.indexOf(keyword);		

		if(index==-1){
			holder.contentView.setText(str_cont);
		}else{
			// Colours only the first occurrence. For example, if the truncated text is "hello
			// world" and the keyword is "world", index is 6 and characters 6 to 11 are coloured.
			style.setSpan(colorSpan, index , index+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contentView.setText(style);
		}
		
		// The title is truncated to 12, with no highlighting.
		String title = StringUtil.truncate(record.title,12);
		holder.titleView.setText(title);
		
		String time = DateUtils.formatTime(record.time);
		holder.timeView.setText(time);
	
	}
	

	/**一下代码 用于加载本地 网络图片******************************************************************/


	/**
	 * 更新View显示
	 */
	private void showIcon(int position, Bitmap bitmap){
		// Draws only into a visible row, whose child index is the position minus the first visible
		// position; hidden positions and a null bitmap are skipped, and any exception is printed
		// and swallowed.
		try{
			if(this.listView!=null){
				// 只更新可见的item
				int firstVisiblePosition=listView.getFirstVisiblePosition();
				int lastVisiblePosition=listView.getLastVisiblePosition();
				if(position >= firstVisiblePosition && position <= lastVisiblePosition)
				{
					View view = listView.getChildAt(position - firstVisiblePosition);
					if (view != null && view.getTag() != null && view.getTag() instanceof ViewHolder) {
						ViewHolder holder=(ViewHolder)view.getTag();
						if(bitmap!=null){
						    holder.avatar.setImageBitmap(bitmap);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		// Refreshes so that rows are redrawn once the list is known.
		notifyDataSetChanged();
	}
	/**
	 * 根据UAID获取索引
	 */
	private int indexOfUser(long uaid){
		// Scans all results rather than only the displayed rows and returns the first result with
		// that UAID, or -1.
		int count=results==null?0:results.size();
		for(int index=0;index<count;index++){
			if(uaid==results.get(index).getUAID()){
				return index;
			}
		}
		return -1;
	}

	@Override
	public void onIconDownloaded(DownLoadUserIconRequest request,
			final String localPath, final int result) {
		if(request!=null){
			final long uaid = request.getUAId();
			final int iconId = request.getIconId();
			// new Handler() binds to the looper of the thread that delivers this callback, so the
			// task runs there after the callback returns.
			new Handler().post(new IconLoadTask(uaid,iconId,localPath));
		}
	}

	@Override
	public void onIconDownloadProgress(DownLoadUserIconRequest request,
			int progress) {
	}

	
	private class IconLoadTask implements Runnable{
		long uaid;
		int iconId;
		String url;
		private IconLoadTask(long uaid,int iconId,String url){
			this.uaid = uaid;
			this.iconId = iconId;
			this.url = url;
		}

		@Override
		public void run() {
			Bitmap headBitmap = null;
			// The url field holds the local path from the download callback; the bitmap is loaded
			// before the lookup, even when no result matches.
			headBitmap = BitmapUtils.getUserIcon(uaid,iconId, url);
			
			int index = indexOfUser(uaid);
			if(index>=0){
				showIcon(index,headBitmap);
			}
			
		}
	}

}
