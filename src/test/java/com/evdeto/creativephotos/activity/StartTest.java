/*
 * Builds whatever activity the package's launcher intent names, starting it the way a launcher
 * would, and checks that it is MainActivity in canvas mode with the pen layer hidden. It builds
 * the activity itself instead of using a shared base class.
 */
package com.evdeto.creativephotos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: the manifest's launcher activity, in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsInCanvasMode() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Class.forName returns Class<?>, so narrowing it to an Activity subclass needs an
		// unchecked cast.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		// setup() drives the activity through creation to a resumed, visible state, which the
		// visibility checks rely on.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(MainActivity.class, activity.getClass());
		View canvas = activity.findViewById(R.id.main_canvas_view);
		assertEquals(View.VISIBLE, canvas.getVisibility());
		assertTrue(canvas.isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.id_ds).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_ly_function1).getVisibility());
		// A network is up, so the ad container was handed to initAdmob.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_ly_tablet_phone).getVisibility());
	}
}
