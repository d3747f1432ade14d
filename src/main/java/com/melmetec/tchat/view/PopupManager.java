/*
 * Builds and tracks the app's popups, dialogs and toasts through one lazily created instance. Most
 * show methods inflate a layout and wrap it in a MyPopupWindow sized from the device size stored
 * in AppPreferences. They store it in the shared popupWindow field and attach listener objects
 * built from this manager and, usually, the caller's Handler or Callback. Because that field holds
 * one popup at a time, many show methods first call closeShowingPopup, and closePopupWindow or
 * closePopupForActivity dismiss it and cancel the shared timer. AlertDialogs and Dialogs are not
 * kept, except the one in updateDialog, and are left to their own listeners. Toasts are posted
 * through App's handler and reuse one cached Toast.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.tchat.adapter.AddContentDialogAdapter;
import com.melmetec.tchat.adapter.ChooseCompanyToEnterDialogAdapter;
import com.melmetec.tchat.adapter.DialogPZAdapter;
import com.melmetec.tchat.adapter.MessageDialogAdapter;
import com.melmetec.tchat.adapter.SelectCompanyAdapter;
import com.melmetec.tchat.adapter.SwitchCompanyListDlgAdapter;
import com.melmetec.tchat.http.ss.tools.EmojiTools;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.melmetec.tchat.transfer.AudioPlayer;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.ImageUtil;
import com.melmetec.tchats.App;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹出窗口管理
 * 
 */
public class PopupManager {

	/**
	 * Single shared instance, set by the first getInstance call and never reset in this class;
	 * every popup method works on the fields of this one object.
	 */
	private static PopupManager instance;
	/**
	 * Default popup size in pixels, read from AppPreferences only in the constructor, so a later
	 * change to the stored device size does not reach popups built afterwards.
	 */
	private int popupWidth = 0;
	private int popupHeight = 0;
	/**
	 * The popup most show methods create and store; getPopupWindow, isPopupShowing,
	 * closePopupWindow and closePopupForActivity all act on whatever this holds at the time, so
	 * each new show call moves the reference to the newest popup.
	 */
	MyPopupWindow popupWindow = null;
	/**
	 * Kept apart from popupWindow, so the plus menu built by showPwPopup is not closed by
	 * closePopupWindow; meetingPopupView is its content, which bindPwClicks reads again.
	 */
	MyPopupWindow meetingPopup;
	private View meetingPopupView;
	/**
	 * One-shot timer started by showActivatePopup; showActivatePopup, closePopupWindow and
	 * closePopupForActivity each cancel it and set it to null, so at most one such timer is
	 * pending.
	 */
	private Timer timer;
	/**
	 * Toast reused by ToastTask across showToast calls; dismissPopup clears it, so the next
	 * showToast builds a fresh one instead of reusing the old object.
	 */
	private Toast toast;
	/**
	 * Last dialog built by showUpdateTipDialog, kept so getUpdateDialog and cancelUpdateDialog can
	 * reach it after that method has returned.
	 */
	private AlertDialog updateDialog;
	static int currentType = -1;

	public static final int MSG_CODE_100 = 100;
	public static final int MSG_CODE_101 = 101;
	public static final int MSG_CODE_1001 = 1001;
	public static final int MSG_CODE_1002 = 1002;
	public static final int MSG_CODE_111 = 111;
	public static final int MSG_CODE_112 = 112;
	public static final int MSG_CODE_113 = 113;
	public static final int MSG_CODE_1112 = 1112;
	public static final int MSG_CODE_1113 = 1113;
	public static final int MSG_CODE_1120 = 1120;
	public static final int MSG_CODE_1121 = 1121;

	/**
	 * Handler taken from App once, when the instance is built; showToast posts ToastTask through
	 * it instead of touching the Toast on the caller's thread.
	 */
	Handler mainHandler = App.mainHandler;

	/**
	 * Private so only getInstance can build the object; it reads the screen size before any popup
	 * needs popupWidth or popupHeight.
	 */
	private PopupManager() {
		loadScreenSize();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PopupManager getInstance() {
		if (null == instance) {
			instance = new PopupManager();
		}
		return instance;
	}

	/**
	 * Returns the stored popup, which is null before any popup is shown and after closePopupWindow
	 * or closePopupForActivity has cleared it.
	 */
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * 显示通讯录tab菜单
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 * @param callback
	 */
	public void showContactPopup(Activity activity, View v, Handler handler, Callback callback) {
		// Unlike most show methods this one does not call closeShowingPopup first; the new window
		// simply replaces the popupWindow field, and the popup takes the full stored screen size.
		View popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contact_fragment_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, popupView, popupWidth, popupHeight, true);

		popupView.setFocusableInTouchMode(true);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.Animation_DWAWER);
		// Drops the popup below anchor v, shifted right by 50dp converted to pixels and not
		// shifted down.
		popupWindow.showAsDropDown(v, DensityUtil.dip2px(activity, 50), DensityUtil.dip2px(activity, 0));

		RelativeLayout rlChat = (RelativeLayout) popupView.findViewById(R.id.rlChat);
		rlChat.setOnClickListener(new SendMsg1ClickListener(this, handler));

		RelativeLayout rlCall = (RelativeLayout) popupView.findViewById(R.id.rlCall);
		rlCall.setOnClickListener(new SendMsg2ClickListener(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) popupView.findViewById(R.id.cj_popup);
		// The btm colour fills the full-screen root, so the area around the menu takes that colour
		// rather than showing the screen below unchanged.
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// Back key and taps on the root both go to listeners given the caller's Callback, so
		// either route can tell the caller the menu is going away.
		popupView.setOnKeyListener(new BackKeyCallbackListener(this, callback));

		popupView.setOnClickListener(new DismissCallbackClickListener(this, callback));
	}

	/**
	 * Fills popupWidth and popupHeight from the stored device width and height; every popup that
	 * does not pass its own size uses these values.
	 */
	private void loadScreenSize() {
		popupWidth = AppPreferences.getAppDeviceWidth();
		popupHeight = AppPreferences.getAppDeviceHeight();
	}

	/**
	 * Closes the popup and cancels the timer through closePopupWindow, then drops the cached Toast
	 * so the next showToast creates a new LENGTH_LONG toast.
	 */
	public void dismissPopup() {
		closePopupWindow();
		toast = null;
	}

	/**
	 * Returns false when no popup is stored; once a close method has nulled the field this returns
	 * false without asking any window.
	 */
	public boolean isPopupShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * Dismisses any stored popup but returns false on every path, so each "if
	 * (closeShowingPopup()) return;" guard never returns early; in effect those callers close the
	 * old popup and then build the new one.
	 */
	public boolean closeShowingPopup() {
		Logger.debug("SamPark", "isHasShow");
		if (null != popupWindow) {
			closePopupWindow();
		}
		return false;
	}

	public AlertDialog getUpdateDialog() {
		return updateDialog;
	}

	/*****************************************
	 * TOAST
	 *****************/
	private class ToastTask implements Runnable {

		private String text;

		ToastTask(String msg) {
			text = msg;
		}

		/**
		 * Runs on the handler's thread. The first run creates a LENGTH_LONG toast from the
		 * application context; later runs reuse it, replace its text and shorten it to
		 * LENGTH_SHORT, so a new message replaces the one on screen instead of queuing a second
		 * toast.
		 */
		@Override
		public void run() {
			if (null == toast) {
				toast = Toast.makeText(App.getContext(), text, Toast.LENGTH_LONG);
			} else {
				toast.setText(text);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	/**
	 * The context argument is not read; ToastTask always uses App.getContext(). The work is
	 * posted, so the toast appears only once the handler's looper runs the task, not during this
	 * call.
	 */
	public void showToast(Context context, String message) {
		mainHandler.post(new ToastTask(message));
	}

	/**
	 * Reaches only the cached toast used by showToast; toasts from showFavoriteToast are separate
	 * objects and are not cancelled here.
	 */
	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/*******************************************
	 * DIALOG
	 ******************************************/
	private static View inflateDialogLayout(Context mContext, int type) {
		// Maps a type code to a layout: 1 gives showdialog_content, 2 and 3 give list layouts
		// whose rApplyBg background is dimmed, and 0 or any other value returns null, so callers
		// must check the result.
		View view = null;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		switch (type) {
		case 0:
			break;
		case 1:
			view = inflater.inflate(R.layout.showdialog_content, null, false);
			break;

		case 2:
			view = inflater.inflate(R.layout.form_type_list_layout, null, false);
			// 设置半透明
			setApplyBackgroundAlpha(view);
			break;

		case 3:
			view = inflater.inflate(R.layout.all_list_type_for_apply_popup_layout, null, false);
			// 设置半透明
			setApplyBackgroundAlpha(view);
			break;
		}
		return view;
	}

	/**
	 * Sets the rApplyBg background alpha to 50 on the Drawable scale of 0 to 255, roughly 20
	 * percent opaque; it does nothing when the view or that child is absent.
	 */
	private static void setApplyBackgroundAlpha(View v) {
		if (null != v) {
			RelativeLayout rlAlpha = (RelativeLayout) v.findViewById(R.id.rApplyBg);
			if (null != rlAlpha) {
				rlAlpha.getBackground().setAlpha(50);
			}
		}

	}

	/**
	 * 添加动画结束监听
	 */
	static void startScaleOut(PopupManager manager, View subview, Callback callback) {
		// Static bridge that starts the collapse animation on a given manager, for code that holds
		// a manager reference rather than running inside an instance.
		manager.startScaleOut(subview, callback);
	}

	/**
	 * Builds a fresh 200 ms animation on each call. X scale stays 1.0 while Y goes from 1.0 to 0.0
	 * around the default top-left pivot, so the view shrinks up to its top edge. A null subview
	 * means the animation never starts, and its listener never fires.
	 */
	void startScaleOut(final View subview, final Callback callback) {

		ScaleAnimation anim = null;

		if (null == anim) {
			anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
			anim.setDuration(200);
			// The listener is built from this manager and the callback, so the caller's onDone can
			// be tied to the end of the animation rather than its start.
			anim.setAnimationListener(new ScaleOutAnimationListener(this, callback));
		}
		if (subview != null) {
			subview.startAnimation(anim);
		}

	}

	/**
	 * 回调
	 */
	public interface Callback {
		/**
		 * Hook handed to popup listeners so a caller can react when a popup finishes; no method
		 * shown here calls onDone directly.
		 */
		public void onDone();
	}

	/**
	 * 开启图片预览图片消息时间
	 * 
	 * @param activity
	 * @param v
	 */
	public void showImagePopup(Activity activity, View v) {

		View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.showdialog_img_content, null,
				false);

		// Full stored width but wrapped height, centred over the window that holds v. There is no
		// close step first, so an open popup stays up while the field moves to this one.
		popupWindow = new MyPopupWindow(activity, contentView, popupWidth, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Default binding with no callback: cj_popup gets back key and tap listeners built with a
		// null view and a null callback.
		bindDefaultListeners((RelativeLayout) contentView.findViewById(R.id.cj_popup), null);
	}

	/**
	 * 查看图片的图片预览
	 * 
	 * @param activity
	 * @param v
	 * @param listener
	 */
	public void showPzPopup(Activity activity, View v, AdapterView.OnItemClickListener listener) {
		if (closeShowingPopup()) {
			return;
		}
		View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.showdialog_pz_content, null,
				false);

		// Reached after the guard has closed any earlier popup; the popup fills the stored screen
		// size and is centred over v's window.
		popupWindow = new MyPopupWindow(activity, contentView, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		ListView listview = (ListView) contentView.findViewById(R.id.dialogList);

		// DialogPZAdapter builds its rows from the activity alone; row clicks go straight to the
		// caller's listener with the tapped position.
		DialogPZAdapter adapter = new DialogPZAdapter(activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(listener);

		bindDefaultListeners((RelativeLayout) contentView.findViewById(R.id.cj_popup), null);

	}

	/**
	 * 录音。播放
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showLyPopup(Activity activity, View v, Handler handler) {

		if (closeShowingPopup()) {
			return;
		}

		// Reached after the guard has closed any old popup; the popup fills the stored screen size
		// and centres over v.
		View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.showdialog_ly, null, false);

		popupWindow = new MyPopupWindow(activity, contentView, popupWidth, popupHeight, true);
		// A new AudioPlayer is made for each popup and shared by every listener below, so play,
		// OK, close, back key and state callbacks all act on the same player; no field of the
		// manager refers to it, so only those listeners hold it.
		final AudioPlayer audioPlayer = new AudioPlayer();
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		RelativeLayout rlvzt = (RelativeLayout) contentView.findViewById(R.id.rlvzt);
		final SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.seekBar);
		// The seek bar only displays progress; user dragging is switched off, and the bar is
		// handed to the play listener and to PlaybackListener.
		seekBar.setEnabled(false);// 进度条不可操作
		final TextView mTime = (TextView) contentView.findViewById(R.id.mTime);
		final ImageView mly = (ImageView) contentView.findViewById(R.id.mly);
		// The play listener receives the player, the rlvzt container, the button itself, the seek
		// bar and the time label, so one object controls all the playback views.
		mly.setOnClickListener(new PlayButtonClickListener(this, audioPlayer, rlvzt, mly, seekBar, mTime));
		ImageView mOk = (ImageView) contentView.findViewById(R.id.mOk);
		mOk.setOnClickListener(new RetryNetClickListener(this, audioPlayer, rlvzt, contentView));
		// 关闭
		ImageView mClose = (ImageView) contentView.findViewById(R.id.mClose);
		// The close listener also gets the activity and anchor v, besides rlvzt and the player.
		mClose.setOnClickListener(new RecordClickListener(this, rlvzt, audioPlayer, activity, v));
		// Registered after the click listeners; it is the only listener here that also receives
		// the caller's handler.
		audioPlayer.setOnStateListener(new PlaybackListener(this, seekBar, mTime, rlvzt, mly, handler));

		LinearLayout cj_popup = (LinearLayout) contentView.findViewById(R.id.cj_popup);
		cj_popup.setFocusable(true);
		// Focus in touch mode lets cj_popup receive key events, which its back key listener needs;
		// the listener gets rlvzt, the content view and the player.
		cj_popup.setFocusableInTouchMode(true);

		cj_popup.setOnKeyListener(new BackKeyPlayerListener(this, rlvzt, contentView, audioPlayer));

	}

	/**
	 * 显示文本dialog
	 * 
	 * @param activity
	 * @param v
	 * @param content
	 */
	public void showSystemPopup(Activity activity, View v, String content, Handler handler) {
		if (closeShowingPopup()) {
			return;
		}
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_sytem_dialog, null, false);

		// Two-button text popup on show_sytem_dialog that fills the stored screen size and centres
		// over v; the close guard above has already dismissed any earlier popup.
		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// 内容
		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		mContent.setText(content);

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		// Cancel and OK each get their own listener class built from the caller's handler, so the
		// two areas can report different results.
		rCalcel.setOnClickListener(new ShowToast100ClickListener(this, handler));

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);
		rOk.setOnClickListener(new ShowToast101ClickListener(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) v_alert.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		cj_popup.setFocusable(false);
		cj_popup.setFocusableInTouchMode(false);
		// The key listener holds only the manager, which is enough for it to close the stored
		// popup through closePopupWindow.
		cj_popup.setOnKeyListener(new BackKeyCloseListener(this));
	}

	/**
	 * 显示文本dialog
	 * 
	 * @param activity
	 * @param v
	 * @param content
	 */
	public void showConfirmPopup(Activity activity, View v, String content, String qx, String queding, Handler handler) {
		if (closeShowingPopup()) {
			return;
		}
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_confirm_dialog, null, false);

		// Same frame as showSystemPopup but on show_confirm_dialog, with caller-supplied button
		// labels.
		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// 内容
		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		mContent.setText(content);

		TextView mqd = (TextView) v_alert.findViewById(R.id.mqd);
		// The qx argument goes into the view named mqd and queding into mqx, so callers must pass
		// the two labels in this order for each to land on the intended button.
		mqd.setText(qx);

		TextView mqx = (TextView) v_alert.findViewById(R.id.mqx);
		mqx.setText(queding);

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		rCalcel.setOnClickListener(new CancelClickListener(this, handler));

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);
		rOk.setOnClickListener(new DismissThenSend101ClickListener(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) v_alert.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		cj_popup.setFocusable(false);
		cj_popup.setFocusableInTouchMode(false);
		cj_popup.setOnKeyListener(new ConsumeKeyAltListener(this));
	}

	/**
	 * 显示文本dialog
	 * 
	 * @param activity
	 * @param v
	 * @param content
	 */
	public void showSystemPopupHighlight(Activity activity, View v, String content, Handler handler) {
		if (closeShowingPopup()) {
			return;
		}
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_sytem_dialog, null, false);

		// Same frame as showSystemPopup; only the message colouring and the cancel label differ.
		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// 内容
		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);

