package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q test -Dtest=Start): runs the app in Robolectric from the manifest's
 * launcher and prints each screen it shows, following the screens it opens for a few seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		server.AppServer.start();
		mstpbase.BoundServices.register(org.robolectric.RuntimeEnvironment.getApplication());
		Activity screen = Screen.launch();
		for (int i = 0; i < 6 && screen != null; i++) {
			System.out.println(Screen.describe(screen));
			Screen.pass(1500);
			Activity next = Screen.next(screen);
			if (next == null && !screen.isFinishing()) {
				break;
			}
			screen = next;
		}
	}
}
