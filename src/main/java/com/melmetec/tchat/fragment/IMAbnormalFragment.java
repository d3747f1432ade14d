/*
 * Shows an error-notice layout whose title bar hides its right side and back button, using the
 * "title" argument as the title when present.
 */
package com.melmetec.tchat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmetec.tchat.view.VNewTitleBar;
import com.galretro.yunkangservice.R;

/**
 * 显示异常提示
 * 
 */
public class IMAbnormalFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.im_abnormal, container, false);
		VNewTitleBar mTitleBar = (VNewTitleBar) view.findViewById(R.id.title);
		mTitleBar.setRightHidden();
		mTitleBar.setBackGone();
		// Requires an arguments bundle. If "title" is missing, the layout's own title stays.
		String title = this.getArguments().getString("title");
		if (title != null) {
			mTitleBar.setTitle(title);
		}
		return view;
	}
}
