package mstpbase;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the app's bound IM service: Robolectric hands bindService a null binder unless it
 * is told which service answers an intent. register() creates CommunicationService and answers the
 * app's bind intent (SS_START_COMMUNICATIONSERVICE_INTENTACTION) with its binder, as Android would.
 * The start command and tests call it before the app binds.
 */
public final class BoundServices {
	private static final String COMMUNICATION_ACTION = "SS_START_COMMUNICATIONSERVICE_INTENTACTION";
	private static final String COMMUNICATION_SERVICE = "com.melmetec.tchat.communication.CommunicationService";

	private BoundServices() {
	}

	public static void register(Application app) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(COMMUNICATION_SERVICE);
			Intent intent = new Intent(COMMUNICATION_ACTION).setPackage(app.getPackageName());
			Service service = Robolectric.setupService(serviceClass);
			IBinder binder = service.onBind(intent);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, serviceClass), binder);
		} catch (ClassNotFoundException e) {
			// the IM service is not in the build yet
		}
	}
}
