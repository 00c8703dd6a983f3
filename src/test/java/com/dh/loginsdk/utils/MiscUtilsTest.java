package com.dh.loginsdk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.apache.http.conn.util.InetAddressUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {

	@Test
	public void metaDataFromManifest() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("DH_CHANNEL", "google");
		assertEquals("google", MiscUtils.getMetaData(app, "DH_CHANNEL"));
		assertNull(MiscUtils.getMetaData(app, "missing"));
		assertNull(MiscUtils.getMetaData(app, ""));
		assertNull(MiscUtils.getMetaData(null, "DH_CHANNEL"));
	}

	@Test
	public void localIpAddressIsIPv4NotLoopbackOrEmpty() {
		String ip = MiscUtils.getLocalIpAddress();
		assertNotNull(ip);
		assertTrue(ip, ip.isEmpty() || InetAddressUtils.isIPv4Address(ip) && !ip.startsWith("127."));
	}
}