		TextView mqx = (TextView) v_alert.findViewById(R.id.mqx);
		// Only the left label is replaced, with the cancel string resource; the right label keeps
		// the text from the layout.
		mqx.setText(activity.getResources().getString(R.string.cancel));

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		rCalcel.setOnClickListener(new DismissThenSend100ClickListener(this, handler));

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		// Everything from the first space to the end is coloured. For "Delete contact Alice",
		// indexOf(" ") is 6 and length is 20, so characters 6 to 19, " contact Alice", take
		// dialog_font_dj_color. With no space start is -1, and the check below skips setSpan,
		// which throws on a negative start.
		int start = content.indexOf(" ");
		// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.dialog_font_dj_color));
		int end = content.length();
		// 没有空格时不着色
		if (start >= 0) {
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the range from
			// taking the colour.
			builder.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Set only after the span is in place, so the view shows the coloured text from the start.
		mContent.setText(builder);

		rOk.setOnClickListener(new DismissThenSend101AltClickListener(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) v_alert.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		cj_popup.setFocusable(false);
		cj_popup.setFocusableInTouchMode(false);
		cj_popup.setOnKeyListener(new ConsumeKeyAltListener(this));
	}

	/**
	 * 显示文本dialog
	 * 
	 * @param activity
	 * @param v
	 * @param content
	 */
	public void showSystemPopupOneButton(Activity activity, View v, String content, Handler handler, String text) {
		if (closeShowingPopup()) {
			return;
		}
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_sytem_dialog, null, false);

		// Same frame as showSystemPopup; here the caller's text replaces only the mqd label, while
		// both rCalcel and rOk still get listeners.
		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// 内容
		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		mContent.setText(content);

		// 取消
		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		rCalcel.setOnClickListener(new DismissThenSend100AltClickListener(this, handler));

		TextView mqd = (TextView) v_alert.findViewById(R.id.mqd);
		mqd.setText(text);

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);
		rOk.setOnClickListener(new DismissThenSend101AltListener(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) v_alert.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		cj_popup.setFocusable(false);
		cj_popup.setFocusableInTouchMode(false);
		cj_popup.setOnKeyListener(new ConsumeKeyAlt2Listener(this));
	}

	/**
	 * 显示文本dialog
	 * 
	 * @param activity
	 * @param v
	 * @param content
	 */
	public void showSystemPopupTwoTexts(Activity activity, View v, String content, Handler handler, String left_btn_text, String right_btn_text) {
		// No close guard here, so an open popup stays on screen and only the field reference moves
		// to the new one.
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_sytem_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// 内容
		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		mContent.setText(content);

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		// Left and right areas get listeners built from the handler, and their labels come from
		// left_btn_text and right_btn_text below.
		rCalcel.setOnClickListener(new SendWhat100ClickListener(this, handler));

		TextView mqx = (TextView) v_alert.findViewById(R.id.mqx);
		mqx.setText(left_btn_text);

		TextView mqd = (TextView) v_alert.findViewById(R.id.mqd);
		mqd.setText(right_btn_text);

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);
		rOk.setOnClickListener(new SendWhat101ClickListener(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) v_alert.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		cj_popup.setFocusable(false);
		cj_popup.setFocusableInTouchMode(false);
		cj_popup.setOnKeyListener(new ConsumeKeyAlt3Listener(this));
	}

	/**
	 * 系统dialog
	 * 
	 * @param activity
	 * @param content
	 *            消息载体
	 */
	public void showAlertDialog(Activity activity, String content, String button_text, String msg_code, Handler handler) {

		// The activity must be a BaseActivity or the cast throws. Nothing is shown when
		// activityIsActive returns false, so the dialog is never attached to an inactive screen.
		if (((BaseActivity) activity).activityIsActive()) {
			showSystemAlert(activity, content, button_text, msg_code, handler);
		}
	}

	/**
	 * 系统dialog 显示的文字根据传进来的颜色代表
	 * 
	 * @param activity
	 * @param content
	 *            显示内容
	 * @param button_text
	 * @param msg_code
	 * @param handler
	 * @param colors
	 *            显示文字的颜色
	 */
	public void showColoredAlertDialog(Activity activity, String content, String button_text, String msg_code, Handler handler, int colors) {

		// Same gate as showAlertDialog, but colors is passed as the single vararg, which
		// showSystemAlert applies to both button labels.
		if (((BaseActivity) activity).activityIsActive()) {
			showSystemAlert(activity, content, button_text, msg_code, handler, colors);
		}
	}

	/**
	 * 修改主题
	 * 
	 * @param activity
	 * @param handler
	 */
	public void showEditMeetingTopicDialog(Activity activity, Handler handler) {
		// An inactive activity is turned into null so the whole body below is skipped and nothing
		// is shown.
		if (!((BaseActivity) activity).activityIsActive()) {
			activity = null;
		}
		Dialog dialog = null;
		if (activity != null) {
			dialog = new Dialog(activity);

			// A transparent window background lets the inflated layout draw its own shape without
			// the default dialog frame behind it.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(false);
			// Neither the back key nor a tap outside closes this dialog; only the button listener
			// can.
			dialog.setCancelable(false);
			dialog.show();

			LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v_alert = inflater.inflate(R.layout.show_alter_meeting_topic_dialog, null, false);
			// The content is set on the window after show(), replacing the dialog's default
			// content with the topic layout.
			dialog.getWindow().setContentView(v_alert);

			EditText edit_conent = (EditText) v_alert.findViewById(R.id.edit_content);
			edit_conent.requestFocus();
			edit_conent.setClickable(true);
			// Input is capped at 15 characters and also passes through EmojiTools' filter;
			// setFilters replaces any filters the layout declared.
			edit_conent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15), EmojiTools.getEmojiFilter() });
			RelativeLayout cancel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
			RelativeLayout ok = (RelativeLayout) v_alert.findViewById(R.id.rOk);
			// One listener object serves both buttons, so it must tell them apart by the clicked
			// view; it also holds the EditText, the activity and the dialog.
			TopicEditDialogClickListener listener = new TopicEditDialogClickListener(this, handler, edit_conent, activity, dialog);

