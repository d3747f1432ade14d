/*
 * Turns the meeting members held by a VideoManager into cells built from one of two item layouts,
 * chosen once by listMode. Positions index either a filtered private list or host.memberList,
 * depending on host.isIncoming at the time of the call. The filtered list is merged in the
 * constructor and again before each notifyDataSetChanged reaches observers. getView recycles a
 * ViewHolder, resolves the shown name through TextCache, and posts background tasks on
 * host.taskExecutor when a member lacks a nickname or image URL. lookupContact is the database
 * query offered to those tasks through the adapter reference they receive.
 */
package com.melmetec.tchats.video;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.database.TextCache;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid or list adapter over the meeting members held by host. While host.isIncoming is set it
 * shows the filtered copy in members; otherwise it reads host.memberList directly.
 */
public class SsVideoNumberGrideViewAdapter extends BaseAdapter{

	/**
	 * Kept between refreshes and merged into rather than rebuilt, so its order follows first
	 * insertion, not the order of host.memberList.
	 */
	private List<VideoMember> members;
	
	/**
	 * True selects item_video_number_list, white names and R.dimen.nine hint text; false selects
	 * item_video_number_adapter, black_light names and R.dimen.thirteen hint text.
	 */
	private boolean listMode;
	
	/**
	 * Read on every call for member data, activity, group id and executor, so changes made on host
	 * show at the next refresh.
	 */
	VideoManager host;

	public SsVideoNumberGrideViewAdapter(VideoManager host,boolean listMode) {

		this.host = host;
		this.listMode = listMode;
		// members stays null until isIncoming is seen here or in notifyDataSetChanged, so getCount
		// and getItem only touch it in that mode.
		if(host.isIncoming){
			refreshMembers();
		}
	}

	@Override
	public int getCount() {

		// Returns 0 whenever host.memberList is null, even in isIncoming mode.
		return host.memberList != null ? (host.isIncoming? members.size() :host.memberList.size()) : 0;
	}

