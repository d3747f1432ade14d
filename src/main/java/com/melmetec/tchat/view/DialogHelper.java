/*
 * Shows a modal prompt dialog that has one or two buttons, and keeps it in a single static field.
 * showDialog builds the dialog and wires its buttons. DialogClickListener dismisses that dialog
 * and clears the field before running its subclass's onClick(). This means at most one dialog made
 * by this class is tracked at a time.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

/**
* 系统提示信息Dialog
*/
public class DialogHelper {
	
	//---------------------public static method---------------------//
	/**
	 * 提示信息框
	 * @param context
	 * @param title 标题
	 * @param content 主要内容
	 * @param okText 确认按钮文字
	 * @param cancelText 取消按钮文字，为空处理显示单个按钮布局
	 * @param ok 确认按钮回调，为null时，点击关闭按钮
	 * @param cancel 取消按钮回调，为null时，点击关闭按钮
	 * @return 显示的对话框
	 */
	public static AlertDialog showDialog(Context context,
			String title, String content,String okText, String cancelText,
			DialogClickListener ok, DialogClickListener cancel) {
		
		// Any dialog still showing from an earlier call is dismissed first, so a second call
		// replaces the first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// With a null context nothing new is built, and the static field is returned as it stands.
		if (context != null) {
			dialog = new AlertDialog.Builder(context).create();
			// Neither outside touches nor the back key dismiss the dialog, so only the button
			// listeners close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			// show() comes before setContentView so that the custom view replaces the layout
			// AlertDialog installs when it is first shown.
			dialog.show();
			
			View v = null;
			// TextUtils.isEmpty is true for null or "", and either value selects the single-button
			// layout.
			boolean singleBtn = TextUtils.isEmpty(cancelText);
			// Inflation uses the App context rather than the context passed in.
			LayoutInflater inflater = (LayoutInflater) App.getContext()  
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			if(singleBtn) {
				v=inflater.inflate(R.layout.show_sytem_dialog_style_3, null,false);
			} else {
				v = inflater.inflate(R.layout.show_sytem_dialog_style_2, null,false);
			}
			dialog.getWindow().setContentView(v);
			
			TextView titleT = (TextView) v.findViewById(R.id.mTitle);
			titleT.setText(title);
			// An empty content string hides the content view instead of showing blank text.
			if (TextUtils.isEmpty(content)) {
				v.findViewById(R.id.mContent).setVisibility(View.GONE);
			} else {
				TextView contect = (TextView) v.findViewById(R.id.mContent);
				contect.setText(content);
			}
			
			if(!singleBtn) {
				((TextView)v.findViewById(R.id.mqx)).setText(cancelText);
			}
			((TextView)v.findViewById(R.id.mqd)).setText(okText);
			
			// Buttons missing from the inflated layout are skipped. A null listener falls back to
			// DefaultClickListener, which only dismisses.
			if (v.findViewById(R.id.rOk) != null)
				v.findViewById(R.id.rOk).setOnClickListener(ok == null ? new DefaultClickListener() : ok);
			if (!singleBtn && v.findViewById(R.id.rCalcel) != null)
				v.findViewById(R.id.rCalcel).setOnClickListener(cancel == null ? new DefaultClickListener() : cancel);
		}
		return dialog;
	}
	
	/**
	 * Dismissing the dialog and nulling the field before onClick() lets the subclass safely call
	 * showDialog again.
	 */
	static abstract public class DialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (dialog != null) { 
				dialog.dismiss();
				dialog = null; 
			}
			
			onClick();
		}
		
		public abstract void onClick();
	}
	
	static public class DefaultClickListener extends DialogClickListener {
		@Override
		public void onClick() { /* nothing to do */ }
	}
	
	/*----------------------------------field--------------------------------*/
	private static AlertDialog dialog;
}
