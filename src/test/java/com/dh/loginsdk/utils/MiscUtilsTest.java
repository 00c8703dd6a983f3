/*
 * Checks three helpers: reading a string from the application's manifest meta-data, filling an
 * object's fields from a string map, and finding the device's local IP address. The tests share no
 * state; only the meta-data test writes into Robolectric's package info before calling MiscUtils.
 */
package com.dh.loginsdk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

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
		// Robolectric hands back its mutable package info, so a string put into its meta-data
		// bundle is what getMetaData reads next; a missing key, the empty key and a null context
		// all give null.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("DH_CHANNEL", "google");
		assertEquals("google", MiscUtils.getMetaData(app, "DH_CHANNEL"));
		assertNull(MiscUtils.getMetaData(app, "missing"));
		assertNull(MiscUtils.getMetaData(app, ""));
		assertNull(MiscUtils.getMetaData(null, "DH_CHANNEL"));
	}

	/**
	 * Mixes boxed (Integer, Long) and primitive (boolean, float, double) fields, so toEntity must
	 * convert each string by the field's declared type.
	 */
	static class Numbers {
		Integer count;
		Long total;
		boolean on;
		float rate;
		double share;
	}

	@Test
	public void entityFromMapConvertsBoxedAndPrimitiveFields() throws Exception {
		Map<String, String> map = new HashMap<>();
		// Each "key=value" pair is split on "=", so "count=3" puts count -> "3".
		for (String pair : new String[] { "count=3", "total=40", "on=true", "rate=1.5", "share=0.25" }) {
			map.put(pair.split("=")[0], pair.split("=")[1]);
		}
		Numbers n = EntityUtils.toEntity(map, Numbers.class);
		assertEquals("3 40 true 1.5 0.25", n.count + " " + n.total + " " + n.on + " " + n.rate + " " + n.share);
	}

	@Test
	public void localIpAddressIsIPv4NotLoopbackOrEmpty() {
		String ip = MiscUtils.getLocalIpAddress();
		assertNotNull(ip);
		// The result may be empty; a non-empty result must be a dotted IPv4 address outside 127.x.
		assertTrue(ip, ip.isEmpty() || InetAddressUtils.isIPv4Address(ip) && !ip.startsWith("127."));
	}
}
