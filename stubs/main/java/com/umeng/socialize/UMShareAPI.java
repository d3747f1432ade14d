/*
 * Stand-in for the umeng social share SDK (com.umeng.socialize), which no registry serves: a share
 * service, not rebuilt. The results of share screens come back through onActivityResult; the
 * stand-in's shares go through Android's own share sheet, which reports nothing back, so there is
 * nothing to pass on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
