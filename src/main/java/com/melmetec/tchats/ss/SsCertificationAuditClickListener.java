/*
 * Dialog button callback for the certification audit screen.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class SsCertificationAuditClickListener implements DialogClickListener {

	
	final SsCertificationAuditActivity activity;
	
	SsCertificationAuditClickListener(SsCertificationAuditActivity activity){
		this.activity = activity;
	}

	public boolean onClick(int which) {
		switch (which) {
		case 0:// 取消
			// 清空本地
			SsCertificationAuditActivity.cardImagePath = "";
			activity.finish();
			break;
		case -1:
			break;

		default:
			break;
		}
		return false;
	}




}
