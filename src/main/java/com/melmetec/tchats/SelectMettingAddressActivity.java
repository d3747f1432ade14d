/*
 * Lists the user's saved addresses from the user DAO and marks those passed in through the address
 * extra as selected. Confirming returns the selected addresses with RESULT_OK; pressing a row's
 * right-hand area removes that address from storage and from the list. The adapter reads the
 * shared addresses and selectedAddresses lists directly, so changes to them show after the next
 * notifyDataSetChanged. Item clicks go to SelectMeetingAddressItemClickListener.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.view.SwipeListView;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择常用地址
 */
public class SelectMettingAddressActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String EXTRA_ADDRESS = "address";

	private ImageView mBack;
	// 确定按钮
	TextView mTitlefinsh;
	// 中间标题文字
	private TextView mTitlecenter;

	private SwipeListView listview;
	private View headview = null;
	AddressAdapter adapter = null;
	private ArrayList<String> passedAddresses = null;
	List<String> selectedAddresses = new ArrayList<String>();
	ArrayList<String> addresses = null;
	private int pendingPosition;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.lyt_select_often_address);
		// The incoming list is copied, so changing selectedAddresses never alters the intent
		// extra; a null or empty extra leaves nothing selected.
		passedAddresses = getIntent().getStringArrayListExtra(EXTRA_ADDRESS);
		if (passedAddresses != null && !passedAddresses.isEmpty()) {
			for (String string : passedAddresses) {
				selectedAddresses.add(string);
			}
		}
		initViews();
		loadAddresses();
	}

	/**
	 * 删除地址
	 * 
	 * @param postition
	 */
	final void toggleAddress(int postition) {
		// The position indexes the addresses list; an empty entry is ignored without touching
		// storage.
		String address = addresses.get(postition);
		if (TextUtils.isEmpty(address)) {
			return;
		}
		int userId = UserSession.getInstance().getUserId();
		int ret = DbHelperManager.getInstance().getUserDao()
				.removeGroupMember(userId, address);
		// Any non-negative return from removeGroupMember counts as success; on a negative return
		// the selection and the list stay unchanged.
		if (ret >= 0) {
			if (selectedAddresses.contains(address)) {
				selectedAddresses.remove(address);
			}
			removeItemAt(postition);
		}
	}

	private void removeItemAt(int postition) {
		if (listview != null) {
			// The row's swipe state is reset before its data is removed; afterwards every visible
			// row is reset, because positions after the removed one shift up by one.
			final View theView = listview.getChildAt(postition);
			listview.resetItem(theView);
			addresses.remove(postition);
			// updateData fills the adapter's own copy, but getCount and getView read addresses, so
			// this removal from addresses is what changes the rows.
			adapter.updateData(addresses);
			if (listview != null && listview.getChildCount() > 0) {
				for (int i = 0; i < listview.getChildCount(); i++) {
					listview.resetItem(listview.getChildAt(i));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		mTitlefinsh = (TextView) findViewById(R.id.Titlefinish);
		mTitlefinsh.setOnClickListener(this);

		mTitlecenter = (TextView) findViewById(R.id.Titlecenter);
		mTitlecenter.setText(getResources().getString(
				R.string.title_often_address));

		mBack = (ImageView) findViewById(R.id.mBack);
		mBack.setOnClickListener(this);

		listview = (SwipeListView) findViewById(R.id.listview_post);
		listview.setOnItemClickListener(new SelectMeetingAddressItemClickListener(this));
	}

	/**
	 * 加载常用地址
	 */
	public void loadAddresses() {
		int userId = UserSession.getInstance().getUserId();
		// Each load replaces addresses; the adapter is created on the first call and only notified
		// on later calls.
		addresses = DbHelperManager.getInstance().getUserDao().getGroupNames(userId);
		if (adapter == null) {
			adapter = new AddressAdapter();
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mBack:
			ActivityStack.getInstance().finishCurrentActivity();
			break;
		case R.id.Titlefinish:
			submitSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * submit selected addresses
	 */
	private void submitSelection() {
		// With nothing selected, a toast is shown and the screen stays open.
		if (!selectedAddresses.isEmpty()) {
			Intent intent = new Intent();
			// A fresh ArrayList is required because putStringArrayListExtra takes an ArrayList,
			// while selectedAddresses is declared as a List.
			ArrayList<String> seletedAddress = new ArrayList<String>();
			for (String address : selectedAddresses) {
				seletedAddress.add(address);
			}
			intent.putStringArrayListExtra(EXTRA_ADDRESS, seletedAddress);
			setResult(Activity.RESULT_OK, intent);
			ActivityStack.getInstance().finishCurrentActivity();
		} else {
			toast("请选择至少一个地址!");
		}
	}

	/**
	 * 地址列表适配器
	 */
	class AddressAdapter extends BaseAdapter {
		final SelectMettingAddressActivity activity = SelectMettingAddressActivity.this;
		private ArrayList<String> data;

		public void updateData(ArrayList<String> data) {
			// The adapter keeps its own list, created on first use and cleared on later calls; a
			// null argument leaves it empty.
			if (this.data == null) {
				this.data = new ArrayList<String>();
			} else {
				this.data.clear();
			}
			if (data != null) {
				this.data.addAll(data);
			}
		}

		@Override
		public int getCount() {
			return addresses == null ? 0 : addresses.size();
		}

		@Override
		public Object getItem(int i) {
			// Out-of-range or null-list lookups return null instead of throwing.
			return (null == addresses || i < 0 || i >= addresses.size()) ? null
					: addresses.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in the tag supplies its child views.
			if (null == convertView) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.lyt_item_select_post, null);
				holder = new ViewHolder();
				holder.labelView = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.checkIcon = (ImageView) convertView
						.findViewById(R.id.icon_chk);
				holder.rightContainer = (RelativeLayout) convertView
						.findViewById(R.id.item_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String address = addresses.get(position);
			holder.labelView.setText(address);
			// The check state is found by matching the address text, so equal strings share one
			// check state.
			if (selectedAddresses.contains(address)) {
				holder.checkIcon
						.setBackgroundResource(R.drawable.checkbox_checked);
			} else {
				holder.checkIcon
						.setBackgroundResource(R.drawable.checkbox_normal);
			}
			// The remove listener is re-created on every bind with the current position, so a
			// recycled row always removes the entry it shows.
			holder.rightContainer.setOnClickListener(new SelectMeetingAddressRemoveClickListener(this, position));
			return convertView;
		}

		class ViewHolder {
			TextView labelView;
			ImageView checkIcon;
			RelativeLayout rightContainer;
		}
	}

}
