/*
 * Toggles the checked flag of one contact in SsInviteContactFriendAdapter and updates only the
 * clicked row's checkbox image, without refreshing the whole list. getCheckedContacts later reads
 * these flags.
 */
package com.melmetec.tchat.adapter.ss;

import android.view.View;

import com.galretro.yunkangservice.R;

/**
 * 联系人选中按钮点击监听器
 *
 */
class ContactCheckClickListener implements View.OnClickListener {

	private final int position;

	final SsInviteContactFriendAdapter adapter;
	final SsInviteContactFriendAdapter.ContactViewHolder holder;

	ContactCheckClickListener(SsInviteContactFriendAdapter adapter, SsInviteContactFriendAdapter.ContactViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;

	}

	@Override
	public void onClick(View v) {

		boolean hasChecked = adapter.contacts.get(position).hasChecked();

		adapter.contacts.get(position).setChecked(!hasChecked);

		// The holder and position come from the row's latest bind, so the new image lands on the
		// row that currently shows this contact.
		holder.checkBoxView.setImageResource(!hasChecked ?
				R.drawable.checkbox_checked : R.drawable.checkbox_normal);

	}

}
