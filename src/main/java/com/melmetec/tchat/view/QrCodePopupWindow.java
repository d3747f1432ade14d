/*
 * Builds a popup card in code with the user's nickname, an account line, a QR code of the account
 * from getQrText, and a hint, stacked in a white padded column. The code image is drawn once in
 * the constructor by encode, which renders a ZXing bit matrix into an ARGB bitmap. show() centres
 * the popup over the activity's decor view. A click on the card dismisses it, and so does a touch
 * outside, because the popup is focusable and outside-touchable. onDismiss then sets the activity
 * window's alpha back to 1.0.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse.GetUserInfoResponseData;

/**
 * 我的二维码名片：昵称、账号和账号的二维码；点一下关闭，关闭时恢复窗口亮度。
 */
public class QrCodePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

	private final Activity activity;
	private final GetUserInfoResponseData userInfo;

	public QrCodePopupWindow(Activity activity, GetUserInfoResponseData userInfo) {
		super(activity);
		this.activity = activity;
		this.userInfo = userInfo;
		float density = activity.getResources().getDisplayMetrics().density;
		// The code image is a 220dp square, for example 660 px at density 3. The same pixel count
		// goes to the encoder, so the matrix and the bitmap have identical dimensions.
		int size = (int) (220 * density);

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setBackgroundColor(Color.WHITE);
		int pad = (int) (16 * density);
		content.setPadding(pad, pad, pad, pad);

		TextView nameView = new TextView(activity);
		nameView.setTextColor(Color.BLACK);
		nameView.setTextSize(18);
		// A null userInfo leaves both labels empty and, through getQrText, leaves the code image
		// empty too.
		nameView.setText(userInfo == null ? "" : userInfo.getNickName());
		content.addView(nameView);

		TextView accountView = new TextView(activity);
		accountView.setTextColor(Color.GRAY);
		accountView.setText(userInfo == null ? "" : "账号：" + userInfo.getKxID());
		content.addView(accountView);

		ImageView qrView = new ImageView(activity);
		Bitmap qr = encode(getQrText(), size);
		// When encode returns null, the ImageView has no bitmap but still takes its size×size
		// space in the column.
		if (qr != null) {
			qrView.setImageBitmap(qr);
		}
		content.addView(qrView, new LinearLayout.LayoutParams(size, size));

		TextView hintView = new TextView(activity);
		hintView.setTextColor(Color.GRAY);
		hintView.setText("扫一扫上面的二维码，加我为好友");
		content.addView(hintView);

		content.setOnClickListener(this);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background lets only the white content column show.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOnDismissListener(this);
	}

	/** 二维码内容：用户账号 */
	public String getQrText() {
		// Returns an empty string, never null, when there is no user or no account id; encode
		// treats that as nothing to draw.
		return userInfo == null || userInfo.getKxID() == null ? "" : userInfo.getKxID();
	}

	static Bitmap encode(String text, int size) {
		// Null or empty text returns null without calling ZXing. A WriterException from the
		// encoder also gives null.
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Pixels are stored row by row at index y*size+x; for example x=5, y=2 at size
					// 220 lands at 445. Set cells are black and the rest white.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}

	/** 显示在界面中央 */
	public void show() {
		show(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	public void show(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onDismiss() {
		// Restores full window opacity, whatever value the window had while the popup was up. The
		// attributes must be set back on the window for the change to apply.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}
}
