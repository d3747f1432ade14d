/*
 * Handles taps on child rows of FileCloudFragment's expandable file list, logging each tap and
 * relabelling the row's download button while it downloads.
 */
package com.melmetec.tchat.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.galretro.yunkangservice.R;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final FileCloudFragment fileCloudFragment;

	ChildClickListener(FileCloudFragment fileCloudFragment) {
		this.fileCloudFragment = fileCloudFragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2,
			int arg3, long arg4) {
		fileCloudFragment.logTrace("onChildClick");
		// The child row id is compared with the download button's resource id, and only on a match
		// is the button looked up inside the tapped row.
		if (arg4 == R.id.btn_download) {
			fileCloudFragment.logTrace("onChildClick = R.id.btn_download ");
			Button btn_download = (Button) arg1
					.findViewById(R.id.btn_download);
			btn_download.setText("下载中");
		}

		// Returning true marks every child click as handled.
		return true;
	}

}
