/*
 * Launches KFFActivity from the manifest and checks its lifecycle effects. On setup it becomes
 * UnityPlayer.currentActivity, starts comScore with the application context and app name, starts
 * crash reporting, marks foreground and hides the system bars in sticky immersive mode; pause
 * clears foreground, and a new intent replaces getIntent().
 */
package com.elrora.androidplugin;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.comscore.analytics.comScore;
import com.crashlytics.android.Crashlytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KFFActivityTest {

	@Test
	public void launchedFromManifest() {
		ActivityController<KFFActivity> controller = Robolectric.buildActivity(KFFActivity.class).setup();
		KFFActivity activity = controller.get();
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity.getApplicationContext(), comScore.appContext);
		assertEquals("CardWars", comScore.appName);
		assertTrue(KFFCrashlytics.isActive());
		assertTrue(Crashlytics.started);
		assertTrue(comScore.foreground);
		int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		// The three flags OR-ed together must equal the content view's visibility exactly, so no
		// other flag may be set.
		assertEquals(flags, activity.findViewById(android.R.id.content).getSystemUiVisibility());
		controller.pause();
		assertFalse(comScore.foreground);
		Intent intent = new Intent("again");
		controller.newIntent(intent);
		// getIntent() returns the new intent only if onNewIntent passes it to setIntent; otherwise
		// it would still be the launch intent.
		assertSame(intent, activity.getIntent());
	}
}
