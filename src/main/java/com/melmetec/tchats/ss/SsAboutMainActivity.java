/*
 * Builds the about screen once, on creation. The title bar shows only its title and hands its taps
 * to AboutFinishListener. The version line is read from the installed package's versionName.
 */
package com.melmetec.tchats.ss;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * 关于: the app's name and version, reached from the settings hub.
 */
public class SsAboutMainActivity extends BaseActivity {
	private VNewTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_about_main);

		titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);
		titleBar.setTitle(getString(R.string.about_title));
		titleBar.setCenterViewHidden();
		titleBar.setRightHidden(View.GONE);
		titleBar.setOnTitleListener(new AboutFinishListener(this));

		// If this app's own package cannot be looked up, the version view keeps the layout's text
		// and the error is only printed.
		try {
			((TextView) findViewById(R.id.about_version)).setText("Version "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
