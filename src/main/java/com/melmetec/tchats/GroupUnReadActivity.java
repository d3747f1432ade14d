package com.melmetec.tchats;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melmetec.tchat.adapter.GroupUnReadAdapter;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.management.init.NameResolver;
import com.melmetec.tchat.message.bean.GroupMsgStatus;
import com.melmetec.tchat.message.bean.GroupStatusUserInfor;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.VTitleBarView;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * Shows which group members have and have not read a group message.
 */
public class GroupUnReadActivity extends AbstractActivity
{
	// unread users
	GridView unReadGrid;
	// read users
	GridView readGrid;
	
	private VTitleBarView titleBar;
	LinearLayout unReadLayout;
	LinearLayout readLayout;
	LinearLayout nullDataLayout;

	private TextView emptyTipsText;
	GroupMsgStatus msgStatus;
	String msgId = null;
	// unread users
	ArrayList<GroupStatusUserInfor> unReadUsers = null;
	// read users
	ArrayList<GroupStatusUserInfor> readUsers = null;
	GroupUnReadAdapter unReadAdapter = null;
	GroupUnReadAdapter readAdapter = null;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.group_unread;
	}

	@Override
	protected void initViews()
	{
		emptyTipsText=(TextView) findViewById(R.id.mTips);
		unReadGrid = (GridView) findViewById(R.id.gUnReadView);
		readGrid = (GridView) findViewById(R.id.gReadView);
		titleBar = (VTitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle(getString(R.string.message_reveiver));
		titleBar.setTitleBack(R.drawable.mback_sel);
		titleBar.refreshTitle();

		unReadLayout = (LinearLayout) findViewById(R.id.unReadLayou);
		readLayout = (LinearLayout) findViewById(R.id.havaRead);
		nullDataLayout = (LinearLayout) findViewById(R.id.nullData);
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (unReadAdapter != null) {
			// Both adapters registered icon listeners, and these are removed so the activity is
			// not called back after it is destroyed.
			unReadAdapter.unregisterIconListener();
		}
		if (readAdapter != null) {
			readAdapter.unregisterIconListener();
		}
	}

	@Override
	protected void initListeners()
	{
		titleBar.setOnTitleListener(new GroupUnReadBackListener(this));
		emptyTipsText.setOnClickListener(new GroupUnReadEmptyClickListener(this));
	}
	@Override
	protected void loadData(){
		Intent intent=this.getIntent();
		if (intent!=null) {
			msgId=intent.getExtras().getString("msgId");
			GroupUnReadLoadTask task=new GroupUnReadLoadTask(this);
			task.execute();
		}
	}
	
	ArrayList<GroupStatusUserInfor> buildUserList(ArrayList<Long> userIds)
	{
		// Returns null, not an empty list, when there are no ids or when no id resolves to a name.
		if (userIds!=null&&userIds.size() > 0) {
			ArrayList<GroupStatusUserInfor> uList = new ArrayList<GroupStatusUserInfor>();
			for (Long userId : userIds) {
				String userName = getUserName(userId);
				int userReadStatus = getUserReadStatus(userId);
				// Users whose name cannot be found are left out of the list.
				if (!TextUtils.isEmpty(userName)) {
					String nickName = NameResolver.getInstance().getNickName(userName);
					uList.add(new GroupStatusUserInfor(userId, userName, userReadStatus, nickName));
				}
			}
			if (uList != null && uList.size() > 0) {
				return uList;
			}
		}
		return null;
	}

	private int getUserReadStatus(Long userId)
	{
		return AvatarCacheManager.getInstance().getStatus(userId);
	}

	private String getUserName(Long userId)
	{
		// The current user's id is narrowed to int for the DAO lookup.
		int realUserId = (int) UserInfoManager.getInstance().getUserId();
		return DbHelperManager.getInstance().getMessageDao().getContactFieldValue(realUserId, userId);
	}
	
	/**
	 * Ids are separated by ";": "12;34" gives [12, 34]. An empty or null string gives null.
	 */
	ArrayList<Long> parseUserIds(String ids)
	{
		if (TextUtils.isEmpty(ids))
		{
			return null;
		}
		ArrayList<Long> allSend=new ArrayList<Long>();
		String [] uids=ids.split(";");
		for (String str : uids) {
			allSend.add(StringUtil.parseLong(str));
		}
		return allSend;
	}
	
	/**
	 * Sizes the grid to show every row at once, assuming four columns and that each row is as tall
	 * as its first item. For example, with 9 items, items 0, 4 and 8 are measured: three rows plus
	 * 40 pixels of padding.
	 */
	public static void adjustGridHeight(GridView gridView)
	{
		int X = 4;
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			int length = listAdapter.getCount();
			int totalHeight = 0;
			// measure one item per row of four columns
			for (int i = 0; i < length; i += X) {
				View item = listAdapter.getView(i, null, gridView);
				item.measure(0, 0);
				totalHeight += item.getMeasuredHeight();
			}
			int padding = 10 * 4;
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + padding;
			gridView.setLayoutParams(params);
		}
	}
}
