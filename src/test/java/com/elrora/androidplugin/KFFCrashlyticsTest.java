/*
 * Checks that KFFCrashlytics drops breadcrumbs and exceptions until start is called and afterwards
 * forwards them to the logs and exceptions lists on Crashlytics.
 */
package com.elrora.androidplugin;

import static org.junit.Assert.*;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KFFCrashlyticsTest {

	@Test
	public void reportsOnlyWhileActive() throws Exception {
		// state is static for the process: start from "not started"
		Field active = KFFCrashlytics.class.getDeclaredField("active");
		active.setAccessible(true);
		// Reflection resets the private flag, since an activity launched in the same process turns
		// it on.
		active.set(null, false);
		// Both lists are static too, so they are cleared to hold only this test's calls.
		Crashlytics.logs.clear();
		Crashlytics.exceptions.clear();

		KFFCrashlytics.logBreadcrumb("early");
		KFFCrashlytics.logException("early failure");
		assertTrue(Crashlytics.logs.isEmpty());
		assertTrue(Crashlytics.exceptions.isEmpty());

		KFFCrashlytics.start(RuntimeEnvironment.getApplication());
		assertTrue(KFFCrashlytics.isActive());
		KFFCrashlytics.logBreadcrumb("menu opened");
		KFFCrashlytics.logException("save failed");
		assertEquals("[menu opened]", Crashlytics.logs.toString());
		// logException takes a message and reports an exception carrying that message.
		assertEquals("save failed", Crashlytics.exceptions.get(0).getMessage());
	}
}
