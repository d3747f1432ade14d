/*
 * Base fragment that keeps the host activity and attachment state, and turns visibility hints,
 * network changes and local broadcasts into overridable hooks. onCreate registers a local receiver
 * for the actions collected in actionList and subscribes to NetworkObserver, and onDestroy undoes
 * both. Actions must therefore be added through addAction or addActionRes before
 * BaseFragment.onCreate runs, since registration happens only there and is skipped when the list
 * is empty. onDetach also clears the support library's child fragment manager by reflection.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.melmetec.tchat.chat.BaseOperation;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.NetworkObserver;
import com.melmetec.tchats.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 说明: 本Fragment 将负责所有Fragment的生命周期
 */
public class BaseFragment extends Fragment implements Observer {
	// 当前类名
	private final String tagName = this.getClass().getSimpleName();
	/**
	 * Tracks the last setUserVisibleHint value; onVisible and onInvisible fire on every call, even
	 * when the value has not changed.
	 */
	protected boolean visibleToUser;
	/**
	 * 宿主Activity
	 */
	protected Activity hostActivity;
	/**
	 * True until onAttach and again after onDetach, so subclasses can check it before touching
	 * hostActivity.
	 */
	protected boolean detached = true;

	/**
	 * Stays null when no actions were added, which is how unregisterBroadcast knows there is
	 * nothing to remove.
	 */
	private LocalReceiver receiver = null;

	private ArrayList<String> actionList = new ArrayList<String>();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			visibleToUser = true;
			onVisible();
		} else {
			visibleToUser = false;
			onInvisible();
		}
	}

	protected void onVisible() {
	};

	protected void onInvisible() {
	};

	protected void logTrace(String msg) {
		Logger.trace(tagName, "[" + tagName + "] -- " + msg);
	}

	protected void logDebug(String msg) {
		Logger.debug(tagName, "[" + tagName + "] -- " + msg);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only Bundle payloads are handled; a missing "observable.network.status" key defaults to
		// true and counts as connected.
		if (data != null && data instanceof Bundle) {
			boolean isConnection = ((Bundle) data).getBoolean(
					"observable.network.status", true);

			Log.v("demo", "isConnection---> " + isConnection);

			if (!isConnection)
				onNetworkDisconnected();
			else
				onNetworkConnected();
		}
	}

	protected void onNetworkConnected() {
	}

	protected void onNetworkDisconnected() {
	}

	public boolean isNetworkAvailable() {
		// Uses hostActivity, so it only works between onAttach and onDetach.
		ConnectivityManager cm = (ConnectivityManager) hostActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
		logTrace("onCreate() *** ");
		super.onCreate(savedInstanceState);
		// Registration reads actionList here, so subclass actions added later in onCreate are not
		// included.
		registerBroadcast();
		NetworkObserver.getInstance().registerObserver(this);
	}

	public void onDestroy() {
		logTrace("onStop() *** ");
		super.onDestroy();
		unregisterBroadcast();
		NetworkObserver.getInstance().unregisterObserver(this);
	}

	/**
	 * onViewCreated() called after onCreateView is returned
	 * 
	 * @param view
	 *            the View returned by onCreateView
	 * @param savedInstanceState
	 *            same bundle as passed to onCreateView
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/*
	 * Called when Fragment changes to attach to its hostActivity
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = activity;
		Logger.debug("BaseFragment", "BaseFragment onAttach" + this);
		detached = false;
	}

	public void onDetach() {
		Logger.debug("BaseFragment", "BaseFragment onDetach" + this);
		detached = true;
		super.onDetach();

		try {
			// Sets the support Fragment's private mChildFragmentManager to null after detaching.
			// If the library has no such field, this throws a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	protected void addActionRes(int resAction) {
		// Turns an operation type into its broadcast action string through BaseOperation.
		actionList.add(BaseOperation.typeToAction(resAction));
	}

	protected void addAction(String action) {
		actionList.add(action);
	}

	protected void onLocalBroadcast(Context context, Intent intent) {
	}

	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			logTrace("[LocalBroadcastReceiver] -- onReceive *** "
					+ intent.getAction());
			onLocalBroadcast(context, intent);
		}

	}

	private void registerBroadcast() {
		logTrace("[registBroadcast] -- registBroadcast *** ");
		if (this.actionList == null || this.actionList.isEmpty()) {
			logTrace("[registBroadcast] -- no receive action registed, return *** ");
			return;
		}

		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(App.context);
		receiver = new LocalReceiver();
		IntentFilter filter = new IntentFilter();
		// One filter holds every collected action, so a single receiver gets them all and passes
		// each to onLocalBroadcast.
		for (String action : actionList) {
			filter.addAction(action);
		}
		localBroadcastManager.registerReceiver(receiver, filter);
	}

	private void unregisterBroadcast() {
		logTrace("[unRegistBroadcast] -- unRegistBroadcast *** ");
		if (receiver != null) {
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
					.getInstance(App.context);
			localBroadcastManager.unregisterReceiver(receiver);
		}
	}

	public boolean isAutoRefresh() {
		return false;
	}

}
