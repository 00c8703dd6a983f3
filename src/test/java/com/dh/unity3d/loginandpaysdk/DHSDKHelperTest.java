/*
 * Checks that setDebug(true) turns on Log printing and writes log lines to dhsdk_log.txt in a
 * folder named after the package on external storage, and that setDebug(false) stops both.
 */
package com.dh.unity3d.loginandpaysdk;

import static org.junit.Assert.*;

import android.os.Environment;

import com.dh.logsdk.log.Log;
import com.elrora.androidplugin.KFFActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DHSDKHelperTest {

	@Test
	public void setDebugWritesTheLogFileInThePackageFolderUntilTurnedOff() throws Exception {
		Robolectric.buildActivity(KFFActivity.class).setup();
		// The folder name is the manifest's package, so this path depends on it.
		File log = new File(new File(Environment.getExternalStorageDirectory(), "com.cardking.dw_iap"), "dhsdk_log.txt");
		DHSDKHelper.setDebug(true);
		assertTrue(Log.isPrint());
		Log.e("Pay", "first");
		DHSDKHelper.setDebug(false);
		Log.e("Pay", "second");
		// Lines keep the "E/Pay: message" format; only the line logged while debug was on reaches
		// the file.
		String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(written, written.contains("E/Pay: first"));
		assertFalse(written, written.contains("second"));
		assertFalse(Log.isPrint());
	}
}
