/*
 * Reacts to the gender radio group on the profile form. It hides the keyboard, logs a registration
 * event, and stores the male or female constant in SsSetMyInfo.gender.
 */
package com.melmetec.tchats.ss;

import android.widget.RadioGroup;

import com.galretro.yunkangservice.R;

class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
	final SsSetMyInfo setMyInfo;

	GenderCheckListener(SsSetMyInfo setMyInfo) {
		this.setMyInfo = setMyInfo;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setMyInfo.closeInputMethod(setMyInfo);
		switch (checkedId) {
		case R.id.myinfo_mencb:
			setMyInfo.eventLogTools.getUMUserRegEventLog("S6", "选择性别：男");
			setMyInfo.gender = SsSetMyInfo.genderMale;
			break;
		case R.id.myinfo_womencb:
			setMyInfo.eventLogTools.getUMUserRegEventLog("S7", "选择性别：女");
			setMyInfo.gender = SsSetMyInfo.genderFemale;
			break;
		// Any other id leaves gender unchanged and logs nothing.
		default:
			break;
		}
	}
}
