/*
 * Launches the game as a device would: Play's billing bind intent is mapped to the given store,
 * the launcher intent declared in the manifest picks the activity class, and setup runs create,
 * start and resume. GameTest calls start before each test; the game test here prints the log to
 * the console and runs four simulated minutes.
 */
package com.branerel.sweet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game: Robolectric plays Android's part, and the launcher starts the activity. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	static final String REMOVE_ADS = "com.sweetbabydaycarestory1.removeadsfullversion";

	/** The host's part: the store answers the game's bind intent, then the launch intent starts the game. */
	static ActivityController<? extends Activity> start(StandInStore store) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// Must match the bind intent the game sends, or Robolectric hands it no binder and billing
		// never connects.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", StandInStore.class.getName()), store);
		// The class comes from the manifest's launcher entry, so the activity tested is the one a
		// device would start.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> game = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		// Runs work posted during setup, such as the first ad loads.
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	@Test
	public void game() throws Exception {
		// Sends Robolectric's log to standard output, so a run of this test shows every message.
		ShadowLog.stream = System.out;
		start(new StandInStore(RuntimeEnvironment.getApplication()).sell(REMOVE_ADS, "0.99"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
	}
}
