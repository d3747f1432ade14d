package com.melmetec.tchat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.melmetec.tchats.App;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells the screens that registered (BaseActivity, BaseFragment, ...) when the network comes or goes:
 * each gets a Bundle whose "observable.network.status" is true when connected.
 */
public class NetworkObserver extends Observable {
	public static final String KEY_NETWORK_STATUS = "observable.network.status";

	private static NetworkObserver instance;

	private Boolean lastStatus;
	private Context listeningIn;

	public static synchronized NetworkObserver getInstance() {
		if (instance == null) {
			instance = new NetworkObserver();
		}
		// the system's connectivity broadcasts reach the application the observer listens in
		if (App.appContext != null && instance.listeningIn != App.appContext) {
			instance.listeningIn = App.appContext;
			App.appContext.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					instance.notifyNetworkState(NetworkUtils.isNetworkAvailable(context));
				}
			}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		return instance;
	}

	public void register(Observer observer) {
		addObserver(observer);
	}

	public void registerObserver(Observer observer) {
		addObserver(observer);
	}

	public void unregister(Observer observer) {
		deleteObserver(observer);
	}

	public void unregisterObserver(Observer observer) {
		deleteObserver(observer);
	}

	public void removeObserver(Observer observer) {
		deleteObserver(observer);
	}

	/** Hands the new state to every observer when it differs from the last one told. */
	public void notifyNetworkState(boolean connected) {
		if (lastStatus != null && lastStatus == connected) {
			return;
		}
		lastStatus = connected;
		App.networkAvailable = connected;
		Bundle data = new Bundle();
		data.putBoolean(KEY_NETWORK_STATUS, connected);
		setChanged();
		notifyObservers(data);
	}
}
