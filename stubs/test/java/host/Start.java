package host;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the app in Robolectric from the manifest's launcher, with the server
 * stand-in and the IM library's stand-in running, and prints each screen it shows, following the
 * screens it opens. What a person would do is given as steps, run in order on the screen shown:
 *
 * <pre>
 * mvn -q test -Dtest=Start -Dsteps="swipe:mypager;swipe:mypager;swipe:mypager;click:enter;type:phoneNumber=13800000001;click:button_get_vc;type:vc_input=@sms:13800000001;click:login_btn"
 * </pre>
 *
 * click:ID clicks the view with that id (on the screen, or the dialog or pop-up over it), type:ID=TEXT types into it (@sms:PHONE is the code that
 * the server stand-in last sent to that phone, as it printed it), swipe:ID turns a pager to its next
 * page, item:ID=N clicks the list's or grid's item at position N, back presses back, wait waits.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		server.AppServer.start();
		mstpbase.BoundServices.register(org.robolectric.RuntimeEnvironment.getApplication());
		// a device with its SD card in
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Activity screen = follow(Screen.launch());
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty() || screen == null) {
				continue;
			}
			System.out.println("> " + step.trim());
			act(screen, step.trim());
			screen = follow(screen);
		}
	}

	/** The screens under the one shown, the last opened on top. */
	private static final java.util.ArrayDeque<Activity> trail = new java.util.ArrayDeque<Activity>();

	/**
	 * Prints the screen, then each screen it opens, until one opens no other; that one is returned. A
	 * screen that closed (back, or it finished itself) shows the one under it again.
	 */
	private static Activity follow(Activity screen) {
		Screen.pass(500);
		if (!screen.isFinishing() || trail.isEmpty()) {
			System.out.println(Screen.describe(screen));
		}
		while (true) {
			Screen.pass(1500);
			Activity next = Screen.next(screen);
			if (next == null) {
				if (!screen.isFinishing() || trail.isEmpty()) {
					return screen;
				}
				screen = trail.pop();
				if (!screen.isFinishing()) {
					System.out.println(Screen.describe(screen));
				}
				continue;
			}
			System.out.println(Screen.describe(next));
			if (!screen.isFinishing()) {
				trail.push(screen);
			}
			screen = next;
		}
	}

	private static void act(Activity screen, String step) {
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
		if (verb.equals("back")) {
			// the back key, down and up, as a person presses it: onKeyDown, then onBackPressed
			screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("click")) {
			view(screen, arg).performClick();
		} else if (verb.equals("item")) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(screen, arg.substring(0, arg.indexOf('=')));
			int position = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
					list.getItemIdAtPosition(position));
		} else if (verb.equals("swipe")) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(screen, arg);
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		} else if (verb.equals("type")) {
			String text = arg.substring(arg.indexOf('=') + 1);
			if (text.startsWith("@sms:")) {
				text = server.AppServer.get().lastCode(text.substring(5));
			}
			((TextView) view(screen, arg.substring(0, arg.indexOf('=')))).setText(text);
		}
	}

	private static View view(Activity screen, String id) {
		int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
		View view = res == 0 ? null : screen.findViewById(res);
		for (View over : new View[] { Screen.dialogOver(screen), Screen.popupOver() }) {
			if (view == null && res != 0 && over != null) {
				view = over.findViewById(res);
			}
		}
		if (view == null) {
			throw new IllegalArgumentException("no view #" + id + " on " + screen.getClass().getSimpleName());
		}
		return view;
	}
}
