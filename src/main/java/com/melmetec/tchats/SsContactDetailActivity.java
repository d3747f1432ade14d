/*
 * Contact detail screen that, after the base class shows a contact, decides which controls are
 * visible from whether that contact is the user or a friend.
 */
package com.melmetec.tchats;

import android.view.View;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.message.bean.ContactDetailInfor;

/**
 * 通讯录详细信息界面,用于添加联系人和查看联系人 用户邀请操作.
 */

public class SsContactDetailActivity extends SsBaseContactDetailActivity {
	public static final String TYPE_KEY = "type_key";
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;

	/** The resolved contact (stored, then the server's) tells whether it is a friend. */
	@Override
	protected void showContactDetail(ContactDetailInfor contact) {
		super.showContactDetail(contact);
		// Visibility is recomputed on every call, so the controls follow each newer contact passed
		// in.
		bindListeners();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// contactInfo must be set here. A friend who is not the user gets the remark row, send row
		// and menu; a non-friend who is not the user gets only the add button; for the user, the
		// remark row, menu and add button are hidden.
		if (!contactInfo.isMySelf() && contactInfo.isMyFriend()) {
			remarkContainer.setVisibility(View.VISIBLE);
		} else {
			remarkContainer.setVisibility(View.GONE);
		}
		if (contactInfo.isMyFriend()) {
			sendLayout.setVisibility(View.VISIBLE);
		} else {
			sendLayout.setVisibility(View.GONE);
		}
		if (!contactInfo.isMySelf() && contactInfo.isMyFriend()) {
			titleBar.setRightBackground(R.drawable.nav_menu);
		} else {
			titleBar.setRightHidden();
		}
		if (contactInfo.isMySelf() || contactInfo.isMyFriend()) {
			addContactButton.setVisibility(View.GONE);
		} else {
			addContactButton.setVisibility(View.VISIBLE);
		}
	}

}
