package com.melmetec.tchats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.melmetec.tchat.chat.ContactManager;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.fragment.ContactFriendFragment;
import com.melmetec.tchat.fragment.SsIndexFragment;
import com.melmetec.tchat.fragment.SsMessageFragment;
import com.melmetec.tchat.fragment.SsSettingFragment;
import com.melmetec.tchat.http.ss.tools.LocationTools;
import com.melmetec.tchat.log.Logger;
import com.galretro.yunkangservice.R;

/**
 * The main screen: four tabs (home, messages, contacts, settings) over one content area. It
 * starts the user's session, and listens for the SDK status, login state and own-avatar changes
 * while it lives.
 */
public class SsMainActivity extends BaseActivity implements View.OnClickListener {

	public static final int TAB_INDEX = 0;
	public static final int TAB_MESSAGE = 1;
	public static final int TAB_CONTACT = 2;
	public static final int TAB_SETTING = 3;

	private static final int[] TAB_IDS = { R.id.main_tab_index, R.id.main_tab_message,
			R.id.main_tab_contact, R.id.main_tab_setting };

	/** The fragment of the tab shown. */
	public Fragment currentFragment;

	public LocationTools locationTools;

	private final Fragment[] fragments = new Fragment[4];
	private TextView[] tabViews = new TextView[4];
	private int currentTab = -1;

	private MainMessageHandler handler;
	private LoginStateReceiver loginStateReceiver;
	private SdkStatusReceiver sdkStatusReceiver;
	private HeadPhotoChangeReceiver headPhotoChangeReceiver;
	private ContentChangeObserver contentChangeObserver;
	private SystemKeyBroadcastReceiver systemKeyReceiver;
	private TabChangeReceiver tabChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_main);

		handler = new MainMessageHandler(this);
		resetSession();

		for (int i = 0; i < TAB_IDS.length; i++) {
			tabViews[i] = (TextView) findViewById(TAB_IDS[i]);
			tabViews[i].setOnClickListener(this);
		}
		showTab(TAB_INDEX);

		registerReceivers();
		// the group pushes (invited, removed, dismissed, members and name changed) that arrive
		// once the IM channel binds go to the group handler: it must be listening by then
		GroupMessageHandler.getInstance();

		startRequests();
		new Thread(new SdkBindCheckTask(this)).start();
		loadDataInBackground();

		locationTools = LocationTools.getInstence(this);
		App.mainHandler.post(new StartLocationTask(this));
	}

	/**
	 * The share pop-up and the share addresses are asked for once a start, and the home tiles, the
	 * news sections, the friend list, the user's own info and the group list are brought up to date.
	 */
	private void startRequests() {
		ContactManager.getInstance().resetState();
		ContactManager.getInstance().startSync();
		ContactManager.getInstance().stopSync();
		ContactManager.getInstance().refresh();
		App.mainHandler.post(new PopInfoRequestTask(this));
		App.mainHandler.post(new FunAddrRequestTask(this));
	}

	private void registerReceivers() {
		LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(this);
		loginStateReceiver = new LoginStateReceiver(this);
		localManager.registerReceiver(loginStateReceiver, new IntentFilter("action_login_state"));
		sdkStatusReceiver = new SdkStatusReceiver(this);
		localManager.registerReceiver(sdkStatusReceiver, new IntentFilter("sdk_status_chanage"));
		headPhotoChangeReceiver = new HeadPhotoChangeReceiver(this);
		localManager.registerReceiver(headPhotoChangeReceiver, new IntentFilter("action_change_headphoto"));

		IntentFilter tabFilter = new IntentFilter(ConfigData.CHANGE_MAIN_FRAGMENT);
		tabFilter.addAction(ConfigData.UPDATE_TO_MESSAGE_FRAGEMENT_UI_BROADCAST);
		tabChangeReceiver = new TabChangeReceiver();
		IntentFilter keyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		keyFilter.addAction(Intent.ACTION_SCREEN_OFF);
		systemKeyReceiver = new SystemKeyBroadcastReceiver(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(tabChangeReceiver, tabFilter, Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(systemKeyReceiver, keyFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(tabChangeReceiver, tabFilter);
			registerReceiver(systemKeyReceiver, keyFilter);
		}

		contentChangeObserver = new ContentChangeObserver(this, new Handler());
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
				contentChangeObserver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Back here from another screen that opened the main screen again: the session is made
		// sure of once that screen is gone.
		App.mainHandler.postDelayed(new DelayedRefreshTask(this), 500);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(this);
		localManager.unregisterReceiver(loginStateReceiver);
		localManager.unregisterReceiver(sdkStatusReceiver);
		localManager.unregisterReceiver(headPhotoChangeReceiver);
		unregisterReceiver(tabChangeReceiver);
		unregisterReceiver(systemKeyReceiver);
		getContentResolver().unregisterContentObserver(contentChangeObserver);
		handler.sendEmptyMessage(101);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
				return;
			}
		}
	}

	/** Shows the tab at the index, creating its fragment the first time. */
	public void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			transaction.add(R.id.main_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commitAllowingStateLoss();
		currentFragment = fragments[index];
		currentTab = index;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == index);
			tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.title : R.color.main_left_color_btm));
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case TAB_MESSAGE:
			return new SsMessageFragment();
		case TAB_CONTACT:
			return new ContactFriendFragment();
		case TAB_SETTING:
			return new SsSettingFragment();
		default:
			return new SsIndexFragment();
		}
	}

	/** Closes the loading dialog, leaving a cancelable one up. */
	public void closeLoadingDlg() {
		if (mLoginLogingDlg != null && mLoginLogingDlg.isShowing()) {
			mLoginLogingDlg.dismiss();
			mLoginLogingDlg = null;
		}
	}

	/** Starts the user's session, or keeps the one that runs. */
	public void resetSession() {
		handler.sendEmptyMessage(100);
	}

	/** Shows the user's own avatar anew, as the settings tab holds it. */
	public void loadOwnIcon() {
		Fragment setting = fragments[TAB_SETTING];
		if (setting != null && setting.isAdded()) {
			((SsSettingFragment) setting).requestUserInfo();
		}
	}

	/** What arrived while no user's database was open is handed on now, off the UI thread. */
	public void loadDataInBackground() {
		new Thread(new TempDbMessageDispatchTask(this)).start();
	}

	/** The account is signed in elsewhere or was refused: the kicked-out prompt opens. */
	public void showKickedDialog(String reason) {
		Logger.warn("MainActivity -- showKickedDialog -- " + reason);
		if (!isFinishing()) {
			startActivity(new Intent(this, DistanceLoginActivity.class));
		}
	}

	/** Shows the kicked-out prompt for a reason given as a string resource. */
	public class KickOutTask implements Runnable {
		private final int messageId;

		public KickOutTask(int messageId) {
			this.messageId = messageId;
		}

		@Override
		public void run() {
			showKickedDialog(getString(messageId));
		}
	}

	/** Broadcasts sent to the main screen: both bring the messages tab up. */
	private class TabChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTab(TAB_MESSAGE);
		}
	}
}