	@Override
	public Object getItem(int position) {

		// Indexes the same list that getCount measured, so in isIncoming mode a position can point
		// at a different member than the same index in host.memberList.
		return host.isIncoming ? members.get(position) :host.memberList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View v = null;
		if(null == convertView){
			
			if(listMode){
				v = LayoutInflater.from(host.activityRef.get()).inflate(R.layout.item_video_number_list, null);
			}else {
				v = LayoutInflater.from(host.activityRef.get()).inflate(R.layout.item_video_number_adapter, null);
			}
			// The holder is stored as the view tag so a recycled convertView skips the
			// findViewById lookups.
			holder = new ViewHolder();
			holder.icon = (CircleImageView) v.findViewById(R.id.video_member_icon);
			holder.callAccessIcon = (ImageView) v.findViewById(R.id.video_member_call_access);
			holder.noSpeakIcon = (ImageView) v.findViewById(R.id.video_member_no_speek);
			holder.nameView = (TextView) v.findViewById(R.id.video_member_name);
			holder.quitMeetingIcon = (ImageView) v.findViewById(R.id.video_member_quit_meeting);
			v.setTag(holder);
		}else {
			
			v = convertView;
			holder = (ViewHolder)v.getTag();
		}
		
		VideoMember m = (VideoMember) getItem(position);
		// Recycled cells keep the last member's badge visibility, so all three badges are reset
		// before this member's state is applied.
		holder.callAccessIcon.setVisibility(View.GONE);
		holder.noSpeakIcon.setVisibility(View.GONE);
		holder.quitMeetingIcon.setVisibility(View.GONE);
		
		//是否是电话接入
		if(m.isMobile()){
			
			holder.callAccessIcon.setVisibility(View.VISIBLE);
		}
		
		//是否被禁言
		if(m.isMuted() && m.getType() != 3 && m.getType() != 4 && m.getType() != 5){
			
			holder.noSpeakIcon.setVisibility(View.VISIBLE);
		}else{
			
			holder.noSpeakIcon.setVisibility(View.GONE);
		}
		
		// The task is only queued; the name set below uses whatever the member holds on this pass.
		if (TextUtils.isEmpty(m.getNickName())) {
			fetchContactInfo(m);
		}
		holder.nameView.setText(displayName(m));
		// The default icon and its "icon_user" tag are applied before any load, so a recycled cell
		// does not keep the previous member's avatar while a fetch is pending.
		holder.icon.setImageResource(R.drawable.icon_user);
		holder.icon.setTag(R.integer.url_tag_key, "icon_user");
		if(TextUtils.isEmpty(m.getImageUrl())){
			
			//当head为空时先检查是否加载过，否则会重复加载；
			if(!loadedMembers.contains(m)){
				fetchAvatar(m,holder.icon);
			}
		}else{
			
			// A stored path gets "-3" appended by appendSuffixToImagePath, then the head-image
			// endpoint plus "/" is prefixed and getURL turns the result into the address handed to
			// the loader.
			String imgUrl = ImageLoaderUtils.appendSuffixToImagePath(m.getImageUrl(), "-3");
			imgUrl = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE +"/"+ imgUrl);
			host.taskExecutor.loadImageInto(imgUrl, holder.icon);
		}
		if (listMode) {
			holder.nameView.setTextColor(host.activityRef.get().getResources().getColor(R.color.white));
		} else {
			holder.nameView.setTextColor(host.activityRef.get().getResources().getColor(R.color.black_light));
		}
		// 0 clears the shadow and 1 to 5 each set a shadow with their own hint string. Any other
		// value leaves the recycled icon's shadow and hint as they were. Types 3 and 4 also hide
		// the call-access badge shown for mobile members, and type 5 replaces the name colour
		// chosen above.
		switch (m.getType()) {
		
		case 0:
			holder.icon.clearShadow();
			break;
		case 1:
			holder.icon.setShadow();
			if (listMode) {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_waitting),
						host.activityRef.get().getResources().getDimension(R.dimen.nine));
			} else {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_waitting),
						host.activityRef.get().getResources().getDimension(R.dimen.thirteen));
			}
			break;
		case 2:
			holder.icon.setShadow();
			if (listMode) {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_call_access),
						host.activityRef.get().getResources().getDimension(R.dimen.nine));
			} else {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_call_access),
						host.activityRef.get().getResources().getDimension(R.dimen.thirteen));
			}
			break;
		case 3:
			holder.callAccessIcon.setVisibility(View.GONE);
			holder.icon.setShadow();
			if (listMode) {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_quit),
						host.activityRef.get().getResources().getDimension(R.dimen.nine));
			} else {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_quit),
						host.activityRef.get().getResources().getDimension(R.dimen.thirteen));
			}
			break;
		case 4:
			holder.callAccessIcon.setVisibility(View.GONE);
			holder.icon.setShadow();
			if (listMode) {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_unable_callin),
						host.activityRef.get().getResources().getDimension(R.dimen.nine));
			} else {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_unable_callin),
						host.activityRef.get().getResources().getDimension(R.dimen.thirteen));
			}
			break;
		case 5:
			holder.icon.setShadow();
			if (listMode) {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_network_broken),
						host.activityRef.get().getResources().getDimension(R.dimen.nine));
			} else {
				holder.icon.setHintText(host.activityRef.get().getResources().getString(R.string.video_member_network_broken),
						host.activityRef.get().getResources().getDimension(R.dimen.thirteen));
			}
			holder.nameView.setTextColor(host.activityRef.get().getResources().getColor(R.color.contact_title_color));
			break;
		default:
			
			break;
		}
		return v;
	}

	/**
	 * Members whose avatar fetch is skipped by getView.
	 */
	Set<VideoMember> loadedMembers = new HashSet<>();

	private void fetchAvatarAndName(VideoMember vm,CircleImageView icon,TextView nickView){

		host.taskExecutor.postTask(new MemberInfoLoadTask(this,vm, icon));
	}
	/**
	 * Each posting helper hands this adapter to the task together with the member, so the task can
	 * reach lookupContact.
	 */
	private void fetchContactInfo(VideoMember vm){

		host.taskExecutor.postTask(new MemberInfoLoader(this,vm));
	}
	
	private void fetchAvatar(VideoMember vm,CircleImageView icon){
		host.taskExecutor.postTask(new MemberAvatarLoader(this,vm, icon));
	}

	/**
	 * A negative groupId looks the contact up in the message store; any other value is passed
	 * to the user store as a key.
	 */
	ContactBaseInfor lookupContact(String vm){

		// Example: groupId -1 calls getContactByName(vm), while groupId 0 calls getGroupUser(0,
		// vm).
		return host.groupId<0 ? DbHelperManager.getInstance().getMessageDao().getContactByName(vm) :
				DbHelperManager.getInstance().getUserDao().getGroupUser(host.groupId,vm);
	}

	/**
	 * Merge rule: a member of type 3 or 4 is removed if present, and any other member is added if
	 * absent. A member that leaves host.memberList entirely stays in members. Example: members [A
	 * type 0], memberList [A type 3, B type 1] gives [B].
	 */
	private void refreshMembers(){
		if(members == null){
			members = new ArrayList<>();
		}
		// With no source list, members keeps its earlier contents; getCount reports 0 in that case
		// anyway.
		if(host.memberList == null){
			return;
		}
		for(VideoMember m : host.memberList){
			if(members.contains(m) && (m.getType() == 3 || m.getType() == 4))
				members.remove(m);
			else if(!members.contains(m) && m.getType() != 3 && m.getType() != 4 ){
				members.add(m);
			}
		}
	}

	private String displayName(VideoMember vm){
		// The user id string is parsed with Long.valueOf, so a non-numeric id throws
		// NumberFormatException. A non-empty cached text wins over the nickname.
		String remarkName = TextCache.getInstance().getText(Long.valueOf(vm.getUserId()));
		return TextUtils.isEmpty(remarkName) ? vm.getNickName() : remarkName;
	}

	@Override
	public void notifyDataSetChanged() {
		// The merge runs before super so observers that call getCount see the updated filtered
		// list.
		if(host.isIncoming){
			refreshMembers();
		}
		super.notifyDataSetChanged();
	}


	
	/**
	 * Views of one inflated cell, filled once at inflation and reused for every member bound to
	 * it.
	 */
	class ViewHolder {
		CircleImageView icon;
		ImageView callAccessIcon;
		ImageView noSpeakIcon;
		TextView nameView;
		ImageView quitMeetingIcon;
	}
}
