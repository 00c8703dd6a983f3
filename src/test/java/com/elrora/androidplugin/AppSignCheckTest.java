/*
 * Checks the signature check that a launched KFFActivity holds in appSignCheck: GetAppCheckResult
 * gives 1 when the package carries a signature set up by the test and 2 when it carries none, and
 * GetAndroidString reports the signature's SHA-1 digest in Base64.
 */
package com.elrora.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSignCheckTest {

	@Test
	public void signatureOnPackageIsNotTheAllowedOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		byte[] cert = {0x30, 0x01, 0x02, 0x03};
		// The signature is set on Robolectric's package info before the activity is launched,
		// which is where the check is obtained.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(cert)};
		AppSignCheck check = Robolectric.buildActivity(KFFActivity.class).setup().get().appSignCheck;
		assertEquals(1, check.GetAppCheckResult());
		// The expected string is built the same way: SHA-1 over the raw certificate bytes, then
		// standard Base64.
		String sha1 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
		assertEquals(sha1, check.GetAndroidString());
	}

	@Test
	public void noPackageSignaturesIsAnError() {
		AppSignCheck check = Robolectric.buildActivity(KFFActivity.class).setup().get().appSignCheck;
		assertEquals(2, check.GetAppCheckResult());
	}
}
