/*
 * Rebuilds the contact list of a BaseContactsFragment from a raw contact list by writing into the
 * fragment's adapter, footer and list view fields, so it has to run on the UI thread. The first
 * run creates and wires the adapter, the footer and the side bar. Later runs only swap in new data
 * and update the footer, keeping the scroll position.
 */
package com.melmetec.tchat.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ContactListAdapter;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

class ContactsRefreshTask implements Runnable{
	
	final BaseContactsFragment contactsFragment;
	private final ArrayList contacts;
	
	ContactsRefreshTask(BaseContactsFragment contactsFragment, ArrayList contacts)
	{
		this.contactsFragment = contactsFragment;
		this.contacts = contacts;
	}

	@Override
	public void run() {
		ArrayList<ContactBaseInfor> filterContacts = contactsFragment.filterContacts(contacts);

		// index stays 0 on the first build, so the list opens at the top. On a refresh it holds
		// the first visible row, which setSelection restores at the end.
		int index = 0;
		// 第一次加载时创建适配器
		if (contactsFragment.adapter == null) {
			contactsFragment.adapter = new ContactListAdapter(App.appContext, 1, contactsFragment.loading, contactsFragment.hideHeader);
			contactsFragment.adapter.setListener(contactsFragment);
			contactsFragment.adapter.setListView(contactsFragment.listView);

			contactsFragment.adapter.setContacts(filterContacts);
			View footerView = LayoutInflater.from(contactsFragment.context).inflate(R.layout.listview_footerview, null);
			contactsFragment.footerText = (TextView) footerView.findViewById(R.id.footer);

			// With contactCount 12 and showFooterCount true, the footer reads "12个联系人"; a count of
			// 0 or showFooterCount false hides it.
			if (contactsFragment.showFooterCount) {
				if (contactsFragment.contactCount > 0) {
					contactsFragment.footerText.setText(contactsFragment.contactCount + "个联系人");
					contactsFragment.footerText.setVisibility(View.VISIBLE);
				} else {
					contactsFragment.footerText.setVisibility(View.GONE);
				}
			} else {
				contactsFragment.footerText.setVisibility(View.GONE);
			}

			// The footer is added before setAdapter, which older ListView versions require for a
			// footer to appear.
			contactsFragment.listView.addFooterView(footerView, null, false);
			contactsFragment.listView.setAdapter(contactsFragment.adapter);
			contactsFragment.bindSideBar(index);
			contactsFragment.initListeners();
		} else {
			// 更新数据
			index = contactsFragment.listView.getFirstVisiblePosition();
			if (contactsFragment.contactCount > 0 && contactsFragment.showFooterCount) {
				contactsFragment.footerText.setText(contactsFragment.contactCount + "个联系人");
				contactsFragment.footerText.setVisibility(View.VISIBLE);
			} else {
				contactsFragment.footerText.setVisibility(View.GONE);
			}
		}
		// 刷新列表页
		contactsFragment.adapter.setContacts(filterContacts);
		contactsFragment.adapter.notifyDataSetChanged();

		contactsFragment.refreshHeadImages();
		contactsFragment.listView.setSelection(index);
	}	
}
