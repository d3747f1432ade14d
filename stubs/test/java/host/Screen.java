package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of a run in Robolectric: starts activities as Android would, lets time pass, and
 * tells what a screen shows (its visible views, with their ids and texts).
 */
public final class Screen {

	private Screen() {
	}

	/**
	 * Starts an activity from its intent, through create, start, resume and visible; as on Android, one
	 * that finishes in onCreate goes no further.
	 */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			if (org.robolectric.RuntimeEnvironment.getApplication() != startedIn) {
				shownControllers.clear();
				stopped.clear();
				startedIn = org.robolectric.RuntimeEnvironment.getApplication();
			}
			// as Android does, the screen shown so far is paused under the new one, and stopped once that shows
			ActivityController<? extends Activity> under = top();
			if (stopped.contains(under)) {
				under = null;
			} else if (under != null) {
				under.pause();
			}
			controller.create();
			if (controller.get().isFinishing()) {
				if (under != null) {
					handBack(controller, under.get());
					under.resume();
				}
				return controller.get();
			}
			Activity shown = controller.start().postCreate(null).resume().visible().get();
			if (under != null) {
				under.stop();
				stopped.add(under);
			}
			shownControllers.add(controller);
			// the window shows, as Android tells its views (a call's timer runs only then)
			shown.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
			return shown;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The launcher activity that the manifest names, started. */
	public static Activity launch() {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(intent);
	}

	/** Lets the main looper run for the given time, waiting for background work posted to it. */
	public static void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			// the looper's clock moves on with the time that passes, so delayed posts come due
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
		// as Android does, a shown screen that has finished is paused, the screen under it is restarted,
		// handed the result it asked the one right over it for, and resumed; the finished ones are stopped and destroyed
		ActivityController<? extends Activity> top = top();
		int over = shownControllers.indexOf(top) + 1;
		ActivityController<? extends Activity> done = top != null && over < shownControllers.size() ? shownControllers.get(over) : null;
		java.util.List<ActivityController<? extends Activity>> finished = new java.util.ArrayList<ActivityController<? extends Activity>>();
		for (java.util.Iterator<ActivityController<? extends Activity>> it = shownControllers.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> controller = it.next();
			if (controller.get().isFinishing()) {
				it.remove();
				if (!controller.get().isDestroyed()) {
					if (!stopped.contains(controller)) {
						controller.pause();
					}
					finished.add(controller);
				}
			}
		}
		boolean covered = top != null && stopped.remove(top);
		if (covered) {
			top.restart();
		}
		if (done != null && finished.contains(done)) {
			handBack(done, top.get());
		}
		if (covered) {
			top.resume();
		}
		for (ActivityController<? extends Activity> controller : finished) {
			if (!stopped.remove(controller)) {
				controller.stop();
			}
			new android.app.Instrumentation().callActivityOnDestroy(controller.get());
		}
	}

	/**
	 * Hands the finished screen's result to the screen under it, as Android does where that one started it
	 * for a result (a request code of 0 or more, which Robolectric keeps for the intent started).
	 */
	private static void handBack(ActivityController<? extends Activity> done, Activity under) {
		try {
			Object started = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
					shadowOf(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()),
					"getTargetAndRequestCodeForIntent",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, done.getIntent()));
			if (org.robolectric.util.ReflectionHelpers.<Integer> getField(started, "requestCode") < 0) {
				return;
			}
		} catch (NullPointerException notStarted) {
			// an intent no screen started (the launcher's, or a test's own)
			return;
		}
		shadowOf(under).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
				shadowOf(done.get()).getResultIntent());
	}

	/** The screen on top: the last started here that has not finished; null where none is. */
	private static ActivityController<? extends Activity> top() {
		for (int i = shownControllers.size() - 1; i >= 0; i--) {
			if (!shownControllers.get(i).get().isFinishing()) {
				return shownControllers.get(i);
			}
		}
		return null;
	}

	/** The screens started here and shown, with the application they run in, and those of them covered and stopped. */
	private static final java.util.List<ActivityController<? extends Activity>> shownControllers = new java.util.ArrayList<ActivityController<? extends Activity>>();
	private static final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<ActivityController<? extends Activity>>();
	private static android.app.Application startedIn;

	/** The activity that the given one started last, started in turn; null where none was. */
	public static Activity next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent == null ? null : start(intent);
	}

	/**
	 * What the activity's window shows, a line a visible view, with the dialog showing over it and a
	 * toast shown since the last look.
	 */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), "  ", out);
		View dialog = dialogOver(activity);
		if (dialog != null) {
			out.append("  [dialog]\n");
			describe(dialog, "    ", out);
		}
		View popup = popupOver();
		if (popup != null) {
			out.append("  [popup]\n");
			describe(popup, "    ", out);
		}
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		// each show counts, also of a Toast that was shown before with another text
		int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
		if (toast != null && (toast != lastToast || shown != toastsShown)) {
			lastToast = toast;
			toastsShown = shown;
			String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
			out.append("  [toast] ").append(text == null ? "" : text).append('\n');
			// a toast of its own view (a picture) shows that view
			if (text == null && toast.getView() != null) {
				describe(toast.getView(), "    ", out);
			}
		}
		return out.toString();
	}

	private static android.widget.Toast lastToast;
	private static int toastsShown;

	/** The window of the dialog showing over the activity; null where none is. */
	public static View dialogOver(Activity activity) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.getWindow() != null && ownedBy(dialog.getContext(), activity)
				? dialog.getWindow().getDecorView() : null;
	}

	/** The content of the pop-up showing; null where none is. */
	public static View popupOver() {
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup.getContentView() : null;
	}

	private static boolean ownedBy(android.content.Context context, Activity activity) {
		while (context instanceof android.content.ContextWrapper && context != activity) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return context == activity;
	}

	private static void describe(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : null;
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		String hint = view instanceof TextView && ((TextView) view).getHint() != null
				? ((TextView) view).getHint().toString() : null;
		if (id != null || (text != null && text.length() > 0)) {
			out.append(indent).append(view.getClass().getSimpleName());
			if (id != null) {
				out.append(" #").append(id);
			}
			if (text != null && text.length() > 0) {
				out.append(" \"").append(text).append('"');
			}
			if (hint != null) {
				out.append(" (").append(hint).append(')');
			}
			if (view instanceof android.widget.CompoundButton) {
				out.append(((android.widget.CompoundButton) view).isChecked() ? " [x]" : " [ ]");
			}
			out.append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent + (id != null ? "  " : ""), out);
			}
		}
	}
}
