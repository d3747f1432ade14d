package com.melmetec.tchat.management.activity;

import android.app.Activity;
import android.content.Context;

import com.melmetec.tchats.App;
import com.melmetec.tchats.SsMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The open screens, newest on top: BaseActivity adds itself when created and removes itself when
 * destroyed. Used to find the screen in front and to close groups of screens (all on logout, the
 * chat screens, the select-contact screens).
 */
public class ActivityStack {
	private static ActivityStack instance;

	private final Stack<Activity> activities = new Stack<Activity>();
	private Context owner;

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		dropScreensOfAnotherApp();
		if (activity != null && !activities.contains(activity)) {
			activities.push(activity);
		}
	}

	/** Screens belong to the application instance that opened them; a new one starts with none. */
	private void dropScreensOfAnotherApp() {
		if (owner != App.appContext) {
			activities.clear();
			owner = App.appContext;
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The screen in front, or null when none is open. */
	public synchronized Activity currentActivity() {
		dropScreensOfAnotherApp();
		return activities.isEmpty() ? null : activities.peek();
	}

	public Activity getCurrentActivity() {
		return currentActivity();
	}

	public Activity getTopActivity() {
		return currentActivity();
	}

	/** Closes the screen in front and returns it (null when none is open). */
	public synchronized Activity popActivity() {
		Activity top = currentActivity();
		finishActivity(top);
		return top;
	}

	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishCurrentActivity() {
		finishActivity(currentActivity());
	}

	public void finishCurrent() {
		finishCurrentActivity();
	}

	public void finishTopActivity() {
		finishCurrentActivity();
	}

	public synchronized void finishAllActivities() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/** Closes every screen over the main screen, which stays (e.g. a deleted friend's screens). */
	public synchronized void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!(activity instanceof SsMainActivity)) {
				finishActivity(activity);
			}
		}
	}

	/** Closes every screen, leaving the app. */
	public void exitApp() {
		finishAllActivities();
	}

	/** Closes the chat screens, so that a newly opened chat is the only one. */
	public void finishChatActivities() {
		finishWhereNameContains("MessageDetail");
	}

	/** Closes the screens that pick contacts or groups. */
	public void finishSelectActivities() {
		finishWhereNameContains("Select");
	}

	private synchronized void finishWhereNameContains(String part) {
		List<Activity> matched = new ArrayList<Activity>();
		for (Activity activity : activities) {
			if (activity.getClass().getSimpleName().contains(part)) {
				matched.add(activity);
			}
		}
		for (Activity activity : matched) {
			finishActivity(activity);
		}
	}
}
