/*
 * Drives the login SDK through DHSDKHelper's static calls and checks what the game's listener
 * hears and what the dialog shows. The tests act on the dialog's WebView through its shadow: they
 * read the last loaded URL, call its WebViewClient as if the page navigated, and click views.
 * Dialog work is posted to the main looper, so the helpers idle it after each action. setUp
 * installs a valid config with app id 1001, and tearDown closes any dialog left open.
 */
package com.dh.loginsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dh.common.SettingsStore;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameStatus;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.sdk.R;
import com.dh.unity3d.loginandpaysdk.DHSDKHelper;
import com.elrora.androidplugin.KFFActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import standin.GameDataServer;

@RunWith(RobolectricTestRunner.class)
public class DHLoginSDKHelperTest {
	/**
	 * Prefix of the callback URLs that the dialog's WebViewClient takes over; the mod parameter
	 * picks the callback.
	 */
	static final String CALLBACK = "http://login.gamesdk.example/oauth/loginSDK.aspx?mod=";

	/** What the game's listener got: "ok:json" or "err:code". */
	static class Rec implements DHSDKHelper.LoginListener, DHSDKHelper.GetDeviceinfoListener {
		/**
		 * Only the last result is kept; a failure keeps the code but not the message.
		 */
		String got;

		public void OnSuccess(String json) {
			got = "ok:" + json;
		}

		public void OnFailure(int errorNo, String strMsg) {
			got = "err:" + errorNo;
		}
	}