			cancel.setOnClickListener(listener);
			ok.setOnClickListener(listener);
		}

	}

	/**************************************************
	 * @category 文本提示框
	 ******************************************************/
	/**
	 * 系统提示弹出框
	 * 
	 * @param context
	 * @param content
	 * @param button_text
	 * @param msg_code
	 * @param handler
	 * @param arg
	 *            显示文字的颜色
	 */
	public void showSystemAlert(Context context, String content, String button_text, String msg_code, Handler handler, int... arg) {

		// A null context returns before anything is built. The AlertDialog is shown before its
		// content is set because AlertDialog installs its own content when first shown; setting
		// the window content afterwards replaces it with this layout.
		if (context == null) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.show_sytem_dialog, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView content_text = null;
		TextView ok = null;
		TextView cancel = null;

		content_text = (TextView) v_alert.findViewById(R.id.mContent);
		content_text.setText(content);

		// The view named mqx shows msg_code and mqd shows button_text. The optional first vararg
		// is a colour int applied to both labels; further values are ignored. For
		// showColoredAlertDialog with 0xFFFF0000, both labels turn red.
		ok = (TextView) v_alert.findViewById(R.id.mqx);
		ok.setText(msg_code);
		try {
			if (arg != null && arg.length > 0) {
				ok.setTextColor(arg[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		cancel = (TextView) v_alert.findViewById(R.id.mqd);
		cancel.setText(button_text);
		if (arg != null && arg.length > 0) {
			cancel.setTextColor(arg[0]);
		}

		RelativeLayout rCalcel = null;
		RelativeLayout rOk = null;

		rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

		// One listener holding the handler and the dialog is set on both button areas, so it must
		// tell the two apart by the clicked view.
		SystemAlertButtonClickListener listener = new SystemAlertButtonClickListener(this, handler, dialog);

		rCalcel.setOnClickListener(listener);
		rOk.setOnClickListener(listener);
	}

	/**
	 * 使用styleDialog的dialog
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 * @param content
	 * @param okContent
	 * @param handler
	 *            消息接受处理者
	 * @return 默认返回dialog 注意返回为null时的处理
	 */
	public AlertDialog createStyle3Dialog(Context context, String title, String content, String okContent, Handler handler) {
		// Returns null when the context is null or the activity is inactive, so callers must check
		// the result. The context must be a BaseActivity or the cast throws.
		AlertDialog dialog = null;
		if (context == null) {
			return dialog;
		}
		if (!((BaseActivity) context).activityIsActive()) {
			return dialog;
		}
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.show_sytem_dialog_style_3, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView mTitle = (TextView) v_alert.findViewById(R.id.mTitle);
		mTitle.setText(title);

		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);

		// Empty or null content hides the body view, so the title and button close up instead of
		// leaving a blank gap.
		if (TextUtils.isEmpty(content)) {
			mContent.setVisibility(View.GONE);
		} else {
			mContent.setText(content);
		}

		TextView ok = (TextView) v_alert.findViewById(R.id.mqd);
		ok.setText(okContent);
		// Only the OK label is set and recoloured with the title colour; this layout gets no
		// cancel binding here.
		ok.setTextColor(context.getResources().getColor(R.color.title));

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

		// The listener holds the handler and the dialog, so it can close the dialog that is also
		// returned to the caller.
		OkOnlyDialogClickListener okListener = new OkOnlyDialogClickListener(this, handler, dialog);

		rOk.setOnClickListener(okListener);

		return dialog;

	}

	/**
	 * 系统dialog 用于提示用户对消息是否要转发，合并转发
	 * 
	 * @param activity
	 * @param content
	 *            消息载体
	 */
	public void showActivityAlertDialog(Activity activity, String content, String button_text, String msg_code, Handler handler) {
		// Gate for showMultiForwardDialog, with the same BaseActivity cast and active check as
		// showAlertDialog.
		if (((BaseActivity) activity).activityIsActive()) {
			showMultiForwardDialog(activity, content, button_text, msg_code, handler);
		}
	}

	/**
	 * 转发对话框
	 * 
	 * @param context
	 * @param content
	 * @param button_text
	 * @param msg_code
	 * @param handler
	 */
	public void showMultiForwardDialog(Context context, String content, String button_text, String msg_code, Handler handler) {
		// Same shape as showSystemAlert but on show_muliti_forward_dialog and without colour
		// handling; one listener holding the handler and the dialog serves both buttons.
		if (context == null) {
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.show_muliti_forward_dialog, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView content_text = null;
		TextView ok = null;
		TextView cancel = null;

		content_text = (TextView) v_alert.findViewById(R.id.mContent);
		content_text.setText(content);

		ok = (TextView) v_alert.findViewById(R.id.mqx);
		ok.setText(msg_code);

		cancel = (TextView) v_alert.findViewById(R.id.mqd);
		cancel.setText(button_text);

		RelativeLayout rCalcel = null;
		RelativeLayout rOk = null;

		rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

		CancelOkDialogClickListener listener = new CancelOkDialogClickListener(this, handler, dialog);
		rCalcel.setOnClickListener(listener);
		rOk.setOnClickListener(listener);
	}

	/****** 新版本更新的类型2 ******************/
	public AlertDialog createStyle2Dialog(Context context, int id, String title, String content, String okContent, String cancelContent, Handler handler) {
		// Unlike createStyle3Dialog this rejects only a null context and does no BaseActivity
		// cast, so any Context works. The id travels to the button listener with the handler and
		// the dialog.
		AlertDialog dialog = null;
		if (context == null) {
			return dialog;
		}

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.show_sytem_dialog_style_2, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView mTitle = (TextView) v_alert.findViewById(R.id.mTitle);
		mTitle.setText(title);

		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		if (TextUtils.isEmpty(content)) {
			mContent.setVisibility(View.GONE);
		} else {
			mContent.setText(content);
		}

		// In this layout mqx is the cancel label and mqd the OK label.
		TextView mqx = (TextView) v_alert.findViewById(R.id.mqx);
		mqx.setText(cancelContent);

		TextView mqd = (TextView) v_alert.findViewById(R.id.mqd);
		mqd.setText(okContent);

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

		CancelOkWithArgDialogListener listener = new CancelOkWithArgDialogListener(this, handler, id, dialog);

		rCalcel.setOnClickListener(listener);
		rOk.setOnClickListener(listener);

		return dialog;

	}

	/**
	 * 使用styleDialog的dialog
	 * 
	 * @param context
	 *            上下文
	 * @param id
	 * @param title
	 * @param content
	 * @param okContent
	 * @param handler
	 *            消息接受处理者
	 * @return 默认返回dialog 注意返回为null时的处理
	 */
	public AlertDialog createStyle3DialogWithId(Context context, int id, String title, String content, String okContent, Handler handler) {
		// Same checks and layout as createStyle3Dialog; the difference is that the id reaches the
		// OK listener, and the OK label keeps its layout colour.
		AlertDialog dialog = null;
		if (context == null) {
			return dialog;
		}
		if (!((BaseActivity) context).activityIsActive()) {
			return dialog;
		}
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.show_sytem_dialog_style_3, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView mTitle = (TextView) v_alert.findViewById(R.id.mTitle);
		mTitle.setText(title);

		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);

		if (TextUtils.isEmpty(content)) {
			mContent.setVisibility(View.GONE);
		} else {
			mContent.setText(content);
		}

		TextView ok = (TextView) v_alert.findViewById(R.id.mqd);
		ok.setText(okContent);

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);
		OkOnlyWithArgDialogListener okListener = new OkOnlyWithArgDialogListener(this, handler, id, dialog);

		rOk.setOnClickListener(okListener);
		return dialog;

	}

	/**
	 * 未加入企业时的倒计时退出提示
	 * 
	 * @param context
	 *            上下文，用于dialog创建
	 */
	public void showCountdownExitDialog(Context context, String button_text) {

		// Returns quietly for a null context; otherwise shows a dialog that neither the back key
		// nor an outside tap can close.
		if (context == null) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflate = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflate.inflate(R.layout.show_sytem_dialog_only_ok, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		TextView btn_ok = (TextView) v_alert.findViewById(R.id.btn_ok);
		btn_ok.setText(button_text);

		RelativeLayout lyt_ok = (RelativeLayout) v_alert.findViewById(R.id.lyt_ok);
		// A local Timer, not the timer field, so closePopupWindow and closePopupForActivity never
		// cancel it; the OK listener and the countdown handler both receive it along with the
		// dialog.
		Timer countdownTimer = new Timer();
		lyt_ok.setOnClickListener(new ExitConfirmClickListener(this, countdownTimer, context, dialog));

		String content_s = "您未加入任何企业\n";
		String countTime_s = "20";
		String secondText = "s后自动退出";
		// The text starts at 20 seconds, with the count placed between a fixed first line and a
		// fixed seconds suffix.
		mContent.setText(content_s + countTime_s + secondText);

		// CountdownExitHandler holds mContent, the timer, the context and the dialog; the
		// TimerTask is given this handler rather than the views.
		CountdownExitHandler handler = new CountdownExitHandler(this, mContent, countdownTimer, context, dialog);
		TimerTask waittingTask = new CountdownTask(this, handler);
		// The first tick runs one second after scheduling and then every second; Timer.schedule
		// uses fixed-delay repetition, so a late tick pushes later ones back.
		countdownTimer.schedule(waittingTask, 1000, 1000);

	}

	/**
	 * Returns quietly for a null activity; the dialog can only be closed from its OK area.
	 */
	public void showOnlyOkDialog(Activity activity, String content, String button_text, Handler handler) {
		if (null == activity) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflate = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflate.inflate(R.layout.show_sytem_dialog_only_ok, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		TextView btn_ok = (TextView) v_alert.findViewById(R.id.btn_ok);
		mContent.setText(content);

		/*
		 * 设置确定文字处理
		 */
		if (!TextUtils.isEmpty(button_text)) {
			btn_ok.setText(button_text);
			btn_ok.setTextColor(activity.getResources().getColor(R.color.emphasize_color));
		}

		RelativeLayout lyt_ok = (RelativeLayout) v_alert.findViewById(R.id.lyt_ok);
		// The OK listener receives the handler and the dialog.
		lyt_ok.setOnClickListener(new LytOkDialogClickListener(this, handler, dialog));

	}

	/**
	 * 显示文本popwindow
	 * 
	 * @param activity
	 * @param v
	 * @param content
	 */
	public void showThreeButtonPopup(Activity activity, View v, String content, String qx, String queding, Handler handler) {
		if (closeShowingPopup()) {
			return;
		}
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_sytem_dialog, null, false);

		// Same frame as the text popups above, centred over v; qx goes into the left mqx label and
		// queding into the right mqd label.
		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// This popup window is made non-focusable, unlike showSystemPopup, while cj_popup below is
		// made focusable for its back key listener.
		popupWindow.setFocusable(false);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// 内容
		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		mContent.setText(content);

		TextView mqd = (TextView) v_alert.findViewById(R.id.mqx);
		mqd.setText(qx);

		TextView right = (TextView) v_alert.findViewById(R.id.mqd);
		right.setText(queding);

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		// Uses the same dismiss-then-send listener classes as the other two-button popups, built
		// from the caller's handler.
		rCalcel.setOnClickListener(new DismissThenSend100ClickListener(this, handler));

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);
		rOk.setOnClickListener(new DismissThenSend101ClickListener(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) v_alert.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		cj_popup.setFocusable(true);
		cj_popup.setFocusableInTouchMode(true);
		cj_popup.setOnKeyListener(new BackKeyPressListener(this));
	}

	/**
	 * Dismisses and clears the popup only when its attached activity exists and is not finishing.
	 * If the activity is gone or finishing the reference is kept, so isPopupShowing still asks
	 * that window. The timer is cancelled in every case, even when no popup is stored.
	 */
	public void closePopupWindow() {
		Logger.debug("SamPar", "closePw ");

		if (null != popupWindow) {
			Logger.debug("SamPar", "pw != null ");
			Activity ac = popupWindow.getAttachedActivity();

			if (null != ac && !ac.isFinishing()) {
				Logger.debug("SamPar", "ac == attach && !ac.isFinishing()");
				popupWindow.dismissWindow();
				popupWindow = null;
			}

		}

		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Closes the popup only when it belongs to ac, so one activity cannot dismiss another's popup.
	 * Example: a popup shown from activity A stays open after closePopupForActivity(B), though the
	 * timer is still cancelled.
	 */
	public void closePopupForActivity(Activity ac) {
		Logger.debug("SamPar", "closePw ac= " + ac);

		if (null != popupWindow && null != ac) {
			Logger.debug("SamPar", "pw != null ");
			Activity a = popupWindow.getAttachedActivity();

			if (ac == a && !ac.isFinishing()) {
				Logger.debug("SamPar", "ac == attach && !ac.isFinishing()");
				popupWindow.dismissWindow();
				popupWindow = null;
			}

		}

		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Wraps what and obj in a new Message and queues it on ha; it is delivered later on ha's
	 * looper, not during this call. ha must be non-null.
	 */
	void sendHandlerMessage(Handler ha, int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		ha.sendMessage(message);
	}

	/**
	 * Static bridges taking the manager explicitly; sendMessageWithText is the same send with a
	 * String payload.
	 */
	static void sendHandlerMessage(PopupManager manager, Handler ha, int what, Object obj) {
		manager.sendHandlerMessage(ha, what, obj);
	}

	static void sendMessageWithText(PopupManager manager, Handler ha, int what, String text) {
		manager.sendHandlerMessage(ha, what, text);
	}

	/**
	 * 显示消息列表popup
	 * 
	 * @param activity
	 * @param v
	 */
	public void showNamedListPopup(Activity activity, View v, String content, String title, OnItemClickListener onItemClickListener) {
		if (closeShowingPopup()) {
			return;
		} else {
			// The layout's mName view shows the title, and the list below takes its rows from
			// content.
			View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_toast_ui, null, false);
			TextView textView_mName = (TextView) contentView.findViewById(R.id.mName);
			textView_mName.setText(title);
			popupWindow = new MyPopupWindow(activity, contentView, popupWidth, popupHeight, true);

			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			ListView dialogList = (ListView) contentView.findViewById(R.id.dialogList);
			// MessageDialogAdapter builds its rows from the content string; row clicks go straight
			// to the caller's listener.
			MessageDialogAdapter adapter = new MessageDialogAdapter(activity, content);

			dialogList.setAdapter(adapter);
			dialogList.setOnItemClickListener(onItemClickListener);
			RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
			// Dims the root background to alpha 50 out of 255 so the screen behind shows through.
			cj_popup.getBackground().setAlpha(50);

			bindDefaultListeners(cj_popup, null);
		}
	}

	/**
	 * 邀请通讯录
	 * 
	 * @param activity
	 * @param v
	 */
	public void showContactApplyPopup(Activity activity, View v, BaseAdapter adapter, OnItemClickListener onItemClickListener) {
		if (closeShowingPopup()) {
			return;
		} else {
			View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contact_apply_ui, null, false);
			popupWindow = new MyPopupWindow(activity, contentView, popupWidth, popupHeight, true);

			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			ListView dialogList = (ListView) contentView.findViewById(R.id.dialogList);
			dialogList.setAdapter(adapter);
			// A null listener leaves the rows with no click handling from this method; the
			// caller's adapter alone decides what the rows show.
			if (onItemClickListener != null) {

				dialogList.setOnItemClickListener(onItemClickListener);
			}
			RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
			cj_popup.getBackground().setAlpha(50);

			bindDefaultListeners(cj_popup, null);
		}
	}

	/**
	 * 头像裁剪选项popup
	 * 
	 * @param activity
	 * @param v
	 */
	public void showHeadClipPopup(Activity activity, View v, BaseAdapter adapter, OnItemClickListener onItemClickListener) {
		if (closeShowingPopup()) {
			return;
		} else {
			View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contact_headclip_ui, null, false);
			// Same setup as showContactApplyPopup except that cj_popup gets the solid btm colour
			// instead of a dimmed background.
			popupWindow = new MyPopupWindow(activity, contentView, popupWidth, popupHeight, true);

			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			ListView dialogList = (ListView) contentView.findViewById(R.id.dialogList);
			dialogList.setAdapter(adapter);
			if (onItemClickListener != null) {
				dialogList.setOnItemClickListener(onItemClickListener);
			}
			RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
			cj_popup.setBackgroundDrawable(new BitmapDrawable());
			cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

			cj_popup.setFocusable(true);
			cj_popup.setFocusableInTouchMode(true);

			bindDefaultListeners(cj_popup, null);
		}
	}

	/**
	 * @param callback
	 *            回调
	 */
	private void bindCallbackListeners(RelativeLayout cj_popup, final Callback callback, final View v) {
		// Like bindClearListeners but with the callback-forwarding listener classes; v and the
		// callback are passed to both.
		cj_popup.setFocusable(true);
		cj_popup.setFocusableInTouchMode(true);
		cj_popup.setOnKeyListener(new BackKeyDismissCallbackListener(this, v, callback));

		cj_popup.setOnClickListener(new ClickCallbackListener(this, v, callback));
	}

	/********************************************* 默认状态下的事件绑定 ***********************************************/

	static class MessageHandler extends Handler {
		/**
		 * Handler tied to the given looper whose handleMessage does nothing with any message it
		 * receives.
		 */
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

		}
	}

	/**
	 * @param callback
	 *            回调
	 */
	private void bindDefaultListeners(RelativeLayout cj_popup, final Callback callback) {
		// Default binding: bindClearListeners with no anchor view.
		bindClearListeners(cj_popup, callback, null);
	}

	/**
	 * @param cj_popup
	 * @param callback
	 * @param v
	 */
	private void bindClearListeners(RelativeLayout cj_popup, final Callback callback, final View v) {
		// Focus in touch mode lets cj_popup receive the back key; both listeners get the manager,
		// v and the callback, and v and the callback may be null.
		cj_popup.setFocusable(true);
		cj_popup.setFocusableInTouchMode(true);
		cj_popup.setOnKeyListener(new BackKeyClearListener(this, v, callback));

		cj_popup.setOnClickListener(new ClickClearListener(this, v, callback));
	}

	/**
	 * 显示编辑名称的dialog
	 * 
	 * @param activity
	 * @param editContent
	 * @param cancelContent
	 *            编辑框初始内容
	 * @param handler
	 *            消息发送起
	 * @param cancelCode
	 * @param okCode
	 */
	public void showEditDialog(Activity activity, String editContent, String cancelContent, Handler handler, final int cancelCode, final int okCode) {
		// Returns quietly for a null activity; the dialog cannot be closed by back or outside
		// taps, only by its buttons.
		Dialog dialog = null;
		if (activity == null) {
			return;
		}
		dialog = new Dialog(activity);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.show_edit_dialog, null, false);
		dialog.getWindow().setContentView(v_alert);

		final EditText edit_conent = (EditText) v_alert.findViewById(R.id.edit_content);
		// cancelContent is the field's initial text, with the cursor requested into the field
		// below.
		edit_conent.setText(cancelContent);

		edit_conent.requestFocus();
		edit_conent.setClickable(true);
		// Input is capped at 10 characters and passed through EmojiTools' filter; setFilters
		// replaces filters from the layout.
		edit_conent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10), EmojiTools.getEmojiFilter() });

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

		// One listener holds both codes, the EditText and the dialog, and serves both buttons, so
		// it must tell them apart by the clicked view.
		EditTextDialogClickListener listener = new EditTextDialogClickListener(this, handler, cancelCode, edit_conent, okCode, dialog);
		rCalcel.setOnClickListener(listener);
		rOk.setOnClickListener(listener);

	}

	/**
	 * 显示内容
	 */
	public void showCloseDialog(Activity activity, String content) {
		// Returns quietly for a null activity; content is shown with a fixed close label on the
		// only button.
		Dialog dialog = null;
		if (activity == null) {
			return;
		}
		dialog = new Dialog(activity);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.dialog_test, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView tv_content = (TextView) v_alert.findViewById(R.id.tv_content);
		tv_content.setText(content);

		TextView btn_ok = (TextView) v_alert.findViewById(R.id.btn_ok);
		btn_ok.setText("关闭");
		// The button listener holds only the manager and the dialog, so the button's action is
		// limited to what those allow.
		btn_ok.setOnClickListener(new SendFileConfirmListener(this, dialog));

	}

	/**
	 * Same as showCloseDialog except that the button keeps the label from the layout.
	 */
	public void showTestDialogOk(Activity activity, String content) {

		Dialog dialog = null;
		if (activity == null) {
			return;
		}
		dialog = new Dialog(activity);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.dialog_test, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView tv_content = (TextView) v_alert.findViewById(R.id.tv_content);
		tv_content.setText(content);

		TextView btn_ok = (TextView) v_alert.findViewById(R.id.btn_ok);

		btn_ok.setOnClickListener(new SendFileConfirmListener(this, dialog));

	}

	/***************************************************************************
	 * @category 图片预览
	 * 
	 */
	public void showPicturePreview(Activity activity, String filepath, View v, String title, Handler handler) {
		if (closeShowingPopup()) {
			return;
		}
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_picture_preview_dialog, null,
				false);

		// Reached after the guard has closed any old popup; fills the stored screen size and
		// centres over v.
		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		RelativeLayout cj_popup = (RelativeLayout) v_alert.findViewById(R.id.cj_popup);
		if (null != cj_popup) {
			cj_popup.getBackground().setAlpha(50);
		}

		// 内容
		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		mContent.setText(title);

		ImageView mShowImg = (ImageView) v_alert.findViewById(R.id.mShowImg);

		// The bitmap is loaded on the calling thread and only for a non-empty path; with an empty
		// or null path the image view keeps its layout content.
		if (!TextUtils.isEmpty(filepath)) {
			mShowImg.setImageBitmap(ImageUtil.loadBitmap(filepath));
		}

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		// Cancel and OK use the same two listener classes as showContactPopup's chat and call
		// rows, built from the caller's handler.
		rCalcel.setOnClickListener(new SendMsg1ClickListener(this, handler));

		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);
		rOk.setOnClickListener(new SendMsg2ClickListener(this, handler));

		// cj_popup is null-checked here because this method tolerates a layout without it; the
		// colour and key listener are then skipped.
		if (null != cj_popup) {
			// 背景色
			cj_popup.setBackgroundDrawable(new BitmapDrawable());
			cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

			cj_popup.setFocusable(false);
			cj_popup.setFocusableInTouchMode(false);
			cj_popup.setOnKeyListener(new BackKeyCloseListener(this));
		}
	}

	/***************************************************************************
	 * @category 现金转账
	 * 
	 */
	public void showCashDialog(Activity activity, String title, String okTxt, View parentView, OnClickListener listener) {
		// The activity is checked before the close guard, so a null activity leaves any current
		// popup open.
		if (activity == null) {
			return;
		}

		if (closeShowingPopup()) {
			return;
		}
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_cash_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

		// 内容
		TextView contentText = (TextView) v_alert.findViewById(R.id.mContent);
		contentText.setText(title);

		// 确认
		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);
		TextView okText = (TextView) v_alert.findViewById(R.id.mqd);
		okText.setText(okTxt);

		// Only the OK area gets a listener, the caller's own, so closing this popup is left to
		// that listener or to a later closePopupWindow.
		rOk.setOnClickListener(listener);
	}

	/**
	 * 选择选择企业切换企业
	 * 
	 * @param activity
	 * @param viewRoot
	 *            根节点
	 * @param handler
	 *            消息发送起
	 */
	public void showSelectCompanyPopup(Activity activity, View viewRoot, Handler handler, ArrayList<CompanyIDInfor> companyList) {
		if (closeShowingPopup()) {
			return;
		} else {

			// Even after the old popup is closed, a null or finishing activity or a null list
			// stops here; an empty list still shows an empty popup.
			if (null == activity || activity.isFinishing() || null == companyList) {
				return;
			}
			View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.company_invite_dialog, null, false);

			popupWindow = new MyPopupWindow(activity, view, popupWidth, popupHeight, true);

			view.setFocusableInTouchMode(true);

			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);

			TextView mtitle = (TextView) view.findViewById(R.id.mtitle);
			// The title formats select_add_company with the current company name from UserSession.
			mtitle.setText(String.format(activity.getResources().getString(R.string.select_add_company), UserSession.getInstance().getCurrentCompanyName()));

			ListView selectCompanyList = (ListView) view.findViewById(R.id.selectCompanyList);
			// 设置listview高度
			if (companyList.size() > 5) {
				setListHeight(selectCompanyList, DensityUtil.dip2px(activity, 50), 5);
			}

			SelectCompanyAdapter adapter = new SelectCompanyAdapter(activity, companyList);
			selectCompanyList.setAdapter(adapter);

			RelativeLayout rCalcel = (RelativeLayout) view.findViewById(R.id.rCalcel);
			RelativeLayout rOk = (RelativeLayout) view.findViewById(R.id.rOk);

			// Cancel and confirm get listeners built from the caller's handler, not from the
			// adapter, so the chosen row must be read from elsewhere by whoever handles the
			// confirm.
			rCalcel.setOnClickListener(new CancelClickAction(this, handler));

			rOk.setOnClickListener(new ConfirmClickAction(this, handler));

			// 背景色
			RelativeLayout cj_popup = (RelativeLayout) view.findViewById(R.id.cj_popup);
			cj_popup.setBackgroundDrawable(new BitmapDrawable());
			cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

			// 事件绑定
			view.setOnKeyListener(new BlockKeyListener(this));
		}
	}

	/**
	 * 
	 * @param list
	 *            设置listview高度
	 * @param dipPx
	 *            一行listview的高度(自己布局设置 选dp)
	 * @param line
	 *            行数
	 */
	private void setListHeight(ListView list, int dipPx, int line) {
		// Ignores a null list, a non-positive row height or a row count below one; otherwise
		// height becomes rowPx times line, for example 110 and 5 give 550 px. The list must
		// already have layout params from its layout.
		if (null == list || dipPx <= 0 || line < 1) {
			return;
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = dipPx * line;
		list.setLayoutParams(params);
	}

	/**
	 * 选择选择企业切换企业
	 * 
	 * @param activity
	 * @param viewRoot
	 *            根节点
	 * @param handler
	 *            消息发送起
	 */
	public void showChooseCompanyPopup(Activity activity, View viewRoot, Handler handler, ArrayList<CompanyIDInfor> companyList) {
		if (closeShowingPopup()) {
			return;
		} else {

			// An empty list also returns here, unlike showSelectCompanyPopup; the activity is not
			// checked.
			if (null == companyList || companyList.size() <= 0) {
				return;
			}
			View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.choose_company_to_enter_dialog, null,
					false);

			popupWindow = new MyPopupWindow(activity, view, popupWidth, popupHeight, true);

			view.setFocusableInTouchMode(true);

			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);

			ListView selectCompanyList = (ListView) view.findViewById(R.id.chooseCompanyList);
			// 设置listview高度
			if (companyList.size() > 5) {
				// Rows are 55dp in this layout, and the cap applies from six companies.
				setListHeight(selectCompanyList, DensityUtil.dip2px(activity, 55), 5);
			}

			// The adapter gets a CancelMessageHandler built from this manager and the caller's
			// handler, not the raw handler.
			ChooseCompanyToEnterDialogAdapter adapter = new ChooseCompanyToEnterDialogAdapter(activity, companyList, new CancelMessageHandler(this, handler));
			selectCompanyList.setAdapter(adapter);

			// 背景色
			LinearLayout cj_popup = (LinearLayout) view.findViewById(R.id.cj_popup);
			cj_popup.setBackgroundDrawable(new BitmapDrawable());
			cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

			// 事件绑定
			view.setOnKeyListener(new BackPressListener(this));
		}
	}

	/**
	 * 添加联系人
	 * 
	 * @param activity
	 * @param viewRoot
	 *            根节点
	 * @param handler
	 *            消息发送起
	 */
	public void showAddContactPopup(Activity activity, View viewRoot, Handler handler) {

		// No close guard; an open popup stays on screen while the field moves to this one.
		View view_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contact_add_content_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, view_d, popupWidth, popupHeight, true);

		view_d.setFocusableInTouchMode(true);

		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);

		Button canceBtn = (Button) view_d.findViewById(R.id.cancel);

		ListView addContactList = (ListView) view_d.findViewById(R.id.addContactList);

		// The adapter gets an ObjectMessageHandler built from the caller's handler; the cancel
		// button and back key get listeners holding only the manager.
		AddContentDialogAdapter adapter = new AddContentDialogAdapter(activity, new ObjectMessageHandler(this, handler));

		canceBtn.setOnClickListener(new AddContactCancelClickListener(this));
		addContactList.setAdapter(adapter);

		// 背景色
		LinearLayout cj_popup = (LinearLayout) view_d.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		view_d.setOnKeyListener(new BackKeyAddContactListener(this));
	}

	/**
	 * 显示消息tab菜单
	 * 
	 * @param activity
	 * @param v
	 */
	public void showMessagePopup(Activity activity, View v, Handler handler, Callback callback) {
		// 创建View对象
		View popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_fragment_dialog, null, false);

		// No close guard; this replaces the popupWindow field like showContactPopup does.
		popupWindow = new MyPopupWindow(activity, popupView, popupWidth, popupHeight, true);

		popupView.setFocusableInTouchMode(true);

		popupWindow.setFocusable(true);
		// An empty BitmapDrawable background lets PopupWindow handle outside touches and the back
		// key on older platform versions, where it ignores them without a background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.Animation_DWAWER);
		popupWindow.showAsDropDown(v, DensityUtil.dip2px(activity, 50), DensityUtil.dip2px(activity, 0));

		RelativeLayout rlChat = (RelativeLayout) popupView.findViewById(R.id.rlChat);

		rlChat.setOnClickListener(new ResetClickListener(this, handler));

		// Set after showAsDropDown; it still fires on any later dismissal, so closing by any route
		// reaches the listener holding the callback.
		popupWindow.setOnDismissListener(new PopupDismissCallbackListener(this, callback));

		RelativeLayout rlCall = (RelativeLayout) popupView.findViewById(R.id.rlCall);

		rlCall.setOnClickListener(new SendOneClickListener(this, handler));

		LinearLayout cj_popup = (LinearLayout) popupView.findViewById(R.id.cj_popup);

		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		popupView.setOnKeyListener(new BackKeyMessageListener(this, callback));

		popupView.setOnClickListener(new CallbackClickListener(this, callback));
	}

	/**
	 * 切换企业时弹出
	 * 
	 * @param activity
	 * @param v
	 * @param companyList
	 * @param callback
	 */
	public void showSwitchCompanyPopup(Activity activity, View v, ArrayList<CompanyIDInfor> companyList, Callback callback) {
		// Closes the old popup, then returns if the list is null or empty; the layout is inflated
		// from App.appContext rather than the activity.
		if (closeShowingPopup()) {
			return;
		}

		if (null == companyList || companyList.size() < 1) {
			return;
		}

		// 创建View对象
		View popupView = ((LayoutInflater) App.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lyt_switch_compnay_dlg, null,
				false);

		popupWindow = new MyPopupWindow(activity, popupView, popupWidth, popupHeight, true);

		popupView.setFocusableInTouchMode(true);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.Animation_DWAWER);
		popupWindow.setFocusable(true);

		popupWindow.showAsDropDown(v, DensityUtil.dip2px(App.appContext, 50), DensityUtil.dip2px(App.appContext, 0));

		// The adapter receives a CallbackForwarder built from the callback instead of the callback
		// itself, while the dismiss, key and click listeners get the raw callback.
		CallbackForwarder forwarder = new CallbackForwarder(this, callback);

		popupWindow.setOnDismissListener(new PopupDismissCallbackListener(this, callback));

		ListView companyListView = (ListView) popupView.findViewById(R.id.listview_company_list);
		// 设置listview高度
		if (companyList.size() - 1 > 5) {
			setListHeight(companyListView, DensityUtil.dip2px(App.appContext, 63), 5);
		}

		SwitchCompanyListDlgAdapter companyAdapter = new SwitchCompanyListDlgAdapter(App.appContext, companyList, forwarder);

		companyListView.setAdapter(companyAdapter);

		popupView.setOnKeyListener(new BackCallbackKeyListener(this, callback));

		popupView.setOnClickListener(new CallbackThenDismissListener(this, callback));
	}

	/**
	 * 选择图片popup
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showPicturePopup(Activity activity, View v, Handler handler, boolean isSingleSelect) {

		if (closeShowingPopup()) {
			return;
		} else {
			View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_detail_picture_dialog,
					null, false);
			// Fills the parent in both directions and sits at the bottom of v's window, rather
			// than using the stored screen size.
			popupWindow = new MyPopupWindow(activity, contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			// SOFT_INPUT_ADJUST_RESIZE lets this window resize when the soft keyboard opens.
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// mSelectPic goes to loadAlbum with the album row and grid, and a task built there
			// keeps all of them.
			TextView mSelectPic = (TextView) contentView.findViewById(R.id.mSelectPic);

			// 加载图片
			loadAlbum(activity, (RelativeLayout) contentView.findViewById(R.id.one), (GridView) contentView.findViewById(R.id.mGridView), mSelectPic,
					isSingleSelect);

			// 拍照
			RelativeLayout two = (RelativeLayout) contentView.findViewById(R.id.two);
			// The take-photo row gets a listener holding the activity and handler, and the cancel
			// row one holding only the manager.
			two.setOnClickListener(new PickImageClickListener(this, activity, handler));

			// 取消
			RelativeLayout cancel_infor = (RelativeLayout) contentView.findViewById(R.id.rlCancel);
			cancel_infor.setOnClickListener(new NetCheckClickListener(this));

			RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
			cj_popup.setBackgroundDrawable(new BitmapDrawable());
			cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

			// 事件绑定
			contentView.setOnKeyListener(new BackKeyPictureListener(this));
		}
	}

	/**
	 * 底部弹出图片提示框
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showPictureBottomPopup(Activity activity, View v, Handler handler) {
		// Inflated from the application context, with no close guard; the popup sits at the bottom
		// centre of v's window.
		View view_d = ((LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_detail_picture_dialog,
				null, false);

		popupWindow = new MyPopupWindow(activity, view_d, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL pins it to the bottom edge and centres it
		// across, with no offset.
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		RelativeLayout two = (RelativeLayout) view_d.findViewById(R.id.two);
		two.setOnClickListener(new SendOneClickHandler(this, handler));

		RelativeLayout three = (RelativeLayout) view_d.findViewById(R.id.three);
		three.setOnClickListener(new SendTwoClickListener(this, handler));

		// 取消
		RelativeLayout rlCancel = (RelativeLayout) view_d.findViewById(R.id.rlCancel);
		rlCancel.setOnClickListener(new CloseClickListener(this));

		RelativeLayout cj_popup = (RelativeLayout) view_d.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(App.getContext().getResources().getColor(R.color.btm));

		// 事件绑定
		view_d.setOnKeyListener(new BackKeyCloseHandler(this));
	}

	/**
	 * 底部弹出上传提示框
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showUploadPopup(Activity activity, View v, Handler handler) {

		View view_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.upload_load_dialog, null, false);

		// Fills the parent; touchable, an empty background and focusable are set before showing,
		// so the window is shown with these already applied.
		popupWindow = new MyPopupWindow(activity, view_d, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.update();

		popupWindow.setAnimationStyle(R.style.Animation_REVER_DWAWER);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		RelativeLayout two = (RelativeLayout) view_d.findViewById(R.id.two);
		// The two option rows get listeners built from the handler, and cancel and the back key
		// get ones holding only the manager.
		two.setOnClickListener(new SendOneClickAction(this, handler));

		RelativeLayout three = (RelativeLayout) view_d.findViewById(R.id.three);
		three.setOnClickListener(new SendTwoClickAction(this, handler));

		// 取消
		RelativeLayout rlCancel = (RelativeLayout) view_d.findViewById(R.id.rlCancel);
		rlCancel.setOnClickListener(new OkClickListener(this));

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) view_d.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		view_d.setOnKeyListener(new BackKeyOkListener(this));
	}

	/**
	 * 底部弹出提示框 点击男/女
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showSexPopup(Activity activity, View v, Handler handler) {

		View view_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lyt_select_sex_dlg, null, false);

		// The local pw and the popupWindow field point at the same window; the field is what the
		// close methods act on.
		final MyPopupWindow pw = new MyPopupWindow(activity, view_d, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow = pw;
		popupWindow.setAnimationStyle(R.style.Animation_REVER_DWAWER);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// One GenderClickListener serves male, female and cancel, so it must tell the three apart
		// by the clicked view.
		OnClickListener listener = new GenderClickListener(this, handler);

		View malev = view_d.findViewById(R.id.lyt_male);

		View femalev = view_d.findViewById(R.id.lyt_female);

		View cancelv = view_d.findViewById(R.id.rlCancel);

		cancelv.setOnClickListener(listener);

		malev.setOnClickListener(listener);

		femalev.setOnClickListener(listener);

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) view_d.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		view_d.setOnKeyListener(new BackKeyExitListener(this));

	}

	/**
	 * 底部弹出提示框 选择图片/拍照
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showSexPhotoPopup(Activity activity, View v, Handler handler) {

		// Reuses the gender layout with its two labels changed to picking a picture and taking a
		// photo; the same three views are wired to one listener.
		View view_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lyt_select_sex_dlg, null, false);

		popupWindow = new MyPopupWindow(activity, view_d, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setAnimationStyle(R.style.Animation_REVER_DWAWER);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		TextView tv_sex_male = (TextView) view_d.findViewById(R.id.tv_sex_male);

		tv_sex_male.setText("选择图片");

		TextView tv_sex_female = (TextView) view_d.findViewById(R.id.tv_sex_female);

		tv_sex_female.setText("拍照");

		OnClickListener listener = new GenderPickerClickListener(this, handler);

		View malev = view_d.findViewById(R.id.lyt_male);

		View femalev = view_d.findViewById(R.id.lyt_female);

		View cancelv = view_d.findViewById(R.id.rlCancel);

		cancelv.setOnClickListener(listener);

		malev.setOnClickListener(listener);

		femalev.setOnClickListener(listener);

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) view_d.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		view_d.setOnKeyListener(new CancelKeyListener(this, handler));
	}

	/**
	 * 相册显示
	 * 
	 * @param activity
	 * @param rOne
	 *            相册
	 * @param mGridView
	 *            相册显示
	 */
	private void loadAlbum(Activity activity, RelativeLayout rOne, GridView mGridView, TextView mSelectPic, boolean isSingleSelect) {
		// Builds a new ImageLoadTask on each call and starts it with execute; the task holds the
		// activity, the album row, the grid, the single-select flag and the selection label.
		ImageLoadTask task = new ImageLoadTask(this, activity, rOne, mGridView, isSingleSelect, mSelectPic);
		task.execute();
	}

	/**
	 * 显示文件操作对话框（转发、删除）
	 * 
	 * @param activity
	 * @param view
	 * @param handler
	 */
	public void showFileOperationPopup(Activity activity, View view, Handler handler) {
		View contentView;
		contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_operation_dialog, null, false);

		// Full stored width but wrapped height; the empty background and outside-touch setting let
		// a tap outside close it.
		popupWindow = new MyPopupWindow(activity, contentView, popupWidth, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);

		// Offsets in pixels: topPadding lifts the popup above the view, and half of leftPadding
		// shifts it left.
		int topPadding = DensityUtil.dip2px(activity, 50);
		int leftPadding = DensityUtil.dip2px(activity, 60);

		int location[] = new int[2];

		// 获取控件在屏幕的绝对位置
		view.getLocationOnScreen(location);

		// 设置popup的顶部在 事件控件上方 topPadding
		int anchorHeight = topPadding;

		// 设置控件中线在 popup 中线
		int anchorCenterX = location[0] + view.getWidth() / 2 - leftPadding / 2;

		// With NO_GRAVITY the x and y are screen positions of the popup's top-left corner.
		// Example: a view at x 200 with width 100 and leftPadding 120 px gives 200 + 50 - 60 =
		// 190; at y 800 with topPadding 100 px the popup's top is 700.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchorCenterX, location[1] - anchorHeight);

		Button forward = (Button) contentView.findViewById(R.id.btn_forward);
		Button delete = (Button) contentView.findViewById(R.id.btn_delete);
		// 转发
		forward.setOnClickListener(new SendMsg1ClickListener(this, handler));
		// 删除
		delete.setOnClickListener(new SendMsg2ClickListener(this, handler));

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		// The qtm colour is set on the root after the empty drawable; the earlier BitmapDrawable
		// is replaced by it.
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.qtm));

		// 事件绑定
		contentView.setOnKeyListener(new BackKeyCloseListener(this));
	}

	/**
	 * 显示会议顶部菜单
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 * @param callback
	 */
	public void showMeetingMorePopup(Activity activity, View v, Handler handler, final Callback callback) {
		View view_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.meeting_more_dialog, null, false);

		// Full stored size, dropped below v with a 50dp right shift, the same placement as
		// showContactPopup.
		popupWindow = new MyPopupWindow(activity, view_d, popupWidth, popupHeight, true);

		view_d.setFocusableInTouchMode(true);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v, DensityUtil.dip2px(activity, 50), DensityUtil.dip2px(activity, 0));

		// 更新会议
		RelativeLayout updateMeeting = (RelativeLayout) view_d.findViewById(R.id.updateMeeting);
		updateMeeting.setOnClickListener(new SendOneClickAction(this, handler));

		// 取消会议
		RelativeLayout cancelMeeting = (RelativeLayout) view_d.findViewById(R.id.cancelMeeting);
		cancelMeeting.setOnClickListener(new SendTwoClickAction(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) view_d.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());

		// Uses the same back key and root-click listener pair as showContactPopup, so both menus
		// report to their caller the same way.
		view_d.setOnKeyListener(new BackKeyCallbackListener(this, callback));

		view_d.setOnClickListener(new DismissCallbackClickListener(this, callback));
	}

	/**
	 * 照片详情选项/取消
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showPhotoDetailPopup(Activity activity, View v, Handler handler) {
		// Calls closePopupWindow directly instead of the guard, so the timer is also cancelled
		// before this popup opens.
		closePopupWindow();
		View view_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photo_detail_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, view_d, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		RelativeLayout one = (RelativeLayout) view_d.findViewById(R.id.one);
		one.setOnClickListener(new SendOneClickListener(this, handler));

		RelativeLayout two = (RelativeLayout) view_d.findViewById(R.id.two);
		// The second row is hidden but still has its listener, so it stays inert only while
		// hidden.
		two.setVisibility(View.GONE);
		two.setOnClickListener(new SendTwoClickListener(this, handler));

		RelativeLayout three = (RelativeLayout) view_d.findViewById(R.id.three);
		three.setOnClickListener(new SendMsg3ClickListener(this, handler));

		// 取消
		RelativeLayout rlCancel = (RelativeLayout) view_d.findViewById(R.id.rlCancel);
		rlCancel.setOnClickListener(new CloseClickListener(this));

		RelativeLayout cj_popup = (RelativeLayout) view_d.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		view_d.setOnKeyListener(new BackKeyCloseListener(this));
	}

	/**
	 * 收藏Toast
	 * 
	 * @param context
	 * @param resId
	 *            显示的背景资源
	 */
	public void showFavoriteToast(Context context, int resId) {
		// Builds a new custom-view Toast on each call, centred, with the default duration; it
		// never touches the cached toast field, so cancelToast cannot cancel it.
		Toast toast = new Toast(context);
		View v_d = LayoutInflater.from(context).inflate(R.layout.favorite_dialog, null);
		ImageView showImg = (ImageView) v_d.findViewById(R.id.showBg);
		showImg.setBackgroundResource(resId);

		toast.setView(v_d);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 转发Dialog
	 * 
	 * @param activity
	 * @param view
	 * @param data
	 * @param handler
	 */
	public void showForwardPopup(Activity activity, View view, String data, Handler handler) {
		if (closeShowingPopup()) {
			return;
		}

		View view_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lyt_forward_msg_dialog, null, false);

		// Reached after the guard has closed any old popup; data is shown as the content text.
		popupWindow = new MyPopupWindow(activity, view_d, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		TextView titleTv = (TextView) view_d.findViewById(R.id.tv_title);

		TextView contentTv = (TextView) view_d.findViewById(R.id.tv_content);

		contentTv.setText(data);

		// 取消
		RelativeLayout without = (RelativeLayout) view_d.findViewById(R.id.rCalcel);
		// Cancel and OK get listeners built from the caller's handler, and the back key one
		// holding only the manager.
		without.setOnClickListener(new CancelClickListener(this, handler));

		RelativeLayout share = (RelativeLayout) view_d.findViewById(R.id.rOk);
		share.setOnClickListener(new ConfirmClickListener(this, handler));

		LinearLayout cj_popup = (LinearLayout) view_d.findViewById(R.id.cj_popup);

		cj_popup.setFocusable(true);
		cj_popup.setFocusableInTouchMode(true);
		cj_popup.setOnKeyListener(new BackKeyCloseListener(this));

	}

	/**
	 * 显示拨打相片
	 * 
	 * @param activity
	 * @param view
	 * @param data
	 *            手机号码
	 */
	public void showCallPhotoPopup(Activity activity, View view, String data) {
		if (closeShowingPopup()) {
			return;
		}

		View view_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.call_photo_dialog, null, false);

		// The views are looked up before the popup is created; findViewById only needs the
		// inflated tree, not a shown window.
		TextView callPhoto = (TextView) view_d.findViewById(R.id.mCallPhotoTip);

		callPhoto.setText(data);

		RelativeLayout two = (RelativeLayout) view_d.findViewById(R.id.two);
		RelativeLayout three = (RelativeLayout) view_d.findViewById(R.id.three);

		RelativeLayout four = (RelativeLayout) view_d.findViewById(R.id.four);

		RelativeLayout layout_cancel = (RelativeLayout) view_d.findViewById(R.id.layout_cancel);

		// Fills the parent and sits at the bottom; outside touches are allowed.
		popupWindow = new MyPopupWindow(activity, view_d, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// The call rows and the SMS row each get the activity and the number in data.
		two.setOnClickListener(new CallPhoneClickListener(this, activity, data));

		three.setOnClickListener(new CallPhotoTwoClickListener(this, activity, data));

		four.setOnClickListener(new SmsClickListener(this, data, activity));

		layout_cancel.setOnClickListener(new CloseClickListener(this));

		RelativeLayout layout_call_phone_dialog = (RelativeLayout) view_d.findViewById(R.id.layout_call_phone_dialog);
		// layout_call_phone_dialog, the outer layout, gets the default back and tap handling, with
		// no callback.
		bindDefaultListeners(layout_call_phone_dialog, null);
	}

	/**
	 * 拨打电话
	 * 
	 * @param activity
	 * @param v
	 * @param data
	 *            手机号码
	 */
	public void showCallPhonePopup(Activity activity, View v, String data) {
		if (closeShowingPopup()) {
			return;
		} else {
			View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.message_detail_call_phone_dialog, null, false);

			RelativeLayout rlCancel = (RelativeLayout) contentView.findViewById(R.id.rlCancel);
			RelativeLayout one = (RelativeLayout) contentView.findViewById(R.id.one);
			RelativeLayout three = (RelativeLayout) contentView.findViewById(R.id.three);

			// The popup is created after the rows are found; the stored size and centring match
			// the other text popups.
			popupWindow = new MyPopupWindow(activity, contentView, popupWidth, popupHeight, true);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			// 取消
			rlCancel.setOnClickListener(new CloseClickListener(this));
			// 拨打电话
			one.setOnClickListener(new CallPhoneClickListener(this, activity, data));
			// 发送短信
			three.setOnClickListener(new SmsClickListener(this, data, activity));

			// 背景色
			RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
			// Dims the root background to alpha 50 out of 255 before the default listeners are
			// bound.
			cj_popup.getBackground().setAlpha(50);

			bindDefaultListeners(cj_popup, null);
		}
	}

	/**
	 * Shows str in a popup dropped below v, then schedules TimerRefreshTask once, 2000 ms later,
	 * on a new Timer thread, not the main thread. Any earlier timer is cancelled first, so only
	 * one task is pending, and closing the popup through a close method before then cancels it.
	 */
	public void showActivatePopup(Activity activity, View v, String str) {
		View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activate_account_popuwindow, null,
				false);
		TextView tv_activateaccount = (TextView) contentView.findViewById(R.id.tv_activateaccount);
		tv_activateaccount.setText(str);
		popupWindow = new MyPopupWindow(activity, contentView, popupWidth, popupHeight, true);
		contentView.setFocusableInTouchMode(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAsDropDown(v, DensityUtil.dip2px(activity, 50), DensityUtil.dip2px(activity, 0));
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerRefreshTask(this), 2000);
	}

	/**
	 * 显示复制会议ID的弹框
	 * 
	 * @param activity
	 * @param view
	 * @param handler
	 */
	public void showMeetingOperationPopup(Activity activity, View view, Handler handler) {

		View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.meeting_detail_operation, null,
				false);
		// Wraps its content in both directions, so the placement below works from the content's
		// own size.
		popupWindow = new MyPopupWindow(activity, contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 弹出的PopupWindow是否可以获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);

		// Same placement as showFileOperationPopup but lifted 40dp instead of 50dp. Example: a
		// view at x 200, width 100 and leftPadding 120 px puts the left edge at 190; at y 800 with
		// 80 px of lift the top is 720.
		int topPadding = DensityUtil.dip2px(activity, 40);
		int leftPadding = DensityUtil.dip2px(activity, 60);

		int location[] = new int[2];

		// 获取控件在屏幕的绝对位置
		view.getLocationOnScreen(location);

		// 设置popup的顶部在 事件控件上方 topPadding
		int anchorHeight = topPadding;

		// 设置控件中线在 popup 中线
		int anchorCenterX = location[0] + view.getWidth() / 2 - leftPadding / 2;

		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchorCenterX, location[1] - anchorHeight);

		Button btn_copy_meeting = (Button) contentView.findViewById(R.id.btn_copy_meeting);

		// The copy button is the only action; its listener is built from the handler, and the back
		// key listener holds only the manager.
		btn_copy_meeting.setOnClickListener(new SendMsg5ClickListener(this, handler));

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.qtm));

		// 事件绑定
		contentView.setOnKeyListener(new BackKeyDismissListener(this));
	}

	public void showCreateMeetingBackPopup(Activity activity, View v, Handler handler) {
		// Closes any popup and cancels the timer before building this one.
		closePopupWindow();
		View v_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.create_meetting_back_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, v_d, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.Animation_REVER_DWAWER);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		RelativeLayout two = (RelativeLayout) v_d.findViewById(R.id.two_metting_create);
		two.setOnClickListener(new SendMsg1ClickListener(this, handler));

		RelativeLayout three = (RelativeLayout) v_d.findViewById(R.id.three_metting_create);
		three.setOnClickListener(new SendMsg2ClickListener(this, handler));

		// 取消
		RelativeLayout rlCancel = (RelativeLayout) v_d.findViewById(R.id.rlCancel_metting_create);
		// The two action rows get listeners built from the handler; cancel and the back key get
		// ones holding only the manager.
		rlCancel.setOnClickListener(new DismissClickListener(this));

		RelativeLayout cj_popup = (RelativeLayout) v_d.findViewById(R.id.cj_popup_metting_create);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		v_d.setOnKeyListener(new BackKeyCloseListener(this));

	}

	public void showRepeatPopup(Activity activity, View v, Handler handler) {
		// Closes any popup and cancels the timer first; the four repeat options each get a
		// different listener class built from the handler.
		closePopupWindow();
		View v_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.create_meetting_repeat_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, v_d, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.Animation_REVER_DWAWER);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		RelativeLayout one = (RelativeLayout) v_d.findViewById(R.id.one_metting_repeat);
		one.setOnClickListener(new SendMsg1ActionListener(this, handler));

		RelativeLayout two = (RelativeLayout) v_d.findViewById(R.id.two_metting_repeat);
		two.setOnClickListener(new SendMsg2ActionListener(this, handler));

		RelativeLayout three = (RelativeLayout) v_d.findViewById(R.id.three_metting_repeat);
		three.setOnClickListener(new SendMsg3ClickListener(this, handler));

		RelativeLayout four = (RelativeLayout) v_d.findViewById(R.id.four_metting_repeat);
		four.setOnClickListener(new SendMsg4ClickListener(this, handler));

		// 取消
		RelativeLayout cancel = (RelativeLayout) v_d.findViewById(R.id.cancel_metting_repeat);
		cancel.setOnClickListener(new CloseClickListener(this));

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) v_d.findViewById(R.id.popup_metting_repeat);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		v_d.setOnKeyListener(new BackKeyMeetingRepeatListener(this));
	}

	/**
	 * 网页加载出错提示
	 * 
	 * @param activity
	 * @param v
	 * @param title
	 * @param content
	 * @param handler
	 */
	public void showWebViewErrorPopup(Activity activity, View v, String title, String content, Handler handler) {
		// Reached after the guard has closed any old popup; the title argument is not placed
		// anywhere, only content is shown.
		if (closeShowingPopup()) {
			return;
		}
		View v_alert = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.show_webview_errordialog, null,
				false);

		popupWindow = new MyPopupWindow(activity, v_alert, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// 内容
		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		mContent.setText(content);

		TextView rOk = (TextView) v_alert.findViewById(R.id.rOk);
		// Here rOk is a TextView, unlike the other layouts where it is a RelativeLayout; the cast
		// must match this layout.
		rOk.setOnClickListener(new ConfirmClickListener(this, handler));

		// 背景色
		LinearLayout cj_popup = (LinearLayout) v_alert.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		cj_popup.setFocusable(false);
		cj_popup.setFocusableInTouchMode(false);
		cj_popup.setOnKeyListener(new BackKeyCloseListener(this));
	}

	public void showCancelMeetingPopup(Activity activity, View v, Handler handler) {
		// Same view ids as showRepeatPopup, so create_meetting_cancel_dialog must define the
		// repeat popup's ids for these lookups to work.
		closePopupWindow();
		View v_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.create_meetting_cancel_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, v_d, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.Animation_REVER_DWAWER);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		RelativeLayout one = (RelativeLayout) v_d.findViewById(R.id.one_metting_repeat);
		one.setOnClickListener(new SendMsg1ClickListener(this, handler));

		RelativeLayout two = (RelativeLayout) v_d.findViewById(R.id.two_metting_repeat);
		two.setOnClickListener(new SendMsg2ClickListener(this, handler));

		RelativeLayout three = (RelativeLayout) v_d.findViewById(R.id.three_metting_repeat);
		three.setOnClickListener(new SendMsg3ClickListener(this, handler));

		RelativeLayout four = (RelativeLayout) v_d.findViewById(R.id.four_metting_repeat);
		four.setOnClickListener(new SendMsg4ClickListener(this, handler));

		// 取消
		RelativeLayout cancel = (RelativeLayout) v_d.findViewById(R.id.cancel_metting_repeat);
		cancel.setOnClickListener(new CloseClickListener(this));

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) v_d.findViewById(R.id.popup_metting_repeat);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		v_d.setOnKeyListener(new BackKeyCloseListener(this));
	}

	public void showSpeakManagerPopup(Activity activity, View v, String type, Handler handler) {
		// Closes any popup and cancels the timer first; type decides both the label and the
		// layout's shape below.
		closePopupWindow();
		View v_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.speak_all_manager_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, v_d, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.Animation_REVER_DWAWER);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		TextView tv_speak_manager = (TextView) v_d.findViewById(R.id.tv_speak_manager);
		TextView video_speak_tv = (TextView) v_d.findViewById(R.id.video_speak_text);
		View divider = v_d.findViewById(R.id.divider);

		// When type equals the video_speak_button string, the video text and divider are hidden
		// and the label uses video_muted; any other type shows them and uses video_cancle_muted.
		if (TextUtils.equals(activity.getString(R.string.video_speak_button), type)) {
			video_speak_tv.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			tv_speak_manager.setTextColor(activity.getResources().getColor(R.color.video_muted));
		} else {
			video_speak_tv.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			tv_speak_manager.setTextColor(activity.getResources().getColor(R.color.video_cancle_muted));
		}

		// The type string itself becomes the label, so the caller passes the text to display.
		tv_speak_manager.setText(type);
		tv_speak_manager.setOnClickListener(new SendMsg3ClickListener(this, handler));

		TextView tv_cancel = (TextView) v_d.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new SendMsg4ClickListener(this, handler));
		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) v_d.findViewById(R.id.popup_metting_repeat);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		v_d.setOnKeyListener(new ConsumeKeyListener(this));
	}

	public void showImageSortPopup(Activity activity, View v, String typeSort, String typeSize, Handler handler) {
		// Closes any popup and cancels the timer first; typeSort and typeSize become the two
		// option labels.
		closePopupWindow();
		View v_d = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_show_dialog, null, false);

		popupWindow = new MyPopupWindow(activity, v_d, popupWidth, popupHeight, true);

		popupWindow.setAnimationStyle(R.style.Animation_REVER_DWAWER);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		TextView tv_sort = (TextView) v_d.findViewById(R.id.tv_sort);
		tv_sort.setText(typeSort);
		TextView tv_size = (TextView) v_d.findViewById(R.id.tv_size);
		tv_size.setText(typeSize);

		tv_sort.setOnClickListener(new SendMsg1ActionListener(this, handler));

		tv_size.setOnClickListener(new SendMsg2ActionListener(this, handler));

		TextView muti = (TextView) v_d.findViewById(R.id.tv_cancel);
		// The cancel label gets its own close listener class; the back key still uses
		// BackKeyCloseListener.
		muti.setOnClickListener(new ImageSortCloseClickListener(this));

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) v_d.findViewById(R.id.popup_metting_repeat);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		v_d.setOnKeyListener(new BackKeyCloseListener(this));

	}

	/**
	 * 首页标题栏右侧按钮的菜单：与消息页的“+”菜单相同（发起聊天、扫一扫、加好友、会议），关闭时回调。
	 */
	public void showBottomMenu(Activity activity, View v, Handler handler, Callback callback) {
		// Delegates to showPwPopup, so this menu lives in meetingPopup, not popupWindow.
		showPwPopup(activity, v, handler, callback);
	}

	// ----------------------通讯录--------------------------------
	public void showPwPopup(Activity activity, View v, Handler handler, final Callback callback) {

		// Kept in meetingPopupView and meetingPopup rather than popupWindow, so closePopupWindow
		// and isPopupShowing ignore this menu; a second call replaces both fields without closing
		// the first.
		meetingPopupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ss_message_fragmemt_plus_pw, null,
				false);

		// 会议
		TextView tv_pw_meeting = (TextView) meetingPopupView.findViewById(R.id.tv_pw_meeting);
		tv_pw_meeting.setVisibility(View.VISIBLE);
		meetingPopup = new MyPopupWindow(activity, meetingPopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		meetingPopupView.setFocusableInTouchMode(true);
		// A transparent ColorDrawable background lets the full-screen menu handle outside touches
		// and the back key itself on older platform versions.
		meetingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		meetingPopup.setFocusable(true);
		meetingPopup.setOutsideTouchable(true);
		meetingPopup.showAsDropDown(v, DensityUtil.dip2px(activity, 0), DensityUtil.dip2px(activity, 0));
		meetingPopup.update();

		// Must run after meetingPopupView is assigned above, since bindPwClicks reads that field.
		bindPwClicks(activity);

		// The dismiss listener holds the callback, so the caller hears about any dismissal of this
		// menu.
		meetingPopup.setOnDismissListener(new PopupDismissCallbackListener(this, callback));
	}

	/**
	 * @param activity
	 */
	private void bindPwClicks(Activity activity) {
		// One PopupMenuClickListener serves all four items and the outer ll_pw_parent area, so
		// taps outside the items reach it too; it holds the activity but not the handler or
		// callback.
		PopupMenuClickListener listener = new PopupMenuClickListener(this, activity);
		View tv_pw_begin_chat = meetingPopupView.findViewById(R.id.tv_pw_begin_chat);
		tv_pw_begin_chat.setOnClickListener(listener);

		// 扫码
		View tv_pw_swept = meetingPopupView.findViewById(R.id.tv_pw_swept);
		tv_pw_swept.setOnClickListener(listener);

		// 添加朋友
		View tv_pw_add_friend = meetingPopupView.findViewById(R.id.tv_pw_add_friend);
		tv_pw_add_friend.setOnClickListener(listener);

		// 视频会议
		View tv_pw_meeting = meetingPopupView.findViewById(R.id.tv_pw_meeting);

		tv_pw_meeting.setOnClickListener(listener);

		// 外部空间
		View ll_pw_parent = meetingPopupView.findViewById(R.id.ll_pw_parent);

		ll_pw_parent.setOnClickListener(listener);
	}

	// 通讯录切换选项的popu
	public void showContactMenuPopup(Activity activity, View v, Handler handler) {

		View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ss_contact_fragment_dialog, null,
				false);

		// Width is four times the anchor's width, for example 480 px for a 120 px anchor; the
		// popup is local and never stored, so the close methods cannot reach it.
		MyPopupWindow contactPopup = new MyPopupWindow(activity, contentView, v.getWidth() * 4, LayoutParams.WRAP_CONTENT, true);

		contentView.setFocusableInTouchMode(true);
		contactPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		contactPopup.setFocusable(true);
		contactPopup.setOutsideTouchable(true);
		contactPopup.showAsDropDown(v, DensityUtil.dip2px(activity, 0), DensityUtil.dip2px(activity, 0));
		contactPopup.update();

		ListView dialog_list = (ListView) contentView.findViewById(R.id.lv_dialog_list);
		String[] contact_menu_array = activity.getResources().getStringArray(R.array.contact_menu_array);

		// Each menu string is paired with the image at the same index, so contact_menu_array must
		// have no more entries than pop_menu_image.
		int[] pop_menu_image = new int[] { R.drawable.nav_menu_delete };

		/** 将所有的图片存入集合 */
		List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < contact_menu_array.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", contact_menu_array[i]);
			map.put("img", pop_menu_image[i]);
			popList.add(map);
		}

		// SimpleAdapter binds "name" to the text view and the int in "img" to the image view as a
		// drawable resource.
		SimpleAdapter adapter = new SimpleAdapter(activity, popList, R.layout.list_adapter_delet_friend_layout, new String[] { "name", "img" },
				new int[] { R.id.pop_list_textview, R.id.pop_list_image });

		dialog_list.setAdapter(adapter);

		// The item listener receives contactPopup because no field of the manager refers to it.
		dialog_list.setOnItemClickListener(new PopupItemClickListener(this, handler, contactPopup));

		// The dismiss listener holds only the manager, not the handler.
		contactPopup.setOnDismissListener(new PopupOnDismissListener(this));
	}

	/**
	 * 邀请好友popup
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showInviteFriendsPopup(Activity activity, View v, Handler handler) {
		View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lyt_select_invitefriends_dlg, null,
				false);

		// The local pw and the popupWindow field are the same window; it fills the parent at the
		// bottom of v's window.
		final MyPopupWindow pw = new MyPopupWindow(activity, contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow = pw;
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		LinearLayout buttonSMS = (LinearLayout) contentView.findViewById(R.id.invite_friend_sms);

		LinearLayout buttonWeiXin = (LinearLayout) contentView.findViewById(R.id.invite_friend_weixin);

		LinearLayout buttonWXCircle = (LinearLayout) contentView.findViewById(R.id.invite_friend_wxcricle);

		Button cancelButton = (Button) contentView.findViewById(R.id.invite_friends_cancel);

		// One InviteShareClickListener serves SMS, the two share buttons and cancel, so it must
		// tell them apart by the clicked view.
		OnClickListener listener = new InviteShareClickListener(this, handler);

		buttonSMS.setOnClickListener(listener);
		buttonWeiXin.setOnClickListener(listener);
		buttonWXCircle.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		contentView.setOnKeyListener(new InviteCancelKeyListener(this, handler));
	}

	/**
	 * 邀请好友popup，没有短信发送
	 * 
	 * @param activity
	 * @param v
	 * @param handler
	 */
	public void showInviteFriendsNoSmsPopup(Activity activity, View v, Handler handler) {
		View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lyt_select_invitefriends_dlg, null,
				false);

		final MyPopupWindow pw = new MyPopupWindow(activity, contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow = pw;
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		LinearLayout buttonSMS = (LinearLayout) contentView.findViewById(R.id.invite_friend_sms);
		// The SMS button is hidden but still wired below, so it stays inert only while hidden.
		buttonSMS.setVisibility(View.GONE);

		LinearLayout buttonWeiXin = (LinearLayout) contentView.findViewById(R.id.invite_friend_weixin);

		LinearLayout buttonWXCircle = (LinearLayout) contentView.findViewById(R.id.invite_friend_wxcricle);

		Button cancelButton = (Button) contentView.findViewById(R.id.invite_friends_cancel);

		OnClickListener listener = new InviteShareClickListener(this, handler);

		buttonSMS.setOnClickListener(listener);
		buttonWeiXin.setOnClickListener(listener);
		buttonWXCircle.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);

		// 背景色
		RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
		cj_popup.setBackgroundDrawable(new BitmapDrawable());
		cj_popup.setBackgroundColor(activity.getResources().getColor(R.color.btm));

		// 事件绑定
		contentView.setOnKeyListener(new InviteCancelKeyListener(this, handler));
	}

	/**
	 * 创建更新弹窗
	 * 
	 * @param context
	 *            上下文
	 * @param id
	 *            标记dialog用
	 * @param title
	 *            更新标题
	 * @param content
	 *            更新内容
	 * @param okContent
	 *            同意按钮文字
	 * @param cancelContent
	 *            取消按钮文字，为空时不显示取消按钮
	 * @param handler
	 *            消息接受处理者
	 */
	public void showUpdateStyleDialog(Context context, int id, String title, String content, String okContent, String cancelContent, Handler handler,
			String cancelFirstStage, String okFirstStage) {
		// Returns quietly for a null context; otherwise shows a dialog that neither back nor
		// outside taps can close.
		if (context == null) {
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		// An empty or null cancelContent selects style_3 and skips the cancel label and binding;
		// any text selects style_2 with both buttons.
		boolean isShowCancelButton = !TextUtils.isEmpty(cancelContent);

		int layoutId = -1;
		// 是否显示取消按钮
		layoutId = isShowCancelButton ? R.layout.show_sytem_dialog_style_2 : R.layout.show_sytem_dialog_style_3;

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(layoutId, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView mTitle = (TextView) v_alert.findViewById(R.id.mTitle);
		mTitle.setText(title);

		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		if (TextUtils.isEmpty(content)) {
			mContent.setVisibility(View.GONE);
		} else {
			mContent.setText(content);
		}

		if (isShowCancelButton) {
			TextView mqx = (TextView) v_alert.findViewById(R.id.mqx);
			mqx.setText(cancelContent);
		}

		TextView mqd = (TextView) v_alert.findViewById(R.id.mqd);
		mqd.setText(okContent);

		// 事件监听绑定
		DialogButtonClickListener listener = new DialogButtonClickListener(this, handler, id, cancelFirstStage, okFirstStage, dialog);

		// findViewById returns null when the layout lacks an id, so these checks keep a missing
		// rCalcel or rOk from throwing; the shared listener gets both first-stage strings as well.
		if (isShowCancelButton && null != v_alert.findViewById(R.id.rCalcel)) {
			RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);

			rCalcel.setOnClickListener(listener);
		}

		if (null != v_alert.findViewById(R.id.rOk)) {
			RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

			rOk.setOnClickListener(listener);
		}
	}

	/**
	 * 创建更新弹窗
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            更新标题
	 * @param content
	 *            更新内容
	 * @param okContent
	 *            同意按钮文字
	 * @param cancelContent
	 *            取消按钮文字
	 * @param okListener
	 *            确定按钮监听
	 * @param cancelListener
	 *            取消按钮监听
	 * 
	 */
	public AlertDialog createStyleDialog(Context context, String title, String content, String okContent, String cancelContent,
			OnClickListener okListener, OnClickListener cancelListener) {
		// Returns null only for a null context. Listeners are the caller's own and are bound only
		// when non-null, and nothing here dismisses the dialog, so the caller must keep the result
		// to close it.
		AlertDialog dialog = null;

		if (context == null) {
			return dialog;
		}

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		boolean isShowCancelButton = !TextUtils.isEmpty(cancelContent);

		int layoutId = -1;
		// 是否显示取消按钮
		layoutId = isShowCancelButton ? R.layout.show_sytem_dialog_style_2 : R.layout.show_sytem_dialog_style_3;

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(layoutId, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView mTitle = (TextView) v_alert.findViewById(R.id.mTitle);
		mTitle.setText(title);

		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		if (TextUtils.isEmpty(content)) {
			mContent.setVisibility(View.GONE);
		} else {
			mContent.setText(content);
		}

		if (isShowCancelButton) {
			TextView mqx = (TextView) v_alert.findViewById(R.id.mqx);
			mqx.setText(cancelContent);
		}

		TextView mqd = (TextView) v_alert.findViewById(R.id.mqd);
		mqd.setText(okContent);

		// 事件监听绑定

		if (isShowCancelButton && null != v_alert.findViewById(R.id.rCalcel) && null != cancelListener) {
			RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
			rCalcel.setOnClickListener(cancelListener);
		}

		if (null != v_alert.findViewById(R.id.rOk) && null != okListener) {
			RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

			rOk.setOnClickListener(okListener);
		}
		return dialog;
	}

	public void showStyle4Dialog(Context context, String title, String content, String okContent, String cancelContent, Handler handler) {
		if (context == null) {
			return;
		}

		// Returns quietly for a null context; the style_4 layout always gets both labels and both
		// bindings.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.show_sytem_dialog_style_4, null, false);
		dialog.getWindow().setContentView(v_alert);

		TextView mTitle = (TextView) v_alert.findViewById(R.id.mTitle);
		mTitle.setText(title);

		TextView mContent = (TextView) v_alert.findViewById(R.id.mContent);
		if (TextUtils.isEmpty(content)) {
			mContent.setVisibility(View.GONE);
		} else {
			mContent.setText(content);
		}

		TextView mqx = (TextView) v_alert.findViewById(R.id.mqx);
		mqx.setText(cancelContent);

		TextView mqd = (TextView) v_alert.findViewById(R.id.mqd);
		mqd.setText(okContent);

		RelativeLayout rCalcel = (RelativeLayout) v_alert.findViewById(R.id.rCalcel);
		RelativeLayout rOk = (RelativeLayout) v_alert.findViewById(R.id.rOk);

		// One listener holding the handler and the dialog serves both buttons.
		ConfirmCancelDialogClickListener listener = new ConfirmCancelDialogClickListener(this, handler, dialog);

		rCalcel.setOnClickListener(listener);
		rOk.setOnClickListener(listener);
	}

	/**
	 * 更新提示界面
	 * 
	 * @param activity
	 * @param title
	 * @param version
	 * @param content
	 * @param okText
	 * @param cancelText
	 * @param bannerRes
	 * @param descriptionColor
	 * @param drawable
	 * @param cancelVisibility
	 * @param lineRes
	 * @param isCanceled
	 * @param handler
	 */
	public void showUpdateTip(Activity activity, String title, String version, String content, String okText, String cancelText, int bannerRes,
			int descriptionColor, Drawable drawable, int cancelVisibility, int lineRes, boolean isCanceled, Handler handler) {
		// The activity must be a BaseActivity; nothing is shown when activityIsActive returns
		// false.
		if (((BaseActivity) activity).activityIsActive()) {
			showUpdateTipDialog(activity, title, version, content, okText, cancelText, bannerRes, descriptionColor, drawable, cancelVisibility, lineRes,
					isCanceled, handler);
		}
	}

	public void showUpdateTipDialog(Activity activity, String title, String version, String content, String okText, String cancelText, int bannerRes,
			int descriptionColor, Drawable drawable, int cancelVisibility, int lineRes, boolean isCanceled, Handler handler) {
		if (activity == null) {
			return;
		}

		// Each call overwrites updateDialog without closing an earlier one; isCanceled decides
		// whether back closes it, and outside taps never do.
		updateDialog = new AlertDialog.Builder(activity).create();
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.setCancelable(isCanceled);
		updateDialog.show();

		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.update_tip_dialog, null, false);
		updateDialog.getWindow().setContentView(v_alert);

		RelativeLayout updateTips = (RelativeLayout) v_alert.findViewById(R.id.tv_update_tip_dialog_banner);

		updateTips.setBackgroundResource(bannerRes);

		TextView tv_title = (TextView) v_alert.findViewById(R.id.tv_update_tip_dialog_title);
		tv_title.setText(title);

		TextView tv_version_name = (TextView) v_alert.findViewById(R.id.tv_update_tip_dialog_version);
		// Only the green and red banners show the version, each with its own background; any other
		// bannerRes leaves the version view as the layout defines it.
		if (R.drawable.bg_update_banner_green == bannerRes) {
			tv_version_name.setBackgroundResource(R.drawable.bg_streamer_green);
			tv_version_name.setText(version);
		} else if (R.drawable.bg_update_banner_red == bannerRes) {
			tv_version_name.setBackgroundResource(R.drawable.bg_versoin_name);
			tv_version_name.setText(version);
		}

		EditText tv_content = (EditText) v_alert.findViewById(R.id.tv_update_tip_dialog_content);
		tv_content.setText(content);

		TextView tv_updateTileTips = (TextView) v_alert.findViewById(R.id.tv_update_tip_dialog_description_title);

		tv_updateTileTips.setTextColor(descriptionColor);
		View splitLine = v_alert.findViewById(R.id.tv_update_tip_dialog_v_line);

		splitLine.setBackgroundResource(lineRes);

		Button btn_ok = (Button) v_alert.findViewById(R.id.btn_update_tips_ok);
		btn_ok.setText(okText);
		btn_ok.setBackgroundDrawable(drawable);

		Button btn_cancel = (Button) v_alert.findViewById(R.id.btn_update_tips_cancel);
		btn_cancel.setText(cancelText);
		// cancelVisibility is passed straight to setVisibility, so it must be View.VISIBLE,
		// View.INVISIBLE or View.GONE.
		btn_cancel.setVisibility(cancelVisibility);

		ImageView close_update_Dialog = (ImageView) v_alert.findViewById(R.id.iv_close_update_dialog);

		// One listener holding the handler and the activity serves cancel, OK and the close icon,
		// so it must tell them apart by the clicked view.
		UpdateTipsClickListener listener = new UpdateTipsClickListener(this, handler, activity);

		btn_cancel.setOnClickListener(listener);
		btn_ok.setOnClickListener(listener);
		close_update_Dialog.setOnClickListener(listener);
	}

	public void showCallAppointmentPopup(Activity activity, View v, Handler handler) {
		if (closeShowingPopup()) {
			return;
		} else {
			View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_call_appointment, null,
					false);

			// Fills the parent at the bottom; the transparent background and outside touch let a
			// tap outside close it.
			popupWindow = new MyPopupWindow(activity, contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			TextView tv_send_video_request = (TextView) contentView.findViewById(R.id.messagedetail_calldialog_one);
			TextView tv_send_message_request = (TextView) contentView.findViewById(R.id.messagedetail_calldialog_two);

			// Both request options get the activity and handler; cancel and the back key get
			// listeners holding only the manager.
			tv_send_video_request.setOnClickListener(new ImageSendClickListener(this, activity, handler));

			tv_send_message_request.setOnClickListener(new ImageSendAltClickListener(this, activity, handler));

			RelativeLayout messagedetailCalldialogCancel = (RelativeLayout) contentView.findViewById(R.id.messagedetail_calldialog_cancel);

			messagedetailCalldialogCancel.setOnClickListener(new GuardedDismissClickListener(this));

			contentView.setOnKeyListener(new BackKeyCloseListener(this));

		}
	}

	/**
	 * cancel() also triggers any cancel listener, which dismiss() would not; a dialog never built
	 * or already closed is left alone, and updateDialog keeps its reference afterwards.
	 */
	public void cancelUpdateDialog() {

		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.cancel();
		}

	}

	/**
	 * Returns null for a null context or an inactive activity; the context must be a BaseActivity
	 * or the cast throws.
	 */
	public AlertDialog createUpdatingAppDialog(Context context, int id, String version, Handler handler) {
		AlertDialog dialog = null;

		if (context == null) {
			return dialog;
		}
		if (!((BaseActivity) context).activityIsActive()) {
			return dialog;
		}

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v_alert = inflater.inflate(R.layout.dialog_updating_app, null, false);
		dialog.getWindow().setContentView(v_alert);

		// 显示版本
		TextView tv_version_name = (TextView) v_alert.findViewById(R.id.tv_version_name);
		// The version is shown with a fixed prefix; only the run-in-background label gets a
		// listener, holding just the manager.
		tv_version_name.setText("版本:" + version);

		// 转到后台
		TextView tv_run_on_background = (TextView) v_alert.findViewById(R.id.tv_run_on_background);
		tv_run_on_background.setOnClickListener(new MoveToBackClickListener(this));

		return dialog;
	}

	/**
	 * 显示字符列表Popu
	 * 
	 * @param activity
	 * @param v
	 * @param list
	 *            item内容
	 */
	public void showSimpleListPopup(Activity activity, View v, List<Map<String, String>> list, String title, OnItemClickListener onItemClickListener) {
		if (closeShowingPopup()) {
			return;
		} else {
			View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_toast_ui, null, false);
			TextView textView_mName = (TextView) contentView.findViewById(R.id.mName);
			textView_mName.setText(title);
			// Reached after the guard has closed any old popup; unlike showNamedListPopup no
			// animation style is set.
			popupWindow = new MyPopupWindow(activity, contentView, popupWidth, popupHeight, true);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			ListView dialogList = (ListView) contentView.findViewById(R.id.dialogList);
			// Each map's "name" entry is shown in the row's mMenuName view; other keys in the maps
			// are ignored.
			SimpleAdapter adapter = new SimpleAdapter(activity, list, R.layout.message_dialog_item, new String[] { "name" }, new int[] { R.id.mMenuName });

			dialogList.setAdapter(adapter);
			dialogList.setOnItemClickListener(onItemClickListener);
			RelativeLayout cj_popup = (RelativeLayout) contentView.findViewById(R.id.cj_popup);
			cj_popup.getBackground().setAlpha(50);

			bindDefaultListeners(cj_popup, null);
		}
	}
}
