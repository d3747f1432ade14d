/*
 * Extends the received-file bubble with two extras for sent files. A warning icon goes into the
 * inherited card and shows only when setSendFailureIcon(true) is called. A blue receipt text is
 * appended after the inherited content; it starts hidden and setFileReceipt fills it.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 发出的文件消息：与收到的文件相同，另有发送失败时的重发按钮和已读回执（fileReceipt）。
 */
public class VMessageRightFileView extends VMessageLeftFileView {

	public final ImageView resendButton;
	public final TextView fileReceipt;

	public VMessageRightFileView(Context context) {
		this(context, null);
	}

	public VMessageRightFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		resendButton = new ImageView(context);
		resendButton.setImageResource(android.R.drawable.ic_dialog_alert);
		resendButton.setVisibility(GONE);
		// Index 0 places the icon before the card's existing children, and its 20 by 20 size is
		// scaled by screen density.
		card.addView(resendButton, 0, new LayoutParams((int) (20 * d), (int) (20 * d)));
		fileReceipt = new TextView(context);
		fileReceipt.setTextColor(Color.rgb(0x2E, 0x8B, 0xE6));
		fileReceipt.setVisibility(GONE);
		addView(fileReceipt);
	}

	public void setFileReceipt(String text) {
		fileReceipt.setText(text);
	}

	/** 发送失败时显示重发按钮 */
	public void setSendFailureIcon(boolean failed) {
		resendButton.setVisibility(failed ? VISIBLE : GONE);
	}
}
