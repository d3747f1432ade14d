/*
 * Opens SsInformaitionActivity with the fragment's sections under "alter_yk_section" and starts it
 * for a result with SsIndexFragment.REQUEST_CODE_SECTION, so the reply reaches the fragment's
 * onActivityResult under that code.
 */
package com.melmetec.tchat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melmetec.tchats.ss.web.SsInformaitionActivity;

class InformationClickListener implements View.OnClickListener {

	final SsIndexFragment fragment;
	
	InformationClickListener(SsIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.fragment.activity, SsInformaitionActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("alter_yk_section", this.fragment.sections);
		intent.putExtras(b);
		this.fragment.startActivityForResult(intent, SsIndexFragment.REQUEST_CODE_SECTION);
	}
}
