/*
 * Tests the static helpers of KFFUtils: manifest version and meta-data reads, private file saving
 * and reading, free storage space, first install time and debug logging. Before each test, setUp
 * passes the application to SetContext and keeps Robolectric's mutable package info so a test can
 * plant meta-data and an install time before reading them.
 */
package com.elrora.androidplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class KFFUtilsTest {
	private Application app;
	private PackageInfo info;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		KFFUtils.SetContext(app);
	}

	@Test
	public void manifestReads() {
		info.applicationInfo.metaData.putString("store", "google");
		info.applicationInfo.metaData.putString("region", "kr");
		info.applicationInfo.metaData.putInt("build", 42);
		// Version name and code come from the manifest.
		assertEquals("1.0", KFFUtils.GetManifestVersionName());
		assertEquals(1, KFFUtils.GetManifestVersionCode());
		assertEquals("google", KFFUtils.GetManifestKeyString("store"));
		// Keys are looked up in order, and a missing key leaves null in its slot.
		assertArrayEquals(new String[] {"kr", null, "google"},
				KFFUtils.GetManifestKeyStrings(new String[] {"region", "missing", "store"}));
		assertEquals(42, KFFUtils.GetManifestKeyInt("build"));
		// crashAnalytics is not planted here, so true comes from the manifest's own meta-data; a
		// missing key reads as false.
		assertTrue(KFFUtils.GetManifestKeyBool("crashAnalytics"));
		assertFalse(KFFUtils.GetManifestKeyBool("missing"));
	}

	@Test
	public void privateFileSavedAndReadBack() {
		KFFUtils.SavePrivateFileData("save.dat", "{\"gold\":5}");
		assertEquals("{\"gold\":5}", KFFUtils.ReadPrivateFileData("save.dat"));
		// Saving again replaces the content instead of appending.
		KFFUtils.SavePrivateFileData("save.dat", "x");
		assertEquals("x", KFFUtils.ReadPrivateFileData("save.dat"));
		// Reading a file that was never saved gives null.
		assertNull(KFFUtils.ReadPrivateFileData("none.dat"));
	}

	@Test
	public void deviceFacts() {
		// more than 2^31 bytes free must not overflow
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
		assertEquals(1000000L * 4096, KFFUtils.getAvailableSpaceInBytes());
		// An epoch-millisecond value must come back unchanged, which also needs a long.
		info.firstInstallTime = 1400000000000L;
		assertEquals(1400000000000L, KFFUtils.GetFirstInstallTime());
		KFFUtils.DebugLog("hello");
		// DebugLog writes under the tag "KFF Debug".
		assertEquals("hello", ShadowLog.getLogsForTag("KFF Debug").get(0).msg);
	}
}