	Activity act;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(KFFActivity.class).setup().get();
		DHSDKHelper.initLoginSDKConfig(1001, "key", "reg", true);
	}

	@After
	public void tearDown() {
		DHLoginSDKHelper.getInstance().closeDialog();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the looper so the dialog is shown before the test looks for it.
	 */
	Rec openLogin() {
		Rec rec = new Rec();
		DHSDKHelper.OpenLogin(rec);
		idle();
		return rec;
	}

	static WebView webView(Dialog d) {
		return d.findViewById(R.id.webview);
	}

	/**
	 * Calls shouldOverrideUrlLoading directly, as the WebView would when the page navigates, then
	 * runs whatever that posts.
	 */
	static void navigate(Dialog d, String url) {
		shadowOf(webView(d)).getWebViewClient().shouldOverrideUrlLoading(webView(d), url);
		idle();
	}

	@Test
	public void openLoginCallbackReachesGame() {
		Rec rec = openLogin();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("https://sdk2.login.gamesdk.example/sdk2/index.html", shadowOf(webView(d)).getLastLoadedUrl());
		navigate(d, CALLBACK + "callbackLogin&uid=7&username=bob&token=dDE=");
		assertFalse(d.isShowing());
		assertTrue(rec.got, rec.got.startsWith("ok:"));
		for (String part : new String[] { "\"uid\":\"7\"", "\"token\":\"dDE\\u003d\"", "\"account\":\"bob\"",
				"\"accountId\":\"7\"", "\"loginType\":\"LoginType_Common\"" }) {
			assertTrue(rec.got, rec.got.contains(part));
		}

		rec = openLogin();
		d = ShadowDialog.getLatestDialog();
		// an unknown mod is left to the WebView
		assertFalse(shadowOf(webView(d)).getWebViewClient().shouldOverrideUrlLoading(webView(d), CALLBACK + "other"));
		// callbackGuest maps uid to guestid and username to mobileInfo, sets the quick-visitor
		// type and adds no account field.
		navigate(d, CALLBACK + "callbackGuest&uid=9&username=dev1&token=t2");
		assertTrue(rec.got, rec.got.contains("\"guestid\":\"9\"") && rec.got.contains("\"mobileInfo\":\"dev1\"")
				&& rec.got.contains("LoginType_Quick_Visitor") && !rec.got.contains("account"));
	}

	/**
	 * Closing the dialog reports -1105, and an app id of 0 or an empty app key reports -1103. With
	 * no active network the result is -1102 and no dialog is shown.
	 */
	@Test
	public void openLoginFailures() {
		Rec rec = openLogin();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.img_close).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals("err:-1105", rec.got);

		DHSDKHelper.initLoginSDKConfig(0, "key", "reg", true);
		assertEquals("err:-1103", openLogin().got);
		// Closed between cases so each openLogin starts with no dialog.
		DHLoginSDKHelper.getInstance().closeDialog();
		idle();
		DHSDKHelper.initLoginSDKConfig(1001, "", "reg", true);
		assertEquals("err:-1103", openLogin().got);
		DHLoginSDKHelper.getInstance().closeDialog();
		idle();

		DHSDKHelper.initLoginSDKConfig(1001, "key", "reg", true);
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Cleared so that a null latest dialog proves this openLogin showed none.
		ShadowDialog.reset();
		assertEquals("err:-1102", openLogin().got);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * setLoginConfig must keep the given object and also start game-data reporting. Its START
	 * frame carries the login config's app id, its main channel and the SDK's unique device value.
	 */
	@Test
	public void setLoginConfigStartsGameData() throws Exception {
		GameDataServer.start();
		try {
			LoginSDKConfig config = new LoginSDKConfig();
			config.setAppId(1002);
			config.setAppKey("key2");
			config.setMainChannel("ch1");
			DHLoginSDKHelper.getInstance().setLoginConfig(act, config);
			assertSame(config, DHLoginSDKHelper.getInstance().getLoginSDKConfig());
			AlGameStatus start = null;
			// Polls for up to 10 s, running the looper on each pass, because the connection and
			// write happen off the test thread.
			for (long end = System.nanoTime() + 10_000_000_000L; start == null && System.nanoTime() < end; Thread.sleep(20)) {
				idle();
				for (GameDataServer.Frame f : GameDataServer.received()) {
					if (f.message instanceof AlGameStatus && ((AlGameStatus) f.message).getState() == AlGameStateDef.AGSD_START) {
						start = (AlGameStatus) f.message;
					}
				}
			}
			assertNotNull(start);
			assertEquals(1002, start.getAppId());
			assertEquals("ch1", start.getChannelId());
			assertEquals(DHLoginSDKHelper.getInstance().getUniqueValue(act), start.getImeiToken());
		} finally {
			GameDataServer.stop();
		}
	}

	/**
	 * Two GetDeviceInfo calls must report the same 32-hex-digit deviceUniqueCode, and that value
	 * must be the one saved under dh_mobileunique.
	 */
	@Test
	public void getDeviceInfoKeepsUniqueId() throws Exception {
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			Rec rec = new Rec();
			DHSDKHelper.GetDeviceInfo(rec);
			for (long end = System.nanoTime() + 10_000_000_000L; rec.got == null && System.nanoTime() < end;) {
				Thread.sleep(20);
				idle();
			}
			assertTrue(rec.got, rec.got.startsWith("ok:") && rec.got.contains("\"deviceOSName\":\"Android\""));
			ids[i] = rec.got.replaceAll(".*\"deviceUniqueCode\":\"([0-9a-f]{32})\".*", "$1");
		}
		assertEquals(ids[0], ids[1]);
		assertEquals(ids[0], SettingsStore.getInstance(act).getString("dh_mobileunique", ""));
		// another build, with the same placeholder MAC and no IMEI, gets an id of its own
		SettingsStore.getInstance(act).putString("dh_mobileunique", "");
		// Clearing the saved value forces getUniqueValue to compute the id again instead of
		// reading it back.
		ShadowBuild.setFingerprint("other/build");
		assertNotEquals(ids[0], DHLoginSDKHelper.getInstance().getUniqueValue(act));
	}

	/**
	 * OpenJSText shows the header bar titled Open Js API and loads the given URL; closeDialog
	 * hides the dialog at once, without a looper run.
	 */
	@Test
	public void openJsTextShowsHeaderAndCloses() {
		DHLoginSDKHelper.getInstance().OpenJSText(act, "http://page.example/js.html");
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(View.VISIBLE, d.findViewById(R.id.layout_top).getVisibility());
		assertEquals("Open Js API", ((TextView) d.findViewById(R.id.header_tv)).getText().toString());
		assertEquals("http://page.example/js.html", shadowOf(webView(d)).getLastLoadedUrl());
		DHLoginSDKHelper.getInstance().closeDialog();
		assertFalse(d.isShowing());
	}
}
