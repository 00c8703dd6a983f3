/*
 * Exercises the object a web page reaches as CDLAndroid in the login dialog: a stored account
 * history, plus config and app facts. setUp must launch the activity, set the login config and
 * channels, then open the JS page, because the interface is taken from the WebView of the dialog
 * OpenJSText shows. tearDown closes that dialog and drains the main looper so the next test starts
 * with none open.
 */
package com.dh.loginsdk.web.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.dh.PayWebUtil;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.sdk.R;
import com.dh.unity3d.loginandpaysdk.DHSDKHelper;
import com.elrora.androidplugin.KFFActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {
	Activity act;
	JavaScriptInterface js;

	@Before
	public void setUp() {
		// The activity comes first, since OpenJSText shows its dialog on it.
		act = Robolectric.buildActivity(KFFActivity.class).setup().get();
		DHSDKHelper.initLoginSDKConfig(1001, "key", "reg", true);
		DHSDKHelper.initChannel("main", "second");
		DHLoginSDKHelper.getInstance().OpenJSText(act, "http://page.example/js.html");
		// The latest dialog is the one OpenJSText just showed; its webview holds the registered
		// interfaces.
		WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		// the object the page reaches as CDLAndroid
		js = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("CDLAndroid");
	}

	@After
	public void tearDown() {
		DHLoginSDKHelper.getInstance().closeDialog();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void accountHistoryKeepsThreeNewest() throws InterruptedException {
		js.deleteAllUser();
		// Four accounts go in but the history holds three, so u1, the oldest, is dropped.
		for (int i = 1; i <= 4; i++) {
			assertTrue(js.addUser("u" + i, "name" + i, "tok" + i));
			Thread.sleep(3); // the rows are ordered by their real time stamps
		}
		String users = js.findUser();
		// findUser lists newest first: u4 before u3 before u2.
		assertTrue(users, users.indexOf("\"u4\"") < users.indexOf("\"u3\"") && users.indexOf("\"u3\"") < users.indexOf("\"u2\""));
		assertEquals("", js.findUserById("u1"));
		assertTrue(js.findUserById("u2").contains("\"uname\":\"name2\""));
		// the same uid replaces its row
		assertTrue(js.addUser("u2", "renamed", "tok"));
		assertTrue(js.findUserById("u2").contains("renamed"));
		// Splitting on "\"uid\"" gives one more piece than there are matches, so 3 means re-adding
		// u2 replaced its row instead of adding a fourth.
		assertEquals(3, js.findUser().split("\"uid\"").length - 1);
		js.deleteUser("u2");
		assertEquals("", js.findUserById("u2"));
		assertTrue(js.findUserById("u3").contains("tok3"));
		js.deleteAllUser();
		// An emptied history is the JSON array "[]", while findUserById gives "" for a missing
		// uid.
		assertEquals("[]", js.findUser());
	}

	@Test
	public void configAndAppInfo() {
		String config = js.getLoginConfig();
		// The config JSON echoes what setUp passed to initLoginSDKConfig and initChannel.
		assertTrue(config, config.contains("\"appId\":1001") && config.contains("\"appKey\":\"key\"")
				&& config.contains("\"mainChannel\":\"main\""));
		assertEquals(DHLoginSDKHelper.getInstance().getUniqueValue(act), js.getUniqueValue());
		// The unique value is 32 characters and matches what the helper gives for this activity.
		assertEquals(32, js.getUniqueValue().length());
		assertEquals(PayWebUtil.VERSION, js.getSDKVersion());
		String info = js.getAppInfoByPackageName(act.getPackageName());
		assertTrue(info, info.contains("\"packageName\":\"com.cardking.dw_iap\"") && info.contains("\"versionName\":\"1.0\"")
				&& info.contains("\"versionCode\":1"));
		// A package that is not installed gives "" instead of JSON.
		assertEquals("", js.getAppInfoByPackageName("com.example.absent"));
	}
}
