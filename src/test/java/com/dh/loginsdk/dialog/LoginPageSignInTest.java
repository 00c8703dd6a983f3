/*
 * Opens the login dialog for each test and takes the JavaScriptInterface that the WebView exposes
 * as CDLAndroid, then calls its methods directly as the page's script would. WebStandIn is started
 * first. Accounts are set per test through PackageInfoUtils.setAccount and AuthManager.setAccount
 * and cleared in closePage. The answer helper turns each asynchronous reply into the URL it
 * loaded.
 */
package com.dh.loginsdk.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.web.javascript.JavaScriptInterface;
import com.dh.m3g.auth.AuthManager;
import com.dh.unity3d.loginandpaysdk.DHSDKHelper;
import com.elrora.androidplugin.KFFActivity;
import com.es.sdk.core.util.PackageInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.WebStandIn;

/** The login page's Tjl, KD and emulator calls, each ending in a javascript: call loaded in the page. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageSignInTest {
	/**
	 * Failures the game's login listener receives, each as "code message".
	 */
	private final List<String> failures = new ArrayList<>();
	private WebView webView;
	private JavaScriptInterface page;

	@Before
	public void openLoginPage() throws Exception {
		WebStandIn.start();
		Robolectric.buildActivity(KFFActivity.class).setup();
		DHSDKHelper.initLoginSDKConfig(1001, "appKey", "reg", true);
		DHSDKHelper.OpenLogin(new DHSDKHelper.LoginListener() {
			public void OnFailure(int errorNo, String strMsg) {
				failures.add(errorNo + " " + strMsg);
			}

			public void OnSuccess(String loginJson) {
			}
		});
		// Runs the posted dialog work so the WebView and its interfaces exist before they are
		// read.
		ShadowLooper.idleMainLooper();
		webView = ShadowDialog.getLatestDialog().findViewById(com.dh.sdk.R.id.webview);
		page = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("CDLAndroid");
	}

	@After
	public void closePage() {
		DHLoginSDKHelper.getInstance().closeDialog();
		ShadowLooper.idleMainLooper();
		// Accounts are static, so they are cleared after each test to keep them out of the next
		// one.
		PackageInfoUtils.setAccount(null, null, null);
		AuthManager.setAccount(null, null, null);
	}

	/** Runs a page call and waits (bounded) for the script the SDK loads in answer. */
	private String answer(Runnable call) throws InterruptedException {
		// about:blank marks the start: any other last URL afterwards is the SDK's answer to this
		// call.
		webView.loadUrl("about:blank");
		call.run();
		// Up to 500 passes of 10 ms, running the looper each time. On timeout about:blank is
		// returned, which fails the caller's comparison.
		for (int i = 0; i < 500 && "about:blank".equals(shadowOf(webView).getLastLoadedUrl()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return shadowOf(webView).getLastLoadedUrl();
	}

	/**
	 * Before any account, the list is empty and a quick login fails naming the number. Once an
	 * account is set it is listed, an empty number fails, and the account's own number succeeds
	 * with its user id and token in the JSON.
	 */
	@Test
	public void tjlQuickLogin() throws Exception {
		assertEquals("[]", page.getTjlAccounts());
		assertEquals("javascript:quickTjlLoginFailure('no Tjl account 13800000000')",
				answer(() -> page.quickTjlLogin("13800000000")));

		PackageInfoUtils.setAccount("13800000000", "u7", "t7");
		assertEquals("[\"13800000000\"]", page.getTjlAccounts());
		assertEquals("javascript:quickTjlLoginFailure('Quick Login fail,Httpkey or appid is null')",
				answer(() -> page.quickTjlLogin("")));
		String success = answer(() -> page.quickTjlLogin("13800000000"));
		assertTrue(success, success.startsWith("javascript:quickTjlLoginSuccess('{"));
		assertTrue(success, success.contains("u7") && success.contains("t7"));
	}

	/**
	 * KD login fails with errCode 0 until AuthManager has an account, then succeeds with its three
	 * values. With an empty app key the call reports only to the game's listener.
	 */
	@Test
	public void kdLogin() throws Exception {
		assertNotNull(shadowOf(webView).getJavascriptInterface("CKDAndroid"));
		assertEquals("javascript:quickKDLoginFailure('kd login fail errCode:0')", answer(() -> page.kdLogin()));

		AuthManager.setAccount("k9", "kdName", "kt");
		String success = answer(() -> page.kdLogin());
		assertTrue(success, success.startsWith("javascript:quickKDLoginSuccess('{"));
		assertTrue(success, success.contains("k9") && success.contains("kdName") && success.contains("kt"));

		// Without an app key the game hears -1103 and the page gets nothing.
		DHSDKHelper.initLoginSDKConfig(1001, "", "reg", true);
		page.kdLogin();
		ShadowLooper.idleMainLooper();
		// The last URL is still the earlier success, so no answer was loaded in the page.
		assertEquals(success, shadowOf(webView).getLastLoadedUrl());
		assertEquals(Collections.singletonList("-1103 appId or appKey is not setting"), failures);
	}

	/**
	 * A page starting on another origin must remove both interfaces, and a page on the login
	 * origin, even at another path, must bring them back.
	 */
	@Test
	public void onlyPagesOfTheLoginPagesOriginReachTheInterfaces() {
		String[] names = { "CDLAndroid", "CKDAndroid" };
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://other.example/sdk2/index.html", null);
		for (String name : names) {
			assertNull(name, shadowOf(webView).getJavascriptInterface(name));
		}
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://sdk2.login.gamesdk.example/sdk2/next.html", null);
		for (String name : names) {
			assertNotNull(name, shadowOf(webView).getJavascriptInterface(name));
		}
	}

	/**
	 * The player list and sessions come from WebStandIn on port 30014, sessions by a sessionId
	 * query, and an unknown session id gets the failure call. The quote in the player's name is
	 * escaped as \' so the JSON fits inside the page's single-quoted string.
	 */
	@Test
	public void emulatorPlayersAndSessions() throws Exception {
		WebStandIn.setEmulatorHost("[{\"name\":\"O'Neil\"}]", Collections.singletonMap("7", "{\"session\":7}"));
		assertEquals("javascript:emulatorOnlinePlayerSuccess('[{\"name\":\"O\\'Neil\"}]')",
				answer(() -> page.getOnLinePlayer()));
		assertEquals(30014, WebStandIn.emulatorRequest.getPort());
		assertEquals("javascript:emulatorSessionSuccess('{\"session\":7}')", answer(() -> page.getPlayerSession(7)));
		assertEquals("sessionId=7", WebStandIn.emulatorRequest.getQuery());
		assertEquals("javascript:emulatorSessionFailure()", answer(() -> page.getPlayerSession(8)));

		// The host refuses; an emulator device asks on the emulator port.
		WebStandIn.setEmulatorHost(null, Collections.emptyMap());
		ShadowBuild.setModel("DHPLAYER-ES");
		assertEquals("javascript:emulatorOnlinePlayerFailure()", answer(() -> page.getOnLinePlayer()));
		assertEquals(40014, WebStandIn.emulatorRequest.getPort());
	}
}
