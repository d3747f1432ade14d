/*
 * Builds and shows a two-button alert. The positive button's listener dismisses the dialog and
 * then runs the no-argument onClick. The negative button only closes the dialog.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认框：一句提示，“确定”执行 DialogClickListener，“取消”只关闭。
 */
public class ConfirmDialog {

	/** 点“确定”时执行 */
	public abstract static class DialogClickListener implements DialogInterface.OnClickListener {
		public abstract void onClick();

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			onClick();
		}
	}

	public static AlertDialog show(Context context, String message, DialogClickListener listener) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}
}
